/*
 * Shared base for the Robolectric screen tests. A single static BackendStub server starts when the
 * class initialises, and the static block then puts its URL in the personalcenter.server property.
 * Before each test, a new ANDROID_ID, granted permissions and an emptied FileProvider cache
 * prepare the device; after each test, the Timer fields of screens opened with start() are
 * cancelled. Helpers type, click, read texts, follow started activities, wait while pumping the
 * main looper, and post directly to the server to seed users.
 */
package com.dalberio.personalcenter;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalberio.personalcenter.stub.BackendStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in on 127.0.0.1 and points the app at it (before HttpUrl loads), gives
 * each test a device number of its own, and drives screens as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Static initialisers run in textual order, so the server exists before the static block below
     * reads its url().
     */
    protected static final BackendStub SERVER = BackendStub.start(0);
    /**
     * One counter serves both device numbers and phone numbers, and each use increments it first.
     */
    private static int serial;
    /**
     * Activities created through start(), whose timers stopCountdowns cancels; the list is cleared
     * after every test.
     */
    private static final List<Activity> opened = new ArrayList<>();

    static {
        System.setProperty("personalcenter.server", SERVER.url());
    }

    /** This test's device number (the app reads it as ANDROID_ID). */
    protected String device;

    @Before
    public void setUpDevice() throws Exception {
        // Gives DEVICE1, DEVICE2 and so on, so each test has an unused ANDROID_ID, which
        // MachineUtil reads when /proc/cpuinfo has no Serial line.
        device = "DEVICE" + (++serial);
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, device);
        // Granting up front makes PermissionUtil's checks pass, so no permission request
        // interrupts the screens.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // FileProvider keeps its roots in a static map, but each test has its own data folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so reflection must open it before the cached roots can be cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A mobile number no test has used yet. */
    protected static String newPhone() {
        // Adds the counter to the microsecond clock and keeps the last eight digits after 186. For
        // example, 123456789 + 3 = 123456792 gives 23456792 and then 18623456792, eleven digits
        // starting with 1.
        return String.format("186%08d", (System.nanoTime() / 1000 + ++serial) % 100000000);
    }

    /** Idles the main looper, with the network threads running, until done holds (about 30 s at most). */
    protected static void waitFor(BooleanSupplier done) {
        // Each of up to 800 rounds advances the looper 10 ms and sleeps 25 ms of real time, about
        // 28 s in all; the sleep gives background network threads time to deliver.
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // The final check lets a condition met on the last round still pass; otherwise the test
        // fails with timed out.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Idles until the requests in flight have answered. */
    protected static void settle() {
        // Waits a fixed 600 ms of wall time while pumping the looper throughout.
        long end = System.currentTimeMillis() + 600;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, null);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Recorded so stopCountdowns can find its timers after the test.
        opened.add(activity);
        return activity;
    }

    /**
     * The code buttons' countdowns tick from Timer threads for a minute; stops those of this
     * test's screens so that they do not tick into the next test.
     */
    @After
    public void stopCountdowns() throws Exception {
        for (Activity activity : opened) {
            List<Object> owners = new ArrayList<>();
            owners.add(activity);
            // Fragments are searched too, since a timer may be held by a fragment rather than its
            // activity.
            if (activity instanceof FragmentActivity) {
                owners.addAll(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
            }
            for (Object owner : owners) {
                // getDeclaredFields sees only fields declared on that exact class, not inherited
                // ones, and only fields typed exactly Timer match.
                for (Field field : owner.getClass().getDeclaredFields()) {
                    if (field.getType() == Timer.class) {
                        field.setAccessible(true);
                        Timer timer = (Timer) field.get(owner);
                        if (timer != null) {
                            timer.cancel();
                        }
                    }
                }
            }
        }
        opened.clear();
    }

    /**
     * Taps a code button twice before its first tick, as a quick user may, and checks that the
     * countdown still drops at most one second a second (a second timer would drop it twice).
     */
    protected static void assertCountsDownOnce(View page, int button) {
        long start = System.nanoTime();
        click(page, button);
        click(page, button);
        // Waits 3.5 s of real time, long enough for three ticks of a one-second countdown.
        waitFor(() -> System.nanoTime() - start > 3_500_000_000L);
        String shown = text(page, button);
        long seconds = (System.nanoTime() - start) / 1_000_000_000L;
        // The button shows text like "57 s", and 60 - 57 = 3 must not exceed the whole seconds
        // elapsed; two timers would show about 54 by then.
        assertTrue(shown, 60 - Integer.parseInt(shown.replace(" s", "")) <= seconds);
    }

    /** The activity that from started last, as a class name, or null. */
    protected static String started(Activity from) {
        // peek leaves the intent queued, so a later follow still sees it; the result is also null
        // for an intent with no component.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /** Creates the activity that from started, the way Android would. */
    protected static Activity follow(Activity from) throws ClassNotFoundException {
        // Consumes the queued intent and builds its class with that same intent through start(),
        // so its timers get cancelled.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        // Fails if the view has no click listener (performClick returns false), then runs whatever
        // the click posted to the main thread.
        assertTrue(root.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts of the visible text views under root. */
    protected static List<String> texts(View root) {
        List<String> found = new ArrayList<>();
        // A hidden view contributes nothing and neither do its children; buttons count too, being
        // TextViews.
        if (root.getVisibility() == View.VISIBLE) {
            if (root instanceof TextView) {
                found.add(((TextView) root).getText().toString());
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    found.addAll(texts(((ViewGroup) root).getChildAt(i)));
                }
            }
        }
        return found;
    }

    /** Clicks the visible view under root that shows this text. */
    protected static void clickText(View root, String text) {
        View view = find(root, text);
        assertTrue("no view shows " + text, view != null && view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View root, String text) {
        // Depth-first search that returns the first match in child order and skips hidden
        // subtrees.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Sends a form (or, with a body starting with "{", JSON) to the stand-in as the app's server. */
    protected static String call(String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER.url() + path).openConnection();
            c.setDoOutput(true);
            // A body starting with { is sent as JSON and anything else as a urlencoded form; the
            // whole reply body is returned.
            c.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
                // The \A delimiter makes next() return the entire stream, and an empty reply gives
                // "".
                return s.useDelimiter("\\A").hasNext() ? s.next() : "";
            }
        } catch (Exception e) {
            // Any failure, including an error status that makes getInputStream throw, fails the
            // calling test.
            throw new RuntimeException(e);
        }
    }

    /**
     * Registers a user on the stand-in as the register screen would; with complete, fills the
     * profile (grade 初一, 海淀区, 海淀第一中学) as the registration screens would; with card, files this
     * device's warranty card for it. Returns the userId.
     */
    protected String seedUser(String phone, String password, boolean complete, boolean card) {
        // Requests a code first, so lastCode can return the one the server issued for this phone.
        call("/ozing/timer/user/fetchAuthCode", "type=1&mobile=" + phone);
        call("/ozing/timer/anking/user", "{\"username\":\"" + phone + "\",\"password\":\"" + password
                + "\",\"smscode\":\"" + SERVER.lastCode(phone) + "\",\"source\":\"1\"}");
        // The userId is read back from the server's record for the phone, not from the
        // registration reply.
        String userId = String.valueOf(SERVER.user(phone).get("userId"));
        if (complete) {
            call("/register/extrainfo/submit", "userId=" + userId + "&name=xiaoming&realName=xm&gradeId=21"
                    + "&regionId=112&regionName=haidian&schoolId=1002&address=beijing");
        }
        if (card) {
            // The card is tied to this test's own device number, so cards filed by different tests
            // stay separate.
            call("/electronicCard/addCustomer", "userId=" + userId + "&deviceNumber=" + device
                    + "&customerPhone=" + phone + "&customerName=xm&customerAddress=beijing&productModel=T5");
        }
        return userId;
    }
}
