package com.telsavel.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the server replacement (README, "Stand-ins"): the servers that collect the logged
 * sessions, POST /navTools/api/server/saveLogNavTools.php (roaming) and
 * /itiTools2/api/saveLog.php (guidance, which also sends destinationName), a form
 * json=...&uniqueID=...&timestamp=...&name=.... Keeps each session under its path and uniqueID and
 * answers {"content":{"uniqueID":...}}; a form that lacks a field, a json that is not the session
 * of that uniqueID, or a session already kept is refused with {"error":{"code","message"}}.
 */
public final class LogUploadHandler implements HttpHandler {

    private static final Map<String, JsonObject> KEPT = new ConcurrentHashMap<String, JsonObject>();

    private final boolean withDestination;

    LogUploadHandler(boolean withDestination) {
        this.withDestination = withDestination;
    }

    /** The session jsons that this path kept. */
    public static List<JsonObject> received(String path) {
        List<JsonObject> sessions = new ArrayList<JsonObject>();
        for (Map.Entry<String, JsonObject> kept : KEPT.entrySet()) {
            if (kept.getKey().startsWith(path + "/")) {
                sessions.add(kept.getValue());
            }
        }
        return sessions;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = AccountStore.arguments(exchange);
        for (String field : withDestination ? new String[]{"json", "uniqueID", "timestamp", "name", "destinationName"}
                : new String[]{"json", "uniqueID", "timestamp", "name"}) {
            if (form.get(field) == null) {
                Places.answerError(exchange, 400, "Missing " + field);
                return;
            }
        }
        String uniqueID = form.get("uniqueID");
        JsonObject json;
        String sessionID;
        try {
            json = new JsonParser().parse(form.get("json")).getAsJsonObject();
            sessionID = json.getAsJsonObject("session").get("uniqueID").getAsString();
        } catch (RuntimeException e) {
            // Not json, or no session with a uniqueID in it.
            json = null;
            sessionID = null;
        }
        if (!uniqueID.equals(sessionID)) {
            Places.answerError(exchange, 400, "The json is not the session " + uniqueID);
            return;
        }
        if (KEPT.putIfAbsent(exchange.getHttpContext().getPath() + "/" + uniqueID, json) != null) {
            Places.answerError(exchange, 409, "Session " + uniqueID + " already saved");
            return;
        }
        JsonObject saved = new JsonObject();
        saved.addProperty("uniqueID", Long.parseLong(uniqueID));
        Places.answerContent(exchange, saved);
    }
}
