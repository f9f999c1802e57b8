/*
 * Handles a tap on a search result by looking up the city in the list given at construction. It
 * then either starts adding that city behind a loading dialog or shows a toast saying it is
 * already saved.
 */
package app.main.listener;

import android.widget.Toast;

import java.util.List;

import app.list.adapter.CityListAdapter;
import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.activity.MainActivity;
import cyvoza.tool.weather.module.entity.db_entity.LocationEntity;

public class SearchResultClickListener implements CityListAdapter.ItemClickListener {

    public final MainActivity activity;
    /**
     * A raw List whose elements must be LocationEntity objects, because onItemClick casts them. It
     * must be the same list the adapter displays, so that positions match.
     */
    public final List cities;

    public SearchResultClickListener(MainActivity activity, List cities) {
        this.activity = activity;
        this.cities = cities;
    }

    @Override
    public void onItemClick(int position) {
        activity.cityName = ((LocationEntity) cities.get(position)).city_name;
        if (!activity.isCityExists(activity.cityName)) {
            activity.showLoadingDialog();
            activity.checkAndAddCity();
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.city_exists), Toast.LENGTH_SHORT).show();
        }
    }
}
