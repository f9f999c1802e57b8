/*
 * Turns an Intent posted as event 1001 into work on DefaultActivity. Depending on the code in the
 * extra, it jumps to a city page, takes a new placement string, or rebuilds the city pages from
 * the saved cities and reposts the notification.
 */
package app.main.listener;

import android.content.Intent;

import app.eventbus.EventSubscriber;
import cyvoza.tool.weather.module.activity.DefaultActivity;
import cyvoza.tool.weather.module.utils.WeatherUtil;

/**
 * DefaultActivity's subscriber to event 1001, delivered on the main thread. The event is an
 * Intent whose "updateOrSetPager" extra says what to do.
 */
public class ActivityEventListener implements EventSubscriber {

    public final DefaultActivity activity;

    public ActivityEventListener(DefaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(Integer id, Object event, Object extra) {
        // The event must be an Intent; any other object fails this cast.
        Intent intent = (Intent) event;
        // When the extra is missing, code is null and matches neither equals test. It then falls
        // to the rebuild branch, as any unlisted code does.
        String code = intent.getStringExtra("updateOrSetPager");
        if ("12139".equals(code)) {
            // 显示选中的城市页; the page listener updates the title and the strip.
            activity.viewPager.setCurrentItem(intent.getIntExtra("setPagerIndex", 0));
        } else if ("12388".equals(code)) {
            // The string is stored before checkAdPlacement runs, so that method reads the new
            // value.
            activity.adPlacement = intent.getStringExtra("admob_k");
            activity.checkAdPlacement();
        } else {
            // 12138 add, 12133 reorder/delete, 12859 settings, 12134 refresh: rebuild the pages
            // from storage. A deleted city may leave currentPosition past the end.
            if (activity.currentPosition >= WeatherUtil.getSavedCities(activity).size()) {
                activity.currentPosition = 0;
            }
            activity.setupCityPager();
            // The new adapter starts at page 0; go back to the page the title shows.
            activity.viewPager.setCurrentItem(activity.currentPosition, false);
            // SwitchCheckListener keeps this flag in step with the drawer switch, so a rebuild
            // does not post a notification the user turned off.
            if (activity.settings.notificationEnabled) {
                activity.showWeatherNotification();
            }
        }
    }
}
