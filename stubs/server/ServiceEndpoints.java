// Server stand-in (a stand-in for the app's backend, which can't be had): the endpoints of the
// push, orders, notifications and other profile jobs 7, 9, 44-51, computed from the request and the state.
package server;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The endpoints of the push, orders, notifications and other profile jobs 7, 9, 44-51. To add one: a line in {@link #register} and a
 * method that reads the request and answers from the state, as {@link AppEndpoints} does.
 * <p>
 * Orders are read from the shared top-level "orders" list (filled by the booking and payment
 * endpoints) and from this group's seeded past orders, "serviceOrders". An order is a JSON object
 * with orderNo, orderType ("1" membership, "2" add-visit, "3" limousine, "4" meet &amp; greet,
 * "8" lounge, "9" dining), userId, status ("unpaid", "paid", "completed", "used", "cancelled"),
 * createTime and, when known, currency, amount, airport (IATA), serviceDate, productName,
 * details ({label: value}) and passengers ([{name, phone}]). A cancel sets status "cancelled";
 * feedback is kept under "feedback".
 */
final class ServiceEndpoints {

    /**
     * Notifications per page of NOTIFICATION_LIST.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Usage records per page of usageRecords.
     */
    private static final int USAGE_PAGE_SIZE = 10;

    private final StubState state;

    private ServiceEndpoints(StubState state) {
        this.state = state;
    }

    static void register(StubServer server) {
        ServiceEndpoints api = new ServiceEndpoints(server.getState());
        // "api/info" is shared: AboutActivity asks for type "regInfo", the sign-up screens for
        // other types, which go on to the handler registered before.
        StubServer.Handler otherInfo = server.handler("api/info");
        // orders and feedback (jobs 44, 45)
        server.on("api/order/history", api::orderHistory)
                .on("api/order/limousine/detail", api::serviceOrderDetail)
                .on("api/order/meetgreet/detail", api::serviceOrderDetail)
                .on("api/order/limousine/cancel", r -> api.cancelOrder(r, "3"))
                .on("api/order/meetgreet/cancel", r -> api.cancelOrder(r, "4"))
                .on("api/order/dining/detail", api::diningOrderDetail)
                .on("api/order/add-visit/detail", api::addVisitOrderDetail)
                .on("api/order/membership/detail", api::membershipOrderDetail)
                .on("api/feedback/add", r -> api.addFeedback(r, false))
                .on("api/feedback/meetgreet/add", r -> api.addFeedback(r, true))
                // notifications, visited places (jobs 46, 47)
                .on("api/notification/list", api::notificationList)
                .on("api/notification/read", api::markNotificationRead)
                .on("api/card/usage", api::usageRecords)
                // FAQs, hotline, about, web pages (jobs 48, 50)
                .on("api/faq/list", api::faqList)
                .on("api/faq/feedback", api::askQuestion)
                .on("api/hotline", api::hotlines)
                .on("api/info", r -> "regInfo".equals(r.text("type")) || otherInfo == null ? api.regInfo(r) : otherInfo.handle(r))
                .on("api/web-page", api::webPage)
                .on("web/*", api::webFile);
    }

    // ---------------------------------------------------------------- orders

    /**
     * ORDER_HISTORY: {list: [{orderNo, orderType, title, status, barColor, orderDetails}]}, the
     * session member's orders, newest first.
     */
    private Object orderHistory(StubRequest request) {
        JSONObject member = state.member(request);
        String lang = request.lang();
        JSONArray orders = new JSONArray();
        for (JSONObject order : allOrders()) {
            if (member.getString("userId").equals(order.getString("userId"))) {
                orders.add(order);
            }
        }
        orders.sort((a, b) -> nonNull(((JSONObject) b).getString("createTime"))
                .compareTo(nonNull(((JSONObject) a).getString("createTime"))));
        JSONArray list = new JSONArray();
        for (int i = 0; i < orders.size(); i++) {
            JSONObject order = orders.getJSONObject(i);
            JSONObject item = new JSONObject(true);
            item.put("orderNo", order.getString("orderNo"));
            item.put("orderType", order.getString("orderType"));
            item.put("title", orderLabel("type" + order.getString("orderType"), lang));
            item.put("status", statusText(order, lang));
            item.put("barColor", statusInfo(order).getString("color"));
            JSONArray rows = new JSONArray();
            rows.add(row(orderLabel("orderNo", lang), order.getString("orderNo")));
            if (!productName(order, lang).isEmpty()) {
                rows.add(row(orderLabel("type" + order.getString("orderType"), lang), productName(order, lang)));
            }
            String date = order.containsKey("serviceDate") ? "serviceDate" : "createTime";
            if (order.containsKey(date)) {
                rows.add(row(orderLabel(date, lang), order.getString(date)));
            }
            if (order.containsKey("amount")) {
                rows.add(row(orderLabel("amount", lang), money(order)));
            }
            item.put("orderDetails", rows);
            list.add(item);
        }
        JSONObject answer = StubServer.ok();
        answer.put("list", list);
        return answer;
    }

    /**
     * LIMOUSINE_ORDER_DETAIL / MEET_GREET_ORDER_DETAIL (orderNo): {status, orderDetails,
     * passengerDetails, paymentDetail, total, allowCancel, allowFeedback, notes}. A paid order may
     * be cancelled; a completed one without feedback may get feedback.
     */
    private Object serviceOrderDetail(StubRequest request) {
        JSONObject order = memberOrder(request);
        String lang = request.lang();
        JSONObject answer = StubServer.ok();
        answer.put("status", statusText(order, lang));
        answer.put("orderDetails", orderRows(order, lang));
        JSONArray passengers = new JSONArray();
        JSONArray given = order.getJSONArray("passengers");
        for (int i = 0; given != null && i < given.size(); i++) {
            JSONObject passenger = given.getJSONObject(i);
            passengers.add(row(orderLabel("name", lang), passenger.getString("name")));
            if (passenger.getString("phone") != null && !passenger.getString("phone").isEmpty()) {
                passengers.add(row(orderLabel("phone", lang), passenger.getString("phone")));
            }
        }
        answer.put("passengerDetails", passengers);
        JSONArray payment = new JSONArray();
        if (order.containsKey("amount") && !"unpaid".equals(order.getString("status"))) {
            payment.add(row(orderLabel("paid", lang), money(order)));
        }
        answer.put("paymentDetail", payment);
        JSONArray total = new JSONArray();
        if (order.containsKey("amount")) {
            total.add(row(orderLabel("amount", lang), money(order)));
        }
        answer.put("total", total);
        answer.put("allowCancel", isCancellable(order));
        answer.put("allowFeedback", isFeedbackOpen(order));
        answer.put("notes", isCancellable(order) ? orderLabel("cancelNotes", lang) : "");
        return answer;
    }

    /**
     * LIMOUSINE_ORDER_CANCEL / CANCEL_MEET_GREET_ORDER (orderNo): cancels a paid or unpaid order of
     * the type; other orders are refused with a note.
     */
    private Object cancelOrder(StubRequest request, String orderType) {
        JSONObject order = memberOrder(request);
        if (!orderType.equals(order.getString("orderType")) || !isCancellable(order)) {
            return StubServer.fail(serviceNote("orderNotCancellable", request.lang()));
        }
        order.put("status", "cancelled");
        order.put("cancelTime", java.time.LocalDateTime.now().toString());
        return StubServer.ok();
    }

    /**
     * DINING_ORDER_DETAIL (orderNo): {order: {title, name, imgUrl, tip, cancel, pay, use,
     * orderDetails}}.
     */
    private Object diningOrderDetail(StubRequest request) {
        JSONObject order = memberOrder(request);
        String lang = request.lang();
        JSONObject out = new JSONObject(true);
        out.put("title", orderLabel("type9", lang));
        out.put("name", productName(order, lang));
        JSONObject restaurant = find(state.list("dining"), "id", order.getString("product"));
        if (restaurant != null && restaurant.getString("imgUrl") != null) {
            out.put("imgUrl", image(request, restaurant.getString("imgUrl")));
        }
        out.put("tip", "");
        out.put("cancel", false);
        out.put("pay", "unpaid".equals(order.getString("status")));
        out.put("use", false);
        out.put("orderDetails", orderRows(order, lang));
        JSONObject answer = StubServer.ok();
        answer.put("order", out);
        return answer;
    }

    /**
     * ADD_VISIT_ORDER_DETAIL (orderNo): {order: {orderDetails}, notes}.
     */
    private Object addVisitOrderDetail(StubRequest request) {
        JSONObject order = memberOrder(request);
        String lang = request.lang();
        JSONObject out = new JSONObject(true);
        out.put("orderDetails", orderRows(order, lang));
        JSONObject answer = StubServer.ok();
        answer.put("order", out);
        answer.put("notes", orderLabel("addVisitNotes", lang));
        return answer;
    }

    /**
     * MEMBERSHIP_ORDER_DETAIL (orderNo): {order: {status, notes, orderDetails}}.
     */
    private Object membershipOrderDetail(StubRequest request) {
        JSONObject order = memberOrder(request);
        String lang = request.lang();
        JSONObject out = new JSONObject(true);
        out.put("status", statusText(order, lang));
        out.put("notes", orderLabel("membershipNotes", lang));
        out.put("orderDetails", orderRows(order, lang));
        JSONObject answer = StubServer.ok();
        answer.put("order", out);
        return answer;
    }

    /**
     * ADD_FEEDBACK / ADD_MEET_GREET_FEEDBACK (multipart: content, score, orderNo): keeps the
     * feedback on a completed order, once; the meet &amp; greet path takes only meet &amp; greet
     * orders.
     */
    private Object addFeedback(StubRequest request, boolean meetGreet) {
        JSONObject order = memberOrder(request);
        String lang = request.lang();
        if (meetGreet != "4".equals(order.getString("orderType")) || !isFeedbackOpen(order)) {
            return StubServer.fail(serviceNote("feedbackNotAllowed", lang));
        }
        if (request.text("content").length() < 10) {
            return StubServer.fail(serviceNote("feedbackTooShort", lang));
        }
        long score = StubState.parseLong(request.text("score"));
        if (score < 1 || score > 5) {
            return StubServer.fail(serviceNote("feedbackScore", lang));
        }
        JSONObject feedback = new JSONObject(true);
        feedback.put("content", request.text("content"));
        feedback.put("score", score);
        order.put("feedback", feedback);
        return StubServer.ok();
    }

    // ---------------------------------------------------------------- notifications and usage

    /**
     * NOTIFICATION_LIST (page, from 1): {list, total} of the member's notifications, newest first.
     */
    private Object notificationList(StubRequest request) {
        JSONObject member = state.member(request);
        String lang = request.lang();
        JSONArray mine = new JSONArray();
        for (int i = 0; i < state.list("notifications").size(); i++) {
            JSONObject notification = state.list("notifications").getJSONObject(i);
            if (member.getString("userId").equals(notification.getString("userId"))) {
                mine.add(notification);
            }
        }
        mine.sort((a, b) -> ((JSONObject) b).getString("createTimeStr").compareTo(((JSONObject) a).getString("createTimeStr")));
        long page = Math.max(1, StubState.parseLong(request.text("page")));
        JSONArray list = new JSONArray();
        for (int i = (int) ((page - 1) * PAGE_SIZE); i < mine.size() && i < page * PAGE_SIZE; i++) {
            JSONObject item = output(request, mine.getJSONObject(i), lang);
            item.remove("userId");
            list.add(item);
        }
        JSONObject answer = StubServer.ok();
        answer.put("list", list);
        answer.put("total", String.valueOf(mine.size()));
        return answer;
    }

    /**
     * MARK_NOTIFICATION_READ (id): marks the member's notification read.
     */
    private Object markNotificationRead(StubRequest request) {
        JSONObject member = state.member(request);
        JSONObject notification = find(state.list("notifications"), "id", request.text("id"));
        if (notification == null || !member.getString("userId").equals(notification.getString("userId"))) {
            return StubServer.fail(serviceNote("notificationNotFound", request.lang()));
        }
        notification.put("read", "1");
        return StubServer.ok();
    }

    /**
     * usageRecords (endId, "0" for the first page): {recordList}, the member's visits older than
     * endId, newest first.
     */
    private Object usageRecords(StubRequest request) {
        JSONObject member = state.member(request);
        String lang = request.lang();
        long endId = StubState.parseLong(request.text("endId"));
        JSONArray records = new JSONArray();
        for (int i = 0; i < state.list("usageRecords").size(); i++) {
            JSONObject record = state.list("usageRecords").getJSONObject(i);
            if (member.getString("userId").equals(record.getString("userId"))
                    && (endId <= 0 || record.getLongValue("id") < endId)) {
                records.add(record);
            }
        }
        records.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("id"), ((JSONObject) a).getLongValue("id")));
        JSONArray recordList = new JSONArray();
        for (int i = 0; i < records.size() && i < USAGE_PAGE_SIZE; i++) {
            JSONObject record = records.getJSONObject(i);
            JSONObject item = output(request, record, lang);
            item.remove("userId");
            item.remove("product");
            item.remove("airport");
            JSONObject airport = findByIata(record.getString("airport"));
            item.put("airportName", airport == null ? "" : StubState.localize(airport.get("name"), lang));
            JSONObject product = find(state.list("dining".equals(record.getString("type")) ? "dining" : "lounges"), "id",
                    record.getString("product"));
            item.put("restroomName", product == null ? "" : StubState.localize(product.get("name"), lang));
            recordList.add(item);
        }
        JSONObject answer = StubServer.ok();
        answer.put("recordList", recordList);
        return answer;
    }

    // ---------------------------------------------------------------- FAQs, hotline, about, web

    /**
     * URL_FAQ_LIST: {list: [{id, title, context}]}, context being HTML.
     */
    private Object faqList(StubRequest request) {
        JSONObject answer = StubServer.ok();
        answer.put("list", StubState.localize(state.list("faqs"), request.lang()));
        return answer;
    }

    /**
     * URL_FEEDBACK (content, contactMethod): keeps the question; the note thanks the asker.
     */
    private Object askQuestion(StubRequest request) {
        String lang = request.lang();
        String contact = request.text("contactMethod");
        if (request.text("content").isEmpty() || !contact.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return StubServer.fail(serviceNote("questionMissing", lang));
        }
        JSONObject question = new JSONObject(true);
        question.put("content", request.text("content"));
        question.put("contactMethod", contact);
        JSONObject member = state.sessionMember(request);
        question.put("userId", member == null ? "" : member.getString("userId"));
        JSONArray questions = state.getData().getJSONArray("questions");
        if (questions == null) {
            questions = new JSONArray();
            state.getData().put("questions", questions);
        }
        questions.add(question);
        JSONObject answer = StubServer.ok();
        answer.put("note", serviceNote("questionReceived", lang).replace("%s", contact));
        return answer;
    }

    /**
     * URL_HOTLINE: {list: [{title, desc, content, type}]}, type 1 a phone number, 0 an email.
     */
    private Object hotlines(StubRequest request) {
        JSONObject answer = StubServer.ok();
        answer.put("list", StubState.localize(state.list("hotlines"), request.lang()));
        return answer;
    }

    /**
     * URL_REGISTER_INFO (type "regInfo"): {url} of the membership agreement, with a query part.
     */
    private Object regInfo(StubRequest request) {
        JSONObject answer = StubServer.ok();
        answer.put("url", request.baseUrl() + "web/membership-agreement.html?v=1");
        return answer;
    }

    /**
     * WEB_PAGE (id): an action that opens the deal's page ({type "web", url, close}).
     */
    private Object webPage(StubRequest request) {
        String name = "deal-" + request.text("id");
        JSONObject page = state.object("webPages").getJSONObject(name);
        if (page == null) {
            return StubServer.fail(serviceNote("pageNotFound", request.lang()));
        }
        JSONObject action = new JSONObject(true);
        action.put("type", "web");
        action.put("url", request.baseUrl() + "web/" + name + ".html");
        action.put("close", page.getBooleanValue("close"));
        JSONObject answer = StubServer.ok();
        answer.put("action", action);
        return answer;
    }

    /**
     * The pages the answers link to: web/NAME.html (lang from the query, else en_US).
     */
    private Object webFile(StubRequest request) {
        String tail = request.getTail();
        String name = tail.endsWith(".html") ? tail.substring(0, tail.length() - 5) : tail;
        JSONObject page = state.object("webPages").getJSONObject(name);
        if (page == null) {
            return null;
        }
        JSONObject text = StubState.localized(page, request.lang());
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(text.getString("title"))
                + "</title></head><body><h1>" + escape(text.getString("title")) + "</h1><p>" + escape(text.getString("body"))
                + "</p><p><a href=\"closeWin\">OK</a></p></body></html>";
        return new StubServer.FileBody(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    // ---------------------------------------------------------------- helpers

    /**
     * The shared orders, then those of each group's own list of orders (a top-level list whose name
     * ends in "Orders", such as this group's "serviceOrders"), each order number once.
     */
    private java.util.List<JSONObject> allOrders() {
        Map<String, JSONObject> orders = new java.util.LinkedHashMap<>();
        java.util.List<String> names = new java.util.ArrayList<>();
        names.add("orders");
        for (Map.Entry<String, Object> entry : state.getData().entrySet()) {
            if (entry.getKey().endsWith("Orders") && entry.getValue() instanceof JSONArray) {
                names.add(entry.getKey());
            }
        }
        for (String name : names) {
            JSONArray list = state.list(name);
            for (int i = 0; i < list.size(); i++) {
                orders.putIfAbsent(list.getJSONObject(i).getString("orderNo"), list.getJSONObject(i));
            }
        }
        return new java.util.ArrayList<>(orders.values());
    }

    /**
     * What the order is for: its productName in the language, else its title.
     */
    private static String productName(JSONObject order, String lang) {
        Object name = order.containsKey("productName") ? order.get("productName") : order.get("title");
        return name == null ? "" : String.valueOf(StubState.localize(name, lang));
    }

    /**
     * The session member's order of the request's orderNo; another member's or an unknown order is
     * answered with a note.
     */
    private JSONObject memberOrder(StubRequest request) {
        JSONObject member = state.member(request);
        for (JSONObject order : allOrders()) {
            if (request.text("orderNo").equals(order.getString("orderNo"))
                    && member.getString("userId").equals(order.getString("userId"))) {
                return order;
            }
        }
        throw new StubServer.Answer(StubServer.fail(serviceNote("orderNotFound", request.lang())));
    }

    private static boolean isCancellable(JSONObject order) {
        String type = order.getString("orderType");
        String status = order.getString("status");
        return ("3".equals(type) || "4".equals(type)) && ("paid".equals(status) || "unpaid".equals(status));
    }

    private static boolean isFeedbackOpen(JSONObject order) {
        return "completed".equals(order.getString("status")) && !order.containsKey("feedback");
    }

    /**
     * Rows of an order: number, product, airport, dates, the order's own details, the total last.
     */
    private JSONArray orderRows(JSONObject order, String lang) {
        JSONArray rows = new JSONArray();
        rows.add(row(orderLabel("orderNo", lang), order.getString("orderNo")));
        if (order.containsKey("createTime")) {
            rows.add(row(orderLabel("createTime", lang), order.getString("createTime")));
        }
        if (order.containsKey("airport")) {
            JSONObject airport = findByIata(order.getString("airport"));
            rows.add(row(orderLabel("airport", lang),
                    airport == null ? order.getString("airport") : String.valueOf(StubState.localize(airport.get("name"), lang))));
        }
        if (order.containsKey("serviceDate")) {
            rows.add(row(orderLabel("serviceDate", lang), order.getString("serviceDate")));
        }
        JSONObject details = order.getJSONObject("details");
        if (details != null) {
            for (Map.Entry<String, Object> entry : StubState.localized(details, lang).entrySet()) {
                rows.add(row(entry.getKey(), String.valueOf(entry.getValue())));
            }
        }
        if (order.containsKey("amount")) {
            rows.add(row(orderLabel("amount", lang), money(order)));
        }
        return rows;
    }

    private JSONObject statusInfo(JSONObject order) {
        JSONObject info = state.object("orderStatusTexts").getJSONObject(String.valueOf(order.getString("status")));
        if (info == null) {
            info = new JSONObject(true);
            info.put("text", String.valueOf(order.getString("status")));
            info.put("color", "999999");
        }
        return info;
    }

    private String statusText(JSONObject order, String lang) {
        return String.valueOf(StubState.localize(statusInfo(order).get("text"), lang));
    }

    private String orderLabel(String key, String lang) {
        Object label = state.object("orderLabels").get(key);
        return label == null ? key : String.valueOf(StubState.localize(label, lang));
    }

    private String serviceNote(String key, String lang) {
        Object note = state.object("serviceNotes").get(key);
        return note == null ? key : String.valueOf(StubState.localize(note, lang));
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    private static String money(JSONObject order) {
        String currency = order.getString("currency");
        return (currency == null ? "" : currency + " ") + order.getString("amount");
    }

    private static JSONObject row(String label, String value) {
        JSONObject row = new JSONObject(true);
        row.put("label", label);
        row.put("value", value);
        return row;
    }

    private JSONObject findByIata(String iata) {
        return find(state.list("airports"), "iataCode", iata);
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
     * A seed object as sent: texts in the language, "img:NAME" an image URL, "web:NAME" a page URL.
     */
    private static JSONObject output(StubRequest request, JSONObject seed, String lang) {
        JSONObject out = StubState.localized(seed, lang);
        for (Map.Entry<String, Object> entry : out.entrySet()) {
            if (entry.getValue() instanceof String) {
                entry.setValue(image(request, (String) entry.getValue()));
            }
        }
        return out;
    }

    private static String image(StubRequest request, String value) {
        if (value.startsWith("img:")) {
            return request.baseUrl() + "files/img/" + value.substring(4) + ".png";
        }
        if (value.startsWith("web:")) {
            return request.baseUrl() + "web/" + value.substring(4) + ".html";
        }
        return value;
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
