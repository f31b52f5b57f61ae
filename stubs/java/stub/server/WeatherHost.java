/*
 * Stand-in for the WEATHER host: the current weather of a city ("now?location=<city code>"),
 * read from stubs/data/weather.json; a city without an entry gets code 404.
 */
package stub.server;

import com.google.gson.JsonObject;

import java.io.IOException;

final class WeatherHost implements StubServer.Host {
    @Override
    public StubServer.Answer answer(StubServer.Req req) throws IOException {
        if (!req.path.equals("/now")) {
            return null;
        }
        JsonObject now = Data.json("weather.json").getAsJsonObject().getAsJsonObject(req.param("location", ""));
        JsonObject reply = new JsonObject();
        reply.addProperty("code", now == null ? "404" : "200");
        if (now != null) {
            JsonObject response = new JsonObject();
            response.add("now", now);
            reply.add("response", response);
        }
        return StubServer.Answer.json(reply.toString());
    }
}
