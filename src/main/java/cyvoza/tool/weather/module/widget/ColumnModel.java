/*
 * Acts as a container whose two-argument constructor inflates weather_day_time_modle_layout into
 * itself. Its public fields for the recycler view, forecast list, adapter, context, count text and
 * display metrics are never assigned in this class, so they stay null until other code sets them.
 */
package cyvoza.tool.weather.module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.weather.list.day.ForecastAdapter;

import java.util.List;

import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.entity.db_entity.WeatherDetailsEntity;

public class ColumnModel extends LinearLayout {


    public HorizontalRecyclerView recyclerView;

    public List<WeatherDetailsEntity> detailsList;

    public ForecastAdapter adapter;

    public Context context;

    public TextView countText;


    public DisplayMetrics displayMetrics;

    public ColumnModel(Context context) {
        super(context);
    }

    public ColumnModel(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.weather_day_time_modle_layout, this);
    }

    public ColumnModel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
