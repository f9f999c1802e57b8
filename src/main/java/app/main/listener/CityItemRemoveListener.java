/*
 * Carries LocationActivity for the delete path. The adapter and both dialog buttons reach the
 * activity through this object's field, and it declares no methods, so DeleteListener asks for
 * none.
 */
package app.main.listener;

import app.list.adapter.LocationListAdapter;
import cyvoza.tool.weather.module.activity.LocationActivity;

/**
 * The delete button of an edit row. The adapter builds the confirmation dialog on this listener's
 * activity, with DeleteConfirmListener and DeleteCancelListener as its buttons.
 */
public class CityItemRemoveListener implements LocationListAdapter.DeleteListener {

    public final LocationActivity activity;

    public CityItemRemoveListener(LocationActivity activity) {
        this.activity = activity;
    }
}
