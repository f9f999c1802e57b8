/*
 * Filters the activity's locationList each time the search text changes and shows the matches in
 * the activity's city list. The matches get a new CityListAdapter and a SearchResultClickListener
 * built on the same filtered list, so a tapped row's position indexes the matches and not the full
 * list.
 */
package app.main.listener;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.ArrayList;

import app.list.adapter.CityListAdapter;
import common.util.ValueChecks;
import cyvoza.tool.weather.module.activity.MainActivity;
import cyvoza.tool.weather.module.entity.db_entity.LocationEntity;

/*
监听搜索框输入框输入

* */
public class SearchTextWatcher implements TextWatcher {

    public final MainActivity activity;

    public SearchTextWatcher(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The text is read back from cityInput instead of the charSequence argument.
        String inputString = activity.cityInput.getText().toString();
        ArrayList<LocationEntity> resultList = new ArrayList<>();
        // Keep every location whose city or country name contains the input, ignoring case
        for (int index = 0; index < activity.locationList.size(); index++) {
            // The match is case-insensitive. Example: input "lon" matches a city named "London",
            // because "london".indexOf("lon") is 0. Empty input matches every location.
            if (activity.locationList.get(index).city_name.toLowerCase().indexOf(inputString.toLowerCase()) >= 0
                    || activity.locationList.get(index).country_name.toLowerCase().indexOf(inputString.toLowerCase()) >= 0) {
                resultList.add(activity.locationList.get(index));
            }
        }
        // When nothing matches, the adapter is not replaced, so the list keeps showing the
        // previous results.
        if (ValueChecks.INSTANCE.isNotEmpty(resultList)) {

            activity.cityAdapter = new CityListAdapter(activity, resultList);
            activity.cityListView.setAdapter(activity.cityAdapter);
            activity.cityAdapter.setOnMyItemClickListener(new SearchResultClickListener(activity, resultList));
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
