package com.telsavel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the server replacement (README, "Stand-ins"): the roaming server,
 * GET /apir/3/navilibre.json2?center=LON:LAT&cap=DEG&authKey=..., answering the tree of roads the
 * driver may take from there, from the roads of stubs/server/data/roads.json. The root branch
 * runs from the driver's projection on the nearest road, in the road's direction closest to the
 * cap (back along the road past a dead end), to the next junction; each junction gives one child
 * per road leaving it (the same road goes on at the same level, in continuity; another road one
 * level down), down to a few kilometres. The road name, speed limit and the traffic events of
 * each branch are check points.
 * No road within 200 m: error 109 (road network unavailable), as HTTP 400; no key: error 102.
 */
public final class RoamingTreeHandler implements HttpHandler {

    private static final double SNAP_DISTANCE = 200;
    private static final double TREE_DISTANCE = 3000;
    private static final int MAX_DEPTH = 3;

    private JsonArray checkPoints;
    private int nextId;

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> arguments = Places.arguments(exchange);
        if (arguments.get("authKey") == null || arguments.get("authKey").isEmpty()) {
            error(exchange, 102, "access denied");
            return;
        }
        String[] center = arguments.get("center").split(":");
        double lon = Double.parseDouble(center[0]), lat = Double.parseDouble(center[1]);
        double cap = Double.parseDouble(arguments.get("cap"));
        JsonArray roads = roads().getAsJsonArray("roads");
        // Nearest segment of any road.
        double best = Double.MAX_VALUE;
        int bestRoad = -1, bestIndex = -1;
        double[] bestPoint = null;
        for (int r = 0; r < roads.size(); r++) {
            List<double[]> points = points(roads.get(r).getAsJsonObject());
            for (int i = 0; i + 1 < points.size(); i++) {
                double[] projection = project(lat, lon, points.get(i), points.get(i + 1));
                double distance = distance(new double[] {lat, lon}, projection);
                if (distance < best) {
                    best = distance;
                    bestRoad = r;
                    bestIndex = i;
                    bestPoint = projection;
                }
            }
        }
        if (best > SNAP_DISTANCE) {
            error(exchange, 109, "no road network here");
            return;
        }
        List<double[]> points = points(roads.get(bestRoad).getAsJsonObject());
        double segmentBearing = bearing(points.get(bestIndex), points.get(bestIndex + 1));
        boolean forward = Math.abs(((cap - segmentBearing) % 360 + 540) % 360 - 180) <= 90;
        // Past the end of a road that no other road meets, the only way on is back along it.
        double[] end = points.get(forward ? points.size() - 1 : 0);
        if (same(bestPoint, end) && !junction(roads, end, bestRoad)) {
            forward = !forward;
        }
        checkPoints = new JsonArray();
        nextId = 0;
        JsonObject root = branch(roads, bestRoad, forward ? bestIndex + 1 : bestIndex, forward, bestPoint, -1, 0, 0, 0);
        JsonObject tree = new JsonObject();
        tree.add("branch", root);
        tree.add("checkPointEltList", checkPoints);
        JsonObject body = new JsonObject();
        body.add("tree", tree);
        answer(exchange, 200, body);
    }

    /** The branch along road r from start to the vertex "next" and on to the next junction, then its children. */
    private JsonObject branch(JsonArray roads, int r, int next, boolean forward, double[] start, int fatherId, int level,
            int distFromStart, int depth) throws IOException {
        JsonObject road = roads.get(r).getAsJsonObject();
        List<double[]> points = points(road);
        int id = nextId++;
        List<double[]> trace = new ArrayList<double[]>();
        List<Integer> distances = new ArrayList<Integer>();
        trace.add(start);
        distances.add(distFromStart);
        double length = 0;
        int vertex = next;
        JsonArray indexes = new JsonArray();
        JsonObject roadName = checkPoint("I_RN", start, distFromStart, distFromStart, "names", names(road));
        indexes.add(new JsonPrimitive(addCheckPoint(roadName)));
        while (vertex >= 0 && vertex < points.size()) {
            length += distance(trace.get(trace.size() - 1), points.get(vertex));
            trace.add(points.get(vertex));
            distances.add(distFromStart + (int) Math.round(length));
            for (JsonObject event : eventsAt(road, vertex)) {
                indexes.add(new JsonPrimitive(event(event, road, vertex, distFromStart + (int) Math.round(length))));
            }
            if (junction(roads, points.get(vertex), r) || length >= TREE_DISTANCE) break;
            vertex += forward ? 1 : -1;
        }
        int end = distFromStart + (int) Math.round(length);
        roadName.addProperty("endDist", end);
        JsonObject speed = checkPoint("I_SL", start, distFromStart, end, "speed", new JsonPrimitive(road.get("speed").getAsInt()));
        indexes.add(new JsonPrimitive(addCheckPoint(speed)));
        JsonObject branch = new JsonObject();
        branch.addProperty("id", id);
        branch.addProperty("fatherID", fatherId);
        branch.addProperty("level", level);
        branch.addProperty("distFromStart", distFromStart);
        branch.addProperty("length", end - distFromStart);
        branch.add("checkPointIndexes", indexes);
        branch.addProperty("encodedTrace", encode(trace, 1e5));
        List<double[]> absCurv = new ArrayList<double[]>();
        for (int i = 0; i < distances.size(); i++) absCurv.add(new double[] {distances.get(i), i});
        branch.addProperty("encodedAbsCurv", encode(absCurv, 1));
        boolean atJunction = vertex >= 0 && vertex < points.size() && junction(roads, points.get(vertex), r);
        if (atJunction && depth < MAX_DEPTH && end < TREE_DISTANCE) {
            double[] junction = points.get(vertex);
            JsonArray children = new JsonArray();
            int continuity = -1;
            for (int o = 0; o < roads.size(); o++) {
                List<double[]> other = points(roads.get(o).getAsJsonObject());
                for (int k = 0; k < other.size(); k++) {
                    if (!same(other.get(k), junction)) continue;
                    for (int step : new int[] {1, -1}) {
                        int following = k + step;
                        boolean back = o == r && step == (forward ? -1 : 1);
                        if (following < 0 || following >= other.size() || back) continue;
                        if (o == r) continuity = children.size();
                        children.add(branch(roads, o, following, step == 1, junction, id, o == r ? level : level + 1, end, depth + 1));
                    }
                }
            }
            if (children.size() > 0) {
                branch.add("childrenList", children);
                if (continuity >= 0) branch.addProperty("contChildIndex", continuity);
            }
        }
        return branch;
    }

    private int addCheckPoint(JsonObject checkPoint) {
        checkPoints.add(checkPoint);
        return checkPoints.size() - 1;
    }

    private JsonObject checkPoint(String type, double[] at, int start, int end, String key, JsonElement value) {
        JsonObject checkPoint = new JsonObject();
        checkPoint.addProperty("type", type);
        JsonObject coords = new JsonObject();
        coords.addProperty("lat", at[0]);
        coords.addProperty("lon", at[1]);
        checkPoint.add("coords", coords);
        checkPoint.addProperty("vigilanceStartDist", start);
        checkPoint.addProperty("actionStartDist", start);
        checkPoint.addProperty("endDist", end);
        checkPoint.add(key, value);
        return checkPoint;
    }

    /** A traffic event of the data file at a vertex, with its wording from TrafficEvents: its check point index. */
    private int event(JsonObject event, JsonObject road, int vertex, int distance) throws IOException {
        String wording = "";
        for (JsonElement reference : TrafficEvents.events()) {
            if (reference.getAsJsonObject().get("event").getAsInt() == event.get("event").getAsInt()) {
                wording = reference.getAsJsonObject().getAsJsonObject("wording").get("eng").getAsString();
            }
        }
        JsonObject checkPoint = checkPoint("I_TE", points(road).get(vertex), Math.max(0, distance - 300), distance + 100,
                "desc", new JsonPrimitive(road.get("name").getAsString() + ", " + wording));
        checkPoint.addProperty("actionStartDist", distance);
        checkPoint.add("priority", event.get("priority"));
        checkPoint.add("eventCode", event.get("event"));
        checkPoint.add("eventCat", event.get("category"));
        checkPoint.add("eventId", event.get("id"));
        return addCheckPoint(checkPoint);
    }

    private static List<JsonObject> eventsAt(JsonObject road, int vertex) throws IOException {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonElement element : roads().getAsJsonArray("events")) {
            JsonObject event = element.getAsJsonObject();
            if (road.get("id").getAsString().equals(event.get("road").getAsString()) && event.get("point").getAsInt() == vertex) {
                found.add(event);
            }
        }
        return found;
    }

    private static JsonArray names(JsonObject road) {
        JsonArray names = new JsonArray();
        names.add(road.get("name"));
        return names;
    }

    /** True when another road passes through this point. */
    private static boolean junction(JsonArray roads, double[] point, int road) {
        for (int o = 0; o < roads.size(); o++) {
            if (o == road) continue;
            for (double[] other : points(roads.get(o).getAsJsonObject())) {
                if (same(other, point)) return true;
            }
        }
        return false;
    }

    private static boolean same(double[] a, double[] b) {
        return Math.abs(a[0] - b[0]) < 1e-7 && Math.abs(a[1] - b[1]) < 1e-7;
    }

    private static List<double[]> points(JsonObject road) {
        List<double[]> points = new ArrayList<double[]>();
        for (JsonElement point : road.getAsJsonArray("points")) {
            points.add(new double[] {point.getAsJsonArray().get(0).getAsDouble(), point.getAsJsonArray().get(1).getAsDouble()});
        }
        return points;
    }

    /** The point of segment a-b nearest to (lat, lon), on a local flat projection. */
    private static double[] project(double lat, double lon, double[] a, double[] b) {
        double k = Math.cos(Math.toRadians(lat));
        double ax = a[1] * k, ay = a[0], bx = b[1] * k, by = b[0], px = lon * k, py = lat;
        double dx = bx - ax, dy = by - ay;
        double t = dx == 0 && dy == 0 ? 0 : Math.max(0, Math.min(1, ((px - ax) * dx + (py - ay) * dy) / (dx * dx + dy * dy)));
        return new double[] {a[0] + t * (b[0] - a[0]), a[1] + t * (b[1] - a[1])};
    }

    /** Metres between two points (haversine). */
    private static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Degrees from north, 0 to 360. */
    private static double bearing(double[] a, double[] b) {
        double y = Math.sin(Math.toRadians(b[1] - a[1])) * Math.cos(Math.toRadians(b[0]));
        double x = Math.cos(Math.toRadians(a[0])) * Math.sin(Math.toRadians(b[0]))
                - Math.sin(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.cos(Math.toRadians(b[1] - a[1]));
        return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
    }

    /** The encoded polyline format: signed deltas of the scaled values, 5 bits a character. */
    public static String encode(List<double[]> pairs, double scale) {
        StringBuilder out = new StringBuilder();
        long previousA = 0, previousB = 0;
        for (double[] pair : pairs) {
            long a = Math.round(pair[0] * scale), b = Math.round(pair[1] * scale);
            for (long delta : new long[] {a - previousA, b - previousB}) {
                long value = delta < 0 ? ~(delta << 1) : delta << 1;
                while (value >= 0x20) {
                    out.append((char) ((0x20 | (value & 0x1f)) + 63));
                    value >>= 5;
                }
                out.append((char) (value + 63));
            }
            previousA = a;
            previousB = b;
        }
        return out.toString();
    }

    private static JsonObject roads() throws IOException {
        return Routes.data();
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("errorCode", code);
        error.addProperty("errorMsg", message);
        JsonObject body = new JsonObject();
        body.add("error", error);
        answer(exchange, 400, body);
    }

    private static void answer(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
