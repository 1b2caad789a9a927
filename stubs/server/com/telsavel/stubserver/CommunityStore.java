package com.telsavel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The community server's state, shared by its handlers: the users (their last position) and the
 * events they reported, with the rules of stubs/server/data/community.json (areas served and their
 * driving side, radius, lifetimes, per-type length and priority). Every answer about the community
 * is built here from the sender's position.
 */
final class CommunityStore {

    static final CommunityStore INSTANCE = new CommunityStore();

    private static final class User {
        String pseudo;
        double lat, lon, bearing;
        long seenAt;
    }

    private static final class Event {
        long poiId;
        int type;
        double lat, lon;
        int bearing;
        long updatedAt;
        String lastUser;
        int votes;
    }

    private final JsonObject rules;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Event> events = new ArrayList<>();
    private long nextPoiId = 1;

    private CommunityStore() {
        try {
            rules = new JsonParser().parse(Files.readString(Path.of("stubs/server/data/community.json"))).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stubs/server/data/community.json", e);
        }
    }

    static JsonObject readBody(HttpExchange exchange) throws IOException {
        try (InputStreamReader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    static void answer(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    synchronized String register(String uid) {
        User user = users.get(uid);
        if (user == null) {
            user = new User();
            user.pseudo = "Driver" + (users.size() + 1);
            users.put(uid, user);
        }
        return user.pseudo;
    }

    /** Records where the sender is; false for a user never registered. */
    synchronized boolean locate(JsonObject request) {
        User user = users.get(request.get("uid").getAsString());
        if (user == null) {
            return false;
        }
        user.lat = request.get("lat").getAsDouble();
        user.lon = request.get("lon").getAsDouble();
        user.bearing = request.get("bearing").getAsDouble();
        user.seenAt = System.currentTimeMillis();
        return true;
    }

    synchronized void report(JsonObject request) {
        Event event = new Event();
        event.poiId = nextPoiId++;
        event.type = request.get("eventType").getAsInt();
        event.lat = request.get("lat").getAsDouble();
        event.lon = request.get("lon").getAsDouble();
        int bearing = (int) Math.round(request.get("bearing").getAsDouble());
        // An event on the other side of the road faces the other way.
        event.bearing = "OPPOSITE".equals(request.get("trafficFlow").getAsString()) ? (bearing + 180) % 360 : bearing;
        event.updatedAt = System.currentTimeMillis();
        event.lastUser = users.get(request.get("uid").getAsString()).pseudo;
        event.votes = 1;
        events.add(event);
    }

    /** A confirmation renews the event; denials take it away once they outweigh confirmations. */
    synchronized boolean feedback(JsonObject request) {
        long poiId = request.get("poiId").getAsLong();
        for (Event event : events) {
            if (event.poiId == poiId) {
                if (request.get("confirmed").getAsBoolean()) {
                    event.votes++;
                    event.updatedAt = System.currentTimeMillis();
                    event.lastUser = users.get(request.get("uid").getAsString()).pseudo;
                } else if (--event.votes <= 0) {
                    events.remove(event);
                }
                return true;
            }
        }
        return false;
    }

    /** The community around the user: the status and the events within the radius, nearest first. */
    synchronized JsonObject community(String uid) {
        User sender = users.get(uid);
        long now = System.currentTimeMillis();
        long activeMs = rules.get("activeMinutes").getAsLong() * 60000;
        double radius = rules.get("radiusKm").getAsDouble() * 1000;
        events.removeIf(e -> now - e.updatedAt > rules.get("eventLifetimeMinutes").getAsLong() * 60000);

        int count = 0, openers = 0, followers = 0;
        for (User user : users.values()) {
            if (now - user.seenAt > activeMs) {
                continue;
            }
            openers++;
            if (distance(sender.lat, sender.lon, user.lat, user.lon) <= radius) {
                count++;
                double turn = Math.abs(((user.bearing - sender.bearing) % 360 + 540) % 360 - 180);
                if (user != sender && turn <= 45) {
                    followers++;
                }
            }
        }
        JsonObject area = areaOf(sender.lat, sender.lon);
        JsonObject status = new JsonObject();
        status.addProperty("synchroInterval", rules.get("synchroInterval").getAsInt());
        status.addProperty("count", count);
        status.addProperty("openers", openers);
        status.addProperty("openersTime", rules.get("activeMinutes").getAsInt());
        status.addProperty("followers", followers);
        status.addProperty("available", area != null);
        status.addProperty("handTraffic", area != null ? area.get("handTraffic").getAsString() : "RIGHT");

        List<Event> near = new ArrayList<>();
        for (Event event : events) {
            if (area != null && distance(sender.lat, sender.lon, event.lat, event.lon) <= radius) {
                near.add(event);
            }
        }
        near.sort(Comparator.comparingDouble(e -> distance(sender.lat, sender.lon, e.lat, e.lon)));
        JsonArray list = new JsonArray();
        for (Event event : near) {
            JsonObject type = rules.getAsJsonArray("eventTypes").get(event.type).getAsJsonObject();
            JsonArray item = new JsonArray();
            item.add(new JsonPrimitive(event.type));
            item.add(new JsonPrimitive(event.lat));
            item.add(new JsonPrimitive(event.lon));
            item.add(new JsonPrimitive(event.bearing));
            item.add(new JsonPrimitive(0));
            item.add(new JsonPrimitive(event.poiId));
            item.add(new JsonPrimitive((int) ((now - event.updatedAt) / 60000)));
            item.add(new JsonPrimitive(event.lastUser));
            item.add(new JsonPrimitive(type.get("actionLength").getAsInt()));
            item.add(new JsonPrimitive(type.get("priority").getAsInt()));
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("status", status);
        answer.add("events", list);
        return answer;
    }

    private JsonObject areaOf(double lat, double lon) {
        for (JsonElement element : rules.getAsJsonArray("areas")) {
            JsonObject area = element.getAsJsonObject();
            if (lat >= area.get("minLat").getAsDouble() && lat <= area.get("maxLat").getAsDouble()
                    && lon >= area.get("minLon").getAsDouble() && lon <= area.get("maxLon").getAsDouble()) {
                return area;
            }
        }
        return null;
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
