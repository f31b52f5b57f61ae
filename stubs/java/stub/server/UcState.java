/*
 * Stand-in server: the state the user-center hosts keep while the server runs (USER sign-ins and
 * tokens, USER_BEHAVIOR records, POINT points and exchanges, TICKET/PAY tickets, vouchers and
 * redeemed codes). Every answer is computed from it; reset() puts it back to the data files' start.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class UcState {
    private UcState() {
    }

    /**
     * Products the stand-in counts as paid. Billing answers unpaid for everything else; nothing in
     * the stand-in writes here, only tests do.
     */
    public static final Set<String> paidProducts = ConcurrentHashMap.newKeySet();

    static final AtomicInteger serial = new AtomicInteger(1);

    /** A sign-in code: the app key it was asked for and how often it has been polled. */
    static final class LoginCode {
        final String appKey;
        int polls;

        LoginCode(String appKey) {
            this.appKey = appKey;
        }
    }

    /** One user's points and growth. */
    static final class Points {
        long balance;
        long growth;
        boolean signedIn;
        boolean loggedInToday;
        final List<JsonObject> records = new ArrayList<>();
        final List<JsonObject> growthRecords = new ArrayList<>();
        final List<JsonObject> exchanges = new ArrayList<>();
        final Set<Integer> giftsTaken = new HashSet<>();
    }

    /** One user's tickets, vouchers and redeemed codes. */
    static final class Wallet {
        final List<JsonObject> tickets = new ArrayList<>();
        final List<JsonObject> vouchers = new ArrayList<>();
        /** The rights cards the user took by redeeming exchange-card codes. */
        final List<JsonObject> cards = new ArrayList<>();
        final Set<String> issuedActivities = new HashSet<>();
    }

    static final Map<String, LoginCode> loginCodes = new ConcurrentHashMap<>();
    static final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    static final Set<String> revoked = ConcurrentHashMap.newKeySet();
    /** user id -> the user's profile edits (nick_name, avatar). */
    static final Map<Long, JsonObject> profiles = new ConcurrentHashMap<>();
    /** user id -> the order of the home tabs the user keeps (their ids). */
    static final Map<Long, JsonArray> navOrders = new ConcurrentHashMap<>();
    /**
     * user id -> the state of the user's account-cancellation request (0 none, 1 pending, 4 review
     * failed); a request is made on the H5 logout page, so only a test or uc/cancellation.json files one.
     */
    public static final Map<Long, Integer> cancellations = new ConcurrentHashMap<>();
    /** user id -> record kind (historys, collections...) -> content -> record. */
    static final Map<Long, Map<String, LinkedHashMap<String, JsonObject>>> behaviour = new ConcurrentHashMap<>();
    static final Map<Long, Points> points = new ConcurrentHashMap<>();
    static final Map<Long, Wallet> wallets = new ConcurrentHashMap<>();
    /** Codes redeemed by anyone: a code works once. */
    static final Set<String> redeemedCodes = ConcurrentHashMap.newKeySet();
    /** Goods id -> stock left. */
    static final Map<Integer, Integer> stock = new ConcurrentHashMap<>();
    /** Pay orders made (order number -> product key); none is ever paid. */
    static final Map<String, String> orders = new ConcurrentHashMap<>();

    /** Back to the start: no sign-ins, no records, the data files' points and stock. */
    public static synchronized void reset() {
        loginCodes.clear();
        refreshTokens.clear();
        revoked.clear();
        profiles.clear();
        cancellations.clear();
        behaviour.clear();
        points.clear();
        wallets.clear();
        redeemedCodes.clear();
        stock.clear();
        orders.clear();
        paidProducts.clear();
    }

    static String now() {
        return time(System.currentTimeMillis());
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    // ---- tokens ----

    /** A JWT-shaped access token whose payload carries the app key and the user id. */
    static String accessToken(String appKey, long userId) {
        Base64.Encoder b64 = Base64.getEncoder();
        JsonObject payload = new JsonObject();
        payload.addProperty("app_key", appKey == null ? "" : appKey);
        payload.addProperty("user_id", userId);
        payload.addProperty("jti", "stub-" + serial.getAndIncrement());
        payload.addProperty("exp", System.currentTimeMillis() / 1000 + LIFETIME);
        return b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + b64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8)) + ".stub";
    }

    /** Seconds a token lives: past the two hours before expiry at which the app refreshes (the app keeps expires_in * 1000 in an int). */
    static final int LIFETIME = 7 * 24 * 3600;

    /** The owner token of a sign-in: access and refresh token, LIFETIME, the user. */
    static JsonObject ownerToken(String appKey, long userId) {
        String access = accessToken(appKey, userId);
        String refresh = "refresh-" + serial.getAndIncrement();
        refreshTokens.put(refresh, access);
        JsonObject token = new JsonObject();
        token.addProperty("access_token", access);
        token.addProperty("token_type", "bearer");
        token.addProperty("refresh_token", refresh);
        token.addProperty("expires_in", LIFETIME);
        token.addProperty("create_time", System.currentTimeMillis());
        token.addProperty("login_type", "QR");
        token.addProperty("scope", "all");
        token.addProperty("user_id", userId);
        token.addProperty("jti", "stub");
        return token;
    }

    /** The user an Authorization header (with or without "Bearer ") names, or 0 for none. */
    static long userOf(String authorization) {
        if (authorization == null) {
            return 0;
        }
        String token = authorization.startsWith("Bearer ") ? authorization.substring(7).trim() : authorization.trim();
        if (token.isEmpty() || revoked.contains(token)) {
            return 0;
        }
        String[] parts = token.split("\\.");
        if (parts.length < 2) {
            return 0;
        }
        try {
            JsonElement payload = JsonParser.parseString(new String(Base64.getDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            return payload.getAsJsonObject().get("user_id").getAsLong();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    // ---- per-user state ----

    static Map<String, LinkedHashMap<String, JsonObject>> behaviour(long user) {
        return behaviour.computeIfAbsent(user, u -> new ConcurrentHashMap<>());
    }

    static Points points(long user, JsonObject data) {
        return points.computeIfAbsent(user, u -> {
            Points p = new Points();
            p.balance = data.get("startPoints").getAsLong();
            p.growth = data.get("startGrowth").getAsLong();
            // what the user starts with is on the records too, so each record sums to its total
            String title = data.get("startTitle").getAsString();
            p.records.add(PointHosts.change("integralChange", title, (int) p.balance));
            p.growthRecords.add(PointHosts.change("increaseChange", title, (int) p.growth));
            return p;
        });
    }

    static Wallet wallet(long user) {
        return wallets.computeIfAbsent(user, u -> new Wallet());
    }

    static int stock(JsonObject goods) {
        int id = goods.get("id").getAsInt();
        return stock.computeIfAbsent(id, i -> goods.get("stock").getAsInt());
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        if (body == null || body.isEmpty()) {
            return form;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(java.net.URLDecoder.decode(key, StandardCharsets.UTF_8), java.net.URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    static JsonObject json(String body) {
        try {
            JsonElement e = body == null || body.isEmpty() ? null : JsonParser.parseString(body);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }
}
