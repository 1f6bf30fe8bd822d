// Server stand-in (a stand-in for the app's backend, which can't be had): the endpoints of the
// account jobs 10-12, 14-20, computed from the request and the state.
package server;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The endpoints of the account jobs 10-12, 14-20. To add one: a line in {@link #register} and a
 * method that reads the request and answers from the state, as {@link AppEndpoints} does.
 * <p>
 * Registrations in progress (activation code: by uuid; issuer page: by key) and password resets
 * (by email: the code mailed and whether it was checked) are kept in the state's data under
 * "registrations" and "passwordResets", so a test can read the mailed code as the user would.
 */
final class AccountEndpoints {

    private final StubState state;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();

    private AccountEndpoints(StubState state) {
        this.state = state;
    }

    static void register(StubServer server) {
        AccountEndpoints api = new AccountEndpoints(server.getState());
        // region and web pages (jobs 12, 15)
        server.on("api/app-area/country-list", api::appAreaList)
                .on("api/info", api::infoPage)
                // activation code (job 14)
                .on("api/activate/code", api::activateCode)
                .on("api/activate/user-details", api::activateDetails)
                .on("api/activate/check-email", api::activateCheckEmail)
                .on("api/activate/register-info", api::activateMoreInfo)
                .on("api/activate/set-password", api::activateSetPassword)
                .on("api/card/current", api::currentCard)
                .on("api/card/activated-list", api::activatedCards)
                // card-issuer page (job 15)
                .on("api/user/register/benefits", api::registerBenefits)
                .on("api/user/register", api::registerDetails)
                .on("api/user/check-email", api::registerCheckEmail)
                .on("api/user/check-phone", api::registerCheckPhone)
                .on("api/user/register/set-password", api::registerSetPassword)
                .on("api/user/register/submit", api::registerSubmit)
                .on("api/membership/pre-activate", api::preActivate)
                // passwords (jobs 16, 17)
                .on("api/password/reset/send-email", api::resetSendEmail)
                .on("api/password/reset/send-code", api::resetSendEmail)
                .on("api/password/reset/check-code", api::resetCheckCode)
                .on("api/password/reset", api::resetPassword)
                .on("api/password/change", api::changePassword)
                // profile and account (jobs 19, 20)
                .on("api/user/avatar", api::uploadAvatar)
                .on("files/avatar/*", api::avatarFile)
                .on("api/user/delete/check", api::deleteCheck)
                .on("api/user/delete", api::deleteAccount);
    }

    // ---------------------------------------------------------------- region and pages

    /**
     * COUNTRY_APP_AREA_LIST: {data: {countryName: areaCode}}, the names in the request's language.
     */
    private Object appAreaList(StubRequest request) {
        JSONObject data = new JSONObject(true);
        for (int i = 0; i < state.list("appAreas").size(); i++) {
            JSONObject area = state.list("appAreas").getJSONObject(i);
            data.put(String.valueOf(StubState.localize(area.get("countryName"), request.lang())), area.getString("areaCode"));
        }
        JSONObject answer = StubServer.ok();
        answer.put("data", data);
        return answer;
    }

    /**
     * REGISTER_INFO / GET_INFO / INFO_BY_TYPE / URL_REGISTER_INFO (type): {url} of the page.
     */
    private Object infoPage(StubRequest request) {
        String url = state.object("infoPages").getString(request.text("type"));
        if (url == null) {
            return StubServer.fail(note("keyUnknown", request));
        }
        JSONObject answer = StubServer.ok();
        answer.put("url", url);
        return answer;
    }

    // ---------------------------------------------------------------- activation code (job 14)

    /**
     * ACTIVATE_MEMBERSHIP (membershipNo, pwd): {uuid, existingUser} for a valid unused code; else
     * {dragoncardNote} or {activationNote}. A logged-in member gets the card at once.
     */
    private Object activateCode(StubRequest request) {
        JSONObject code = find(state.list("activationCodes"), "membershipNo", request.text("membershipNo"));
        JSONObject answer = StubServer.ok();
        if (code == null) {
            answer.put("dragoncardNote", note("membershipNoUnknown", request));
            return answer;
        }
        if (!code.getString("pwd").equals(request.text("pwd"))) {
            answer.put("activationNote", note("activationCodeWrong", request));
            return answer;
        }
        if (code.getBooleanValue("used")) {
            answer.put("dragoncardNote", note("cardAlreadyActivated", request));
            return answer;
        }
        JSONObject member = state.sessionMember(request);
        code.put("used", true);
        String uuid = UUID.randomUUID().toString();
        if (member != null) {
            addCard(member, code.getJSONObject("card"));
        } else {
            JSONObject registration = new JSONObject(true);
            registration.put("card", code.getJSONObject("card"));
            registrations().put(uuid, registration);
        }
        answer.put("uuid", uuid);
        answer.put("existingUser", member != null);
        return answer;
    }

    /**
     * REGISTER_USER_DETAILS (uuid, firstName, lastName, birthday, gender): {uuid}.
     */
    private Object activateDetails(StubRequest request) {
        JSONObject registration = registration(request, "uuid");
        if (!putDetails(registration, request)) {
            return StubServer.fail(note("detailsMissing", request));
        }
        JSONObject answer = StubServer.ok();
        answer.put("uuid", request.text("uuid"));
        return answer;
    }

    /**
     * CHECK_REGISTER_EMAIL (uuid, email): state 11, with {emailNote} when the email is taken or
     * not valid.
     */
    private Object activateCheckEmail(StubRequest request) {
        registration(request, "uuid");
        return checkEmail(request);
    }

    /**
     * SUBMIT_REGISTER_INFO (uuid, email, countryId, exphone, phone): keeps them.
     */
    private Object activateMoreInfo(StubRequest request) {
        JSONObject registration = registration(request, "uuid");
        String emailNote = emailProblem(request.text("email"), request);
        if (emailNote != null) {
            return StubServer.fail(emailNote);
        }
        putContact(registration, request);
        return StubServer.ok();
    }

    /**
     * SET_PASSWORD (uuid, password as MD5): creates the member with the activated card;
     * {successNote}.
     */
    private Object activateSetPassword(StubRequest request) {
        return createMember(request, "uuid");
    }

    /**
     * CURRENT_CARD: {card} the session member's selected card; no card when there is none.
     */
    private Object currentCard(StubRequest request) {
        JSONObject member = state.member(request);
        JSONObject answer = StubServer.ok();
        JSONObject card = state.selectedCard(member);
        if (card != null) {
            answer.put("card", cardOut(request, card));
        }
        return answer;
    }

    /**
     * CARD_LIST: {list} of the session member's cards.
     */
    private Object activatedCards(StubRequest request) {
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

    // ---------------------------------------------------------------- card-issuer page (job 15)

    /**
     * REGISTER_BENEFITS (key, handed over by the issuer page): {data: {needPay, bankLogo,
     * benefitDesc, benefitProducts}}. A free key starts a registration under that key.
     */
    private Object registerBenefits(StubRequest request) {
        JSONObject issued = find(state.list("issuerKeys"), "key", request.text("key"));
        if (issued == null) {
            return StubServer.fail(note("keyUnknown", request));
        }
        JSONObject data = new JSONObject(true);
        data.put("needPay", issued.getBooleanValue("needPay"));
        for (String field : new String[]{"bankLogo", "benefitDesc", "benefitProducts"}) {
            if (issued.containsKey(field)) {
                data.put(field, issued.get(field));
            }
        }
        if (!registrations().containsKey(issued.getString("key"))) {
            JSONObject registration = new JSONObject(true);
            registration.put("card", issued.getJSONObject("card"));
            registrations().put(issued.getString("key"), registration);
        }
        JSONObject answer = StubServer.ok();
        answer.put("data", AppEndpointsOutput.of(request, data));
        return answer;
    }

    /**
     * REGISTER (key, firstName, lastName, birthday, gender): {key} to go on with.
     */
    private Object registerDetails(StubRequest request) {
        JSONObject registration = registration(request, "key");
        if (!putDetails(registration, request)) {
            return StubServer.fail(note("detailsMissing", request));
        }
        JSONObject answer = StubServer.ok();
        answer.put("key", request.text("key"));
        return answer;
    }

    /**
     * CHECK_EMAIL_URL (key, email): state 11, with {emailNote} when taken or not valid.
     */
    private Object registerCheckEmail(StubRequest request) {
        registration(request, "key");
        return checkEmail(request);
    }

    /**
     * CHECK_PHONE_URL (key, email, countryId, exphone, phone): {phoneNote} when the number is
     * taken or not valid; otherwise keeps the contact details.
     */
    private Object registerCheckPhone(StubRequest request) {
        JSONObject registration = registration(request, "key");
        JSONObject answer = StubServer.ok();
        String phone = request.text("phone").replace(" ", "");
        if (!phone.matches("\\d{6,15}") || request.text("exphone").isEmpty()) {
            answer.put("phoneNote", note("phoneInvalid", request));
        } else if (state.findMember(phone) != null) {
            answer.put("phoneNote", note("phoneTaken", request));
        } else {
            putContact(registration, request);
        }
        return answer;
    }

    /**
     * setPasswordUrl (key, password as MD5): creates the member with the issuer's card.
     */
    private Object registerSetPassword(StubRequest request) {
        return createMember(request, "key");
    }

    /**
     * registerUrl (key, password as MD5), the paid path: creates the member; {data: {userId}}.
     */
    private Object registerSubmit(StubRequest request) {
        Object answer = createMember(request, "key");
        JSONObject created = (JSONObject) answer;
        if (StubServer.STATE_OK.equals(created.getString("state"))) {
            JSONObject data = new JSONObject(true);
            data.put("userId", created.getString("userId"));
            created.put("data", data);
        }
        return created;
    }

    /**
     * PRE_ACTIVATE_URL (key, userId: the member just registered, else the session's): the unpaid
     * membership order (type 1) for the paid key's product; {data: {orderNo, price, currency,
     * currencySymbol, paymentOrigin}}.
     */
    private Object preActivate(StubRequest request) {
        JSONObject issued = find(state.list("issuerKeys"), "key", request.text("key"));
        if (issued == null || !issued.containsKey("price")) {
            return StubServer.fail(note("keyUnknown", request));
        }
        JSONObject member = find(state.list("members"), "userId", request.text("userId"));
        if (member == null) {
            member = state.member(request);
        }
        JSONObject product = StubState.localized(issued.getJSONArray("benefitProducts").getJSONObject(0), request.lang());
        JSONObject order = new JSONObject(true);
        order.put("orderType", "1");
        order.put("userId", member.getString("userId"));
        order.put("title", product.getString("title"));
        order.put("amount", issued.getDoubleValue("price"));
        order.put("currency", issued.getString("currency"));
        order.put("currencySymbol", issued.getString("currencySymbol"));
        order.put("paymentOrigin", "register");
        PaymentEndpoints.addOrder(state, order);
        return PaymentEndpoints.preActivated(order);
    }

    // ---------------------------------------------------------------- passwords (jobs 16, 17)

    /**
     * sendResetEmail / SEND_RESET_CODE (email): mails a new 6-digit code to a registered email.
     */
    private Object resetSendEmail(StubRequest request) {
        String email = request.text("email").toLowerCase();
        JSONObject member = state.findMember(email);
        if (member == null || !email.equalsIgnoreCase(member.getString("email"))) {
            return StubServer.fail(note("emailNotRegistered", request));
        }
        JSONObject reset = new JSONObject(true);
        reset.put("code", String.format("%06d", random.nextInt(1000000)));
        reset.put("checked", false);
        resets().put(email, reset);
        return StubServer.ok();
    }

    /**
     * CHECK_RESET_CODE (email, code): the code last mailed to the email.
     */
    private Object resetCheckCode(StubRequest request) {
        JSONObject reset = resets().getJSONObject(request.text("email").toLowerCase());
        if (reset == null || !reset.getString("code").equals(request.text("code"))) {
            return StubServer.fail(note("codeWrong", request));
        }
        reset.put("checked", true);
        return StubServer.ok();
    }

    /**
     * RESET_PASSWORD (email, password as MD5): only after the code was checked; once.
     */
    private Object resetPassword(StubRequest request) {
        String email = request.text("email").toLowerCase();
        JSONObject reset = resets().getJSONObject(email);
        JSONObject member = state.findMember(email);
        if (reset == null || !reset.getBooleanValue("checked") || member == null) {
            return StubServer.fail(note("codeNotChecked", request));
        }
        resets().remove(email);
        setPassword(member, request.text("password"));
        return StubServer.ok();
    }

    /**
     * ChangePassword (oldPassword, newPassword, both MD5): {note}.
     */
    private Object changePassword(StubRequest request) {
        JSONObject member = state.member(request);
        if (!state.passwordMatches(member, request.text("oldPassword"))) {
            return StubServer.fail(note("oldPasswordWrong", request));
        }
        if (request.text("newPassword").equalsIgnoreCase(request.text("oldPassword"))) {
            return StubServer.fail(note("passwordUnchanged", request));
        }
        setPassword(member, request.text("newPassword"));
        JSONObject answer = StubServer.ok();
        answer.put("note", note("passwordChanged", request));
        return answer;
    }

    // ---------------------------------------------------------------- profile and account (jobs 19, 20)

    /**
     * UPLOAD_AVATAR (multipart imgFile): keeps the image as the member's head; {imgUrl, note}.
     */
    private Object uploadAvatar(StubRequest request) {
        JSONObject member = state.member(request);
        byte[] image = request.getFiles().get("imgFile");
        if (image == null || image.length == 0) {
            return StubServer.fail(note("avatarMissing", request));
        }
        String name = member.getString("userId") + "-" + StubState.md5Hex(image).substring(0, 8) + ".jpg";
        avatars.put(name, image);
        String host = request.header("Host");
        String url = "http://" + (host == null ? "127.0.0.1" : host) + "/files/avatar/" + name;
        member.put("head", url);
        JSONObject answer = StubServer.ok();
        answer.put("imgUrl", url);
        answer.put("note", note("avatarSaved", request));
        return answer;
    }

    private Object avatarFile(StubRequest request) {
        byte[] image = avatars.get(request.getTail());
        return image == null ? null : new StubServer.FileBody(image, "image/jpeg");
    }

    /**
     * DELETE_ACCOUNT_CHECK: {data: true} unless the member holds a card that can't be removed.
     */
    private Object deleteCheck(StubRequest request) {
        JSONObject answer = StubServer.ok();
        answer.put("data", deletable(state.member(request)));
        return answer;
    }

    /**
     * DELETE_ACCOUNT (password as MD5): removes the member; {data: true}.
     */
    private Object deleteAccount(StubRequest request) {
        JSONObject member = state.member(request);
        if (!state.passwordMatches(member, request.text("password"))) {
            return StubServer.fail(note("passwordWrong", request));
        }
        boolean deletable = deletable(member);
        if (deletable) {
            state.list("members").remove(member);
        }
        JSONObject answer = StubServer.ok();
        answer.put("data", deletable);
        return answer;
    }

    // ---------------------------------------------------------------- helpers

    private boolean deletable(JSONObject member) {
        JSONArray cards = member.getJSONArray("cards");
        for (int i = 0; cards != null && i < cards.size(); i++) {
            if (!cards.getJSONObject(i).getBooleanValue("canRemoved")) {
                return false;
            }
        }
        return true;
    }

    private JSONObject checkEmail(StubRequest request) {
        JSONObject answer = StubServer.ok();
        String emailNote = emailProblem(request.text("email"), request);
        if (emailNote != null) {
            answer.put("emailNote", emailNote);
        }
        return answer;
    }

    private String emailProblem(String email, StubRequest request) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return note("emailInvalid", request);
        }
        return state.findMember(email) != null ? note("emailTaken", request) : null;
    }

    private static boolean putDetails(JSONObject registration, StubRequest request) {
        for (String field : new String[]{"firstName", "lastName", "birthday", "gender"}) {
            if (request.text(field).isEmpty()) {
                return false;
            }
        }
        for (String field : new String[]{"firstName", "lastName", "birthday", "gender"}) {
            registration.put(field, request.text(field));
        }
        return true;
    }

    private static void putContact(JSONObject registration, StubRequest request) {
        registration.put("email", request.text("email"));
        registration.put("countryId", request.text("countryId"));
        registration.put("exphone", request.text("exphone"));
        registration.put("phone", request.text("phone").replace(" ", ""));
    }

    /**
     * Creates the member of the registration named by the request's idParam, with its card and
     * the sent password; {successNote, userId}. The registration ends.
     */
    private Object createMember(StubRequest request, String idParam) {
        JSONObject registration = registration(request, idParam);
        String email = registration.getString("email");
        if (email == null || registration.getString("firstName") == null) {
            return StubServer.fail(note("detailsMissing", request));
        }
        if (state.findMember(email) != null) {
            return StubServer.fail(note("emailTaken", request));
        }
        if (request.text("password").isEmpty()) {
            return StubServer.fail(state.note("missingCredentials", request.lang()));
        }
        int userId = 10001;
        for (int i = 0; i < state.list("members").size(); i++) {
            userId = Math.max(userId, state.list("members").getJSONObject(i).getIntValue("userId") + 1);
        }
        JSONObject card = registration.getJSONObject("card");
        JSONObject member = new JSONObject(true);
        member.put("userId", String.valueOf(userId));
        member.put("username", email);
        member.put("email", email);
        member.put("phone", registration.getString("phone"));
        member.put("realname", registration.getString("firstName") + " " + registration.getString("lastName"));
        member.put("firstName", registration.getString("firstName"));
        member.put("lastName", registration.getString("lastName"));
        // The app's pickers give the gender as its index: 0 male, 1 female; stored as sex 1 / 2.
        member.put("sex", String.valueOf(StubState.parseLong(registration.getString("gender")) + 1));
        member.put("birthday", registration.getString("birthday"));
        member.put("head", "");
        member.put("lounge", card == null ? "0" : "1");
        member.put("restaurant", card == null ? "0" : "1");
        member.put("spa", "0");
        member.put("showMyAccount", "1");
        member.put("userType", card == null ? "0" : "1");
        member.put("userTypeText", card == null ? "Guest" : "Member");
        member.put("paymentPubKey", "");
        member.put("unReadNum", "0");
        member.put("supportLangs", card == null ? "en_US" : card.getString("supportLangs"));
        member.put("cards", new JSONArray());
        member.put("vouchers", new JSONArray());
        setPassword(member, request.text("password"));
        if (card != null) {
            addCard(member, card);
        }
        state.list("members").add(member);
        registrations().remove(request.text(idParam));
        JSONObject answer = StubServer.ok();
        answer.put("successNote", note("registered", request));
        answer.put("userId", member.getString("userId"));
        return answer;
    }

    /**
     * Gives the member a copy of the card, selected, with the member's name on it.
     */
    private static void addCard(JSONObject member, JSONObject seedCard) {
        JSONObject card = seedCard.clone();
        JSONArray cards = member.getJSONArray("cards");
        if (cards == null) {
            cards = new JSONArray();
            member.put("cards", cards);
        }
        for (int i = 0; i < cards.size(); i++) {
            cards.getJSONObject(i).put("isSelected", "0");
        }
        String name = (member.getString("firstName") + " " + member.getString("lastName")).trim();
        if (card.getString("englishName") == null || card.getString("englishName").isEmpty()) {
            card.put("englishName", name.toUpperCase());
        }
        card.put("isSelected", "1");
        card.put("activetime", java.time.LocalDate.now().toString());
        cards.add(card);
    }

    private static void setPassword(JSONObject member, String md5) {
        member.remove("password");
        member.put("passwordMd5", md5.trim().toLowerCase());
    }

    /**
     * The registration under the request's idParam; without one the request is answered with
     * the note that it expired.
     */
    private JSONObject registration(StubRequest request, String idParam) {
        JSONObject registration = registrations().getJSONObject(request.text(idParam));
        if (registration == null) {
            throw new StubServer.Answer(StubServer.fail(note("registrationUnknown", request)));
        }
        return registration;
    }

    private JSONObject registrations() {
        return stateMap("registrations");
    }

    private JSONObject resets() {
        return stateMap("passwordResets");
    }

    private JSONObject stateMap(String name) {
        synchronized (state.getData()) {
            JSONObject map = state.getData().getJSONObject(name);
            if (map == null) {
                map = new JSONObject(true);
                state.getData().put(name, map);
            }
            return map;
        }
    }

    private static JSONObject cardOut(StubRequest request, JSONObject card) {
        return AppEndpointsOutput.of(request, card);
    }

    private String note(String key, StubRequest request) {
        Object value = state.object("accountNotes").get(key);
        return value == null ? key : String.valueOf(StubState.localize(value, request.lang()));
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
     * A seed object as sent: texts in the request's language, "img:NAME" turned into an image URL
     * (as {@link AppEndpoints} sends them).
     */
    private static final class AppEndpointsOutput {
        static JSONObject of(StubRequest request, JSONObject seed) {
            JSONObject out = StubState.localized(seed, request.lang());
            String host = request.header("Host");
            resolveImages(out, "http://" + (host == null ? "127.0.0.1" : host) + "/");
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
    }
}
