package cyvoza.tool.weather.module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose paging can be switched off. HorizontalRecyclerView sets it during horizontal
 * gestures.
 */
public class NoScrollViewPager
        extends ViewPager {
    public boolean noScroll = false;

    public NoScrollViewPager(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
        if (this.noScroll) {
            // Not intercepting leaves the gesture to the child.
            return false;
        }
        return super.onInterceptTouchEvent(paramMotionEvent);
    }

    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        if (this.noScroll) {
            return false;
        }
        return super.onTouchEvent(paramMotionEvent);
    }

    public void setNoScroll(boolean paramBoolean) {
        this.noScroll = paramBoolean;
    }
}
