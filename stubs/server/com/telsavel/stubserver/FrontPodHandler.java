package com.telsavel.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Part of the server replacement (README, "Stand-ins"): the front server's points on the map,
 * GET /front/pod/find.json?box=LON:LAT:LON:LAT&types=BITS&zoom=Z (top left, then bottom right
 * corner). With the traffic bit (64) among the types, the traffic events of roads.json inside the
 * box, as {"content": [[type, database, event id, event code, picto, lon, lat, "road, wording",
 * true], ...]}, the picto and wording from traffic_events.json; a wrong box is an error.
 */
final class FrontPodHandler implements HttpHandler {

    private static final int TRAFFIC = 64;
    private static final int TRAFFIC_EVENT_TYPE = 13;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> arguments = Places.arguments(exchange);
        double west, north, east, south;
        int types;
        try {
            String[] box = arguments.get("box").split(":");
            west = Double.parseDouble(box[0]);
            north = Double.parseDouble(box[1]);
            east = Double.parseDouble(box[2]);
            south = Double.parseDouble(box[3]);
            types = Integer.parseInt(arguments.get("types"));
        } catch (RuntimeException e) {
            Places.answerError(exchange, 400, "invalid box or types");
            return;
        }
        List<Object> pods = new ArrayList<Object>();
        for (Routes.Road road : (types & TRAFFIC) != 0 ? Routes.roads() : new ArrayList<Routes.Road>()) {
            for (JsonElement element : Routes.data().getAsJsonArray("events")) {
                JsonObject event = element.getAsJsonObject();
                if (!road.id.equals(event.get("road").getAsString())) continue;
                double[] at = road.points.get(event.get("point").getAsInt());
                if (at[0] > north || at[0] < south || at[1] < west || at[1] > east) continue;
                for (JsonElement reference : TrafficEvents.events()) {
                    JsonObject known = reference.getAsJsonObject();
                    if (known.get("event").getAsInt() != event.get("event").getAsInt()) continue;
                    pods.add(Arrays.asList(TRAFFIC_EVENT_TYPE, "EVT", event.get("id").getAsString(), event.get("event").getAsString(),
                            known.get("picto").getAsInt(), at[1], at[0],
                            road.name + ", " + known.getAsJsonObject("wording").get("eng").getAsString(), true));
                }
            }
        }
        Places.answerContent(exchange, pods);
    }
}
