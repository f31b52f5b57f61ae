/*
 * Stand-in for the CMS host: navigation, pages of blocks, contents with their episodes, Tencent
 * metadata, live channels with their schedules, rank lists, filter keys, the category tree,
 * matches, corner badges, the terminal config and the smart themes (an auto block's contents). Every answer is computed from the data in
 * stubs/data/cms (contents.json, pages.json, categories.json, matches.json...).
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CmsHost implements StubServer.Host {
    private static final Pattern PATH = Pattern.compile("/api/v3[0-9]/(.+)\\.json");

    @Override
    public StubServer.Answer answer(StubServer.Req req) throws IOException {
        Matcher m = PATH.matcher(req.path);
        if (!m.matches()) {
            return null;
        }
        String[] s = m.group(1).split("/");
        String id = s[s.length - 1];
        Catalog catalog = Catalog.get();
        Matches matches = new Matches();
        switch (s[0]) {
            case "autoCompetitions2":
                return ok(matches.ofCategory(id));
            case "sameTypeCT":
                return ok(matches.sameType(id));
            case "rankingList":
                return ok(Data.json("cms/ranks.json"));
            case "ranking":
                // A list's items, or (playList) the episodes an item's preview plays.
                if ("playList".equals(s[1])) {
                    JsonObject series = catalog.tencentSeries(id);
                    return ok(series == null ? null : series.get("subData"));
                }
                return ok(ranking(catalog, id));
            default:
                break;
        }
        String[] p = Arrays.copyOfRange(s, 2, s.length);
        switch (p[0]) {
            case "navigation":
                return ok(Data.json("cms/navigation.json").getAsJsonObject().get("data"));
            case "terminalconfig":
                return ok(Data.json("cms/terminalconfig.json").getAsJsonObject().get("data"));
            case "categorytree":
                return ok(Data.json("cms/categories.json"));
            case "corner":
                return ok(Data.json("cms/corners.json"));
            case "page":
                return ok(catalog.page(id), catalog.pageFields(id));
            case "content":
                return ok(matches.get(id) != null ? matches.race(id) : catalog.content(id, true));
            case "detailsubcontents":
                return ok(catalog.episodes(id));
            case "alternatelist":
                return ok(catalog.alternates(id));
            case "taiLives":
                return ok(catalog.schedule(p[1], id));
            case "filterkeywords_v3":
                return ok(catalog.filters(id));
            case "tx":
                return tencent(catalog, p, id);
            case "smarttheme":
                return theme(catalog, id);
            case "starttime":
                return ok(matches.dates(id));
            case "competitions":
                return ok(matches.ofDay(p[1], id));
            case "autoCompetitions":
                return ok(matches.ofCategory(id));
            case "competitionsbyids":
                return ok(matches.byIds(id));
            case "tx-ct":
                return ok(matches.get(id));
            case "sameTypeCompetitions":
                return ok(matches.sameType(id));
            case "competition":
            case "contest":
                return ok(matches.get(id) == null ? null : array(matches.get(id).get("subData")));
            default:
                return null;
        }
    }

    /** The Tencent shapes of the catalogue: series (ps), their episode and tidbit lists, programmes, columns. */
    private static StubServer.Answer tencent(Catalog catalog, String[] p, String id) {
        JsonObject series = catalog.tencentSeries(id);
        switch (p[1]) {
            case "ps":
                return ok(series);
            case "ps_short":
                return ok(series == null ? null : series.get("tidbits"));
            case "ps_long":
                return ok(series == null ? null : series.get("subData"));
            case "program":
                return ok("shortdetail".equals(p[2]) ? catalog.shortDetail(id) : catalog.tencentProgram(id));
            case "cs":
                return ok(catalog.content(id, false));
            default:
                return null;
        }
    }

    /** A smart theme of smartthemes.json: its name and style, and the catalogue contents it names (its cells). */
    private static StubServer.Answer theme(Catalog catalog, String id) throws IOException {
        JsonElement theme = Data.json("cms/smartthemes.json").getAsJsonObject().get(id);
        if (theme == null) {
            return ok(null);
        }
        JsonObject result = theme.getAsJsonObject().deepCopy();
        JsonArray data = new JsonArray();
        for (JsonElement c : array(result.remove("contents"))) {
            // A content's id, or an object naming it (contentId) with the fields its cell sends
            // instead, such as the "more" cell's vImage "MORE".
            JsonObject cell = c.isJsonObject() ? c.getAsJsonObject() : new JsonObject();
            String contentId = c.isJsonObject() ? Catalog.str(cell, "contentId") : c.getAsString();
            JsonObject item = catalog.content(contentId, false);
            item.addProperty("contentId", contentId);
            cell.entrySet().forEach(e -> item.add(e.getKey(), e.getValue()));
            data.add(item);
        }
        result.addProperty("themeId", id);
        result.addProperty("errorCode", 0);
        result.addProperty("total", data.size());
        result.add("data", data);
        return StubServer.Answer.json(result.toString());
    }

    /** The rank list of a rank tab: the catalogue contents it names, in its order, under the names of a Tencent series and their id as contentId. */
    private static JsonArray ranking(Catalog catalog, String id) throws IOException {
        for (JsonElement e : Data.json("cms/ranks.json").getAsJsonArray()) {
            JsonObject rank = e.getAsJsonObject();
            if (id.equals(Catalog.str(rank, "contentId"))) {
                JsonArray list = new JsonArray();
                int index = 1;
                for (JsonElement c : rank.getAsJsonArray("contents")) {
                    JsonObject item = catalog.tencentSeries(c.getAsString());
                    item.remove("subData");
                    item.addProperty("contentId", c.getAsString());
                    item.addProperty("index", String.valueOf(index++));
                    list.add(item);
                }
                return list;
            }
        }
        return null;
    }

    /** The CMS envelope: errorCode "0" with data, or "404" when data is null. */
    static StubServer.Answer ok(JsonElement data) {
        return ok(data, null);
    }

    static StubServer.Answer ok(JsonElement data, JsonObject fields) {
        JsonObject result = fields == null ? new JsonObject() : fields;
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
