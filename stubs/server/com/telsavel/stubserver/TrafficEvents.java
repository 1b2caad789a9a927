package com.telsavel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Part of the server replacement (README, "Stand-ins"): the traffic event reference data of
 * stubs/server/data/traffic_events.json (event codes with their picto, category and wording in
 * each language, and the navigation configuration).
 */
final class TrafficEvents {

    private static JsonObject data;

    private TrafficEvents() {
    }

    static synchronized JsonObject data() throws IOException {
        if (data == null) {
            data = new JsonParser().parse(new String(Files.readAllBytes(Path.of("stubs/server/data/traffic_events.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        }
        return data;
    }

    static JsonArray events() throws IOException {
        return data().getAsJsonArray("events");
    }

    /** True when some event of the data file uses this picto. */
    static boolean hasPicto(int picto) throws IOException {
        for (JsonElement event : events()) {
            if (event.getAsJsonObject().get("picto").getAsInt() == picto) return true;
        }
        return false;
    }

    static void answer(HttpExchange exchange, Object body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
