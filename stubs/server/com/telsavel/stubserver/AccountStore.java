package com.telsavel.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The account server's memory: the accounts created (by email and by signature) with their
 * favourites folders, pictures, reviews, vehicles and tyre sets, kept while the server runs. Also
 * the request and answer helpers of the account handlers; the terms of use the accounts must
 * accept are read from stubs/server/data/account_terms.json.
 */
final class AccountStore {

    static final AccountStore INSTANCE = new AccountStore();

    /** An account: its fields as the server sends them under "tU", and its password. */
    static final class Account {
        final JsonObject fields = new JsonObject();
        String password;
        /** Folders by id, in creation order; each {folderId, name, main, ..., items[]}. */
        final Map<String, JsonObject> folders = new LinkedHashMap<String, JsonObject>();
        /** What the user published and owns, in order: pictures linked to places, reviews, vehicles, tyre sets. */
        final List<JsonObject> medias = new ArrayList<JsonObject>();
        final List<JsonObject> reviews = new ArrayList<JsonObject>();
        final List<JsonObject> vehicles = new ArrayList<JsonObject>();
        final List<JsonObject> tyreSets = new ArrayList<JsonObject>();
        int nextId = 1;
    }

    /** The pictures uploaded, by id, and who uploaded them. */
    final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
    final Map<String, Account> pictureOwners = new HashMap<String, Account>();

    private final Map<String, Account> byEmail = new HashMap<String, Account>();
    private final Map<String, Account> bySignature = new HashMap<String, Account>();

    private AccountStore() {
    }

    static JsonObject terms() throws IOException {
        return new Gson().fromJson(new String(Files.readAllBytes(Path.of("stubs/server/data/account_terms.json")),
                StandardCharsets.UTF_8), JsonObject.class);
    }

    synchronized Account byEmail(String email) {
        return email == null ? null : byEmail.get(email.toLowerCase());
    }

    synchronized Account bySignature(String signature) {
        return bySignature.get(signature);
    }

    synchronized boolean pseudoTaken(String pseudo) {
        for (Account account : byEmail.values()) {
            if (account.fields.has("pseudo") && account.fields.get("pseudo").getAsString().equalsIgnoreCase(pseudo)) {
                return true;
            }
        }
        return false;
    }

    /** Creates an account with a new signature and customer id, and its main folder. */
    synchronized Account create(String email, String password) {
        Account account = new Account();
        account.password = password;
        String now = now();
        account.fields.addProperty("email", email);
        account.fields.addProperty("signature", UUID.randomUUID().toString());
        account.fields.addProperty("tY", String.valueOf(100000 + byEmail.size()));
        account.fields.addProperty("creation", now);
        account.fields.addProperty("lastUpdate", now);
        byEmail.put(email.toLowerCase(), account);
        bySignature.put(account.fields.get("signature").getAsString(), account);
        addFolder(account, "default Folder", true);
        return account;
    }

    synchronized JsonObject addFolder(Account account, String name, boolean main) {
        JsonObject folder = new JsonObject();
        String id = String.valueOf(account.nextId++);
        folder.addProperty("folderId", id);
        folder.addProperty("ownerId", account.fields.get("tY").getAsString());
        folder.addProperty("name", name);
        folder.addProperty("type", "fav");
        folder.addProperty("main", main);
        folder.addProperty("creation", now());
        folder.addProperty("lastUpdate", now());
        folder.add("items", new JsonArray());
        account.folders.put(id, folder);
        return folder;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    /** The arguments of the query and, for a form POST, of the body. */
    static Map<String, String> arguments(HttpExchange exchange) throws IOException {
        Map<String, String> arguments = new HashMap<String, String>();
        parse(exchange.getRequestURI().getRawQuery(), arguments);
        if ("POST".equals(exchange.getRequestMethod())) {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            parse(body.toString("UTF-8"), arguments);
        }
        return arguments;
    }

    private static void parse(String text, Map<String, String> arguments) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                arguments.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
    }

    /** The password as the app sends it: Base64 of its UTF-8 bytes. */
    static String decodePassword(String sent) {
        return sent == null ? null : new String(Base64.getDecoder().decode(sent), StandardCharsets.UTF_8);
    }

    /** The error form of the account server: {"error":{"errorMsg":"Prefix:text"}}. */
    static JsonObject error(String prefix, String text) {
        JsonObject error = new JsonObject();
        error.addProperty("errorMsg", prefix + ":" + text);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return body;
    }

    static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
