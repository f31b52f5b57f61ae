/*
 * Stand-ins for POINT (points, growth level, daily sign-in and login, tasks, goods and exchanges)
 * and TICKET (issuing the start-up ticket). Each user starts with the points and growth of
 * uc/points.json, each on its record as a start gift; signing in and the daily login add points
 * once a day, an exchange takes the goods' points and one of its stock, a level gift needs the
 * growth and is taken once, and a goods marked "ticket" gives a ticket the PAY host then counts.
 * Every answer is computed from that state: {"error":"0","error_description":"","data":...},
 * error "1" with the reason otherwise.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

final class PointHosts {
    private PointHosts() {
    }

    static final StubServer.Host POINT = PointHosts::point;
    static final StubServer.Host TICKET = PointHosts::ticket;

    private static StubServer.Answer point(StubServer.Req req) throws IOException {
        JsonObject data = Data.json("uc/points.json").getAsJsonObject();
        String path = req.path;
        switch (path) {
            case "/appSetUp/get": {
                JsonObject rule = new JsonObject();
                rule.addProperty("image", Catalog.str(data, "ruleImage"));
                return ok(rule);
            }
            case "/appSetIn/get":
                return ok(data.getAsJsonObject("gradeRule").deepCopy());
            case "/party/listNoUser":
                return ok(tasks(data, null));
            case "/grade/list":
                return ok(data.getAsJsonArray("grades").deepCopy());
            default:
                break;
        }
        long user = UcState.userOf(req.header("Authorization"));
        if (user == 0) {
            return UserHosts.unauthorized();
        }
        UcState.Points points = UcState.points(user, data);
        synchronized (points) {
            switch (path) {
                case "/userIntegral/get": {
                    JsonObject d = new JsonObject();
                    d.addProperty("integralUsable", points.balance);
                    return ok(d);
                }
                case "/userIntegral/recordList":
                    return ok(page(points.records, req));
                case "/userIncrease/get": {
                    JsonObject grade = grade(data, points.growth);
                    JsonObject d = new JsonObject();
                    d.addProperty("increase", points.growth);
                    d.addProperty("grade", Catalog.str(grade, "name"));
                    d.addProperty("gradeIcon", Catalog.str(grade, "icon"));
                    int next = grade.get("nextGrade").getAsInt();
                    d.addProperty("caption", next == 0 ? "已达最高等级" : "距下一等级还差" + (next - points.growth) + "成长值");
                    return ok(d);
                }
                case "/userIncrease/recordList":
                    return ok(page(points.growthRecords, req));
                case "/party/list":
                    return ok(tasks(data, points));
                case "/clockIn/sign":
                    if (points.signedIn) {
                        return fail("今日已签到");
                    }
                    points.signedIn = true;
                    return ok(earn(points, "每日签到", data.get("signInPoints").getAsInt()));
                case "/clockIn/login":
                    if (points.loggedInToday) {
                        return fail("今日已登录");
                    }
                    points.loggedInToday = true;
                    return ok(earn(points, "每日登录", data.get("loginPoints").getAsInt()));
                case "/watchPush/add": {
                    long minutes = Long.parseLong(req.param("watchDuration", "0")) / 60;
                    JsonObject d = new JsonObject();
                    d.addProperty("watchDuration", minutes);
                    return ok(d);
                }
                case "/exchange/listRecord":
                    return ok("2".equals(req.param("mode", "1")) ? gifts(data, points) : goods(data));
                case "/exchange/list":
                    return ok(UcState.array(points.exchanges));
                case "/exchange/cash":
                    return exchange(data, points, user, Integer.parseInt(req.param("exchangeId", "0")));
                case "/exchange/ticket": {
                    JsonObject record = record(points, req.param("exchangeRecordId", ""));
                    if (record == null) {
                        return fail("兑换记录不存在");
                    }
                    JsonObject d = new JsonObject();
                    d.addProperty("ticket", Catalog.str(record, "ticket"));
                    return ok(d);
                }
                case "/exchange/sendTicket":
                    return record(points, req.param("exchangeRecordId", "")) == null ? fail("兑换记录不存在") : ok(null);
                case "/h5api/qrcodeUrl":
                    return ok(new com.google.gson.JsonPrimitive("{base}POINT/h5/exchange?user=" + user
                            + "&id=" + req.param("exchangeId", req.param("id", ""))));
                default:
                    return null;
            }
        }
    }

    private static StubServer.Answer ticket(StubServer.Req req) throws IOException {
        if (!req.path.equals("/goldenpheasant/service/vo/issue/start/app")) {
            return null;
        }
        long user = UcState.userOf(req.header("Authorization"));
        if (user == 0) {
            return UserHosts.unauthorized();
        }
        JsonObject issue = Data.json("uc/codes.json").getAsJsonObject().getAsJsonObject("ticketIssue");
        String appKey = Catalog.str(UcState.json(req.body), "appKey");
        UcState.Wallet wallet = UcState.wallet(user);
        int issued = 0;
        synchronized (wallet) {
            if (wallet.issuedActivities.add(appKey == null ? "" : appKey)) {
                for (int i = 0; i < issue.get("count").getAsInt(); i++) {
                    wallet.tickets.add(newTicket(issue));
                    issued++;
                }
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("issued", issued);
        response.addProperty("count", wallet.tickets.size());
        return StubServer.Answer.json(BillingHosts.ok(response).toString());
    }

    static JsonObject newTicket(JsonObject kind) {
        JsonObject ticket = new JsonObject();
        ticket.addProperty("id", "TK" + UcState.serial.getAndIncrement());
        ticket.addProperty("ticketType", Catalog.str(kind, "ticketType") == null ? "MOVIE" : Catalog.str(kind, "ticketType"));
        ticket.addProperty("endTime", Catalog.str(kind, "endTime") == null ? "2099-12-31 23:59:59" : Catalog.str(kind, "endTime"));
        return ticket;
    }

    /** Points earned: the balance, the growth and both records move; the answer is the new balance. */
    private static JsonObject earn(UcState.Points points, String title, int integral) {
        points.balance += integral;
        points.growth += integral;
        points.records.add(0, change("integralChange", title, integral));
        points.growthRecords.add(0, change("increaseChange", title, integral));
        JsonObject d = new JsonObject();
        d.addProperty("integral", integral);
        d.addProperty("integralUsable", points.balance);
        return d;
    }

    static JsonObject change(String field, String title, int value) {
        JsonObject record = new JsonObject();
        record.addProperty("id", String.valueOf(UcState.serial.getAndIncrement()));
        record.addProperty("title", title);
        record.addProperty(field, value);
        record.addProperty("gmtCreate", UcState.now());
        return record;
    }

    private static StubServer.Answer exchange(JsonObject data, UcState.Points points, long user, int id) {
        for (JsonElement e : data.getAsJsonArray("gradeGifts")) {
            JsonObject gift = e.getAsJsonObject();
            if (gift.get("id").getAsInt() != id) {
                continue;
            }
            if (points.growth < gift.get("grade").getAsLong()) {
                return fail("未达到领取等级");
            }
            if (!points.giftsTaken.add(id)) {
                return fail("已领取");
            }
            return ok(exchanged(points, gift, 0));
        }
        for (JsonElement e : data.getAsJsonArray("goods")) {
            JsonObject goods = e.getAsJsonObject();
            if (goods.get("id").getAsInt() != id) {
                continue;
            }
            int cost = goods.get("integral").getAsInt();
            if (UcState.stock(goods) <= 0) {
                return fail("库存不足");
            }
            if (points.balance < cost) {
                return fail("积分不足");
            }
            points.balance -= cost;
            UcState.stock.merge(id, -1, Integer::sum);
            points.records.add(0, change("integralChange", "兑换" + Catalog.str(goods, "name"), -cost));
            JsonObject record = exchanged(points, goods, cost);
            if (goods.has("ticket") && goods.get("ticket").getAsBoolean()) {
                UcState.Wallet wallet = UcState.wallet(user);
                synchronized (wallet) {
                    wallet.tickets.add(newTicket(new JsonObject()));
                }
            }
            return ok(record);
        }
        return fail("兑换商品不存在");
    }

    private static JsonObject exchanged(UcState.Points points, JsonObject item, int cost) {
        JsonObject record = new JsonObject();
        record.addProperty("id", String.valueOf(UcState.serial.getAndIncrement()));
        record.addProperty("exchangeId", item.get("id").getAsInt());
        record.addProperty("name", Catalog.str(item, "name"));
        record.addProperty("image", Catalog.str(item, "image"));
        record.addProperty("integral", cost);
        record.addProperty("gmtCreate", UcState.now());
        record.addProperty("ticket", "EX" + record.get("id").getAsString());
        points.exchanges.add(0, record);
        return record;
    }

    private static JsonObject record(UcState.Points points, String id) {
        for (JsonObject record : points.exchanges) {
            if (id.equals(Catalog.str(record, "id"))) {
                return record;
            }
        }
        return null;
    }

    /** The goods with the stock left. */
    private static JsonArray goods(JsonObject data) {
        JsonArray goods = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("goods")) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.addProperty("stock", UcState.stock(e.getAsJsonObject()));
            goods.add(item);
        }
        return goods;
    }

    /** The level gifts: reached by the user's growth, and whether already taken. */
    private static JsonArray gifts(JsonObject data, UcState.Points points) {
        JsonArray gifts = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("gradeGifts")) {
            JsonObject gift = e.getAsJsonObject().deepCopy();
            boolean reach = points.growth >= gift.get("grade").getAsLong();
            boolean taken = points.giftsTaken.contains(gift.get("id").getAsInt());
            gift.addProperty("gradeReach", reach);
            gift.addProperty("exchaged", taken);
            gift.addProperty("number", taken ? 0 : 1);
            gift.addProperty("toast", reach ? (taken ? "已领取" : "") : "未达到领取等级");
            gifts.add(gift);
        }
        return gifts;
    }

    /** The tasks, finished as far as the user has done them today (none without a user). */
    private static JsonArray tasks(JsonObject data, UcState.Points points) {
        JsonArray tasks = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("tasks")) {
            JsonObject task = e.getAsJsonObject().deepCopy();
            String key = Catalog.str(task, "typeKey");
            boolean finished = points != null && ("SIGN_IN".equals(key) ? points.signedIn : "LOGIN".equals(key) && points.loggedInToday);
            task.addProperty("finished", finished);
            tasks.add(task);
        }
        return tasks;
    }

    /** The level a growth value is in. */
    private static JsonObject grade(JsonObject data, long growth) {
        JsonObject found = null;
        for (JsonElement e : data.getAsJsonArray("grades")) {
            JsonObject grade = e.getAsJsonObject();
            if (growth >= grade.get("numBegin").getAsLong()) {
                found = grade;
            }
        }
        return found == null ? data.getAsJsonArray("grades").get(0).getAsJsonObject() : found;
    }

    /**
     * A page of records, newest first: count records after the one named queryId (from the start
     * without one); nextId names the last one given, empty at the end.
     */
    private static JsonObject page(List<JsonObject> records, StubServer.Req req) {
        int count = Math.max(1, Integer.parseInt(req.param("count", "20")));
        String after = req.param("queryId", "");
        int start = 0;
        if (!after.isEmpty()) {
            for (int i = 0; i < records.size(); i++) {
                if (after.equals(Catalog.str(records.get(i), "id"))) {
                    start = i + 1;
                }
            }
        }
        JsonArray list = new JsonArray();
        int end = Math.min(records.size(), start + count);
        for (int i = start; i < end; i++) {
            list.add(records.get(i).deepCopy());
        }
        JsonObject page = new JsonObject();
        page.addProperty("nextId", end < records.size() ? Catalog.str(records.get(end - 1), "id") : "");
        page.add("data", list);
        return page;
    }

    private static StubServer.Answer ok(JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", "0");
        answer.addProperty("error_description", "");
        if (data != null) {
            answer.add("data", data);
        }
        return StubServer.Answer.json(answer.toString());
    }

    private static StubServer.Answer fail(String reason) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", "1");
        answer.addProperty("error_description", reason);
        return StubServer.Answer.json(answer.toString());
    }
}
