/*
 * Stand-ins for the small hosts: SERVER_TIME (this machine's clock), CITY_CODE (the city of
 * stubs/data/city.json), RECOMMEND (contents of the asked videoType, from the catalogue, at an app
 * key's list: recommend/common/KIND/APPKEY.json),
 * TENCENT_URL (a match's state, from the matches), CDN (the picture of that name in stubs/data/cdn,
 * such as the quit ad's GIF, else one placeholder image, stubs/data/cdn/poster.png), H5 (the plain pages of stubs/data/h5) and
 * ACTIVATE, the licence check, which refuses every device.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;

final class SmallHosts {
    private SmallHosts() {
    }

    static final StubServer.Host SERVER_TIME = req -> "/panda/service/current/time".equals(req.path)
            ? StubServer.Answer.json("{\"statusCode\":\"1\",\"response\":" + System.currentTimeMillis() + "}") : null;

    static final StubServer.Host CITY_CODE = req -> "/panda/service/ip/city/code".equals(req.path)
            ? StubServer.Answer.json(Data.text("city.json")) : null;

    static final StubServer.Host CDN = req -> {
        if (!req.path.startsWith("/img/")) {
            return null;
        }
        String name = req.path.substring(5);
        boolean own = !name.contains("/") && Files.isRegularFile(Data.file("cdn/" + name));
        return new StubServer.Answer(200, own && name.endsWith(".gif") ? "image/gif" : "image/png", null,
                Files.readAllBytes(Data.file(own ? "cdn/" + name : "cdn/poster.png")));
    };

    static final StubServer.Host H5 = req -> Files.isRegularFile(Data.file("h5" + req.path))
            ? new StubServer.Answer(200, "text/html; charset=utf-8", Data.text("h5" + req.path)) : null;

    /** Always refuses: the device is never licensed. */
    static final StubServer.Host ACTIVATE = req -> req.path.startsWith("/monkeyking/service/apps/")
            ? StubServer.Answer.json("{\"statusCode\":\"10004\",\"message\":\"设备未授权\"}") : null;

    /** get_match_info: the state of a match; the live details are the player's (PlayerHosts). */
    static final StubServer.Host TENCENT_URL = req -> {
        JsonObject match = req.path.endsWith("/get_match_info") ? new Matches().get(req.param("matchId", "")) : null;
        if (match == null) {
            return PlayerHosts.TENCENT_URL.answer(req);
        }
        JsonObject update = new JsonObject();
        update.addProperty("iMatchState", Integer.parseInt(Catalog.str(match, "matchStatus")) + 1);
        update.addProperty("strStartTime", Catalog.str(match, "strStartTime"));
        JsonArray updates = new JsonArray();
        updates.add(update);
        JsonObject data = new JsonObject();
        data.addProperty("iUpdDuration", 30);
        data.add("vecMatchUpdate", updates);
        return StubServer.Answer.json("{\"data\":" + data + "}");
    };

    /** The contents that share the asked content's videoType, the asked one left out. */
    static final StubServer.Host RECOMMEND = SmallHosts::recommend;

    private static StubServer.Answer recommend(StubServer.Req req) throws IOException {
        if (!req.path.matches("/recommend/common/\\w+/\\w+\\.json")) {
            return null;
        }
        Catalog catalog = Catalog.get();
        JsonObject asked = catalog.contents.get(req.param("contentId", ""));
        String videoType = req.param("videoType", asked == null ? null : Catalog.str(asked, "videoType"));
        int size = Integer.parseInt(req.param("size", "10"));
        JsonArray data = new JsonArray();
        for (JsonObject content : catalog.contents.values()) {
            if (data.size() < size && content != asked && (videoType == null || videoType.equals(Catalog.str(content, "videoType")))) {
                data.add(catalog.content(Catalog.str(content, "contentID"), false));
            }
        }
        return CmsHost.ok(data);
    }
}
