// Server stand-in (a stand-in for the app's backend, which can't be had): the endpoints of the app's
// start-up and main-screen jobs, computed from the request and the state.
package server;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The endpoints, one handler each. Paths follow the app's config.ApiUrls. To add one: a line in
 * {@link #register} and a method that reads the request and answers with
 * {@link StubServer#ok()} plus the fields the app's entity reads, or {@link StubServer#fail}.
 */
final class AppEndpoints {

    /**
     * The fields of the app's AirportEntity.
     */
    private static final String[] AIRPORT_FIELDS = {"id", "code", "iataCode", "name", "initial", "cityId", "cityCode",
            "cityName", "countryid", "countryName", "timeZone", "type", "abroad"};

    /**
     * The fields of the app's UserInfoEntity.
     */
    private static final String[] USER_FIELDS = {"userId", "username", "realname", "firstName", "lastName", "sex",
            "phone", "email", "head", "lounge", "restaurant", "spa", "showMyAccount", "userType", "userTypeText",
            "paymentPubKey", "unReadNum"};

    /**
     * Seed keys that are the stand-in's own and not sent.
     */
    private static final String[] INTERNAL_KEYS = {"airport", "airports", "langIds", "services", "longitude", "latitude",
            "password", "cards", "vouchers", "registGift", "inAppMessages", "vces", "pushToken", "from", "to"};

    private final StubState state;

    private AppEndpoints(StubState state) {
        this.state = state;
    }

    static void register(StubServer server) {
        AppEndpoints api = new AppEndpoints(server.getState());
        // start-up data (jobs 1-5)
        server.on("api/language/list", api::languageList)
                .on("files/language/*", api::languageFile)
                .on("api/airport/list", api::airportList)
                .on("api/limousine/airport/list", r -> api.serviceAirports(r, "limousine"))
                .on("api/meetgreet/airport/list", r -> api.serviceAirports(r, "vvip"))
                .on("api/country/list", api::countryList)
                .on("api/offline-pack/list", api::offlinePackList)
                .on("files/offline/*", api::offlinePackFile)
                .on("files/img/*", api::imageFile)
                // account (jobs 1, 6, 12)
                .on("api/user/login", api::login)
                .on("api/user/info", api::userInfo)
                .on("api/push/token", api::pushToken)
                .on("api/card/default", api::defaultCard)
                // main screen (jobs 8, 21)
                .on("api/boot-up", api::bootUp)
                .on("api/message/launch", api::launchMessage)
                .on("api/airport/locate", api::nearbyAirport)
                .on("api/security/signature", api::signatureCheck)
                .on("api/voucher/summary", api::voucherSummary)
                .on("api/user/register/gift", api::registGift)
                .on("api/message/in-app", api::inAppMessages)
                .on("api/vces/points", api::vcesPoints)
                .on("api/membership/renew/check", api::cardRenewCheck)
                .on("api/home/index", api::homeIndex)
                .on("api/card/logo", api::dragonLogo);
    }

    // ---------------------------------------------------------------- start-up data

    /**
     * LANGUAGE_LIST(_URL): {list: [{id, name, param, version, path}]}, path the pack download.
     */
    private Object languageList(StubRequest request) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < state.list("languages").size(); i++) {
            JSONObject language = state.list("languages").getJSONObject(i);
            JSONObject item = new JSONObject(true);
            item.put("id", language.getString("id"));
            item.put("name", StubState.localize(language.get("name"), request.lang()));
            item.put("param", language.getString("param"));
            item.put("version", language.getString("version"));
            item.put("path", request.baseUrl() + "files/language/" + language.getString("param") + ".json");
            list.add(item);
        }
        JSONObject answer = StubServer.ok();
        answer.put("list", list);
        return answer;
    }

    /**
     * The language pack of the param.
     */
    private Object languageFile(StubRequest request) throws Exception {
        JSONObject language = find(state.list("languages"), "param", stripExtension(request.getTail()));
        return language == null ? null : new StubServer.FileBody(StubFiles.languagePack(state, language), "application/json");
    }

    /**
     * AIRPORT_LIST: every airport, or with pmCode "lounge" / "restaurant" those that have lounges /
     * restaurants.
     */
    private Object airportList(StubRequest request) {
        String pmCode = request.text("pmCode");
        if (!pmCode.isEmpty() && !"lounge".equals(pmCode) && !"restaurant".equals(pmCode)) {
            return StubServer.fail(state.note("unknownProduct", request.lang()));
        }
        return airportsOffering(request, pmCode);
    }

    /**
     * LIMOUSINE_AIRPORT_LIST / VVIP_AIRPORT_LIST: the airports that offer the service.
     */
    private Object serviceAirports(StubRequest request, String service) {
        return airportsOffering(request, service);
    }

    private JSONObject airportsOffering(StubRequest request, String service) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < state.list("airports").size(); i++) {
            JSONObject airport = state.list("airports").getJSONObject(i);
            if (service.isEmpty() || state.offers(airport, service)) {
                list.add(airportOut(airport, request.lang()));
            }
        }
        JSONObject answer = StubServer.ok();
        answer.put("list", list);
        return answer;
    }

    /**
     * COUNTRY_LIST(_URL): {list: [{id, name, firstWord, telabbr}]} in the order of the names, of
     * the area when one is given.
     */
    private Object countryList(StubRequest request) {
        String area = request.text("area");
        String lang = request.lang();
        JSONArray list = new JSONArray();
        for (int i = 0; i < state.list("countries").size(); i++) {
            JSONObject country = state.list("countries").getJSONObject(i);
            if (!area.isEmpty() && !area.equalsIgnoreCase(country.getString("area"))) {
                continue;
            }
            JSONObject item = new JSONObject(true);
            String name = String.valueOf(StubState.localize(country.get("name"), lang));
            item.put("id", country.getIntValue("id"));
            item.put("name", name);
            Object firstWord = country.get("firstWord");
            item.put("firstWord", firstWord != null ? StubState.localize(firstWord, lang)
                    : name.isEmpty() ? "" : name.substring(0, 1).toUpperCase());
            item.put("telabbr", country.getString("telabbr"));
            list.add(item);
        }
        list.sort((a, b) -> {
            JSONObject x = (JSONObject) a;
            JSONObject y = (JSONObject) b;
            int byWord = x.getString("firstWord").compareTo(y.getString("firstWord"));
            return byWord != 0 ? byWord : x.getString("name").compareTo(y.getString("name"));
        });
        JSONObject answer = StubServer.ok();
        answer.put("list", list);
        return answer;
    }

    /**
     * OFFLINE_PACK_LIST_URL: {list: [{param, path, md5Str}]}, one pack per language.
     */
    private Object offlinePackList(StubRequest request) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < state.list("languages").size(); i++) {
            JSONObject language = state.list("languages").getJSONObject(i);
            String param = language.getString("param");
            JSONObject item = new JSONObject(true);
            item.put("param", param);
            item.put("name", StubState.localize(language.get("name"), request.lang()));
            item.put("path", request.baseUrl() + "files/offline/" + param + ".zip");
            byte[] pack = offlinePack(request, param);
            item.put("md5Str", StubState.md5Hex(pack));
            item.put("fileLength", String.format(java.util.Locale.ROOT, "%.2f", pack.length / (1024 * 1024.0)));
            list.add(item);
        }
        JSONObject answer = StubServer.ok();
        answer.put("list", list);
        return answer;
    }

    private Object offlinePackFile(StubRequest request) throws Exception {
        String param = stripExtension(request.getTail());
        if (find(state.list("languages"), "param", param) == null) {
            return null;
        }
        return new StubServer.FileBody(offlinePack(request, param), "application/zip");
    }

    /**
     * The offline pack of a language, as the app's LocalCache reads it once unzipped: per airport
     * product_v2_&lt;id&gt;_&lt;lang&gt;.json (the home index a guest gets), lounge_ and
     * restaurant_&lt;id&gt;_&lt;lang&gt;.json ({list}).
     */
    private byte[] offlinePack(StubRequest request, String lang) throws Exception {
        Map<String, Object> files = new LinkedHashMap<>();
        for (int i = 0; i < state.list("airports").size(); i++) {
            JSONObject airport = state.list("airports").getJSONObject(i);
            long id = state.airportId(airport, lang);
            files.put("product_v2_" + id + "_" + lang + ".json", homeIndexOf(request, airport, lang, null));
            JSONObject lounges = new JSONObject(true);
            lounges.put("list", productItems(request, "lounges", airport, lang));
            files.put("lounge_" + id + "_" + lang + ".json", lounges);
            JSONObject dining = new JSONObject(true);
            dining.put("list", productItems(request, "dining", airport, lang));
            files.put("restaurant_" + id + "_" + lang + ".json", dining);
        }
        return StubFiles.zip(files);
    }

    /**
     * The images the answers link to: files/img/NAME.png?w=WIDTH .
     */
    private Object imageFile(StubRequest request) throws Exception {
        String name = stripExtension(request.getTail());
        if (name.isEmpty()) {
            return null;
        }
        long width = StubState.parseLong(request.text("w"));
        return new StubServer.FileBody(StubFiles.image(name, width > 0 ? (int) width : 300), "image/png");
    }

    // ---------------------------------------------------------------- account

    /**
     * LOGIN (username, password = MD5 hex of the password): {user, supportLangs, goHome}, with a
     * new session.
     */
    private Object login(StubRequest request) {
        String lang = request.lang();
        if (request.text("username").isEmpty() || request.text("password").isEmpty()) {
            return StubServer.fail(state.note("missingCredentials", lang));
        }
        JSONObject member = state.findMember(request.text("username"));
        if (member == null || !state.passwordMatches(member, request.text("password"))) {
            return StubServer.fail(state.note("wrongPassword", lang));
        }
        String sessionId = state.openSession(member);
        JSONObject user = userOut(request, member);
        user.put("sessionId", sessionId);
        JSONObject answer = StubServer.ok();
        answer.put("user", user);
        answer.put("supportLangs", member.getString("supportLangs"));
        answer.put("goHome", false);
        return answer;
    }

    /**
     * USER_INFO_URL: {userInfo} of the session's member.
     */
    private Object userInfo(StubRequest request) {
        JSONObject member = state.member(request);
        JSONObject user = userOut(request, member);
        user.put("sessionId", request.text("sessionId"));
        JSONObject answer = StubServer.ok();
        answer.put("userInfo", user);
        return answer;
    }

    /**
     * PUSH_TOKEN_URL (deviceType, deviceToken, allowPush): keeps the member's token.
     */
    private Object pushToken(StubRequest request) {
        JSONObject member = state.member(request);
        if (request.text("deviceToken").isEmpty()) {
            return StubServer.fail(state.note("missingToken", request.lang()));
        }
        JSONObject token = new JSONObject(true);
        token.put("deviceType", request.text("deviceType"));
        token.put("deviceToken", request.text("deviceToken"));
        token.put("allowPush", request.text("allowPush"));
        member.put("pushToken", token);
        return StubServer.ok();
    }

    /**
     * DEFAULT_CARD: {card} the member's selected card; no card when the member has none.
     */
    private Object defaultCard(StubRequest request) {
        JSONObject member = state.member(request);
        JSONObject answer = StubServer.ok();
        JSONObject card = state.selectedCard(member);
        if (card != null) {
            answer.put("card", output(request, card, request.lang()));
        }
        return answer;
    }

    // ---------------------------------------------------------------- main screen

    /**
     * BOOT_UP_URL: the feature flags of the agent (the selected card's, or "guest") and its
     * products: {airportId: [{lounge: [{id}], restaurant: [{id}], spa: [], citydining: []}]} for
     * the airports the agent covers.
     */
    private Object bootUp(StubRequest request) {
        String lang = request.lang();
        String agentKey = state.agentKey(state.sessionMember(request));
        JSONObject answer = StubServer.ok();
        JSONObject flags = state.agent(agentKey).getJSONObject("flags");
        if (flags != null) {
            answer.putAll(flags);
        }
        JSONObject products = new JSONObject(true);
        for (int i = 0; i < state.list("airports").size(); i++) {
            JSONObject airport = state.list("airports").getJSONObject(i);
            if (!state.agentCovers(agentKey, airport)) {
                continue;
            }
            JSONObject limits = new JSONObject(true);
            limits.put("lounge", ids(state.productsAt("lounges", airport)));
            limits.put("restaurant", ids(state.productsAt("dining", airport)));
            limits.put("spa", new JSONArray());
            limits.put("citydining", new JSONArray());
            JSONArray entry = new JSONArray();
            entry.add(limits);
            products.put(String.valueOf(state.airportId(airport, lang)), entry);
        }
        answer.put("products", products);
        return answer;
    }

    /**
     * LAUNCH_MSG: the first launch message in force today ({id, title, content, okBtn, noShowBtn,
     * type, url}); without one, no content.
     */
    private Object launchMessage(StubRequest request) {
        JSONObject answer = StubServer.ok();
        LocalDate today = LocalDate.now();
        for (int i = 0; i < state.list("launchMessages").size(); i++) {
            JSONObject message = state.list("launchMessages").getJSONObject(i);
            if (inForce(message, today)) {
                answer.putAll(output(request, message, request.lang()));
                break;
            }
        }
        return answer;
    }

    /**
     * AIRPORT (longitude, latitude, optional pmCode): the nearest airport within the seed's
     * "nearbyRadiusKm" (offering pmCode when given), as the airport's own fields.
     */
    private Object nearbyAirport(StubRequest request) {
        String lang = request.lang();
        double lng;
        double lat;
        try {
            lng = Double.parseDouble(request.text("longitude"));
            lat = Double.parseDouble(request.text("latitude"));
        } catch (NumberFormatException e) {
            return StubServer.fail(state.note("badLocation", lang));
        }
        String pmCode = request.text("pmCode");
        JSONObject nearest = null;
        double best = state.getData().getDoubleValue("nearbyRadiusKm");
        for (int i = 0; i < state.list("airports").size(); i++) {
            JSONObject airport = state.list("airports").getJSONObject(i);
            if (!pmCode.isEmpty() && !state.offers(airport, pmCode)) {
                continue;
            }
            double km = distanceKm(lat, lng, airport.getDoubleValue("latitude"), airport.getDoubleValue("longitude"));
            if (km <= best) {
                best = km;
                nearest = airport;
            }
        }
        if (nearest == null) {
            return StubServer.fail(state.note("noAirportNearby", lang));
        }
        JSONObject answer = StubServer.ok();
        answer.putAll(airportOut(nearest, lang));
        return answer;
    }

    /**
     * SIGNATURE_CHECK_URL (hash: SHA-256 of each signing certificate, uppercase hex, joined by
     * ","): state "11" when every certificate is one the seed knows; otherwise a note, which the
     * app shows in its blocking dialog.
     */
    private Object signatureCheck(StubRequest request) {
        String hash = request.text("hash");
        JSONArray known = state.list("signatureHashes");
        boolean valid = !hash.isEmpty();
        for (String certificate : hash.split(",")) {
            boolean found = false;
            for (int i = 0; i < known.size(); i++) {
                found |= known.getString(i).equalsIgnoreCase(certificate.trim());
            }
            valid &= found;
        }
        return valid ? StubServer.ok() : StubServer.fail(state.note("signatureInvalid", request.lang()));
    }

    /**
     * VOUCHER_SUMMARY: {list: [{voucherType, voucherTypeV2, voucherTitle, voucherLogo,
     * voucherRemark, voucherNum, list}]}, the member's valid vouchers grouped by type.
     */
    private Object voucherSummary(StubRequest request) {
        JSONObject member = state.member(request);
        String lang = request.lang();
        LocalDate today = LocalDate.now();
        Map<String, JSONObject> groups = new LinkedHashMap<>();
        JSONArray vouchers = member.getJSONArray("vouchers");
        for (int i = 0; vouchers != null && i < vouchers.size(); i++) {
            JSONObject voucher = vouchers.getJSONObject(i);
            if (!isUsable(voucher, today)) {
                continue;
            }
            String type = voucher.getString("vouchertype");
            JSONObject group = groups.get(type);
            if (group == null) {
                JSONObject typeInfo = state.object("voucherTypes").getJSONObject(type);
                group = new JSONObject(true);
                group.put("voucherType", type);
                group.put("voucherTypeV2", type);
                if (typeInfo != null) {
                    group.putAll(output(request, typeInfo, lang));
                }
                group.put("voucherNum", 0);
                group.put("list", new JSONArray());
                groups.put(type, group);
            }
            group.getJSONArray("list").add(output(request, voucher, lang));
            group.put("voucherNum", group.getIntValue("voucherNum") + 1);
        }
        JSONObject answer = StubServer.ok();
        JSONArray list = new JSONArray();
        list.addAll(groups.values());
        answer.put("list", list);
        return answer;
    }

    /**
     * REGIST_GIFT: {success, data} the member's registration gift voucher, handed out once.
     */
    private Object registGift(StubRequest request) {
        JSONObject member = state.member(request);
        JSONObject answer = StubServer.ok();
        String giftId = member.getString("registGift");
        JSONObject voucher = giftId == null || member.getBooleanValue("registGiftClaimed") ? null
                : find(member.getJSONArray("vouchers"), "id", giftId);
        answer.put("success", voucher != null);
        if (voucher != null) {
            member.put("registGiftClaimed", true);
            answer.put("data", output(request, voucher, request.lang()));
        }
        return answer;
    }

    /**
     * IN_APP_MESSAGES (allowPush): {data: [{content, tripNo, msgType, flag}]}, the member's
     * messages not yet delivered; each is delivered once.
     */
    private Object inAppMessages(StubRequest request) {
        JSONObject member = state.member(request);
        JSONArray data = new JSONArray();
        JSONArray messages = member.getJSONArray("inAppMessages");
        for (int i = 0; messages != null && i < messages.size(); i++) {
            JSONObject message = messages.getJSONObject(i);
            if (!message.getBooleanValue("delivered")) {
                message.put("delivered", true);
                JSONObject item = output(request, message, request.lang());
                item.remove("delivered");
                data.add(item);
            }
        }
        JSONObject answer = StubServer.ok();
        answer.put("data", data);
        return answer;
    }

    /**
     * VCES_AVAILABLE_POINTS (GET): {hasAvailablePoint, rewardsHeadDesc, rewardsBodyDesc}; 1 while
     * the member has free redemptions left, "%d" in the texts being their number.
     */
    private Object vcesPoints(StubRequest request) {
        JSONObject member = state.member(request);
        JSONObject vces = member.getJSONObject("vces");
        int free = vces == null ? 0 : vces.getIntValue("freeRedemptions");
        JSONObject answer = StubServer.ok();
        answer.put("hasAvailablePoint", free > 0 ? 1 : 0);
        if (free > 0) {
            String lang = request.lang();
            answer.put("rewardsHeadDesc", state.note("vcesHead", lang).replace("%d", String.valueOf(free)));
            answer.put("rewardsBodyDesc", state.note("vcesBody", lang).replace("%d", String.valueOf(free)));
        }
        return answer;
    }

    /**
     * CARD_RENEW_CHECK_URL: {data: {canRenew, remindNotes}}; renewable when the selected card may
     * be renewed and ends within the seed's "renewWindowDays".
     */
    private Object cardRenewCheck(StubRequest request) {
        JSONObject member = state.member(request);
        JSONObject card = state.selectedCard(member);
        JSONObject data = new JSONObject(true);
        boolean canRenew = false;
        if (card != null && card.getBooleanValue("canRenew")) {
            LocalDate end = date(card.getString("validDate"));
            long days = end == null ? Long.MAX_VALUE : ChronoUnit.DAYS.between(LocalDate.now(), end);
            canRenew = days >= 0 && days <= state.getData().getIntValue("renewWindowDays");
            if (canRenew) {
                data.put("remindNotes", state.note("renewRemind", request.lang())
                        .replace("%s", card.getString("validDate")).replace("%d", String.valueOf(days)));
            }
        }
        data.put("canRenew", canRenew);
        JSONObject answer = StubServer.ok();
        answer.put("data", data);
        return answer;
    }

    /**
     * HOME_INDEX (airportId): the home feed of the airport for the session's agent.
     */
    private Object homeIndex(StubRequest request) {
        String lang = request.lang();
        JSONObject airport = state.findAirport(request.text("airportId"), lang);
        if (airport == null) {
            return StubServer.fail(state.note("unknownAirport", lang));
        }
        JSONObject member = state.sessionMember(request);
        JSONObject answer = StubServer.ok();
        answer.putAll(homeIndexOf(request, airport, lang, member));
        answer.put("currentTime", System.currentTimeMillis());
        return answer;
    }

    /**
     * {list: [deals (type "0"), lounges ("1"), dining ("2")], frameList (four), limousine,
     * meetGreet}; lounges and dining only when the agent covers the airport.
     */
    private JSONObject homeIndexOf(StubRequest request, JSONObject airport, String lang, JSONObject member) {
        boolean covered = state.agentCovers(state.agentKey(member), airport);
        JSONObject home = new JSONObject(true);
        JSONArray sections = new JSONArray();
        JSONArray deals = new JSONArray();
        for (int i = 0; i < state.list("deals").size(); i++) {
            JSONObject deal = state.list("deals").getJSONObject(i);
            JSONArray at = deal.getJSONArray("airports");
            if (at == null || at.contains(airport.getString("iataCode"))) {
                deals.add(output(request, deal, lang));
            }
        }
        sections.add(section("0", state.note("sectionDeals", lang), deals));
        sections.add(section("1", state.note("sectionLounges", lang),
                covered ? productItems(request, "lounges", airport, lang) : new JSONArray()));
        sections.add(section("2", state.note("sectionDining", lang),
                covered ? productItems(request, "dining", airport, lang) : new JSONArray()));
        home.put("list", sections);
        home.put("frameList", StubState.localize(state.list("frames"), lang));
        JSONObject services = state.object("services");
        if (state.offers(airport, "limousine") && services.containsKey("limousine")) {
            home.put("limousine", output(request, services.getJSONObject("limousine"), lang));
        }
        if (state.offers(airport, "vvip") && services.containsKey("meetGreet")) {
            home.put("meetGreet", output(request, services.getJSONObject("meetGreet"), lang));
        }
        return home;
    }

    /**
     * DRAGON_LOGO (screenWidth): the logos of the session's agent, sized for the screen.
     */
    private Object dragonLogo(StubRequest request) {
        JSONObject member = state.member(request);
        String agentKey = state.agentKey(member);
        long width = StubState.parseLong(request.text("screenWidth"));
        String w = String.valueOf(width > 0 ? width : 1080);
        JSONObject answer = StubServer.ok();
        JSONObject logos = state.agent(agentKey).getJSONObject("logos");
        for (String key : logos == null ? new java.util.HashSet<String>() : logos.keySet()) {
            answer.put(key, request.baseUrl() + "files/img/" + logos.getString(key) + ".png?w=" + w);
        }
        answer.put("userIdentity", agentKey);
        return answer;
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject userOut(StubRequest request, JSONObject member) {
        JSONObject localized = output(request, member, request.lang());
        JSONObject user = new JSONObject(true);
        for (String field : USER_FIELDS) {
            if (localized.containsKey(field)) {
                user.put(field, localized.get(field));
            }
        }
        return user;
    }

    private JSONObject airportOut(JSONObject airport, String lang) {
        JSONObject localized = StubState.localized(airport, lang);
        JSONObject out = new JSONObject(true);
        for (String field : AIRPORT_FIELDS) {
            if (localized.containsKey(field)) {
                out.put(field, localized.get(field));
            }
        }
        out.put("id", state.airportId(airport, lang));
        return out;
    }

    /**
     * The lounges or dining of the airport as the home feed's items.
     */
    private JSONArray productItems(StubRequest request, String kind, JSONObject airport, String lang) {
        JSONArray items = new JSONArray();
        JSONArray products = state.productsAt(kind, airport);
        for (int i = 0; i < products.size(); i++) {
            JSONObject item = output(request, products.getJSONObject(i), lang);
            item.put("type", "lounges".equals(kind) ? "1" : "2");
            item.put("airportId", String.valueOf(state.airportId(airport, lang)));
            item.put("language", lang);
            items.add(item);
        }
        return items;
    }

    private static JSONObject section(String type, String title, JSONArray items) {
        JSONObject section = new JSONObject(true);
        section.put("type", type);
        section.put("title", title);
        section.put("innerArray", items);
        return section;
    }

    /**
     * A seed object as sent: texts in the language, "img:NAME" turned into an image URL, the
     * stand-in's own keys left out.
     */
    private static JSONObject output(StubRequest request, JSONObject seed, String lang) {
        JSONObject out = StubState.localized(seed, lang);
        for (String key : INTERNAL_KEYS) {
            out.remove(key);
        }
        resolveImages(out, request.baseUrl());
        return out;
    }

    private static void resolveImages(JSONObject object, String base) {
        for (Map.Entry<String, Object> entry : object.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String && ((String) value).startsWith("img:")) {
                entry.setValue(base + "files/img/" + ((String) value).substring(4) + ".png");
            } else if (value instanceof JSONObject) {
                resolveImages((JSONObject) value, base);
            } else if (value instanceof JSONArray) {
                for (Object item : (JSONArray) value) {
                    if (item instanceof JSONObject) {
                        resolveImages((JSONObject) item, base);
                    }
                }
            }
        }
    }

    private static JSONArray ids(JSONArray products) {
        JSONArray ids = new JSONArray();
        for (int i = 0; i < products.size(); i++) {
            JSONObject id = new JSONObject(true);
            id.put("id", products.getJSONObject(i).getString("id"));
            ids.add(id);
        }
        return ids;
    }

    private static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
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

    private static boolean inForce(JSONObject item, LocalDate today) {
        LocalDate from = date(item.getString("from"));
        LocalDate to = date(item.getString("to"));
        return (from == null || !today.isBefore(from)) && (to == null || !today.isAfter(to));
    }

    private static boolean isUsable(JSONObject voucher, LocalDate today) {
        LocalDate expiry = date(voucher.getString("expirydate"));
        return "valid".equals(voucher.getString("status")) && (expiry == null || !today.isAfter(expiry));
    }

    private static LocalDate date(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
