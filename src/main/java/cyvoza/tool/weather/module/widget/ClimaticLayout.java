/*
 * Shows a daily climate card with wind, precipitation, humidity, visibility, feels-like and UV
 * values, plus a details button. The two-argument constructor inflates
 * weather_air_construction_layout and finds the views. bind then formats the entity values with
 * the stored settings, so it must run only on an instance built by that constructor. The click on
 * details relies on listener being a ClimaticClickListener with its fragment set: it may show an
 * ad, then starts ClimaticActivity for the fragment's city.
 */
package cyvoza.tool.weather.module.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cyvoza.tool.weather.module.utils.WeatherUtil;

import common.util.ValueChecks;

import app.weather.data.AppSettings;
import app.weather.day.ClimaticClickListener;
import app.weather.day.DetailFragment;
import app.location.SettingsPrefs;

import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.activity.ClimaticActivity;
import cyvoza.tool.weather.module.entity.db_entity.WeatherBaseEntity;
import cyvoza.tool.weather.module.entity.db_entity.WeatherDetailsEntity;

public class ClimaticLayout extends LinearLayout implements View.OnClickListener{

    public AppSettings settings;

    public RelativeLayout detailsButton;

    /**
     * 风速
     */
    public TextView windText;
    /**
     * 降雨量
     */
    public TextView precipText;
    /**
     * 湿度
     */
    public TextView humidityText;
    /**
     * 能见度
     */
    public TextView visibilityText;
    /**
     * 体感
     */
    public TextView feelsLikeText;
    /**
     * 紫外线指数
     */
    public TextView uvText;

    public DetailsListener listener;

    public WeatherBaseEntity baseInfo;
    public WeatherDetailsEntity details;

    /**
     * The views are filled only when details is non-null, and wind and feels-like then read
     * base_info, so it must be non-null too. Each value is parsed with Float.parseFloat, so a null
     * string throws NullPointerException and text that is not a number throws
     * NumberFormatException. For example, wind_kph "12.5" becomes 12.5f and is then passed to
     * formatSpeed with settings.
     */
    public void bind(final WeatherDetailsEntity details, final WeatherBaseEntity base_info) {
        this.details  = details;
        this.baseInfo = base_info;
        if (ValueChecks.INSTANCE.isNotNull(details)) {
            windText.setText(WeatherUtil.formatSpeed(settings,Float.parseFloat(this.baseInfo.wind_kph)));
            precipText.setText(WeatherUtil.formatPrecip(settings,Float.parseFloat(this.details.totalprecip_mm)));
            // Humidity gets a plain "%" suffix without unit formatting, so a value of 80 shows as
            // 80%.
            humidityText.setText(this.details.avghumidity+"%");
            visibilityText.setText(WeatherUtil.formatDistance(settings,Float.parseFloat(this.details.avgvis_km)));
            feelsLikeText.setText(WeatherUtil.formatTemperature(settings,Float.parseFloat(this.baseInfo.feelslike_c)));
            uvText.setText(this.details.uv);

            // The handler is attached only inside the null check, so the button of an unbound card
            // does nothing when tapped.
            detailsButton.setOnClickListener(this);
        }
    }

    /**
     * The interface declares no methods, and onClick casts listener to ClimaticClickListener, so
     * any other listener type throws ClassCastException on click.
     */
    public interface DetailsListener {
    }

    public ClimaticLayout(Context context) {
        super(context);
    }

    public ClimaticLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        settings = SettingsPrefs.getWeatherSettings(context);
        LayoutInflater.from(context).inflate(R.layout.weather_air_construction_layout, this);

        detailsButton = (RelativeLayout) findViewById(R.id.details);

        ImageView arrowIcon = (ImageView) findViewById(R.id.arrow_icon);

        // Each field is taken from the id of the slot before it in the layout: windText from date,
        // precipText from wind, humidityText from precip, visibilityText from feelslike and
        // feelsLikeText from humidity. Only uvText matches its own id name.
        windText = (TextView) findViewById(R.id.date);
        precipText = (TextView) findViewById(R.id.wind);
        humidityText = (TextView) findViewById(R.id.precip);
        visibilityText = (TextView) findViewById(R.id.feelslike);
        feelsLikeText = (TextView) findViewById(R.id.humidity);
        uvText = (TextView) findViewById(R.id.uv);


        // The icons are held only in locals, following the same shifted id pairing as the text
        // fields.
        ImageView windIcon = (ImageView) findViewById(R.id.date_icon);
        ImageView precipIcon = (ImageView) findViewById(R.id.wind_icon);
        ImageView humidityIcon = (ImageView) findViewById(R.id.precip_icon);
        ImageView visibilityIcon = (ImageView) findViewById(R.id.feelslike_icon);
        ImageView feelsLikeIcon = (ImageView) findViewById(R.id.humidity_icon);
        ImageView uvIcon = (ImageView) findViewById(R.id.uv_icon);

    }

    public ClimaticLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.details:
                WeatherUtil.log("气候详情页面","morgan");
                ClimaticClickListener clickListener = (ClimaticClickListener) ClimaticLayout.this.listener;
                // The ad check reads the fragment's context and adConfig, so the fragment must be
                // attached when the button is tapped.
                boolean adReady = SettingsPrefs.canShowAd(clickListener.fragment.getContext(), clickListener.fragment.adConfig);
                DetailFragment adFragment = clickListener.fragment;
                // The placement is stored on the fragment before showAd is called, so showAd sees
                // this value.
                adFragment.adPlacement = "admob_btn_weather_details";
                DetailFragment.showAd(adFragment, adReady);
                DetailFragment detailFragment = clickListener.fragment;
                // The activity is started whatever adReady was, right after showAd returns. The
                // fragment's baseEntity must be non-null to supply the city name.
                Intent intent = new Intent(detailFragment.getContext(), ClimaticActivity.class);
                intent.putExtra("city_name", detailFragment.baseEntity.city_name);
                detailFragment.startActivity(intent);
                // Called after startActivity so that detail_in and detail_out apply to this
                // transition. getActivity must be non-null at this point.
                detailFragment.getActivity().overridePendingTransition(R.anim.detail_in, R.anim.detail_out);
                break;
            default:
                break;
        }
    }
}
