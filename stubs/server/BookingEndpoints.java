// Server stand-in (a stand-in for the app's backend, which can't be had): the endpoints of the
// limousine, meet & greet, voucher and points jobs 30-33, computed from the request and the state.
package server;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Map;
import java.util.UUID;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The endpoints of the limousine, meet &amp; greet, voucher and points jobs 30-33. A booking is
 * kept under its uuid until the review step turns it into an order in the shared "orders" list
 * (orderType "3" limousine / "4" meet &amp; greet, with its "booking"), which PAYMENT_SUBMIT pays.
 */
final class BookingEndpoints {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private final StubState state;

    private BookingEndpoints(StubState state) {
        this.state = state;
    }

    static void register(StubServer server) {
        BookingEndpoints api = new BookingEndpoints(server.getState());
        // limousine (job 30)
        server.on("api/limousine/service-info", api::limousineServiceInfo)
                .on("api/limousine/city-area", api::cityArea)
                .on("api/limousine/flight/search", api::searchFlight)
                .on("api/limousine/flight/status", api::flightStatus)
                .on("api/limousine/car/list", api::carList)
                .on("api/limousine/booking", api::limousineBooking)
                .on("api/limousine/passenger", api::limousinePassenger)
                .on("api/limousine/review-order", api::limousineReviewOrder)
                .on("api/limousine/voucher/apply", api::limousineApplyVoucher)
                // meet & greet (job 31)
                .on("api/meetgreet/service/types", api::meetGreetTypes)
                .on("api/meetgreet/service/list", api::meetGreetServices)
                .on("api/meetgreet/service/detail", api::meetGreetDetail)
                .on("api/meetgreet/service/price", api::meetGreetPrice)
                .on("api/meetgreet/airport-time", api::meetGreetAirportTime)
                .on("api/meetgreet/flight/search", api::searchFlight)
                .on("api/meetgreet/flight/status", api::flightStatus)
                .on("api/meetgreet/review-order", api::meetGreetReviewOrder)
                .on("api/meetgreet/voucher/apply", api::meetGreetApplyVoucher)
                // vouchers (job 33)
                .on("api/voucher/order-list", api::orderVouchers)
                // VCES point redemption (job 32)
                .on("api/vces/info", api::vcesInfo)
                .on("api/vces/check-card", api::vcesCheckCard)
                .on("api/vces/redeem/token", api::vcesRewardsByToken)
                .on("api/vces/redeem/list", api::vcesRedeemList)
                .on("api/vces/redeem", api::vcesRedeem)
                .on("api/vces/redeem/type", api::vcesRedeem)
                .on("api/vces/redeem/history", api::vcesHistory);
    }

    // ---------------------------------------------------------------- limousine

    /**
     * LIMOUSINE_SERVICE_INFO (airportCode, serviceType 0 pickup / 1 drop-off): the airport's local
     * time, the earliest bookable time (the airport's "leadHours" ahead) and its notes.
     */
    private Object limousineServiceInfo(StubRequest request) {
        JSONObject airport = airportByCode(request.text("airportCode"));
        JSONObject service = airport == null ? null : object("limousine").getJSONObject(airport.getString("iataCode"));
        if (service == null) {
            return StubServer.fail(text("unknownAirport", request));
        }
        LocalDateTime now = localNow(airport);
        JSONObject answer = StubServer.ok();
        answer.put("airportCurrentTime", DATE_TIME.format(now));
        answer.put("validStartTime", DATE_TIME.format(now.plusHours(service.getIntValue("leadHours"))));
        answer.put("noteToUser", StubState.localize(service.get("noteToUser"), request.lang()));
        return answer;
    }

    /**
     * CITY_AREA_URL (airportCode, airportCityCode): {list: [{cityCode, cityName, areaList: [{code,
     * areaName}]}], noteToUser}, the cities the airport's cars serve.
     */
    private Object cityArea(StubRequest request) {
        JSONObject airport = airportByCode(request.text("airportCode"));
        JSONObject service = airport == null ? null : object("limousine").getJSONObject(airport.getString("iataCode"));
        if (service == null) {
            return StubServer.fail(text("unknownAirport", request));
        }
        JSONObject answer = StubServer.ok();
        answer.put("list", StubState.localize(service.getJSONArray("cities"), request.lang()));
        answer.put("noteToUser", StubState.localize(service.get("noteToUser"), request.lang()));
        return answer;
    }

    /**
     * flightNoUrl / SEARCH_FLIGHT (flighNo, or depCode and arrCode; depDate yyyy-MM-dd): {list:
     * {Data: [flight], State, Info}} the flights of the day, their times computed from the date.
     */
    private Object searchFlight(StubRequest request) {
        LocalDate day = parseDate(request.text("depDate"));
        String number = request.text("flighNo").replace(" ", "");
        String dep = request.text("depCode");
        String arr = request.text("arrCode");
        if (day == null || number.isEmpty() && (dep.isEmpty() || arr.isEmpty())) {
            return StubServer.fail(text("noFlight", request));
        }
        JSONArray found = new JSONArray();
        JSONArray flights = state.list("bookingFlights");
        for (int i = 0; i < flights.size(); i++) {
            JSONObject flight = flights.getJSONObject(i);
            boolean match = number.isEmpty()
                    ? dep.equalsIgnoreCase(flight.getString("FlightDepcode")) && arr.equalsIgnoreCase(flight.getString("FlightArrcode"))
                    : number.equalsIgnoreCase(flight.getString("FlightNo"));
            if (match) {
                found.add(flightOn(flight, day));
            }
        }
        if (found.isEmpty()) {
            return StubServer.fail(text("noFlight", request));
        }
        JSONObject list = new JSONObject(true);
        list.put("Data", found);
        list.put("State", 1);
        list.put("Info", "");
        JSONObject answer = StubServer.ok();
        answer.put("list", list);
        return answer;
    }

    /**
     * flightStatusUrl / CHECK_FLIGHT_STATUS (status): a cancelled flight is refused with a note; a
     * delayed one passes with a note to confirm; others pass without one.
     */
    private Object flightStatus(StubRequest request) {
        JSONObject rule = object("flightStates").getJSONObject(request.text("status"));
        if (rule == null) {
            return StubServer.ok();
        }
        String note = String.valueOf(StubState.localize(rule.get("note"), request.lang()));
        if (!rule.getBooleanValue("ok")) {
            return StubServer.fail(note);
        }
        JSONObject answer = StubServer.ok();
        answer.put("note", note);
        return answer;
    }

    /**
     * getCarListApi (airportCode, cityCode, areaCode): {carList, isFromUK}, the airport's cars
     * priced for the area.
     */
    private Object carList(StubRequest request) {
        JSONObject airport = airportByCode(request.text("airportCode"));
        JSONObject service = airport == null ? null : object("limousine").getJSONObject(airport.getString("iataCode"));
        if (service == null) {
            return StubServer.fail(text("unknownAirport", request));
        }
        JSONArray cars = new JSONArray();
        for (int i = 0; i < service.getJSONArray("cars").size(); i++) {
            JSONObject car = service.getJSONArray("cars").getJSONObject(i);
            JSONObject out = output(request, car);
            out.remove("areaPrices");
            out.put("cityCode", request.text("cityCode"));
            out.put("price", plain(carPrice(car, request.text("areaCode"))));
            cars.add(out);
        }
        JSONObject answer = StubServer.ok();
        answer.put("carList", cars);
        answer.put("isFromUK", airport.getIntValue("countryid") == 44);
        return answer;
    }

    /**
     * getLimoBookingApi (from, to, flightNo, serviceTime "yyyy-MM-dd HH:mm", carCode, type,
     * airportCode, ...): checks the car and the time (not before the lead time) and keeps the
     * booking; {uuid}.
     */
    private Object limousineBooking(StubRequest request) {
        JSONObject member = state.member(request);
        JSONObject airport = airportByCode(request.text("airportCode"));
        JSONObject service = airport == null ? null : object("limousine").getJSONObject(airport.getString("iataCode"));
        if (service == null) {
            return StubServer.fail(text("unknownAirport", request));
        }
        JSONObject car = find(service.getJSONArray("cars"), "carCode", request.text("carCode"));
        if (car == null) {
            return StubServer.fail(text("unknownCar", request));
        }
        LocalDateTime time = parseDateTime(request.text("serviceTime"));
        if (time == null) {
            return StubServer.fail(text("badTime", request));
        }
        int lead = service.getIntValue("leadHours");
        if (time.isBefore(localNow(airport).plusHours(lead).withSecond(0).withNano(0).minusMinutes(1))) {
            return StubServer.fail(text("tooSoon", request).replace("%d", String.valueOf(lead)));
        }
        JSONObject booking = new JSONObject(true);
        booking.put("uuid", UUID.randomUUID().toString());
        booking.put("kind", "limousine");
        booking.put("userId", member.getString("userId"));
        booking.put("airport", airport.getString("iataCode"));
        booking.put("from", request.text("from"));
        booking.put("to", request.text("to"));
        booking.put("flightNo", request.text("flightNo"));
        booking.put("serviceTime", DATE_TIME.format(time));
        booking.put("type", request.text("type"));
        booking.put("carCode", car.getString("carCode"));
        booking.put("carName", car.get("carName"));
        booking.put("personLimit", car.getIntValue("personLimit"));
        booking.put("currency", car.getString("currency"));
        booking.put("price", carPrice(car, request.text("areaCode")));
        bookings().add(booking);
        JSONObject answer = StubServer.ok();
        answer.put("uuid", booking.getString("uuid"));
        return answer;
    }

    /**
     * passengerUrl (uuid, fullName, phoneCode, phoneNumber, personCount, remarks, email): a bad
     * email is answered with emailNote; {uuid} once the booking has its passenger.
     */
    private Object limousinePassenger(StubRequest request) {
        JSONObject member = state.member(request);
        JSONObject booking = booking(member, request.text("uuid"));
        if (booking == null) {
            return StubServer.fail(text("unknownBooking", request));
        }
        if (!request.text("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            JSONObject answer = StubServer.ok();
            answer.put("emailNote", text("emailInvalid", request));
            return answer;
        }
        if (request.text("fullName").isEmpty() || request.text("phoneNumber").isEmpty()) {
            return StubServer.fail(text("missingContact", request));
        }
        long persons = StubState.parseLong(request.text("personCount"));
        if (persons < 1 || persons > booking.getIntValue("personLimit")) {
            return StubServer.fail(text("tooManyPeople", request).replace("%d", booking.getString("personLimit")));
        }
        JSONObject passenger = new JSONObject(true);
        passenger.put("fullName", request.text("fullName"));
        passenger.put("phone", request.text("phoneCode") + " " + request.text("phoneNumber"));
        passenger.put("email", request.text("email"));
        passenger.put("personCount", persons);
        passenger.put("remarks", request.text("remarks"));
        booking.put("passenger", passenger);
        JSONObject answer = StubServer.ok();
        answer.put("uuid", booking.getString("uuid"));
        return answer;
    }

    /**
     * LIMOUSINE_REVIEW_ORDER (uuid): makes the booking an unpaid order (once) and answers its
     * review: {orderNo, currency, termsUrl, addressDetail, serviceDetail, passengerDetail,
     * costDetail, total}.
     */
    private Object limousineReviewOrder(StubRequest request) {
        JSONObject member = state.member(request);
        JSONObject booking = booking(member, request.text("uuid"));
        if (booking == null || !booking.containsKey("passenger")) {
            return StubServer.fail(text("unknownBooking", request));
        }
        JSONObject order = orderOfBooking(booking, 3,
                String.valueOf(StubState.localize(booking.get("carName"), request.lang())));
        return limousineReview(request, order);
    }

    /**
     * LIMOUSINE_APPLY_VOUCHER (orderNo, voucherid; "" removes it): applies one of the member's
     * valid limousine vouchers to the unpaid order and answers the review again.
     */
    private Object limousineApplyVoucher(StubRequest request) {
        JSONObject member = state.member(request);
        JSONObject order = order(member, request.text("orderNo"), 3);
        if (order == null) {
            return StubServer.fail(text("unknownOrder", request));
        }
        Object refused = applyVoucher(request, member, order, "limousine");
        return refused != null ? refused : limousineReview(request, order);
    }

    private JSONObject limousineReview(StubRequest request, JSONObject order) {
        JSONObject booking = order.getJSONObject("booking");
        JSONObject passenger = booking.getJSONObject("passenger");
        JSONObject answer = StubServer.ok();
        answer.put("orderNo", order.getString("orderNo"));
        answer.put("currency", order.getString("currency"));
        answer.put("termsUrl", request.baseUrl() + "files/terms/limousine.html");
        answer.put("addressDetail", entries(request, "labelFrom", booking.getString("from"), "labelTo", booking.getString("to")));
        answer.put("serviceDetail", entries(request, "labelTime", booking.getString("serviceTime").substring(0, 16),
                "labelFlight", booking.getString("flightNo"),
                "labelCar", String.valueOf(StubState.localize(booking.get("carName"), request.lang()))));
        answer.put("passengerDetail", entries(request, "labelName", passenger.getString("fullName"),
                "labelPhone", passenger.getString("phone"), "labelEmail", passenger.getString("email"),
                "labelPassengers", passenger.getString("personCount")));
        JSONArray cost = entries(request, "labelFare", plain(order.getBigDecimal("orderAmount")));
        addVoucherCost(order, cost);
        answer.put("costDetail", cost);
        answer.put("total", entries(request, "labelTotal", plain(order.getBigDecimal("amount"))));
        return answer;
    }

    // ---------------------------------------------------------------- meet & greet

    /**
     * MEET_GREET_SERVICE_TYPE_URL (airportCode): {serviceType: [{type, title, url}]}, the types
     * with a service at the airport.
     */
    private Object meetGreetTypes(StubRequest request) {
        JSONObject airport = airportByCode(request.text("airportCode"));
        if (airport == null || !state.offers(airport, "vvip")) {
            return StubServer.fail(text("unknownAirport", request));
        }
        JSONArray types = new JSONArray();
        JSONArray seedTypes = object("meetGreet").getJSONArray("types");
        for (int i = 0; i < seedTypes.size(); i++) {
            JSONObject type = seedTypes.getJSONObject(i);
            if (!meetGreetServices(airport, type.getString("type")).isEmpty()) {
                JSONObject out = output(request, type);
                out.remove("mode");
                types.add(out);
            }
        }
        JSONObject answer = StubServer.ok();
        answer.put("serviceType", types);
        return answer;
    }

    /**
     * MEET_GREET_SERVICE_URL (airportCode, type): {currentTime, detail: [service]}.
     */
    private Object meetGreetServices(StubRequest request) {
        JSONObject airport = airportByCode(request.text("airportCode"));
        if (airport == null) {
            return StubServer.fail(text("unknownAirport", request));
        }
        JSONArray detail = new JSONArray();
        for (Object service : meetGreetServices(airport, request.text("type"))) {
            detail.add(meetGreetOut(request, (JSONObject) service));
        }
        JSONObject answer = StubServer.ok();
        answer.put("currentTime", System.currentTimeMillis());
        answer.put("detail", detail);
        return answer;
    }

    /**
     * MEET_GREET_SERVICE_DETAIL (id): {currentTime, detail: {..., type, mode, applyItems}, maxNum,
     * tip}.
     */
    private Object meetGreetDetail(StubRequest request) {
        JSONObject service = find(object("meetGreet").getJSONArray("services"), "id", request.text("id"));
        if (service == null) {
            return StubServer.fail(text("unknownService", request));
        }
        JSONObject detail = meetGreetOut(request, service);
        JSONObject type = find(object("meetGreet").getJSONArray("types"), "type", service.getString("type"));
        detail.put("type", type.getIntValue("mode"));
        detail.put("mode", type.getIntValue("mode"));
        JSONArray applyItems = new JSONArray();
        JSONObject item = new JSONObject(true);
        item.put("name", StubState.localize(service.get("desc"), request.lang()));
        item.put("url", request.baseUrl() + "files/img/" + service.getString("img").substring(4) + "_item.png");
        applyItems.add(item);
        detail.put("applyItems", applyItems);
        JSONObject answer = StubServer.ok();
        answer.put("currentTime", System.currentTimeMillis());
        answer.put("detail", detail);
        answer.put("maxNum", service.getIntValue("maxPerson"));
        answer.put("tip", StubState.localize(service.get("desc"), request.lang()));
        return answer;
    }

    /**
     * MEET_GREET_SERVICE_PRICE (id, personCount): {price}, the base price for one and the extra
     * person price for each more.
     */
    private Object meetGreetPrice(StubRequest request) {
        JSONObject service = find(object("meetGreet").getJSONArray("services"), "id", request.text("id"));
        if (service == null) {
            return StubServer.fail(text("unknownService", request));
        }
        long persons = StubState.parseLong(request.text("personCount"));
        if (persons < 1 || persons > service.getIntValue("maxPerson")) {
            return StubServer.fail(text("tooManyPeople", request).replace("%d", service.getString("maxPerson")));
        }
        JSONObject answer = StubServer.ok();
        answer.put("price", plain(meetGreetPrice(service, persons)));
        return answer;
    }

    /**
     * MEET_GREET_AIRPORT_TIME (airportCode, serviceType): {airportCurrentTime, validStartTime},
     * the earliest time the longest lead time of the airport's services allows.
     */
    private Object meetGreetAirportTime(StubRequest request) {
        JSONObject airport = airportByCode(request.text("airportCode"));
        if (airport == null || !state.offers(airport, "vvip")) {
            return StubServer.fail(text("unknownAirport", request));
        }
        int lead = 0;
        for (Object service : meetGreetServices(airport, "")) {
            lead = Math.max(lead, ((JSONObject) service).getIntValue("leadHours"));
        }
        LocalDateTime now = localNow(airport);
        JSONObject answer = StubServer.ok();
        answer.put("airportCurrentTime", DATE_TIME.format(now));
        answer.put("validStartTime", DATE_TIME.format(now.plusHours(lead)));
        return answer;
    }

    /**
     * MEET_GREET_REVIEW_ORDER (airportCode, type, personNum, id, flightNo, serviceTime, remarks,
     * email, fullName, countryCode, mobileNumber, terminal, airportName): checks the service, the
     * count and the time, and answers the new unpaid order: {orderNo, totalPrice, coinType,
     * serviceUrl, orderList, passengerList, totalList}.
     */
    private Object meetGreetReviewOrder(StubRequest request) {
        JSONObject member = state.member(request);
        JSONObject service = find(object("meetGreet").getJSONArray("services"), "id", request.text("id"));
        JSONObject airport = airportByCode(request.text("airportCode"));
        if (service == null || airport == null || !airport.getString("iataCode").equals(service.getString("airport"))) {
            return StubServer.fail(text("unknownService", request));
        }
        long persons = StubState.parseLong(request.text("personNum"));
        if (persons < 1 || persons > service.getIntValue("maxPerson")) {
            return StubServer.fail(text("tooManyPeople", request).replace("%d", service.getString("maxPerson")));
        }
        LocalDateTime time = parseDateTime(request.text("serviceTime"));
        if (time == null) {
            return StubServer.fail(text("badTime", request));
        }
        if (time.isBefore(localNow(airport).plusHours(service.getIntValue("leadHours")).minusMinutes(1))) {
            return StubServer.fail(text("tooSoon", request).replace("%d", service.getString("leadHours")));
        }
        if (!request.text("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return StubServer.fail(text("emailInvalid", request));
        }
        if (request.text("fullName").isEmpty() || request.text("mobileNumber").isEmpty()) {
            return StubServer.fail(text("missingContact", request));
        }
        JSONObject booking = new JSONObject(true);
        booking.put("uuid", UUID.randomUUID().toString());
        booking.put("kind", "meetGreet");
        booking.put("userId", member.getString("userId"));
        booking.put("serviceId", service.getString("id"));
        booking.put("airport", airport.getString("iataCode"));
        booking.put("flightNo", request.text("flightNo"));
        booking.put("terminal", request.text("terminal"));
        booking.put("serviceTime", DATE_TIME.format(time));
        booking.put("personCount", persons);
        booking.put("remarks", request.text("remarks"));
        booking.put("fullName", request.text("fullName"));
        booking.put("phone", request.text("countryCode") + " " + request.text("mobileNumber"));
        booking.put("email", request.text("email"));
        booking.put("currency", service.getString("currency"));
        booking.put("price", meetGreetPrice(service, persons));
        bookings().add(booking);
        JSONObject order = orderOfBooking(booking, 4, String.valueOf(StubState.localize(service.get("name"), request.lang())));
        return meetGreetReview(request, order);
    }

    /**
     * ORDER_APPLY_VOUCHER (orderNo, voucherid; "" removes it): as LIMOUSINE_APPLY_VOUCHER, for a
     * meet &amp; greet order and its vouchers ("meetngreet").
     */
    private Object meetGreetApplyVoucher(StubRequest request) {
        JSONObject member = state.member(request);
        JSONObject order = order(member, request.text("orderNo"), 4);
        if (order == null) {
            return StubServer.fail(text("unknownOrder", request));
        }
        Object refused = applyVoucher(request, member, order, "meetngreet");
        return refused != null ? refused : meetGreetReview(request, order);
    }

    private JSONObject meetGreetReview(StubRequest request, JSONObject order) {
        JSONObject booking = order.getJSONObject("booking");
        JSONObject answer = StubServer.ok();
        answer.put("orderNo", order.getString("orderNo"));
        answer.put("coinType", order.getString("currency"));
        answer.put("totalPrice", order.getBigDecimal("amount").doubleValue());
        answer.put("serviceUrl", request.baseUrl() + "files/terms/meetgreet.html");
        answer.put("orderList", entries(request, "labelService", order.getString("title"),
                "labelTime", booking.getString("serviceTime").substring(0, 16), "labelFlight", booking.getString("flightNo"),
                "labelPassengers", booking.getString("personCount")));
        answer.put("passengerList", entries(request, "labelName", booking.getString("fullName"),
                "labelPhone", booking.getString("phone"), "labelEmail", booking.getString("email")));
        JSONArray totals = new JSONArray();
        totals.add(totalLine(text("labelService", request), order.getBigDecimal("orderAmount"), order));
        BigDecimal off = order.getBigDecimal("discount");
        if (off != null && off.signum() > 0) {
            totals.add(totalLine("voucher", off.negate(), order));
        }
        answer.put("totalList", totals);
        return answer;
    }

    private static JSONObject totalLine(String label, BigDecimal price, JSONObject order) {
        JSONObject line = new JSONObject(true);
        line.put("label", label);
        line.put("price", plain(price));
        line.put("coinType", order.getString("currency"));
        line.put("notes", "");
        return line;
    }

    private JSONArray meetGreetServices(JSONObject airport, String type) {
        JSONArray found = new JSONArray();
        JSONArray services = object("meetGreet").getJSONArray("services");
        for (int i = 0; i < services.size(); i++) {
            JSONObject service = services.getJSONObject(i);
            if (airport.getString("iataCode").equals(service.getString("airport"))
                    && (type.isEmpty() || type.equals(service.getString("type")))) {
                found.add(service);
            }
        }
        return found;
    }

    /**
     * A service as the app's ServiceEntity.DetailBean: the base price covers one guest
     * (batchMoney, batchNum 1), each more costs apersonCost.
     */
    private JSONObject meetGreetOut(StubRequest request, JSONObject service) {
        JSONObject airport = airportByCode(service.getString("airport"));
        JSONObject out = new JSONObject(true);
        out.put("id", service.getIntValue("id"));
        out.put("airportId", airport.getIntValue("id"));
        out.put("airportCode", airport.getString("code"));
        out.put("code", "MG" + service.getString("id"));
        out.put("name", StubState.localize(service.get("name"), request.lang()));
        out.put("levelname", StubState.localize(service.get("name"), request.lang()));
        out.put("level", 1);
        out.put("imgUrl", request.baseUrl() + "files/img/" + service.getString("img").substring(4) + ".png");
        out.put("currencyType", service.getString("currency"));
        out.put("batchMoney", service.getString("currency") + " " + plain(service.getBigDecimal("price")));
        out.put("batchNum", 1);
        out.put("apersonCost", service.getString("currency") + " " + plain(service.getBigDecimal("extraPersonPrice")));
        out.put("originPrice", "");
        out.put("discount", "");
        return out;
    }

    private static BigDecimal meetGreetPrice(JSONObject service, long persons) {
        return service.getBigDecimal("price").add(service.getBigDecimal("extraPersonPrice").multiply(BigDecimal.valueOf(persons - 1)));
    }

    // ---------------------------------------------------------------- vouchers

    /**
     * ORDER_VOUCHERS (orderType, e.g. "limousine"): {list} the member's valid vouchers of the type.
     */
    private Object orderVouchers(StubRequest request) {
        JSONObject member = state.member(request);
        JSONArray list = new JSONArray();
        JSONArray vouchers = member.getJSONArray("vouchers");
        for (int i = 0; vouchers != null && i < vouchers.size(); i++) {
            JSONObject voucher = vouchers.getJSONObject(i);
            if (request.text("orderType").equals(voucher.getString("vouchertype")) && usable(voucher)) {
                JSONObject out = output(request, voucher);
                out.put("id", voucher.getLongValue("id"));
                list.add(out);
            }
        }
        JSONObject answer = StubServer.ok();
        answer.put("list", list);
        return answer;
    }

    /**
     * Applies the request's voucherid to the unpaid order (or removes it when empty); null when
     * done, else the refusal.
     */
    private Object applyVoucher(StubRequest request, JSONObject member, JSONObject order, String voucherType) {
        if (!"unpaid".equals(order.getString("status"))) {
            return StubServer.fail(text("orderNotOpen", request));
        }
        String voucherId = request.text("voucherid");
        JSONObject voucher = voucherId.isEmpty() ? null : find(member.getJSONArray("vouchers"), "id", voucherId);
        if (!voucherId.isEmpty() && (voucher == null || !voucherType.equals(voucher.getString("vouchertype"))
                || !usable(voucher) || voucher.getBigDecimal("minAmount") != null
                && order.getBigDecimal("orderAmount").compareTo(voucher.getBigDecimal("minAmount")) < 0)) {
            return StubServer.fail(text("voucherInvalid", request));
        }
        BigDecimal off = voucher == null ? BigDecimal.ZERO : voucher.getBigDecimal("facevalue").min(order.getBigDecimal("orderAmount"));
        order.put("voucherid", voucher == null ? null : voucherId);
        order.put("discount", off);
        order.put("amount", order.getBigDecimal("orderAmount").subtract(off));
        return null;
    }

    private static void addVoucherCost(JSONObject order, JSONArray cost) {
        BigDecimal off = order.getBigDecimal("discount");
        if (off != null && off.signum() > 0) {
            JSONObject line = new JSONObject(true);
            line.put("label", "voucher");
            line.put("value", "-" + plain(off));
            line.put("notes", "");
            cost.add(line);
        }
    }

    // ---------------------------------------------------------------- VCES point redemption

    /**
     * VCES_INFO (actionType): {data: {title, desc, note, faq, agreement, photo, redeemType, list:
     * [{title, value}]}}; an empty redeemType makes the app ask for the card number first.
     */
    private Object vcesInfo(StubRequest request) {
        JSONObject info = StubState.localized(object("vcesPlans").getJSONObject("info"), request.lang());
        JSONObject data = new JSONObject(true);
        data.put("title", info.get("title"));
        data.put("desc", info.get("desc"));
        data.put("note", info.get("note"));
        data.put("faq", info.get("faq"));
        data.put("agreement", info.get("agreement"));
        data.put("photo", request.baseUrl() + "files/img/vces_banner.png");
        data.put("redeemType", "redeem_lounge_visit".equals(request.text("actionType")) ? "redeem_lounge_visit" : "");
        JSONArray steps = new JSONArray();
        for (Object title : info.getJSONArray("steps")) {
            JSONObject step = new JSONObject(true);
            step.put("title", title);
            step.put("value", "");
            steps.add(step);
        }
        data.put("list", steps);
        JSONObject answer = StubServer.ok();
        answer.put("data", data);
        return answer;
    }

    /**
     * VCES_CHECK_CARD (cardNo): a card number (Luhn-valid) of a card enrolled for the session's
     * member gets a token: {data: {id, cardVces: {front6, last4, isEligible, eligibilityLevel}}}.
     */
    private Object vcesCheckCard(StubRequest request) {
        JSONObject member = state.member(request);
        String cardNo = request.text("cardNo").replace(" ", "");
        if (!cardNo.matches("\\d{16,19}") || !luhn(cardNo)) {
            return StubServer.fail(text("cardInvalid", request));
        }
        JSONObject card = vcesCard(member, cardNo);
        if (card == null) {
            return StubServer.fail(text("cardNotEligible", request));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        JSONObject tokens = object("vcesTokens");
        tokens.put(token, card);
        state.getData().put("vcesTokens", tokens);
        JSONObject cardVces = new JSONObject(true);
        cardVces.put("front6", cardNo.substring(0, 6));
        cardVces.put("last4", cardNo.substring(cardNo.length() - 4));
        cardVces.put("isEligible", "Y");
        cardVces.put("eligibilityLevel", "1");
        cardVces.put("fingerprint", StubState.md5Hex(cardNo));
        JSONObject data = new JSONObject(true);
        data.put("id", token);
        data.put("cardVces", cardVces);
        JSONObject answer = StubServer.ok();
        answer.put("data", data);
        return answer;
    }

    /**
     * VCES_REDEEM_BY_TOKEN (token): {data: [reward titles]} of the checked card.
     */
    private Object vcesRewardsByToken(StubRequest request) {
        JSONObject member = state.member(request);
        JSONObject card = vcesCardOfToken(member, request.text("token"));
        if (card == null) {
            return StubServer.fail(text("tokenInvalid", request));
        }
        if (freeRedemptions(member) <= 0) {
            return StubServer.fail(text("nothingLeft", request));
        }
        JSONObject answer = StubServer.ok();
        answer.put("data", rewardTitles(request, card, ""));
        return answer;
    }

    /**
     * VCES_REDEEM_LIST (token, redeemType, dragoncode): with a checked card's token {data:
     * {needPan false, redeemEquity}}; without one {data: {needPan true}}, the card number being
     * needed first.
     */
    private Object vcesRedeemList(StubRequest request) {
        JSONObject member = state.member(request);
        if (freeRedemptions(member) <= 0) {
            return StubServer.fail(text("nothingLeft", request));
        }
        JSONObject card = vcesCardOfToken(member, request.text("token"));
        JSONObject data = new JSONObject(true);
        data.put("needPan", card == null);
        data.put("redeemEquity", card == null ? new JSONArray() : rewardTitles(request, card, request.text("redeemType")));
        JSONObject answer = StubServer.ok();
        answer.put("data", data);
        return answer;
    }

    /**
     * VCES_REDEEM (token) / VCES_REDEEM_BY_TYPE (token, redeemType): uses one free redemption for
     * the card's first reward (of the type): a lounge visit is added to the member's card, a
     * voucher to the member's vouchers; {data: {redirect_type "cardList" | "voucher", tips}}.
     */
    private Object vcesRedeem(StubRequest request) {
        JSONObject member = state.member(request);
        JSONObject card = vcesCardOfToken(member, request.text("token"));
        if (card == null) {
            return StubServer.fail(text("tokenInvalid", request));
        }
        JSONObject reward = rewards(card, request.text("redeemType")).isEmpty() ? null
                : rewards(card, request.text("redeemType")).getJSONObject(0);
        synchronized (state) {
            if (reward == null || freeRedemptions(member) <= 0) {
                return StubServer.fail(text("nothingLeft", request));
            }
            member.getJSONObject("vces").put("freeRedemptions", freeRedemptions(member) - 1);
        }
        JSONObject data = new JSONObject(true);
        if (reward.containsKey("voucher")) {
            JSONObject voucher = reward.getJSONObject("voucher").clone();
            voucher.put("id", String.valueOf(System.currentTimeMillis() % 1000000));
            voucher.put("status", "valid");
            voucher.put("expirydate", DATE.format(LocalDate.now().plusDays(voucher.getIntValue("days"))));
            voucher.remove("days");
            member.getJSONArray("vouchers").add(voucher);
            data.put("redirect_type", "voucher");
        } else {
            JSONObject memberCard = find(member.getJSONArray("cards"), "dragoncode", card.getString("dragoncode"));
            if (memberCard != null) {
                int points = memberCard.getIntValue("point") + reward.getIntValue("points");
                memberCard.put("point", points);
                memberCard.put("pointnum", String.valueOf(points));
            }
            data.put("redirect_type", "cardList");
        }
        String title = String.valueOf(StubState.localize(reward.get("title"), request.lang()));
        data.put("tips", text("redeemed", request).replace("%s", title));
        JSONObject record = new JSONObject(true);
        record.put("dpid", card.getString("dragoncode"));
        record.put("redeemDate", DATE.format(LocalDate.now()));
        record.put("redeemPoints", reward.getIntValue("points"));
        record.put("redeemType", title);
        JSONArray history = member.getJSONArray("vcesHistory");
        if (history == null) {
            history = new JSONArray();
            member.put("vcesHistory", history);
        }
        history.add(0, record);
        JSONObject answer = StubServer.ok();
        answer.put("data", data);
        return answer;
    }

    /**
     * VCES_REDEEM_HISTORY: {data: [{dpid, redeemDate, redeemPoints, redeemType}]}, newest first.
     */
    private Object vcesHistory(StubRequest request) {
        JSONObject member = state.member(request);
        JSONArray history = member.getJSONArray("vcesHistory");
        JSONObject answer = StubServer.ok();
        answer.put("data", history == null ? new JSONArray() : history);
        return answer;
    }

    private int freeRedemptions(JSONObject member) {
        JSONObject vces = member.getJSONObject("vces");
        return vces == null ? 0 : vces.getIntValue("freeRedemptions");
    }

    /**
     * The enrolled card of the member that ends in the number's last four digits.
     */
    private JSONObject vcesCard(JSONObject member, String cardNo) {
        JSONArray cards = object("vcesPlans").getJSONArray("cards");
        for (int i = 0; cards != null && i < cards.size(); i++) {
            JSONObject card = cards.getJSONObject(i);
            if (member.getString("userId").equals(card.getString("userId")) && cardNo.endsWith(card.getString("last4"))) {
                return card;
            }
        }
        return null;
    }

    private JSONObject vcesCardOfToken(JSONObject member, String token) {
        JSONObject card = token.isEmpty() ? null : object("vcesTokens").getJSONObject(token);
        return card != null && member.getString("userId").equals(card.getString("userId")) ? card : null;
    }

    private static JSONArray rewards(JSONObject card, String redeemType) {
        JSONArray rewards = new JSONArray();
        for (int i = 0; i < card.getJSONArray("rewards").size(); i++) {
            JSONObject reward = card.getJSONArray("rewards").getJSONObject(i);
            String type = reward.getString("redeemType");
            if (redeemType.isEmpty() || redeemType.equals(type) || "redeem_lounge_visit".equals(redeemType) && "visit".equals(type)) {
                rewards.add(reward);
            }
        }
        return rewards;
    }

    private static JSONArray rewardTitles(StubRequest request, JSONObject card, String redeemType) {
        JSONArray titles = new JSONArray();
        for (Object reward : rewards(card, redeemType)) {
            titles.add(StubState.localize(((JSONObject) reward).get("title"), request.lang()));
        }
        return titles;
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    // ---------------------------------------------------------------- bookings and orders

    private JSONArray bookings() {
        synchronized (state) {
            JSONArray bookings = state.getData().getJSONArray("bookings");
            if (bookings == null) {
                bookings = new JSONArray();
                state.getData().put("bookings", bookings);
            }
            return bookings;
        }
    }

    private JSONObject booking(JSONObject member, String uuid) {
        JSONObject booking = find(bookings(), "uuid", uuid);
        return booking != null && member.getString("userId").equals(booking.getString("userId")) ? booking : null;
    }

    private JSONObject order(JSONObject member, String orderNo, int orderType) {
        JSONObject order = PaymentEndpoints.findOrder(state, orderNo);
        return order != null && String.valueOf(orderType).equals(order.getString("orderType"))
                && member.getString("userId").equals(order.getString("userId")) ? order : null;
    }

    /**
     * The unpaid order of the booking, made on first call (see {@link PaymentEndpoints#addOrder}).
     */
    private JSONObject orderOfBooking(JSONObject booking, int orderType, String title) {
        synchronized (state) {
            JSONObject order = PaymentEndpoints.findOrder(state, booking.getString("orderNo"));
            if (order == null) {
                order = new JSONObject(true);
                order.put("orderType", String.valueOf(orderType));
                order.put("userId", booking.getString("userId"));
                order.put("title", title);
                order.put("currency", booking.getString("currency"));
                order.put("orderAmount", booking.getBigDecimal("price"));
                order.put("amount", booking.getBigDecimal("price"));
                order.put("createTime", DATE_TIME.format(LocalDateTime.now()));
                order.put("booking", booking);
                PaymentEndpoints.addOrder(state, order);
                booking.put("orderNo", order.getString("orderNo"));
            }
            return order;
        }
    }

    // ---------------------------------------------------------------- helpers

    private JSONObject object(String name) {
        return state.object(name);
    }

    private String text(String key, StubRequest request) {
        Object value = object("bookingTexts").get(key);
        return value == null ? key : String.valueOf(StubState.localize(value, request.lang()));
    }

    /**
     * The airport with the app's airport code (e.g. "A10036") or IATA code.
     */
    private JSONObject airportByCode(String code) {
        for (int i = 0; i < state.list("airports").size(); i++) {
            JSONObject airport = state.list("airports").getJSONObject(i);
            if (code.equalsIgnoreCase(airport.getString("code")) || code.equalsIgnoreCase(airport.getString("iataCode"))) {
                return airport;
            }
        }
        return null;
    }

    private static LocalDateTime localNow(JSONObject airport) {
        String zone = airport.getString("timeZone");
        return LocalDateTime.now(zone == null ? ZoneOffset.UTC : ZoneOffset.of(zone)).withNano(0);
    }

    /**
     * A seed flight on the day: its planned, expected and actual times as the app's FlightInfo.
     */
    private static JSONObject flightOn(JSONObject flight, LocalDate day) {
        JSONObject out = new JSONObject(true);
        for (Map.Entry<String, Object> entry : flight.entrySet()) {
            if (Character.isUpperCase(entry.getKey().charAt(0))) {
                out.put(entry.getKey(), entry.getValue());
            }
        }
        LocalDateTime dep = day.atTime(java.time.LocalTime.parse(flight.getString("dep")));
        LocalDateTime arr = day.plusDays(flight.getIntValue("arrDays")).atTime(java.time.LocalTime.parse(flight.getString("arr")));
        out.put("FlightDate", DATE.format(day));
        out.put("FlightDeptimePlanDate", DATE_TIME.format(dep));
        out.put("FlightDeptimeDate", DATE_TIME.format(dep));
        out.put("FlightArrtimePlanDate", DATE_TIME.format(arr));
        out.put("FlightArrtimeDate", DATE_TIME.format(arr));
        out.put("FlightDep", flight.getString("FlightDepcode"));
        out.put("FlightArr", flight.getString("FlightArrcode"));
        out.put("FD_ID", flight.getString("FlightNo") + "-" + DATE.format(day));
        return out;
    }

    private static BigDecimal carPrice(JSONObject car, String areaCode) {
        JSONObject areaPrices = car.getJSONObject("areaPrices");
        BigDecimal price = areaPrices == null ? null : areaPrices.getBigDecimal(areaCode);
        return price != null ? price : car.getBigDecimal("price");
    }

    private JSONArray entries(StubRequest request, String... labelsAndValues) {
        JSONArray list = new JSONArray();
        for (int i = 0; i + 1 < labelsAndValues.length; i += 2) {
            JSONObject entry = new JSONObject(true);
            entry.put("label", text(labelsAndValues[i], request));
            entry.put("value", labelsAndValues[i + 1] == null ? "" : labelsAndValues[i + 1]);
            list.add(entry);
        }
        return list;
    }

    private static String plain(BigDecimal value) {
        return value == null ? "0" : value.stripTrailingZeros().toPlainString();
    }

    private static boolean usable(JSONObject voucher) {
        LocalDate expiry = parseDate(voucher.getString("expirydate"));
        return "valid".equals(voucher.getString("status")) && (expiry == null || !LocalDate.now().isAfter(expiry));
    }

    private static LocalDate parseDate(String text) {
        try {
            return text == null || text.length() < 10 ? null : LocalDate.parse(text.substring(0, 10));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * "yyyy-MM-dd HH:mm" with optional seconds.
     */
    private static LocalDateTime parseDateTime(String text) {
        try {
            String trimmed = text.trim();
            return LocalDateTime.parse(trimmed.length() == 16 ? trimmed + ":00" : trimmed, DATE_TIME);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * A seed object as sent: texts in the request's language, "img:NAME" as an image URL.
     */
    private static JSONObject output(StubRequest request, JSONObject seed) {
        JSONObject out = StubState.localized(seed, request.lang());
        for (Map.Entry<String, Object> entry : out.entrySet()) {
            if (entry.getValue() instanceof String && ((String) entry.getValue()).startsWith("img:")) {
                entry.setValue(request.baseUrl() + "files/img/" + ((String) entry.getValue()).substring(4) + ".png");
            }
        }
        return out;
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
}
