/*
 * Lets the user reorder list rows by pressing in the right quarter of a row and dragging it. On
 * press, onTouchEvent snapshots the row into a bitmap and shows it in a separate WindowManager
 * overlay, and the public fields carry the drag state from the down event through the move events
 * to the up event. Each move slides the overlay vertically between two borders, swaps adapter
 * entries when the finger crosses into another row, and scrolls the list near its edges. On
 * release the overlay is removed, and the final positions are appended to two lists that are
 * published through PositionCache.
 */
package cyvoza.tool.weather.module.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import app.location.PositionCache;
import app.animation.DragListAnimationListener;
import adapter.base.BaseListAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DragListView extends ListView {

    /**
     * True from an accepted press until release; move and up events go to ListView only while it
     * is false.
     */
    public boolean isDrag = false;
    /**
     * Largest scroll distance, in pixels, requested per move event when the dragged row sits at
     * the very top or bottom edge.
     */
    public int scrollHeight = 50;

    public int downX;
    public int downY;
    public int moveX;
    public int moveY;
    public int startPosition;
    /**
     * Row currently hidden under the overlay; it follows each swap, while startPosition keeps the
     * row first pressed.
     */
    public int dragPosition;
    public int endPosition;

    /**
     * Offset from view-local to screen coordinates (raw minus local), used to place local points
     * in the overlay window.
     */
    public int dragPointOffsetX;
    public int dragPointOffsetY;
    public int itemOffsetX;
    public int itemOffsetY;
    /**
     * Screen-space limits for the overlay's top edge, recomputed on each press.
     */
    public int upScrollBorder;
    public int downScrollBorder;
    public int dragHeight;

    public WindowManager windowManager;
    public WindowManager.LayoutParams mWindowParams;
    public Bitmap dragBitmap;
    public ImageView dragImageView;
    /**
     * Each finished drag adds one entry to these lists, and nothing here clears them, so they keep
     * every drag made on this view.
     */
    public List<Integer> id_list = new ArrayList<>();
    public List<Integer> id_end_list = new ArrayList<>();

    public DragListView(Context context) {
        super(context);
    }

    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Only BaseListAdapter is accepted, because getAdapter() casts to it and dragging swaps
        // entries in its list.
        if ( adapter instanceof BaseListAdapter) {
            super.setAdapter(adapter);
        } else {
            throw new RuntimeException("请使用自带的Adapter");
        }
    }

    @Override
    public BaseListAdapter getAdapter() {
        return (BaseListAdapter)super.getAdapter();
    }
    /**
     * 根据可见的item的position，获得所对应item的View
     */
    public final View getItemView(int position) {
        // Returns null for positions outside the adapter; an in-range position that is scrolled
        // off screen also gives null, because getChildAt indexes only the attached children.
        if ( position < 0 || position >= getAdapter().getCount() ) {
            return null;
        }
        return getChildAt(position - getFirstVisiblePosition());

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Masking drops the pointer-index bits, so multi-touch variants compare equal to the plain
        // action constants.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();

                startPosition = pointToPosition(downX, downY);
                // A press outside any row, or left of three quarters of the width, is left to
                // ListView, so normal scrolling and clicks still work there; on a 400 px wide list
                // only x >= 300 starts a drag.
                if ( startPosition == INVALID_POSITION || downX < getWidth() * 3 / 4 ) {
                    return super.onTouchEvent(ev);
                }
                isDrag = true;
                dragPosition = endPosition = startPosition;

                dragPointOffsetX = (int) (ev.getRawX() - downX);
                dragPointOffsetY = (int) (ev.getRawY() - downY);


                View dragItemView = getItemView(startPosition);
                if ( dragItemView == null ) {
                    break;
                }


                // The drawing cache must be on for getDrawingCache to return the row's pixels;
                // createBitmap copies them, so the cache can be turned off right after.
                dragItemView.setDrawingCacheEnabled(true); //开启绘制缓存以生成快照.
                dragBitmap = Bitmap.createBitmap(dragItemView.getDrawingCache()); //获取快照.
                dragItemView.setDrawingCacheEnabled(false); //关闭快照.
                // 实现alpha渐变动画
                Animation animation = new AlphaAnimation(5,1);
                animation.setDuration(100);
                animation.setAnimationListener(new DragListAnimationListener(this,dragItemView));
                dragItemView.startAnimation(animation);
                // 按下点在被拖动item内的偏移
                itemOffsetX = downX - dragItemView.getLeft();
                itemOffsetY = downY - dragItemView.getTop();
                dragHeight = dragItemView.getHeight();
                // The list's own top in screen coordinates, so the overlay cannot rise above the
                // list.
                upScrollBorder = dragPointOffsetY;


                // 当整个列表的高度没有超过listView的高度的时候,对临界值进行重新赋值
                boolean isNotFull;
                if (getChildCount() != 0) {
                    View firstChild = getChildAt(0);
                    // Takes the first row's height plus the divider as the height of every row; 5
                    // rows of 100 px with a 2 px divider give 510, which is less than an 800 px
                    // list, so the list counts as not full.
                    int itemHeight = firstChild.getBottom() - firstChild.getTop() + getDividerHeight();
                    isNotFull = getAdapter().getCount() * itemHeight < getHeight();
                } else {
                    isNotFull = true;
                }
                if (isNotFull) {
                    // In a short list the overlay may go no lower than the last row's top, in
                    // screen coordinates.
                    downScrollBorder = getChildAt(getAdapter().getCount() - 1).getTop() + dragPointOffsetY;
                } else {
                    // In a full list the overlay's top may go down to the list's bottom minus one
                    // row height, which keeps the whole snapshot inside the list.
                    downScrollBorder = getHeight() + dragPointOffsetY - dragHeight;
                }

                windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                mWindowParams = new WindowManager.LayoutParams();
                mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                mWindowParams.gravity = Gravity.TOP | Gravity.START;
                mWindowParams.format = PixelFormat.TRANSLUCENT;

                // FLAG_NOT_TOUCHABLE and FLAG_NOT_FOCUSABLE let touches pass through the overlay,
                // so this list keeps receiving the move and up events.
                mWindowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                mWindowParams.windowAnimations = 0;



                mWindowParams.alpha = 1f;
                // Screen x of the row's left edge: the local touch x, plus the view's screen
                // offset, minus the finger's offset inside the row.
                mWindowParams.x = downX + dragPointOffsetX - itemOffsetX;
                int downWindowY = downY + dragPointOffsetY - itemOffsetY;
                // Clamps the row's screen top to the range [upScrollBorder, downScrollBorder].
                mWindowParams.y =
                        downWindowY < upScrollBorder ?  upScrollBorder : downWindowY > downScrollBorder ?  downScrollBorder: downWindowY;
                ImageView imageView = new ImageView(getContext());
                imageView.setImageBitmap(dragBitmap);
                dragImageView = imageView;
                windowManager.addView(dragImageView, mWindowParams);
                break;
            case MotionEvent.ACTION_MOVE:

                moveX = (int) ev.getX();
                moveY = (int) ev.getY();
                if (!isDrag) {
                    return super.onTouchEvent(ev);
                }
                // 拖动item

                if (dragImageView != null) {
                    // Only y follows the finger; x stays where the press put it, so the snapshot
                    // moves straight up and down.
                    int mWindowY = moveY + dragPointOffsetY - itemOffsetY;
                    mWindowParams.y =
                            mWindowY < upScrollBorder ?  upScrollBorder : mWindowY > downScrollBorder ?  downScrollBorder: mWindowY;
                    windowManager.updateViewLayout(dragImageView, mWindowParams);

                }

                int position = pointToPosition(moveX, moveY);
                // A point over a divider or below the last row gives INVALID_POSITION, and the
                // previous target is kept.
                if ( position!=INVALID_POSITION ) {
                    endPosition = position;
                }

                if (dragPosition != endPosition) {
                    // 对被拖动的item的初始位置和终止位置进行判断
                    boolean bool_exchange = false;

                    int count = getAdapter().getCount();
                    if ((dragPosition >= 0 && dragPosition < count) && (endPosition >= 0 && endPosition < count)) {
                        BaseListAdapter adapter = getAdapter();
                        // Swaps the two entries directly, so when one move event jumps across
                        // several rows, the rows in between keep their places.
                        Collections.swap(adapter.items,dragPosition,endPosition);
                        adapter.notifyDataSetChanged();
                        bool_exchange = true;
                    }

                    if (bool_exchange) {
                        // Shows the row left behind and hides the one now under the finger, so the
                        // empty gap travels with the overlay.
                        View startView = getItemView(dragPosition);

                        if ( startView != null )
                            startView.setVisibility(View.VISIBLE);

                        View endView = getItemView(endPosition);
                        if (endView != null) {
                            endView.setVisibility(View.INVISIBLE);
                        }
                        dragPosition = endPosition;

                    }

                }
                // 对移动时的smoothScrollBy的传入值,即向上还是向下滑动

                int tempY = moveY - itemOffsetY;

                // In the top band, one row high, the list scrolls up by the fraction (dragHeight -
                // tempY) / dragHeight; with dragHeight 100 and tempY 25 the fraction is 0.75, and
                // the request is (int)(-37.5) = -37 px.
                if ( tempY < dragHeight) {
                    // 过滤 < 0 顶头时
                    tempY = Math.max(0, tempY);
                    smoothScrollBy((int) (0 + getFraction(dragHeight, 0, tempY) * (-scrollHeight - 0)),
                            20000);
                } else if (tempY > getHeight() - dragHeight*2) {
                    // 距离底部的距离
                    tempY = Math.max(0, getHeight() - tempY - dragHeight);
                    // Here tempY is the gap between the row's bottom and the list's bottom, which
                    // is always below dragHeight in this band, so the scroll runs from 0 to
                    // scrollHeight px downward; a 1000 px list with dragHeight 100 and tempY 850
                    // gives a gap of 50 and a 25 px scroll.
                    smoothScrollBy((int) (0 + getFraction(dragHeight, 0, tempY) * (scrollHeight - 0)),
                            20000);
                }

                break;
            case MotionEvent.ACTION_UP:

                if (!isDrag) {
                    return super.onTouchEvent(ev);
                }

                // Makes the hidden row visible again, since the snapshot is about to go away.
                View endItemView = getItemView(endPosition);
                if ( endItemView != null )
                    endItemView.setVisibility(View.VISIBLE);

                // 拖动结束后移除拖动的快照
                if (dragImageView != null) {
                    windowManager.removeView(dragImageView);
                    dragImageView.setImageDrawable(null);
                    // The bitmap is recycled only after the ImageView has released it, so nothing
                    // is left drawing a recycled bitmap.
                    dragBitmap.recycle();
                    dragBitmap = null;
                    dragImageView = null;
                }

                isDrag = false;
                id_list.add(dragPosition);
                id_end_list.add(endPosition);
                // The cache holds only weak references; the lists themselves stay reachable
                // through this view's fields.
                PositionCache.getInstance().cache.put("fromPosition_list", new WeakReference<>(id_list));
                PositionCache.getInstance().cache.put("endPosition_list", new WeakReference<>(id_end_list));
                break;

        }

        // Every event that reaches this point is consumed, including the press that starts a drag,
        // so ListView never sees that down event.
        return true;
    }

    // t 在 allInt 到 s 区间内所占的比例，超出区间返回-1
    public static float getFraction(float allInt, float s, float t) {
        // 当值域一样时，无意义，返回-1
        if ( allInt == s ) {
            return -1;
        } else if (t < allInt){
            // t below allInt is rejected only when it is also below s, and t above allInt only
            // when it is also above s, so any t between the two ends passes; t equal to allInt
            // gives 0, and t equal to s gives 1.
            if ( t < s )
                return -1;
        } else if (t > allInt){
            if ( t > s )
                return -1;
        }
        float fraction = ((t - allInt)) / ((s - allInt));
        return fraction;
    }
}
