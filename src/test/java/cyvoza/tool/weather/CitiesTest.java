/*
 * Robolectric tests that drive the city screens through their views: typing and tapping Add or the
 * locate button in MainActivity, and long-press, drag, reorder and delete in LocationActivity,
 * then checking toasts, the saved cities and DefaultActivity's pager. reset() clears shared
 * statics and starts TestFeeds before every test. Work that finishes off the main thread is
 * awaited with waitFor, which polls a condition while running the main looper; idle alone only
 * runs work already posted. Touches for drags go through the window's decor view, so parent views
 * see the same events as with a real finger.
 */
package cyvoza.tool.weather;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.eventbus.EventBus;
import app.location.LocationHelper;
import app.location.LocationPermissions;
import app.location.PositionCache;
import app.location.SettingsPrefs;
import cyvoza.tool.weather.module.activity.DefaultActivity;
import cyvoza.tool.weather.module.activity.LocationActivity;
import cyvoza.tool.weather.module.activity.MainActivity;
import cyvoza.tool.weather.module.entity.db_entity.WeatherBaseEntity;
import cyvoza.tool.weather.module.utils.WeatherUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Add a city by search, add the current location (MainActivity), manage the saved cities
 * (LocationActivity), run as the user does with the feed stub.
 */
@RunWith(RobolectricTestRunner.class)
public class CitiesTest {

    Context app;

    @Before
    public void reset() throws Exception {
        EventBus.instance = null;
        SettingsPrefs.prefs = null;
        PositionCache.instance = null;
        // These statics are set before any activity of the test is built, and TestFeeds starts
        // after them.
        LocationPermissions.permissionCode = "1001";
        TestFeeds.start();
        app = RuntimeEnvironment.getApplication();
    }

    // ---- add a city by search ----

    @Test
    public void searchFiltersAndAddsCity() throws Exception {
        // The main screen is built first so it is alive when the search screen finishes and its
        // pager can be checked.
        DefaultActivity main = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        MainActivity search = open(MainActivity.class);
        search.cityInput.setText("UNITED");
        List<String> rows = texts(search.cityListView);
        assertEquals(8, rows.size());
        for (String row : rows) assertTrue(row, row.toLowerCase().contains("united"));
        search.cityInput.setText("lon");
        // The row text joins city and country with a full-width comma, while the page title uses "
        // / ".
        assertEquals("[London，United Kingdom]", texts(search.cityListView).toString());
        search.cityListView.getChildAt(0).performClick();
        // Adding a city completes asynchronously; the screen closes when it is done.
        waitFor(search::isFinishing);
        assertEquals("City added", ShadowToast.getTextOfLatestToast());
        assertEquals(1, main.pagerAdapter.getCount());
        assertEquals("London / United Kingdom", main.cityTitle.getText().toString());
        // The air record for the new city is stored along with its weather.
        assertNotNull(WeatherUtil.getAir(app, "London"));

        MainActivity typed = open(MainActivity.class);
        // The spaces around the name do not stop the add.
        typed.cityInput.setText(" Paris ");
        tapAdd(typed);
        waitFor(typed::isFinishing);
        assertEquals("City added", ShadowToast.getTextOfLatestToast());
        assertEquals(2, main.pagerAdapter.getCount());
    }

    @Test
    public void addButtonRefusals() throws Exception {
        // London is saved before the screen opens, so lower-case "london" hits the duplicate
        // check.
        WeatherUtil.fetchWeather("London", app, "new");
        MainActivity search = open(MainActivity.class);
        String[][] refused = {{"   ", "Please enter a city name"}, {"london", "This city is already in your list"}};
        for (String[] name : refused) {
            search.cityInput.setText(name[0]);
            tapAdd(search);
            assertEquals(name[1], ShadowToast.getTextOfLatestToast());
            // Both refusals come before any loading dialog is created.
            assertNull(search.loadingDialog);
        }

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the add stops at the network check; the original info is restored
        // afterwards so the later steps reach the feed.
        shadowOf(cm).setActiveNetworkInfo(null);
        search.cityInput.setText("Paris");
        tapAdd(search);
        idle();
        assertEquals("Network error, please check your connection", ShadowToast.getTextOfLatestToast());
        // The dialog is shown and then dismissed, and the screen stays open for another try.
        assertFalse(search.loadingDialog.isShowing());
        assertFalse(search.isFinishing());
        shadowOf(cm).setActiveNetworkInfo(network);

        // A name the feed returns no city for: the screen closes with a toast, and London stays
        // the only saved city.
        search.cityInput.setText("Atlantis");
        tapAdd(search);
        waitFor(search::isFinishing);
        assertEquals("City not found, please check the name", ShadowToast.getTextOfLatestToast());
        assertEquals(1, WeatherUtil.getSavedCities(app).size());

        // Seven more cities make eight, the limit the next add runs into.
        for (String c : new String[]{"Berlin", "Madrid", "Rome", "Tokyo", "Dubai", "Chicago", "Miami"}) {
            WeatherUtil.fetchWeather(c, app, "new");
        }
        MainActivity full = open(MainActivity.class);
        full.cityInput.setText("Paris");
        tapAdd(full);
        idle();
        assertEquals("You can add at most 8 cities", ShadowToast.getTextOfLatestToast());
        assertEquals(8, WeatherUtil.getSavedCities(app).size());
        // btn_search closes the search screen without adding.
        full.findViewById(R.id.btn_search).performClick();
        assertTrue(full.isFinishing());
    }

    // ---- add the current location ----

    @Test
    public void locateAddsOrSelectsCurrentPlace() throws Exception {
        DefaultActivity main = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        // The locate button is R.id.setting_back; locateAt gives the feed stub a fixed position.
        TestFeeds.locateAt(48.8566, 2.3522);
        MainActivity search = open(MainActivity.class);
        search.findViewById(R.id.setting_back).performClick();
        waitFor(search::isFinishing);
        assertEquals("Your location was saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Paris", SettingsPrefs.getCity(app));
        assertEquals(1, main.pagerAdapter.getCount());

        // The second position resolves to London, already saved, so it only becomes the current
        // city and the count stays at two.
        WeatherUtil.fetchWeather("London", app, "new");
        TestFeeds.locateAt(51.5, -0.12);
        MainActivity again = open(MainActivity.class);
        again.findViewById(R.id.setting_back).performClick();
        waitFor(again::isFinishing);
        assertEquals("Your location was saved", ShadowToast.getTextOfLatestToast());
        assertEquals("London", SettingsPrefs.getCity(app));
        assertEquals(2, WeatherUtil.getSavedCities(app).size());
    }

    @Test
    public void locateRefusals() throws Exception {
        // Before locateAt the tap only requests fine location permission and shows no dialog.
        MainActivity search = open(MainActivity.class);
        search.findViewById(R.id.setting_back).performClick();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(search).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(search.loadingDialog);

        TestFeeds.locateAt(48.8566, 2.3522);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        search.findViewById(R.id.setting_back).performClick();
        assertEquals("Please turn on location (GPS)", ShadowToast.getTextOfLatestToast());
        assertNull(search.loadingDialog);

        // GPS on but no fix; then a fix, no city list stored and the feed unreachable
        String feed = System.getProperty("weather.forecast.url");
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // Round 0 runs with GPS on but the network provider off; round 1 turns the network
        // provider on and repoints the feed property. Each round must end with exactly one new
        // toast.
        for (int round = 0; round < 2; round++) {
            MainActivity s = open(MainActivity.class);
            int toasts = ShadowToast.shownToastCount();
            s.findViewById(R.id.setting_back).performClick();
            waitFor(s::isFinishing);
            idle();
            assertEquals("round " + round, "Your location could not be found", ShadowToast.getTextOfLatestToast());
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
            System.setProperty("weather.forecast.url", "http://127.0.0.1:9/v1/forecast.json?key=stub&q=");
        }
        // The feed property is restored so the stub serves the rest of the test.
        System.setProperty("weather.forecast.url", feed);
        // Neither failed round saved a city or set a current city.
        assertEquals(0, WeatherUtil.getSavedCities(app).size());
        assertEquals("", SettingsPrefs.getCity(app));

        // network on but no fix: after three misses there is no location, on every later call too
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        LocationHelper helper = new LocationHelper();
        assertNull(helper.fetchLocation(search));
        assertNull(helper.fetchLocation(search));
    }

    // ---- manage the saved cities ----

    @Test
    public void manageCities() throws Exception {
        // Three cities with weather and air, with London current, so its row is the one marked as
        // current.
        for (String c : new String[]{"London", "Paris", "Tokyo"}) {
            WeatherUtil.fetchWeather(c, app, "new");
            WeatherUtil.fetchAir(c, app, "new");
        }
        SettingsPrefs.setCity(app, "London");
        DefaultActivity main = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        LocationActivity loc = open(LocationActivity.class);
        List<WeatherBaseEntity> saved = WeatherUtil.getSavedCities(app);
        assertEquals(3, loc.dragList.getChildCount());
        for (int i = 0; i < 3; i++) {
            View row = loc.dragList.getChildAt(i);
            WeatherBaseEntity city = saved.get(i);
            assertEquals(city.city_name + "," + city.country_name, text(row, R.id.location_title));
            // Row temperature is the saved temp_c rounded to a whole number with ℃.
            assertEquals(Math.round(Float.parseFloat(city.temp_c)) + "℃", text(row, R.id.location_temp));
            assertNotNull(((ImageView) row.findViewById(R.id.location_icon)).getDrawable());
            assertEquals(i == 0 ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.location_current_text).getVisibility());
        }
        // Tapping a row selects that page in the main pager and closes the list.
        loc.dragList.getChildAt(1).performClick();
        idle();
        assertTrue(loc.isFinishing());
        assertEquals(1, main.viewPager.getCurrentItem());
        assertEquals("Paris / France", main.cityTitle.getText().toString());

        loc = open(LocationActivity.class);
        // A long press enters edit mode; the current city's row shows no delete button.
        loc.dragList.getChildAt(0).performLongClick();
        idle();
        assertTrue(loc.editMode);
        assertEquals(View.INVISIBLE, loc.dragList.getChildAt(0).findViewById(R.id.location_delete_button).getVisibility());
        assertEquals(View.VISIBLE, loc.dragList.getChildAt(1).findViewById(R.id.location_delete_button).getVisibility());
        // Moving row 0 onto row 1 and then leaving edit mode saves the new order, and the main
        // screen's city list follows it.
        drag(loc, 0, 1);
        loc.findViewById(R.id.edit_btn).performClick();
        idle();
        assertEquals("[Paris, London, Tokyo]", names(WeatherUtil.getSavedCities(app)));
        assertEquals("Paris", main.cities.get(0).city_name);

        loc.findViewById(R.id.edit_btn).performClick();
        idle();
        // The first delete is cancelled with the negative button and all three cities stay.
        loc.dragList.getChildAt(2).findViewById(R.id.location_delete_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(3, WeatherUtil.getSavedCities(app).size());
        // Confirmed deletion also removes the city's forecast days and both air records.
        delete(loc, 2);
        waitFor(() -> main.pagerAdapter.getCount() == 2);
        assertEquals("[Paris, London]", names(WeatherUtil.getSavedCities(app)));
        assertEquals(0, WeatherUtil.getForecastDays(app, "Tokyo").size());
        assertNull(WeatherUtil.getAir(app, "Tokyo"));
        assertNull(WeatherUtil.getWthAir(app, "Tokyo"));
        assertEquals("City list updated", ShadowToast.getTextOfLatestToast());
        assertEquals(2, loc.dragList.getChildCount());

        // The add row opens the search screen.
        loc.findViewById(R.id.add_loc_linear).performClick();
        Intent next = shadowOf(loc).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void deleteAndReorderEdgeCases() throws Exception {
        for (String c : new String[]{"London", "Paris", "Tokyo"}) WeatherUtil.fetchWeather(c, app, "new");
        SettingsPrefs.setCity(app, "London");
        LocationActivity loc = open(LocationActivity.class);
        loc.findViewById(R.id.edit_btn).performClick();
        // Moving row 1 onto row 2 puts Paris after Tokyo.
        drag(loc, 1, 2);
        loc.findViewById(R.id.edit_btn).performClick();
        assertEquals("[London, Tokyo, Paris]", names(WeatherUtil.getSavedCities(app)));
        // a delete shortens the list; the next edit must not replay the earlier move
        loc.findViewById(R.id.edit_btn).performClick();
        delete(loc, 2);
        LocationActivity first = loc;
        waitFor(() -> !first.editMode);
        // a list taller than its ScrollView: the ScrollView takes the moves, and the drag goes on
        for (String c : new String[]{"Sydney", "Berlin", "Cairo", "Lima", "Seoul"}) WeatherUtil.fetchWeather(c, app, "new");
        // Rebuilds the rows after five more cities are saved: London, Tokyo, Sydney, Berlin,
        // Cairo, Lima, Seoul.
        loc.loadCities();
        loc.findViewById(R.id.edit_btn).performClick();
        // Lima moves from row 5 to row 3, ahead of Berlin and Cairo.
        drag(loc, 5, 3);
        loc.findViewById(R.id.edit_btn).performClick();
        assertEquals("[London, Tokyo, Sydney, Lima, Berlin, Cairo, Seoul]", names(WeatherUtil.getSavedCities(app)));

        // with no current city every row can go, the last one too
        SettingsPrefs.setCity(app, "");
        loc = open(LocationActivity.class);
        // Row 0 is deleted seven times, counting down from six left to none.
        for (int left = 6; left >= 0; left--) {
            loc.findViewById(R.id.edit_btn).performClick();
            delete(loc, 0);
            LocationActivity screen = loc;
            waitFor(() -> !screen.editMode);
            assertEquals(left, WeatherUtil.getSavedCities(app).size());
            idle();
            // After idle the list shows exactly as many rows as saved cities.
            assertEquals(left, screen.dragList.getChildCount());
        }
    }

    // ---- helpers ----

    static <T extends Activity> T open(Class<T> type) {
        // setup() runs the lifecycle up to resumed; idle then runs what the screen posted while
        // starting.
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 200 times at 50 ms, about ten seconds, then fails with "timed out".
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static void tapAdd(MainActivity search) {
        ArrayList<View> found = new ArrayList<>();
        // Takes the first view in the window whose text matches "Add".
        search.getWindow().getDecorView().findViewsWithText(found, "Add", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    static List<String> texts(ListView list) {
        // Idle first so the ListView has laid out its rows; only rows present as children are
        // read.
        idle();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(text(list.getChildAt(i), R.id.location_title));
        return out;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static String names(List<WeatherBaseEntity> cities) {
        List<String> out = new ArrayList<>();
        for (WeatherBaseEntity c : cities) out.add(c.city_name);
        return out.toString();
    }

    /**
     * Opens the confirm dialog for the row and accepts it with the positive button.
     */
    static void delete(LocationActivity loc, int row) {
        idle();
        loc.dragList.getChildAt(row).findViewById(R.id.location_delete_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** a finger on the right edge of row from, moved onto row to and lifted */
    static void drag(LocationActivity loc, int from, int to) {
        idle();
        int[] at = new int[2];
        loc.dragList.getLocationInWindow(at);
        View a = loc.dragList.getChildAt(from), b = loc.dragList.getChildAt(to);
        // Window coordinates 5 px inside the list's right edge, at the vertical centres of both
        // rows; a list at (0, 100), 480 wide, with the row at 0 to 80 gives x 475 and y0 140.
        float x = at[0] + loc.dragList.getWidth() - 5, y0 = at[1] + (a.getTop() + a.getBottom()) / 2f;
        float y1 = at[1] + (b.getTop() + b.getBottom()) / 2f;
        View window = loc.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        // Four equal steps 20 ms apart, then the lift at 100 ms on the target row.
        for (int i = 1; i <= 4; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 4, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y1, 0));
        idle();
    }
}
