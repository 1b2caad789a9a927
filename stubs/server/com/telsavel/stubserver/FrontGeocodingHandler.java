package com.telsavel.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Part of the server replacement (README, "Stand-ins"): geocoding (front "search/geocoding.json").
 * Answers the places the address means, as {"content": [count, [[id, type, lon, lat, zoom, street,
 * city, country, description, zip], ...]]}: where the words name some places in full (all words of
 * their name given), only those; an address matching nothing gives [0, []]; a blank one is an
 * error.
 */
final class FrontGeocodingHandler implements HttpHandler {

    /** Location type ids of the app (MTPLocationType). */
    private static final int TYPE_CITY = 2;
    private static final int TYPE_STREET = 3;

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> arguments = Places.arguments(exchange);
        List<String> queryWords = Places.words(arguments.containsKey("query") ? arguments.get("query") : "");
        if (queryWords.isEmpty()) {
            Places.answerError(exchange, 400, "query is empty");
            return;
        }
        List<Places.Place> found = Places.find(queryWords, arguments.get("favCountry"));
        List<Places.Place> named = new ArrayList<Places.Place>();
        for (Places.Place place : found) {
            if (queryWords.containsAll(Places.words(place.name))) named.add(place);
        }
        if (!named.isEmpty()) found = named;

        List<Object> locations = new ArrayList<Object>();
        for (Places.Place place : found) {
            locations.add(Arrays.asList(place.id, place.isStreet() ? TYPE_STREET : TYPE_CITY, place.lon, place.lat,
                    place.isStreet() ? 16 : 12, place.isStreet() ? place.name : null, place.city, place.country, place.text(),
                    place.zip));
        }
        Places.answerContent(exchange, Arrays.asList(locations.size(), locations));
    }
}
