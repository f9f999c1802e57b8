/*
 * Shows current conditions and a horizontal day-by-day list for the city in the "city_name" intent
 * extra. onCreate fetches the saved city record and the forecast days only when the name is not
 * empty. When days exist, it wires the ColumnModel's count label, recycler and ForecastAdapter
 * directly from here and picks the current day's details. When the city record exists, its string
 * fields are parsed as floats and formatted through WeatherUtil using the user's settings for
 * wind, visibility and temperatures, followed by the UV text and the condition icon and label.
 */
package cyvoza.tool.weather.module.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cyvoza.tool.weather.module.utils.WeatherUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.weather.data.AppSettings;
import app.weather.list.day.ForecastAdapter;
import app.location.SettingsPrefs;

import common.util.ValueChecks;

import java.util.List;

import cyvoza.tool.weather.BaseActivity;
import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.entity.db_entity.WeatherBaseEntity;
import cyvoza.tool.weather.module.entity.db_entity.WeatherDetailsEntity;
import cyvoza.tool.weather.module.widget.ColumnModel;
import cyvoza.tool.weather.module.widget.HorizontalRecyclerView;

/**
 * 天气数据详情页面
 */
public class ClimaticActivity extends BaseActivity {

    /**
     * Replaced in onCreate by the intent extra, which may be null when the extra is absent.
     */
    public String cityName = "";
    public AppSettings settings;

    public TextView conditionText;
    public ImageView weatherIcon;
    public TextView tempText;
    public ColumnModel columnModel;
    public TextView windText;
    public TextView visText;
    public TextView humidityText;
    public TextView uvText;
    public TextView feelsText;
    public WeatherBaseEntity weatherEntity;
    public WeatherDetailsEntity detailsEntity;
    public TextView cityNameText;
    public List<WeatherDetailsEntity> detailsList;

    /**
     * 返回按钮
     */
    public void climat_back_iv(View view) {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fr_climat);
        ScrollView scrollView = findViewById(R.id.wth_wrapper);
        conditionText = findViewById(R.id.tv_condition);
        weatherIcon = findViewById(R.id.iv_condition);
        tempText =  findViewById(R.id.tv_temp);
        columnModel =  findViewById(R.id.pm_hl);
        windText =  findViewById(R.id.wth_wind);
        visText =  findViewById(R.id.wth_visibility);
        humidityText = findViewById(R.id.wth_humidity);
        uvText =  findViewById(R.id.wth_uv);
        feelsText =  findViewById(R.id.wth_feel);
        cityNameText =  findViewById(R.id.tv_city);

        cityName = getIntent().getStringExtra("city_name");
        settings = SettingsPrefs.getWeatherSettings(this);

        // When the name is reported empty, both lookups are skipped, weatherEntity and detailsList
        // stay null, and the two blocks below do nothing.
        if (!ValueChecks.INSTANCE.isEmpty(cityName)) {
            cityNameText.setText(cityName);
            weatherEntity = WeatherUtil.getSavedCity(this, cityName);
            detailsList = WeatherUtil.getForecastDays(this, cityName);
        }

        if (ValueChecks.INSTANCE.isNotEmpty(detailsList)) {
            // 初始化横向逐日列表
            ColumnModel model = this.columnModel;
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            List<WeatherDetailsEntity> list = detailsList;
            model.context = this;
            model.displayMetrics = displayMetrics;
            model.detailsList = list;
            // Both views are looked up inside the ColumnModel's own view tree, not the activity's
            // layout.
            model.recyclerView = (HorizontalRecyclerView) model.findViewById(R.id.column_recycler_view);
            model.countText = (TextView) model.findViewById(R.id.column_count_text);
            if (ValueChecks.INSTANCE.isNotEmpty(model.detailsList)) {
                // The label is the day count, two spaces, then the column_days string; seven days
                // gives "7  " followed by that string.
                model.countText.setText(model.detailsList.size() + "  " + model.getResources().getString(R.string.column_days));
                model.adapter = new ForecastAdapter(model.context, model.detailsList, model.displayMetrics);
                // A horizontal, non-reversed layout, so the first day sits at the left.
                LinearLayoutManager manager = new LinearLayoutManager(model.context, LinearLayoutManager.HORIZONTAL, false);
                model.recyclerView.setLayoutManager(manager);
                model.recyclerView.setAdapter(model.adapter);
            } else {
                model.adapter = new ForecastAdapter(model.context, null, model.displayMetrics);
                LinearLayoutManager manager = new LinearLayoutManager(model.context, LinearLayoutManager.HORIZONTAL, false);
                model.recyclerView.setLayoutManager(manager);
                model.recyclerView.setAdapter(model.adapter);
            }
            // Picked from the loaded days; it stays null when no days were loaded.
            detailsEntity = WeatherUtil.getCurrentDetails(detailsList);
        }

        if (ValueChecks.INSTANCE.isNotNull(weatherEntity)) {
            // These values are stored as strings and parsed here. A null field throws
            // NullPointerException and a non-numeric one throws NumberFormatException; either
            // aborts the rest of onCreate.
            windText.setText(WeatherUtil.formatSpeed(settings, Float.parseFloat(weatherEntity.wind_kph)));
            visText.setText(WeatherUtil.formatDistance(settings, Float.parseFloat(weatherEntity.vis_km)));
            // Humidity is shown as the raw stored string with "%" appended.
            humidityText.setText(weatherEntity.humidity + "%");
            // The label follows the UV index scale: under 3 low, under 6 moderate, under 8 high,
            // under 11 very high, else extreme.
            float uv = Float.parseFloat(weatherEntity.uv);
            // The number and its label are joined with no separator; for example, uv "5" is not
            // below 3 but is below 6, giving "5moderate".
            uvText.setText(weatherEntity.uv + (uv < 3 ? "low" : uv < 6 ? "moderate" : uv < 8 ? "high" : uv < 11 ? "very high" : "extreme"));
            feelsText.setText(WeatherUtil.formatTemperature(settings, Float.parseFloat(weatherEntity.feelslike_c)));
            tempText.setText(WeatherUtil.formatTemperature(settings, Float.parseFloat(weatherEntity.temp_c)));
            // Both the icon and the condition text come from condition_code, and the text always
            // uses the stateDay variant.
            WeatherUtil.showIcon(weatherEntity.condition_code, weatherIcon);
            conditionText.setText(WeatherUtil.getStateWeather(weatherEntity.condition_code).stateDay);
        }
    }
}
