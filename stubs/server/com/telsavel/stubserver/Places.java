package com.telsavel.stubserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the server replacement (README, "Stand-ins"): the places of stubs/server/data/places.json
 * (towns and streets with coordinates) and the matching of a typed address against them, shared by
 * the completion and geocoding handlers; also the reading of query arguments and the writing of
 * JSON answers.
 */
final class Places {

    static final class Place {
        String id;
        String type;
        String name;
        String zip;
        String city;
        String region;
        String country;
        String countryCode;
        double lat;
        double lon;

        boolean isStreet() {
            return "street".equals(type);
        }

        /** The full text of the place, as completion shows it and geocoding reads it back. */
        String text() {
            return isStreet() ? name + ", " + zip + " " + city + ", " + country
                    : name + " (" + zip + "), " + region + ", " + country;
        }
    }

    private static List<Place> places;

    private Places() {
    }

    static synchronized List<Place> all() throws IOException {
        if (places == null) {
            String json = new String(Files.readAllBytes(Path.of("stubs/server/data/places.json")), StandardCharsets.UTF_8);
            places = new Gson().fromJson(json, new TypeToken<List<Place>>() { }.getType());
        }
        return places;
    }

    /** Lower case without accents, one character for one, so positions in the text stay valid. */
    static String fold(String text) {
        StringBuilder folded = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            folded.append(Character.toLowerCase(Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD).charAt(0)));
        }
        return folded.toString();
    }

    /** The words of a text (runs of letters and digits), folded. */
    static List<String> words(String text) {
        List<String> words = new ArrayList<String>();
        for (String word : fold(text).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) words.add(word);
        }
        return words;
    }

    /** Whether each word of the query begins a word of the text. */
    static boolean matches(List<String> queryWords, String text) {
        List<String> textWords = words(text);
        for (String queryWord : queryWords) {
            boolean found = false;
            for (String textWord : textWords) {
                if (textWord.startsWith(queryWord)) {
                    found = true;
                    break;
                }
            }
            if (!found) return false;
        }
        return true;
    }

    /**
     * The places the query matches: those of the favourite country (ISO3, may be null) first, then
     * towns before streets, then by text.
     */
    static List<Place> find(List<String> queryWords, final String favCountry) throws IOException {
        List<Place> found = new ArrayList<Place>();
        for (Place place : all()) {
            if (matches(queryWords, place.text())) found.add(place);
        }
        Collections.sort(found, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                int byCountry = Boolean.compare(!a.countryCode.equals(favCountry), !b.countryCode.equals(favCountry));
                if (byCountry != 0) return byCountry;
                int byType = Boolean.compare(a.isStreet(), b.isStreet());
                return byType != 0 ? byType : a.text().compareTo(b.text());
            }
        });
        return found;
    }

    static Map<String, String> arguments(HttpExchange exchange) throws UnsupportedEncodingException {
        Map<String, String> arguments = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) return arguments;
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                arguments.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return arguments;
    }

    /** Answers with a JSON body: {"content": content}. */
    static void answerContent(HttpExchange exchange, Object content) throws IOException {
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("content", content);
        answer(exchange, 200, body);
    }

    /** Answers an error the way the front servers do: {"error": {"code", "message"}}. */
    static void answerError(HttpExchange exchange, int status, String message) throws IOException {
        Map<String, Object> error = new HashMap<String, Object>();
        error.put("code", status);
        error.put("message", message);
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("error", error);
        answer(exchange, status, body);
    }

    private static void answer(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
