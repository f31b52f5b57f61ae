/*
 * Stand-in server helper: the made-up matches (stubs/data/cms/matches.json). A match is given as
 * a day offset from today and its start and end times (Beijing time); its dates (play times in milliseconds, as the
 * race pages read them) and its state (0 to come, 1 live, 2 over) are computed against this machine's clock.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

final class Matches {
    /** The servers keep Beijing time, as the app reads match times. */
    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private final Map<String, JsonObject> matches = new LinkedHashMap<>();

    Matches() throws IOException {
        LocalDate today = LocalDate.now(ZONE);
        LocalDateTime now = LocalDateTime.now(ZONE);
        for (JsonElement e : Data.json("cms/matches.json").getAsJsonArray()) {
            JsonObject match = e.getAsJsonObject().deepCopy();
            LocalDate day = today.plusDays(match.get("dayOffset").getAsLong());
            LocalDateTime start = LocalDateTime.of(day, LocalTime.parse(Catalog.str(match, "start")));
            LocalDateTime end = LocalDateTime.of(day, LocalTime.parse(Catalog.str(match, "end")));
            match.addProperty("playStartTime", String.valueOf(start.atZone(ZONE).toInstant().toEpochMilli()));
            match.addProperty("playEndTime", String.valueOf(end.atZone(ZONE).toInstant().toEpochMilli()));
            match.addProperty("gameStartTime", Catalog.str(match, "playStartTime"));
            match.addProperty("strStartTime", start.format(Catalog.TIME));
            match.addProperty("date", day.toString());
            match.addProperty("matchStatus", now.isBefore(start) ? "0" : now.isAfter(end) ? "2" : "1");
            matches.put(Catalog.str(match, "contentId"), match);
        }
    }

    JsonObject get(String id) {
        return matches.get(id);
    }

    /** A match as the race details (CT content) read it. */
    JsonObject race(String id) {
        JsonObject race = matches.get(id).deepCopy();
        race.addProperty("contentUUID", id);
        if (race.has("liveUrl")) {
            race.add("liveUrls", liveUrls(race));
        }
        return race;
    }

    /** A match's one stream (its liveUrl), in the shape of a live content's liveUrls. */
    static JsonArray liveUrls(JsonObject match) {
        JsonObject url = new JsonObject();
        url.addProperty("source", "newtv");
        url.addProperty("url", Catalog.str(match, "liveUrl"));
        url.addProperty("id", Catalog.str(match, "contentId"));
        url.addProperty("liveId", Catalog.str(match, "contentId"));
        url.addProperty("name", Catalog.str(match, "title"));
        JsonArray urls = new JsonArray();
        urls.add(url);
        return urls;
    }

    /** The days (yyyy-MM-dd) on which a category has matches, in order. */
    JsonArray dates(String categoryId) {
        Map<String, Boolean> days = new TreeMap<>();
        for (JsonObject match : matches.values()) {
            if (in(match, categoryId)) {
                days.put(Catalog.str(match, "date"), true);
            }
        }
        JsonArray result = new JsonArray();
        for (String day : days.keySet()) {
            JsonObject time = new JsonObject();
            time.addProperty("startTime", day);
            result.add(time);
        }
        return result;
    }

    /** A category's matches of one day. */
    JsonArray ofDay(String categoryId, String day) {
        JsonArray result = new JsonArray();
        for (JsonObject match : matches.values()) {
            if (in(match, categoryId) && day.startsWith(Catalog.str(match, "date"))) {
                result.add(match);
            }
        }
        return result;
    }

    /** A category's matches, live and coming ones first. */
    JsonArray ofCategory(String categoryId) {
        JsonArray result = new JsonArray();
        for (String state : new String[]{"1", "0", "2"}) {
            for (JsonObject match : matches.values()) {
                if (in(match, categoryId) && state.equals(Catalog.str(match, "matchStatus"))) {
                    result.add(match);
                }
            }
        }
        return result;
    }

    /** The matches named by "TYPE_id,TYPE_id...". */
    JsonArray byIds(String ids) {
        JsonArray result = new JsonArray();
        for (String item : ids.split(",")) {
            JsonObject match = matches.get(item.substring(item.indexOf('_') + 1));
            if (match != null) {
                result.add(match);
            }
        }
        return result;
    }

    /** The other matches of a match's category. */
    JsonArray sameType(String id) {
        JsonObject match = matches.get(id);
        if (match == null) {
            return null;
        }
        JsonArray result = new JsonArray();
        for (JsonElement e : ofCategory(Catalog.str(match, "categoryId"))) {
            if (e != match) {
                result.add(e);
            }
        }
        return result;
    }

    private static boolean in(JsonObject match, String categoryId) {
        return categoryId.equals(Catalog.str(match, "categoryId")) || categoryId.equals(Catalog.str(match, "parentCategoryId"));
    }
}
