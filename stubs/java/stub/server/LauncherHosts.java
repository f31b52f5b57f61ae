/*
 * Stand-in for the PAY host's account summary that the partner launcher's tables show
 * (/goldenpheasant/service/sony/info/list, ProviderInfoApi): the VIP products of
 * uc/products.json with the signed-in user's state, and as that user's VIP orders and bought
 * titles the products and programmes in UcState.paidProducts (billing answers unpaid, so there are
 * none unless a test marks one paid). Other PAY paths go on to BillingHosts.
 */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;

final class LauncherHosts {
    private LauncherHosts() {
    }

    static final StubServer.Host PAY = req -> {
        StubServer.Answer mine = summary(req);
        return mine != null ? mine : BillingHosts.PAY.answer(req);
    };

    private static StubServer.Answer summary(StubServer.Req req) throws IOException {
        if (!req.path.equals("/goldenpheasant/service/sony/info/list")) {
            return null;
        }
        long user = UcState.userOf(req.header("Authorization"));
        JsonArray prds = new JsonArray();
        JsonArray orders = new JsonArray();
        for (JsonElement e : Data.json("uc/products.json").getAsJsonObject().getAsJsonArray("products")) {
            String id = Catalog.str(e.getAsJsonObject(), "id");
            String name = Catalog.str(e.getAsJsonObject(), "name");
            boolean paid = user != 0 && UcState.paidProducts.contains(id);
            JsonObject prd = new JsonObject();
            prd.addProperty("vip_bid", Integer.parseInt(id));
            prd.addProperty("vip_name", name);
            prd.addProperty("vip_status", paid ? 1 : 0);
            prd.addProperty("payUrl", "newtv://sport/jump?cbox_jump_version=4.4&action=OPEN_VIPCENTER&productId=" + id);
            prds.add(prd);
            if (paid) {
                JsonObject order = new JsonObject();
                order.addProperty("order_history_id", "order-" + id);
                order.addProperty("order_history_vip_name", name);
                orders.add(order);
            }
        }
        JsonArray titles = new JsonArray();
        for (String id : user != 0 ? UcState.paidProducts : java.util.Collections.<String>emptySet()) {
            JsonObject content = Catalog.get().contents.get(id);
            if (content != null) {
                JsonObject vod = new JsonObject();
                vod.addProperty("vod_id", id);
                vod.addProperty("vod_name", Catalog.str(content, "title"));
                vod.addProperty("vod_image", Catalog.str(content, "vImage"));
                vod.addProperty("url", "newtv://sport/jump?cbox_jump_version=4.4&action=OPEN_DETAILS&type="
                        + Catalog.str(content, "contentType") + "&id=" + id);
                titles.add(vod);
            }
        }
        JsonObject response = new JsonObject();
        response.add("prds", prds);
        response.add("historiesSgl", titles);
        response.add("historiesVip", orders);
        return StubServer.Answer.json(BillingHosts.ok(response).toString().replace("{base}", req.base));
    }
}
