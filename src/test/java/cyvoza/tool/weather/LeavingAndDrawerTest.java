/*
 * Drives DefaultActivity under Robolectric to check how the app is left and what its drawer
 * entries open. A back press shows the options dialog, or a countdown dialog once the AD_VIEW_SHOW
 * preference star_app holds 3. exited() recognises leaving as a HOME intent together with a kill
 * of this process. Every test starts the feed stub in setUp and builds a fresh, fully resumed
 * screen through main(). Time moves only through idle(), so countdowns and ad timers advance
 * exactly as far as a test idles the main looper.
 */
package cyvoza.tool.weather;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

import app.location.SettingsPrefs;
import cyvoza.tool.weather.module.activity.DefaultActivity;
import cyvoza.tool.weather.module.activity.MyAdShowActivity;
import cyvoza.tool.weather.module.activity.SettingActivity;
import cyvoza.tool.weather.module.utils.WeatherUtil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Leaving the main screen (options or countdown dialog, exit) and its drawer. */
@RunWith(RobolectricTestRunner.class)
public class LeavingAndDrawerTest {

    Application app;

    @Before
    public void setUp() throws Exception {
        // Starts the feed stub and sets its URL properties before main() builds a screen, so any
        // fetch the screen makes reaches the stub.
        TestFeeds.start();
        app = RuntimeEnvironment.getApplication();
        // Forgets kills recorded earlier, so exited() only sees a kill made during this test.
        ShadowProcess.clearKilledProcesses();
    }

    static void idle(Duration d) {
        // Runs every main-looper task that falls due within d while advancing Robolectric's clock;
        // timed steps of the screen run only here.
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /**
     * Searches depth first: a TextView whose whole text equals text is returned before its
     * children or later siblings are searched. It gives null when nothing matches, so a following
     * performClick would throw NullPointerException.
     */
    static View byText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = byText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * getCreatedFromResId gives the drawable resource id the background was loaded from, so
     * selection is checked by comparing R.drawable ids.
     */
    static int background(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    boolean exited() {
        // getNextStartedActivity removes the oldest intent not yet taken, so a true result needs
        // the HOME intent to be next in line and this process to be recorded as killed.
        Intent home = shadowOf(app).getNextStartedActivity();
        return home != null && home.hasCategory(Intent.CATEGORY_HOME) && ShadowProcess.wasKilled(Process.myPid());
    }

    DefaultActivity main() {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out before a test taps them.
        return Robolectric.buildActivity(DefaultActivity.class).setup().get();
    }

    @Test
    public void backShowsTheOptionsDialogAndExitGoesHome() {
        DefaultActivity main = main();
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        TextView[] options = {main.optionOne, main.optionTwo, main.optionThree, main.optionFour, main.optionFive};
        // Each of the five options starts unselected, and one click selects it; the loop leaves
        // all five selected.
        for (TextView option : options) {
            assertEquals(R.drawable.btn_exit_unselected, background(option));
            option.performClick();
            assertEquals(R.drawable.btn_exit_selected, background(option));
        }
        // A second click deselects only that option; the flags of the other options stay set.
        main.optionTwo.performClick();
        assertFalse(main.option2Checked);
        assertEquals(R.drawable.btn_exit_unselected, background(main.optionTwo));
        assertTrue(main.option1Checked && main.option3Checked && main.option5Checked);
        // optionSix clears all five selections at once.
        main.optionSix.performClick();
        for (TextView option : options) {
            assertEquals(R.drawable.btn_exit_unselected, background(option));
        }
        main.optionFour.performClick();
        // Stay closes the dialog and keeps the screen, with option four selected at that moment.
        byText(root, "Stay").performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // opened again, nothing is selected; Exit goes home
        main.onBackPressed();
        assertFalse(main.option4Checked);
        assertEquals(R.drawable.btn_exit_unselected, background(main.optionFour));
        dialog = ShadowDialog.getLatestDialog();
        byText(dialog.getWindow().getDecorView(), "Exit").performClick();
        assertFalse(dialog.isShowing());
        assertTrue(exited());
    }

    @Test
    public void countdownDialogExitsAfterFiveSeconds() {
        // commit() writes synchronously, so the value is stored before main() creates the screen
        // that reads it.
        app.getSharedPreferences("AD_VIEW_SHOW", 0).edit().putInt("star_app", 3).commit();
        DefaultActivity main = main();
        main.onBackPressed();
        TextView seconds = ShadowDialog.getLatestDialog().findViewById(R.id.seconds);
        assertEquals("5", seconds.getText().toString());
        // 3.1 s after "5" the text reads "2": three one-second steps have run, with 100 ms spare
        // so the third falls inside the window.
        idle(Duration.ofMillis(3100));
        assertEquals("2", seconds.getText().toString());
        // back again: the first countdown is cancelled, a new one starts
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first countdown showed "2" and would have ended about 1.9 s after the second back
        // press. After 4.1 s nothing has exited and the new dialog shows "1".
        idle(Duration.ofMillis(4100));
        assertFalse(exited());
        assertEquals("1", ((TextView) dialog.findViewById(R.id.seconds)).getText().toString());
        // 4.1 + 1.1 = 5.2 s passes five seconds, so the dialog closes and the app exits.
        idle(Duration.ofMillis(1100));
        assertFalse(dialog.isShowing());
        assertTrue(exited());
    }

    @Test
    public void drawerEntries() {
        // 12000 is above the cap, so the dialog must show exactly 9999.
        app.getSharedPreferences("AD_VIEW_SHOW", 0).edit().putInt("rm_ad_id", 12000).commit();
        DefaultActivity main = main();
        assertFalse(main.drawerLayout.isDrawerOpen(main.navigationView));
        main.menuButton.performClick();
        // The drawer opens in steps. Each round idles one 16 ms frame and calls computeScroll by
        // hand to advance the slide. The loop stops after 100 frames, and the assertion below then
        // fails.
        for (int i = 0; i < 100 && !main.drawerLayout.isDrawerOpen(main.navigationView); i++) {
            idle(Duration.ofMillis(16));
            main.drawerLayout.computeScroll();
        }
        assertTrue(main.drawerLayout.isDrawerOpen(main.navigationView));

        // star count (capped at 9999); its close opens the ad page
        main.cityCountLayout.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("9999", ((TextView) dialog.findViewById(R.id.city_count)).getText().toString());
        // count_list keeps the dialog open; close_bottom then dismisses it and starts the ad page.
        dialog.findViewById(R.id.count_list).performClick();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.close_bottom).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(MyAdShowActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // share/feedback: the store page
        main.shareLayout.performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.feedback).performClick();
        assertFalse(dialog.isShowing());
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=cyvoza.tool.weather", store.getDataString());

        main.settingLayout.performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adPageCountsSevenSecondsPausingAndResuming() {
        ActivityController<MyAdShowActivity> controller = Robolectric.buildActivity(MyAdShowActivity.class).setup();
        MyAdShowActivity ad = controller.get();
        assertEquals(View.INVISIBLE, ad.countdownText.getVisibility());
        idle(Duration.ofSeconds(3));
        // The ad runs 3 s, is paused for 10 s, then runs 3.5 s more, giving 6.5 s of running time
        // and no finish. 1.6 s later, at 8.1 s, the ad has finished, so paused time is not
        // counted.
        controller.pause();
        idle(Duration.ofSeconds(10));
        assertFalse(ad.adFinished);
        controller.resume();
        idle(Duration.ofMillis(3500));
        assertFalse(ad.adFinished);
        idle(Duration.ofMillis(1600));
        assertTrue(ad.adFinished);
        assertEquals(1, ad.finishCount);
        // Pausing and resuming after the finish starts no new count: finishCount stays at 1
        // through 10 more seconds.
        controller.pause().resume();
        idle(Duration.ofSeconds(10));
        assertEquals(1, ad.finishCount);
    }

    @Test
    public void notificationSwitchStoresItsStateAndShowsTheCurrentCitysWeather() {
        // The stub must answer for London before the city is set; the notification later shows
        // that city's name.
        assertNotNull(WeatherUtil.fetchWeather("London", app, "new"));
        SettingsPrefs.setCity(app, "London");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        DefaultActivity main = main();
        assertFalse(main.notifySwitch.isChecked());
        assertNull(shadowOf(nm).getNotification(1));

        main.notifySwitch.performClick();
        assertTrue(SettingsPrefs.getWeatherSettings(app).notificationEnabled);
        Notification n = shadowOf(nm).getNotification(1);
        assertNotNull(n);
        // FLAG_NO_CLEAR keeps the notification through a clear-all.
        assertTrue((n.flags & Notification.FLAG_NO_CLEAR) != 0);
        // contentView is a RemoteViews; apply inflates it into a real view so the city text can be
        // read.
        View shown = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("London", ((TextView) shown.findViewById(R.id.city)).getText().toString());

        main.notifySwitch.performClick();
        assertFalse(SettingsPrefs.getWeatherSettings(app).notificationEnabled);
        assertNull(shadowOf(nm).getNotification(1));

        // stored on: the next main screen shows the switch on and posts the notification
        main.notifySwitch.performClick();
        // cancelAll removes the posted notification, so the one found after main() must come from
        // the new screen reading the stored setting.
        nm.cancelAll();
        main = main();
        assertTrue(main.notifySwitch.isChecked());
        assertNotNull(shadowOf(nm).getNotification(1));
    }
}
