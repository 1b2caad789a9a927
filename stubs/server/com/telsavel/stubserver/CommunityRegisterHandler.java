package com.telsavel.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

/**
 * Community server, POST /community/register: Registers the sender (by its id) and answers the pseudo the community knows it by.
 */
final class CommunityRegisterHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonObject request = CommunityStore.readBody(exchange);
        JsonObject answer = new JsonObject();
        answer.addProperty("pseudo", CommunityStore.INSTANCE.register(request.get("uid").getAsString()));
        CommunityStore.answer(exchange, 200, answer);
    }
}
