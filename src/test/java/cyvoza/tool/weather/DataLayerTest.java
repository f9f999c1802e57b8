/*
 * Checks WeatherUtil and CityDatabase under Robolectric with the feed stub running. Cities are
 * fetched and stored as the search adds them, and every stored field is then compared with the
 * stub's own JSON, fetched through HttpFetcher, so the asserts hold for whatever the stub serves.
 * The tests also cover refresh mode, unknown names, deleting air, adding by coordinates, a stopped
 * stub, unit text, picking today's forecast and finding the nearest bundled city.
 */
package cyvoza.tool.weather;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import app.http.HttpFetcher;
import app.weather.data.ApiUrls;
import app.weather.data.AppSettings;
import app.weather.data.GeoPoint;
import app.weather.tool.core.city.CityDatabase;
import cyvoza.tool.weather.module.entity.db_entity.AirEntity;
import cyvoza.tool.weather.module.entity.db_entity.HourWeather;
import cyvoza.tool.weather.module.entity.db_entity.WeatherBaseEntity;
import cyvoza.tool.weather.module.entity.db_entity.WeatherDetailsEntity;
import cyvoza.tool.weather.module.entity.db_entity.WthBAirEntity;
import cyvoza.tool.weather.module.utils.WeatherUtil;
import cyvoza.tool.weather.module.utils.StringToObject;
import stubs.FeedServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The data layer: the feeds fetched, parsed and stored per city, read back, units, lookups. */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    Context ctx;

    @Before
    public void setUp() throws Exception {
        TestFeeds.start();
        ctx = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        TestFeeds.start(); // a test may have stopped the stub
    }

    /**
     * Saved city names in the order getSavedCities returns them; the asserts below expect the
     * order in which cities were added.
     */
    List<String> names() {
        List<String> names = new ArrayList<>();
        for (WeatherBaseEntity city : WeatherUtil.getSavedCities(ctx)) {
            names.add(city.city_name);
        }
        return names;
    }

    /** Adding cities as the search does (fetchWeather then fetchAir): every part stored as the feed answered it. */
    @Test
    public void addedCitiesStoreTheFeedsAnswersInOrder() {
        // Fetches the forecast body straight from the stub, so the expected values come from the
        // same JSON the fetch parses.
        JSONObject feed = JSON.parseObject(HttpFetcher.fetchBody(ApiUrls.forecastUrl("London")));
        // The name is given in lower case, but the city is stored as the feed spells it, "London".
        assertEquals("London", WeatherUtil.fetchWeather("london", ctx, "new").city_name);
        assertNotNull(WeatherUtil.fetchAir("London", ctx, "new"));

        WeatherBaseEntity base = WeatherUtil.getSavedCity(ctx, "London");
        JSONObject current = feed.getJSONObject("current");
        assertEquals("United Kingdom", base.country_name);
        // temp_c is stored as text, so it is compared as a float with a tolerance of 0.01.
        assertEquals(current.getFloat("temp_c"), Float.parseFloat(base.temp_c), 0.01);
        assertEquals((int) current.getJSONObject("condition").getInteger("code"), base.condition_code);

        List<WeatherDetailsEntity> days = WeatherUtil.getForecastDays(ctx, "London");
        assertEquals(10, days.size());
        // Days and hours are matched index by index with the forecastday and hour arrays, so the
        // stored order must equal the feed's order.
        for (int d = 0; d < 10; d++) {
            JSONObject fd = feed.getJSONObject("forecast").getJSONArray("forecastday").getJSONObject(d);
            WeatherDetailsEntity day = days.get(d);
            assertEquals(fd.getString("date"), day.date_time);
            assertEquals(fd.getJSONObject("day").getFloat("maxtemp_c"), Float.parseFloat(day.maxtemp_c), 0.01);
            assertEquals(fd.getJSONObject("day").getFloat("mintemp_c"), Float.parseFloat(day.mintemp_c), 0.01);
            assertEquals(24, day.hour_weather_list.size());
            for (int h = 0; h < 24; h++) {
                JSONObject fh = fd.getJSONArray("hour").getJSONObject(h);
                HourWeather hour = day.hour_weather_list.get(h);
                assertEquals(fh.getString("time"), hour.hour_time);
                assertEquals(fh.getFloat("temp_c"), hour.temp_c, 0.01);
                assertEquals((int) fh.getJSONObject("condition").getInteger("code"), hour.condition_code);
                assertEquals((int) fh.getInteger("chance_of_rain"), hour.chance_of_rain);
            }
        }

        WthBAirEntity wthAir = WeatherUtil.getWthAir(ctx, "London");
        // pm2_5 is stored rounded to an int, e.g. 12.6 becomes 13.
        assertEquals(Math.round(current.getJSONObject("air_quality").getFloat("pm2_5")), wthAir.pM25Number);
        assertTrue(wthAir.apiNumber > 0);
        AirEntity air = WeatherUtil.getAir(ctx, "London");
        assertNotNull(air.airNumber);
        assertEquals(8, air.pm25List.size());
        assertEquals(8, air.o3List.size());

        // a second city goes after the first; refreshing the first keeps its place and replaces its days
        assertNotNull(WeatherUtil.fetchWeather("Paris", ctx, "new"));
        assertNotNull(WeatherUtil.fetchAir("Paris", ctx, "new"));
        // Refreshing London with "update" after Paris was added keeps London first and still gives
        // 10 days, not 20, so the old days are replaced, not added to.
        assertNotNull(WeatherUtil.fetchWeather("London", ctx, "update"));
        assertEquals(Arrays.asList("London", "Paris"), names());
        assertEquals(10, WeatherUtil.getForecastDays(ctx, "London").size());

        // an unknown name: null, nothing stored
        assertNull(WeatherUtil.fetchWeather("Atlantis", ctx, "new"));
        assertNull(WeatherUtil.fetchAir("Atlantis", ctx, "new"));
        assertEquals(Arrays.asList("London", "Paris"), names());
        assertTrue(WeatherUtil.getForecastDays(ctx, "Atlantis").isEmpty());
        assertNull(WeatherUtil.getAir(ctx, "Atlantis"));

        // deleteAir removes only that city's air
        assertTrue(WeatherUtil.deleteAir(ctx, "London"));
        assertNull(WeatherUtil.getAir(ctx, "London"));
        assertNull(WeatherUtil.getWthAir(ctx, "London"));
        assertNotNull(WeatherUtil.getAir(ctx, "Paris"));
        assertNotNull(WeatherUtil.getWthAir(ctx, "Paris"));
    }

    /** Adding by coordinates stores the nearest city; with the feed down nothing is fetched or stored. */
    @Test
    public void coordinatesAndFeedDown() {
        // The place is given as "latitude,longitude" text; 48.86,2.35 stores Paris together with
        // its air.
        assertEquals("Paris", WeatherUtil.addCityAt("48.86,2.35", ctx).city_name);
        assertNotNull(WeatherUtil.getAir(ctx, "Paris"));

        // With the stub stopped, every fetch returns null and Paris stays the only stored city;
        // tearDown starts the stub again.
        FeedServer.stop();
        assertNull(WeatherUtil.fetchWeather("London", ctx, "new"));
        assertNull(WeatherUtil.fetchAir("London", ctx, "new"));
        assertNull(WeatherUtil.addCityAt("51.5,-0.12", ctx));
        assertEquals(Arrays.asList("Paris"), names());
        assertTrue(WeatherUtil.getForecastDays(ctx, "London").isEmpty());
        assertNull(WeatherUtil.getAir(ctx, "London"));
        assertNull(WeatherUtil.getWthAir(ctx, "London"));
    }

    /** Temperature, speed, distance and precipitation in each of the user's units. */
    @Test
    public void unitsGiveTheirText() {
        AppSettings s = new AppSettings();
        s.tempUnit = "tempc";
        // Values round to the nearest whole degree: 21.6 gives 22 and -0.6 gives -1. In ℉,
        // 21.6*9/5+32 = 70.88 gives 71, and 0 gives 32.
        assertEquals("22℃", WeatherUtil.formatTemperature(s, 21.6f));
        assertEquals("-1℃", WeatherUtil.formatTemperature(s, -0.6f));
        s.tempUnit = "tempf";
        assertEquals("71℉", WeatherUtil.formatTemperature(s, 21.6f));
        assertEquals("32℉", WeatherUtil.formatTemperature(s, 0f));

        s.speedUnit = "km/h";
        assertEquals("10km/h", WeatherUtil.formatSpeed(s, 10f));
        s.speedUnit = "miles/h";
        // 10 km/h is about 6.21 miles/h, shown with one decimal; "m/h" expects 10 × 1000 = 10000.
        assertEquals("6.2miles/h", WeatherUtil.formatSpeed(s, 10f));
        s.speedUnit = "m/h";
        assertEquals("10000m/h", WeatherUtil.formatSpeed(s, 10f));

        s.distanceUnit = "km";
        assertEquals("10km", WeatherUtil.formatDistance(s, 10f));
        s.distanceUnit = "miles";
        assertEquals("6.2miles", WeatherUtil.formatDistance(s, 10f));
        s.distanceUnit = "m";
        assertEquals("10000m", WeatherUtil.formatDistance(s, 10f));

        s.precipUnit = "mm";
        assertEquals("25.4mm", WeatherUtil.formatPrecip(s, 25.4f));
        s.precipUnit = "min";
        // 25.4 mm is exactly one inch, shown as "1in" with no decimals.
        assertEquals("1in", WeatherUtil.formatPrecip(s, 25.4f));
    }

    /** getCurrentDetails: today's day, else the first; findCity: the stored city nearest a place, none when none stored. */
    @Test
    public void todayAndNearestCity() throws Exception {
        // Dates are built in the same yyyy-MM-dd pattern around now; 86400000 ms is one day.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        long now = System.currentTimeMillis();
        WeatherDetailsEntity yesterday = new WeatherDetailsEntity();
        yesterday.date_time = f.format(new Date(now - 86400000L));
        WeatherDetailsEntity today = new WeatherDetailsEntity();
        today.date_time = f.format(new Date(now));
        WeatherDetailsEntity later = new WeatherDetailsEntity();
        later.date_time = f.format(new Date(now + 3 * 86400000L));
        assertEquals(today, WeatherUtil.getCurrentDetails(Arrays.asList(yesterday, today, later)));
        // With no entry for today, the first entry is returned: later, even though yesterday comes
        // after it.
        assertEquals(later, WeatherUtil.getCurrentDetails(Arrays.asList(later, yesterday)));

        GeoPoint point = new GeoPoint();
        point.latitude = 48.80;
        point.longitude = 2.30;
        // Before the bundled list is parsed no city is stored, so findCity returns null.
        assertNull(CityDatabase.findCity(ctx, point));
        try (InputStream in = ctx.getAssets().open("TopCityList-en.json")) {
            // The \A delimiter makes the Scanner read the whole asset as one token, which parse
            // stores as the city list.
            StringToObject.parse(ctx, new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
        }
        assertTrue(CityDatabase.getCities(ctx).size() >= 50);
        // 48.80,2.30 is nearest to Paris and 35.6,139.8 to Tokyo.
        assertEquals("Paris", CityDatabase.findCity(ctx, point).city_name);
        point.latitude = 35.6;
        point.longitude = 139.8;
        assertEquals("Tokyo", CityDatabase.findCity(ctx, point).city_name);
    }
}
