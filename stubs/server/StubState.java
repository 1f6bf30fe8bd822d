// Server stand-in (a stand-in for the app's backend, which can't be had): its data, in memory.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

/**
 * The stand-in's data: the seed file read once, then changed in memory by the requests (sessions,
 * push tokens, claimed gifts, delivered messages). Texts in the seed may be given per language
 * ({"en_US": "...", "ja_JP": "..."}); {@link #localize} picks the request's language, falling
 * back to en_US.
 */
public class StubState {

    public static final String DEFAULT_LANGUAGE = "en_US";

    /**
     * The seed file, relative to the working directory (the project root).
     */
    public static final String SEED_PATH = "stubs/server/seed.json";

    private final JSONObject data;
    private final Path seedDir;
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();

    /**
     * @param seedDir the directory that files named in the data are relative to
     */
    public StubState(JSONObject data, Path seedDir) {
        this.data = data;
        this.seedDir = seedDir;
    }

    /**
     * Reads the seed from {@link #SEED_PATH}, or from the path in the system property stub.seed.
     */
    public static StubState load() {
        Path path = Paths.get(System.getProperty("stub.seed", SEED_PATH)).toAbsolutePath();
        try {
            String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
            JSONObject data = JSON.parseObject(text, Feature.OrderedField);
            // Each job group's own data sits beside the seed as seed-<group>.json: its top-level
            // keys join the seed's.
            try (DirectoryStream<Path> parts = Files.newDirectoryStream(path.getParent(), "seed-*.json")) {
                for (Path part : parts) {
                    data.putAll(JSON.parseObject(new String(Files.readAllBytes(part), StandardCharsets.UTF_8),
                            Feature.OrderedField));
                }
            }
            return new StubState(data, path.getParent());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the stand-in's seed " + path, e);
        }
    }

    /**
     * The whole data tree (the seed as changed since); tests may change it.
     */
    public JSONObject getData() {
        return data;
    }

    /**
     * A file the data names, relative to the seed file's directory.
     */
    public Path file(String relative) {
        return seedDir.resolve(relative).normalize();
    }

    public JSONArray list(String name) {
        JSONArray array = data.getJSONArray(name);
        return array == null ? new JSONArray() : array;
    }

    public JSONObject object(String name) {
        JSONObject object = data.getJSONObject(name);
        return object == null ? new JSONObject(true) : object;
    }

    /**
     * A text of the seed's "notes" in the given language.
     */
    public String note(String key, String lang) {
        Object value = object("notes").get(key);
        return value == null ? key : String.valueOf(localize(value, lang));
    }

    // ---------------------------------------------------------------- members and sessions

    public JSONObject findMember(String account) {
        String wanted = account == null ? "" : account.trim();
        for (int i = 0; i < list("members").size(); i++) {
            JSONObject member = list("members").getJSONObject(i);
            if (wanted.equalsIgnoreCase(member.getString("username"))
                    || wanted.equalsIgnoreCase(member.getString("email"))
                    || wanted.equals(member.getString("phone"))) {
                return member;
            }
        }
        return null;
    }

    /**
     * True when the password as the app sends it (PasswordEncryptor.encrypt: the MD5 hex of the
     * text) matches the member's stored password.
     */
    public boolean passwordMatches(JSONObject member, String sentPassword) {
        // A password set through the app (register, reset, change) arrives and is kept as its MD5.
        if (member.containsKey("passwordMd5")) {
            return sentPassword != null && member.getString("passwordMd5").equalsIgnoreCase(sentPassword.trim());
        }
        String stored = member.getString("password");
        return stored != null && sentPassword != null && md5Hex(stored).equalsIgnoreCase(sentPassword.trim());
    }

    /**
     * Opens a new session for the member and returns its id.
     */
    public String openSession(JSONObject member) {
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, member);
        return sessionId;
    }

    /**
     * The member of a valid session (sessionId known and, when sent, userId its member's), or
     * null.
     */
    public JSONObject sessionMember(StubRequest request) {
        String sessionId = request.text("sessionId");
        if (sessionId.isEmpty()) {
            return null;
        }
        JSONObject member = sessions.get(sessionId);
        if (member == null) {
            return null;
        }
        String userId = request.text("userId");
        if (!userId.isEmpty() && !userId.equals(member.getString("userId"))) {
            return null;
        }
        // A deleted account's sessions end with it.
        if (!list("members").contains(member)) {
            return null;
        }
        return member;
    }

    /**
     * The member of the request's session; without a valid session the request is answered with
     * needLogin.
     */
    public JSONObject member(StubRequest request) {
        JSONObject member = sessionMember(request);
        if (member == null) {
            throw new StubServer.Answer(StubServer.needLogin(note("sessionExpired", request.lang())));
        }
        return member;
    }

    /**
     * The member's selected card (isSelected "1"), else the first, else null.
     */
    public JSONObject selectedCard(JSONObject member) {
        JSONArray cards = member == null ? null : member.getJSONArray("cards");
        if (cards == null || cards.isEmpty()) {
            return null;
        }
        for (int i = 0; i < cards.size(); i++) {
            if ("1".equals(cards.getJSONObject(i).getString("isSelected"))) {
                return cards.getJSONObject(i);
            }
        }
        return cards.getJSONObject(0);
    }

    /**
     * The agent of the member's selected card, or "guest" (as the app's agent key).
     */
    public String agentKey(JSONObject member) {
        JSONObject card = selectedCard(member);
        String agentId = card == null ? null : card.getString("agentId");
        return agentId == null || agentId.isEmpty() ? "guest" : agentId;
    }

    public JSONObject agent(String agentKey) {
        JSONObject agents = object("agents");
        JSONObject agent = agents.getJSONObject(agentKey);
        return agent != null ? agent : agents.getJSONObject("guest");
    }

    // ---------------------------------------------------------------- airports and products

    /**
     * The airport's id in the language (some languages number airports on their own).
     */
    public long airportId(JSONObject airport, String lang) {
        JSONObject langIds = airport.getJSONObject("langIds");
        if (langIds != null && langIds.containsKey(lang)) {
            return langIds.getLongValue(lang);
        }
        return airport.getLongValue("id");
    }

    /**
     * The airport with the id in the language (or with that id in any language), or null.
     */
    public JSONObject findAirport(String id, String lang) {
        long wanted = parseLong(id);
        JSONObject any = null;
        for (int i = 0; i < list("airports").size(); i++) {
            JSONObject airport = list("airports").getJSONObject(i);
            if (airportId(airport, lang) == wanted) {
                return airport;
            }
            if (any == null && airport.getLongValue("id") == wanted) {
                any = airport;
            }
            JSONObject langIds = airport.getJSONObject("langIds");
            if (any == null && langIds != null) {
                for (String language : langIds.keySet()) {
                    if (langIds.getLongValue(language) == wanted) {
                        any = airport;
                    }
                }
            }
        }
        return any;
    }

    /**
     * The lounges ("lounges") or restaurants ("dining") of the airport, by its IATA code.
     */
    public JSONArray productsAt(String kind, JSONObject airport) {
        JSONArray result = new JSONArray();
        String iata = airport.getString("iataCode");
        for (int i = 0; i < list(kind).size(); i++) {
            JSONObject product = list(kind).getJSONObject(i);
            if (iata.equals(product.getString("airport"))) {
                result.add(product);
            }
        }
        return result;
    }

    /**
     * Whether the airport offers the service: "lounge", "restaurant", "limousine" or "vvip".
     */
    public boolean offers(JSONObject airport, String service) {
        switch (service) {
            case "lounge":
                return !productsAt("lounges", airport).isEmpty();
            case "restaurant":
                return !productsAt("dining", airport).isEmpty();
            default:
                JSONArray services = airport.getJSONArray("services");
                return services != null && services.contains(service);
        }
    }

    /**
     * Whether the agent's members may use the airport (agent "airports": "all" or a list of IATA
     * codes).
     */
    public boolean agentCovers(String agentKey, JSONObject airport) {
        Object airports = agent(agentKey).get("airports");
        if (airports instanceof JSONArray) {
            return ((JSONArray) airports).contains(airport.getString("iataCode"));
        }
        return true;
    }

    // ---------------------------------------------------------------- helpers

    /**
     * Resolves texts given per language: a JSON object whose keys are all language codes becomes
     * the text of the language (or en_US, or the first); objects and arrays are copied with their
     * texts resolved.
     */
    public static Object localize(Object value, String lang) {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            if (isLanguageMap(object)) {
                if (object.containsKey(lang)) {
                    return object.get(lang);
                }
                if (object.containsKey(DEFAULT_LANGUAGE)) {
                    return object.get(DEFAULT_LANGUAGE);
                }
                return object.values().iterator().next();
            }
            JSONObject copy = new JSONObject(true);
            for (Map.Entry<String, Object> entry : object.entrySet()) {
                copy.put(entry.getKey(), localize(entry.getValue(), lang));
            }
            return copy;
        }
        if (value instanceof JSONArray) {
            JSONArray copy = new JSONArray();
            for (Object item : (JSONArray) value) {
                copy.add(localize(item, lang));
            }
            return copy;
        }
        return value;
    }

    public static JSONObject localized(JSONObject object, String lang) {
        return (JSONObject) localize(object, lang);
    }

    private static boolean isLanguageMap(JSONObject object) {
        if (object.isEmpty()) {
            return false;
        }
        for (String key : object.keySet()) {
            if (!key.matches("[a-z]{2}_[A-Z]{2}")) {
                return false;
            }
        }
        return true;
    }

    public static String md5Hex(byte[] bytes) {
        return hex(digest("MD5", bytes), false);
    }

    public static String md5Hex(String text) {
        return md5Hex(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String sha256Hex(byte[] bytes) {
        return hex(digest("SHA-256", bytes), true);
    }

    private static byte[] digest(String algorithm, byte[] bytes) {
        try {
            return MessageDigest.getInstance(algorithm).digest(bytes);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes, boolean upper) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(upper ? "%02X" : "%02x", b & 0xff));
        }
        return sb.toString();
    }

    static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return Long.MIN_VALUE;
        }
    }
}
