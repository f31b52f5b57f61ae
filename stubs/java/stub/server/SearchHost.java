/*
 * Stand-in for the SEARCH host: results with paging and category stats (a series' seasons for searchType 4), association words,
 * people and the search-keyboard table, all computed from the catalogue (stubs/data/cms) by
 * matching the keyword against titles and their pinyin initials.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

final class SearchHost implements StubServer.Host {
    @Override
    public StubServer.Answer answer(StubServer.Req req) throws IOException {
        Catalog catalog = Catalog.get();
        String keyword = req.param("keyword", "");
        switch (req.path) {
            case "/c/search":
                return search(catalog, req, keyword);
            case "/c/stats":
                return stats(catalog, req, keyword);
            case "/c/suggestion":
                return suggestion(catalog, keyword, Integer.parseInt(req.param("size", "10")));
            case "/c/aiKeyboardBefore":
                return StubServer.Answer.json("{\"errorCode\":0,\"data\":{\"aiKeyboardRefreshFlag\":1,\"uuidFlag\":0}}");
            case "/c/aiKeyboard":
                return keyboard(catalog);
            case "/person/search":
                return StubServer.Answer.json("{\"errorCode\":\"0\",\"data\":[]}");
            default:
                return null;
        }
    }

    /** The contents whose title or pinyin initials contain keyword (all for an empty keyword). */
    private static List<JsonObject> match(Catalog catalog, String keyword) {
        String key = keyword.toUpperCase(Locale.ROOT);
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject content : catalog.contents.values()) {
            String title = Catalog.str(content, "title");
            String pinyin = Catalog.str(content, "pinyin");
            if (key.isEmpty() || (title != null && title.contains(keyword)) || (pinyin != null && pinyin.contains(key))) {
                result.add(content);
            }
        }
        return result;
    }

    /**
     * One page (page from 1, size rows) of the matches that meet the filters: videoType,
     * contentType, videoClass, area, year and the conditions of first/secondCategoryId.
     */
    private static StubServer.Answer search(Catalog catalog, StubServer.Req req, String keyword) throws IOException {
        JsonObject condition = new JsonObject();
        for (String category : new String[]{req.query.get("firstCategoryId"), req.query.get("secondCategoryId")}) {
            JsonObject more = category == null || category.isEmpty() ? null : Catalog.condition(category);
            if (more != null) {
                more.entrySet().forEach(e -> condition.add(e.getKey(), e.getValue()));
            }
        }
        String[][] filters = {{"videoType", "videoType"}, {"contentType", "contentType"}, {"videoClass", "videoClass"}, {"area", "area"}, {"year", "airtime"}};
        for (String[] filter : filters) {
            String wanted = req.query.get(filter[0]);
            if (wanted != null && !wanted.isEmpty()) {
                condition.addProperty(filter[1], wanted);
            }
        }
        // searchType 4 asks for the seasons of a series: the Tencent series, each with its contentId.
        boolean seasons = "4".equals(req.query.get("searchType"));
        if (seasons) {
            condition.addProperty("contentType", "TX-PS");
        }
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject content : match(catalog, keyword)) {
            if (Catalog.matches(content, condition)) {
                hits.add(content);
            }
        }
        int size = Integer.parseInt(req.param("size", req.param("rows", "48")));
        int page = Integer.parseInt(req.param("page", "1"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
            JsonObject item = catalog.content(Catalog.str(hits.get(i), "contentID"), false);
            String title = Catalog.str(item, "title");
            if (seasons) {
                item.addProperty("contentId", Catalog.str(item, "contentID"));
            }
            item.addProperty("highLightName", keyword.isEmpty() || !title.contains(keyword) ? title : title.replace(keyword, "<em>" + keyword + "</em>"));
            data.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("errorCode", "0");
        result.addProperty("total", hits.size());
        result.addProperty("searchSign", "stub");
        result.add("data", data);
        return StubServer.Answer.json(result.toString());
    }

    /** "全部" and one tab per value of the asked fields, each with its count. */
    private static StubServer.Answer stats(Catalog catalog, StubServer.Req req, String keyword) {
        List<JsonObject> hits = match(catalog, keyword);
        JsonArray data = new JsonArray();
        data.add(tab("全部", hits.size(), "", ""));
        for (String field : req.param("statsField", "videoType").split(",")) {
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonObject content : hits) {
                String value = Catalog.str(content, field);
                if (value != null) {
                    counts.merge(value, 1, Integer::sum);
                }
            }
            counts.forEach((value, count) -> data.add(tab(value, count, field, value)));
        }
        JsonObject result = new JsonObject();
        result.addProperty("errorCode", "0");
        result.add("data", data);
        return StubServer.Answer.json(result.toString());
    }

    private static JsonObject tab(String name, int count, String field, String value) {
        JsonObject tab = new JsonObject();
        tab.addProperty("name", name);
        tab.addProperty("count", String.valueOf(count));
        tab.addProperty("statsField", field);
        tab.addProperty("statsValue", value);
        return tab;
    }

    /** "全部" (every match of the keyword) first, then the matching titles. */
    private static StubServer.Answer suggestion(Catalog catalog, String keyword, int size) {
        JsonArray data = new JsonArray();
        // No input gives no association words.
        for (JsonObject content : keyword.isEmpty() ? new ArrayList<JsonObject>() : match(catalog, keyword)) {
            if (data.size() == size) {
                break;
            }
            if (data.size() == 0) {
                data.add(word("全部", ""));
            }
            data.add(word(Catalog.str(content, "title"), Catalog.str(content, "contentID")));
        }
        return StubServer.Answer.json("{\"errorCode\":0,\"searchSign\":\"stub\",\"data\":" + data + "}");
    }

    private static JsonObject word(String title, String wordId) {
        JsonObject word = new JsonObject();
        word.addProperty("title", title);
        word.addProperty("highLightName", title);
        word.addProperty("wordId", wordId);
        return word;
    }

    /** For every prefix of every title's pinyin initials, the letters that can follow it. */
    private static StubServer.Answer keyboard(Catalog catalog) {
        Map<String, String> next = new TreeMap<>();
        for (JsonObject content : catalog.contents.values()) {
            String pinyin = Catalog.str(content, "pinyin");
            for (int i = 0; pinyin != null && i < pinyin.length(); i++) {
                String prefix = pinyin.substring(0, i);
                String letter = pinyin.substring(i, i + 1);
                String known = next.getOrDefault(prefix, "");
                if (!prefix.isEmpty() && !known.contains(letter)) {
                    next.put(prefix, known + letter);
                }
            }
        }
        JsonObject data = new JsonObject();
        next.forEach(data::addProperty);
        return StubServer.Answer.json("{\"errorCode\":0,\"data\":" + data + "}");
    }
}
