/*
 * Runs the program once as the start command. It copies the kept data directory into the app's
 * data directory and starts the Device, then lets thirty simulated seconds pass in ten steps of
 * three. It then prints the top screen's class and visible texts and writes the screen as a 1080
 * by 1920 PNG. If the terms button is still shown it clicks it, and the data directory is copied
 * back so the next run starts from it. Native graphics mode makes draw produce real pixels in the
 * bitmap.
 */
package com.telsavel.android.michelintraffic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.stream.Stream;

/**
 * The start command (see README): the device ({@link Device}) starts the server replacement of
 * stubs/server and the launcher activity, lets the program's own timers run and opens each
 * screen the program asks for; this prints the screen it reaches, saving it as target/screen.png. The app's data is kept in
 * target/program-data between runs, as a device keeps it between starts.
 * Run with: mvn -B test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Device.Services.class)
public class StartProgram {

    /**
     * Relative to the working directory the tests run in.
     */
    private static final Path KEPT_DATA = Path.of("target", "program-data");

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Copied before Device.start, so the program finds its kept data when the launcher
        // activity is created.
        copyTree(KEPT_DATA, app.getDataDir().toPath());
        Device device = Device.start();
        // Each idleFor fires the alarms that fall due and runs the program's timers; ten steps of
        // three seconds give thirty simulated seconds.
        for (int step = 0; step < 10; step++) {
            device.idleFor(Duration.ofSeconds(3));
        }
        Activity activity = device.screen();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(root);
        savePng(root, new File("target", "screen.png"));
        View accept = activity.findViewById(R.id.bt_accept_cgu);
        if (accept != null && accept.isShown()) {
            // The terms wait for the user, who accepts them once: the next start goes to Home.
            accept.performClick();
            device.idle();
            System.out.println("The terms were accepted for the next start.");
        }
        // Copied after the terms click, so an acceptance made in this run is kept.
        copyTree(app.getDataDir().toPath(), KEPT_DATA);
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            // Robolectric draws no page, so the page's text is printed.
            String page = shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
            // Drops the head, with (?s) letting .* cross line breaks, replaces every tag with a
            // space and collapses whitespace. Example: "<p>Hi</p><p>there</p>" becomes "Hi there".
            System.out.println("  [page] " + page.replaceAll("(?s)<head>.*</head>", "").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    private static void savePng(View root, File file) throws IOException {
        int width = 1080;
        int height = 1920;
        // Measuring EXACTLY and laying out at a fixed size gives every view a size, even one that
        // no window has laid out.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Draws the whole view tree into the ARGB_8888 bitmap.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }

    private static void copyTree(Path from, Path to) throws IOException {
        // On the first run the source does not exist yet and nothing is copied.
        if (!Files.isDirectory(from)) {
            return;
        }
        // Files.walk lists the source itself first and parents before their children, so each
        // directory exists before its files are copied.
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                // The relative path's string is resolved on the target. The source itself gives an
                // empty relative path, which resolves to the target.
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    // Existing files are overwritten; files found only in the target stay as they
                    // are.
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
