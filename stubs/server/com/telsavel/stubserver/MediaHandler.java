package com.telsavel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * Media server and the user's pictures: POST /apir/1/media.json/upload?sign= (the picture as the
 * body; answer {"media":{"id"}}), GET /apir/1/media.json/&lt;id&gt; (the picture),
 * /apir/1/linkmedia.json?sign=&amp;media_id=&amp;poiId=MPM:&lt;restaurant guide's id&gt; (the uploader's picture
 * linked to that POI of stubs/server/data/pois.json, with its title and tags) and
 * /apir/1/myvm.json/private/&lt;sig&gt;/medias (the user's linked pictures by kind and place:
 * {"qu":[{res_cat, ressources:[{name, res_id, medias:[{url, moderation_state, moderation_date}]}]}]}).
 */
final class MediaHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] picture = exchange.getRequestBody().readAllBytes();
        Map<String, String> args = AccountStore.arguments(exchange);
        AccountStore store = AccountStore.INSTANCE;
        JsonObject answer;
        synchronized (store) {
            AccountStore.Account account = store.bySignature(path.endsWith("/medias") ? path.split("/")[5] : args.get("sign"));
            if (path.startsWith("/apir/1/media.json/") && !path.endsWith("/upload")) {
                send(exchange, store.pictures.get(path.substring("/apir/1/media.json/".length())));
                return;
            } else if (account == null) {
                answer = AccountStore.error("NotLogged", "Unknown signature");
            } else if (path.endsWith("/medias")) {
                answer = medias(account, "http://" + exchange.getRequestHeaders().getFirst("Host"));
            } else if (path.endsWith("/upload")) {
                String id = String.valueOf(store.pictures.size() + 1);
                store.pictures.put(id, picture);
                store.pictureOwners.put(id, account);
                JsonObject media = new JsonObject();
                media.addProperty("id", id);
                answer = new JsonObject();
                answer.add("media", media);
            } else {
                answer = link(account, args);
            }
        }
        AccountStore.answer(exchange, answer.toString());
    }

    private static JsonObject link(AccountStore.Account account, Map<String, String> args) throws IOException {
        String poiId = args.containsKey("poiId") ? args.get("poiId").replaceFirst("^MPM:", "") : null;
        JsonObject poi = PoiSearchHandler.find("RESGR", poiId);
        if (AccountStore.INSTANCE.pictureOwners.get(args.get("media_id")) != account || poi == null) {
            return AccountStore.error("IllegalArgument", "Unknown picture or POI");
        }
        JsonObject media = new JsonObject();
        media.addProperty("id", args.get("media_id"));
        media.addProperty("res_cat", args.containsKey("res_cat") ? args.get("res_cat") : "restaurant");
        media.add("res_id", poi.get("poi_id"));
        media.add("name", poi.get("name"));
        media.addProperty("title", args.get("media_title"));
        media.addProperty("tags", args.get("media_tags"));
        media.addProperty("moderation_state", "P");
        account.medias.add(media);
        return new JsonObject();
    }

    /** The user's pictures, grouped by kind of place, then by place, in the order they were linked. */
    private static JsonObject medias(AccountStore.Account account, String base) {
        JsonArray kinds = new JsonArray();
        for (JsonObject media : account.medias) {
            JsonObject kind = find(kinds, "res_cat", media.get("res_cat").getAsString());
            if (kind == null) {
                kind = new JsonObject();
                kind.add("res_cat", media.get("res_cat"));
                kind.add("ressources", new JsonArray());
                kinds.add(kind);
            }
            JsonObject place = find(kind.getAsJsonArray("ressources"), "res_id", media.get("res_id").getAsString());
            if (place == null) {
                place = new JsonObject();
                place.add("name", media.get("name"));
                place.add("res_id", media.get("res_id"));
                place.add("medias", new JsonArray());
                kind.getAsJsonArray("ressources").add(place);
            }
            JsonObject shown = new JsonObject();
            shown.addProperty("url", base + "/apir/1/media.json/" + media.get("id").getAsString());
            shown.add("moderation_state", media.get("moderation_state"));
            place.getAsJsonArray("medias").add(shown);
        }
        JsonObject answer = new JsonObject();
        answer.add("qu", kinds);
        return answer;
    }

    private static JsonObject find(JsonArray objects, String key, String value) {
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i).getAsJsonObject().get(key).getAsString().equals(value)) {
                return objects.get(i).getAsJsonObject();
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, byte[] picture) throws IOException {
        if (picture == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, picture.length);
        OutputStream out = exchange.getResponseBody();
        out.write(picture);
        out.close();
    }
}
