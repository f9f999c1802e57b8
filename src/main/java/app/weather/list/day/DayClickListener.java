/*
 * Handles a tap on one day of DayListAdapter through the DaysActivity reached via the adapter's
 * callback: it records the tapped position, rebuilds the day list, animates the view pager to that
 * day and refreshes the background.
 */
package app.weather.list.day;

import android.view.View;

import app.main.listener.DayItemClickListener;
import cyvoza.tool.weather.module.activity.DaysActivity;

public class DayClickListener implements View.OnClickListener {

    public final DayListAdapter adapter;
    public final int position;


    public DayClickListener(DayListAdapter adapter, int position) {
        this.adapter =adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // callback must be a DayItemClickListener, or this cast throws.
        DayItemClickListener listener = (DayItemClickListener) adapter.callback;
        DaysActivity activity = listener.activity;
        // currentIndex is set first, because the pager call below reads it back from the activity.
        activity.currentIndex = position;
        activity.initDayList();
        activity.viewPager.setCurrentItem(activity.currentIndex, true);
        listener.activity.updateBackground();
    }
}
