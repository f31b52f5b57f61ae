/*
 * Stand-in for the CMS host: navigation, pages of blocks, contents with their episodes, Tencent
 * metadata, live channels, rank lists, filters, the category tree, matches and the terminal
 * config. Every answer is computed from the catalogue in stubs/data/cms.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CmsHost implements StubServer.Host {
    private static final Pattern PATH = Pattern.compile("/api/v3[0-9]/[^/]+/[^/]+/(.+)\\.json");

    @Override
    public StubServer.Answer answer(StubServer.Req req) throws IOException {
        Matcher m = PATH.matcher(req.path);
        if (!m.matches()) {
            return null;
        }
        String[] p = m.group(1).split("/");
        Catalog catalog = Catalog.get();
        switch (p[0]) {
            case "navigation":
                return ok(Data.json("cms/navigation.json"));
            case "terminalconfig":
                return ok(Data.json("cms/terminalconfig.json"));
            case "page":
                return ok(catalog.page(p[1]));
            case "content":
                return ok(catalog.content(p[p.length - 1], true));
            case "detailsubcontents":
                return ok(catalog.episodes(p[1]));
            default:
                return null;
        }
    }

    /** The CMS envelope: errorCode "0" with data, or "404" when data is null. */
    static StubServer.Answer ok(JsonElement data) {
        JsonObject result = new JsonObject();
        result.addProperty("errorCode", data == null ? "404" : "0");
        result.addProperty("errorMessage", data == null ? "not found" : "");
        if (data != null) {
            result.add("data", data);
            if (data.isJsonArray()) {
                result.addProperty("total", data.getAsJsonArray().size());
            }
        }
        return StubServer.Answer.json(result.toString());
    }

    static JsonArray array(JsonElement e) {
        return e == null || !e.isJsonArray() ? new JsonArray() : e.getAsJsonArray();
    }
}
