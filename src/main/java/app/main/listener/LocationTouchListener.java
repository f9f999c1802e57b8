/*
 * Sits on LocationActivity's ScrollView and acts only in edit mode while dragList reports a drag.
 * In that case it copies each touch into the list's coordinates, feeds it to dragList and consumes
 * it.
 */
package app.main.listener;

import android.view.MotionEvent;
import android.view.View;

import cyvoza.tool.weather.module.activity.LocationActivity;

/**
 * Touch listener of LocationActivity's ScrollView. While a row is dragged in edit mode, the
 * ScrollView does not scroll and hands the touches on to the list.
 */
public class LocationTouchListener implements View.OnTouchListener {

    public final LocationActivity activity;

    public LocationTouchListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false lets the ScrollView handle the touch and scroll as usual.
        if (!activity.editMode || !activity.dragList.isDrag) {
            return false;
        }
        // Once the ScrollView has taken the gesture, the list gets no more events. They are
        // moved into the list's coordinates and passed to it, so the drag goes on.
        int[] scrollLocation = new int[2];
        int[] listLocation = new int[2];
        view.getLocationOnScreen(scrollLocation);
        activity.dragList.getLocationOnScreen(listLocation);
        // Works on a copy, so the ScrollView's own event keeps its coordinates; recycle hands the
        // copy back to the pool.
        MotionEvent listEvent = MotionEvent.obtain(event);
        // Event coordinates are relative to the ScrollView. With the ScrollView at screen y 100
        // and the list at screen y 300, the offset is −200, so a touch at y 250 reaches the list
        // at y 50.
        listEvent.offsetLocation(scrollLocation[0] - listLocation[0], scrollLocation[1] - listLocation[1]);
        activity.dragList.onTouchEvent(listEvent);
        listEvent.recycle();
        // Returning true consumes the touch, so the ScrollView does not scroll under the drag.
        return true;
    }
}
