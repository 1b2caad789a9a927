package com.telsavel.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Static server, GET /static/cgu/&lt;page&gt;: the pages of the terms of use, read from
 * stubs/server/data/cgu; a page that is not there answers 404.
 */
final class StaticPageHandler implements HttpHandler {

    private static final Path PAGES = Path.of("stubs/server/data/cgu");

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/static/cgu/".length());
        Path page = PAGES.resolve(name);
        if (!Files.isRegularFile(page)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = Files.readAllBytes(page);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
