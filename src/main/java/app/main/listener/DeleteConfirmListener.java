/*
 * Starts deleting one saved city. The dialog's confirm click copies the row's city name into
 * LocationActivity.cityName and runs the activity's removeCityCallback through a new EventPoster.
 */
package app.main.listener;

import android.content.DialogInterface;

import app.eventbus.EventPoster;
import app.eventbus.PostCallback;
import cyvoza.tool.weather.module.activity.LocationActivity;
import cyvoza.tool.weather.module.entity.db_entity.WeatherBaseEntity;

/**
 * Confirm button of the delete dialog. removeCityCallback removes the city's rows on a worker thread,
 * then reloads the list on the main thread.
 */
public class DeleteConfirmListener implements DialogInterface.OnClickListener {

    public final CityItemRemoveListener removeListener;
    public final WeatherBaseEntity entity;

    public DeleteConfirmListener(CityItemRemoveListener removeListener, WeatherBaseEntity entity) {
        this.removeListener = removeListener;
        this.entity = entity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LocationActivity activity = removeListener.activity;
        // removeCityCallback reads the city to remove from cityName.
        activity.cityName = entity.city_name;
        EventPoster poster = new EventPoster();
        PostCallback callback = activity.removeCityCallback;
        // The same callback fills both slots of setCallbacks, so one object does both the
        // background removal and the main-thread reload.
        poster.setCallbacks(callback, callback);
        // Starts the post. cityName was set above first, because the callback reads that field and
        // not this listener's entity.
        poster.runInBackground();
    }
}
