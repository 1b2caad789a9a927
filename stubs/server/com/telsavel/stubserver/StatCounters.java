package com.telsavel.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the server replacement (README, "Stand-ins"): the counts kept by the analytics paths
 * (MTP statistics and audience hits), per sender and event name, for the run of this server.
 */
final class StatCounters {

    private final Map<String, Integer> counts = new HashMap<String, Integer>();

    synchronized void add(String key, int count) {
        Integer old = counts.get(key);
        counts.put(key, (old == null ? 0 : old) + count);
    }

    /** How many hits of this key the server received; 0 for none. */
    synchronized int get(String key) {
        Integer count = counts.get(key);
        return count == null ? 0 : count;
    }

    static void answerXml(HttpExchange exchange, int status, String xml) throws IOException {
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
