package cyvoza.tool.weather;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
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
import java.util.Arrays;

import app.eventbus.EventBus;
import app.location.SettingsPrefs;
import app.weather.data.AppSettings;
import cyvoza.tool.weather.module.activity.ClimaticActivity;
import cyvoza.tool.weather.module.activity.DefaultActivity;
import cyvoza.tool.weather.module.activity.SettingActivity;
import cyvoza.tool.weather.module.entity.db_entity.WeatherBaseEntity;
import cyvoza.tool.weather.module.utils.AppCompatDelegateImpl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 8: settings opened from the drawer of a city page, with London stored from the feed stub.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    Application app;
    DefaultActivity main;

    @Before
    public void setUp() throws Exception {
        EventBus.instance = null;
        TestFeeds.start();
        app = RuntimeEnvironment.getApplication();
        AppCompatDelegateImpl.i_2.T0("London", app, "new");
        AppCompatDelegateImpl.i_2.S0("London", app, "new");
        SettingsPrefs.setCity(app, "London");
        main = Robolectric.buildActivity(DefaultActivity.class).setup().get();
        idle(100);
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    ActivityController<SettingActivity> openSettings() {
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
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    static String text(android.view.View root, int id) {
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
        choose(settings, R.id.dateLayout, 2, "Date format", settings.dateFormats);
        assertEquals("℉", settings.tempUnitText.getText().toString());
        assertEquals("mile/h", settings.speedUnitText.getText().toString());
        assertEquals("min", settings.precipUnitText.getText().toString());
        assertEquals("m", settings.distanceUnitText.getText().toString());
        assertEquals(settings.dateFormats[2], settings.dateFormatText.getText().toString());
        AppSettings stored = SettingsPrefs.getWeatherSettings(app);
        assertEquals(Arrays.asList("tempf", "miles/h", "min", "m", "MM/DD/YYYY"), Arrays.asList(
                stored.tempUnit, stored.speedUnit, stored.precipUnit, stored.distanceUnit, stored.dateFormat));

        // the city page behind was rebuilt in the new units
        WeatherBaseEntity now = AppCompatDelegateImpl.i_2.a1(app, "London");
        String head = text(main.findViewById(R.id.defaultLayout), R.id.base_temp_text);
        assertEquals(Math.round(Float.parseFloat(now.temp_c) * 9 / 5 + 32) + "℉", head);
        android.view.View card = main.findViewById(R.id.climaticLayout);
        assertTrue(text(card, R.id.date).endsWith("miles/h"));
        assertTrue(text(card, R.id.wind).endsWith("in"));
        assertTrue(text(card, R.id.feelslike).endsWith("m"));
        assertTrue(text(card, R.id.humidity).endsWith("℉"));

        // and so is a detail screen
        card.findViewById(R.id.details).performClick();
        ClimaticActivity climatic = Robolectric.buildActivity(ClimaticActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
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
        assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());

        // about dialog; the privacy link opens the browser
        settings.findViewById(R.id.aboutInfo).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about == settings.aboutDialog && about.isShowing());
        settings.findViewById(R.id.rr_privacyLayout).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(settings.privacyUrl, browser.getDataString());
    }

    @Test
    public void switchesKeepTheirStateAndLocationFollowsThePermission() {
        ActivityController<SettingActivity> controller = openSettings();
        SettingActivity settings = controller.get();
        Switch[] switches = {settings.notifySwitch, settings.alertSwitch, settings.soundSwitch, settings.vibrateSwitch};
        for (Switch s : switches) {
            assertTrue(s.isChecked()); // the first launch's defaults
        }
        settings.notifySwitch.setChecked(false);
        settings.soundSwitch.setChecked(false);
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
        assertNull(shadowOf(settings).getLastRequestedPermission());
        settings.locationSwitch.setChecked(true);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(settings).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller = openSettings();
        assertTrue(controller.get().locationSwitch.isChecked());
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller.pause().resume();
        assertFalse(controller.get().locationSwitch.isChecked());
    }
}
