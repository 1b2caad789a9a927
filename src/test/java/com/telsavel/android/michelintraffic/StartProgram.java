package com.telsavel.android.michelintraffic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.telsavel.stubserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
 * The host's part of the start command (see README): starts the server replacement of
 * stubs/server, then the launcher activity as a device
 * would, lets the program's own timers run, starts each activity the program asks for, and
 * prints the screen it reaches, saving it as target/screen.png. The app's data is kept in
 * target/program-data between runs, as a device keeps it between starts.
 * Run with: mvn -B test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    private static final Path KEPT_DATA = Path.of("target", "program-data");
    private static final String[] BOUND_AT_START = {
            "com.garvetor.android.michelinlocation.service.MichelinLocationService",
            "com.garvetor.community.service.CommunityAndroidService"};

    @Test
    public void start() throws Exception {
        ReplacementServer.start();
        Application app = RuntimeEnvironment.getApplication();
        copyTree(KEPT_DATA, app.getDataDir().toPath());
        bindableServices(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher;
        try {
            launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("The launcher " + launch.getComponent().getClassName() + " is not in the build yet.");
            return;
        }
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        for (int step = 0; step < 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                break;
            }
            if (next.getComponent() == null) {
                System.out.println("Asked to open outside the program: " + next);
                continue;
            }
            Class<? extends Activity> target = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(target, next).setup().get();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        printTexts(root);
        savePng(root, new File("target", "screen.png"));
        View accept = activity.findViewById(R.id.bt_accept_cgu);
        if (accept != null && accept.isShown()) {
            // The terms wait for the user, who accepts them once: the next start goes to Home.
            accept.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("The terms were accepted for the next start.");
        }
        copyTree(app.getDataDir().toPath(), KEPT_DATA);
    }

    /**
     * A device creates a bound service on bindService; Robolectric only hands out binders it was
     * given. The services that the start binds (with no extras) are created here and their binders
     * registered.
     */
    private static void bindableServices(Application app) {
        for (String name : BOUND_AT_START) {
            Class<? extends Service> serviceClass;
            try {
                serviceClass = Class.forName(name).asSubclass(Service.class);
            } catch (ClassNotFoundException e) {
                continue;
            }
            Intent intent = new Intent(app, serviceClass);
            IBinder binder = Robolectric.buildService(serviceClass, intent).create().get().onBind(intent);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, serviceClass), binder);
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            // Robolectric draws no page, so the page's text is printed.
            String page = shadowOf((WebView) view).getLastLoadDataWithBaseURL().data;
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
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }

    private static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
