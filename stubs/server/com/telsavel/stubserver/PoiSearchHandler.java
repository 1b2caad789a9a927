package com.telsavel.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * POI server, GET /apir/2/findPOIByCriteria.json/&lt;TYPE&gt;/&lt;ISO3 language&gt;?filter=&lt;SRC&gt;.src_poi_id in [id,...]:
 * the POIs of that type (RESTAURANT, HOTEL) whose id in that source (RESGR, the restaurant
 * guide's; UGC, the users' base) is listed, as {"Oj":[{poi_id, type, datasheets:[...]}]}, the
 * cooking in the language asked (English otherwise). The POIs are those of
 * stubs/server/data/pois.json; the favourites server reads them too.
 */
final class PoiSearchHandler implements HttpHandler {

    /** The POIs of the data file. */
    static JsonArray all() throws IOException {
        return new Gson().fromJson(new String(Files.readAllBytes(Path.of("stubs/server/data/pois.json")),
                StandardCharsets.UTF_8), JsonArray.class);
    }

    /** The POI whose id in the source (RESGR or UGC) is the one given, or null. */
    static JsonObject find(String source, String id) throws IOException {
        String key = "RESGR".equals(source) ? "resgr_id" : "poi_id";
        for (JsonElement poi : all()) {
            if (poi.getAsJsonObject().get(key).getAsString().equals(id)) {
                return poi.getAsJsonObject();
            }
        }
        return null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // findPOIByCriteria.json, <TYPE>, <lang>
        String[] parts = exchange.getRequestURI().getPath().substring("/apir/2/".length()).split("/");
        Map<String, String> args = AccountStore.arguments(exchange);
        String filter = args.containsKey("filter") ? args.get("filter") : "";
        int open = filter.indexOf('[');
        if (parts.length < 3 || open < 0 || !filter.endsWith("]")) {
            AccountStore.answer(exchange, AccountStore.error("IllegalArgument", "A type, a language and a filter are required").toString());
            return;
        }
        String source = filter.substring(0, filter.indexOf('.'));
        List<String> ids = Arrays.asList(filter.substring(open + 1, filter.length() - 1).split("\\s*,\\s*"));
        JsonArray found = new JsonArray();
        for (String id : ids) {
            JsonObject poi = find(source, id);
            if (poi != null && poi.get("type").getAsString().equalsIgnoreCase(parts[1])) {
                found.add(answer(poi, parts[2]));
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("Oj", found);
        AccountStore.answer(exchange, answer.toString());
    }

    private static JsonObject answer(JsonObject poi, String language) {
        JsonObject sheet = new JsonObject();
        sheet.addProperty("provider", "RESGR");
        sheet.addProperty("dts_id", poi.get("resgr_id").getAsString());
        sheet.add("name", poi.get("name"));
        sheet.addProperty("address", poi.get("streetNumber").getAsString() + " " + poi.get("streetLabel").getAsString());
        sheet.add("city", poi.get("city"));
        sheet.add("postcode", poi.get("postcode"));
        sheet.add("sK", poi.get("country"));
        for (String field : new String[] {"nb_reviews", "avg_rating", "michelin_stars", "bib_gourmand", "price_min_carte", "price_max_carte"}) {
            sheet.add(field, poi.get(field));
        }
        JsonObject cooking = poi.getAsJsonObject("cooking_lib");
        JsonElement lib = cooking.has(language) ? cooking.get(language) : cooking.get("eng");
        if (lib != null) {
            sheet.add("cooking_lib", lib);
        }
        JsonArray sheets = new JsonArray();
        sheets.add(sheet);
        JsonObject answer = new JsonObject();
        answer.add("poi_id", poi.get("poi_id"));
        answer.add("type", poi.get("type"));
        answer.add("datasheets", sheets);
        return answer;
    }
}
