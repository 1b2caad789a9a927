package com.telsavel.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * Part of the server replacement (README, "Stand-ins"): the audience measurement server,
 * GET /mediametrie/hit?app=..&page=..&installation_id=... Counts the views of each page per
 * application and answers the page's total; a hit without app or page is refused (400).
 */
public final class MediametrieHandler implements HttpHandler {

    static final StatCounters COUNTERS = new StatCounters();

    /** Views of this page received from this application so far. */
    public static int received(String application, String page) {
        return COUNTERS.get(application + "/" + page);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> arguments = Places.arguments(exchange);
        String application = arguments.get("app");
        String page = arguments.get("page");
        if (application == null || page == null) {
            StatCounters.answerXml(exchange, 400, "<error>app and page are needed</error>");
            return;
        }
        COUNTERS.add(application + "/" + page, 1);
        StatCounters.answerXml(exchange, 200, "<hit views=\"" + received(application, page) + "\"/>");
    }
}
