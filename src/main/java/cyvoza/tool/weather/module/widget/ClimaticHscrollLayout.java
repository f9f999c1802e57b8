/*
 * Holds one weather detail row: the two-argument constructor inflates
 * weather_other_info_item_layout into this view and keeps six text views, for visibility, wind,
 * precipitation, feels-like, humidity and UV. Nothing in this class writes text into those views
 * or reads the entity fields, so the caller fills the public fields directly.
 */
package cyvoza.tool.weather.module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.weather.data.AppSettings;
import app.location.SettingsPrefs;

import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.entity.db_entity.WeatherBaseEntity;
import cyvoza.tool.weather.module.entity.db_entity.WeatherDetailsEntity;

/**
 * Row of weather detail values inflated from weather_other_info_item_layout. Only the two-argument
 * constructor inflates it and finds the views; the other constructors leave every view field and
 * settings null.
 */
public class ClimaticHscrollLayout extends LinearLayout {

    /**
     * Loaded once at construction, so later changes to the stored settings are not seen by this
     * instance.
     */
    public AppSettings settings;

    public TextView visibilityText;
    public TextView windText;
    public TextView precipText;
    public TextView feelsLikeText;
    public TextView humidityText;
    public TextView uvText;

    /**
     * Neither entity is assigned in this class; callers set them.
     */
    public WeatherBaseEntity baseEntity;
    public WeatherDetailsEntity detailsEntity;

    public ClimaticHscrollLayout(Context context) {
        super(context);
    }

    public ClimaticHscrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        settings = SettingsPrefs.getWeatherSettings(context);
        LayoutInflater.from(context).inflate(R.layout.weather_other_info_item_layout, this);

        // visibilityText is bound to the view whose id is date, not to a visibility id, so any
        // change to the layout ids must keep this pairing.
        visibilityText = (TextView) findViewById(R.id.date);

        windText = (TextView) findViewById(R.id.wind);
        precipText = (TextView) findViewById(R.id.precip);
        feelsLikeText = (TextView) findViewById(R.id.feelslike);
        humidityText = (TextView) findViewById(R.id.humidity);
        uvText = (TextView) findViewById(R.id.uv);


        // The icons are looked up into locals and are not kept, so after construction they can
        // only be reached by another id lookup.
        ImageView dateIcon = (ImageView) findViewById(R.id.date_icon);
        ImageView windIcon = (ImageView) findViewById(R.id.wind_icon);
        ImageView precipIcon = (ImageView) findViewById(R.id.precip_icon);
        ImageView feelsLikeIcon = (ImageView) findViewById(R.id.feelslike_icon);
        ImageView humidityIcon = (ImageView) findViewById(R.id.humidity_icon);
        ImageView uvIcon = (ImageView) findViewById(R.id.uv_icon);

    }

    public ClimaticHscrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
