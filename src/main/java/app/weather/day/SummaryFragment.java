/*
 * Shows one forecast day's summary for a city: the day's details, the city record and an air
 * record. A constructor supplies them; on recreation, onViewCreated reads the city, the air
 * records and the matching day from storage by the city name and date kept by onSaveInstanceState.
 * It then fills the scroll layout stats, max/min temperature, sunrise and sunset, icon, state
 * text, hourly list and air number. The hourly list scrolls to the current hour only when the
 * page's date is today.
 */
package app.weather.day;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import cyvoza.tool.weather.module.utils.WeatherUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.location.SettingsPrefs;
import app.weather.data.AppSettings;
import app.weather.list.day.HourlyAdapter;
import common.util.ValueChecks;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.entity.db_entity.AirEntity;
import cyvoza.tool.weather.module.entity.db_entity.HourWeather;
import cyvoza.tool.weather.module.entity.db_entity.WeatherBaseEntity;
import cyvoza.tool.weather.module.entity.db_entity.WeatherDetailsEntity;
import cyvoza.tool.weather.module.entity.db_entity.WthBAirEntity;
import cyvoza.tool.weather.module.widget.ClimaticHscrollLayout;

public class SummaryFragment extends Fragment {
    public RecyclerView hourRecycler;
    public HourlyAdapter hourAdapter;

    public TextView airText;
    public TextView sunriseText;
    public TextView sunsetText;
    public TextView maxMinText;
    public ImageView iconView;
    public TextView stateText;
    public ClimaticHscrollLayout hscrollLayout;


    public AppSettings settings;
    public AirEntity airEntity;
    public WthBAirEntity wthAirEntity;

    public WeatherBaseEntity baseEntity;
    /**
     * The one day shown; if it is null, every view fill in onViewCreated is skipped.
     */
    public WeatherDetailsEntity details;

    /**
     * The system recreates the page with this constructor; onViewCreated then reads the day again
     * from storage, by the city and date kept in the saved state.
     */
    public SummaryFragment() {
    }

    /**
     * settings stays as given unless the page is recreated, because onViewCreated rereads it from
     * preferences only on restore.
     */
    public SummaryFragment(AppSettings settings, WeatherDetailsEntity details, AirEntity airEntity, WeatherBaseEntity baseEntity, int i) {
        this.settings = settings;
        this.details = details;
        this.airEntity = airEntity;
        this.baseEntity  = baseEntity;
    }

    /**
     * Same as the other constructor but with the alternative air record; airEntity stays null, so
     * the air text falls back to wthAirEntity.
     */
    public SummaryFragment(AppSettings settings, WeatherDetailsEntity details, WthBAirEntity wthAirEntity, WeatherBaseEntity baseEntity, int i) {
        this.settings = settings;
        this.details = details;
        this.wthAirEntity = wthAirEntity;
        this.baseEntity  = baseEntity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pager_summary, container, false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without a day nothing is saved, so a recreated page shows empty views; when a day
        // exists, baseEntity must not be null.
        if (ValueChecks.INSTANCE.isNotNull(details)) {
            outState.putString("city_name", baseEntity.city_name);
            outState.putString("date_time", details.date_time);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores only when a city was saved; a fresh page keeps its constructor data.
        if (savedInstanceState != null && savedInstanceState.getString("city_name") != null) {
            String city = savedInstanceState.getString("city_name");
            settings = SettingsPrefs.getWeatherSettings(getActivity());
            baseEntity = WeatherUtil.getSavedCity(getContext(), city);
            airEntity = WeatherUtil.getAir(getContext(), city);
            wthAirEntity = WeatherUtil.getWthAir(getContext(), city);
            // Picks the forecast day whose date_time equals the saved string; if none matches,
            // details stays null and no view is filled.
            for (WeatherDetailsEntity day : WeatherUtil.getForecastDays(getContext(), city)) {
                if (day.date_time.equals(savedInstanceState.getString("date_time"))) details = day;
            }
        }
        ScrollView scrollView = getView().findViewById(R.id.summaryScroll);
        iconView = getView().findViewById(R.id.weather_icon);
        maxMinText = getView().findViewById(R.id.max_min_text);
        hscrollLayout = getView().findViewById(R.id.hscrollView);
        hourRecycler = getView().findViewById(R.id.recycleview);

        airText = getView().findViewById(R.id.air_text);
        sunriseText = getView().findViewById(R.id.sunrise_text);
        sunsetText = getView().findViewById(R.id.sunset_text);
        stateText = getView().findViewById(R.id.state_text);
        if (ValueChecks.INSTANCE.isNotNull(details)) {

            ClimaticHscrollLayout scrollLayout = hscrollLayout;
            // The scroll layout's fields are set directly and its text views filled here, using
            // the layout's own settings rather than this fragment's.
            scrollLayout.detailsEntity = details;
            scrollLayout.baseEntity = baseEntity;
            if (ValueChecks.INSTANCE.isNotNull(details)) {
                // Float.parseFloat turns numeric strings such as "12.5" into 12.5f and throws
                // NumberFormatException on other text.
                scrollLayout.windText.setText(WeatherUtil.formatSpeed(scrollLayout.settings, Float.parseFloat(scrollLayout.detailsEntity.maxwind_kph)));
                scrollLayout.precipText.setText(WeatherUtil.formatPrecip(scrollLayout.settings, Float.parseFloat(scrollLayout.detailsEntity.totalprecip_mm)));
                scrollLayout.humidityText.setText(scrollLayout.detailsEntity.avghumidity);
                scrollLayout.visibilityText.setText(WeatherUtil.formatDistance(scrollLayout.settings, Float.parseFloat(scrollLayout.detailsEntity.avgvis_km)));
                // Feels-like comes from the city record, not from the day shown.
                scrollLayout.feelsLikeText.setText(WeatherUtil.formatTemperature(scrollLayout.settings, Float.parseFloat(scrollLayout.baseEntity.feelslike_c)));
                scrollLayout.uvText.setText(scrollLayout.detailsEntity.uv);
            }

            // Max and min are joined by a slash, each formatted with this fragment's settings.
            maxMinText.setText(WeatherUtil.formatTemperature(settings, Float.parseFloat(details.maxtemp_c)) + "/" + WeatherUtil.formatTemperature(settings, Float.parseFloat(details.mintemp_c)));
            // Keeps the first five characters, e.g. "07:45 PM" becomes "07:45".
            sunriseText.setText(details.sunrise.substring(0,5));
            sunsetText.setText(details.sunset.substring(0,5));
            WeatherUtil.showIcon(details.condition_code, iconView);
            stateText.setText(WeatherUtil.getStateWeather(details.condition_code).stateDay);

            List<HourWeather> hours = details.hour_weather_list;
            if (hours.size() > 0) {
                int localH = Integer.parseInt(new SimpleDateFormat("HH", Locale.getDefault()).format(new Date()));
                String mDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                // Only today's page highlights and scrolls to the current hour; at 09:40 localH is
                // 9. Other days pass false and stay at the start.
                boolean shouldScroll = details.date_time.equals(mDate);
                Context context = getContext();
                WeatherUtil.prepareHours(settings, hours);
                hourAdapter = new HourlyAdapter(context, hours, localH, shouldScroll);
                FragmentActivity activity = getActivity();
                LinearLayoutManager layout = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                hourRecycler.setLayoutManager(layout);
                hourRecycler.setAdapter(hourAdapter);
                if (shouldScroll) {
                    hourRecycler.scrollToPosition(localH);
                }
            }


            // The air record wins when both are present; if neither exists, airText keeps its
            // layout text.
            if (ValueChecks.INSTANCE.isNotNull(airEntity)) {
                airText.setText(airEntity.airNumber);
            } else {
                if (ValueChecks.INSTANCE.isNotNull(wthAirEntity)) {
                    // Appending "" turns apiNumber into a String for setText.
                    airText.setText(wthAirEntity.apiNumber + "");
                }
            }

        }
    }

}
