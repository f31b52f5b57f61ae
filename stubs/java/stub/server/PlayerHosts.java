/*
 * Stand-ins for the hosts the player reads: PERMISSTION_CHECK (the live pay check: the channel's
 * or match's urls and, for a user who has not paid, its try-see allowance from player/live_rights.json),
 * TENCENT_URL (live details: the Tencent sid of a live id), AD (the ad slots, open-screen and quit included, from
 * player/ads.json: pre-roll, live pre-roll, progress bar) and, on PAY, the two VIP look-ups the
 * player makes, which answer "not a member" as billing does; DML, the device model server: the
 * settings kept for the model the device names (player/dml.json, by model; none for another model).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

final class PlayerHosts {
    private PlayerHosts() {
    }

    static final StubServer.Host PERMISSTION_CHECK = PlayerHosts::liveCheck;
    static final StubServer.Host TENCENT_URL = PlayerHosts::liveDetails;
    static final StubServer.Host AD = PlayerHosts::ads;
    static final StubServer.Host PAY_VIP = PlayerHosts::vip;
    static final StubServer.Host DML = req -> {
        if (!"/dml/settings".equals(req.path)) {
            return null;
        }
        JsonElement settings = Data.json("player/dml.json").getAsJsonObject().get(String.valueOf(req.query.get("model")));
        return StubServer.Answer.json(settings == null ? "{}" : settings.toString());
    };

    private static StubServer.Answer liveCheck(StubServer.Req req) throws IOException {
        if (!req.path.endsWith("/service/live/auth/playable")) {
            return null;
        }
        JsonObject body = parse(req.body);
        String uuid = Catalog.str(body, "contentUuid");
        JsonObject live = null;
        for (JsonObject content : Catalog.get().contents.values()) {
            if (uuid != null && uuid.equals(Catalog.str(content, "contentUUID"))) {
                live = content;
            }
        }
        // A match (CT) is checked under its own id; its stream is its liveUrl.
        JsonObject match = uuid == null ? null : new Matches().get(uuid);
        if (live == null && match != null && match.has("liveUrl")) {
            live = match.deepCopy();
            live.add("liveUrls", Matches.liveUrls(match));
            live.addProperty("contentID", uuid);
        }
        JsonObject answer = new JsonObject();
        if (live == null || !live.has("liveUrls")) {
            answer.addProperty("errorCode", "80025");
            answer.addProperty("errorMessage", "直播不存在");
            return StubServer.Answer.json(answer.toString().replace("{base}", req.base));
        }
        JsonObject rights = Data.json("player/live_rights.json").getAsJsonObject();
        JsonObject right = rights.has(uuid) ? rights.getAsJsonObject(uuid) : new JsonObject();
        JsonObject response = new JsonObject();
        response.add("liveUrls", live.get("liveUrls").deepCopy());
        response.addProperty("freeDuration", Catalog.str(right, "freeDuration") == null ? "0" : Catalog.str(right, "freeDuration"));
        response.addProperty("definition", Catalog.str(right, "definition"));
        response.addProperty("vipFlag", Catalog.str(live, "vipFlag"));
        response.addProperty("liveContentId", Catalog.str(live, "contentID"));
        response.addProperty("liveContentTitle", Catalog.str(live, "title"));
        response.addProperty("vipProductId", Catalog.str(live, "vipProductId"));
        response.addProperty("paidState", false);
        response.addProperty("viewVipFlag", false);
        answer.addProperty("errorCode", "0");
        answer.addProperty("errorMessage", "");
        answer.add("response", response);
        return StubServer.Answer.json(answer.toString().replace("{base}", req.base));
    }

    /** A live id's Tencent stream id is the live id itself: the Tencent player stand-in plays any id. */
    private static StubServer.Answer liveDetails(StubServer.Req req) {
        if (!req.path.contains("/live_details/get_live_details")) {
            return null;
        }
        String pid = req.param("pid", "");
        JsonObject data = new JsonObject();
        data.addProperty("stream_id", pid);
        JsonObject answer = new JsonObject();
        answer.addProperty("ret", pid.isEmpty() ? 1 : 0);
        if (!pid.isEmpty()) {
            answer.add("data", data);
        }
        return StubServer.Answer.json(answer.toString());
    }

    /** The slot asked for ("at", in the query or the body) with its ads; other slots are empty. */
    private static StubServer.Answer ads(StubServer.Req req) throws IOException {
        if (!req.path.endsWith("/ad")) {
            return null;
        }
        String at = req.param("at", null);
        if (at == null) {
            at = Catalog.str(parse(req.body), "at");
        }
        JsonObject slots = Data.json("player/ads.json").getAsJsonObject();
        JsonObject spaces = new JsonObject();
        if (at != null && slots.has(at)) {
            spaces.add(at, slots.get(at).deepCopy());
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "0");
        answer.add("adspaces", spaces);
        return StubServer.Answer.json(answer.toString().replace("{base}", req.base));
    }

    /** Membership look-ups: nobody is a member. */
    private static StubServer.Answer vip(StubServer.Req req) {
        if (req.path.endsWith("/pe/service/custom/vips/ack") || req.path.endsWith("/v2/service/alias/rights/vip")) {
            return StubServer.Answer.json("{\"errorCode\":0,\"errorMessage\":\"\",\"response\":[]}");
        }
        return null;
    }

    private static JsonObject parse(String body) {
        try {
            JsonElement e = body == null || body.isEmpty() ? null : JsonParser.parseString(body);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }
}
