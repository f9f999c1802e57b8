/*
 * Drives DefaultActivity under Robolectric against the feed stub. Each test stores cities through
 * the same WeatherUtil fetches the app uses, opens the screen, and checks the pages, title, city
 * strip and background against values worked out from what was stored, not against fixed strings.
 * Touches are built as MotionEvent sequences, and the paused main looper is idled after each step
 * so that posted work runs before the asserts. Event 1001 goes through EventBus.getDefault. The
 * bus instance and the toast record are cleared before each test, and the stub is started before
 * each test and stopped after it.
 */
package cyvoza.tool.weather;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.eventbus.EventBus;
import app.eventbus.EventPoster;
import app.eventbus.PendingPost;
import app.location.SettingsPrefs;
import app.weather.day.DetailFragment;
import app.weather.list.day.CityAdapter;
import app.weather.tool.core.city.CityDatabase;
import cyvoza.tool.weather.module.activity.DefaultActivity;
import cyvoza.tool.weather.module.db.base.DataBaseHelper;
import cyvoza.tool.weather.module.entity.db_entity.AirEntity;
import cyvoza.tool.weather.module.entity.db_entity.HourWeather;
import cyvoza.tool.weather.module.entity.db_entity.WeatherBaseEntity;
import cyvoza.tool.weather.module.entity.db_entity.WeatherDetailsEntity;
import cyvoza.tool.weather.module.utils.WeatherUtil;
import cyvoza.tool.weather.module.widget.AirBaseLayout;
import stubs.FeedServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The city pages of DefaultActivity (one DetailFragment per saved city, the title,
 * the city strip, the background, swiping, event 1001) and pull to refresh, with the feed stub.
 */
@RunWith(RobolectricTestRunner.class)
public class CityPagesTest {

    /**
     * Application context, used for strings, prefs and reads of the stored data.
     */
    Context app;
    DefaultActivity activity;
    /**
     * Set by open so a test can recreate the same activity; it stays null in tests that build
     * their own activity.
     */
    ActivityController<DefaultActivity> controller;

    @Before
    public void setUp() throws Exception {
        // Clears the static bus instance left by an earlier test before any activity of this test
        // is built.
        EventBus.instance = null;
        // Empties the toast record so getLatestToast sees only this test's toasts; waitForToast
        // needs it to start at null.
        ShadowToast.reset();
        // Starts the feed stub that open and pull-to-refresh fetch from; tearDown stops it.
        TestFeeds.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        FeedServer.stop();
    }

    /** Both pages in the stored values, the strip and background, a swipe to the second. */
    @Test
    public void cityPagesShowEachCityAndSwipe() {
        open("London", "Paris");
        // One pager page per stored city, in the order open stored them.
        assertEquals(2, activity.pagerAdapter.getCount());
        assertEquals("London / United Kingdom", activity.cityTitle.getText().toString());
        assertPage(0, "London", "℃");
        assertPage(1, "Paris", "℃");
        assertStrip(R.drawable.corner_location, R.drawable.corner_normal);
        assertBackground("London");
        // Either scroll direction counts, because the list may already be scrolled to the current
        // hour (see assertPage); the check fails only if all 24 items fit at once.
        RecyclerView hours = page(0).recyclerView;
        assertTrue(hours.canScrollHorizontally(1) || hours.canScrollHorizontally(-1));

        // After the swipe, the title, strip and background all follow the second city. The first
        // mark keeps corner_location because it marks the current city, not the selected page.
        swipeLeft();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals("Paris / France", activity.cityTitle.getText().toString());
        assertStrip(R.drawable.corner_location, R.drawable.corner_selected);
        assertBackground("Paris");
    }

    /** Rotated, the main screen is built again and each restored page keeps its own city. */
    @Test
    public void recreatedPagesKeepTheirCities() {
        open("London", "Paris");
        // recreate destroys the activity and builds a new one, so the reference is read again.
        // page() finds the restored fragments by their index field.
        controller.recreate();
        activity = controller.get();
        idle();
        assertPage(0, "London", "℃");
        assertPage(1, "Paris", "℃");
    }

    /** A rebound strip mark and air card show only their new data. */
    @Test
    public void reboundViewsShowOnlyTheirNewData() {
        open("London", "Paris");
        swipeLeft();
        RecyclerView strip = activity.titleLayout.recyclerView;
        // After the swipe, position 1 holds the selected mark. Rebinding that holder with position
        // 0's data must give the first city's corner_location and 0.6 alpha, with no selected look
        // left over.
        CityAdapter.CityViewHolder selected = (CityAdapter.CityViewHolder) strip.findViewHolderForAdapterPosition(1);
        ((CityAdapter) strip.getAdapter()).onBindViewHolder(selected, 0);
        assertEquals(R.drawable.corner_location, shadowOf(selected.nameView.getBackground()).getCreatedFromResId());
        assertEquals(0.6f, selected.nameView.getAlpha(), 0.01);

        AirBaseLayout air = page(0).airLayout;
        AirEntity entity = WeatherUtil.getAir(app, "London");
        // Binds 80 and then 120, advancing the main looper 1.5 s after each bind so that anything
        // the first bind started has run out. Only the second value may be left in the text and
        // the indicator offset.
        for (String aqi : new String[]{"80", "120"}) {
            entity.airNumber = aqi;
            air.bindAir(entity);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        }
        assertEquals("120", air.airNumberText.getText().toString());
        assertEquals(120f, air.indicatorView.getTranslationX(), 0.5);
    }

    /** Without cities: the title asks for a search; the bundled city list is stored. */
    @Test
    public void noCityAsksForSearchAndStoresCityList() {
        // Built without open, so no city is stored or made current.
        activity = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        idle();
        assertEquals(0, activity.pagerAdapter.getCount());
        assertEquals(app.getString(R.string.please_search_your_city), activity.cityTitle.getText().toString());
        // The bundled list counts as stored once it holds at least 50 cities.
        assertTrue(CityDatabase.getCities(app).size() >= 50);
    }

    /** Event 1001: 12139 shows the page asked for; 12859 rebuilds the pages in the new unit. */
    @Test
    public void pagerEventsShowPageAndApplyUnits() {
        open("London", "Paris");
        post("12139", 1);
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals("Paris / France", activity.cityTitle.getText().toString());

        // Switches the stored units so that temperatures read in ℉; the other arguments are left
        // empty.
        SettingsPrefs.saveUnits(app, "", "tempf", "", "", "");
        // Asks for index 0, yet the pager is expected to stay on 1 while both rebuilt pages show
        // ℉.
        post("12859", 0);
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertPage(0, "London", "℉");
        assertPage(1, "Paris", "℉");
    }

    /**
     * Pull to refresh: a pull fetches the city again (the stored value the stub replaces) and rebuilds the
     * pages (the unit changed meanwhile shows) with the success toast; with the stub stopped the
     * failure toast and the spinner stops.
     */
    @Test
    public void pullToRefreshFetchesAgainOrFails() {
        open("London");
        // Opens the app's database under its own name and version 1 to write into London's stored
        // row directly.
        DataBaseHelper helper = new DataBaseHelper(app, "weather_database", null, 1);
        // Puts '99' in the row so the check below can tell that the pull fetched again and
        // replaced it.
        helper.getWritableDatabase().execSQL("UPDATE weatherDBTable2 SET weatherItemTo3 = '99' WHERE weatherItemTo0 = 'London'");
        helper.close();
        // The unit changes after the pages were built, so ℉ on the page shows that the refresh
        // rebuilt them.
        SettingsPrefs.saveUnits(app, "", "tempf", "", "", "");

        SwipeRefreshLayout spinner = pull();
        waitForToast();
        assertEquals(app.getString(R.string.weatherOK), ShadowToast.getTextOfLatestToast());
        assertFalse(spinner.isRefreshing());
        assertFalse("99".equals(WeatherUtil.getSavedCity(app, "London").temp_c));
        assertPage(0, "London", "℉");

        ShadowToast.reset();
        // With the stub stopped, the second pull's fetch fails; the toast record is cleared first
        // so waitForToast waits for the new toast.
        FeedServer.stop();
        spinner = pull();
        waitForToast();
        assertEquals(app.getString(R.string.weatherFailed), ShadowToast.getTextOfLatestToast());
        assertFalse(spinner.isRefreshing());
    }

    /** The fetch hands back to the main thread only once the success flag is set. */
    @Test
    public void refreshSuccessIsSetBeforeHandBack() {
        open("London");
        final DetailFragment page = page(0);
        // A one-element array so the anonymous handler can hand its result back to the test.
        final boolean[] flagAtHandBack = {false};
        EventPoster poster = new EventPoster();
        poster.setCallbacks(page.weatherUpdate, null);
        // Handler's sendMessage, sendMessageDelayed and post calls all end in sendMessageAtTime,
        // so this override records page.hasUpdated at the moment the poster hands back.
        poster.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                flagAtHandBack[0] = page.hasUpdated;
                return super.sendMessageAtTime(msg, uptimeMillis);
            }
        };
        PendingPost background = new PendingPost();
        background.poster = poster;
        // Runs the page's update callback directly with a pending post that carries this poster,
        // so the fetch and the hand-back both happen within this call.
        page.weatherUpdate.onPost(background);
        assertTrue(flagAtHandBack[0]);
    }

    /** A poster made on a thread without a Looper still hands back to the main thread. */
    @Test
    public void handBackFromAThreadWithoutLooper() throws Exception {
        final PendingPost[] delivered = {null};
        // A plain Thread has no Looper, which is the case under test.
        Thread worker = new Thread(() -> {
            EventPoster poster = new EventPoster();
            poster.setCallbacks(post -> delivered[0] = post, null);
            poster.postToHandler();
        });
        worker.start();
        // Joining before idle makes sure the post is already queued when the main looper runs it,
        // so delivered can only be set by delivery on the main thread.
        worker.join();
        idle();
        assertNotNull(delivered[0]);
        assertTrue(delivered[0].fromMainThread);
    }

    // ---------- helpers ----------

    /** cities stored as MainActivity adds them, the first made current, then the main screen */
    void open(String... cities) {
        // Each city is fetched for weather and then air with mode "new", as the search adds
        // cities. The not-null asserts stop the test early if the stub does not answer.
        for (String city : cities) {
            assertNotNull(WeatherUtil.fetchWeather(city, app, "new"));
            assertNotNull(WeatherUtil.fetchAir(city, app, "new"));
        }
        // The first city is made current before setup, because the stored cities and the current
        // city must exist when the activity is created.
        SettingsPrefs.setCity(app, cities[0]);
        // setup runs create, start, resume and visible; idle then runs whatever the screen posted.
        controller = Robolectric.buildActivity(DefaultActivity.class).setup();
        activity = controller.get();
        idle();
    }

    DetailFragment page(int index) {
        // Matches the fragment's own index field, not the pager position, so pages restored after
        // recreate are found too. Throws an AssertionError when no page has that index.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DetailFragment && ((DetailFragment) f).index == index) {
                return (DetailFragment) f;
            }
        }
        throw new AssertionError("no page " + index);
    }

    /** head, air, climate, days, hourly and sun of the page, against what is stored for city */
    void assertPage(int index, String city, String unit) {
        // Every expected value is read from the stored data, so the same check holds for any stub
        // answer and any unit.
        View v = page(index).getView();
        WeatherBaseEntity base = WeatherUtil.getSavedCity(app, city);
        List<WeatherDetailsEntity> days = WeatherUtil.getForecastDays(app, city);
        WeatherDetailsEntity today = WeatherUtil.getCurrentDetails(days);
        String air = WeatherUtil.getAir(app, city).airNumber;
        assertEquals(temp(base.temp_c, unit), text(v, R.id.base_temp_text));
        assertEquals(WeatherUtil.getStateWeather(base.condition_code).stateDay, text(v, R.id.base_state_text));
        assertEquals(temp(today.maxtemp_c, unit) + "/" + temp(today.mintemp_c, unit), text(v, R.id.base_max_min_text));
        assertTrue(text(v, R.id.base_air_text).endsWith(" " + air));
        assertEquals(air, text(v, R.id.air_number_tv));
        assertEquals(today.avghumidity + "%", text(v, R.id.precip));
        assertEquals(days.size() + " days", text(v, R.id.day_count));
        assertEquals(days.size(), ((android.widget.ListView) v.findViewById(R.id.list_view)).getAdapter().getCount());
        // Compares only the first five characters, e.g. "06:12 AM" gives "06:12".
        assertEquals(today.sunrise.substring(0, 5), text(v, R.id.sunrise_text));
        assertEquals(today.sunset.substring(0, 5), text(v, R.id.sunset_text));

        RecyclerView hours = v.findViewById(R.id.recycleview);
        int hour = hourNow();
        assertEquals(24, hours.getAdapter().getItemCount());
        // findViewByPosition returns null for an item that is not laid out, so the list must
        // already be scrolled to the current hour. At 14:00, for example, position 14 must be on
        // screen and read "now".
        View now = hours.getLayoutManager().findViewByPosition(hour);
        assertNotNull("hourly list not at the hour", now);
        assertEquals(app.getString(R.string.now), text(now, R.id.time_text));
        HourWeather stored = today.hour_weather_list.get(hour);
        assertEquals(temp(String.valueOf(stored.temp_c), unit), text(now, R.id.temp_text));
    }

    /** the strip's first two marks: first city (current), second city */
    void assertStrip(int first, int second) {
        RecyclerView strip = activity.titleLayout.recyclerView;
        assertEquals(2, strip.getAdapter().getItemCount());
        LinearLayoutManager lm = (LinearLayoutManager) strip.getLayoutManager();
        // getCreatedFromResId gives the resource a drawable was made from, so the marks are
        // compared by resource id.
        assertEquals(first, shadowOf(lm.findViewByPosition(0).findViewById(R.id.city_name).getBackground()).getCreatedFromResId());
        assertEquals(second, shadowOf(lm.findViewByPosition(1).findViewById(R.id.city_name).getBackground()).getCreatedFromResId());
    }

    /** the screen's background by the condition of the city's current hour (the stub's codes) */
    void assertBackground(String city) {
        // Takes the condition code stored for today's entry at the current hour and maps it by the
        // cases below; any code not listed expects hot_sunny.
        int code = WeatherUtil.getCurrentDetails(WeatherUtil.getForecastDays(app, city)).hour_weather_list.get(hourNow()).condition_code;
        int expected;
        switch (code) {
            case 1000: case 1213: case 1219:
                expected = R.drawable.hot_cloudy;
                break;
            case 1063: case 1183: case 1189: case 1195: case 1273:
                expected = R.drawable.rain_hot_cloudy;
                break;
            case 1087:
                expected = R.drawable.storm_hot_cloudy;
                break;
            default:
                expected = R.drawable.hot_sunny;
        }
        assertEquals(expected, shadowOf(activity.drawerLayout.getBackground()).getCreatedFromResId());
    }

    void swipeLeft() {
        View pager = activity.viewPager;
        // Drags from 20 px inside the right edge to 20 px from the left in ten moves 10 ms apart.
        // With a width of 400, x goes 380, 344 and so on down to 20, then UP at 20; the idle lets
        // the pager settle.
        int w = pager.getWidth();
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 20, 30, 0));
        for (int k = 1; k <= 10; k++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, w - 20 - k * (w - 40) / 10f, 30, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 20, 30, 0));
        idle();
    }

    /**
     * The user's pull on the current page's refresh layout; Robolectric does not draw, so the end
     * of its spinner animation, where the layout calls its listener, is done here.
     */
    SwipeRefreshLayout pull() {
        SwipeRefreshLayout layout = page(activity.viewPager.getCurrentItem()).refreshLayout;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int k = 1; k <= 20; k++) {
            // Twenty moves of 40 px drag from y=20 to y=820 at a fixed x. The assert after the UP
            // checks that this was far enough to start refreshing.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, 100, 20 + k * 40, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 210, MotionEvent.ACTION_UP, 100, 820, 0));
        assertTrue(layout.isRefreshing());
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
        return layout;
    }

    /**
     * Sends event 1001 with the action code in updateOrSetPager and the page in setPagerIndex,
     * then idles so the main thread handles it before the asserts.
     */
    void post(String code, int index) {
        Intent intent = new Intent();
        intent.putExtra("updateOrSetPager", code);
        intent.putExtra("setPagerIndex", index);
        EventBus.getDefault().post(1001, intent);
        idle();
    }

    void waitForToast() {
        // Polls at most 200 times. Each round sleeps 50 ms so work off the main thread can go on,
        // then advances the main looper 50 ms so anything handed back runs; that is about 10 s at
        // most. If the time runs out, the caller's text assert fails.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Local hour 0 to 23 in the default zone, used as an index into the 24 hourly entries: 09:30
     * gives 9.
     */
    static int hourNow() {
        return Integer.parseInt(new SimpleDateFormat("HH", Locale.getDefault()).format(new Date()));
    }

    /**
     * For ℉, "21.6" gives 21.6*9/5+32 = 70.88, which rounds to "71℉"; any other unit rounds the
     * Celsius value, so "21.6" gives "22℃". A text that is not a number throws.
     */
    static String temp(String celsius, String unit) {
        float c = Float.parseFloat(celsius);
        return ("℉".equals(unit) ? Math.round(c * 9 / 5 + 32) : Math.round(c)) + unit;
    }

    /**
     * Throws if the id is missing or is not a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
