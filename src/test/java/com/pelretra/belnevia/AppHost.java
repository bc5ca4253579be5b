/*
 * A test builds one with start, drives the app through open, click and waitFor, and ends with
 * stop. screens acts as the back stack: build pushes onto it, settle runs the main looper and
 * turns each activity start it sees into build or into the outside list, and closeFinished pops
 * finished screens and routes their results. Screens stay in the list after they close, so top and
 * current skip every activity that is finishing or destroyed. click, waitFor and
 * nextOutsideRequest all go through settle, which advances the looper's clock from the clock
 * field.
 */
package com.pelretra.belnevia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.pelretra.belnevia.netcore.NetworkRecordlist;
import com.pelretra.belnevia.utils.IPsUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelretra.btlib.bluetooth.BluetoothBinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * The host's part, for tests and the start command: the stand-in server on 127.0.0.1 as the app's
 * server setting, activities launched and the ones they start followed (Robolectric starts none by
 * itself), the main looper idled while the network answers, and what a screen shows.
 */
public final class AppHost {

    /**
     * Public so tests can seed and inspect the server's store directly.
     */
    public final StandInServer server;
    /**
     * In opening order, newest last; close never removes an entry.
     */
    private final List<Screen> screens = new ArrayList<>();
    /**
     * Intents meant for other apps, oldest first, taken one at a time by nextOutsideRequest.
     */
    private final List<Intent> outside = new ArrayList<>();
    /**
     * The wall time the main looper's clock was last brought up to; settle advances it by the time
     * since then.
     */
    private long clock = System.currentTimeMillis();

    private AppHost(StandInServer server) {
        this.server = server;
    }

    /**
     * Starts a stand-in server and points the app at it (stored server address and JVM proxy).
     * The app's Bluetooth singleton is dropped so that it takes this Application's adapter, and
     * its record of the last lock exchange (TY session key, random) so that a start begins afresh.
     */
    public static AppHost start() {
        // As on a phone, Retrofit calls back on the main looper: it looks for a Dalvik VM. OkHttp
        // keeps its desktop platform (its Android one looks for the phone's own TLS classes).
        String vm = System.getProperty("java.vm.name");
        // OkHttp fixes its platform on this first call, so it runs while the real VM name is still
        // in place.
        okhttp3.internal.platform.Platform.get();
        System.setProperty("java.vm.name", "Dalvik");
        // Building a Retrofit.Builder is what makes Retrofit choose its platform, done here while
        // the property reads Dalvik.
        new retrofit2.Retrofit.Builder();
        // The real name is put back so nothing else sees the changed property.
        System.setProperty("java.vm.name", vm);
        // ButterKnife lets a click through only after its re-enabling post has run on the main
        // looper; a test that ends before that would leave the next test's first click dropped.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ReflectionHelpers.setStaticField(BluetoothBinder.class, "mInstance", null);
        ReflectionHelpers.setStaticField(NetworkRecordlist.class, "instance", null);
        try {
            StandInServer server = new StandInServer().start();
            server.useAsProxy();
            // The app reads its server address from this stored value, so it has to be saved
            // before the network is set up.
            IPsUtil.saveIpPort(server.url());
            // what the Application does at start with a stored address
            PelretraApi.initNetwork(IPsUtil.getIpPortWithVersion(), VApplication.getInstance());
            return new AppHost(server);
        } catch (Exception e) {
            // Wrapped so callers such as setUp need no throws clause; a server that fails to start
            // fails the test at once.
            throw new RuntimeException(e);
        }
    }

    /**
     * Closes the screens, lets what the program still does on its background threads (a screen's
     * refresh that asks the server and writes the local database) end, as a program that quits
     * would, then stops the server: none of it reaches the next start's server or database.
     */
    public void stop() {
        // Closed from the top down, as the back stack would be; screens already destroyed are
        // skipped because close would destroy them again.
        for (int i = screens.size() - 1; i >= 0; i--) {
            Screen screen = screens.get(i);
            if (!screen.controller.get().isDestroyed()) {
                try {
                    // Swallowed so that one screen failing in its teardown neither stops the
                    // others from closing nor keeps the server from stopping.
                    screen.close();
                } catch (RuntimeException ignored) {
                }
            }
        }
        // The wait is capped at 3 s, after which the server is stopped even if a background thread
        // is still busy.
        long end = System.currentTimeMillis() + 3000;
        while (backgroundBusy() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        server.stop();
    }

    /** An RxJava io thread of the program at work (an idle one waits in its pool). */
    private static boolean backgroundBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("RxCachedThreadScheduler")
                    && (thread.getState() == Thread.State.RUNNABLE || thread.getState() == Thread.State.BLOCKED)) {
                return true;
            }
        }
        return false;
    }

    /** A screen the host opened: the one below it and the request it answers (-1: none). */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Screen opener;
        final Intent request;
        final int requestCode;
        /**
         * Starts true because setup() in build takes the new activity all the way to resumed.
         */
        boolean resumed = true;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller, Screen opener, Intent request, int requestCode) {
            this.controller = controller;
            this.opener = opener;
            this.request = request;
            this.requestCode = requestCode;
        }

        /**
         * The flags let hide and close be called more than once without pausing or stopping an
         * activity twice.
         */
        void hide() {
            if (resumed) {
                controller.pause();
                resumed = false;
            }
        }

        void close() {
            hide();
            if (!stopped) {
                controller.stop();
                stopped = true;
            }
            // destroy is not guarded by a flag, so callers check isDestroyed before calling close.
            controller.destroy();
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the manifest's launcher activity, as the home screen does. */
    public Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return open(intent);
    }

    /** Opens a screen of the app with the intent given, then follows what it starts. */
    public <T extends Activity> T open(Class<T> activity, Intent intent) {
        // An explicit component makes build open exactly this class rather than resolving the
        // intent.
        intent.setComponent(new ComponentName(app(), activity));
        return activity.cast(open(intent));
    }

    public Activity open(Intent intent) {
        // -1 marks a screen that returns no result; settle then opens whatever the new screen
        // started during setup.
        build(intent, -1);
        settle();
        return current();
    }

    /** Opens a screen over the one on top, which is paused, then stopped, as on a phone. */
    @SuppressWarnings("unchecked")
    private void build(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        // An implicit intent is resolved through the package manager; if nothing resolves it,
        // nothing is opened and open returns the screen already on top.
        if (component == null) {
            if (info == null) {
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        // An activity-alias opens its target activity, as on a phone.
        String name = info != null && info.activityInfo.targetActivity != null ? info.activityInfo.targetActivity : component.getClassName();
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            // The activity gets a copy with the component filled in, while the Screen keeps the
            // original intent so a result can be matched to it.
            Intent copy = new Intent(intent).setComponent(component);
            // Only a singleTask screen can come back from below; every other launch mode always
            // opens a new instance on top.
            if (info != null && info.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && reopen(cls, copy)) {
                return;
            }
            Screen opener = top();
            if (opener != null) {
                // Pause the old screen, set up the new one, then stop the old one, the order the
                // two lifecycles run in on a phone.
                opener.hide();
            }
            screens.add(new Screen(Robolectric.buildActivity(cls, copy).setup(), opener, intent, requestCode));
            if (opener != null && !opener.stopped) {
                opener.controller.stop();
                opener.stopped = true;
            }
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A single-task screen already open comes back to the front with the new intent, the screens
     * over it closed, as on a phone; false when none is open.
     */
    private boolean reopen(Class<? extends Activity> cls, Intent intent) {
        int at = screens.size() - 1;
        // Searched from the top down, so the newest live instance of the class is the one brought
        // back.
        for (; at >= 0; at--) {
            Activity a = screens.get(at).controller.get();
            if (a.getClass() == cls && !a.isFinishing() && !a.isDestroyed()) {
                break;
            }
        }
        if (at < 0) {
            return false;
        }
        Screen screen = screens.get(at);
        // Every screen above it that is still alive is closed, top first.
        for (int i = screens.size() - 1; i > at; i--) {
            if (!screens.get(i).controller.get().isDestroyed()) {
                screens.get(i).close();
            }
        }
        // A stopped screen is restarted first so that it passes through onRestart and onStart
        // before it resumes.
        if (screen.stopped) {
            screen.controller.restart();
            screen.stopped = false;
        }
        // onNewIntent is delivered before the resume.
        screen.controller.newIntent(intent).resume();
        screen.resumed = true;
        return true;
    }

    /**
     * Runs what is due on the main looper, its clock brought up to the time that really passed,
     * and opens the screens started meanwhile. A screen that finished is closed, its result handed
     * to the screen that asked for it, and the screen below comes back to the front.
     */
    public void settle() {
        long now = System.currentTimeMillis();
        // Advancing by real elapsed time fires delayed posts such as timeouts and click debounces;
        // max keeps a clock that went back from moving it backwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - clock)));
        clock = now;
        // Capped at 50 rounds so screens that keep starting one another cannot loop forever; what
        // is left is picked up by the next settle.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult next = nextStarted();
            if (next == null) {
                // The loop ends only when nothing new was started and nothing was closed or
                // brought back; a close can post more work, so it goes round again.
                if (!closeFinished()) {
                    break;
                }
                continue;
            }
            // Unresolved intents and intents resolved into another package are treated as requests
            // to other apps and queued for the test.
            if (app().getPackageManager().resolveActivity(next.intent, 0) == null
                    || !app().getPackageName().equals(app().getPackageManager().resolveActivity(next.intent, 0).activityInfo.packageName)) {
                // a permission request is the system's dialog, answered by the test's grants
                if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.intent.getAction())) {
                    outside.add(next.intent);
                }
                continue;
            }
            // The request code is kept so closeFinished can hand this screen's result back to the
            // screen that started it.
            build(next.intent, next.requestCode);
        }
    }

    /**
     * The oldest intent the app sent to another app (the album, the camera, the dialer...) that
     * the test has not taken yet, or null. A test answers it with shadowOf(activity).receiveResult.
     */
    public Intent nextOutsideRequest() {
        settle();
        return outside.isEmpty() ? null : outside.remove(0);
    }

    /** The next screen started by anyone (the list is the app's, whichever screen reads it). */
    private ShadowActivity.IntentForResult nextStarted() {
        if (screens.isEmpty()) {
            // Before any screen exists, starts are read from the application's shadow.
            Intent intent = shadowOf(app()).getNextStartedActivity();
            return intent == null ? null : new ShadowActivity.IntentForResult(intent, -1, null);
        }
        // Uses the last entry in the list even if it has closed, since the started list is not
        // tied to one screen.
        return shadowOf(screens.get(screens.size() - 1).controller.get()).getNextStartedActivityForResult();
    }

    private boolean closeFinished() {
        boolean closed = false;
        for (int i = screens.size() - 1; i >= 0; i--) {
            Screen screen = screens.get(i);
            Activity a = screen.controller.get();
            if (!a.isFinishing() || a.isDestroyed()) {
                continue;
            }
            screen.hide();
            Screen opener = screen.opener;
            // A result goes back only when one was asked for (requestCode 0 or more) and the
            // screen that asked is still alive.
            if (screen.requestCode >= 0 && opener != null && !opener.controller.get().isDestroyed()) {
                // receiveResult calls the opener's onActivityResult with the finished screen's
                // result code and data.
                shadowOf(opener.controller.get()).receiveResult(screen.request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            screen.close();
            closed = true;
        }
        Screen top = top();
        // After the closes, the highest live screen is brought back to the front; this counts as a
        // change, so settle goes round once more.
        if (top != null && !top.resumed) {
            if (top.stopped) {
                top.controller.restart();
                top.stopped = false;
            }
            top.controller.resume();
            top.resumed = true;
            closed = true;
        }
        return closed;
    }

    /**
     * Taps a view and lets the main looper run, as a user's taps come apart in time (ButterKnife
     * ignores a second click until its first one's message has run).
     */
    public void click(View view) {
        // performClick runs the listener at once; the settle that follows runs what it posted and
        // opens any screen it started.
        view.performClick();
        settle();
    }

    public void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Waits (up to 15 s) for the condition, idling the main looper and following new screens. */
    public void waitFor(BooleanSupplier condition) {
        // The 15 s deadline is checked only after the condition fails, so a condition already true
        // returns after one settle.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            settle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // The message carries the current screen's class and visible text, to show where
                // the app stopped.
                throw new AssertionError("timed out waiting; screen: " + current() + " " + screenText(current()));
            }
            try {
                // The short sleep gives the app's background threads and the server time to answer
                // between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the screen on top is of the given class and returns it. */
    public <T extends Activity> T waitForScreen(Class<T> activity) {
        // current() may be null while screens change; isInstance(null) is false, so the wait
        // simply goes on.
        waitFor(() -> activity.isInstance(current()));
        return activity.cast(current());
    }

    private Screen top() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity a = screens.get(i).controller.get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return screens.get(i);
            }
        }
        return null;
    }

    /** The screen on top: the last one opened that is still open. */
    public Activity current() {
        Screen top = top();
        return top == null ? null : top.controller.get();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of the QR code an image view shows. */
    public static String qrText(ImageView view) throws Exception {
        // Expects a BitmapDrawable; the reader throws when it finds no QR code in the pixels.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // One ARGB int per pixel, filled row by row with the width as the stride.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** The texts (and empty fields' hints) of the visible views of a screen, one line each. */
    public static String screenText(Activity activity) {
        if (activity == null) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // An invisible or gone view is skipped with all its children, since the recursion stops
        // here.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence s = tv.getText();
            // Only an empty EditText falls back to its hint; any other empty TextView adds
            // nothing.
            if ((s == null || s.length() == 0) && tv instanceof EditText) {
                s = tv.getHint();
            }
            if (s != null && s.length() > 0) {
                text.append(s).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}
