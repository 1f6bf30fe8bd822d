// Server stand-in (a stand-in for the app's backend, which can't be had): the endpoints of the
// flight, flight-delay and review jobs 35-40, computed from the request and the state.
package server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The endpoints of the flight, flight-delay and review jobs 35-40. To add one: a line in {@link #register} and a
 * method that reads the request and answers from the state, as {@link AppEndpoints} does.
 * <p>
 * Flights come from the seed's daily "flightSchedules". A trip ("trips") has a departure leg and
 * maybe a return leg; a seeded leg names a flight and a day relative to today and is filled in
 * the first time it is read. Flight-delay registrations live in "delayRegistrations", reviews
 * (with their photos, likes, replies and reports) in "shares".
 */
final class FlightEndpoints {

    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter SHORT_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /**
     * The leg fields kept for a trip: the FLIGHT_ADD params.
     */
    private static final String[] LEG_FIELDS = {"flightNo", "type", "fromIataCode", "fromAirportName", "fromCityName",
            "toIataCode", "toAirportName", "toCityName", "planDepartTimeStr", "planArriveTimeStr", "hTerminal", "terminal",
            "fromGate", "toGate", "flightState", "flightCompany", "readyDepartTimeStr", "readyArriveTimeStr",
            "departTimeStr", "arriveTimeStr", "flightDate"};

    /**
     * A flight-delay registration must come this many hours before departure.
     */
    private static final int DELAY_MIN_HOURS = 6;

    private final StubState state;
    /**
     * Numbers the trips and registrations made here.
     */
    private final AtomicInteger serial = new AtomicInteger();

    private FlightEndpoints(StubState state) {
        this.state = state;
    }

    static void register(StubServer server) {
        FlightEndpoints api = new FlightEndpoints(server.getState());
        // my trips and adding a trip (jobs 35, 36)
        server.on("api/flight/trips", api::trips)
                .on("api/flight/trip/detail", api::tripDetail)
                .on("api/flight/trip/remove", api::tripRemove)
                .on("api/flight/recommend/index", api::recommendIndex)
                .on("api/flight/search", api::flightSearch)
                .on("api/flight/add", api::flightAdd)
                .on("api/flight/history", api::flightHistory)
                // flight-delay cover (job 37)
                .on("api/flight-delay/info", api::delayInfo)
                .on("api/flight-delay/register/check", api::delayRegisterCheck)
                .on("api/flight-delay/check", api::delayCheck)
                .on("api/flight-delay/register", api::delayRegister)
                .on("api/flight-delay/registered/list", api::delayRegisteredList)
                .on("api/flight-delay/registered/cancel", api::delayRegisteredCancel)
                // reviews and photos (jobs 38-40)
                .on("api/share/nearby", api::nearbyShare)
                .on("api/share/submit", api::submitReview)
                .on("api/share/photos", api::photoList)
                .on("api/share/like", api::toggleLike)
                .on("api/share/like/state", api::likeState)
                .on("api/share/report", api::reportPhoto)
                .on("api/share/detail", api::shareDetail)
                .on("api/share/likes", api::shareLikes)
                .on("api/share/replies", api::shareReplies)
                .on("api/share/reply", api::submitReply);
    }

    // ---------------------------------------------------------------- trips (jobs 35, 36)

    /**
     * FLIGHT_TRIPS: {tripNum, tripNumTip, list} the member's trips that have not ended, soonest
     * first, one row per trip (its departure leg).
     */
    private Object trips(StubRequest request) {
        JSONObject member = state.member(request);
        String lang = request.lang();
        JSONArray list = new JSONArray();
        for (JSONObject trip : tripsOf(member, lang)) {
            if (!hasEnded(trip)) {
                JSONObject row = tripOut(trip.getJSONObject("depart"), trip.getString("tripNo"));
                list.add(row);
            }
        }
        list.sort((a, b) -> ((JSONObject) a).getString("fromDateYear").compareTo(((JSONObject) b).getString("fromDateYear")));
        JSONObject answer = StubServer.ok();
        JSONObject rules = state.object("tripRules");
        answer.put("tripNum", rules.getIntValue("tripNum"));
        answer.put("tripNumTip", StubState.localize(rules.get("tripNumTip"), lang));
        answer.put("list", list);
        return answer;
    }

    /**
     * TRIP_DETAIL (tripNo): {departList, returnList} of one of the member's trips.
     */
    private Object tripDetail(StubRequest request) {
        JSONObject trip = ownTrip(request);
        JSONArray departList = new JSONArray();
        departList.add(tripOut(trip.getJSONObject("depart"), trip.getString("tripNo")));
        JSONArray returnList = new JSONArray();
        if (trip.getJSONObject("return") != null) {
            returnList.add(tripOut(trip.getJSONObject("return"), trip.getString("tripNo")));
        }
        JSONObject answer = StubServer.ok();
        answer.put("departList", departList);
        answer.put("returnList", returnList);
        return answer;
    }

    /**
     * TRIP_REMOVE (tripNo): removes one of the member's trips.
     */
    private Object tripRemove(StubRequest request) {
        JSONObject trip = ownTrip(request);
        state.list("trips").remove(trip);
        return StubServer.ok();
    }

    /**
     * FLIGHT_RECOMMEND_INDEX (iataCode, terminal): the airport, its lounges and dining (those of
     * the terminal when one is given) and the limousine / meet &amp; greet services it offers.
     */
    private Object recommendIndex(StubRequest request) {
        String lang = request.lang();
        JSONObject airport = airportByIata(request.text("iataCode"));
        if (airport == null) {
            return StubServer.fail(state.note("unknownAirport", lang));
        }
        JSONObject local = StubState.localized(airport, lang);
        JSONObject answer = StubServer.ok();
        answer.put("type", airport.getIntValue("type"));
        answer.put("airportId", String.valueOf(state.airportId(airport, lang)));
        answer.put("airportName", local.getString("name"));
        answer.put("airportCode", airport.getString("code"));
        answer.put("iataCode", airport.getString("iataCode"));
        answer.put("cityId", airport.getIntValue("cityId"));
        answer.put("cityCode", airport.getString("cityCode"));
        answer.put("cityName", local.getString("cityName"));
        answer.put("countryName", local.getString("countryName"));
        String terminal = request.text("terminal");
        answer.put("loungeList", productsOut(request, "lounges", airport, terminal, "1"));
        answer.put("diningList", productsOut(request, "dining", airport, terminal, "2"));
        JSONObject services = state.object("services");
        if (state.offers(airport, "limousine") && services.containsKey("limousine")) {
            answer.put("limousine", serviceOut(services.getJSONObject("limousine"), lang));
        }
        if (state.offers(airport, "vvip") && services.containsKey("meetGreet")) {
            answer.put("vvip", serviceOut(services.getJSONObject("meetGreet"), lang));
        }
        return answer;
    }

    /**
     * FLIGHT_SEARCH (flighNo, or depCode and arrCode; depDate): {list: {State, Data}} the
     * scheduled flights of that day, as the flight data service answers.
     */
    private Object flightSearch(StubRequest request) {
        String lang = request.lang();
        LocalDate date = parseDate(request.text("depDate"));
        if (date == null) {
            return StubServer.fail(flightNote("missingDate", lang));
        }
        String flightNo = normalizeFlightNo(request.text("flighNo"));
        String depCode = request.text("depCode").toUpperCase(Locale.ROOT);
        String arrCode = request.text("arrCode").toUpperCase(Locale.ROOT);
        if (flightNo.isEmpty() && (depCode.isEmpty() || arrCode.isEmpty())) {
            return StubServer.fail(flightNote("missingFlight", lang));
        }
        JSONArray data = new JSONArray();
        for (int i = 0; i < state.list("flightSchedules").size(); i++) {
            JSONObject schedule = state.list("flightSchedules").getJSONObject(i);
            boolean matches = flightNo.isEmpty()
                    ? depCode.equals(schedule.getString("from")) && arrCode.equals(schedule.getString("to"))
                    : flightNo.equals(schedule.getString("flightNo"));
            if (matches) {
                data.add(flightInfo(schedule, date, lang));
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("State", data.isEmpty() ? 0 : 1);
        result.put("Info", data.isEmpty() ? flightNote("unknownFlight", lang) : "");
        result.put("Data", data);
        JSONObject answer = StubServer.ok();
        answer.put("list", result);
        return answer;
    }

    /**
     * FLIGHT_ADD (the flight's fields, type "1" departure or "2" return with tripNo): a departure
     * starts a new trip (up to tripNum trips), a return completes the trip. Answers data
     * {tripNo, fromAirportName, fromIataCode}.
     */
    private Object flightAdd(StubRequest request) {
        JSONObject member = state.member(request);
        String lang = request.lang();
        JSONObject leg = new JSONObject(true);
        for (String field : LEG_FIELDS) {
            leg.put(field, request.text(field));
        }
        JSONObject schedule = schedule(leg.getString("flightNo"));
        if (schedule == null || parseDate(leg.getString("flightDate")) == null
                || parseDateTime(leg.getString("planDepartTimeStr")) == null) {
            return StubServer.fail(flightNote("unknownFlight", lang));
        }
        JSONObject trip;
        if ("2".equals(leg.getString("type"))) {
            trip = findTrip(member, request.text("tripNo"), lang);
            if (trip == null) {
                return StubServer.fail(flightNote("tripNotFound", lang));
            }
            if (trip.getJSONObject("return") != null) {
                return StubServer.fail(flightNote("returnExists", lang));
            }
            LocalDateTime landed = parseDateTime(trip.getJSONObject("depart").getString("planArriveTimeStr"));
            if (landed != null && !parseDateTime(leg.getString("planDepartTimeStr")).isAfter(landed)) {
                return StubServer.fail(flightNote("returnBeforeDepart", lang));
            }
            trip.put("return", leg);
        } else {
            int open = 0;
            for (JSONObject existing : tripsOf(member, lang)) {
                open += hasEnded(existing) ? 0 : 1;
            }
            JSONObject rules = state.object("tripRules");
            if (open >= rules.getIntValue("tripNum")) {
                return StubServer.fail(String.valueOf(StubState.localize(rules.get("tripNumTip"), lang)));
            }
            leg.put("type", "1");
            trip = new JSONObject(true);
            trip.put("tripNo", "T" + (2000 + serial.incrementAndGet()));
            trip.put("userId", member.getString("userId"));
            trip.put("depart", leg);
            trip.put("return", null);
            state.list("trips").add(trip);
        }
        JSONObject depart = trip.getJSONObject("depart");
        JSONObject data = new JSONObject(true);
        data.put("tripNo", trip.getString("tripNo"));
        data.put("fromAirportName", depart.getString("fromAirportName"));
        data.put("fromIataCode", depart.getString("fromIataCode"));
        JSONObject answer = StubServer.ok();
        answer.put("data", data);
        return answer;
    }

    /**
     * FLIGHT_HISTORY: {list: [{title: destination, subList: legs}]} the member's ended trips,
     * latest first, each with its departure leg and its return leg if it has one.
     */
    private Object flightHistory(StubRequest request) {
        JSONObject member = state.member(request);
        java.util.List<JSONObject> ended = new java.util.ArrayList<>();
        for (JSONObject trip : tripsOf(member, request.lang())) {
            if (hasEnded(trip)) {
                ended.add(trip);
            }
        }
        ended.sort((a, b) -> b.getJSONObject("depart").getString("planDepartTimeStr")
                .compareTo(a.getJSONObject("depart").getString("planDepartTimeStr")));
        JSONArray list = new JSONArray();
        for (JSONObject trip : ended) {
            JSONArray subList = new JSONArray();
            for (String key : new String[]{"depart", "return"}) {
                if (trip.getJSONObject(key) != null) {
                    JSONObject row = tripOut(trip.getJSONObject(key), "");
                    JSONObject flight = new JSONObject(true);
                    for (String field : new String[]{"type", "fromTime", "toTime", "fromDate", "toDate", "flightCompany",
                            "flightNo", "fromCityName", "toCityName"}) {
                        flight.put(field, row.get(field));
                    }
                    subList.add(flight);
                }
            }
            JSONObject history = new JSONObject(true);
            history.put("title", trip.getJSONObject("depart").getString("toCityName"));
            history.put("subList", subList);
            list.add(history);
        }
        JSONObject answer = StubServer.ok();
        answer.put("list", list);
        return answer;
    }

    // ---------------------------------------------------------------- flight-delay cover (job 37)

    /**
     * FLIGHT_DELAY_INFO: data {texts, steps, tip (registered count), cancel, register}; invalidTip
     * when the member can't register (no card).
     */
    private Object delayInfo(StubRequest request) {
        JSONObject member = state.member(request);
        String lang = request.lang();
        JSONObject delay = state.object("flightDelay");
        int count = registrationsOf(member).size();
        JSONObject data = new JSONObject(true);
        for (String text : new String[]{"title", "subTitle", "desc", "note"}) {
            data.put(text, StubState.localize(delay.get(text), lang));
        }
        data.put("photo", image(request, delay.getString("photo")));
        data.put("agreement", delay.getString("agreement"));
        data.put("faq", delay.getString("faq"));
        data.put("tip", count == 0 ? "" : String.format(String.valueOf(StubState.localize(delay.get("registeredTip"), lang)), count));
        data.put("cancel", count > 0);
        data.put("register", registerRefusal(member, lang) == null);
        JSONArray steps = new JSONArray();
        for (int i = 0; i < delay.getJSONArray("steps").size(); i++) {
            steps.add(StubState.localized(delay.getJSONArray("steps").getJSONObject(i), lang));
        }
        data.put("list", steps);
        JSONObject answer = StubServer.ok();
        answer.put("data", data);
        answer.put("invalidTip", state.selectedCard(member) == null ? flightNote("delayNeedsCard", lang) : "");
        return answer;
    }

    /**
     * FLIGHT_DELAY_REGISTER_CHECK: invalidTip when the member may not register another flight
     * (no card, or the most registrations held).
     */
    private Object delayRegisterCheck(StubRequest request) {
        JSONObject member = state.member(request);
        String refusal = registerRefusal(member, request.lang());
        JSONObject answer = StubServer.ok();
        answer.put("invalidTip", refusal == null ? "" : refusal);
        return answer;
    }

    /**
     * FLIGHT_DELAY_CHECK (planDepartTimeStr, flightNo, fromIataCode, toIataCode): invalidTip when
     * the flight can't be registered (unknown, leaves within 6 hours, already registered),
     * otherwise the member's contact details to prefill.
     */
    private Object delayCheck(StubRequest request) {
        JSONObject member = state.member(request);
        String lang = request.lang();
        String refusal = flightRefusal(member, request, lang);
        JSONObject answer = StubServer.ok();
        if (refusal != null) {
            answer.put("invalidTip", refusal);
            return answer;
        }
        answer.put("firstName", member.getString("firstName"));
        answer.put("lastName", member.getString("lastName"));
        answer.put("email", member.getString("email"));
        answer.put("mobile", member.getString("phone"));
        answer.put("invalidTip", "");
        return answer;
    }

    /**
     * FLIGHT_DELAY_REGISTER (the flight's fields, firstName, lastName, email, countryCode,
     * mobile): records the registration; title, subTitle, content for the success screen.
     */
    private Object delayRegister(StubRequest request) {
        JSONObject member = state.member(request);
        String lang = request.lang();
        String refusal = registerRefusal(member, lang);
        if (refusal == null) {
            refusal = flightRefusal(member, request, lang);
        }
        if (refusal != null) {
            return StubServer.fail(refusal);
        }
        for (String field : new String[]{"firstName", "email", "countryCode", "mobile"}) {
            if (request.text(field).isEmpty()) {
                return StubServer.fail(flightNote("delayMissingDetails", lang));
            }
        }
        JSONObject registration = new JSONObject(true);
        registration.put("id", String.valueOf(9000 + serial.incrementAndGet()));
        registration.put("userId", member.getString("userId"));
        for (String field : new String[]{"flightNo", "flightDate", "planDepartTimeStr", "fromIataCode", "toIataCode",
                "fromCityName", "toCityName", "firstName", "lastName", "email", "countryCode", "mobile"}) {
            registration.put(field, request.text(field));
        }
        state.list("delayRegistrations").add(registration);
        JSONObject delay = state.object("flightDelay");
        JSONObject answer = StubServer.ok();
        answer.put("title", StubState.localize(delay.get("successTitle"), lang));
        answer.put("subTitle", String.format(String.valueOf(StubState.localize(delay.get("successSubTitle"), lang)),
                request.text("flightNo"), request.text("flightDate")));
        answer.put("content", String.format(String.valueOf(StubState.localize(delay.get("successContent"), lang)),
                request.text("email")));
        return answer;
    }

    /**
     * FLIGHT_DELAY_REGISTERED_LIST: {list: [{id, info: [{title, value}]}]} the member's
     * registrations.
     */
    private Object delayRegisteredList(StubRequest request) {
        JSONObject member = state.member(request);
        String lang = request.lang();
        JSONObject labels = state.object("flightDelay").getJSONObject("labels");
        JSONArray list = new JSONArray();
        for (JSONObject registration : registrationsOf(member)) {
            JSONArray info = new JSONArray();
            info.add(pair(labels, "flight", registration.getString("flightNo"), lang));
            info.add(pair(labels, "date", registration.getString("flightDate"), lang));
            info.add(pair(labels, "route", registration.getString("fromCityName") + " - " + registration.getString("toCityName"), lang));
            info.add(pair(labels, "name", registration.getString("firstName") + " " + registration.getString("lastName"), lang));
            JSONObject item = new JSONObject(true);
            item.put("id", registration.getString("id"));
            item.put("info", info);
            list.add(item);
        }
        JSONObject answer = StubServer.ok();
        answer.put("list", list);
        return answer;
    }

    /**
     * FLIGHT_DELAY_REGISTERED_CANCEL (id): {type "11", tip} when the registration was the
     * member's and its flight has not left yet (it is removed), otherwise {type "0", tip}.
     */
    private Object delayRegisteredCancel(StubRequest request) {
        JSONObject member = state.member(request);
        String lang = request.lang();
        JSONObject found = null;
        for (JSONObject registration : registrationsOf(member)) {
            if (registration.getString("id").equals(request.text("id"))) {
                found = registration;
            }
        }
        JSONObject answer = StubServer.ok();
        LocalDateTime departs = found == null ? null : parseDateTime(found.getString("planDepartTimeStr"));
        if (found == null || (departs != null && !departs.isAfter(LocalDateTime.now()))) {
            answer.put("type", "0");
            answer.put("tip", flightNote("delayCannotCancel", lang));
            return answer;
        }
        state.list("delayRegistrations").remove(found);
        answer.put("type", "11");
        answer.put("tip", String.format(flightNote("delayCancelled", lang), found.getString("flightNo")));
        return answer;
    }

    // ---------------------------------------------------------------- reviews and photos (jobs 38-40)

    /**
     * NEARBY_SHARE (code, codeType): the place's reviews (nearbyShare, newest first), the first
     * photos (nearbyShareImg with picContent), the average score (shareNum) and the count (num).
     */
    private Object nearbyShare(StubRequest request) {
        JSONObject viewer = state.sessionMember(request);
        JSONArray shares = sharesOf(request.text("code"), request.text("codeType"));
        JSONArray reviews = new JSONArray();
        int total = 0;
        for (int i = 0; i < shares.size(); i++) {
            JSONObject share = shares.getJSONObject(i);
            JSONObject item = shareOut(request, share);
            item.put("id", share.getIntValue("id"));
            item.put("favour", share.getJSONArray("likedBy").size());
            item.put("isLike", viewer != null && share.getJSONArray("likedBy").contains(viewer.getString("userId")));
            reviews.add(item);
            total += share.getIntValue("score");
        }
        JSONArray photos = photosOf(shares, request);
        int strip = state.object("shareRules").getIntValue("stripPhotos");
        JSONObject answer = StubServer.ok();
        answer.put("nearbyShare", reviews);
        answer.put("nearbyShareImg", new JSONArray(photos.subList(0, Math.min(strip, photos.size()))));
        answer.put("picContent", picContent(request, shares));
        JSONArray shareNum = new JSONArray();
        JSONObject stars = new JSONObject(true);
        stars.put("starNum", shares.isEmpty() ? 0 : Math.round((float) total / shares.size()));
        shareNum.add(stars);
        answer.put("shareNum", shareNum);
        answer.put("num", shares.size());
        return answer;
    }

    /**
     * SUBMIT_REVIEW (multipart userName, contextStr, code, codeType, score, image files): adds the
     * member's review of a lounge or restaurant, with the photos sent.
     */
    private Object submitReview(StubRequest request) {
        JSONObject member = state.member(request);
        String lang = request.lang();
        String content = request.text("contextStr");
        int score = (int) StubState.parseLong(request.text("score"));
        if (content.isEmpty()) {
            return StubServer.fail(flightNote("reviewEmpty", lang));
        }
        if (score < 1 || score > 5) {
            return StubServer.fail(flightNote("reviewBadScore", lang));
        }
        if (place(request.text("code"), request.text("codeType")) == null) {
            return StubServer.fail(flightNote("reviewUnknownPlace", lang));
        }
        JSONObject share = new JSONObject(true);
        int id = nextId("id", null) + 1;
        share.put("id", id);
        share.put("code", request.text("code"));
        share.put("codeType", request.text("codeType"));
        share.put("userId", member.getString("userId"));
        share.put("time", LocalDateTime.now().format(SHORT_TIME));
        share.put("score", score);
        share.put("content", content);
        JSONArray pics = new JSONArray();
        for (Map.Entry<String, byte[]> file : request.getFiles().entrySet()) {
            if (file.getValue().length > 0) {
                int picId = nextId(null, "picId") + 1 + pics.size();
                JSONObject pic = new JSONObject(true);
                pic.put("picId", picId);
                pic.put("pic", "img:share_" + picId + "_thumb");
                pic.put("bigPic", "img:share_" + picId);
                pics.add(pic);
            }
        }
        share.put("pics", pics);
        share.put("likedBy", new JSONArray());
        share.put("replies", new JSONArray());
        share.put("reports", new JSONArray());
        state.list("shares").add(0, share);
        JSONObject answer = StubServer.ok();
        answer.put("note", flightNote("reviewPosted", lang));
        return answer;
    }

    /**
     * PHOTO_LIST (code, page, codeType): listImg one page of the place's photos, list the texts of
     * their reviews by share id, totalPage.
     */
    private Object photoList(StubRequest request) {
        JSONArray shares = sharesOf(request.text("code"), request.text("codeType"));
        JSONArray photos = photosOf(shares, request);
        int size = state.object("shareRules").getIntValue("photoPageSize");
        int page = (int) Math.max(1, StubState.parseLong(request.text("page")));
        int from = Math.min(photos.size(), (page - 1) * size);
        JSONObject answer = StubServer.ok();
        answer.put("listImg", new JSONArray(photos.subList(from, Math.min(photos.size(), from + size))));
        answer.put("list", picContent(request, shares));
        answer.put("totalPage", (photos.size() + size - 1) / size);
        return answer;
    }

    /**
     * SHARE_LIKE / SHARING_LIKE / TOGGLE_LIKE (id): likes the review, or takes the like back;
     * {number, isLike} after the change.
     */
    private Object toggleLike(StubRequest request) {
        JSONObject member = state.member(request);
        JSONObject share = share(request, "id");
        JSONArray likedBy = share.getJSONArray("likedBy");
        String userId = member.getString("userId");
        boolean liked = !likedBy.remove(userId);
        if (liked) {
            likedBy.add(userId);
        }
        JSONObject answer = StubServer.ok();
        answer.put("number", likedBy.size());
        answer.put("isLike", liked);
        return answer;
    }

    /**
     * SHARE_LIKE_STATE / SHARE_LIKE_STATUS (id): {isLike} whether the member likes the review.
     */
    private Object likeState(StubRequest request) {
        JSONObject member = state.member(request);
        JSONObject share = share(request, "id");
        JSONObject answer = StubServer.ok();
        answer.put("isLike", share.getJSONArray("likedBy").contains(member.getString("userId")));
        answer.put("number", share.getJSONArray("likedBy").size());
        return answer;
    }

    /**
     * REPORT_PHOTO (picId, contextStr): records the member's report of a photo.
     */
    private Object reportPhoto(StubRequest request) {
        JSONObject member = state.member(request);
        String lang = request.lang();
        if (request.text("contextStr").isEmpty()) {
            return StubServer.fail(flightNote("reviewEmpty", lang));
        }
        for (int i = 0; i < state.list("shares").size(); i++) {
            JSONObject share = state.list("shares").getJSONObject(i);
            for (int j = 0; j < share.getJSONArray("pics").size(); j++) {
                if (share.getJSONArray("pics").getJSONObject(j).getString("picId").equals(request.text("picId"))) {
                    JSONObject report = new JSONObject(true);
                    report.put("picId", request.text("picId"));
                    report.put("userId", member.getString("userId"));
                    report.put("content", request.text("contextStr"));
                    share.getJSONArray("reports").add(report);
                    JSONObject answer = StubServer.ok();
                    answer.put("note", flightNote("photoReported", lang));
                    return answer;
                }
            }
        }
        return StubServer.fail(flightNote("photoNotFound", lang));
    }

    /**
     * SHARE_DETAIL (shareId): {share: {head, username, content, time, likes, reply, shareProduct,
     * picList}}.
     */
    private Object shareDetail(StubRequest request) {
        JSONObject share = share(request, "shareId");
        JSONObject out = shareOut(request, share);
        out.put("likes", share.getJSONArray("likedBy").size());
        JSONObject answer = StubServer.ok();
        answer.put("share", out);
        return answer;
    }

    /**
     * SHARE_LIKES (shareId): {list: [{userId, username, headImg}]} who likes the review.
     */
    private Object shareLikes(StubRequest request) {
        JSONObject share = share(request, "shareId");
        JSONArray list = new JSONArray();
        for (Object userId : share.getJSONArray("likedBy")) {
            JSONObject author = memberById(String.valueOf(userId));
            JSONObject like = new JSONObject(true);
            like.put("userId", userId);
            like.put("username", author == null ? "" : author.getString("realname"));
            like.put("headImg", author == null ? "" : image(request, author.getString("head")));
            list.add(like);
        }
        JSONObject answer = StubServer.ok();
        answer.put("list", list);
        return answer;
    }

    /**
     * SHARE_REPLIES (shareId, page): {list} one page of the replies, oldest first; an empty page
     * past the end.
     */
    private Object shareReplies(StubRequest request) {
        JSONObject share = share(request, "shareId");
        JSONArray replies = share.getJSONArray("replies");
        int size = state.object("shareRules").getIntValue("replyPageSize");
        int page = (int) Math.max(1, StubState.parseLong(request.text("page")));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(replies.size(), page * size); i++) {
            JSONObject reply = replies.getJSONObject(i);
            JSONObject author = memberById(reply.getString("userId"));
            JSONObject out = new JSONObject(true);
            out.put("userId", reply.getString("userId"));
            out.put("username", author == null ? "" : author.getString("realname"));
            out.put("head", author == null ? "" : image(request, author.getString("head")));
            out.put("content", reply.getString("content"));
            out.put("time", reply.getString("time"));
            list.add(out);
        }
        JSONObject answer = StubServer.ok();
        answer.put("list", list);
        return answer;
    }

    /**
     * SUBMIT_REPLY (id, content, replyUserId): adds the member's reply to the review.
     */
    private Object submitReply(StubRequest request) {
        JSONObject member = state.member(request);
        String lang = request.lang();
        JSONObject share = share(request, "id");
        if (request.text("content").isEmpty()) {
            return StubServer.fail(flightNote("reviewEmpty", lang));
        }
        JSONObject reply = new JSONObject(true);
        reply.put("userId", member.getString("userId"));
        reply.put("replyUserId", request.text("replyUserId"));
        reply.put("content", request.text("content"));
        reply.put("time", LocalDateTime.now().format(SHORT_TIME));
        share.getJSONArray("replies").add(reply);
        JSONObject answer = StubServer.ok();
        answer.put("note", flightNote("replyPosted", lang));
        return answer;
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject memberById(String userId) {
        for (int i = 0; i < state.list("members").size(); i++) {
            if (state.list("members").getJSONObject(i).getString("userId").equals(userId)) {
                return state.list("members").getJSONObject(i);
            }
        }
        return null;
    }

    private String flightNote(String key, String lang) {
        Object value = state.object("flightNotes").get(key);
        return value == null ? key : String.valueOf(StubState.localize(value, lang));
    }

    /**
     * The member's trips, their seeded legs filled in from the schedules.
     */
    private java.util.List<JSONObject> tripsOf(JSONObject member, String lang) {
        java.util.List<JSONObject> trips = new java.util.ArrayList<>();
        for (int i = 0; i < state.list("trips").size(); i++) {
            JSONObject trip = state.list("trips").getJSONObject(i);
            if (member.getString("userId").equals(trip.getString("userId"))) {
                fillLeg(trip, "depart", "1", lang);
                fillLeg(trip, "return", "2", lang);
                trips.add(trip);
            }
        }
        return trips;
    }

    private JSONObject findTrip(JSONObject member, String tripNo, String lang) {
        for (JSONObject trip : tripsOf(member, lang)) {
            if (trip.getString("tripNo").equals(tripNo)) {
                return trip;
            }
        }
        return null;
    }

    /**
     * The member's trip of the request's tripNo; otherwise the request is answered with a note.
     */
    private JSONObject ownTrip(StubRequest request) {
        JSONObject trip = findTrip(state.member(request), request.text("tripNo"), request.lang());
        if (trip == null) {
            throw new StubServer.Answer(StubServer.fail(flightNote("tripNotFound", request.lang())));
        }
        return trip;
    }

    /**
     * A seeded leg {flightNo, dayOffset} becomes the leg of that flight on today + dayOffset.
     */
    private void fillLeg(JSONObject trip, String key, String type, String lang) {
        JSONObject leg = trip.getJSONObject(key);
        if (leg == null || !leg.containsKey("dayOffset")) {
            return;
        }
        JSONObject schedule = schedule(leg.getString("flightNo"));
        JSONObject info = flightInfo(schedule, LocalDate.now().plusDays(leg.getLongValue("dayOffset")), lang);
        JSONObject filled = new JSONObject(true);
        filled.put("flightNo", info.getString("FlightNo"));
        filled.put("type", type);
        filled.put("fromIataCode", info.getString("FlightDepcode"));
        filled.put("fromAirportName", info.getString("FlightDepAirport"));
        filled.put("fromCityName", info.getString("FlightDep"));
        filled.put("toIataCode", info.getString("FlightArrcode"));
        filled.put("toAirportName", info.getString("FlightArrAirport"));
        filled.put("toCityName", info.getString("FlightArr"));
        filled.put("planDepartTimeStr", info.getString("FlightDeptimePlanDate"));
        filled.put("planArriveTimeStr", info.getString("FlightArrtimePlanDate"));
        filled.put("hTerminal", info.getString("FlightHTerminal"));
        filled.put("terminal", info.getString("FlightTerminal"));
        filled.put("fromGate", info.getString("BoardGate"));
        filled.put("toGate", "");
        filled.put("flightState", info.getString("FlightState"));
        filled.put("flightCompany", info.getString("FlightCompany"));
        filled.put("flightDate", info.getString("FlightDate"));
        trip.put(key, filled);
    }

    /**
     * Whether the trip's last leg has landed.
     */
    private static boolean hasEnded(JSONObject trip) {
        JSONObject last = trip.getJSONObject("return") != null ? trip.getJSONObject("return") : trip.getJSONObject("depart");
        LocalDateTime landed = parseDateTime(last.getString("planArriveTimeStr"));
        return landed != null && landed.isBefore(LocalDateTime.now());
    }

    /**
     * A leg as the app's FlightTripEntity.Trip.
     */
    private JSONObject tripOut(JSONObject leg, String tripNo) {
        LocalDateTime departs = parseDateTime(leg.getString("planDepartTimeStr"));
        LocalDateTime arrives = parseDateTime(leg.getString("planArriveTimeStr"));
        JSONObject out = new JSONObject(true);
        out.put("tripNo", tripNo);
        out.put("type", leg.getString("type"));
        out.put("flightTitle", leg.getString("fromCityName") + " - " + leg.getString("toCityName"));
        out.put("flightNo", leg.getString("flightNo"));
        out.put("flightCompany", leg.getString("flightCompany"));
        out.put("flightState", leg.getString("flightState"));
        out.put("dateYear", leg.getString("flightDate"));
        out.put("fromDateYear", departs == null ? "" : departs.format(DATE));
        out.put("toDateYear", arrives == null ? "" : arrives.format(DATE));
        out.put("fromDate", departs == null ? "" : departs.format(DateTimeFormatter.ofPattern("MM-dd")));
        out.put("toDate", arrives == null ? "" : arrives.format(DateTimeFormatter.ofPattern("MM-dd")));
        out.put("fromTime", departs == null ? "" : departs.format(DateTimeFormatter.ofPattern("HH:mm")));
        out.put("toTime", arrives == null ? "" : arrives.format(DateTimeFormatter.ofPattern("HH:mm")));
        out.put("fromAirportName", leg.getString("fromAirportName"));
        out.put("toAirportName", leg.getString("toAirportName"));
        out.put("fromIataCode", leg.getString("fromIataCode"));
        out.put("toIataCode", leg.getString("toIataCode"));
        out.put("fromCityName", leg.getString("fromCityName"));
        out.put("toCityName", leg.getString("toCityName"));
        out.put("hTerminal", leg.getString("hTerminal"));
        out.put("terminal", leg.getString("terminal"));
        out.put("fromGate", leg.getString("fromGate"));
        out.put("toGate", leg.getString("toGate"));
        out.put("fromWeather", state.object("airportWeather").getJSONObject(leg.getString("fromIataCode")));
        out.put("toWeather", state.object("airportWeather").getJSONObject(leg.getString("toIataCode")));
        return out;
    }

    private JSONObject schedule(String flightNo) {
        String wanted = normalizeFlightNo(flightNo);
        for (int i = 0; i < state.list("flightSchedules").size(); i++) {
            JSONObject schedule = state.list("flightSchedules").getJSONObject(i);
            if (schedule.getString("flightNo").equals(wanted)) {
                return schedule;
            }
        }
        return null;
    }

    /**
     * The scheduled flight on the date, as the flight data service's FlightInfo.
     */
    private JSONObject flightInfo(JSONObject schedule, LocalDate date, String lang) {
        JSONObject from = StubState.localized(airportByIata(schedule.getString("from")), lang);
        JSONObject to = StubState.localized(airportByIata(schedule.getString("to")), lang);
        LocalDateTime departs = date.atTime(LocalTime.parse(schedule.getString("depTime")));
        LocalDateTime arrives = date.plusDays(schedule.getLongValue("arrDays")).atTime(LocalTime.parse(schedule.getString("arrTime")));
        String flightState = departs.isAfter(LocalDateTime.now()) ? "Scheduled" : arrives.isAfter(LocalDateTime.now()) ? "Departed" : "Arrived";
        JSONObject info = new JSONObject(true);
        info.put("FlightNo", schedule.getString("flightNo"));
        info.put("FillFlightNo", schedule.getString("flightNo"));
        info.put("FlightCompany", schedule.getString("company"));
        info.put("FlightDate", date.format(DATE));
        info.put("FlightDep", from.getString("cityName"));
        info.put("FlightDepAirport", from.getString("name"));
        info.put("FlightDepcode", from.getString("iataCode"));
        info.put("FlightArr", to.getString("cityName"));
        info.put("FlightArrAirport", to.getString("name"));
        info.put("FlightArrcode", to.getString("iataCode"));
        info.put("FlightDeptimePlanDate", departs.format(DATE_TIME));
        info.put("FlightArrtimePlanDate", arrives.format(DATE_TIME));
        info.put("FlightDeptimeReadyDate", departs.format(DATE_TIME));
        info.put("FlightArrtimeReadyDate", arrives.format(DATE_TIME));
        info.put("FlightDeptimeDate", departs.isAfter(LocalDateTime.now()) ? "" : departs.format(DATE_TIME));
        info.put("FlightArrtimeDate", arrives.isAfter(LocalDateTime.now()) ? "" : arrives.format(DATE_TIME));
        info.put("FlightHTerminal", schedule.getString("hTerminal"));
        info.put("FlightTerminal", schedule.getString("terminal"));
        info.put("BoardGate", schedule.getString("gate"));
        info.put("FlightState", flightState);
        info.put("ShareFlag", "0");
        info.put("StopFlag", "0");
        return info;
    }

    private JSONObject airportByIata(String iata) {
        for (int i = 0; i < state.list("airports").size(); i++) {
            JSONObject airport = state.list("airports").getJSONObject(i);
            if (airport.getString("iataCode").equalsIgnoreCase(iata)) {
                return airport;
            }
        }
        return null;
    }

    private JSONArray productsOut(StubRequest request, String kind, JSONObject airport, String terminal, String productCode) {
        JSONArray list = new JSONArray();
        JSONArray products = state.productsAt(kind, airport);
        for (int i = 0; i < products.size(); i++) {
            JSONObject product = products.getJSONObject(i);
            if (terminal.isEmpty() || terminal.equalsIgnoreCase(product.getString("terminal"))) {
                JSONObject out = resolveImages(request, StubState.localized(product, request.lang()));
                out.remove("airport");
                out.put("productCode", productCode);
                list.add(out);
            }
        }
        return list;
    }

    private static JSONObject serviceOut(JSONObject service, String lang) {
        JSONObject local = StubState.localized(service, lang);
        JSONObject out = new JSONObject(true);
        out.put("title", local.getString("title"));
        out.put("content", local.getString("description"));
        // the seed's colour is "RRGGBB" (the home feed adds the "#"); this list's adapter parses "#RRGGBB"
        out.put("color", "#" + local.getString("color"));
        return out;
    }

    private java.util.List<JSONObject> registrationsOf(JSONObject member) {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        for (int i = 0; i < state.list("delayRegistrations").size(); i++) {
            JSONObject registration = state.list("delayRegistrations").getJSONObject(i);
            if (member.getString("userId").equals(registration.getString("userId"))) {
                list.add(registration);
            }
        }
        return list;
    }

    /**
     * Why the member may not register another flight, or null: the cover needs a card, and a
     * member holds at most maxRegistrations.
     */
    private String registerRefusal(JSONObject member, String lang) {
        if (state.selectedCard(member) == null) {
            return flightNote("delayNeedsCard", lang);
        }
        int max = state.object("flightDelay").getIntValue("maxRegistrations");
        if (registrationsOf(member).size() >= max) {
            return String.format(flightNote("delayLimit", lang), max);
        }
        return null;
    }

    /**
     * Why the request's flight can't be registered, or null: it must be a scheduled flight
     * leaving at least 6 hours from now that the member has not registered yet.
     */
    private String flightRefusal(JSONObject member, StubRequest request, String lang) {
        LocalDateTime departs = parseDateTime(request.text("planDepartTimeStr"));
        if (schedule(request.text("flightNo")) == null || departs == null) {
            return flightNote("unknownFlight", lang);
        }
        if (departs.isBefore(LocalDateTime.now().plusHours(DELAY_MIN_HOURS))) {
            return flightNote("delayTooLate", lang);
        }
        for (JSONObject registration : registrationsOf(member)) {
            if (registration.getString("flightNo").equals(normalizeFlightNo(request.text("flightNo")))
                    && registration.getString("planDepartTimeStr").equals(request.text("planDepartTimeStr"))) {
                return flightNote("delayDuplicate", lang);
            }
        }
        return null;
    }

    private static JSONObject pair(JSONObject labels, String label, String value, String lang) {
        JSONObject item = new JSONObject(true);
        item.put("title", StubState.localize(labels.get(label), lang));
        item.put("value", value);
        return item;
    }

    /**
     * The reviews of a place, newest first.
     */
    private JSONArray sharesOf(String code, String codeType) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < state.list("shares").size(); i++) {
            JSONObject share = state.list("shares").getJSONObject(i);
            if (share.getString("code").equals(code) && (codeType.isEmpty() || codeType.equals(share.getString("codeType")))) {
                list.add(share);
            }
        }
        list.sort((a, b) -> ((JSONObject) b).getString("time").compareTo(((JSONObject) a).getString("time")));
        return list;
    }

    /**
     * The review of the request's id param; otherwise the request is answered with a note.
     */
    private JSONObject share(StubRequest request, String param) {
        for (int i = 0; i < state.list("shares").size(); i++) {
            JSONObject share = state.list("shares").getJSONObject(i);
            if (share.getString("id").equals(request.text(param))) {
                return share;
            }
        }
        throw new StubServer.Answer(StubServer.fail(flightNote("reviewNotFound", request.lang())));
    }

    /**
     * The lounge (codeType "1") or restaurant ("2") with the code, or null.
     */
    private JSONObject place(String code, String codeType) {
        JSONArray places = state.list("2".equals(codeType) ? "dining" : "lounges");
        for (int i = 0; i < places.size(); i++) {
            if (places.getJSONObject(i).getString("code").equals(code)) {
                return places.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * A review as the app's lists and detail read it (without counts of likes).
     */
    private JSONObject shareOut(StubRequest request, JSONObject share) {
        JSONObject author = memberById(share.getString("userId"));
        JSONObject place = place(share.getString("code"), share.getString("codeType"));
        JSONObject out = new JSONObject(true);
        out.put("userId", share.getString("userId"));
        out.put("username", author == null ? "" : author.getString("realname"));
        out.put("head", author == null ? "" : image(request, author.getString("head")));
        out.put("content", share.getString("content"));
        out.put("time", share.getString("time"));
        out.put("reply", share.getJSONArray("replies").size());
        JSONObject product = new JSONObject(true);
        product.put("name", place == null ? "" : StubState.localize(place.get("name"), request.lang()));
        product.put("score", share.getIntValue("score"));
        out.put("shareProduct", product);
        JSONArray picList = new JSONArray();
        for (int i = 0; i < share.getJSONArray("pics").size(); i++) {
            JSONObject pic = share.getJSONArray("pics").getJSONObject(i);
            JSONObject item = new JSONObject(true);
            item.put("pic", image(request, pic.getString("pic")));
            item.put("bigPic", image(request, pic.getString("bigPic")));
            picList.add(item);
        }
        out.put("picList", picList);
        return out;
    }

    /**
     * Every photo of the reviews, in review order: {shareId, picId, thumb, bigPic}.
     */
    private JSONArray photosOf(JSONArray shares, StubRequest request) {
        JSONArray photos = new JSONArray();
        for (int i = 0; i < shares.size(); i++) {
            JSONObject share = shares.getJSONObject(i);
            for (int j = 0; j < share.getJSONArray("pics").size(); j++) {
                JSONObject pic = share.getJSONArray("pics").getJSONObject(j);
                JSONObject photo = new JSONObject(true);
                photo.put("shareId", share.getIntValue("id"));
                photo.put("picId", pic.getIntValue("picId"));
                photo.put("thumb", image(request, pic.getString("pic")));
                photo.put("bigPic", image(request, pic.getString("bigPic")));
                photos.add(photo);
            }
        }
        return photos;
    }

    /**
     * The texts of the reviews by share id, as the photo screens read them.
     */
    private JSONObject picContent(StubRequest request, JSONArray shares) {
        JSONObject content = new JSONObject(true);
        for (int i = 0; i < shares.size(); i++) {
            JSONObject share = shares.getJSONObject(i);
            JSONObject out = shareOut(request, share);
            JSONObject item = new JSONObject(true);
            item.put("likes", share.getJSONArray("likedBy").size());
            for (String field : new String[]{"username", "head", "content", "time"}) {
                item.put(field, out.get(field));
            }
            content.put(share.getString("id"), item);
        }
        return content;
    }

    /**
     * The largest share id (key) or photo id (picKey) so far.
     */
    private int nextId(String key, String picKey) {
        int max = 0;
        for (int i = 0; i < state.list("shares").size(); i++) {
            JSONObject share = state.list("shares").getJSONObject(i);
            if (key != null) {
                max = Math.max(max, share.getIntValue(key));
            } else {
                for (int j = 0; j < share.getJSONArray("pics").size(); j++) {
                    max = Math.max(max, share.getJSONArray("pics").getJSONObject(j).getIntValue(picKey));
                }
            }
        }
        return max;
    }

    /**
     * "img:NAME" as an image URL of the stand-in; other texts as they are.
     */
    private static String image(StubRequest request, String value) {
        if (value == null || !value.startsWith("img:")) {
            return value == null ? "" : value;
        }
        String host = request.header("Host");
        return "http://" + (host == null ? "127.0.0.1" : host) + "/files/img/" + value.substring(4) + ".png";
    }

    private static JSONObject resolveImages(StubRequest request, JSONObject object) {
        for (Map.Entry<String, Object> entry : object.entrySet()) {
            if (entry.getValue() instanceof String) {
                entry.setValue(image(request, (String) entry.getValue()));
            }
        }
        return object;
    }

    private static String normalizeFlightNo(String flightNo) {
        return flightNo == null ? "" : flightNo.replace(" ", "").toUpperCase(Locale.ROOT);
    }

    private static LocalDate parseDate(String text) {
        try {
            return text == null || text.isEmpty() ? null : LocalDate.parse(text.length() > 10 ? text.substring(0, 10) : text, DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static LocalDateTime parseDateTime(String text) {
        try {
            return text == null || text.isEmpty() ? null : LocalDateTime.parse(text, DATE_TIME);
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
