/*
 * Fills the head of a city page from stored entities: bindBase writes current temperature,
 * condition text and icon and the day's max/min, and bindAir or bindWthAir call it first and then
 * set the air line from one of two air records. Temperatures go through
 * WeatherUtil.formatTemperature with the settings read once when the layout is built. Views and
 * settings are assigned only in the two-argument constructor, so the bind methods need an instance
 * inflated from XML.
 */
package cyvoza.tool.weather.module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.util.ValueChecks;

import app.location.SettingsPrefs;
import app.weather.data.AppSettings;

import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.entity.db_entity.AirEntity;
import cyvoza.tool.weather.module.entity.db_entity.WeatherBaseEntity;
import cyvoza.tool.weather.module.entity.db_entity.WeatherDetailsEntity;
import cyvoza.tool.weather.module.entity.db_entity.WthBAirEntity;
import cyvoza.tool.weather.module.utils.WeatherUtil;

/**
 * Head of a city page: current temperature, condition text and icon, the day's max/min and the
 * air value, in the units of the stored settings.
 */
public class DefaultBaseLayout extends LinearLayout {
    /**
     * Read once at construction, so every bind call formats with those units.
     */
    public AppSettings settings;
    public TextView tempText;//当前温度
    public TextView stateText;//天气状况
    public ImageView weatherIcon;
    public TextView maxMinText;//最高/最低温度
    public TextView airText;//空气质量

    public DefaultBaseLayout(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and reads the settings, as in AirBaseLayout.
     */
    public DefaultBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        settings = SettingsPrefs.getWeatherSettings(context);
        LayoutInflater.from(context).inflate(R.layout.weather_base_layout, this);
        tempText = (TextView) findViewById(R.id.base_temp_text);
        stateText = (TextView) findViewById(R.id.base_state_text);
        weatherIcon = (ImageView) findViewById(R.id.base_weather_icon);
        maxMinText = (TextView) findViewById(R.id.base_max_min_text);
        airText = (TextView) findViewById(R.id.base_air_text);
    }

    public DefaultBaseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Temperature and condition come from the city's current weather, max/min from the day.
     */
    public void bindBase(WeatherBaseEntity base, WeatherDetailsEntity day) {
        if (ValueChecks.INSTANCE.isNotNull(base)) {
            // temp_c must hold a number; Float.parseFloat is not guarded here as the air value is
            // in bindAir.
            tempText.setText(WeatherUtil.formatTemperature(settings, Float.parseFloat(base.temp_c)));
            // The day text of the condition is used for every bind.
            stateText.setText(WeatherUtil.getStateWeather(base.condition_code).stateDay);
            WeatherUtil.showIcon(base.condition_code, weatherIcon);
        }
        if (ValueChecks.INSTANCE.isNotNull(day)) {
            // Max comes first, then min, joined by "/", each in the stored units.
            maxMinText.setText(WeatherUtil.formatTemperature(settings, Float.parseFloat(day.maxtemp_c)) + "/" + WeatherUtil.formatTemperature(settings, Float.parseFloat(day.mintemp_c)));
        }
    }

    public void bindAir(WeatherBaseEntity base, WeatherDetailsEntity day, AirEntity airEntity) {
        bindBase(base, day);
        if (ValueChecks.INSTANCE.isNotNull(airEntity)) {
            // aqi starts at 0 so the line always gets a number, even when parsing fails.
            int aqi = 0;
            try {
                // A null or non-numeric airNumber leaves aqi at 0, as in AirBaseLayout.
                aqi = Integer.parseInt(airEntity.airNumber);
            } catch (Exception e) {
            }
            // Level text, a space, then the number.
            airText.setText(WeatherUtil.getAqiLevel(aqi) + " " + aqi);
        }
    }

    /**
     * The fragment calls this even when entity is null; then the air text keeps its layout text.
     */
    public void bindWthAir(WeatherBaseEntity base, WeatherDetailsEntity day, WthBAirEntity entity) {
        bindBase(base, day);
        if (ValueChecks.INSTANCE.isNotNull(entity)) {
            // apiNumber goes to getAqiLevel as it stands, with no parse step.
            airText.setText(WeatherUtil.getAqiLevel(entity.apiNumber) + " " + entity.apiNumber);
        }
    }
}
