package com.telsavel.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the server replacement (README, "Stand-ins"): the front server's itineraries, on the
 * route of {@link Routes} for the request's steps and options.
 * <ul>
 * <li>GET /front/itinerary/list.json: {"content": [total distance (m), driving distance (m), time
 * (s), toll (in the request's currency, from currency_rates.json), "01" + encoded trace, zoom
 * level ranges (a character a point), encoded [distance, point index] pairs]}.</li>
 * <li>GET /front/itinerary/detail.json?typeInfos=graphicguidance: {"guidance": [[manoeuvres], [informations]]},
 * a manoeuvre (M_DC) at the start and at each change of road, the start and end (I_SE) and the speed
 * limit of each road (I_SL); with typeInfos=trafficeventguidance, the traffic events (I_TE) of
 * roads.json on the route from startAbscissa on.</li>
 * </ul>
 * A request with a wrong or a single step, the same point twice or no route for the options is
 * answered {"error": {code, message}}.
 */
final class FrontItineraryHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> arguments = Places.arguments(exchange);
        Routes.Route route;
        try {
            route = Routes.compute(arguments);
        } catch (Routes.RouteException e) {
            Places.answerError(exchange, e.code, e.getMessage());
            return;
        }
        if (exchange.getRequestURI().getPath().endsWith("list.json")) {
            List<double[]> distances = new ArrayList<double[]>();
            for (int i = 0; i < route.points.size(); i++) distances.add(new double[] {Math.round(route.distances.get(i)), i});
            Places.answerContent(exchange, Arrays.asList(Math.round(route.total()), Math.round(route.total()), Math.round(route.time()),
                    Math.round(route.tollEuros * rate(arguments.get("currency")) * 100) / 100.0, "01" + RoamingTreeHandler.encode(route.points, 1e5),
                    String.join("", Collections.nCopies(route.points.size(), "?")), RoamingTreeHandler.encode(distances, 1)));
        } else if ("graphicguidance".equals(arguments.get("typeInfos"))) {
            answerGuidance(exchange, Arrays.asList(manoeuvres(route), informations(route)));
        } else if ("trafficeventguidance".equals(arguments.get("typeInfos"))) {
            double from = arguments.containsKey("startAbscissa") ? Double.parseDouble(arguments.get("startAbscissa")) : 0;
            List<Object> events = new ArrayList<Object>();
            for (Object[] found : Routes.events(route)) {
                JsonObject event = (JsonObject) found[0];
                double at = (Double) found[1];
                if (at < from) continue;
                String wording = "", road = "";
                for (JsonElement reference : TrafficEvents.events()) {
                    if (reference.getAsJsonObject().get("event").getAsInt() == event.get("event").getAsInt()) {
                        wording = reference.getAsJsonObject().getAsJsonObject("wording").get("eng").getAsString();
                    }
                }
                for (Routes.Road candidate : Routes.roads()) {
                    if (candidate.id.equals(event.get("road").getAsString())) road = candidate.name;
                }
                double[] point = (double[]) found[2];
                events.add(Arrays.asList("I_TE", point[1], point[0], Math.round(at), Math.round(at) + 200, Math.max(0, Math.round(at) - 1000),
                        event.get("priority").getAsInt(), event.get("category").getAsInt(), event.get("event").getAsInt(), road + ", " + wording,
                        Arrays.asList("{0} on {1}", Arrays.asList(wording, road))));
            }
            answerGuidance(exchange, Arrays.asList(new ArrayList<Object>(), events));
        } else {
            Places.answerError(exchange, 400, "unknown typeInfos " + arguments.get("typeInfos"));
        }
    }

    /** The route's vertices where a manoeuvre starts: the start, then each change of road. */
    private static List<Integer> turns(Routes.Route route) {
        List<Integer> turns = new ArrayList<Integer>();
        turns.add(0);
        for (int k = 1; k < route.roads.size(); k++) {
            if (route.roads.get(k - 1) != route.roads.get(k)) turns.add(k);
        }
        return turns;
    }

    private static String roadName(Routes.Route route, int vertex) {
        return route.roads.get(vertex).name;
    }

    /** The turn at a vertex in degrees, right positive. */
    private static double angle(Routes.Route route, int vertex) {
        double in = Routes.bearing(route.points.get(vertex - 1), route.points.get(vertex));
        double out = Routes.bearing(route.points.get(vertex), route.points.get(vertex + 1));
        return ((out - in) % 360 + 540) % 360 - 180;
    }

    /** What to do at a turn: {words, vigilance picto, predefined schema (-1: drawn from the polyline)}. */
    private static Object[] action(Routes.Route route, int vertex) {
        if (vertex == 0) {
            String[] headings = {"north", "north-east", "east", "south-east", "south", "south-west", "west", "north-west"};
            double bearing = Routes.bearing(route.points.get(0), route.points.get(1));
            return new Object[] {"Head " + headings[(int) Math.round(bearing / 45) % 8], 10, -1};
        }
        double angle = angle(route, vertex);
        String side = angle > 0 ? "right" : "left";
        double turn = Math.abs(angle);
        if (turn < 20) return new Object[] {"Go straight on", 10, -1};
        if (turn < 60) return new Object[] {"Bear " + side, angle > 0 ? 19 : 13, -1};
        if (turn < 135) return new Object[] {"Turn " + side, angle > 0 ? 20 : 14, angle > 0 ? 11 : 10};
        if (turn < 170) return new Object[] {"Turn sharp " + side, angle > 0 ? 21 : 15, angle > 0 ? 11 : 10};
        return new Object[] {"Make a U-turn", angle > 0 ? 22 : 16, -1};
    }

    private static List<Object> manoeuvres(Routes.Route route) {
        List<Integer> turns = turns(route);
        double length = route.total();
        double[] starts = new double[turns.size() + 1];
        for (int i = 1; i < turns.size(); i++) {
            double at = route.distances.get(turns.get(i)), previous = route.distances.get(turns.get(i - 1));
            starts[i] = Math.max(at - 60, (at + previous) / 2);
        }
        starts[turns.size()] = length;
        List<Object> manoeuvres = new ArrayList<Object>();
        for (int i = 0; i < turns.size(); i++) {
            int vertex = turns.get(i);
            boolean last = i == turns.size() - 1;
            double at = route.distances.get(vertex), end = starts[i + 1];
            double endDisplay = Math.min(at + 50, end), preAnnouncement = Math.max(endDisplay, end - 400);
            Object[] action = action(route, vertex), next = last ? new Object[] {"arrive at your destination", 10} : action(route, turns.get(i + 1));
            String road = roadName(route, vertex), nextRoad = last ? road : roadName(route, turns.get(i + 1));
            String nextWords = ((String) next[0]).toLowerCase(Locale.ENGLISH) + (last || nextRoad.isEmpty() ? "" : " onto " + nextRoad);
            List<double[]> schema = new ArrayList<double[]>();
            for (int j = 0; j < route.points.size(); j++) {
                if (Math.abs(j - vertex) <= 1 || Math.abs(route.distances.get(j) - at) <= 150) schema.add(route.points.get(j));
            }
            List<Integer> informations = new ArrayList<Integer>(Arrays.asList(last ? 1 : 0));
            List<Object[]> limits = speedLimits(route);
            for (int k = 0; k < limits.size(); k++) {
                if ((Double) limits.get(k)[0] <= end && (Double) limits.get(k)[1] >= starts[i]) informations.add(k + 2);
            }
            manoeuvres.add(Arrays.asList("M_DC", route.points.get(vertex)[1], route.points.get(vertex)[0], Math.round(starts[i]), Math.round(end),
                    Math.round(starts[i]), Math.round(starts[i]), Math.round(endDisplay), Math.round(preAnnouncement), Math.round(timeAt(route, end)),
                    informations, Arrays.asList(next[1], last ? "" : nextRoad), action[0], action[2], RoamingTreeHandler.encode(schema, 1e5),
                    new ArrayList<Object>(), road, nextRoad,
                    Arrays.asList("Continue for {0}", Arrays.asList(spoken(end - endDisplay))),
                    Arrays.asList("In {0}, {1}", Arrays.asList(spoken(end - preAnnouncement), nextWords)),
                    road.isEmpty() ? Arrays.asList("{0}", Arrays.asList(action[0])) : Arrays.asList(i == 0 ? "{0} on {1}" : "{0} onto {1}", Arrays.asList(action[0], road))));
        }
        return manoeuvres;
    }

    /** The start and end (I_SE), then the speed limit of each stretch of road (I_SL). */
    private static List<Object> informations(Routes.Route route) {
        double[] first = route.points.get(0), last = route.points.get(route.points.size() - 1);
        double length = route.total();
        List<Object> informations = new ArrayList<Object>();
        informations.add(Arrays.asList("I_SE", first[1], first[0], 0, 0, 0, 0, new ArrayList<Object>()));
        informations.add(Arrays.asList("I_SE", last[1], last[0], Math.round(length), Math.round(length), Math.max(0, Math.round(length) - 300),
                Math.round(route.time()), Arrays.asList("You have arrived at your destination", new ArrayList<Object>())));
        for (Object[] limit : speedLimits(route)) {
            double[] at = (double[]) limit[3];
            informations.add(Arrays.asList("I_SL", at[1], at[0], Math.round((Double) limit[0]), Math.round((Double) limit[1]), Math.round((Double) limit[0]), limit[2]));
        }
        return informations;
    }

    /** The stretches of the same road: {start distance, end distance, speed, start point}. */
    private static List<Object[]> speedLimits(Routes.Route route) {
        List<Object[]> limits = new ArrayList<Object[]>();
        Routes.Road current = null;
        for (int k = 0; k < route.roads.size(); k++) {
            Routes.Road road = route.roads.get(k);
            if (road == current) {
                limits.get(limits.size() - 1)[1] = route.distances.get(k + 1);
            } else {
                limits.add(new Object[] {route.distances.get(k), route.distances.get(k + 1), road.speed, route.points.get(k)});
            }
            current = road;
        }
        return limits;
    }

    /** Seconds from the start at a distance along the route. */
    private static double timeAt(Routes.Route route, double distance) {
        for (int k = 0; k + 1 < route.points.size(); k++) {
            double from = route.distances.get(k), to = route.distances.get(k + 1);
            if (distance <= to) {
                return route.times.get(k) + (route.times.get(k + 1) - route.times.get(k)) * (distance - from) / (to - from);
            }
        }
        return route.time();
    }

    private static String spoken(double metres) {
        return metres >= 1000 ? String.format(Locale.ENGLISH, "%.1f kilometres", metres / 1000)
                : String.format(Locale.ENGLISH, "%d metres", Math.round(metres / 10) * 10);
    }

    /** The rate of a currency against the euro (currency_rates.json), 1 when unknown. */
    private static double rate(String currency) throws IOException {
        JsonObject rates = new Gson().fromJson(new String(Files.readAllBytes(Path.of("stubs/server/data/currency_rates.json")),
                StandardCharsets.UTF_8), JsonObject.class);
        return currency != null && rates.has(currency) ? rates.get(currency).getAsDouble() : 1;
    }

    private static void answerGuidance(HttpExchange exchange, Object guidance) throws IOException {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("guidance", guidance);
        TrafficEvents.answer(exchange, body);
    }
}
