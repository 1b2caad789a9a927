package com.telsavel.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Static server, GET /static/apps/android/apps.json: the list of the mobility apps (package, icons
 * per density, texts per language), read from stubs/server/data/mobility_apps.json; the app picks
 * what it shows from it.
 */
final class MobilityAppsHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        AccountStore.answer(exchange, new String(Files.readAllBytes(Path.of("stubs/server/data/mobility_apps.json")),
                StandardCharsets.UTF_8));
    }
}
