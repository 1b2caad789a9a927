package com.telsavel.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Part of the server replacement (README, "Stand-ins"): the alert picto server,
 * GET /static/alert_icon/android/DENSITY/mapiconpoiN.png. Answers a plain square PNG, its side
 * given by the density (24 px at mdpi), its colour by N; 404 for a picto no event of
 * TrafficEvents uses or an unknown density.
 */
final class AlertPictoHandler implements HttpHandler {

    private static final Pattern PATH = Pattern.compile(".*/(mdpi|hdpi|xhdpi|xxhdpi|xxxhdpi)/mapiconpoi(\\d+)\\.png");
    private static final String[] DENSITIES = {"mdpi", "hdpi", "xhdpi", "xxhdpi", "xxxhdpi"};
    private static final int[] SIDES = {24, 36, 48, 72, 96};

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Matcher matcher = PATH.matcher(exchange.getRequestURI().getPath());
        if (!matcher.matches() || !TrafficEvents.hasPicto(Integer.parseInt(matcher.group(2)))) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        int side = 24;
        for (int i = 0; i < DENSITIES.length; i++) {
            if (DENSITIES[i].equals(matcher.group(1))) side = SIDES[i];
        }
        int picto = Integer.parseInt(matcher.group(2));
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_ARGB);
        int rgb = Color.HSBtoRGB((picto % 25) / 25f, 0.8f, 0.85f);
        for (int x = 0; x < side; x++) {
            for (int y = 0; y < side; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        OutputStream out = exchange.getResponseBody();
        out.write(png.toByteArray());
        out.close();
    }
}
