/*
 * Stand-ins for the user hosts: USER, a plain sign-in (a QR code with a device code; the first
 * poll of the code is pending, the next one signs in the user of uc/user.json with a JWT-shaped
 * token carrying the asked app key; a silent sign-in's signed token request, checked as the native
 * stand-in signs it, gets a token for that user too; then the user's info; the order of the home
 * tabs the user keeps; the state of the user's account-cancellation request, which
 * cancellation/cancel withdraws), USER_BEHAVIOR (keeps the history,
 * favourites, follows, subscriptions and likes the app reports, per user, and gives them back,
 * newest first; deletes one, some or all) and VERSION_UP (the version of uc/version.json, with the
 * size and md5 of the package uc/app.apk that it also serves).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class UserHosts {
    private UserHosts() {
    }

    static final StubServer.Host USER = UserHosts::user;
    static final StubServer.Host USER_BEHAVIOR = UserHosts::behaviour;
    static final StubServer.Host VERSION_UP = UserHosts::version;

    private static final String U = "/oauth2-ucenter";

    private static StubServer.Answer version(StubServer.Req req) throws IOException {
        byte[] apk = Files.readAllBytes(Data.file("uc/app.apk"));
        if (req.path.equals("/app.apk")) {
            return new StubServer.Answer(200, "application/vnd.android.package-archive", null, apk);
        }
        if (!req.path.endsWith("/bradypod/api/apps")) {
            return null;
        }
        JsonObject version = Data.json("uc/version.json").getAsJsonObject();
        version.addProperty("packageSize", String.valueOf(apk.length));
        try {
            version.addProperty("md5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return StubServer.Answer.json(version.toString());
    }

    private static StubServer.Answer user(StubServer.Req req) throws IOException {
        String path = req.path;
        if (path.equals(U + "/tencent/login_guide")) {
            String code = "dc-" + UcState.serial.getAndIncrement();
            UcState.loginCodes.put(code, new UcState.LoginCode(req.param("app_key", "")));
            JsonObject answer = new JsonObject();
            answer.addProperty("device_code", code);
            answer.addProperty("user_code", code.substring(3));
            answer.addProperty("verification_uri", "{base}USER" + U + "/tencent/login_guide/scan?code=" + code);
            answer.addProperty("expire_in", 300);
            answer.addProperty("interval", 1);
            return StubServer.Answer.json(answer.toString());
        }
        if (path.equals(U + "/tencent/login_guide/interval")) {
            return poll(req.param("code", ""));
        }
        if (path.equals(U + "/tencent/login_guide/get_forward_url")) {
            JsonObject answer = new JsonObject();
            answer.addProperty("expire_in", 300);
            answer.addProperty("verification_uri", "{base}USER" + U + "/tencent/login_guide/scan?forward=" + req.param("forward", ""));
            return StubServer.Answer.json(answer.toString());
        }
        if (path.equals("/uaction/preference/nav")) {
            return navOrder(req);
        }
        if (path.equals(U + "/oauth/token")) {
            Map<String, String> form = UcState.form(req.body);
            if ("app_code_s".equals(form.get("grant_type"))) {
                return launcherToken(form);
            }
            String access = UcState.refreshTokens.remove(form.getOrDefault("refresh_token", ""));
            if (access == null) {
                return new StubServer.Answer(401, "application/json; charset=utf-8",
                        "{\"error_code\":401,\"error\":\"invalid_grant\",\"error_description\":\"refresh token unknown\"}");
            }
            long user = UcState.userOf(access);
            UcState.revoked.add(access);
            String appKey = form.getOrDefault("app_key", appKeyOf(access));
            return StubServer.Answer.json(UcState.ownerToken(appKey, user).toString());
        }
        long user = UcState.userOf(req.header("Authorization"));
        if (path.equals(U + "/user")) {
            if (user == 0) {
                return unauthorized();
            }
            if ("PUT".equals(req.method)) {
                JsonObject edit = UcState.json(req.body);
                JsonObject profile = UcState.profiles.computeIfAbsent(user, u -> new JsonObject());
                for (String key : new String[]{"nick_name", "avatar", "gender", "birthday", "personSign"}) {
                    if (edit.has(key) && !edit.get(key).isJsonNull()) {
                        profile.add(key, edit.get(key));
                    }
                }
            }
            return StubServer.Answer.json(userInfo(user).toString());
        }
        if (path.equals(U + "/user/logout")) {
            String auth = req.header("Authorization");
            if (auth != null) {
                UcState.revoked.add(auth.startsWith("Bearer ") ? auth.substring(7).trim() : auth.trim());
            }
            return StubServer.Answer.json("{\"error_code\":0,\"message\":\"\"}");
        }
        if (path.equals(U + "/tencent/tv/user")) {
            if (user == 0) {
                return unauthorized();
            }
            return StubServer.Answer.json("{\"user_id\":" + user + ",\"binded\":true,\"vip\":false,\"type\":2,\"type_name\":\"phone\"}");
        }
        if (path.equals(U + "/tencent/vuid")) {
            if (user == 0) {
                return unauthorized();
            }
            return StubServer.Answer.json("{\"error_code\":0,\"vuserid\":\"" + user + "\",\"vusession\":\"stub-session-" + user + "\"}");
        }
        if (path.equals(U + "/tencent/init_meta")) {
            return StubServer.Answer.json("{\"error_code\":0}");
        }
        if (path.equals(U + "/user/cancellation/info")) {
            return StubServer.Answer.json("{\"errorCode\":\"0\",\"errorMessage\":\"\",\"status\":" + cancellation(user) + "}");
        }
        if (path.equals(U + "/user/cancellation/cancel")) {
            if (user == 0) {
                return unauthorized();
            }
            if (cancellation(user) != 1) {
                return StubServer.Answer.json("{\"error_code\":400,\"message\":\"没有待审核的注销申请\"}");
            }
            UcState.cancellations.put(user, 0);
            return StubServer.Answer.json("{\"error_code\":0,\"message\":\"\"}");
        }
        if (path.equals(U + "/assist/wxPubAccount/qrCode")) {
            return StubServer.Answer.json("{\"error_code\":0,\"qrCode\":\"{base}USER" + U + "/assist/wxPubAccount/scan\"}");
        }
        return null;
    }

    /**
     * The state of a user's account-cancellation request: none (0) for no user; else what the
     * optional uc/cancellation.json gives at the user's first look ({"status":1} pending, 4 review
     * failed), none without it. The request itself is made on the H5 logout page.
     */
    private static int cancellation(long user) throws IOException {
        if (user == 0) {
            return 0;
        }
        Integer status = UcState.cancellations.get(user);
        if (status == null) {
            status = Files.isRegularFile(Data.file("uc/cancellation.json"))
                    ? Data.json("uc/cancellation.json").getAsJsonObject().get("status").getAsInt() : 0;
            UcState.cancellations.put(user, status);
        }
        return status;
    }

    /** The first poll of a code is pending; the next ones sign in. Unknown codes have expired. */
    private static StubServer.Answer poll(String code) throws IOException {
        UcState.LoginCode login = UcState.loginCodes.get(code);
        JsonObject answer = new JsonObject();
        if (login == null) {
            answer.addProperty("error_code", 944009);
            answer.addProperty("error", "device_code_expire");
            return StubServer.Answer.json(answer.toString());
        }
        if (login.polls++ == 0) {
            answer.addProperty("error_code", 944009);
            answer.addProperty("error", "authorization_pending");
            return StubServer.Answer.json(answer.toString());
        }
        long user = Data.json("uc/user.json").getAsJsonObject().get("user_id").getAsLong();
        answer.addProperty("error_code", 0);
        answer.addProperty("type", 2);
        answer.addProperty("type_name", "phone");
        answer.addProperty("user_id", user);
        answer.addProperty("operation_status", 0);
        answer.add("owner_token", UcState.ownerToken(login.appKey, user));
        return StubServer.Answer.json(answer.toString());
    }

    /** The stand-in key that the native stand-in (stubs/native/libad.c) signs with. */
    private static final String SIGN_KEY = "stand-in-sign-key";

    /**
     * The signed token request of a silent sign-in: the form, less its sign, signed as libad.c
     * signs it, must give that sign, and the launcher's account must be named (open_id). The token
     * is then for the user of uc/user.json, the one user this server knows.
     */
    private static StubServer.Answer launcherToken(Map<String, String> form) throws IOException {
        TreeMap<String, String> sorted = new TreeMap<>(form);
        String sign = sorted.remove("sign");
        StringBuilder text = new StringBuilder();
        sorted.forEach((k, v) -> text.append(k).append('=').append(v).append('&'));
        text.append("key=").append(SIGN_KEY);
        String expected;
        try {
            expected = String.format("%032x", new BigInteger(1,
                    MessageDigest.getInstance("MD5").digest(text.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        if (!expected.equals(sign) || sorted.getOrDefault("open_id", "").isEmpty()) {
            return new StubServer.Answer(401, "application/json; charset=utf-8",
                    "{\"error_code\":401,\"error\":\"invalid_request\",\"error_description\":\"bad sign or no open_id\"}");
        }
        long user = Data.json("uc/user.json").getAsJsonObject().get("user_id").getAsLong();
        return StubServer.Answer.json(UcState.ownerToken(sorted.getOrDefault("app_key", ""), user).toString());
    }

    private static String appKeyOf(String access) {
        try {
            String[] parts = access.split("\\.");
            return JsonParser.parseString(new String(java.util.Base64.getDecoder().decode(parts[1]),
                    java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject().get("app_key").getAsString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The order of the home tabs the signed-in user keeps: GET gives it (none yet: empty), POST keeps the ids sent. */
    private static StubServer.Answer navOrder(StubServer.Req req) {
        long user = UcState.userOf(req.header("Authorization"));
        if (user == 0) {
            return unauthorized();
        }
        if (req.method.equals("POST")) {
            JsonElement body = JsonParser.parseString(req.body.isEmpty() ? "[]" : req.body);
            UcState.navOrders.put(user, body.isJsonArray() ? body.getAsJsonArray() : new JsonArray());
            return StubServer.Answer.json("{\"errorCode\":\"0\",\"errorMessage\":\"\",\"data\":\"\"}");
        }
        JsonArray order = UcState.navOrders.getOrDefault(user, new JsonArray());
        return StubServer.Answer.json("{\"errorCode\":\"0\",\"errorMessage\":\"\",\"data\":" + order + "}");
    }

    static JsonObject userInfo(long user) throws IOException {
        JsonObject info = Data.json("uc/user.json").getAsJsonObject();
        info.addProperty("user_id", user);
        JsonObject profile = UcState.profiles.get(user);
        if (profile != null) {
            profile.entrySet().forEach(e -> info.add(e.getKey(), e.getValue()));
        }
        return info;
    }

    static StubServer.Answer unauthorized() {
        return new StubServer.Answer(401, "application/json; charset=utf-8",
                "{\"error_code\":401,\"error\":\"invalid_token\",\"error_description\":\"not signed in\"}");
    }

    // ---- USER_BEHAVIOR ----

    private static StubServer.Answer behaviour(StubServer.Req req) throws IOException {
        String path = req.path.startsWith("/uaction/") ? req.path.substring("/uaction/".length()) : null;
        if (path == null) {
            return null;
        }
        if (path.equals("cms/updates")) {
            return StubServer.Answer.json("{\"list\":[]}");
        }
        if (path.equals("feedback")) {
            return StubServer.Answer.json("{\"error_code\":0,\"message\":\"\"}");
        }
        if (path.equals("yszone/tv/qrcode")) {
            return StubServer.Answer.json("{\"errorCode\":\"0\",\"data\":{\"qrCode\":\"{base}USER_BEHAVIOR/uaction/yszone/scan?uuid="
                    + req.param("uuid", "") + "\"}}");
        }
        long user = UcState.userOf(req.header("Authorization"));
        if (user == 0) {
            return unauthorized();
        }
        if (path.equals("authorize")) {
            return StubServer.Answer.json("{\"error_code\":0,\"message\":\"\",\"data\":{\"id\":" + user + "}}");
        }
        boolean exist = path.endsWith("/exist");
        if (exist) {
            path = path.substring(0, path.length() - "/exist".length());
        }
        String kind = kind(path);
        if (kind == null) {
            return null;
        }
        LinkedHashMap<String, JsonObject> records = UcState.behaviour(user).computeIfAbsent(kind, k -> new LinkedHashMap<>());
        synchronized (records) {
            if (exist) {
                boolean found = records.containsKey(req.param("content", ""));
                return StubServer.Answer.json(found ? "{\"error_code\":882004,\"error\":\"exist\"}" : "{\"error_code\":0}");
            }
            switch (req.method) {
                case "GET":
                    return StubServer.Answer.json(page(records, req).toString());
                case "POST":
                    JsonElement body = JsonParser.parseString(req.body.isEmpty() ? "[]" : req.body);
                    JsonArray list = body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
                    for (JsonElement e : list) {
                        JsonObject record = e.getAsJsonObject().deepCopy();
                        String content = Catalog.str(record, "content");
                        if (content == null) {
                            continue;
                        }
                        record.remove("is_local");
                        record.remove("id");
                        if (!record.has("act_time") || record.get("act_time").isJsonNull()) {
                            record.addProperty("act_time", System.currentTimeMillis());
                        }
                        records.remove(content);
                        records.put(content, record);
                    }
                    return StubServer.Answer.json("{\"error_code\":0,\"message\":\"\"}");
                case "DELETE":
                    String contents = req.query.get("contents");
                    if (contents == null) {
                        records.clear();
                    } else {
                        for (String content : contents.split(",")) {
                            records.remove(content.trim());
                        }
                    }
                    return StubServer.Answer.json("{\"error_code\":0,\"message\":\"\"}");
                default:
                    return null;
            }
        }
    }

    /** The record kind a path names; the history reports to historys/program, people sync from concerns/personx. */
    private static String kind(String path) {
        switch (path) {
            case "historys":
            case "historys/program":
                return "historys";
            case "collections":
            case "concerns":
            case "subscribes":
            case "thumbups":
                return path;
            case "concerns/personx":
                return "concerns";
            default:
                return null;
        }
    }

    /** A page of records, newest first: pageIndex from 1, pageSize records (30 when not given). */
    private static JsonObject page(LinkedHashMap<String, JsonObject> records, StubServer.Req req) {
        List<JsonObject> all = new ArrayList<>(records.values());
        all.sort(Comparator.comparingLong((JsonObject r) -> r.has("act_time") ? r.get("act_time").getAsLong() : 0).reversed());
        int index = Math.max(1, Integer.parseInt(req.param("pageIndex", "1")));
        int size = Math.max(1, Integer.parseInt(req.param("pageSize", "30")));
        JsonArray list = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(all.size(), index * size); i++) {
            JsonObject record = all.get(i).deepCopy();
            record.addProperty("tid", (long) (records.size() - i));
            list.add(record);
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("total", all.size());
        return page;
    }
}
