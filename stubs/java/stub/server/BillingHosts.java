/*
 * Stand-ins for billing: PRODUCT (the cashier's products and prices from uc/products.json) and PAY
 * (pay orders, pay checks, rights, orders, tickets, vouchers and redeem codes). Billing always
 * answers unpaid: an order is made and its QR code shown, but it is never paid, and the user holds
 * no rights, except for the products a test puts in UcState.paidProducts. Tickets, vouchers and
 * redeemed codes are kept per user (UcState) and counted from there; the codes are those of
 * uc/codes.json, each usable once; an exchange-card code adds a card to the user's rights card list
 * (cmgm/paid/card/list), which unlocks no product. PAY paths not answered here go on to the player's
 * PlayerHosts.PAY_VIP.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.List;

final class BillingHosts {
    private BillingHosts() {
    }

    static final StubServer.Host PRODUCT = BillingHosts::product;
    static final StubServer.Host PAY = req -> {
        StubServer.Answer mine = pay(req);
        return mine != null ? mine : PlayerHosts.PAY_VIP.answer(req);
    };

    private static final String G = "/goldenpheasant";

    // ---- PRODUCT ----

    private static StubServer.Answer product(StubServer.Req req) throws IOException {
        JsonObject data = Data.json("uc/products.json").getAsJsonObject();
        String path = req.path;
        if (path.equals("/mandrill/service/products/sports/vip")) {
            JsonObject body = UcState.json(req.body);
            JsonArray asked = body.has("prdIds") && body.get("prdIds").isJsonArray() ? body.getAsJsonArray("prdIds") : new JsonArray();
            JsonArray products = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("products")) {
                String id = Catalog.str(e.getAsJsonObject(), "id");
                boolean wanted = asked.size() == 0;
                for (JsonElement a : asked) {
                    wanted |= a.getAsString().trim().isEmpty() || a.getAsString().trim().equals(id);
                }
                if (wanted) {
                    products.add(e.deepCopy());
                }
            }
            JsonObject response = new JsonObject();
            response.addProperty("expId", Catalog.str(data, "expId"));
            response.add("products", products);
            JsonObject answer = ok(response);
            answer.addProperty("statusCode", "1");
            answer.addProperty("message", "");
            return StubServer.Answer.json(answer.toString());
        }
        if (path.equals("/mandrill/service/products/v2.1/single")) {
            return StubServer.Answer.json(ok(data.getAsJsonObject("single").deepCopy()).toString());
        }
        if (path.equals("/mandrill/service/vip/point")) {
            JsonObject single = data.getAsJsonObject("single");
            JsonObject pointVo = new JsonObject();
            pointVo.addProperty("id", Catalog.str(single, "id"));
            pointVo.addProperty("name", Catalog.str(single, "name"));
            pointVo.addProperty("prdType", 3);
            pointVo.add("price", single.getAsJsonArray("prices").get(0).deepCopy());
            JsonObject response = new JsonObject();
            response.add("vipVo", data.getAsJsonArray("products").get(0).deepCopy());
            response.add("pointVo", pointVo);
            return StubServer.Answer.json(ok(response).toString());
        }
        if (path.equals("/mandrill/service/products/renewal/tips")) {
            return StubServer.Answer.json(ok(data.getAsJsonArray("renewalTips").deepCopy()).toString());
        }
        if (path.equals("/mandrill/service/products/show-prdKeys")) {
            return StubServer.Answer.json(ok(data.getAsJsonArray("showKeys").deepCopy()).toString());
        }
        if (path.equals("/mandrill/service/products/tencent/cid_vip")) {
            JsonObject price = data.getAsJsonObject("single").getAsJsonArray("prices").get(0).getAsJsonObject();
            JsonObject tvod = new JsonObject();
            tvod.addProperty("price", price.get("price").getAsInt());
            tvod.addProperty("vipprice", price.get("vipPrice").getAsInt());
            tvod.addProperty("lifetime", 48L * 3600);
            JsonObject d = new JsonObject();
            d.add("tvod", tvod);
            d.addProperty("tips", "");
            d.addProperty("recordNo", "");
            JsonObject answer = new JsonObject();
            answer.addProperty("errorCode", 0);
            answer.add("data", d);
            return StubServer.Answer.json(answer.toString());
        }
        return null;
    }

    // ---- PAY ----

    private static StubServer.Answer pay(StubServer.Req req) throws IOException {
        String path = req.path.startsWith(G) ? req.path.substring(G.length()) : null;
        if (path == null) {
            return null;
        }
        if (path.equals("/service/getToken")) {
            return StubServer.Answer.json("{\"errorCode\":0,\"errorMessage\":\"sign-" + UcState.serial.getAndIncrement() + "\"}");
        }
        if (path.equals("/service/tips/words/login")) {
            JsonObject words = new JsonObject();
            words.addProperty("words", "登录后同步观看记录和收藏");
            return StubServer.Answer.json(ok(words).toString());
        }
        long user = UcState.userOf(req.header("Authorization"));
        switch (path) {
            case "/api/programRights": {
                String id = req.param("contentUuid", "");
                JsonObject answer = ok(null);
                answer.addProperty("buyFlag", user != 0 && UcState.paidProducts.contains(id));
                return StubServer.Answer.json(answer.toString());
            }
            case "/service/rights/vipConfirm": {
                JsonObject answer = ok(null);
                answer.add("rights", rights(user, req.param("productId", "")));
                return StubServer.Answer.json(answer.toString());
            }
            case "/service/rights/v2/vips":
            case "/v2/service/alias/rights/vip":
                return StubServer.Answer.json(ok(rights(user, req.param("prdIds", req.param("prdAlias", "")))).toString());
            case "/service/rights/v2/custom/vipOrPoint": {
                JsonObject body = UcState.json(req.body);
                String ids = Catalog.str(body, "prdIds");
                String setId = Catalog.str(body, "programSetId");
                JsonArray rights = rights(user, ids == null ? "" : ids);
                if (user != 0 && setId != null && UcState.paidProducts.contains(setId)) {
                    rights.add(right(setId));
                }
                return StubServer.Answer.json(ok(rights).toString());
            }
            case "/service/tx/v2/txSVips":
                return StubServer.Answer.json(ok(new JsonArray()).toString());
            case "/service/tx/getVipDetails": // a bare list of the user's Tencent VIP records: none
                return StubServer.Answer.json(new JsonArray().toString());
            case "/service/rights/pointConfirm": {
                JsonObject confirm = new JsonObject();
                confirm.addProperty("confirm", user != 0 && UcState.paidProducts.contains(req.param("programSetId", "")));
                return StubServer.Answer.json(ok(confirm).toString());
            }
            case "/v2/service/payOrder/queryPayResult":
            case "/service/pay/auth": {
                JsonObject result = new JsonObject();
                result.addProperty("expireTime", "");
                result.addProperty("vipName", "");
                result.addProperty("isPaid", false);
                result.addProperty("payStatus", 0);
                return StubServer.Answer.json(ok(result).toString());
            }
            case "/v2/service/preOrder/preUnifyScan":
            case "/v2/service/preOrder/preRenewScan":
            case "/v2/service/preOrder/preTxPointScan": {
                if (user == 0) {
                    return UserHosts.unauthorized();
                }
                String order = "ORD" + UcState.serial.getAndIncrement();
                JsonObject body = UcState.json(req.body);
                UcState.orders.put(order, String.valueOf(Catalog.str(body, "prdKey")));
                JsonObject response = new JsonObject();
                response.addProperty("orderNumber", order);
                response.addProperty("qrCodeUrl", "{base}PAY/pay/" + order);
                response.addProperty("payInfo", "");
                return StubServer.Answer.json(ok(response).toString());
            }
            case "/service/orders/refreshQrUrl": {
                JsonObject response = new JsonObject();
                response.addProperty("qrCodeUrl", "{base}PAY/pay/" + req.param("orderId", ""));
                return StubServer.Answer.json(ok(response).toString());
            }
            case "/v2/service/orders/rePay": {
                JsonObject response = new JsonObject();
                response.addProperty("qrCodeUrl", "{base}PAY/pay/" + req.param("code", ""));
                return StubServer.Answer.json(ok(response).toString());
            }
            case "/service/orders/list": {
                JsonObject answer = ok(null);
                answer.addProperty("costShow", false);
                answer.add("purList", new JsonArray());
                return StubServer.Answer.json(answer.toString());
            }
            case "/service/txCoupon/getUsableCoupons":
                return StubServer.Answer.json(ok(tickets(user)).toString());
            case "/service/txCoupon/use":
                return useTicket(user);
            case "/service/vouchers/getUnusedVouchers": {
                JsonObject response = new JsonObject();
                response.add("unusedVouchers", UcState.array(UcState.wallet(user).vouchers));
                response.add("expiredVouchers", new JsonArray());
                return StubServer.Answer.json(ok(response).toString());
            }
            case "/service/vouchers/bind":
                return bindVoucher(user, UcState.json(req.body));
            case "/service/exchangeCards/exchange":
                return exchangeCard(user, UcState.json(req.body));
            case "/service/sgl/tickets/wait/res":
                return ticketWait(user, UcState.json(req.body));
            case "/service/sgl/tickets/wait/list":
            case "/service/sports/pkg/exp/list":
                return StubServer.Answer.json(ok(new JsonArray()).toString());
            case "/service/cmgm/paid/card/list":
                return cards(user, Integer.parseInt(req.param("offset", "0")), Integer.parseInt(req.param("limit", "50")));
            case "/service/sgl/tickets/checked":
                return StubServer.Answer.json(ok(new com.google.gson.JsonPrimitive(false)).toString());
            case "/service/sports/tips/panel":
            case "/service/cmgm/paid/card/details":
            case "/service/cmgm/paid/card/swap":
                return StubServer.Answer.json(ok(null).toString());
            default:
                break;
        }
        if (path.startsWith("/service/vouchers/matchPrds/")) {
            JsonObject vouchers = Data.json("uc/codes.json").getAsJsonObject().getAsJsonObject("vouchers");
            String code = path.substring("/service/vouchers/matchPrds/".length());
            if (!vouchers.has(code)) {
                return StubServer.Answer.json("{\"errorCode\":1,\"errorMessage\":\"券码不存在\"}");
            }
            return StubServer.Answer.json(ok(Data.json("uc/products.json").getAsJsonObject().getAsJsonArray("products").deepCopy()).toString());
        }
        return null;
    }

    /** The user's rights among the asked products (comma-separated): only those a test marked paid. */
    private static JsonArray rights(long user, String productIds) {
        JsonArray rights = new JsonArray();
        if (user == 0) {
            return rights;
        }
        for (String id : productIds.split(",")) {
            if (!id.trim().isEmpty() && UcState.paidProducts.contains(id.trim())) {
                rights.add(right(id.trim()));
            }
        }
        return rights;
    }

    private static JsonObject right(String productId) {
        JsonObject right = new JsonObject();
        right.addProperty("productId", productId);
        right.addProperty("productName", productId);
        right.addProperty("prdAlias", productId);
        right.addProperty("expireTime", "2099-12-31 23:59:59");
        right.addProperty("endDatetime", "2099-12-31 23:59:59");
        right.addProperty("expireFlag", true);
        right.addProperty("vip", true);
        return right;
    }

    /** The user's usable tickets: how many, and one entry a ticket type. */
    static JsonObject tickets(long user) {
        UcState.Wallet wallet = UcState.wallet(user);
        int count;
        synchronized (wallet) {
            count = wallet.tickets.size();
        }
        JsonObject response = new JsonObject();
        response.addProperty("count", count);
        response.addProperty("sum", count);
        response.addProperty("total", count);
        response.addProperty("movieExpTime", count == 0 ? "" : Catalog.str(wallet.tickets.get(0), "endTime"));
        JsonArray coupons = new JsonArray();
        if (count > 0) {
            JsonObject coupon = wallet.tickets.get(0).deepCopy();
            coupon.addProperty("count", count);
            coupons.add(coupon);
        }
        response.add("coupons", coupons);
        return response;
    }

    private static StubServer.Answer useTicket(long user) {
        if (user == 0) {
            return UserHosts.unauthorized();
        }
        UcState.Wallet wallet = UcState.wallet(user);
        synchronized (wallet) {
            if (wallet.tickets.isEmpty()) {
                return StubServer.Answer.json("{\"errorCode\":1,\"errorMessage\":\"没有可用的观影券\"}");
            }
            wallet.tickets.remove(0);
        }
        return StubServer.Answer.json(ok(null).toString());
    }

    /** A ticket waits for the title when the user holds one: the title can be unlocked with it. */
    private static StubServer.Answer ticketWait(long user, JsonObject body) {
        JsonObject answer = ok(null);
        UcState.Wallet wallet = UcState.wallet(user);
        synchronized (wallet) {
            if (user != 0 && !wallet.tickets.isEmpty()) {
                JsonObject ticket = new JsonObject();
                ticket.addProperty("id", Catalog.str(wallet.tickets.get(0), "id"));
                ticket.addProperty("progId", Catalog.str(body, "cid"));
                ticket.addProperty("qrCodeUrl", "{base}PAY/ticket/" + Catalog.str(wallet.tickets.get(0), "id"));
                answer.add("response", ticket);
            }
        }
        answer.addProperty("errorCode", "0");
        return StubServer.Answer.json(answer.toString());
    }

    private static StubServer.Answer bindVoucher(long user, JsonObject body) throws IOException {
        if (user == 0) {
            return UserHosts.unauthorized();
        }
        String code = Catalog.str(body, "redeemCode");
        if (code == null) {
            code = Catalog.str(body, "code");
        }
        JsonObject vouchers = Data.json("uc/codes.json").getAsJsonObject().getAsJsonObject("vouchers");
        if (code == null || !vouchers.has(code.trim())) {
            return StubServer.Answer.json("{\"errorCode\":1,\"errorMessage\":\"券码不存在\"}");
        }
        code = code.trim();
        if (!UcState.redeemedCodes.add(code)) {
            return StubServer.Answer.json("{\"errorCode\":2,\"errorMessage\":\"券码已使用\"}");
        }
        JsonObject voucher = vouchers.getAsJsonObject(code).deepCopy();
        voucher.addProperty("code", code);
        voucher.addProperty("status", "1");
        voucher.addProperty("statusDesc", "未使用");
        voucher.addProperty("validAmt", voucher.get("faceAmt").getAsInt());
        voucher.addProperty("validStartTime", UcState.now());
        UcState.Wallet wallet = UcState.wallet(user);
        synchronized (wallet) {
            wallet.vouchers.add(voucher);
        }
        return StubServer.Answer.json(ok(voucher).toString());
    }

    /** Redeems an exchange card once; the answer names what it gives, as a JSON text. */
    private static StubServer.Answer exchangeCard(long user, JsonObject body) throws IOException {
        if (user == 0) {
            return UserHosts.unauthorized();
        }
        String code = Catalog.str(body, "redeemCode");
        JsonObject cards = Data.json("uc/codes.json").getAsJsonObject().getAsJsonObject("exchangeCards");
        if (code == null || !cards.has(code.trim())) {
            return StubServer.Answer.json("{\"errorCode\":1,\"errorMessage\":\"兑换码无效\"}");
        }
        code = code.trim();
        if (!UcState.redeemedCodes.add(code)) {
            return StubServer.Answer.json("{\"errorCode\":2,\"errorMessage\":\"兑换码已使用\"}");
        }
        JsonObject card = cards.getAsJsonObject(code);
        long start = System.currentTimeMillis();
        JsonObject taken = new JsonObject();
        taken.addProperty("orderCode", "EC" + start);
        taken.addProperty("prdName", Catalog.str(card, "vipName"));
        taken.addProperty("startTime", UcState.time(start));
        taken.addProperty("endTime", UcState.time(start + card.get("days").getAsLong() * 86_400_000L));
        taken.addProperty("stateName", "已兑换");
        List<JsonObject> mine = UcState.wallet(user).cards;
        synchronized (mine) {
            mine.add(0, taken);
        }
        JsonObject answer = ok(null);
        answer.addProperty("response", card.toString());
        return StubServer.Answer.json(answer.toString());
    }

    /** The user's rights cards, newest first: limit of them from offset. */
    private static StubServer.Answer cards(long user, int offset, int limit) {
        List<JsonObject> all = UcState.wallet(user).cards;
        JsonObject response = new JsonObject();
        synchronized (all) {
            response.addProperty("total", all.size());
            response.add("cards", UcState.array(all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size()))));
        }
        return StubServer.Answer.json(ok(response).toString());
    }

    /** {"errorCode":0,"errorMessage":"","response":response}. */
    static JsonObject ok(JsonElement response) {
        JsonObject answer = new JsonObject();
        answer.addProperty("errorCode", 0);
        answer.addProperty("errorMessage", "");
        if (response != null) {
            answer.add("response", response);
        }
        return answer;
    }
}
