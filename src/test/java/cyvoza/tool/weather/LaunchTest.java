/*
 * Robolectric tests for the launch flow through StartPage: the splash and its agree box, the
 * location permission, locating the city and the later launch with cities saved. Each test
 * launches the package's launcher intent, then watches which activities it starts and what it
 * stores in preferences, idling the main looper to move past its delays. next() skips the implicit
 * permission-prompt intents so only screen starts are compared, and waitForNext() also allows real
 * time for work that finishes outside a looper idle. The stub feeds and the location and network
 * shadows set up each path, including failures.
 */
package cyvoza.tool.weather;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.location.LocationPermissions;
import app.location.SettingsPrefs;
import cyvoza.tool.weather.module.activity.DefaultActivity;
import cyvoza.tool.weather.module.activity.LocationActivity;
import cyvoza.tool.weather.module.activity.StartPage;
import cyvoza.tool.weather.module.utils.WeatherUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The first launch (splash, permission, locating) and a later launch with cities saved. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        TestFeeds.start();
        app = RuntimeEnvironment.getApplication();
        // The static permission code is set before every launch, so each test starts from the same
        // value.
        LocationPermissions.permissionCode = "1001";
    }

    ActivityController<StartPage> launch() {
        // The launcher intent is resolved from the manifest, which proves StartPage is the launch
        // screen.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartPage.class.getName(), intent.getComponent().getClassName());
        ActivityController<StartPage> c = Robolectric.buildActivity(StartPage.class, intent).setup();
        // A zero-length idle runs only the tasks that are already due.
        idle(Duration.ZERO);
        return c;
    }

    static void idle(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** The next activity started, skipping the permission prompt's intent. */
    Intent next() {
        Intent i;
        do {
            i = shadowOf(app).getNextStartedActivity();
        } while (i != null && i.getComponent() == null);
        return i;
    }

    Intent waitForNext() throws InterruptedException {
        // Polls for up to 200 rounds of 50 ms, about 10 s of real time, running due looper tasks
        // each round, and returns null if nothing opens.
        for (int i = 0; i < 200; i++) {
            Intent next = next();
            if (next != null) return next;
            Thread.sleep(50);
            idle(Duration.ZERO);
        }
        return null;
    }

    static void assertOpens(Class<?> screen, Intent intent) {
        assertNotNull("nothing opened", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    String stored(Context c, String prefs, String key) {
        // Reads any stored type as text; a missing key gives "null".
        return c.getSharedPreferences(prefs, 0).getAll().get(key) + "";
    }

    @Test
    public void firstLaunchLocatesTheCityAndOpensTheMainScreen() throws Exception {
        // MyApplication made the 21 tables and stored the default units
        SQLiteDatabase db = app.openOrCreateDatabase("weather_database", 0, null);
        // Counts the tables whose names start with weatherDBTable; creating the application must
        // make all 21.
        Cursor c = db.rawQuery("select count(*) from sqlite_master where name like 'weatherDBTable%'", null);
        c.moveToFirst();
        assertEquals(21, c.getInt(0));
        c.close();
        assertEquals("tempc", stored(app, "COMPAIES", "c_f_temp"));
        assertEquals("km/h", stored(app, "COMPAIES", "k_m_speed"));

        ActivityController<StartPage> controller = launch();
        StartPage page = controller.get();
        assertEquals(View.VISIBLE, page.splashLayout.getVisibility());
        // The start button stays disabled until the agree box is ticked.
        assertFalse(page.startButton.isEnabled());
        page.agreeCheckBox.performClick();
        assertTrue(page.startButton.isEnabled());
        page.startButton.performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(page).getLastRequestedPermission().requestedPermissions[0]);
        // The splash is marked as seen once start is pressed, before any answer to the prompt.
        assertEquals("true", stored(app, "GET_TABLE", "start_page_status"));

        // allowed: the prompt returns to the page, which locates London, stores it and opens the main screen
        TestFeeds.locateAt(51.5072, -0.1276);
        // A pause and resume stands in for coming back from the permission prompt, which triggers
        // locating at the fixed point.
        controller.pause().resume();
        assertOpens(DefaultActivity.class, waitForNext());
        assertTrue(page.isFinishing());
        assertEquals(app.getString(R.string.ls_3), ShadowToast.getTextOfLatestToast());
        assertEquals("London", SettingsPrefs.getCity(app));
        assertEquals("London", WeatherUtil.getSavedCities(app).get(0).city_name);
        assertFalse(WeatherUtil.getForecastDays(app, "London").isEmpty());

        DefaultActivity main = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        assertEquals("London / United Kingdom", main.cityTitle.getText().toString());
    }

    @Test
    public void withoutPermissionTheMainScreenOpensWithTheCitySearch() throws Exception {
        // a later launch with no city: the splash is skipped and the page's own dialog asks; Deny
        app.getSharedPreferences("GET_TABLE", 0).edit().putBoolean("start_page_status", true).commit();
        StartPage page = launch().get();
        assertEquals(View.GONE, page.splashLayout.getVisibility());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.location_privacy_tip),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(Duration.ZERO);
        Intent intent = next();
        assertOpens(DefaultActivity.class, intent);
        // Opening the main screen with this noData value makes it start the city search, as the
        // next check shows.
        assertEquals("8805", intent.getStringExtra("noData"));
        assertTrue(page.isFinishing());
        Robolectric.buildActivity(DefaultActivity.class, intent).setup();
        assertOpens(LocationActivity.class, next());

        // Enter asks too; the system prompt refused twice asks again, the third time gives up
        ActivityController<StartPage> controller = launch();
        page = controller.get();
        page.enterButton.performClick();
        assertNotNull(shadowOf(page).getLastRequestedPermission());
        // Two refusals each ask again and open nothing in 10 s; the request code stays 100. On the
        // third resume the page gives up and opens the main screen.
        for (int i = 0; i < 2; i++) {
            controller.pause().resume();
            idle(Duration.ofSeconds(10));
            assertNull(next());
        }
        assertEquals(100, shadowOf(page).getLastRequestedPermission().requestCode);
        controller.pause().resume();
        intent = next();
        assertOpens(DefaultActivity.class, intent);
        assertEquals("8805", intent.getStringExtra("noData"));
    }

    @Test
    public void locatingFailuresStillReachTheMainScreen() throws Exception {
        // GPS off: the settings dialog, nothing opens
        TestFeeds.locateAt(51.5072, -0.1276);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityController<StartPage> controller = launch();
        // The start button is enabled directly, skipping the agree box.
        controller.get().startButton.setEnabled(true);
        controller.get().startButton.performClick();
        controller.pause().resume();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.ls_14),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // With GPS off, only the settings dialog appears, and nothing opens even after 10 s.
        idle(Duration.ofSeconds(10));
        assertNull(next());

        // network but no location fix yet: no city, the main screen after 8 s
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        controller = launch();
        controller.get().enterButton.performClick();
        controller.pause().resume();
        // 7.9 s opens nothing, and 0.2 s more opens the main screen, so the wait is 8 s, with no
        // city saved.
        idle(Duration.ofMillis(7900));
        assertNull(next());
        idle(Duration.ofMillis(200));
        assertOpens(DefaultActivity.class, next());
        assertTrue(WeatherUtil.getSavedCities(app).isEmpty());
        // the GPS updates asked for end with the first fix
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        android.location.Location gps = new android.location.Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(51.5);
        shadowOf(lm).simulateLocation(gps);
        idle(Duration.ZERO);
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

        // no network: a toast, the main screen after 3 s
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the page show the toast and open the main screen after 3 s.
        shadowOf(cm).setActiveNetworkInfo(null);
        controller = launch();
        controller.get().enterButton.performClick();
        controller.pause().resume();
        assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        idle(Duration.ofMillis(2900));
        assertNull(next());
        idle(Duration.ofMillis(200));
        assertOpens(DefaultActivity.class, next());
        assertTrue(WeatherUtil.getSavedCities(app).isEmpty());
    }

    @Test
    public void laterLaunchCountsDownAndAlternatesTheAdFlag() throws Exception {
        // A saved city makes the launch skip the dialog and show the 1 s countdown instead.
        assertNotNull(WeatherUtil.fetchWeather("Paris", app, "new"));
        // Each launch flips the stored flag between 1 and 2, starting from the stored default.
        String[] flags = {"2", "1", "2"};
        for (String flag : flags) {
            StartPage page = launch().get();
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals("1s", page.countdownText.getText().toString());
            idle(Duration.ofMillis(1900));
            assertNull(next());
            idle(Duration.ofMillis(200));
            assertOpens(DefaultActivity.class, next());
            assertTrue(page.isFinishing());
            assertEquals(flag, stored(app, "AD_VIEW_SHOW", "ad_show_id"));
        }
        // any other stored value is left as it is, and the main screen still opens
        SettingsPrefs.setAdShowId(app, 7);
        launch();
        idle(Duration.ofSeconds(3));
        assertOpens(DefaultActivity.class, next());
        assertEquals("7", stored(app, "AD_VIEW_SHOW", "ad_show_id"));

        // Enter, then back from the prompt with a city saved: one refresh, so one flip of the flag
        SettingsPrefs.setAdShowId(app, 1);
        ActivityController<StartPage> controller = launch();
        // The launch alone flips 1 to 2; Enter and the return flip it once more, back to 1.
        assertEquals("2", stored(app, "AD_VIEW_SHOW", "ad_show_id"));
        controller.get().enterButton.performClick();
        controller.pause().resume();
        assertEquals("1", stored(app, "AD_VIEW_SHOW", "ad_show_id"));
    }
}
