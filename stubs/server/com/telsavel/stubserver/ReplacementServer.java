package com.telsavel.stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's servers (README, "Stand-ins"): one small HTTP server on this machine,
 * one handler per path that the app calls, each computing its answer from the request and the
 * data files in stubs/server/data. The app's settings (src/main/res/values/settings.xml) point
 * at {@link #PORT} on 127.0.0.1. The same port answers HTTPS too: a connection that opens with a
 * TLS handshake is served with the certificate for 127.0.0.1 of stubs/server/replacement.p12
 * (made with keytool; the pom has the test JVM trust it).
 */
public final class ReplacementServer {

    public static final int PORT = 8089;

    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

    private static HttpServer server;

    private ReplacementServer() {
    }

    /** Starts the server once per JVM; later calls find it running. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(LOOPBACK, 0), 0);
        register(server);
        server.start();
        final ServerSocket secure;
        try (InputStream in = new FileInputStream("stubs/server/replacement.p12")) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, "replacement".toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, "replacement".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            secure = tls.getServerSocketFactory().createServerSocket(0, 50, LOOPBACK);
        } catch (Exception e) {
            throw new IOException(e);
        }
        // TLS connections are decrypted by the secure socket, then handed on as plain HTTP.
        daemon(() -> {
            while (true) {
                Socket decrypted = secure.accept();
                daemon(() -> join(decrypted, new Socket(LOOPBACK, server.getAddress().getPort())));
            }
        });
        final ServerSocket front = new ServerSocket(PORT, 50, LOOPBACK);
        daemon(() -> {
            while (true) {
                Socket client = front.accept();
                daemon(() -> {
                    int first = client.getInputStream().read();
                    if (first < 0) {
                        client.close();
                        return;
                    }
                    Socket inner = new Socket(LOOPBACK, first == 0x16 ? secure.getLocalPort() : server.getAddress().getPort());
                    inner.getOutputStream().write(first);
                    join(client, inner);
                });
            }
        });
    }

    /** Copies each socket's input to the other until either ends. */
    private static void join(Socket a, Socket b) throws IOException {
        daemon(() -> copy(b.getInputStream(), a.getOutputStream(), a));
        copy(a.getInputStream(), b.getOutputStream(), b);
    }

    private static void copy(InputStream in, OutputStream out, Socket closed) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } finally {
            closed.close();
        }
    }

    private interface Task {
        void run() throws IOException;
    }

    private static void daemon(Task task) {
        Thread thread = new Thread(() -> {
            try {
                task.run();
            } catch (IOException e) {
                // The connection ended.
            }
        }, "ReplacementServer");
        thread.setDaemon(true);
        thread.start();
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
        server.createContext("/front/itinerary/", new FrontItineraryHandler());
        server.createContext("/front/pod/find.json", new FrontPodHandler());
        server.createContext("/front/geocoding/reverse.json", new FrontReverseGeocodingHandler());
    }
}
