/*
 * Robolectric tests that drive the city page for a stored London record and check the screens it
 * opens: the days screen, the climate details, the air details and the settings. setUp resets the
 * event bus, starts the feed stub and stores London's weather and air, so the city page builds
 * from stored rows. Most tests tap a card through open(), which reads the intent the tap recorded,
 * checks its target class and builds that activity from it. The assert helpers then compare what
 * each screen shows with the stored records read back through WeatherUtil, often after idling the
 * main looper so posted work and animations finish.
 */
package cyvoza.tool.weather;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Arrays;
import java.util.Locale;

import app.eventbus.EventBus;
import app.location.SettingsPrefs;
import app.weather.data.AppSettings;
import androidx.fragment.app.Fragment;

import app.weather.day.SummaryFragment;
import app.weather.list.day.DayListAdapter;
import app.weather.list.day.ForecastAdapter;

import cyvoza.tool.weather.module.activity.AirDetailActivity;
import cyvoza.tool.weather.module.activity.ClimaticActivity;
import cyvoza.tool.weather.module.activity.DaysActivity;
import cyvoza.tool.weather.module.activity.DefaultActivity;
import cyvoza.tool.weather.module.activity.SettingActivity;
import cyvoza.tool.weather.module.db.base.DataBaseHelper;
import cyvoza.tool.weather.module.entity.db_entity.AirEntity;
import cyvoza.tool.weather.module.entity.db_entity.WeatherBaseEntity;
import cyvoza.tool.weather.module.entity.db_entity.WeatherDetailsEntity;
import cyvoza.tool.weather.module.utils.WeatherUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings from the drawer, and the city page's days, climate and air cards opening
 * their detail screens, with London stored from the feed stub as MainActivity stores a city.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    /**
     * The test application, also used to read the intents that taps start through its shadow.
     */
    Application app;
    /**
     * The city page built in setUp; every card tap and drawer tap starts here.
     */
    DefaultActivity main;

    @Before
    public void setUp() throws Exception {
        // Clears the static EventBus instance before each test, so no bus from an earlier test is
        // reused.
        EventBus.instance = null;
        TestFeeds.start();
        app = RuntimeEnvironment.getApplication();
        // The weather and air are fetched and stored before the city is chosen and the page is
        // built, so the page finds London's rows when it is created.
        WeatherUtil.fetchWeather("London", app, "new");
        WeatherUtil.fetchAir("London", app, "new");
        SettingsPrefs.setCity(app, "London");
        main = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        // Lets the page's posted work run before any test taps a card.
        idle(100);
    }

    /**
     * Advances the paused main looper by the given time, running every task due in that span,
     * including delayed posts and animation frames.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps the card's details entry and opens the activity it starts. */
    <T extends Activity> T open(int card, Class<T> type) {
        View view = main.findViewById(card);
        View details = view.findViewById(R.id.details);
        (details != null ? details : view.findViewById(R.id.detail_tv)).performClick();
        // Taps only record the intent; the target activity is built from it below, so its extras
        // reach the new screen as a real start would pass them.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, started).setup().get();
        idle(100);
        return activity;
    }

    /** Runs a second of frames: the pager scrolls in computeScroll, which no draw calls here. */
    static void frames(View pager) {
        // 60 rounds of 16 ms come to 960 ms, long enough for a page change to settle.
        for (int i = 0; i < 60; i++) {
            idle(16);
            pager.computeScroll();
        }
    }

    static int background(View view) {
        // Gives the drawable resource id the background was inflated from, so backgrounds can be
        // compared by resource rather than by instance.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** DaysActivity's background of the stub's condition codes */
    static int backgroundOf(int code) {
        // Every code not listed falls to the sunny case, so a new cloudy or rainy code in the stub
        // would need a case here.
        switch (code) {
            case 1003: case 1006: case 1009: case 1030:
                return R.drawable.cloudy;
            case 1063: case 1183: case 1189: case 1195: case 1273:
                return R.drawable.rainy;
            case 1087:
                return R.drawable.thunder;
            default: // 1000 and the snow codes
                return R.drawable.sunny;
        }
    }

    /**
     * Checks every place that shows the current day: pager item, currentIndex, the marked strip
     * item, the root background and the page fragment's texts.
     */
    static void assertDayShown(DaysActivity days, int index) {
        WeatherDetailsEntity day = days.forecasts.get(index);
        assertEquals(index, days.viewPager.getCurrentItem());
        assertEquals(index, days.currentIndex);
        // Reads the strip items at index-1 to index+1, so index must be at least 1 and those
        // neighbours must be bound; only the item at index may carry day_selected_bg.
        for (int i = index - 1; i <= index + 1; i++) {
            View item = days.dayList.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.day_container);
            // A null background counts as unmarked, so an item whose background was cleared
            // passes.
            assertEquals("day " + i + " marked", i == index, item.getBackground() != null
                    && background(item) == R.drawable.day_selected_bg);
        }
        assertEquals(backgroundOf(day.condition_code), background(days.rootLayout));
        SummaryFragment page = days.dayFragments.get(index);
        // Only the resumed fragment is checked, so the pager must have made this page its primary
        // item.
        assertTrue(page.isResumed());
        assertEquals(WeatherUtil.getStateWeather(day.condition_code).stateDay, page.stateText.getText().toString());
        // Both temperatures are rounded; for example, maxtemp_c "12.6" and mintemp_c "4.4" give
        // "13℃/4℃".
        assertEquals(Math.round(Float.parseFloat(day.maxtemp_c)) + "℃/" + Math.round(Float.parseFloat(day.mintemp_c)) + "℃",
                page.maxMinText.getText().toString());
        // the air card's value, from the air feed
        assertEquals(WeatherUtil.getAir(days, "London").airNumber, page.airText.getText().toString());
    }

    @Test
    public void daysCardOpensTheDayStripAndPages() {
        DaysActivity days = open(R.id.daysForecast, DaysActivity.class);
        // The title is compared in its shortened form, as the screen shows it.
        assertEquals("London, United ..", days.cityTitle.getText().toString());
        assertEquals(10, days.dayList.getAdapter().getItemCount());
        assertEquals(10, days.viewPager.getAdapter().getCount());

        // a tap on the third day
        days.dayList.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.day_container).performClick();
        // The click only starts the pager scroll, and frames() drives it to the end before the
        // check.
        frames(days.viewPager);
        assertDayShown(days, 2);

        // a swipe to the next page
        days.viewPager.beginFakeDrag();
        // A leftward drag of 70% of the width is past the halfway point, so endFakeDrag settles on
        // the next page, index 3.
        days.viewPager.fakeDragBy(-days.viewPager.getWidth() * 0.7f);
        days.viewPager.endFakeDrag();
        frames(days.viewPager);
        assertDayShown(days, 3);

        // the marked day's view, reused for another day, is no longer marked
        DayListAdapter.DayViewHolder marked = (DayListAdapter.DayViewHolder) days.dayList.findViewHolderForAdapterPosition(3);
        // Rebinding the holder of the current day (3) to day 5, which is not current, must clear
        // the mark the holder had.
        days.dayAdapter.onBindViewHolder(marked, 5);
        assertNull(marked.container.getBackground());

        // rotated, the restored pages read their own days again
        ActivityController<DaysActivity> rotated = Robolectric.buildActivity(DaysActivity.class, days.getIntent()).setup();
        rotated.recreate();
        idle(100);
        DaysActivity again = rotated.get();
        assertFalse(again.getSupportFragmentManager().getFragments().isEmpty());
        for (Fragment f : again.getSupportFragmentManager().getFragments()) {
            SummaryFragment page = (SummaryFragment) f;
            // The number after the fragment tag's last colon is taken as the page position, and
            // each restored page must hold that day's record.
            WeatherDetailsEntity day = again.forecasts.get(Integer.parseInt(f.getTag().substring(f.getTag().lastIndexOf(':') + 1)));
            assertEquals(day.date_time, page.details.date_time);
            assertEquals(WeatherUtil.getStateWeather(day.condition_code).stateDay, page.stateText.getText().toString());
        }

        // a city with no stored days still opens, with no day to show
        new DataBaseHelper(app, "weather_database", null, 1).getWritableDatabase()
                .delete("weatherDBTable3", "weatherItemTo1 = ?", new String[]{"London"});
        DaysActivity none = Robolectric.buildActivity(DaysActivity.class, days.getIntent()).setup().get();
        assertEquals(0, none.dayList.getAdapter().getItemCount());
    }

    @Test
    public void climateCardOpensTheWeatherDetails() {
        // The column changed here is the one the UV text reads, as the "9.0very high" assertion
        // below shows.
        new DataBaseHelper(app, "weather_database", null, 1).getWritableDatabase()
                .execSQL("UPDATE weatherDBTable2 SET weatherItemTo11 = '9.0' WHERE weatherItemTo0 = 'London'");
        ClimaticActivity climatic = open(R.id.climaticLayout, ClimaticActivity.class);
        WeatherBaseEntity now = WeatherUtil.getSavedCity(app, "London");
        assertEquals("London", climatic.cityNameText.getText().toString());
        // A trailing ".0" is stripped before the unit, so "13.0" must show as "13km/h" while
        // "13.5" stays "13.5km/h".
        assertEquals(now.wind_kph.replaceAll("\\.0$", "") + "km/h", climatic.windText.getText().toString());
        assertEquals(now.vis_km.replaceAll("\\.0$", "") + "km", climatic.visText.getText().toString());
        assertEquals(now.humidity + "%", climatic.humidityText.getText().toString());
        assertEquals("9.0very high", climatic.uvText.getText().toString());
        // feels-like and current temperature are rounded to whole degrees, e.g. "17.5" gives
        // "18℃".
        assertEquals(Math.round(Float.parseFloat(now.feelslike_c)) + "℃", climatic.feelsText.getText().toString());
        assertEquals(Math.round(Float.parseFloat(now.temp_c)) + "℃", climatic.tempText.getText().toString());
        assertEquals(WeatherUtil.getIconRes(now.condition_code), shadowOf(climatic.weatherIcon.getDrawable()).getCreatedFromResId());
        assertEquals(WeatherUtil.getStateWeather(now.condition_code).stateDay, climatic.conditionText.getText().toString());

        // ten chance-of-rain columns; the bars together are 325 px at 100 %
        assertEquals("10  days", climatic.columnModel.countText.getText().toString());
        assertEquals(10, climatic.columnModel.adapter.getItemCount());
        // Only the first three columns are checked, as these are expected to be bound at this
        // point.
        for (int i = 0; i < 3; i++) {
            WeatherDetailsEntity day = climatic.detailsList.get(i);
            ForecastAdapter.ForecastViewHolder column = (ForecastAdapter.ForecastViewHolder)
                    climatic.columnModel.recyclerView.findViewHolderForAdapterPosition(i);
            assertEquals(day.daily_chance_of_rain + "%", column.chanceText.getText().toString());
            assertBars(column, day);
        }

        // a column recycled from the wettest day shows only the driest day's bars
        int wet = 0, dry = 0;
        for (int i = 1; i < 10; i++) {
            int chance = Integer.parseInt(climatic.detailsList.get(i).daily_chance_of_rain);
            if (chance > Integer.parseInt(climatic.detailsList.get(wet).daily_chance_of_rain)) wet = i;
            if (chance < Integer.parseInt(climatic.detailsList.get(dry).daily_chance_of_rain)) dry = i;
        }
        ForecastAdapter.ForecastViewHolder column = (ForecastAdapter.ForecastViewHolder)
                climatic.columnModel.recyclerView.findViewHolderForAdapterPosition(0);
        // Binding the wettest day first sets the tallest bars, so the next check proves that
        // binding the driest day resets every bar and leaves no earlier height behind.
        climatic.columnModel.adapter.onBindViewHolder(column, wet);
        climatic.columnModel.adapter.onBindViewHolder(column, dry);
        assertBars(column, climatic.detailsList.get(dry));
    }

    static void assertBars(ForecastAdapter.ForecastViewHolder column, WeatherDetailsEntity day) {
        // The five bar heights are summed, since the test only checks that they split the total.
        int bars = column.bar1.getLayoutParams().height + column.bar2.getLayoutParams().height
                + column.bar3.getLayoutParams().height + column.bar4.getLayoutParams().height
                + column.bar5.getLayoutParams().height;
        // The total is 325 px scaled by the chance, within 2 px for rounding; for example, 40%
        // gives 130 px.
        assertEquals(325 * Integer.parseInt(day.daily_chance_of_rain) / 100f, bars, 2);
    }

    @Test
    public void airCardOpensTheAirDetails() {
        // Reading the stored air record after opening makes the checks compare the screen with the
        // same row it read.
        AirDetailActivity air = open(R.id.airBase, AirDetailActivity.class);
        AirEntity stored = WeatherUtil.getAir(app, "London");
        int aqi = Integer.parseInt(stored.airNumber);
        // Three seconds lets the ring's animation reach the AQI value before assertRing reads
        // currentValue.
        idle(3000);
        assertRing(air, aqi);
        assertEquals(stored.pM10Number, air.detailModel.pm10Text.getText().toString());
        assertEquals(stored.pM25Number, air.detailModel.pm25Text.getText().toString());
        assertEquals(stored.o3Number, air.detailModel.o3Text.getText().toString());
        assertEquals(stored.sO2Number, air.detailModel.so2Text.getText().toString());
        assertEquals(stored.nO2Number, air.detailModel.no2Text.getText().toString());
        assertEquals(stored.cONumber, air.detailModel.coText.getText().toString());
        // The PM2.5 bar is 1.2 px per unit, truncated; for example, "12.5" gives 15.
        assertEquals((int) (Float.parseFloat(stored.pM25Number) * 1.2), air.detailModel.pm25Bar.getLayoutParams().height);
        assertCurve(air, stored);

        // reload: the ring drops to 0 under the loading dialog, then everything is drawn again
        air.reload_click(null);
        assertTrue(air.loadingDialog.isShowing());
        idle(2900);
        assertEquals(0, air.arcProgress.currentValue);
        idle(3000);
        assertFalse(air.loadingDialog.isShowing());
        assertRing(air, aqi);
        assertCurve(air, stored);

        // a city with no stored weather record opens with the layout's blank city line
        Intent unknown = new Intent(app, AirDetailActivity.class).putExtra("city_name", "Atlantis");
        AirDetailActivity none = Robolectric.buildActivity(AirDetailActivity.class, unknown).setup().get();
        assertEquals("", none.cityText.getText().toString());
    }

    static void assertRing(AirDetailActivity air, int aqi) {
        assertEquals(aqi, air.arcProgress.currentValue);
        assertEquals(WeatherUtil.getAqiLevel(aqi), air.arcProgress.label);
        // The ring is drawn into a bitmap before the colour is read, so the stroke paint holds the
        // colour set for this value.
        air.arcProgress.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));
        assertEquals(Color.parseColor(WeatherUtil.getAqiColor(aqi)), air.arcProgress.strokePaint.getColor());
    }

    static void assertCurve(AirDetailActivity air, AirEntity stored) {
        int days = stored.pm25List.size();
        // The count text starts with the number of PM2.5 days followed by a space, so both "3
        // days" and "3 d" pass.
        assertTrue(air.curveView.countText.getText().toString().startsWith(days + " "));
        assertEquals(days, air.curveView.chartView.valueMap.size());
        assertEquals(days, air.curveView.chartView.xLabels.size());
        String first = stored.pm25List.get(0).dayTime;
        // The chart keys its values by characters 5 to 9 of each dayTime, and the first day's
        // value must equal its maxPm25.
        assertEquals(stored.pm25List.get(0).maxPm25, (int) air.curveView.chartView.valueMap.get(first.substring(5, 10)));
        // Drawing runs the chart's paint code over the values, so it must not throw.
        air.curveView.chartView.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void airDateFollowsTheChosenFormat() {
        WeatherBaseEntity now = WeatherUtil.getSavedCity(app, "London");
        // The first ten characters of last_updated are parsed as an ISO date; characters 2 and 3
        // are the two-digit year.
        LocalDate date = LocalDate.parse(now.last_updated.substring(0, 10));
        String yy = now.last_updated.substring(2, 4);
        // The month name is always English, while the weekday name follows the default locale.
        String month = date.getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH);
        String weekday = date.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.getDefault());
        // Each expected date text joins the three parts with a full-width comma, in an order set
        // by the format: year first, day first or month first.
        String[][] formats = {{"YYYY/MM/DD", yy + "，" + month + "，" + weekday},
                {"DD/MM/YYYY", weekday + "，" + month + "，" + yy},
                {"MM/DD/YYYY", month + "，" + weekday + "，" + yy}};
        for (String[] format : formats) {
            // Only the date format is passed here; the other four units are given as null.
            SettingsPrefs.saveUnits(app, null, null, null, null, format[0]);
            // Each round taps the air card again, so the date is formatted from the format just
            // saved.
            AirDetailActivity air = open(R.id.airBase, AirDetailActivity.class);
            assertEquals(format[1], air.dateText.getText().toString());
        }
    }

    // ---- settings, opened from the drawer of the same city page ----

    ActivityController<SettingActivity> openSettings() {
        // The drawer's settings entry is tapped on the same city page, so the page stays behind
        // the settings screen and can be checked after changes.
        main.findViewById(R.id.setting_menu).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, started).setup();
    }

    /** Taps the row, checks the dialog's title and items and picks one. */
    static void choose(SettingActivity settings, int row, int item, String title, String... items) {
        settings.findViewById(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertArrayEquals(items, shadowOf(dialog).getItems());
        shadowOf(dialog).clickOnItem(item);
        // The choice applies only on the positive button, and the idle lets the posted update
        // finish.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    static String text(android.view.View root, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void unitsChosenAreStoredShownAndApplied() throws Exception {
        ActivityController<SettingActivity> controller = openSettings();
        SettingActivity settings = controller.get();
        assertEquals("℃", settings.tempUnitText.getText().toString());

        choose(settings, R.id.tempLayout, 1, "Temperature unit", "℃", "℉");
        choose(settings, R.id.speedLayout, 1, "Wind speed unit", "km/h", "mile/h", "m/h");
        choose(settings, R.id.rr_precil, 1, "Precipitation unit", "mm", "min");
        choose(settings, R.id.distanceLayout, 2, "Distance unit", "km", "miles", "m");
        // The date items are the activity's own dateFormats array.
        choose(settings, R.id.dateLayout, 2, "Date format", settings.dateFormats);
        assertEquals("℉", settings.tempUnitText.getText().toString());
        // The speed label is checked as the screen shows it, which differs from the dialog item
        // text.
        assertEquals("miles/h", settings.speedUnitText.getText().toString());
        assertEquals("min", settings.precipUnitText.getText().toString());
        assertEquals("m", settings.distanceUnitText.getText().toString());
        assertEquals(settings.dateFormats[2], settings.dateFormatText.getText().toString());
        AppSettings stored = SettingsPrefs.getWeatherSettings(app);
        // The stored values are keys, not labels; for example, ℉ is stored as "tempf".
        assertEquals(Arrays.asList("tempf", "miles/h", "min", "m", "MM/DD/YYYY"), Arrays.asList(
                stored.tempUnit, stored.speedUnit, stored.precipUnit, stored.distanceUnit, stored.dateFormat));

        // the city page behind was rebuilt in the new units
        WeatherBaseEntity now = WeatherUtil.getSavedCity(app, "London");
        String head = text(main.findViewById(R.id.defaultLayout), R.id.base_temp_text);
        // The header shows Fahrenheit rounded; for example, temp_c "20.0" gives 20 * 9 / 5 + 32 =
        // 68, so "68℉".
        assertEquals(Math.round(Float.parseFloat(now.temp_c) * 9 / 5 + 32) + "℉", head);
        android.view.View card = main.findViewById(R.id.climaticLayout);
        // Each card view is checked by its id as it stands, for the unit suffix it ends with.
        assertTrue(text(card, R.id.date).endsWith("miles/h"));
        assertTrue(text(card, R.id.wind).endsWith("in"));
        assertTrue(text(card, R.id.feelslike).endsWith("m"));
        assertTrue(text(card, R.id.humidity).endsWith("℉"));

        // and so is a detail screen
        card.findViewById(R.id.details).performClick();
        ClimaticActivity climatic = Robolectric.buildActivity(ClimaticActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The detail screen must show the same converted temperature as the page header.
        assertEquals(head, climatic.tempText.getText().toString());
        assertTrue(climatic.windText.getText().toString().endsWith("miles/h"));

        // opened again, settings shows the stored choices, and a dialog starts on them
        controller.pause().stop().destroy();
        settings = openSettings().get();
        assertEquals("℉", settings.tempUnitText.getText().toString());
        assertEquals("miles/h", settings.speedUnitText.getText().toString());
        assertEquals("min", settings.precipUnitText.getText().toString());
        assertEquals("m", settings.distanceUnitText.getText().toString());
        assertEquals(settings.dateFormats[2], settings.dateFormatText.getText().toString());
        settings.findViewById(R.id.distanceLayout).performClick();
        // The dialog opens with the stored choice checked: index 2, the "m" item.
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());

        // about dialog; the privacy link opens the browser
        settings.findViewById(R.id.aboutInfo).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about == settings.aboutDialog && about.isShowing());
        settings.findViewById(R.id.rr_privacyLayout).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser intent must carry the activity's privacyUrl as its data.
        assertEquals(settings.privacyUrl, browser.getDataString());
    }

    @Test
    public void switchesKeepTheirStateAndLocationFollowsThePermission() {
        ActivityController<SettingActivity> controller = openSettings();
        SettingActivity settings = controller.get();
        Switch[] switches = {settings.notifySwitch, settings.alertSwitch, settings.soundSwitch, settings.vibrateSwitch};
        for (Switch s : switches) {
            // All four switches start checked on the first launch.
            assertTrue(s.isChecked()); // the first launch's defaults
        }
        settings.notifySwitch.setChecked(false);
        settings.soundSwitch.setChecked(false);
        // Destroying and reopening shows that each toggle was stored when it changed, not on exit.
        controller.pause().stop().destroy();

        controller = openSettings();
        settings = controller.get();
        assertFalse(settings.notifySwitch.isChecked());
        assertTrue(settings.alertSwitch.isChecked());
        assertFalse(settings.soundSwitch.isChecked());
        assertTrue(settings.vibrateSwitch.isChecked());
        settings.notifySwitch.setChecked(true);
        settings.alertSwitch.setChecked(false);
        settings.vibrateSwitch.setChecked(false);
        controller.pause().stop().destroy();
        settings = openSettings().get();
        assertTrue(settings.notifySwitch.isChecked());
        assertFalse(settings.alertSwitch.isChecked());
        assertFalse(settings.soundSwitch.isChecked());
        assertFalse(settings.vibrateSwitch.isChecked());

        // location: off without the permission; turned on, it asks for it; granted, it shows on
        assertFalse(settings.locationSwitch.isChecked());
        // Nothing is requested while the switch only shows the current state.
        assertNull(shadowOf(settings).getLastRequestedPermission());
        settings.locationSwitch.setChecked(true);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(settings).getLastRequestedPermission().requestedPermissions);
        // Granting the permission and building a new screen turns the switch on, and denying it
        // turns the switch off on the next pause and resume, so the switch is set from the
        // permission each time it resumes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller = openSettings();
        assertTrue(controller.get().locationSwitch.isChecked());
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller.pause().resume();
        assertFalse(controller.get().locationSwitch.isChecked());
    }
}
