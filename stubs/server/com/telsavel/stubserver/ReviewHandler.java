package com.telsavel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * Reviews: /apir/1/review.json/create?sign=&amp;objId=&lt;restaurant guide's id&gt;&amp;rating1..4=&amp;goodPoints=...
 * (the user's review of that POI of stubs/server/data/pois.json, pending moderation) and
 * /apir/1/myvm.json/private/&lt;sig&gt;/reviews (the user's reviews, newest first:
 * {"reviews":[{Vw, poi:{poi_id, name, address, type, michelin_stars}, rating, description, creation}]}).
 */
final class ReviewHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> args = AccountStore.arguments(exchange);
        boolean list = path.endsWith("/reviews");
        JsonObject answer;
        synchronized (AccountStore.INSTANCE) {
            AccountStore.Account account = AccountStore.INSTANCE.bySignature(list ? path.split("/")[5] : args.get("sign"));
            JsonObject poi = list ? null : PoiSearchHandler.find("RESGR", args.get("objId"));
            if (account == null) {
                answer = AccountStore.error("NotLogged", "Unknown signature");
            } else if (list) {
                answer = new JsonObject();
                JsonArray reviews = new JsonArray();
                account.reviews.forEach(reviews::add);
                answer.add("reviews", reviews);
            } else if (poi == null) {
                answer = AccountStore.error("IllegalArgument", "Unknown POI " + args.get("objId"));
            } else {
                account.reviews.add(0, review(poi, args));
                answer = new JsonObject();
            }
        }
        AccountStore.answer(exchange, answer.toString());
    }

    private static JsonObject review(JsonObject poi, Map<String, String> args) {
        JsonObject address = new JsonObject();
        address.addProperty("formattedAddressLine", poi.get("streetNumber").getAsString() + " " + poi.get("streetLabel").getAsString());
        address.addProperty("formattedCityLine", poi.get("postcode").getAsString() + " " + poi.get("city").getAsString());
        JsonObject place = new JsonObject();
        place.add("poi_id", poi.get("poi_id"));
        place.add("name", poi.get("name"));
        place.add("address", address);
        place.add("type", poi.get("type"));
        place.addProperty("michelin_stars", poi.get("michelin_stars").getAsString());
        float rating = 0;
        for (int i = 1; i <= 4; i++) {
            rating += Float.parseFloat(args.getOrDefault("rating" + i, "0")) / 4;
        }
        StringBuilder description = new StringBuilder();
        for (String points : new String[] {args.get("goodPoints"), args.get("badPoints")}) {
            if (points != null && !points.isEmpty()) {
                description.append(description.length() > 0 ? "\n" : "").append(points);
            }
        }
        JsonObject review = new JsonObject();
        review.addProperty("Vw", "P");
        review.add("poi", place);
        review.addProperty("rating", rating);
        review.addProperty("description", description.toString());
        review.addProperty("creation", AccountStore.now());
        return review;
    }
}
