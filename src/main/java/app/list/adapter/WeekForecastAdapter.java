/*
 * Turns a list of daily forecast entries into rows that show the weekday, the condition text, the
 * high and low temperatures and a condition icon. getView parses each entry's date_time as
 * yyyy-MM-dd to find the weekday, and it formats the temperatures, which arrive as strings, with
 * the AppSettings loaded once in the constructor. A tap on a row requires the listener field to be
 * non-null and then only logs the position.
 */
package app.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cyvoza.tool.weather.module.utils.WeatherUtil;

import adapter.base.InflaterListAdapter;
import app.location.SettingsPrefs;
import app.weather.data.AppSettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.entity.db_entity.WeatherDetailsEntity;

public class WeekForecastAdapter extends InflaterListAdapter<WeatherDetailsEntity> {

    public List<WeatherDetailsEntity> forecasts;
    public Context context;
    public AppSettings settings;
    /**
     * No setter is shown, so this field must be assigned directly before any row is tapped.
     */
    public WeekForecastAdapter.OnDayClickListener listener;

    public WeekForecastAdapter(Context context, List<WeatherDetailsEntity> forecasts) {
        super(context, forecasts);
        this.context = context;
        // Read once, so unit settings changed later are not applied to rows built by this adapter.
        this.settings = SettingsPrefs.getWeatherSettings(context);
        this.forecasts = forecasts;
    }

    /**
     * Inflates a new row on every call, so the recycled view passed in is discarded.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        WeekForecastAdapter.ViewHolder viewHolder = new WeekForecastAdapter.ViewHolder();
        // inflater comes from the InflaterListAdapter base class.
        view = inflater.inflate(R.layout.layout_forecastful, null);

        //Gets references of TextView and ImageView
        viewHolder.weekText = (TextView) view.findViewById(R.id.forecastful_week);
        viewHolder.maxTempText = (TextView) view.findViewById(R.id.forecastful_max_temp);
        viewHolder.conditionText = (TextView) view.findViewById(R.id.forecastful_condition);
        viewHolder.minTempText = (TextView) view.findViewById(R.id.forecastful_min_temp);
        viewHolder.iconView = (ImageView) view.findViewById(R.id.forecastful_icon);
        view.setTag(viewHolder);

        /*
        * Get week name
        * */

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // If date_time does not parse, the calendar keeps the current time, so the row shows
        // today's weekday.
        try {
            calendar.setTime(simpleDateFormat.parse(forecasts.get(position).date_time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String weekName = "";
        // Calendar numbers the days 1 for Sunday through 7 for Saturday. Only one of these checks
        // can match, so weekName holds a single name.
        if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
            weekName = weekName + context.getString(R.string.sunday);
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 2) {
            weekName = weekName + context.getString(R.string.monday);
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 3) {
            weekName = weekName + context.getString(R.string.tuesday);
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 4) {
            weekName = weekName + context.getString(R.string.wednesday);
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 5) {
            weekName = weekName + context.getString(R.string.thursday);
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 6) {
            weekName = weekName + context.getString(R.string.friday);
        }
        if (calendar.get(Calendar.DAY_OF_WEEK) == 7) {
            weekName = weekName + context.getString(R.string.saturday);
        }
        viewHolder.weekText.setText(weekName);


        viewHolder.conditionText.setText(WeatherUtil.getStateWeather(forecasts.get(position).condition_code).stateDay);
        // The high text ends in a slash, so the two views together read as high/low. parseFloat
        // throws on a non-numeric string.
        viewHolder.maxTempText.setText(WeatherUtil.formatTemperature(settings,Float.parseFloat(forecasts.get(position).maxtemp_c)) + "/");
        viewHolder.minTempText.setText(WeatherUtil.formatTemperature(settings,Float.parseFloat(forecasts.get(position).mintemp_c)));
        WeatherUtil.showIcon(forecasts.get(position).condition_code, viewHolder.iconView);

        //Runs when the forecast is clicked
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws a NullPointerException when listener was never set. Otherwise the tap
                // only logs the row position.
                Objects.requireNonNull(listener);
                WeatherUtil.log("robin 多天点击",position);
            }
        });
        return view;
    }

    public class ViewHolder {
        public TextView weekText;
        public TextView maxTempText;
        public TextView conditionText;
        public TextView minTempText;
        public ImageView iconView;
    }

    public interface OnDayClickListener {
    }
}
