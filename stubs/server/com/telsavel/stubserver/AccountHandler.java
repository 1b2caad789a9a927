package com.telsavel.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.Map;

/**
 * Account server, /apir/1/myvm.json/: login (POST, answered in the JSONP form
 * callback(...)), create, terms, private/&lt;signature&gt; (read) and private/&lt;signature&gt;/update;
 * the user's pictures, reviews, vehicles and tyre sets (private/&lt;signature&gt;/medias, /reviews,
 * /vehicles..., /tyresets/...) go to their own handlers. Accounts live in {@link AccountStore};
 * errors come in the server's form "Prefix:text".
 */
final class AccountHandler implements HttpHandler {

    private static final String PREFIX = "/apir/1/myvm.json/";

    /** The handlers of what the user owns, by the path after private/&lt;signature&gt;/. */
    private static final Map<String, HttpHandler> OWN = Map.of("medias", new MediaHandler(), "reviews", new ReviewHandler(),
            "vehicles", new VehicleHandler(), "tyresets", new VehicleHandler());

    /** Form fields of the requests and the keys the server answers them under. */
    private static final String[][] FIELDS = {
            {"pseudo", "pseudo"}, {"firstName", "zP"}, {"name", "name"}, {"title", "title"},
            {"cityZipcode", "cityZipcode"}, {"address", "address"}, {"description", "description"},
            {"birthDate", "pJ"}, {"phoneNumber", "NG"}, {"countryCodePhoneNumber", "countryCodePhoneNumber"},
            {"termsVersion", "termsVersion"}};

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
        String[] parts = path.split("/");
        if (parts[0].equals("private") && parts.length > 2 && OWN.containsKey(parts[2])) {
            OWN.get(parts[2]).handle(exchange);
            return;
        }
        Map<String, String> args = AccountStore.arguments(exchange);
        AccountStore store = AccountStore.INSTANCE;
        JsonObject answer;
        if (path.equals("login")) {
            AccountStore.Account account = store.byEmail(args.get("email"));
            String password = AccountStore.decodePassword(args.get("password"));
            answer = account == null || !account.password.equals(password)
                    ? AccountStore.error("AccessDenied", "Wrong email or password")
                    : account(account);
            String callback = args.containsKey("callback") ? args.get("callback") : "callback";
            AccountStore.answer(exchange, callback + "(" + answer + ")");
            return;
        } else if (path.equals("terms")) {
            answer = new JsonObject();
            answer.add("terms", AccountStore.terms());
        } else if (path.equals("create")) {
            String email = args.get("email");
            String password = AccountStore.decodePassword(args.get("password"));
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || password == null || password.isEmpty()) {
                answer = AccountStore.error("IllegalArgument", "An email and a password are required");
            } else if (store.byEmail(email) != null) {
                answer = AccountStore.error("EmailExists", "This email already has an account");
            } else if (args.get("pseudo") != null && store.pseudoTaken(args.get("pseudo"))) {
                answer = AccountStore.error("PseudoExists", "This pseudo is taken");
            } else {
                AccountStore.Account account = store.create(email, password);
                write(account, args);
                answer = account(account);
            }
        } else if (path.startsWith("private/")) {
            AccountStore.Account account = store.bySignature(parts[1]);
            if (parts.length > 2 && !parts[2].equals("update")) {
                answer = AccountStore.error("IllegalArgument", "Unknown command " + path);
            } else if (account == null) {
                answer = AccountStore.error("NotLogged", "Unknown signature");
            } else {
                if (parts.length > 2 && parts[2].equals("update")) {
                    write(account, args);
                    account.fields.addProperty("lastUpdate", AccountStore.now());
                }
                answer = account(account);
            }
        } else {
            answer = AccountStore.error("IllegalArgument", "Unknown command " + path);
        }
        AccountStore.answer(exchange, answer.toString());
    }

    private static void write(AccountStore.Account account, Map<String, String> args) {
        synchronized (AccountStore.INSTANCE) {
            for (String[] field : FIELDS) {
                String value = args.get(field[0]);
                if (value != null) {
                    account.fields.addProperty(field[1], value);
                }
            }
            if (args.containsKey("email")) {
                account.fields.addProperty("email", args.get("email"));
            }
            JsonObject newsletter = new JsonObject();
            newsletter.addProperty("optinME", Boolean.parseBoolean(args.get("optinME")));
            newsletter.addProperty("optinPO", Boolean.parseBoolean(args.get("optinPO")));
            account.fields.add("newsletter", newsletter);
        }
    }

    /** {"tU": the account, with the terms version it must accept}. */
    private static JsonObject account(AccountStore.Account account) throws IOException {
        JsonObject fields;
        synchronized (AccountStore.INSTANCE) {
            fields = new com.google.gson.Gson().fromJson(account.fields.toString(), JsonObject.class);
        }
        if (fields.has("title")) fields.addProperty("title", Integer.parseInt(fields.get("title").getAsString()));
        if (fields.has("termsVersion")) fields.addProperty("termsVersion", Integer.parseInt(fields.get("termsVersion").getAsString()));
        JsonObject terms = AccountStore.terms();
        fields.addProperty("requiredTermsVersion", terms.get("version").getAsInt());
        fields.addProperty("requiredTermsURL", terms.get("url").getAsString());
        JsonObject answer = new JsonObject();
        answer.add("tU", fields);
        return answer;
    }
}
