package com.telsavel.android.michelintraffic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v7.view.menu.MenuView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telsavel.stubserver.ReplacementServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part that a device does and Robolectric does not, shared by the start command
 * ({@link StartProgram}) and the tests, which run with {@code @Config(shadows = Device.Services.class)}:
 * the device has GPS and a speech engine for its language; its alarms fire when due; a service
 * of the manifest is created on its first bind or start and ended when nothing holds it; opening
 * a screen (named, or the program's activity whose intent filter takes the intent) pauses and
 * stops the one left behind, and finishing a screen resumes the one under it, with its result;
 * another app may ask it to view a URI.
 */
public final class Device {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Screen> screens = new ArrayList<>();
    /** The time let pass by {@link #idleFor}, which the JVM's wall clock does not count. */
    private long timePassed;
    private TextToSpeech speechEngine;
    /** When each RTC alarm is due, in the time let pass. */
    private final Map<ShadowAlarmManager.ScheduledAlarm, Long> alarmsDue = new HashMap<>();

    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final int requestCode;
        boolean resumed = true;

        Screen(ActivityController<? extends Activity> controller, int requestCode) {
            this.controller = controller;
            this.requestCode = requestCode;
        }
    }

    private Device() {
    }

    /** Starts the server replacement, gives the device GPS and opens the launcher, as a tap on its icon. */
    public static Device start() throws Exception {
        ReplacementServer.start();
        Services.RUNNING.clear();
        Services.BOUND.clear();
        ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
        Device device = new Device();
        shadowOf(device.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        device.location(true);
        Intent launch = device.app.getPackageManager().getLaunchIntentForPackage(device.app.getPackageName());
        device.open(launch, -1);
        device.idle();
        return device;
    }

    /** The screen on top. */
    public Activity screen() {
        return screens.get(screens.size() - 1).controller.get();
    }

    /** A tap on the view of the screen on top that shows this text: a button's label, or a list's row. */
    public void tap(CharSequence text) {
        View view = find(screen().getWindow().getDecorView(), text.toString());
        if (view == null) {
            throw new AssertionError("No \"" + text + "\" on " + screen().getClass().getSimpleName());
        }
        View row = view;
        while (!view.hasOnClickListeners() && row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof AdapterView && !view.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
        idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs what is due now, and opens or closes the screens the program asks for. */
    public void idle() {
        idleFor(Duration.ZERO);
    }

    /** Lets the given time pass, as the device's clock, then does as {@link #idle()}. */
    public void idleFor(Duration duration) {
        fireDueAlarm();
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        timePassed += duration.toMillis();
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (startSpeechEngine() || fireDueAlarm() || openStarted() || closeFinished());
    }

    /** The device's speech engine is ready once the program makes one, for the device's language. */
    private boolean startSpeechEngine() {
        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (engine == null || engine == speechEngine) {
            return false;
        }
        speechEngine = engine;
        shadowOf(engine).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return true;
    }

    /**
     * Fires an alarm that is due on the device's clock. The program sets its RTC alarms on the
     * JVM's wall clock, which the time let pass does not move: such an alarm is due once the time
     * it was set ahead has passed, and a repeating one again each interval after it fired.
     */
    private boolean fireDueAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            boolean wall = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP;
            long due = wall ? alarmsDue.computeIfAbsent(alarm, set -> timePassed + set.getTriggerAtMs() - System.currentTimeMillis()) : 0;
            if (wall ? due <= timePassed : alarm.getTriggerAtMs() <= SystemClock.elapsedRealtime()) {
                alarms.fireAlarm(alarm);
                for (ShadowAlarmManager.ScheduledAlarm next : alarms.getScheduledAlarms()) {
                    if (wall && next.operation == alarm.operation && !alarmsDue.containsKey(next)) {
                        alarmsDue.put(next, due + alarm.getIntervalMs());
                    }
                }
                return true;
            }
        }
        return false;
    }

    /** Another app asks to view the URI: the device opens the program's screen that takes it, as a new task. */
    public void view(Uri uri) {
        app.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        idle();
    }

    /**
     * Taps the menu item of that id: in the menu that a view shows as a popup, when one is open,
     * else among the action items of the screen's action bar.
     */
    public void tapMenuItem(int id) {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View menu = popup != null && popup.isShowing() ? popup.getContentView() : screen().getWindow().getDecorView();
        if (!tapMenuItem(menu, id)) {
            throw new AssertionError("No menu item " + app.getResources().getResourceEntryName(id) + " on " + screen().getClass().getSimpleName());
        }
        idle();
    }

    private static boolean tapMenuItem(View view, int id) {
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (list.getAdapter().getItem(i) instanceof MenuItem && ((MenuItem) list.getAdapter().getItem(i)).getItemId() == id) {
                    return list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                }
            }
        } else if (view instanceof MenuView.ItemView && ((MenuView.ItemView) view).getItemData().getItemId() == id) {
            return view.isShown() && view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (tapMenuItem(((ViewGroup) view).getChildAt(i), id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A GPS fix, as the device's receiver gives it, heading (degrees) at speed (m/s). */
    public void fix(double latitude, double longitude, float bearing, float speed) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setBearing(bearing);
        location.setSpeed(speed);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
    }

    /** Turns the device's location (its GPS) on or off, as its settings do. */
    public void location(boolean on) {
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLocationEnabled(on);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    /** The user turns the device: the screen on top is made again in the other orientation. */
    public void rotate() {
        Configuration turned = new Configuration(screen().getResources().getConfiguration());
        turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        screens.get(screens.size() - 1).controller.configurationChange(turned);
        idle();
    }

    /** Takes the device off every network, as flight mode does, and tells the apps so. */
    public void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** The user's tap on a notification of the status bar: it sends the notification's intent. */
    public void tap(Notification notification) throws PendingIntent.CanceledException {
        notification.contentIntent.send();
        idle();
    }

    /** Stands still at a place, a fix a second, until the condition holds (the program's requests go over the network), or fails after ten seconds. */
    public void standUntil(double latitude, double longitude, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("The device stood ten seconds in vain on " + screen().getClass().getSimpleName());
            }
            fix(latitude, longitude, 0, 0);
            idleFor(Duration.ofSeconds(1));
            Thread.sleep(50);
        }
    }

    /** Runs the device until the condition holds (the program's requests go over the network), or fails after ten seconds. */
    public void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("The device waited ten seconds in vain on " + screen().getClass().getSimpleName());
            }
            Thread.sleep(20);
            idle();
        }
    }

    private boolean openStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) {
            return false;
        }
        ComponentName target = next.getComponent();
        if (target == null) {
            // An implicit intent opens the program's activity whose filter takes it.
            ResolveInfo resolved = app.getPackageManager().resolveActivity(next, 0);
            if (resolved == null || !resolved.activityInfo.packageName.equals(app.getPackageName())) {
                System.out.println("Asked to open outside the program: " + next);
                return true;
            }
            target = new ComponentName(app, resolved.activityInfo.name);
        }
        Intent opened = new Intent(next).setComponent(target);
        if (screens.isEmpty()) {
            open(opened, -1);
            return true;
        }
        ShadowActivity.IntentForResult forResult = shadowOf(screen()).getNextStartedActivityForResult();
        int requestCode = forResult != null && forResult.intent.filterEquals(next) ? forResult.requestCode : -1;
        if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = 0; i < screens.size(); i++) {
                if (screens.get(i).controller.get().getClass().getName().equals(target.getClassName())) {
                    for (Screen above : screens.subList(i, screens.size())) {
                        above.controller.get().finish();
                    }
                    closeFinished();
                    break;
                }
            }
        }
        if (screens.isEmpty()) {
            open(opened, requestCode);
            return true;
        }
        Screen left = screens.get(screens.size() - 1);
        left.controller.pause();
        open(opened, requestCode);
        left.controller.stop();
        left.resumed = false;
        return true;
    }

    private void open(Intent intent, int requestCode) {
        try {
            Class<? extends Activity> target = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screens.add(new Screen(Robolectric.buildActivity(target, intent).setup(), requestCode));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Not in the build: " + intent.getComponent(), e);
        }
    }

    private boolean closeFinished() {
        boolean closed = false;
        for (int i = screens.size() - 1; i >= 0; i--) {
            Screen screen = screens.get(i);
            if (!screen.controller.get().isFinishing()) {
                continue;
            }
            if (screen.resumed) {
                screen.controller.pause().stop();
            }
            screen.controller.destroy();
            screens.remove(i);
            closed = true;
            if (screen.resumed && i > 0 && !screens.get(i - 1).controller.get().isFinishing()) {
                Screen under = screens.get(i - 1);
                under.controller.restart();
                if (screen.requestCode >= 0) {
                    ShadowActivity finished = shadowOf(screen.controller.get());
                    shadowOf(under.controller.get()).callOnActivityResult(screen.requestCode, finished.getResultCode(), finished.getResultIntent());
                }
                under.controller.resume();
                under.resumed = true;
            }
        }
        return closed;
    }

    /**
     * A device's service manager: a service of the manifest is created once, on its first bind or
     * start; each bind hands the connection the binder that onBind gives for that intent (extras
     * included); the service ends when it is neither bound nor started.
     */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class Services extends ShadowContextImpl {

        static final Map<ComponentName, Running> RUNNING = new HashMap<>();
        /**
         * The services bound through each connection, once a binding. (Robolectric gives every
         * screen the same base context, so the screens' bindings through one connection are told
         * apart only by their count.)
         */
        private static final Map<ServiceConnection, List<Running>> BOUND = new HashMap<>();

        static final class Running {
            final ComponentName name;
            final Service service;
            final Map<Intent.FilterComparison, IBinder> binders = new HashMap<>();
            final List<ServiceConnection> bindings = new ArrayList<>();
            boolean started;
            int lastStartId;

            Running(ComponentName name, Service service) {
                this.name = name;
                this.service = service;
            }
        }

        private static Running running(Intent intent) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
            if (info == null || info.serviceInfo == null) {
                return null;
            }
            ComponentName name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            Running running = RUNNING.get(name);
            if (running == null) {
                try {
                    Class<? extends Service> serviceClass = Class.forName(name.getClassName()).asSubclass(Service.class);
                    running = new Running(name, Robolectric.buildService(serviceClass, intent).create().get());
                } catch (ClassNotFoundException e) {
                    return null;
                }
                RUNNING.put(name, running);
            }
            return running;
        }

        private static void endIfUnused(Running running) {
            if (running.started || !running.bindings.isEmpty() || RUNNING.get(running.name) != running) {
                return;
            }
            RUNNING.remove(running.name);
            for (Intent.FilterComparison bound : running.binders.keySet()) {
                running.service.onUnbind(bound.getIntent());
            }
            running.service.onDestroy();
        }

        private static void post(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }

        @Implementation
        @Override
        protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            Running running = running(intent);
            if (running == null) {
                return false;
            }
            running.bindings.add(connection);
            BOUND.computeIfAbsent(connection, key -> new ArrayList<>()).add(running);
            Intent bound = new Intent(intent);
            post(() -> {
                if (BOUND.getOrDefault(connection, new ArrayList<>()).contains(running)) {
                    IBinder binder = running.binders.computeIfAbsent(new Intent.FilterComparison(bound), key -> running.service.onBind(bound));
                    connection.onServiceConnected(running.name, binder);
                }
            });
            return true;
        }

        @Implementation
        @Override
        protected void unbindService(ServiceConnection connection) {
            List<Running> bound = BOUND.get(connection);
            if (bound == null) {
                throw new IllegalArgumentException("Service not registered: " + connection);
            }
            Running running = bound.remove(bound.size() - 1);
            if (bound.isEmpty()) {
                BOUND.remove(connection);
            }
            running.bindings.remove(connection);
            post(() -> endIfUnused(running));
        }

        @Implementation
        @Override
        protected ComponentName startService(Intent intent) {
            super.startService(intent);
            Running running = running(intent);
            if (running == null) {
                return null;
            }
            running.started = true;
            int startId = ++running.lastStartId;
            Intent started = new Intent(intent);
            post(() -> running.service.onStartCommand(started, 0, startId));
            return running.name;
        }

        @Implementation
        @Override
        protected boolean stopService(Intent intent) {
            super.stopService(intent);
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
            Running running = info == null ? null : RUNNING.get(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
            if (running == null || !running.started) {
                return false;
            }
            running.started = false;
            post(() -> endIfUnused(running));
            return true;
        }
    }
}
