package com.telsavel.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Account server, the favourites of the user of a signature (kept in {@link AccountStore}):
 * /apir/2/myvm.json/private/&lt;sig&gt;/fav-folders (list), .../fav-folders/create?name=,
 * .../fav-folders/&lt;id&gt; (content), .../fav-folders/&lt;id&gt;/poi/create?adnId= (the POI of that
 * restaurant guide's id in stubs/server/data/pois.json, see {@link PoiSearchHandler}),
 * .../fav-folders/&lt;id&gt;/iti/create (the itinerary's places as start*, dest*, stage&lt;n&gt;*
 * arguments, the rest are its options) and /apir/10/myvm.json/private/&lt;sig&gt;/fav-folders/item/delete
 * ?itemList=poi_1-iti_2.
 */
final class FavoritesHandler implements HttpHandler {

    private static final String[] PLACE_FIELDS = {"LocId", "locId", "Longitude", "longitude", "Latitude", "latitude",
            "Country", "country", "CityLabel", "cityLabel", "Postcode", "postcode", "StreetLabel", "streetLabel",
            "StreetNumber", "streetNumber"};

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // apir, <version>, myvm.json, private, <sig>, fav-folders, ...
        String[] parts = exchange.getRequestURI().getPath().substring(1).split("/");
        Map<String, String> args = AccountStore.arguments(exchange);
        AccountStore.Account account = parts.length > 5 ? AccountStore.INSTANCE.bySignature(parts[4]) : null;
        if (account == null || !parts[5].equals("fav-folders")) {
            AccountStore.answer(exchange, AccountStore.error("NotLogged", "Unknown signature").toString());
            return;
        }
        JsonObject answer;
        synchronized (AccountStore.INSTANCE) {
            if (parts.length == 6) {
                answer = folders(account, false);
            } else if (parts[6].equals("create")) {
                AccountStore.INSTANCE.addFolder(account, args.get("name"), false);
                answer = folders(account, false);
            } else if (parts[6].equals("item") && parts.length > 7 && parts[7].equals("delete")) {
                delete(account, args.get("itemList"));
                answer = folders(account, false);
            } else if (!account.folders.containsKey(parts[6])) {
                answer = AccountStore.error("IllegalArgument", "Unknown folder " + parts[6]);
            } else {
                JsonObject folder = account.folders.get(parts[6]);
                boolean create = parts.length > 8 && parts[8].equals("create");
                JsonObject item = !create ? null : parts[7].equals("iti") ? itinerary(args) : poi(args.get("adnId"));
                if (create && item == null) {
                    answer = AccountStore.error("IllegalArgument", "Unknown POI " + args.get("adnId"));
                } else {
                    if (create) {
                        item.addProperty("itemId", String.valueOf(account.nextId++));
                        folder.getAsJsonArray("items").add(item);
                        folder.addProperty("lastUpdate", AccountStore.now());
                    }
                    if (create && parts[7].equals("iti")) {
                        answer = folders(account, false);
                    } else {
                        JsonArray one = new JsonArray();
                        one.add(withCount(folder, true));
                        answer = new JsonObject();
                        answer.add("folders", one);
                    }
                }
            }
        }
        AccountStore.answer(exchange, answer.toString());
    }

    private static JsonObject folders(AccountStore.Account account, boolean withItems) {
        JsonArray list = new JsonArray();
        for (JsonObject folder : account.folders.values()) {
            list.add(withCount(folder, withItems));
        }
        JsonObject answer = new JsonObject();
        answer.add("folders", list);
        return answer;
    }

    private static JsonObject withCount(JsonObject folder, boolean withItems) {
        JsonObject copy = new Gson().fromJson(folder.toString(), JsonObject.class);
        copy.addProperty("itemsCount", folder.getAsJsonArray("items").size());
        if (!withItems) copy.remove("items");
        return copy;
    }

    /** The POI of the restaurant guide's id, as a stored favourite: its kind, ids, name and place. */
    private static JsonObject poi(String adnId) throws IOException {
        JsonObject poi = PoiSearchHandler.find("RESGR", adnId);
        if (poi == null) {
            return null;
        }
        String type = poi.get("type").getAsString();
        JsonObject item = new JsonObject();
        item.addProperty("itemType", "POI");
        item.addProperty("principalType", type.equals("HOTEL") ? "accomodation" : type.toLowerCase());
        item.add("poiId", poi.get("poi_id"));
        item.addProperty("adnId", adnId);
        item.add("name", poi.get("name"));
        JsonObject location = new JsonObject();
        for (String[] field : new String[][] {{"latitude", "latitude"}, {"longitude", "longitude"}, {"country", "country"},
                {"cityLabel", "city"}, {"postcode", "postcode"}, {"streetLabel", "streetLabel"}, {"streetNumber", "streetNumber"}}) {
            location.add(field[0], poi.get(field[1]));
        }
        item.add("location", location);
        return item;
    }

    private static JsonObject itinerary(Map<String, String> args) {
        Map<String, String> options = new TreeMap<String, String>(args);
        options.remove("authKey");
        options.remove("name");
        JsonObject item = new JsonObject();
        item.addProperty("itemType", "ITI");
        item.addProperty("name", args.get("name"));
        item.add("start", place(options, "start"));
        item.add("dest", place(options, "dest"));
        JsonArray stages = new JsonArray();
        for (int n = 1; options.containsKey("stage" + n + "Latitude") || options.containsKey("stage" + n + "LocId"); n++) {
            stages.add(place(options, "stage" + n));
        }
        item.add("stages", stages);
        StringBuilder rest = new StringBuilder();
        for (Map.Entry<String, String> option : options.entrySet()) {
            if (rest.length() > 0) rest.append('&');
            rest.append(option.getKey()).append('=').append(option.getValue());
        }
        item.addProperty("options", rest.toString());
        return item;
    }

    /** Takes the prefix's place fields out of the arguments. */
    private static JsonObject place(Map<String, String> options, String prefix) {
        JsonObject place = new JsonObject();
        for (int i = 0; i < PLACE_FIELDS.length; i += 2) {
            String value = options.remove(prefix + PLACE_FIELDS[i]);
            if (value == null) continue;
            if (PLACE_FIELDS[i].equals("Longitude") || PLACE_FIELDS[i].equals("Latitude")) {
                place.addProperty(PLACE_FIELDS[i + 1], Double.parseDouble(value));
            } else {
                place.addProperty(PLACE_FIELDS[i + 1], value);
            }
        }
        return place;
    }

    private static void delete(AccountStore.Account account, String itemList) {
        if (itemList == null) return;
        for (String entry : itemList.split("-")) {
            String id = entry.substring(entry.indexOf('_') + 1);
            for (JsonObject folder : account.folders.values()) {
                Iterator<JsonElement> items = folder.getAsJsonArray("items").iterator();
                while (items.hasNext()) {
                    if (items.next().getAsJsonObject().get("itemId").getAsString().equals(id)) items.remove();
                }
            }
        }
    }
}
