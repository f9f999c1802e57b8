/*
 * Animation listener for dragged list items: when an animation ends, it hides the given view, but
 * only while the list is still dragging and its end position equals its start position.
 */
package app.animation;

import android.view.View;
import android.view.animation.Animation;

import cyvoza.tool.weather.module.widget.DragListView;

/**
 * 列表项拖拽动画监听器
 */
public class DragListAnimationListener implements Animation.AnimationListener {

    public final DragListView list;
    public final View hiddenView;

    public DragListAnimationListener(DragListView list, View hiddenView) {
        this.list = list;
        this.hiddenView = hiddenView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // Equal positions mean the item is back where the drag began. INVISIBLE keeps the view's
        // layout space, unlike GONE.
        if (list.isDrag && list.endPosition == list.startPosition) {

            hiddenView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
