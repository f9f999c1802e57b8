/*
 * Takes clicks on the count area of the star-count dialog and does nothing with them. Having a
 * click listener makes the area consume the tap, so the tap changes no state and reaches nothing
 * behind it.
 */
package app.main.listener;

import android.view.View;

import cyvoza.tool.weather.module.activity.DefaultActivity;

/**
 * Click on the count area of the star-count dialog. It only takes the click: the dialog is left
 * through close_bottom, which DefaultActivity handles.
 */
public class DialogLayoutClickListener implements View.OnClickListener {

    public final DefaultActivity activity;

    public DialogLayoutClickListener(DefaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
    }
}
