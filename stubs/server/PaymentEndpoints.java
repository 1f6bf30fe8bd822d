// Server stand-in (a stand-in for the app's backend, which can't be had): the endpoints of the
// payment, card and membership jobs 27, 28, 34, 41-43, computed from the request and the state.
//
// Orders, shared by every group: the state's top-level "orders" list (in getData()), one JSON
// object per order, added with PaymentEndpoints.addOrder(state, order) (which creates the list
// and, when "orderNo" is missing, an order number) and found with findOrder(state, orderNo). A
// seed file must not hold a top-level "orders" key itself (seed files' keys overwrite each other);
// seed orders go under a group's own key and are added at register time, as "paymentSeedOrders"
// here. (findOrder also looks in a group's own top-level list whose name ends in "Orders".) The fields PAYMENT_SUBMIT reads and writes:
//   orderNo        String, unique
//   orderType      "1" membership, "2" add-visit, "3" limousine, "4" meet & greet, "8" lounge,
//                  "9" dining (PaymentResultEntity.orderType: it picks the success screen)
//   userId         the owner's userId (String); only the owner's session may pay it
//   title          what is bought (shown in the order)
//   amount         the amount due (number, after vouchers); 0 = nothing to charge
//   orderAmount    the amount before vouchers (number, optional)
//   currency       e.g. "USD"; currencySymbol e.g. "US$"
//   status         "unpaid" (payable), then "paid"; any other value (e.g. "cancelled") refuses payment
// PAYMENT_SUBMIT sets status "paid", "paytime" (ms), "paytype" ("stripe" / "savedCard" / "free")
// and, for its own types, applies the order: "1" renews the card "dragoncode" by "months", "2"
// adds "point" visits to the card "dragoncode"; a "voucherid" is marked used on any order.
package server;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The endpoints of the payment, card and membership jobs 27, 28, 34, 41-43. To add one: a line in {@link #register} and a
 * method that reads the request and answers from the state, as {@link AppEndpoints} does.
 * <p>
 * Payment stays a gate: a new card is charged only through a token the app got from Stripe (which a
 * test alone can make succeed), a saved card only when it was saved from such a token, and a saved
 * card needs the member's password (the app's payment password) first.
 */
final class PaymentEndpoints {

    private static final AtomicInteger ORDER_SEQUENCE = new AtomicInteger(1000);

    /**
     * Seed keys that are the stand-in's own and not sent with a card.
     */
    private static final String[] CARD_INTERNAL_KEYS = {"from", "to"};

    private final StubState state;

    private PaymentEndpoints(StubState state) {
        this.state = state;
    }

    static void register(StubServer server) {
        PaymentEndpoints api = new PaymentEndpoints(server.getState());
        api.joinSeed();
        // payment (job 34)
        server.on("api/stripe/pub-key", api::pubKey)
                .on("api/stripe/card/list", api::paymentCards)
                .on("api/stripe/card/add", api::addPaymentCard)
                .on("api/stripe/pay", api::pay)
                // membership renewal (job 27) and extra visits (job 28)
                .on("api/membership/renew/pre-activate", api::renewPreActivate)
                .on("api/card/add-visit/point-price", api::pointPrice)
                .on("api/card/add-visit/charge", api::chargePoint)
                // cards (jobs 41, 43)
                .on("api/card/list", api::cardList)
                .on("api/card/info", api::cardInfo)
                .on("api/card/status", api::cardStatus);
    }

    // ---------------------------------------------------------------- orders (shared)

    /**
     * Adds the order to the state's "orders" list (creating the list), giving it an order number
     * and status "unpaid" when it has none; returns it.
     */
    static JSONObject addOrder(StubState state, JSONObject order) {
        synchronized (state) {
            JSONArray orders = state.getData().getJSONArray("orders");
            if (orders == null) {
                orders = new JSONArray();
                state.getData().put("orders", orders);
            }
            if (order.getString("orderNo") == null) {
                order.put("orderNo", "P" + LocalDate.now().toString().replace("-", "") + ORDER_SEQUENCE.incrementAndGet());
            }
            if (order.getString("status") == null) {
                order.put("status", "unpaid");
            }
            orders.add(order);
            return order;
        }
    }

    /**
     * The order with the number, or null: from "orders", else from a group's own list of orders (a
     * top-level list whose name ends in "Orders").
     */
    static JSONObject findOrder(StubState state, String orderNo) {
        synchronized (state) {
            JSONObject order = find(state.getData().getJSONArray("orders"), "orderNo", orderNo);
            for (Map.Entry<String, Object> list : state.getData().entrySet()) {
                if (order == null && list.getKey().endsWith("Orders") && list.getValue() instanceof JSONArray) {
                    order = find((JSONArray) list.getValue(), "orderNo", orderNo);
                }
            }
            return order;
        }
    }

    /**
     * Adds the seed's orders to the shared list and the seed's extra cards to their members.
     */
    private void joinSeed() {
        JSONArray seedOrders = state.list("paymentSeedOrders");
        for (int i = 0; i < seedOrders.size(); i++) {
            addOrder(state, seedOrders.getJSONObject(i));
        }
        JSONObject memberCards = state.object("memberCards");
        for (Map.Entry<String, Object> entry : memberCards.entrySet()) {
            JSONObject member = memberById(entry.getKey());
            if (member == null) {
                continue;
            }
            JSONArray cards = member.getJSONArray("cards");
            if (cards == null) {
                cards = new JSONArray();
                member.put("cards", cards);
            }
            for (Object card : (JSONArray) entry.getValue()) {
                cards.add(((JSONObject) card).clone());
            }
        }
    }

    // ---------------------------------------------------------------- payment (job 34)

    /**
     * PUB_KEY: {pubKey} the publishable key the app hands to Stripe.
     */
    private Object pubKey(StubRequest request) {
        JSONObject answer = StubServer.ok();
        answer.put("pubKey", state.object("stripe").getString("pubKey"));
        return answer;
    }

    /**
     * MY_PAYMENT_CARDS: {list: [{id, imgUrl, last4, cardType}]} the member's saved cards.
     */
    private Object paymentCards(StubRequest request) {
        JSONObject member = state.member(request);
        JSONArray list = new JSONArray();
        for (Object saved : savedCards(member)) {
            JSONObject card = (JSONObject) saved;
            JSONObject item = new JSONObject(true);
            item.put("id", card.getString("id"));
            item.put("imgUrl", request.baseUrl() + "files/img/brand_" + card.getString("cardType").toLowerCase(Locale.ROOT) + ".png");
            item.put("last4", card.getString("last4"));
            item.put("cardType", card.getString("cardType"));
            list.add(item);
        }
        JSONObject answer = StubServer.ok();
        answer.put("list", list);
        return answer;
    }

    /**
     * ADD_PAYMENT_CARD (stripeToken, cardPrefix): saves the tokenised card for the member.
     */
    private Object addPaymentCard(StubRequest request) {
        JSONObject member = state.member(request);
        if (request.text("stripeToken").isEmpty()) {
            return StubServer.fail(note("cardMissing", request.lang()));
        }
        saveCard(member, request.text("stripeToken"), request.text("cardPrefix"));
        return StubServer.ok();
    }

    /**
     * PAYMENT_SUBMIT (orderNo, cardIndex | stripeToken + saveCard + cardPrefix, pay_password,
     * paymentOrigin): pays the member's unpaid order. A saved card (cardIndex, its id) needs the
     * member's password first (needPwd; a wrong one gives pwd_note) and is charged only when it was
     * saved from a token; a new card is charged through its token. An order with nothing due is
     * settled without a charge. Success: {orderType, orderNo, order}. Needs the owner's session, but
     * for an order of paymentOrigin "register" (its owner signs in after paying), the userId sent.
     */
    private Object pay(StubRequest request) {
        String lang = request.lang();
        JSONObject order = findOrder(state, request.text("orderNo"));
        JSONObject member = state.sessionMember(request);
        if (member == null && order != null && "register".equals(order.getString("paymentOrigin"))) {
            // a paid registration is paid before its member has signed in
            member = memberById(request.text("userId"));
        }
        if (member == null) {
            member = state.member(request);
        }
        if (order == null || !member.getString("userId").equals(order.getString("userId"))) {
            return StubServer.fail(note("orderNotFound", lang));
        }
        synchronized (order) {
            if (!"unpaid".equals(order.getString("status"))) {
                return StubServer.fail(note("paid".equals(order.getString("status")) ? "orderPaid" : "orderClosed", lang));
            }
            String cardIndex = request.text("cardIndex");
            String token = request.text("stripeToken");
            String payType;
            if (order.getDoubleValue("amount") <= 0) {
                payType = "free";
            } else if (!cardIndex.isEmpty()) {
                JSONObject card = find(savedCards(member), "id", cardIndex);
                if (card == null) {
                    return StubServer.fail(note("cardMissing", lang));
                }
                String password = request.text("pay_password");
                if (password.isEmpty() || !state.passwordMatches(member, password)) {
                    JSONObject answer = StubServer.fail(password.isEmpty() ? note("payPasswordNeeded", lang) : "");
                    answer.put("needPwd", true);
                    if (!password.isEmpty()) {
                        answer.put("pwd_note", note("payPasswordWrong", lang));
                    }
                    return answer;
                }
                if (card.getString("token") == null) {
                    return StubServer.fail(note("cardDeclined", lang));
                }
                payType = "savedCard";
            } else if (!token.isEmpty() && !request.text("cardPrefix").isEmpty()) {
                if (Boolean.parseBoolean(request.text("saveCard"))) {
                    saveCard(member, token, request.text("cardPrefix"));
                }
                payType = "stripe";
            } else {
                return StubServer.fail(note("cardMissing", lang));
            }
            order.put("status", "paid");
            order.put("paytime", System.currentTimeMillis());
            order.put("paytype", payType);
            if (!request.text("paymentOrigin").isEmpty()) {
                order.put("paymentOrigin", request.text("paymentOrigin"));
            }
            apply(member, order);
        }
        JSONObject answer = StubServer.ok();
        answer.put("orderType", order.getString("orderType"));
        answer.put("orderNo", order.getString("orderNo"));
        answer.put("order", orderOut(order));
        return answer;
    }

    /**
     * What a paid order gives: a renewal extends its card, extra visits are added to its card, and
     * its voucher is used.
     */
    private void apply(JSONObject member, JSONObject order) {
        JSONObject card = find(member.getJSONArray("cards"), "dragoncode", order.getString("dragoncode"));
        if ("1".equals(order.getString("orderType")) && card != null) {
            LocalDate end = date(card.getString("validDate"));
            LocalDate from = end == null || end.isBefore(LocalDate.now()) ? LocalDate.now() : end;
            String validDate = from.plusMonths(order.getIntValue("months")).toString();
            card.put("validDate", validDate);
            card.put("endValidDate", validDate);
        } else if ("2".equals(order.getString("orderType")) && card != null) {
            int added = order.getIntValue("point");
            card.put("point", card.getIntValue("point") + added);
            card.put("pointnum", String.valueOf(card.getIntValue("pointnum") + added));
            card.put("buyPoint", String.valueOf(card.getIntValue("buyPoint") + added));
        }
        JSONObject voucher = find(member.getJSONArray("vouchers"), "id", order.getString("voucherid"));
        if (voucher != null) {
            voucher.put("status", "used");
        }
    }

    // ---------------------------------------------------------------- renewal and extra visits (jobs 27, 28)

    /**
     * RENEW_PRE_ACTIVATE_URL: {data: {orderNo, price, currency, currencySymbol, paymentOrigin}},
     * the renewal order of the selected card at its agent's plan (the unpaid one when there is one
     * already).
     */
    private Object renewPreActivate(StubRequest request) {
        JSONObject member = state.member(request);
        JSONObject card = state.selectedCard(member);
        JSONObject plan = card == null ? null : plan(card);
        if (card == null || !card.getBooleanValue("canRenew") || plan == null || !plan.containsKey("renewPrice")) {
            return StubServer.fail(note("renewNotAvailable", request.lang()));
        }
        JSONObject order = null;
        synchronized (state) {
            JSONArray orders = state.getData().getJSONArray("orders");
            for (int i = 0; orders != null && i < orders.size(); i++) {
                JSONObject existing = orders.getJSONObject(i);
                if ("1".equals(existing.getString("orderType")) && "unpaid".equals(existing.getString("status"))
                        && card.getString("dragoncode").equals(existing.getString("dragoncode"))) {
                    order = existing;
                }
            }
        }
        if (order == null) {
            order = new JSONObject(true);
            order.put("orderType", "1");
            order.put("userId", member.getString("userId"));
            order.put("dragoncode", card.getString("dragoncode"));
            order.put("months", plan.getIntValue("renewMonths"));
            order.put("title", note("renewTitle", request.lang()));
            order.put("amount", plan.getDoubleValue("renewPrice"));
            order.put("orderAmount", plan.getDoubleValue("renewPrice"));
            order.put("currency", plan.getString("currency"));
            order.put("currencySymbol", plan.getString("symbol"));
            order.put("paymentOrigin", "renew");
            addOrder(state, order);
        }
        return preActivated(order);
    }

    /**
     * A pre-activate answer (renewal or paid registration) for a membership order:
     * {data: {orderNo, price, currency, currencySymbol, paymentOrigin}}.
     */
    static JSONObject preActivated(JSONObject order) {
        JSONObject data = new JSONObject(true);
        data.put("orderNo", order.getString("orderNo"));
        data.put("price", money(order.getDoubleValue("amount")));
        data.put("currency", order.getString("currency"));
        data.put("currencySymbol", order.getString("currencySymbol"));
        data.put("paymentOrigin", order.getString("paymentOrigin"));
        JSONObject answer = StubServer.ok();
        answer.put("data", data);
        return answer;
    }

    /**
     * POINT_PRICE (dragoncode): {pointPrice, symbol} the price of one extra visit on the card.
     */
    private Object pointPrice(StubRequest request) {
        JSONObject member = state.member(request);
        JSONObject card = find(member.getJSONArray("cards"), "dragoncode", request.text("dragoncode"));
        JSONObject plan = card == null ? null : plan(card);
        if (plan == null || !"1".equals(plan.getString("isTopUp"))) {
            return StubServer.fail(note("topUpNotAvailable", request.lang()));
        }
        JSONObject answer = StubServer.ok();
        answer.put("pointPrice", money(plan.getDoubleValue("pointPrice")));
        answer.put("symbol", plan.getString("symbol"));
        return answer;
    }

    /**
     * CHARGE_POINT (dragoncode, point, voucherid): the order for the visits, {orderNo,
     * actualAmount} (price x visits less a usable voucher's face value, not below 0).
     */
    private Object chargePoint(StubRequest request) {
        String lang = request.lang();
        JSONObject member = state.member(request);
        JSONObject card = find(member.getJSONArray("cards"), "dragoncode", request.text("dragoncode"));
        JSONObject plan = card == null ? null : plan(card);
        if (plan == null || !"1".equals(plan.getString("isTopUp"))) {
            return StubServer.fail(note("topUpNotAvailable", lang));
        }
        long point = StubState.parseLong(request.text("point"));
        if (point < 1 || point > plan.getIntValue("maxPoint")) {
            return StubServer.fail(note("badPoint", lang));
        }
        double total = plan.getDoubleValue("pointPrice") * point;
        double amount = total;
        String voucherId = request.text("voucherid");
        if (!voucherId.isEmpty()) {
            JSONObject voucher = find(member.getJSONArray("vouchers"), "id", voucherId);
            LocalDate expiry = voucher == null ? null : date(voucher.getString("expirydate"));
            if (voucher == null || !"valid".equals(voucher.getString("status"))
                    || (expiry != null && LocalDate.now().isAfter(expiry)) || total < voucher.getDoubleValue("minAmount")) {
                return StubServer.fail(note("voucherNotUsable", lang));
            }
            amount = Math.max(0, total - voucher.getDoubleValue("facevalue"));
        }
        JSONObject order = new JSONObject(true);
        order.put("orderType", "2");
        order.put("userId", member.getString("userId"));
        order.put("dragoncode", card.getString("dragoncode"));
        order.put("point", point);
        order.put("title", note("addVisitTitle", lang).replace("%d", String.valueOf(point)));
        order.put("amount", amount);
        order.put("orderAmount", total);
        order.put("currency", plan.getString("currency"));
        order.put("currencySymbol", plan.getString("symbol"));
        if (!voucherId.isEmpty()) {
            order.put("voucherid", voucherId);
        }
        addOrder(state, order);
        JSONObject answer = StubServer.ok();
        answer.put("orderNo", order.getString("orderNo"));
        answer.put("actualAmount", amount);
        return answer;
    }

    // ---------------------------------------------------------------- cards (jobs 41, 43)

    /**
     * DRAGON_CARD_LIST: {list} the member's cards, each with its agent plan's isTopUp.
     */
    private Object cardList(StubRequest request) {
        JSONObject member = state.member(request);
        JSONArray list = new JSONArray();
        JSONArray cards = member.getJSONArray("cards");
        for (int i = 0; cards != null && i < cards.size(); i++) {
            list.add(cardOut(request, cards.getJSONObject(i)));
        }
        JSONObject answer = StubServer.ok();
        answer.put("list", list);
        return answer;
    }

    /**
     * CARD_INFO (dragonCode): {card}; the app asks for it when the member picks the card to use,
     * so the card becomes the member's selected one.
     */
    private Object cardInfo(StubRequest request) {
        JSONObject member = state.member(request);
        JSONArray cards = member.getJSONArray("cards");
        JSONObject card = find(cards, "dragoncode", request.text("dragonCode"));
        if (card == null) {
            return StubServer.fail(note("cardNotFound", request.lang()));
        }
        for (int i = 0; i < cards.size(); i++) {
            cards.getJSONObject(i).put("isSelected", cards.getJSONObject(i) == card ? "1" : "0");
        }
        JSONObject answer = StubServer.ok();
        answer.put("card", cardOut(request, card));
        return answer;
    }

    /**
     * CARD_STATUS (dragonCode): removes a card the member may remove; when it was the selected
     * one, the first card left becomes selected.
     */
    private Object cardStatus(StubRequest request) {
        JSONObject member = state.member(request);
        JSONArray cards = member.getJSONArray("cards");
        JSONObject card = find(cards, "dragoncode", request.text("dragonCode"));
        if (card == null) {
            return StubServer.fail(note("cardNotFound", request.lang()));
        }
        if (!card.getBooleanValue("canRemoved")) {
            return StubServer.fail(note("cardNotRemovable", request.lang()));
        }
        cards.remove(card);
        if ("1".equals(card.getString("isSelected")) && !cards.isEmpty()) {
            cards.getJSONObject(0).put("isSelected", "1");
        }
        return StubServer.ok();
    }

    // ---------------------------------------------------------------- helpers

    /**
     * A text of the seed's "paymentNotes" in the language.
     */
    private String note(String key, String lang) {
        Object value = state.object("paymentNotes").get(key);
        return value == null ? key : String.valueOf(StubState.localize(value, lang));
    }

    private JSONObject memberById(String userId) {
        for (int i = 0; i < state.list("members").size(); i++) {
            if (userId.equals(state.list("members").getJSONObject(i).getString("userId"))) {
                return state.list("members").getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * The member's saved payment cards ("paymentCards" by userId), created when missing.
     */
    private JSONArray savedCards(JSONObject member) {
        synchronized (state) {
            JSONObject all = state.getData().getJSONObject("paymentCards");
            if (all == null) {
                all = new JSONObject(true);
                state.getData().put("paymentCards", all);
            }
            JSONArray cards = all.getJSONArray(member.getString("userId"));
            if (cards == null) {
                cards = new JSONArray();
                all.put(member.getString("userId"), cards);
            }
            return cards;
        }
    }

    /**
     * Keeps a tokenised card; its id is its place in the member's list ("0" the first). The brand
     * comes from the card number's first digits; Stripe's token does not tell the last four here.
     */
    private void saveCard(JSONObject member, String token, String prefix) {
        JSONArray cards = savedCards(member);
        synchronized (cards) {
            JSONObject card = new JSONObject(true);
            card.put("id", String.valueOf(cards.size()));
            card.put("token", token);
            card.put("cardPrefix", prefix);
            card.put("cardType", prefix.startsWith("4") ? "Visa" : prefix.matches("5[1-5].*|2[2-7].*") ? "MasterCard" : "Card");
            card.put("last4", "");
            cards.add(card);
        }
    }

    /**
     * The plan of the card's agent ("agentPlans"), or null.
     */
    private JSONObject plan(JSONObject card) {
        return state.object("agentPlans").getJSONObject(card.getString("agentId"));
    }

    private JSONObject cardOut(StubRequest request, JSONObject card) {
        JSONObject out = StubState.localized(card, request.lang());
        for (String key : CARD_INTERNAL_KEYS) {
            out.remove(key);
        }
        for (Map.Entry<String, Object> entry : out.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String && ((String) value).startsWith("img:")) {
                entry.setValue(request.baseUrl() + "files/img/" + ((String) value).substring(4) + ".png");
            }
        }
        JSONObject plan = plan(card);
        out.put("isTopUp", plan != null && "1".equals(plan.getString("isTopUp")) ? "1" : "0");
        return out;
    }

    private static JSONObject orderOut(JSONObject order) {
        JSONObject out = new JSONObject(true);
        out.put("orderNo", order.getString("orderNo"));
        out.put("orderType", order.getString("orderType"));
        out.put("title", order.getString("title"));
        out.put("actualAmount", Math.round(order.getDoubleValue("amount")));
        out.put("orderAmount", Math.round(order.containsKey("orderAmount") ? order.getDoubleValue("orderAmount") : order.getDoubleValue("amount")));
        out.put("currencyType", order.getString("currency"));
        out.put("dragoncode", order.getString("dragoncode"));
        out.put("paytype", order.getString("paytype"));
        out.put("paytime", order.getLongValue("paytime"));
        out.put("payflag", 1);
        return out;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static JSONObject find(JSONArray array, String key, String value) {
        for (int i = 0; array != null && value != null && i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            if (value.equals(item.getString(key))) {
                return item;
            }
        }
        return null;
    }

    private static LocalDate date(String text) {
        if (text == null || text.length() < 10) {
            return null;
        }
        try {
            return LocalDate.parse(text.substring(0, 10));
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
