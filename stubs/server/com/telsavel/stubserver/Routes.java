package com.telsavel.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * Part of the server replacement (README, "Stand-ins"): the itineraries of the front server.
 * A route between two steps runs along the roads of stubs/server/data/roads.json when both steps
 * lie within 200 m of a road (the best path on the network for the options: by time, or by
 * distance for the shortest and economic types; toll roads left out when tolls are avoided;
 * motorways cheaper when favoured), from the start's projection on its road to the destination's;
 * else it is a plain line of points between the steps. Also the traffic events of the data file on a route.
 */
final class Routes {

    /** A request the network cannot answer: its error code and message. */
    static final class RouteException extends Exception {
        final int code;

        RouteException(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Road {
        String id;
        String name;
        int speed;
        boolean toll;
        boolean motorway;
        double tollPerKm;
        List<double[]> points = new ArrayList<double[]>();
    }

    /** A route: its points (lat, lon), with the distance (m) and time (s) from the start at each, and the road of each piece. */
    static final class Route {
        final List<double[]> points = new ArrayList<double[]>();
        final List<Double> distances = new ArrayList<Double>();
        final List<Double> times = new ArrayList<Double>();
        /** The road of the piece from point i to point i + 1. */
        final List<Road> roads = new ArrayList<Road>();
        double tollEuros;

        private void to(double[] point, Road road) {
            if (points.isEmpty()) {
                points.add(point);
                distances.add(0.0);
                times.add(0.0);
                return;
            }
            double length = distance(points.get(points.size() - 1), point);
            if (length < 0.5) return;
            points.add(point);
            roads.add(road);
            distances.add(total() + length);
            times.add(time() + length / (road.speed / 3.6));
            if (road.toll) tollEuros += length / 1000 * road.tollPerKm;
        }

        double total() {
            return distances.get(distances.size() - 1);
        }

        double time() {
            return times.get(times.size() - 1);
        }
    }

    private static final double SNAP_DISTANCE = 200;
    private static final double LINE_STEP = 1000;
    /** The plain line between steps off the network, as a road without name. */
    private static final Road LINE = new Road();

    static {
        LINE.name = "";
        LINE.speed = 80;
    }

    private static JsonObject data;

    private Routes() {
    }

    static synchronized JsonObject data() throws IOException {
        if (data == null) {
            data = new JsonParser().parse(new String(Files.readAllBytes(Path.of("stubs/server/data/roads.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        }
        return data;
    }

    static List<Road> roads() throws IOException {
        List<Road> roads = new ArrayList<Road>();
        for (JsonElement element : data().getAsJsonArray("roads")) {
            JsonObject json = element.getAsJsonObject();
            Road road = new Road();
            road.id = json.get("id").getAsString();
            road.name = json.get("name").getAsString();
            road.speed = json.get("speed").getAsInt();
            road.toll = json.has("tollPerKm");
            road.tollPerKm = road.toll ? json.get("tollPerKm").getAsDouble() : 0;
            road.motorway = json.has("motorway") && json.get("motorway").getAsBoolean();
            for (JsonElement point : json.getAsJsonArray("points")) {
                road.points.add(new double[] {point.getAsJsonArray().get(0).getAsDouble(), point.getAsJsonArray().get(1).getAsDouble()});
            }
            roads.add(road);
        }
        return roads;
    }

    /** The route of a request's steps ("lon:lat;lon:lat") and options (avoidTolls, itiType, favMotorways). */
    static Route compute(Map<String, String> arguments) throws IOException, RouteException {
        List<double[]> steps = new ArrayList<double[]>();
        try {
            for (String step : arguments.get("steps").split(";")) {
                String[] lonLat = step.split(":");
                double lat = Double.parseDouble(lonLat[1]), lon = Double.parseDouble(lonLat[0]);
                if (Math.abs(lat) > 90 || Math.abs(lon) > 180) throw new IllegalArgumentException(step);
                steps.add(new double[] {lat, lon});
            }
        } catch (RuntimeException e) {
            throw new RouteException(400, "invalid steps: " + arguments.get("steps"));
        }
        if (steps.size() < 2) throw new RouteException(400, "two steps are needed");
        double[] start = steps.get(0), end = steps.get(steps.size() - 1);
        if (distance(start, end) < 10) throw new RouteException(404, "the start and the destination are the same place");
        boolean avoidTolls = "1".equals(arguments.get("avoidTolls"));
        boolean byDistance = "2".equals(arguments.get("itiType")) || "4".equals(arguments.get("itiType"));
        boolean favMotorways = "1".equals(arguments.get("favMotorways"));

        List<Road> roads = new ArrayList<Road>();
        for (Road road : roads()) {
            if (!(avoidTolls && road.toll)) roads.add(road);
        }
        Object[] from = snap(roads, start), to = snap(roads, end);
        Route route = new Route();
        if (from == null || to == null) {
            // Off the network: a plain line, a point every kilometre.
            route.to(start, null);
            int pieces = (int) Math.ceil(distance(start, end) / LINE_STEP);
            for (int i = 1; i <= pieces; i++) {
                route.to(new double[] {start[0] + (end[0] - start[0]) * i / pieces, start[1] + (end[1] - start[1]) * i / pieces}, LINE);
            }
            return route;
        }
        // The graph of the roads, with the two steps' projections as nodes.
        Map<String, List<Object[]>> edges = new HashMap<String, List<Object[]>>();
        for (Road road : roads) {
            for (int i = 0; i + 1 < road.points.size(); i++) {
                link(edges, road.points.get(i), road.points.get(i + 1), road);
            }
        }
        double[] source = (double[]) from[0], target = (double[]) to[0];
        for (Object[] snapped : new Object[][] {from, to}) {
            Road road = (Road) snapped[1];
            int segment = (Integer) snapped[2];
            link(edges, (double[]) snapped[0], road.points.get(segment), road);
            link(edges, (double[]) snapped[0], road.points.get(segment + 1), road);
        }
        if (from[1] == to[1] && from[2].equals(to[2])) link(edges, source, target, (Road) from[1]);

        Map<String, Double> costs = new HashMap<String, Double>();
        Map<String, Object[]> previous = new HashMap<String, Object[]>();
        PriorityQueue<Object[]> queue = new PriorityQueue<Object[]>((a, b) -> Double.compare((Double) a[1], (Double) b[1]));
        costs.put(key(source), 0.0);
        queue.add(new Object[] {source, 0.0});
        while (!queue.isEmpty()) {
            Object[] head = queue.poll();
            double[] node = (double[]) head[0];
            if ((Double) head[1] > costs.get(key(node))) continue;
            if (key(node).equals(key(target))) break;
            for (Object[] edge : edges.get(key(node))) {
                double[] next = (double[]) edge[0];
                Road road = (Road) edge[1];
                double length = distance(node, next);
                double cost = (byDistance ? length : length / (road.speed / 3.6)) * (favMotorways && road.motorway ? 0.7 : 1);
                Double known = costs.get(key(next));
                if (known == null || (Double) head[1] + cost < known) {
                    costs.put(key(next), (Double) head[1] + cost);
                    previous.put(key(next), new Object[] {node, road});
                    queue.add(new Object[] {next, (Double) head[1] + cost});
                }
            }
        }
        if (!costs.containsKey(key(target))) throw new RouteException(404, "no itinerary with these options");
        List<Object[]> path = new ArrayList<Object[]>();
        for (double[] node = target; previous.containsKey(key(node)); node = (double[]) previous.get(key(node))[0]) {
            path.add(0, new Object[] {node, previous.get(key(node))[1]});
        }
        route.to(source, null);
        for (Object[] step : path) route.to((double[]) step[0], (Road) step[1]);
        return route;
    }

    /** The projection of a point on the nearest road within reach: {point, road, segment index}, or null. */
    private static Object[] snap(List<Road> roads, double[] point) {
        Object[] best = null;
        double bestDistance = SNAP_DISTANCE;
        for (Road road : roads) {
            for (int i = 0; i + 1 < road.points.size(); i++) {
                double[] projection = project(point, road.points.get(i), road.points.get(i + 1));
                if (distance(point, projection) <= bestDistance) {
                    bestDistance = distance(point, projection);
                    best = new Object[] {projection, road, i};
                }
            }
        }
        return best;
    }

    private static void link(Map<String, List<Object[]>> edges, double[] a, double[] b, Road road) {
        edges.computeIfAbsent(key(a), k -> new ArrayList<Object[]>()).add(new Object[] {b, road});
        edges.computeIfAbsent(key(b), k -> new ArrayList<Object[]>()).add(new Object[] {a, road});
    }

    private static String key(double[] point) {
        return Math.round(point[0] * 1e7) + ":" + Math.round(point[1] * 1e7);
    }

    /** The events of the data file on the route: {event json, distance along the route, point}. */
    static List<Object[]> events(Route route) throws IOException {
        List<Object[]> found = new ArrayList<Object[]>();
        List<Road> roads = roads();
        for (JsonElement element : data().getAsJsonArray("events")) {
            JsonObject event = element.getAsJsonObject();
            double[] at = null;
            for (Road road : roads) {
                if (road.id.equals(event.get("road").getAsString())) at = road.points.get(event.get("point").getAsInt());
            }
            for (int i = 0; at != null && i < route.roads.size(); i++) {
                double[] projection = project(at, route.points.get(i), route.points.get(i + 1));
                if (distance(at, projection) < 5) {
                    found.add(new Object[] {event, route.distances.get(i) + distance(route.points.get(i), projection), at});
                    break;
                }
            }
        }
        return found;
    }

    /** The point of segment a-b nearest to p, on a local flat projection. */
    static double[] project(double[] p, double[] a, double[] b) {
        double k = Math.cos(Math.toRadians(p[0]));
        double dx = (b[1] - a[1]) * k, dy = b[0] - a[0];
        double t = dx == 0 && dy == 0 ? 0 : Math.max(0, Math.min(1, ((p[1] - a[1]) * k * dx + (p[0] - a[0]) * dy) / (dx * dx + dy * dy)));
        return new double[] {a[0] + t * (b[0] - a[0]), a[1] + t * (b[1] - a[1])};
    }

    /** Metres between two points (haversine). */
    static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Degrees from north, 0 to 360. */
    static double bearing(double[] a, double[] b) {
        double y = Math.sin(Math.toRadians(b[1] - a[1])) * Math.cos(Math.toRadians(b[0]));
        double x = Math.cos(Math.toRadians(a[0])) * Math.sin(Math.toRadians(b[0]))
                - Math.sin(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.cos(Math.toRadians(b[1] - a[1]));
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }
}
