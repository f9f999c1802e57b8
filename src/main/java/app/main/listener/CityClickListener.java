/*
 * Handles a tap on a city row by indexing the activity's full locationList. An unsaved city opens
 * the loading dialog and runs checkAndAddCity; a city already saved only shows a toast.
 */
package app.main.listener;

import android.widget.Toast;

import app.list.adapter.CityListAdapter;
import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.activity.MainActivity;

public class CityClickListener implements CityListAdapter.ItemClickListener {

    public final MainActivity activity;

    public CityClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes the full locationList, so this listener fits only an adapter that
        // shows that whole list in the same order.
        activity.cityName = activity.locationList.get(position).city_name;
        if (!activity.isCityExists(activity.cityName)) {
            activity.showLoadingDialog();
            activity.checkAndAddCity();
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.city_exists), Toast.LENGTH_SHORT).show();
        }
    }
}
