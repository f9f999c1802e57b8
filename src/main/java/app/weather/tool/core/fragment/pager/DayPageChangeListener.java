/*
 * Narrows ViewPager's three callbacks to one. Only onPageSelected is passed on, to the single
 * PageScrollListener set last, and scroll progress and state are ignored. ViewPager reports a
 * selection only when the current page changes, so the first page shown gives no call.
 */
package app.weather.tool.core.fragment.pager;

import androidx.viewpager.widget.ViewPager;

/**
 * 页面切换监听: a pager's page listener that hands each selected page to its PageScrollListener
 * (DefaultActivity's city pages, DaysActivity's day pages).
 */
public class DayPageChangeListener implements ViewPager.OnPageChangeListener {

    public PageScrollListener scrollListener;

    /**
     * Replaces any earlier listener; passing null turns forwarding off.
     */
    public void setOnScrollListener(PageScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (scrollListener != null) {
            scrollListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public interface PageScrollListener {
        void onPageSelected(int position);
    }
}
