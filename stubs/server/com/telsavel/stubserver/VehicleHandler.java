package com.telsavel.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * The vehicle catalogue and the user's vehicles and tyre sets: /apir/1/vehicle.json/brands
 * ({"brands":[...]}) and /apir/1/vehicle.json/specs?brand= (its range, model, engine and year
 * choices as {"vehicles":[...]}), from stubs/server/data/vehicles.json;
 * /apir/1/myvm.json/private/&lt;sig&gt;/vehicles[/create | /&lt;id&gt;/update | /&lt;id&gt;/delete] (the user's
 * vehicles, the one written first) and .../tyresets/list|create|update|delete (the sets given as
 * ";"-separated ids, vehicleIds and specifications, one argument each; answer the user's sets
 * {"tyreSets":[...]}).
 */
final class VehicleHandler implements HttpHandler {

    private static final String[] VEHICLE_FIELDS = {"brand", "range", "model", "engine", "year", "fuelType", "distancePerYear", "distanceUnit"};
    private static final String[] TYRE_SET_FIELDS = {"vehicleId", "width", "aspectRatio", "diameter", "loadIndex", "speedRating", "number"};

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // apir, 1, vehicle.json, <command> or apir, 1, myvm.json, private, <sig>, vehicles|tyresets, ...
        String[] parts = exchange.getRequestURI().getPath().substring(1).split("/");
        Map<String, String> args = AccountStore.arguments(exchange);
        JsonObject answer;
        if (parts[2].equals("vehicle.json")) {
            answer = catalogue(parts[3], args.get("brand"));
        } else {
            synchronized (AccountStore.INSTANCE) {
                AccountStore.Account account = AccountStore.INSTANCE.bySignature(parts[4]);
                if (account == null) {
                    answer = AccountStore.error("NotLogged", "Unknown signature");
                } else if (parts[5].equals("vehicles")) {
                    answer = vehicles(account, parts, args);
                } else {
                    answer = tyreSets(account, parts.length > 6 ? parts[6] : "list", args);
                }
            }
        }
        AccountStore.answer(exchange, answer.toString());
    }

    private static JsonObject catalogue(String command, String brand) throws IOException {
        JsonArray catalogue = new Gson().fromJson(new String(Files.readAllBytes(Path.of("stubs/server/data/vehicles.json")),
                StandardCharsets.UTF_8), JsonArray.class);
        TreeSet<String> brands = new TreeSet<String>();
        JsonArray specs = new JsonArray();
        for (JsonElement element : catalogue) {
            JsonObject entry = element.getAsJsonObject();
            brands.add(entry.get("brand").getAsString());
            if (!entry.get("brand").getAsString().equals(brand)) {
                continue;
            }
            for (JsonElement year : entry.getAsJsonArray("years")) {
                JsonObject spec = new JsonObject();
                for (String field : new String[] {"brand", "range", "model", "engine"}) {
                    spec.add(field, entry.get(field));
                }
                spec.add("year", year);
                specs.add(spec);
            }
        }
        JsonObject answer = new JsonObject();
        if (command.equals("brands")) {
            JsonArray list = new JsonArray();
            for (String name : brands) {
                list.add(new JsonPrimitive(name));
            }
            answer.add("brands", list);
        } else {
            answer.add("vehicles", specs);
        }
        return answer;
    }

    private static JsonObject vehicles(AccountStore.Account account, String[] parts, Map<String, String> args) {
        JsonObject written = null;
        if (parts.length > 6 && parts[6].equals("create")) {
            written = new JsonObject();
            written.addProperty("id", "v" + account.nextId++);
            account.vehicles.add(written);
        } else if (parts.length > 7) {
            written = byId(account.vehicles, parts[6]);
            if (written == null) {
                return AccountStore.error("IllegalArgument", "Unknown vehicle " + parts[6]);
            }
            if (parts[7].equals("delete")) {
                account.vehicles.remove(written);
                account.tyreSets.removeIf(tyreSet -> tyreSet.has("vehicleId") && tyreSet.get("vehicleId").getAsString().equals(parts[6]));
                written = null;
            }
        }
        if (written != null) {
            for (String field : VEHICLE_FIELDS) {
                if (args.containsKey(field)) {
                    written.addProperty(field, args.get(field));
                }
            }
        }
        JsonArray list = new JsonArray();
        if (written != null) {
            list.add(written);
        }
        for (JsonObject vehicle : account.vehicles) {
            if (vehicle != written) {
                list.add(vehicle);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("vehicles", list);
        return answer;
    }

    private static JsonObject tyreSets(AccountStore.Account account, String command, Map<String, String> args) {
        String[] ids = args.getOrDefault("ids", "").split(";", -1);
        String counted = args.getOrDefault(command.equals("create") ? "vehicleIds" : "ids", "");
        int count = counted.isEmpty() ? 0 : counted.split(";", -1).length;
        for (int i = 0; i < count; i++) {
            JsonObject tyreSet = command.equals("create") ? new JsonObject() : byId(account.tyreSets, ids[i]);
            if (command.equals("create")) {
                tyreSet.addProperty("id", "t" + account.nextId++);
                account.tyreSets.add(tyreSet);
            } else if (tyreSet == null) {
                return AccountStore.error("IllegalArgument", "Unknown tyre set " + ids[i]);
            } else if (command.equals("delete")) {
                account.tyreSets.remove(tyreSet);
                continue;
            }
            for (String field : TYRE_SET_FIELDS) {
                String[] values = args.getOrDefault(field.equals("vehicleId") ? "vehicleIds" : field, "").split(";", -1);
                if (i < values.length && !values[i].isEmpty()) {
                    tyreSet.addProperty(field, values[i]);
                }
            }
        }
        JsonArray list = new JsonArray();
        account.tyreSets.forEach(list::add);
        JsonObject answer = new JsonObject();
        answer.add("tyreSets", list);
        return answer;
    }

    private static JsonObject byId(List<JsonObject> objects, String id) {
        for (JsonObject object : objects) {
            if (object.get("id").getAsString().equals(id)) {
                return object;
            }
        }
        return null;
    }
}
