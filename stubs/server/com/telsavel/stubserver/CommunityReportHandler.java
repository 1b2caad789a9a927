package com.telsavel.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * Community server, POST /community/report: Keeps the event the sender reports where it is, and answers the community around it (the new event included).
 */
final class CommunityReportHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonObject request = CommunityStore.readBody(exchange);
        if (!CommunityStore.INSTANCE.locate(request)) {
            CommunityStore.answer(exchange, 403, new JsonObject());
            return;
        }
        CommunityStore.INSTANCE.report(request);
        CommunityStore.answer(exchange, 200, CommunityStore.INSTANCE.community(request.get("uid").getAsString()));
    }
}
