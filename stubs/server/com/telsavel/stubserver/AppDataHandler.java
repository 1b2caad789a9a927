package com.telsavel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the server replacement (README, "Stand-ins"): the app data server,
 * GET /apir/10/getAppData.json?lg=LANG&entity=ENTITY, answering {"entity": [rows]} from
 * TrafficEvents: traffic_event_regroupement rows [event, picto, category, wording ref],
 * traffic_event_wording rows [lg, wording ref, wording in lg (English when missing)],
 * navigation_configuration rows [element, value]. An unknown entity is an error.
 */
final class AppDataHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> arguments = Places.arguments(exchange);
        String entity = arguments.get("entity");
        String language = arguments.containsKey("lg") ? arguments.get("lg") : "eng";
        JsonArray rows = new JsonArray();
        if ("traffic_event_regroupement".equals(entity)) {
            for (JsonElement element : TrafficEvents.events()) {
                JsonObject event = element.getAsJsonObject();
                JsonArray row = new JsonArray();
                row.add(event.get("event"));
                row.add(event.get("picto"));
                row.add(event.get("category"));
                row.add(event.get("event"));
                rows.add(row);
            }
        } else if ("traffic_event_wording".equals(entity)) {
            for (JsonElement element : TrafficEvents.events()) {
                JsonObject event = element.getAsJsonObject();
                JsonObject wordings = event.getAsJsonObject("wording");
                JsonArray row = new JsonArray();
                row.add(new JsonPrimitive(language));
                row.add(event.get("event"));
                row.add(wordings.has(language) ? wordings.get(language) : wordings.get("eng"));
                rows.add(row);
            }
        } else if ("navigation_configuration".equals(entity)) {
            rows = TrafficEvents.data().getAsJsonArray("navigation_configuration");
        } else {
            Places.answerError(exchange, 400, "unknown entity " + entity);
            return;
        }
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("entity", rows);
        TrafficEvents.answer(exchange, body);
    }
}
