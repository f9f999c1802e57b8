/*
 * Keeps DaysActivity's selected day in step with the day pager. Each selected page becomes
 * currentIndex, the day strip is rebuilt and scrolled to that day, and the background is redrawn.
 */
package app.main.listener;

import app.weather.tool.core.fragment.pager.DayPageChangeListener;
import cyvoza.tool.weather.module.activity.DaysActivity;

/**
 * DaysActivity's page listener: the swiped-to page becomes the selected day, which the day strip
 * marks and the background follows.
 */
public class DaysScrollListener implements DayPageChangeListener.PageScrollListener {

    public final DaysActivity activity;

    public DaysScrollListener(DaysActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.currentIndex = position;
        // initDayList rebuilds the strip with currentIndex as its selected day and scrolls it to
        // the start, so the strip is then scrolled back to that day.
        activity.initDayList();
        activity.dayList.scrollToPosition(position);
        // Runs last, so the background reads the currentIndex set above.
        activity.updateBackground();
    }
}
