/*
 * Serves the fragments DaysActivity keeps in dayFragments, so page count and page content follow
 * that list. FragmentPagerAdapter keeps each created fragment in the FragmentManager and calls
 * getItem only for a position it has not built yet.
 */
package app.main.listener;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cyvoza.tool.weather.module.activity.DaysActivity;

/**
 * DaysActivity's pager adapter: one page per entry of the activity's dayFragments.
 */
public class DayPagerAdapter extends FragmentPagerAdapter {

    public final DaysActivity activity;

    public DayPagerAdapter(DaysActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The list must hold every fragment before the pager asks for pages. A size change needs
        // notifyDataSetChanged before it takes effect.
        return activity.dayFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return activity.dayFragments.get(position);
    }
}
