package com.telsavel.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

/**
 * Account server, GET /apir/1/currencyRates.json: the rates of the currencies against the euro,
 * from stubs/server/data/currency_rates.json ({"USD": 1.08, ...}), as {"rates":[{code, rate}]}.
 */
final class CurrencyRatesHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonObject data = new Gson().fromJson(new String(Files.readAllBytes(Path.of("stubs/server/data/currency_rates.json")),
                StandardCharsets.UTF_8), JsonObject.class);
        JsonArray rates = new JsonArray();
        for (Map.Entry<String, com.google.gson.JsonElement> rate : data.entrySet()) {
            JsonObject entry = new JsonObject();
            entry.addProperty("code", rate.getKey());
            entry.addProperty("rate", rate.getValue().getAsString());
            rates.add(entry);
        }
        JsonObject answer = new JsonObject();
        answer.add("rates", rates);
        AccountStore.answer(exchange, answer.toString());
    }
}
