/*
 * Base class for Robolectric tests that run the app against a local StubServer. Before each test,
 * a fresh server is started, the app's static Webservice addresses are pointed at it, and the init
 * provider is created. After each test the server is stopped. Helpers then drive the app as a user
 * would: launching from the launcher intent, tapping home entries, signing in through the
 * preferences, filling date and time pickers, and pumping the main looper while AsyncTask work
 * talks to the server.
 */
package com.weldetra.planboard;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.weldetra.action.Webservice;
import com.weldetra.preference.LoginPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server for each test and points the app's service addresses at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * A new server is created for each test. Its store supplies the seeded rows used by
     * signInAsAdmin.
     */
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        // This must run before any screen starts, because the app reads these static address
        // fields when it builds each request.
        pointAppAt(server);
        startProviders();
    }

    /** Android creates the manifest's init provider when the process starts; Robolectric does not. */
    static void startProviders() {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.weldetra.planboard.firebaseinitprovider");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The setting that points the app at a server on this machine. */
    static void pointAppAt(StubServer server) {
        // URL and AGENCY_URL share one endpoint. The SMS and file addresses are built on the base
        // address rather than on a named endpoint.
        Webservice.URL = server.url(StubServer.WEBSERVICE);
        Webservice.AGENCY_URL = server.url(StubServer.WEBSERVICE);
        Webservice.CHAT_URL = server.url(StubServer.CHAT);
        Webservice.URL_SAMELAN = server.url(StubServer.SAMELAN);
        Webservice.SMS_URL = server.baseUrl() + "/sendmessage.php";
        Webservice.FILE_URL = server.baseUrl() + "/files/";
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the app from its launcher intent, as a phone does, with the permissions it asks for given. */
    protected static SplashActivity launch() {
        // Permissions are granted before the start, so the activities find them already held.
        // Drawing over other apps is allowed as well.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.RECORD_AUDIO);
        ShadowSettings.setCanDrawOverlays(true);
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        // setup drives the splash screen through create, start and resume.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // Advances the paused main looper by three seconds, so anything the splash posted with a
        // delay up to then gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    /** Taps the home screen's carousel item or entry with that label, as a user does. */
    protected static void tapHome(HomeActivity home, String label) {
        RecyclerView carousel = home.findViewById(R.id.rvCarousel);
        // A RecyclerView adds child views only during layout, so it is measured and laid out at a
        // fixed size first. Items that fall outside 2000 by 400 pixels are not found.
        carousel.measure(0, 0);
        carousel.layout(0, 0, 2000, 400);
        for (int i = 0; i < carousel.getChildCount(); i++) {
            View item = carousel.getChildAt(i);
            if (((TextView) item.findViewById(R.id.city_name)).getText().toString().equals(label)) {
                // The click goes to the item's image, not to the whole row.
                item.findViewById(R.id.city_image).performClick();
                return;
            }
        }
        // Falls back to the plain entries, each of which must be a TextView.
        ViewGroup entries = home.findViewById(R.id.llEntries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (((TextView) entries.getChildAt(i)).getText().toString().equals(label)) {
                entries.getChildAt(i).performClick();
                return;
            }
        }
        fail("no home entry " + label);
    }

    /** Logs the seeded admin in, as LoginActivity leaves the preferences. */
    protected void signInAsAdmin() {
        // Uses the seeded users row with user_id "1". Its columns fill the session in
        // LoginPreference's argument order.
        Map<String, String> u = server.store().find("users", "user_id", "1");
        LoginPreference preference = new LoginPreference(app());
        preference.setSession(u.get("user_id"), u.get("first_name"), u.get("middle_name"), u.get("last_name"),
                u.get("full_name"), u.get("mobile_no"), u.get("email"), "", u.get("user_type"), u.get("password"),
                u.get("profile_pic"), u.get("designation"), u.get("demp_name"));
        preference.setdept(u.get("dept_id"));
    }

    /** Taps a date field and sets the date (month from 1) in the picker it opens. */
    protected static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from 0, hence month - 1. A month argument of 3 becomes 2,
        // which AddTaskActivity then shows as "03".
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the looper so anything the date callback posted runs before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a time field and sets the time in the picker it opens. */
    protected static void pickTime(View field, int hour, int minute) {
        field.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The hour is given in the 24-hour form that updateTime takes.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background tasks talk to the server. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000; // above the SOAP client's 20 s timeout
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in time");
            }
            // Each pass delivers what background tasks posted to the main thread, such as
            // onPostExecute, then sleeps briefly so the tasks can progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper until the background loads started so far have answered. */
    protected static void settle() {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs queued tasks one at a time, in order. This countdown therefore
        // fires only after every AsyncTask started earlier with execute has finished its
        // background part.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        waitUntil(() -> done.getCount() == 0);
        // A final idle delivers the onPostExecute posted by the last task.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
