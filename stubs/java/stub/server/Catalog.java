/*
 * Stand-in server helper: the made-up content catalogue (stubs/data/cms/contents.json) and what is
 * computed from it: pages (pages.json), episodes, carousel alternates, channel schedules, filter
 * keys (categories.json) and the Tencent shapes of contents and episodes.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

final class Catalog {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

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

    /** A content's details; with episodes, its episodes are in data. An episode's id gives the episode, with its series in csContentIDs. */
    JsonObject content(String id, boolean withEpisodes) {
        JsonObject content = contents.get(id);
        if (content == null) {
            for (JsonObject series : contents.values()) {
                for (JsonElement e : episodes(str(series, "contentID"))) {
                    if (id.equals(str(e.getAsJsonObject(), "contentID"))) {
                        JsonObject episode = e.getAsJsonObject();
                        episode.addProperty("csContentIDs", str(series, "contentID"));
                        return episode;
                    }
                }
            }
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

    /** The blocks of a page; each cell takes what it lacks from the content it points at (a live channel or carousel is played, the rest opened). */
    JsonArray page(String pageId) throws IOException {
        JsonObject pages = Data.json("cms/pages.json").getAsJsonObject();
        if (!pages.has(pageId)) {
            return null;
        }
        JsonElement entry = pages.get(pageId);
        JsonArray blocks = (entry.isJsonObject() ? entry.getAsJsonObject().get("data") : entry).getAsJsonArray().deepCopy();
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
                    fill(cell, "l_actionType", String.valueOf(str(content, "contentType")).matches("LV|LB|TX-LB") ? "OPEN_VIDEO" : "OPEN_DETAILS");
                }
            }
        }
        return blocks;
    }

    /** A special page's own fields beside its blocks (templateZT, pageTitle, background...), or null. */
    JsonObject pageFields(String pageId) throws IOException {
        JsonElement entry = Data.json("cms/pages.json").getAsJsonObject().get(pageId);
        if (entry == null || !entry.isJsonObject()) {
            return null;
        }
        JsonObject fields = entry.getAsJsonObject().deepCopy();
        fields.remove("data");
        return fields;
    }

    /** A carousel channel's stand-by programmes, back to back from midnight today, over and over till the day ends. */
    JsonArray alternates(String id) {
        JsonObject channel = contents.get(id);
        if (channel == null) {
            return null;
        }
        JsonArray result = new JsonArray();
        LocalDateTime start = LocalDate.now().atStartOfDay();
        LocalDateTime end = start.plusDays(1);
        JsonArray ids = CmsHost.array(channel.get("alternates"));
        for (int i = 0; ids.size() > 0 && start.isBefore(end); i++) {
            JsonObject content = contents.get(ids.get(i % ids.size()).getAsString());
            JsonObject alternate = new JsonObject();
            alternate.addProperty("contentID", str(content, "contentID"));
            alternate.addProperty("contentUUID", str(content, "contentUUID"));
            alternate.addProperty("contentType", str(content, "contentType"));
            alternate.addProperty("title", str(content, "title"));
            alternate.addProperty("duration", str(content, "duration"));
            alternate.addProperty("startTime", start.format(TIME));
            start = start.plusSeconds(Math.max(1, Long.parseLong(str(content, "duration"))));
            result.add(alternate);
        }
        return result;
    }

    /** A live channel's programmes of one day (yyyy-MM-dd or yyyyMMdd): its daily schedule on that date. */
    /** A day's "HH:mm" on this machine's clock, in epoch milliseconds. */
    private static long millis(String day, String time) {
        return LocalDateTime.parse(day + "T" + time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    JsonArray schedule(String channelId, String date) {
        JsonObject channel = contents.get(channelId);
        if (channel == null) {
            return null;
        }
        String day = date.length() == 8 ? date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6) : date;
        JsonArray result = new JsonArray();
        for (JsonElement e : CmsHost.array(channel.get("schedule"))) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("playStartTime", day + " " + str(item, "start") + ":00");
            item.addProperty("playEndTime", day + " " + str(item, "end") + ":00");
            item.addProperty("programName", str(item, "title"));
            item.addProperty("startTime", millis(day, str(item, "start")));
            item.addProperty("endTime", millis(day, str(item, "end")));
            item.addProperty("channelId", channelId);
            result.add(item);
        }
        return result;
    }

    /** The filter rows of a category: every videoClass, area and year its contents have. */
    JsonArray filters(String categoryId) throws IOException {
        JsonObject condition = condition(categoryId);
        if (condition == null) {
            return null;
        }
        JsonArray rows = new JsonArray();
        String[][] fields = {{"videoClass", "类型", "videoClass"}, {"area", "地区", "area"}, {"year", "年份", "airtime"}};
        for (String[] field : fields) {
            JsonArray values = new JsonArray();
            values.add(value("", "全部"));
            Set<String> seen = new LinkedHashSet<>();
            for (JsonObject content : contents.values()) {
                String v = str(content, field[2]);
                if (matches(content, condition) && v != null && seen.add(v)) {
                    values.add(value(v, v));
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("type", field[0]);
            row.addProperty("filterName", field[1]);
            row.addProperty("conditionalKeyword", field[0]);
            row.add("filterValue", values);
            rows.add(row);
        }
        return rows;
    }

    /** The search condition of a category of categories.json (a JSON object), or null. */
    static JsonObject condition(String categoryId) throws IOException {
        JsonObject node = find(Data.json("cms/categories.json").getAsJsonArray(), categoryId);
        return node == null ? null : JsonParser.parseString(node.has("searchCondition") ? str(node, "searchCondition") : "{}").getAsJsonObject();
    }

    private static JsonObject find(JsonArray nodes, String id) {
        for (JsonElement e : nodes) {
            JsonObject node = e.getAsJsonObject();
            JsonObject found = id.equals(str(node, "id")) ? node : find(CmsHost.array(node.get("child")), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static boolean matches(JsonObject content, JsonObject condition) {
        for (String key : condition.keySet()) {
            if (!condition.get(key).getAsString().equals(str(content, key))) {
                return false;
            }
        }
        return true;
    }

    private static JsonObject value(String key, String title) {
        JsonObject value = new JsonObject();
        value.addProperty("key", key);
        value.addProperty("title", title);
        return value;
    }

    /** A content as a Tencent series: its fields under the Tencent names, its episodes in subData. */
    JsonObject tencentSeries(String id) {
        JsonObject content = contents.get(id);
        if (content == null) {
            return null;
        }
        JsonObject series = new JsonObject();
        series.addProperty("seriessubId", id);
        series.addProperty("coverId", id);
        series.addProperty("title", str(content, "title"));
        series.addProperty("subTitle", str(content, "subTitle"));
        series.addProperty("description", str(content, "description"));
        series.addProperty("newPicVt", str(content, "vImage"));
        series.addProperty("newPicHz", str(content, "hImage"));
        series.addProperty("director", str(content, "director"));
        series.addProperty("leadingActor", str(content, "actors"));
        series.addProperty("areaName", str(content, "area"));
        series.addProperty("typeName", str(content, "videoType"));
        series.addProperty("contentType", str(content, "contentType"));
        series.addProperty("vipFlag", str(content, "vipFlag"));
        series.addProperty("payStatus", str(content, "payStatus"));
        series.addProperty("columnId", str(content, "columnId"));
        series.addProperty("collectionId", str(content, "collectionId"));
        series.addProperty("score", str(content, "grade"));
        JsonArray episodes = new JsonArray();
        for (JsonElement e : CmsHost.array(content.get("episodes"))) {
            episodes.add(tencentProgram(e.getAsJsonObject(), content, episodes.size() + 1));
        }
        series.addProperty("episodeAll", String.valueOf(episodes.size()));
        series.addProperty("episodeUpdated", String.valueOf(episodes.size()));
        series.add("subData", episodes);
        series.add("tidbits", programs(content, "tidbits"));
        series.add("highlight", programs(content, "highlights"));
        return series;
    }

    /** A content's tidbits or highlights (short clips beside its episodes) as Tencent programmes. */
    JsonArray programs(JsonObject content, String key) {
        JsonArray result = new JsonArray();
        for (JsonElement e : CmsHost.array(content.get(key))) {
            result.add(tencentProgram(e.getAsJsonObject(), content, result.size() + 1));
        }
        return result;
    }

    /** An episode (or a single content) as a Tencent programme. */
    JsonObject tencentProgram(String id) {
        for (JsonObject content : contents.values()) {
            for (String key : new String[]{"episodes", "tidbits", "highlights"}) {
                int index = 1;
                for (JsonElement e : CmsHost.array(content.get(key))) {
                    if (id.equals(str(e.getAsJsonObject(), "contentID"))) {
                        return tencentProgram(e.getAsJsonObject(), content, index);
                    }
                    index++;
                }
            }
        }
        JsonObject content = contents.get(id);
        return content == null ? null : tencentProgram(content, content, 1);
    }

    private static JsonObject tencentProgram(JsonObject episode, JsonObject series, int index) {
        JsonObject program = new JsonObject();
        program.addProperty("programId", str(episode, "contentID"));
        program.addProperty("vid", str(episode, "contentID"));
        program.addProperty("coverId", str(series, "contentID"));
        program.addProperty("seriesIds", str(series, "contentID"));
        program.addProperty("title", str(episode, "title"));
        program.addProperty("duration", str(episode, "duration"));
        program.addProperty("pic496x280", str(series, "hImage"));
        program.addProperty("vipFlag", str(series, "vipFlag"));
        program.addProperty("contentType", "TX-PG");
        program.addProperty("cInjectId", "1");
        program.addProperty("index", index);
        return program;
    }

    /** The ids a short video plays by. */
    JsonObject shortDetail(String id) {
        JsonObject program = tencentProgram(id);
        if (program == null) {
            return null;
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("vid", str(program, "vid"));
        detail.addProperty("coverId", str(program, "coverId"));
        detail.addProperty("cInjectId", "1");
        return detail;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static void fill(JsonObject o, String key, String value) {
        if (!o.has(key) && value != null) {
            o.addProperty(key, value);
        }
    }
}
