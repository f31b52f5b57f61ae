/*
 * Stand-ins for the small hosts: SERVER_TIME (this machine's clock), CITY_CODE (the city of
 * stubs/data/city.json), RECOMMEND (contents of the asked videoType, from the catalogue) and ACTIVATE,
 * the licence check, which refuses every device.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;

final class SmallHosts {
    private SmallHosts() {
    }

    static final StubServer.Host SERVER_TIME = req -> "/panda/service/current/time".equals(req.path)
            ? StubServer.Answer.json("{\"statusCode\":\"1\",\"response\":" + System.currentTimeMillis() + "}") : null;

    static final StubServer.Host CITY_CODE = req -> "/panda/service/ip/city/code".equals(req.path)
            ? StubServer.Answer.json(Data.text("city.json")) : null;

    /** Always refuses: the device is never licensed. */
    static final StubServer.Host ACTIVATE = req -> req.path.startsWith("/monkeyking/service/apps/")
            ? StubServer.Answer.json("{\"statusCode\":\"10004\",\"message\":\"设备未授权\"}") : null;

    /** The contents that share the asked content's videoType, the asked one left out. */
    static final StubServer.Host RECOMMEND = SmallHosts::recommend;

    private static StubServer.Answer recommend(StubServer.Req req) throws IOException {
        if (!req.path.startsWith("/recommend/common/")) {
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
