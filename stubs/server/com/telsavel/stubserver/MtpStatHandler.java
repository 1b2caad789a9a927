package com.telsavel.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Part of the server replacement (README, "Stand-ins"): the MTP statistics server,
 * GET /mobile/stat/htm/stat.xml?EVENT=COUNT&...&appli=..&installation_id=... Adds each event's
 * count to the totals of the sending application and answers the number of hits taken in. A
 * request without appli or installation_id is refused (400), so the sender keeps its counts.
 */
public final class MtpStatHandler implements HttpHandler {

    static final StatCounters COUNTERS = new StatCounters();

    private static final Set<String> CONSTANT_PARAMETERS = new HashSet<String>(Arrays.asList(
            "device", "platform", "os", "version", "appli", "installation_id"));

    /** Hits of this event received from this application so far. */
    public static int received(String application, String event) {
        return COUNTERS.get(application + "/" + event);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> arguments = Places.arguments(exchange);
        String application = arguments.get("appli");
        if (application == null || arguments.get("installation_id") == null) {
            StatCounters.answerXml(exchange, 400, "<error>appli and installation_id are needed</error>");
            return;
        }
        int taken = 0;
        for (Map.Entry<String, String> argument : arguments.entrySet()) {
            if (!CONSTANT_PARAMETERS.contains(argument.getKey())) {
                int count = Integer.parseInt(argument.getValue());
                COUNTERS.add(application + "/" + argument.getKey(), count);
                taken += count;
            }
        }
        StatCounters.answerXml(exchange, 200, "<stat hits=\"" + taken + "\"/>");
    }
}
