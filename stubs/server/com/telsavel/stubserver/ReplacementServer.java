package com.telsavel.stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * Stand-in for the app's servers (README, "Stand-ins"): one small HTTP server on this machine,
 * one handler per path that the app calls, each computing its answer from the request and the
 * data files in stubs/server/data. The app's settings (src/main/res/values/settings.xml) point
 * at {@link #PORT} on 127.0.0.1.
 */
public final class ReplacementServer {

    public static final int PORT = 8089;

    private static HttpServer server;

    private ReplacementServer() {
    }

    /** Starts the server once per JVM; later calls find it running. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        register(server);
        server.start();
    }

    private static void register(HttpServer server) {
        // Each area's handlers are added here, one context per path.
        server.createContext("/front/search/completion.json", new FrontCompletionHandler());
        server.createContext("/front/search/geocoding.json", new FrontGeocodingHandler());
        server.createContext("/community/register", new CommunityRegisterHandler());
        server.createContext("/community/location", new CommunityLocationHandler());
        server.createContext("/community/report", new CommunityReportHandler());
        server.createContext("/community/feedback", new CommunityFeedbackHandler());
        server.createContext("/mobile/stat/htm/stat.xml", new MtpStatHandler());
        server.createContext("/mediametrie/hit", new MediametrieHandler());
        server.createContext("/apir/10/getAppData.json", new AppDataHandler());
        server.createContext("/static/alert_icon/android/", new AlertPictoHandler());
        server.createContext("/apir/3/navilibre.json2", new RoamingTreeHandler());
        server.createContext("/apir/1/myvm.json/", new AccountHandler());
        server.createContext("/apir/2/myvm.json/private/", new FavoritesHandler());
        server.createContext("/apir/10/myvm.json/private/", new FavoritesHandler());
        server.createContext("/apir/2/findPOIByCriteria.json/", new PoiSearchHandler());
        server.createContext("/static/cgu/", new StaticPageHandler());
        server.createContext("/apir/1/media.json/", new MediaHandler());
        server.createContext("/apir/1/linkmedia.json", new MediaHandler());
        server.createContext("/apir/1/review.json/", new ReviewHandler());
        server.createContext("/apir/1/vehicle.json/", new VehicleHandler());
        server.createContext("/apir/1/currencyRates.json", new CurrencyRatesHandler());
        server.createContext("/static/apps/android/apps.json", new MobilityAppsHandler());
        server.createContext("/navTools/api/server/saveLogNavTools.php", new LogUploadHandler(false));
        server.createContext("/itiTools2/api/saveLog.php", new LogUploadHandler(true));
    }
}
