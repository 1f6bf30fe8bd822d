// Server stand-in (a stand-in for the app's backend, which can't be had): the endpoints of the
// airport search, lounge and dining jobs 22-26, 29, computed from the request and the state.
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The endpoints of the airport search, lounge and dining jobs 22-26, 29. To add one: a line in {@link #register} and a
 * method that reads the request and answers from the state, as {@link AppEndpoints} does.
 * <p>
 * Airports, lounges and restaurants are those of seed.json; seed-product.json adds their details, the list filters,
 * the member's dining vouchers and seeded lounge orders ("productSeedOrders"). Lounge orders live in the shared
 * "orders" list ({@link PaymentEndpoints#addOrder}): orderNo, orderType "8", userId, title, productName, airport,
 * loungeId, num, name, currency, amount (number), voucherid, createTime and status unpaid / paid / used / cancelled.
 */
final class ProductEndpoints {

    /**
     * Seed keys that are the stand-in's own and not sent.
     */
    private static final String[] INTERNAL_KEYS = {"airport", "price", "accessUrl"};

    private final StubState state;

    private ProductEndpoints(StubState state) {
        this.state = state;
    }

    static void register(StubServer server) {
        ProductEndpoints api = new ProductEndpoints(server.getState());
        for (Object order : server.getState().list("productSeedOrders")) {
            PaymentEndpoints.addOrder(server.getState(), (JSONObject) order);
        }
        // lists and filters (job 23)
        server.on("api/lounge/list", api::loungeList)
                .on("api/lounge/filter", api::loungeFilter)
                .on("api/dining/list", api::diningList)
                .on("api/dining/filter", api::diningFilter)
                // lounge detail and member access (job 24)
                .on("api/lounge/detail", api::loungeDetail)
                .on("api/lounge/price", api::loungePrice)
                .on("api/share/nearby", api::nearbyShare)
                .on("api/lounge/member-access", api::memberAccess)
                // buying a pass (job 25) and using the order (job 26)
                .on("api/lounge/purchase/tips", api::purchaseTips)
                .on("api/lounge/purchase", api::purchase)
                .on("api/order/lounge/detail", api::orderDetail)
                .on("api/order/lounge/cancel", api::orderCancel)
                .on("api/order/lounge/use", api::orderUse)
                // dining (job 29)
                .on("api/dining/detail", api::diningDetail)
                .on("api/dining/discount", api::diningDiscount)
                .on("api/dining/voucher", api::diningVoucher);
    }

    // ---------------------------------------------------------------- lists and filters

    /**
     * loungeListUrl (sid, type, condition = {filter title: [values]}): {taglist: [{tagName, count, group}], list:
     * {group: [lounges]}}, the lounges of the airport that match the condition, per group.
     */
    private Object loungeList(StubRequest request) {
        String lang = request.lang();
        JSONObject airport = airport(request);
        JSONObject condition = request.text("condition").isEmpty() ? new JSONObject() : JSON.parseObject(request.text("condition"));
        JSONArray matching = new JSONArray();
        for (Object item : products("lounges", airport, request)) {
            JSONObject lounge = (JSONObject) item;
            if (matchesCondition(lounge, condition, lang)) {
                matching.add(lounge);
            }
        }
        JSONArray taglist = new JSONArray();
        JSONObject groups = new JSONObject(true);
        for (Object item : state.list("loungeGroups")) {
            JSONObject group = (JSONObject) item;
            JSONArray members = new JSONArray();
            for (Object product : matching) {
                JSONObject lounge = (JSONObject) product;
                String facility = group.getString("facility");
                if (facility == null || extras("loungeExtras", lounge).getString("applyItems").contains(facility)) {
                    members.add(productOut(request, lounge, "1", airport));
                }
            }
            JSONObject tag = new JSONObject(true);
            tag.put("tagName", StubState.localize(group.get("tagName"), lang));
            tag.put("count", String.valueOf(members.size()));
            tag.put("group", group.getString("group"));
            taglist.add(tag);
            groups.put(group.getString("group"), members);
        }
        JSONObject answer = StubServer.ok();
        answer.put("taglist", taglist);
        answer.put("list", groups);
        return answer;
    }

    /**
     * LOUNGE_FILTER / loungeFilterUrl (sid, terminal): {filterList: [{title, values}]}, the values the airport's
     * lounges have; with a terminal, the terminal list holds only it.
     */
    private Object loungeFilter(StubRequest request) {
        JSONObject airport = airport(request);
        JSONArray filterList = new JSONArray();
        for (Object item : state.list("loungeFilters")) {
            JSONObject filter = (JSONObject) item;
            String field = filter.getString("field");
            JSONArray values = distinct(state.productsAt("lounges", airport), field);
            if ("terminal".equals(field) && !request.text("terminal").isEmpty()) {
                values.retainAll(java.util.Collections.singleton(request.text("terminal")));
            }
            JSONObject out = new JSONObject(true);
            out.put("title", StubState.localize(filter.get("title"), request.lang()));
            out.put("values", values);
            filterList.add(out);
        }
        JSONObject answer = StubServer.ok();
        answer.put("filterList", filterList);
        return answer;
    }

    /**
     * diningListUrl (JSON body: sid, userId and the chosen terminals, securities, areas [values], sort, gate): {data,
     * sid, type}, the restaurants of the airport that match, sorted by rating or name.
     */
    private Object diningList(StubRequest request) {
        JSONObject body = request.param("_body") != null ? JSON.parseObject(request.param("_body")) : new JSONObject();
        JSONObject airport = state.findAirport(body.containsKey("sid") ? body.getString("sid") : request.text("sid"), request.lang());
        if (airport == null) {
            return StubServer.fail(state.note("unknownAirport", request.lang()));
        }
        JSONArray list = new JSONArray();
        for (Object item : products("dining", airport, request)) {
            JSONObject restaurant = (JSONObject) item;
            JSONObject extras = extras("diningExtras", restaurant);
            if (inChoice(body.getJSONArray("terminals"), restaurant.getString("terminal"))
                    && inChoice(body.getJSONArray("securities"), extras.getString("security"))
                    && inChoice(body.getJSONArray("areas"), extras.getString("area"))
                    && (isBlank(body.getString("gate")) || body.getString("gate").equals(extras.getString("gate")))) {
                list.add(productOut(request, restaurant, "2", airport));
            }
        }
        if ("name".equals(body.getString("sort"))) {
            list.sort((a, b) -> ((JSONObject) a).getString("name").compareTo(((JSONObject) b).getString("name")));
        } else if ("star".equals(body.getString("sort"))) {
            list.sort((a, b) -> Double.compare(((JSONObject) b).getDoubleValue("star"), ((JSONObject) a).getDoubleValue("star")));
        }
        JSONObject answer = StubServer.ok();
        answer.put("sid", String.valueOf(state.airportId(airport, request.lang())));
        answer.put("type", "2");
        answer.put("data", list);
        return answer;
    }

    /**
     * diningFilterUrl (GET: sid, type, terminal): {data: {terminals, securities, areas, gates, sorts: [{label,
     * value}]}} from the airport's restaurants.
     */
    private Object diningFilter(StubRequest request) {
        JSONObject airport = airport(request);
        JSONArray restaurants = state.productsAt("dining", airport);
        JSONArray details = new JSONArray();
        for (Object item : restaurants) {
            details.add(extras("diningExtras", (JSONObject) item));
        }
        JSONObject data = new JSONObject(true);
        data.put("terminals", tags(distinct(restaurants, "terminal")));
        data.put("securities", tags(distinct(details, "security")));
        data.put("areas", tags(distinct(details, "area")));
        data.put("gates", tags(distinct(details, "gate")));
        JSONArray sorts = new JSONArray();
        for (Object item : state.list("diningSorts")) {
            sorts.add(StubState.localize(item, request.lang()));
        }
        data.put("sorts", sorts);
        JSONObject answer = StubServer.ok();
        answer.put("data", data);
        return answer;
    }

    // ---------------------------------------------------------------- lounge detail and member access

    /**
     * LOUNGE_DETAIL (id): {detail: {code, name, cityName, imgUrl, imagesList, applyItems, businesshours, terminal,
     * inspection, boardinggate, location, region, type, rule, menus}}.
     */
    private Object loungeDetail(StubRequest request) {
        String lang = request.lang();
        JSONObject lounge = find(state.list("lounges"), "id", request.text("id"));
        if (lounge == null) {
            return StubServer.fail(note("unknownLounge", lang));
        }
        JSONObject detail = output(request, lounge);
        detail.putAll(output(request, extras("loungeExtras", lounge)));
        JSONObject airport = airportOf(lounge);
        detail.put("cityName", airport == null ? "" : StubState.localize(airport.get("cityName"), lang));
        JSONArray images = new JSONArray();
        for (String key : new String[]{"coverImg", "imgUrl"}) {
            JSONObject image = new JSONObject(true);
            image.put("url", detail.getString(key));
            images.add(image);
        }
        detail.put("imagesList", images);
        detail.put("menus", new JSONArray());
        JSONObject answer = StubServer.ok();
        answer.put("detail", detail);
        return answer;
    }

    /**
     * LOUNGE_PRICE (loungeCode): {priceZero, coinSign, showprice, discount, originPrice}; priceZero "0" when passes
     * for the lounge are not sold.
     */
    private Object loungePrice(StubRequest request) {
        JSONObject lounge = find(state.list("lounges"), "code", request.text("loungeCode"));
        if (lounge == null) {
            return StubServer.fail(note("unknownLounge", request.lang()));
        }
        JSONObject price = extras("loungeExtras", lounge).getJSONObject("price");
        JSONObject answer = StubServer.ok();
        if (price == null) {
            answer.put("priceZero", "0");
        } else {
            answer.put("priceZero", "1");
            answer.putAll(price);
        }
        return answer;
    }

    /**
     * NEARBY_SHARE (code, codeType): {nearbyShare: [{head, username, content, time}], shareNum: [{starNum}], num,
     * photos}, from the reviews of the product kept in the state's "reviews" (newest first).
     */
    private Object nearbyShare(StubRequest request) {
        JSONArray shares = new JSONArray();
        JSONArray photos = new JSONArray();
        int stars = 0;
        JSONArray reviews = state.list("reviews");
        for (int i = reviews.size() - 1; i >= 0; i--) {
            JSONObject review = reviews.getJSONObject(i);
            if (request.text("code").equals(review.getString("code"))) {
                shares.add(output(request, review));
                stars += review.getIntValue("score");
                JSONArray images = review.getJSONArray("images");
                if (images != null) {
                    photos.addAll(images);
                }
            }
        }
        JSONObject answer = StubServer.ok();
        answer.put("nearbyShare", shares);
        JSONArray shareNum = new JSONArray();
        if (!shares.isEmpty()) {
            JSONObject rating = new JSONObject(true);
            rating.put("starNum", Math.round((float) stars / shares.size()));
            shareNum.add(rating);
        }
        answer.put("shareNum", shareNum);
        answer.put("num", shares.size());
        answer.put("photos", photos);
        return answer;
    }

    /**
     * MEMBER_ACCESS (code): when the member's selected card is in force and its agent covers the lounge's airport,
     * {result: 0} (show the card; the visit is recorded), or for a lounge entered through its web page (accessUrl)
     * {result: 1, action: {url, close}}; otherwise a note.
     */
    private Object memberAccess(StubRequest request) {
        String lang = request.lang();
        JSONObject member = state.member(request);
        JSONObject lounge = find(state.list("lounges"), "code", request.text("code"));
        if (lounge == null) {
            return StubServer.fail(note("unknownLounge", lang));
        }
        JSONObject card = state.selectedCard(member);
        if (card == null) {
            return StubServer.fail(note("noCard", lang));
        }
        if (!inForce(card)) {
            return StubServer.fail(note("cardExpired", lang));
        }
        JSONObject airport = airportOf(lounge);
        if (airport == null || !state.agentCovers(state.agentKey(member), airport)) {
            return StubServer.fail(note("notCovered", lang));
        }
        JSONObject answer = StubServer.ok();
        String accessUrl = extras("loungeExtras", lounge).getString("accessUrl");
        if (accessUrl != null) {
            JSONObject action = new JSONObject(true);
            action.put("url", accessUrl);
            action.put("close", false);
            answer.put("result", 1);
            answer.put("action", action);
            return answer;
        }
        recordVisit(member.getString("userId"), lounge, 1, 1, card.getString("dragoncode"));
        answer.put("result", 0);
        return answer;
    }

    // ---------------------------------------------------------------- buying a pass and the order

    /**
     * tipsUrl (loungeCode): {title, content} the notes shown before buying, one per line.
     */
    private Object purchaseTips(StubRequest request) {
        if (find(state.list("lounges"), "code", request.text("loungeCode")) == null) {
            return StubServer.fail(note("unknownLounge", request.lang()));
        }
        JSONObject answer = StubServer.ok();
        answer.putAll(StubState.localized(state.object("loungeTips"), request.lang()));
        return answer;
    }

    /**
     * purchaseUrl (loungeCode, num, name, optional voucherid): a new unpaid lounge order of the member, {orderNo,
     * actualAmount} = price x num less the voucher's face value (not below 0); the voucher is taken.
     */
    private Object purchase(StubRequest request) {
        String lang = request.lang();
        JSONObject member = state.member(request);
        JSONObject lounge = find(state.list("lounges"), "code", request.text("loungeCode"));
        if (lounge == null) {
            return StubServer.fail(note("unknownLounge", lang));
        }
        JSONObject price = extras("loungeExtras", lounge).getJSONObject("price");
        if (price == null) {
            return StubServer.fail(note("notForSale", lang));
        }
        JSONObject flags = state.agent(state.agentKey(member)).getJSONObject("flags");
        if (flags == null || !flags.getBooleanValue("singleBuy")) {
            return StubServer.fail(note("noSingleBuy", lang));
        }
        long num = StubState.parseLong(request.text("num"));
        if (num < 1) {
            return StubServer.fail(note("badQuantity", lang));
        }
        if (request.text("name").isEmpty()) {
            return StubServer.fail(note("noName", lang));
        }
        BigDecimal amount = new BigDecimal(price.getString("showprice")).multiply(BigDecimal.valueOf(num));
        JSONObject voucher = null;
        if (!request.text("voucherid").isEmpty()) {
            voucher = find(member.getJSONArray("vouchers"), "id", request.text("voucherid"));
            if (voucher == null || !"lounge".equals(voucher.getString("vouchertype")) || !usable(voucher)) {
                return StubServer.fail(note("badVoucher", lang));
            }
            amount = amount.subtract(voucher.getBigDecimal("facevalue")).max(BigDecimal.ZERO);
            voucher.put("status", "used");
        }
        JSONObject order = new JSONObject(true);
        order.put("orderType", "8");
        order.put("userId", member.getString("userId"));
        order.put("title", note("orderTitle", lang));
        order.put("productName", StubState.localize(lounge.get("name"), lang));
        order.put("airport", lounge.getString("airport"));
        order.put("loungeId", lounge.getString("id"));
        order.put("num", num);
        order.put("name", request.text("name"));
        order.put("currency", price.getString("coinSign"));
        order.put("amount", amount.setScale(2, RoundingMode.HALF_UP));
        order.put("voucherid", voucher == null ? null : voucher.getString("id"));
        order.put("createTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        PaymentEndpoints.addOrder(state, order);
        JSONObject answer = StubServer.ok();
        answer.put("orderNo", order.getString("orderNo"));
        answer.put("actualAmount", amount.doubleValue());
        return answer;
    }

    /**
     * ORDER_DETAIL (orderNo): {order: {title, name, imgUrl, tip, pay, use, cancel, orderDetails: [{label, value}]}};
     * an unpaid order may be paid, a paid one used, either cancelled.
     */
    private Object orderDetail(StubRequest request) {
        String lang = request.lang();
        JSONObject order = order(request);
        JSONObject lounge = find(state.list("lounges"), "id", order.getString("loungeId"));
        String status = order.getString("status");
        JSONObject out = new JSONObject(true);
        out.put("title", note("orderTitle", lang));
        out.put("name", lounge == null ? "" : StubState.localize(lounge.get("name"), lang));
        out.put("imgUrl", lounge == null ? "" : output(request, lounge).getString("imgUrl"));
        out.put("tip", note("orderTip", lang));
        out.put("pay", "unpaid".equals(status));
        out.put("use", "paid".equals(status));
        out.put("cancel", "unpaid".equals(status) || "paid".equals(status));
        JSONArray details = new JSONArray();
        details.add(label(note("labelOrderNo", lang), order.getString("orderNo")));
        details.add(label(note("labelStatus", lang), note("status_" + status, lang)));
        details.add(label(note("labelGuest", lang), order.getString("name")));
        details.add(label(note("labelVisits", lang), order.getString("num")));
        details.add(label(note("labelTotal", lang), order.getString("currency") + " "
                + order.getBigDecimal("amount").setScale(2, RoundingMode.HALF_UP).toPlainString()));
        out.put("orderDetails", details);
        JSONObject answer = StubServer.ok();
        answer.put("order", out);
        return answer;
    }

    /**
     * ORDER_CANCEL (orderNo): cancels an unpaid or paid order and gives its voucher back; {note} says so.
     */
    private Object orderCancel(StubRequest request) {
        String lang = request.lang();
        JSONObject order = order(request);
        String status = order.getString("status");
        if (!"unpaid".equals(status) && !"paid".equals(status)) {
            return StubServer.fail(note("cantCancel", lang));
        }
        order.put("status", "cancelled");
        JSONObject voucher = find(state.member(request).getJSONArray("vouchers"), "id", order.getString("voucherid"));
        if (voucher != null) {
            voucher.put("status", "valid");
        }
        JSONObject answer = StubServer.ok();
        answer.put("note", note("cancelled", lang));
        return answer;
    }

    /**
     * ORDER_USE (orderNo): uses a paid order and records the visit; {cardInfo: the single-visit pass, loungeName,
     * airportName}.
     */
    private Object orderUse(StubRequest request) {
        String lang = request.lang();
        JSONObject order = order(request);
        if (!"paid".equals(order.getString("status"))) {
            return StubServer.fail(note("cantUse", lang));
        }
        String passNo = order.getString("passNo");
        if (passNo == null) {
            passNo = String.valueOf(8800000000000000L + Math.abs(order.getString("orderNo").hashCode()));
            order.put("passNo", passNo);
        }
        order.put("status", "used");
        JSONObject lounge = find(state.list("lounges"), "id", order.getString("loungeId"));
        JSONObject airport = lounge == null ? null : airportOf(lounge);
        if (lounge != null) {
            recordVisit(order.getString("userId"), lounge, order.getLongValue("num"), 0, passNo);
        }
        JSONObject card = new JSONObject(true);
        card.put("dragoncode", passNo);
        card.put("qrcode", passNo);
        card.put("barcode", passNo);
        card.put("englishName", order.getString("name").toUpperCase());
        card.put("cardPlan", note("orderTitle", lang));
        card.put("validDate", LocalDate.now().toString());
        card.put("pointnum", order.getString("num"));
        JSONObject answer = StubServer.ok();
        answer.put("cardInfo", card);
        answer.put("loungeName", lounge == null ? "" : StubState.localize(lounge.get("name"), lang));
        answer.put("airportName", airport == null ? "" : StubState.localize(airport.get("name"), lang));
        return answer;
    }

    // ---------------------------------------------------------------- dining

    /**
     * URL_RESTAURANT_DETAIL (restaurantId): {data: {id, code, name, city, imgUrl, images, businesshours, cuisine,
     * terminal, gate, departure, region, overview, notes, supportTypes: [{supportType 1 discount / 2 voucher,
     * info, tag}], menus}}.
     */
    private Object diningDetail(StubRequest request) {
        String lang = request.lang();
        JSONObject restaurant = find(state.list("dining"), "id", request.text("restaurantId"));
        if (restaurant == null) {
            return StubServer.fail(note("unknownRestaurant", lang));
        }
        JSONObject data = output(request, restaurant);
        data.putAll(output(request, extras("diningExtras", restaurant)));
        JSONObject airport = airportOf(restaurant);
        data.put("city", airport == null ? "" : StubState.localize(airport.get("cityName"), lang));
        data.put("departure", data.remove("security"));
        data.put("region", data.remove("area"));
        JSONArray images = new JSONArray();
        images.add(data.getString("coverImg"));
        images.add(data.getString("imgUrl"));
        data.put("images", images);
        data.put("menus", new JSONArray());
        JSONObject answer = StubServer.ok();
        answer.put("data", data);
        return answer;
    }

    /**
     * URL_DISCOUNT (GET: dragoncode, code): state "11" when the card is the member's, in force, and the
     * restaurant gives a card discount (support type 1).
     */
    private Object diningDiscount(StubRequest request) {
        String lang = request.lang();
        JSONObject member = state.member(request);
        JSONObject restaurant = find(state.list("dining"), "code", request.text("code"));
        if (restaurant == null) {
            return StubServer.fail(note("unknownRestaurant", lang));
        }
        JSONObject card = find(member.getJSONArray("cards"), "dragoncode", request.text("dragoncode"));
        if (card == null) {
            return StubServer.fail(note("noCard", lang));
        }
        if (!inForce(card)) {
            return StubServer.fail(note("cardExpired", lang));
        }
        if (supportType(restaurant) != 1) {
            return StubServer.fail(note("noDiscount", lang));
        }
        JSONObject answer = StubServer.ok();
        answer.put("dragoncode", card.getString("dragoncode"));
        return answer;
    }

    /**
     * URL_VOUCHER (restaurantId): {data: {restaurantName, supportTypes, voucherCount, notes, issuerLogo, dragonCode,
     * qrCode, barCode, userName, expireDate, point, cardType}}, the member's vouchers for the restaurant.
     */
    private Object diningVoucher(StubRequest request) {
        String lang = request.lang();
        JSONObject member = state.member(request);
        JSONObject restaurant = find(state.list("dining"), "id", request.text("restaurantId"));
        if (restaurant == null) {
            return StubServer.fail(note("unknownRestaurant", lang));
        }
        if (supportType(restaurant) != 2) {
            return StubServer.fail(note("noVoucher", lang));
        }
        JSONObject card = state.selectedCard(member);
        if (card == null) {
            return StubServer.fail(note("noCard", lang));
        }
        JSONObject held = null;
        for (Object item : state.list("diningVouchers")) {
            JSONObject vouchers = (JSONObject) item;
            if (member.getString("userId").equals(vouchers.getString("userId"))
                    && restaurant.getString("id").equals(vouchers.getString("restaurantId"))
                    && !LocalDate.now().isAfter(LocalDate.parse(vouchers.getString("expireDate")))) {
                held = vouchers;
            }
        }
        JSONObject extras = output(request, extras("diningExtras", restaurant));
        JSONObject data = new JSONObject(true);
        data.put("restaurantName", StubState.localize(restaurant.get("name"), lang));
        data.put("supportTypes", extras.get("supportTypes"));
        data.put("voucherCount", String.valueOf(held == null ? 0 : held.getIntValue("count")));
        data.put("notes", extras.getString("notes"));
        data.put("issuerLogo", output(request, card).getString("bankLogo"));
        data.put("dragonCode", card.getString("dragoncode"));
        data.put("qrCode", card.getString("qrcode"));
        data.put("barCode", card.getString("barcode"));
        data.put("userName", card.getString("englishName"));
        data.put("expireDate", held == null ? 0 : LocalDate.parse(held.getString("expireDate"))
                .atStartOfDay().toEpochSecond(java.time.ZoneOffset.UTC) * 1000);
        data.put("point", card.getIntValue("point"));
        data.put("cardType", 2);
        JSONObject answer = StubServer.ok();
        answer.put("data", data);
        return answer;
    }

    // ---------------------------------------------------------------- helpers

    /**
     * The airport of the request's sid; an unknown one is answered with a note.
     */
    private JSONObject airport(StubRequest request) {
        JSONObject airport = state.findAirport(request.text("sid"), request.lang());
        if (airport == null) {
            throw new StubServer.Answer(StubServer.fail(state.note("unknownAirport", request.lang())));
        }
        return airport;
    }

    /**
     * The member's lounge order of the request's orderNo; another's or an unknown one is answered with a note.
     */
    private JSONObject order(StubRequest request) {
        JSONObject member = state.member(request);
        JSONObject order = PaymentEndpoints.findOrder(state, request.text("orderNo"));
        if (order == null || !"8".equals(order.getString("orderType"))
                || !member.getString("userId").equals(order.getString("userId"))) {
            throw new StubServer.Answer(StubServer.fail(note("unknownOrder", request.lang())));
        }
        return order;
    }

    /**
     * The products of the airport when the session's agent covers it, as the home feed shows them.
     */
    private JSONArray products(String kind, JSONObject airport, StubRequest request) {
        boolean covered = state.agentCovers(state.agentKey(state.sessionMember(request)), airport);
        return covered ? state.productsAt(kind, airport) : new JSONArray();
    }

    /**
     * Adds the member's visit to the lounge to the visited places ("usageRecords", job 47).
     */
    private void recordVisit(String userId, JSONObject lounge, long personCount, long point, String dragoncode) {
        synchronized (state) {
            JSONArray records = (JSONArray) state.getData().computeIfAbsent("usageRecords", key -> new JSONArray());
            long id = 0;
            for (Object record : records) {
                id = Math.max(id, ((JSONObject) record).getLongValue("id"));
            }
            JSONObject visit = new JSONObject(true);
            visit.put("id", id + 1);
            visit.put("userId", userId);
            visit.put("type", "lounge");
            visit.put("no", "V-" + (id + 1));
            visit.put("date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            visit.put("personCount", personCount);
            visit.put("point", point);
            visit.put("airport", lounge.getString("airport"));
            visit.put("product", lounge.getString("id"));
            visit.put("dragoncode", dragoncode);
            visit.put("image", lounge.getString("imgUrl"));
            records.add(visit);
        }
    }

    private JSONObject productOut(StubRequest request, JSONObject product, String type, JSONObject airport) {
        JSONObject item = output(request, product);
        JSONObject extras = output(request, extras("1".equals(type) ? "loungeExtras" : "diningExtras", product));
        if (extras.containsKey("supportTypes")) {
            item.put("supportTypes", extras.get("supportTypes"));
            item.put("cuisine", extras.get("cuisine"));
            item.put("gate", extras.get("gate"));
        }
        item.put("type", type);
        item.put("airportId", String.valueOf(state.airportId(airport, request.lang())));
        return item;
    }

    /**
     * Whether the lounge has, for each filter title of the condition, one of the chosen values.
     */
    private boolean matchesCondition(JSONObject lounge, JSONObject condition, String lang) {
        for (Object item : state.list("loungeFilters")) {
            JSONObject filter = (JSONObject) item;
            JSONArray chosen = condition.getJSONArray(String.valueOf(StubState.localize(filter.get("title"), lang)));
            if (!inChoice(chosen, lounge.getString(filter.getString("field")))) {
                return false;
            }
        }
        return true;
    }

    private static boolean inChoice(JSONArray chosen, String value) {
        return chosen == null || chosen.isEmpty() || chosen.contains(value);
    }

    private JSONObject extras(String key, JSONObject product) {
        JSONObject extras = state.object(key).getJSONObject(product.getString("id"));
        return extras == null ? new JSONObject(true) : extras;
    }

    private JSONObject airportOf(JSONObject product) {
        return find(state.list("airports"), "iataCode", product.getString("airport"));
    }

    private int supportType(JSONObject restaurant) {
        JSONArray types = extras("diningExtras", restaurant).getJSONArray("supportTypes");
        return types == null || types.isEmpty() ? 0 : types.getJSONObject(types.size() - 1).getIntValue("supportType");
    }

    private String note(String key, String lang) {
        Object value = state.object("productNotes").get(key);
        return value == null ? key : String.valueOf(StubState.localize(value, lang));
    }

    private static JSONObject label(String label, String value) {
        JSONObject item = new JSONObject(true);
        item.put("label", label);
        item.put("value", value);
        return item;
    }

    private static JSONArray distinct(JSONArray items, String field) {
        JSONArray values = new JSONArray();
        for (Object item : items) {
            String value = ((JSONObject) item).getString(field);
            if (!isBlank(value) && !values.contains(value)) {
                values.add(value);
            }
        }
        return values;
    }

    private static JSONArray tags(JSONArray values) {
        JSONArray tags = new JSONArray();
        for (Object value : values) {
            JSONObject tag = new JSONObject(true);
            tag.put("label", value);
            tag.put("value", value);
            tags.add(tag);
        }
        return tags;
    }

    private static boolean inForce(JSONObject card) {
        LocalDate end = date(card.getString("validDate"));
        return end == null || !LocalDate.now().isAfter(end);
    }

    private static boolean usable(JSONObject voucher) {
        LocalDate expiry = date(voucher.getString("expirydate"));
        return "valid".equals(voucher.getString("status")) && (expiry == null || !LocalDate.now().isAfter(expiry));
    }

    private static LocalDate date(String text) {
        if (isBlank(text)) {
            return null;
        }
        try {
            return LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static JSONObject find(JSONArray array, String key, String value) {
        for (int i = 0; array != null && i < array.size(); i++) {
            JSONObject item = array.getJSONObject(i);
            if (value != null && value.equals(item.getString(key))) {
                return item;
            }
        }
        return null;
    }

    /**
     * A seed object as sent: texts in the request's language, "img:NAME" turned into an image URL of the stand-in,
     * its own keys left out.
     */
    private static JSONObject output(StubRequest request, JSONObject seed) {
        JSONObject out = StubState.localized(seed, request.lang());
        for (String key : INTERNAL_KEYS) {
            out.remove(key);
        }
        String host = request.header("Host");
        String base = "http://" + (host == null ? "127.0.0.1" : host) + "/files/img/";
        for (Map.Entry<String, Object> entry : out.entrySet()) {
            if (entry.getValue() instanceof String) {
                entry.setValue(((String) entry.getValue()).replaceAll("img:([A-Za-z0-9_]+)", base + "$1.png"));
            }
        }
        return out;
    }
}
