/*
 * Carries LocationActivity for the adapter's long-press path. With no methods of its own, the
 * class shows that LongClickListener asks for none, so all the behaviour sits in the adapter and
 * the activity.
 */
package app.main.listener;

import app.list.adapter.LocationListAdapter;
import cyvoza.tool.weather.module.activity.LocationActivity;

/**
 * Long press on a saved city. The adapter enters edit mode through this listener's activity
 * (toggleEditMode).
 */
public class CityItemLongClickListener implements LocationListAdapter.LongClickListener {

    public final LocationActivity activity;

    public CityItemLongClickListener(LocationActivity activity) {
        this.activity = activity;
    }
}
