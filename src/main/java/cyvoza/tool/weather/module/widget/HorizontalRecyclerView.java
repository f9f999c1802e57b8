/*
 * Stops an enclosing NoScrollViewPager from paging, and disables an enclosing SwipeRefreshLayout,
 * while the finger moves mostly sideways inside this RecyclerView; both are restored when the
 * gesture ends. dispatchTouchEvent records the press point, compares horizontal with vertical
 * travel on each move, and then passes the event on unchanged. setScroll finds the pager and the
 * refresh layout at fixed ancestor depths.
 */
package cyvoza.tool.weather.module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class HorizontalRecyclerView extends RecyclerView {


    public float downX;
    public float downY;
    public ViewParent viewParent;

    public HorizontalRecyclerView(Context context) {
        super(context);

    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The action is not masked, so multi-touch and cancel events fall to the default branch
        // and unlock the pager.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = ev.getY();
                float moveX = ev.getX();
                // Travel is measured from the press point, and equal travel counts as horizontal;
                // 30 px across against 10 px down locks the pager.
                if (Math.abs(moveX - downX) >= Math.abs(moveY - downY)) {
                    setScroll(true);
                } else {
                    setScroll(false);
                }
                break;
            case MotionEvent.ACTION_UP:
                downX =0;
                downY = 0;
                setScroll(false);
                break;
            default:
                setScroll(false);
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setScroll(boolean b) {
        if (viewParent == null)
            viewParent = getParent().getParent().getParent().getParent().getParent().getParent().getParent();

        // Two layouts are handled: the pager seven levels up with the refresh layout five levels
        // up, or the pager nine levels up with the refresh layout seven levels up. The casts throw
        // ClassCastException if a SwipeRefreshLayout is not at that depth.
        if (viewParent instanceof NoScrollViewPager) {
            ((NoScrollViewPager) viewParent).setNoScroll(b);
            ((SwipeRefreshLayout) getParent().getParent().getParent().getParent().getParent()).setEnabled(!b);
        }
        if (viewParent.getParent().getParent() instanceof NoScrollViewPager) {
            ((NoScrollViewPager) viewParent.getParent().getParent()).setNoScroll(b);
            ((SwipeRefreshLayout) viewParent).setEnabled(!b);
        }

    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // For direction below 1, also reports true when the first child's left is past the left
        // edge.
        if (direction < 1) {
            boolean original = super.canScrollHorizontally(direction);
            return !original && getChildAt(0) != null && getChildAt(0).getLeft() < 0 || original;
        }
        return super.canScrollHorizontally(direction);
    }
}
