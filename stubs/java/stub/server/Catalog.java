/*
 * Stand-in server helper: the made-up content catalogue (stubs/data/cms/contents.json) and the
 * pages built from it (stubs/data/cms/pages.json).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

final class Catalog {
    final Map<String, JsonObject> contents = new LinkedHashMap<>();

    private Catalog() throws IOException {
        for (JsonElement e : Data.json("cms/contents.json").getAsJsonArray()) {
            JsonObject content = e.getAsJsonObject();
            contents.put(content.get("contentID").getAsString(), content);
        }
    }

    static Catalog get() throws IOException {
        return new Catalog();
    }

    /** A content's details; with episodes, its episodes are in data. */
    JsonObject content(String id, boolean withEpisodes) {
        JsonObject content = contents.get(id);
        if (content == null) {
            return null;
        }
        JsonObject copy = content.deepCopy();
        JsonArray episodes = CmsHost.array(copy.remove("episodes"));
        copy.addProperty("seriesSum", String.valueOf(episodes.size()));
        if (withEpisodes) {
            copy.add("data", episodes(id));
        }
        return copy;
    }

    /** The episodes of a content, each knowing its series. */
    JsonArray episodes(String id) {
        JsonObject content = contents.get(id);
        if (content == null) {
            return null;
        }
        JsonArray result = new JsonArray();
        int index = 1;
        for (JsonElement e : CmsHost.array(content.get("episodes"))) {
            JsonObject episode = e.getAsJsonObject().deepCopy();
            episode.addProperty("periods", String.valueOf(index++));
            episode.addProperty("seriesId", id);
            fill(episode, "contentType", "CP");
            fill(episode, "vipFlag", str(content, "vipFlag"));
            fill(episode, "hImage", str(content, "hImage"));
            result.add(episode);
        }
        return result;
    }

    /** The blocks of a page; each cell takes what it lacks from the content it points at. */
    JsonArray page(String pageId) throws IOException {
        JsonObject pages = Data.json("cms/pages.json").getAsJsonObject();
        if (!pages.has(pageId)) {
            return null;
        }
        JsonArray blocks = pages.getAsJsonArray(pageId).deepCopy();
        for (JsonElement b : blocks) {
            for (JsonElement c : CmsHost.array(b.getAsJsonObject().get("programs"))) {
                JsonObject cell = c.getAsJsonObject();
                JsonObject content = contents.get(str(cell, "contentId"));
                if (content != null) {
                    fill(cell, "contentType", str(content, "contentType"));
                    fill(cell, "title", str(content, "title"));
                    fill(cell, "subTitle", str(content, "subTitle"));
                    fill(cell, "img", str(content, "vImage"));
                    fill(cell, "grade", str(content, "grade"));
                    fill(cell, "vipFlag", str(content, "vipFlag"));
                    fill(cell, "l_id", str(content, "contentID"));
                    fill(cell, "l_uuid", str(content, "contentUUID"));
                    fill(cell, "l_contentType", str(content, "contentType"));
                    fill(cell, "l_actionType", "OPEN_DETAILS");
                }
            }
        }
        return blocks;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static void fill(JsonObject o, String key, String value) {
        if (!o.has(key) && value != null) {
            o.addProperty(key, value);
        }
    }
}
