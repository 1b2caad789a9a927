package com.telsavel.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the server replacement (README, "Stand-ins"): reverse geocoding (front
 * "geocoding/reverse.json?lat=&lon=", asked over TLS): the address of the nearest place of
 * places.json, as {"street", "zipCode", "city", "country"} (no street for a town); a wrong
 * position is an error.
 */
final class FrontReverseGeocodingHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> arguments = Places.arguments(exchange);
        double[] position;
        try {
            position = new double[] {Double.parseDouble(arguments.get("lat")), Double.parseDouble(arguments.get("lon"))};
        } catch (RuntimeException e) {
            Places.answerError(exchange, 400, "lat and lon are needed");
            return;
        }
        Places.Place nearest = null;
        for (Places.Place place : Places.all()) {
            if (nearest == null || Routes.distance(position, new double[] {place.lat, place.lon})
                    < Routes.distance(position, new double[] {nearest.lat, nearest.lon})) {
                nearest = place;
            }
        }
        Map<String, Object> address = new HashMap<String, Object>();
        address.put("street", nearest.isStreet() ? nearest.name : null);
        address.put("zipCode", nearest.zip);
        address.put("city", nearest.city);
        address.put("country", nearest.country);
        TrafficEvents.answer(exchange, address);
    }
}
