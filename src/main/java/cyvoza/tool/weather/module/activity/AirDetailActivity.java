/*
 * Shows air quality for the city named in the "city_name" intent extra. onCreate loads three
 * stored records for that city through WeatherUtil and gives each pollutant field of the detailed
 * air record a "0" fallback. Only when a weather record exists does it set the city and date
 * labels and call showAirData. showAirData prefers the detailed air record and binds it to the
 * model, the curve and the arc; without it, it falls back to the second air record and hides the
 * curve and hint. reload_click resets the arc behind a loading dialog and reruns showAirData three
 * seconds later.
 */
package cyvoza.tool.weather.module.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import cyvoza.tool.weather.module.utils.WeatherUtil;

import app.weather.data.AppSettings;
import app.location.SettingsPrefs;

import common.util.ValueChecks;

import cyvoza.tool.weather.BaseActivity;
import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.entity.db_entity.AirEntity;
import cyvoza.tool.weather.module.entity.db_entity.WeatherBaseEntity;
import cyvoza.tool.weather.module.entity.db_entity.WthBAirEntity;
import cyvoza.tool.weather.module.widget.AirCurveView;
import cyvoza.tool.weather.module.widget.AirDetailModel;
import cyvoza.tool.weather.module.widget.ArcProgressBar;

/**
 * 空气详情页面
 */
public class AirDetailActivity extends BaseActivity {

    public AppSettings settings;
    public TextView cityText;
    public ArcProgressBar arcProgress;
    public AirDetailModel detailModel;
    public AirCurveView curveView;
    public AirEntity airEntity;
    public WeatherBaseEntity weatherEntity;
    public WthBAirEntity airApiEntity;
    public String cityName;
    /**
     * Passed as the second argument to every arcProgress.setData call in this class.
     */
    public int duration = 300;
    public TextView dateText;
    public TextView hintView;
    public AlertDialog loadingDialog;
    /**
     * Takes a View so it can serve as a layout click handler; it goes through onBackPressed so the
     * shared exit transition runs.
     */
    public void air_back_iv(View view) {
        onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fr_air);
        hintView = findViewById(R.id.nodata2);
        ScrollView scrollView = findViewById(R.id.scroll_wrapper);
        curveView = findViewById(R.id.curve);
        arcProgress =  findViewById(R.id.arc_progress);
        cityText = findViewById(R.id.tv_city);
        detailModel = findViewById(R.id.dv_dm);
        dateText =  findViewById(R.id.tv_update);

        settings = SettingsPrefs.getWeatherSettings(this);

        cityName = getIntent().getStringExtra("city_name");
        airEntity = WeatherUtil.getAir(this, cityName);
        airApiEntity = WeatherUtil.getWthAir(this, cityName);
        weatherEntity = WeatherUtil.getSavedCity(this, cityName);

        // The fallbacks are applied before bindAir reads these fields in showAirData.
        if (ValueChecks.INSTANCE.isNotNull(airEntity)) {
            airEntity.o3Number = ValueChecks.INSTANCE.orDefault(airEntity.o3Number, "0");
            airEntity.pM10Number = ValueChecks.INSTANCE.orDefault(airEntity.pM10Number, "0");
            airEntity.pM25Number = ValueChecks.INSTANCE.orDefault(airEntity.pM25Number, "0");
            airEntity.sO2Number = ValueChecks.INSTANCE.orDefault(airEntity.sO2Number, "0");
            airEntity.nO2Number = ValueChecks.INSTANCE.orDefault(airEntity.nO2Number, "0");
            airEntity.cONumber = ValueChecks.INSTANCE.orDefault(airEntity.cONumber, "0");
        }

        // Without a stored weather record the page keeps its layout's texts.
        if (!ValueChecks.INSTANCE.isNotNull(weatherEntity)) {
            return;
        }
        cityText.setText(weatherEntity.city_name + "," + weatherEntity.country_name);
        // The substrings below assume last_updated starts with a four-digit year, separator,
        // two-digit month and day. A shorter string throws StringIndexOutOfBoundsException, which
        // is outside the try.
        String lastUpdated = weatherEntity.last_updated;
        String year = lastUpdated.substring(2,4); // 年份后两位
        String monthNumber = lastUpdated.substring(5,7); // 月份
        String month;
        try {
            if (monthNumber.equals("0")) {
                monthNumber = monthNumber.substring(1);
            }
            // parseInt accepts a leading zero, so "03" becomes 3 and maps to March.
            switch (Integer.parseInt(monthNumber)) {
                case 2:
                    month = "February";
                    break;
                case 3:
                    month = "March";
                    break;
                case 4:
                    month = "April";
                    break;
                case 5:
                    month = "May";
                    break;
                case 6:
                    month = "June";
                    break;
                case 7:
                    month = "July";
                    break;
                case 8:
                    month = "August";
                    break;
                case 9:
                    month = "September";
                    break;
                case 10:
                    month = "October";
                    break;
                case 11:
                    month = "November";
                    break;
                case 12:
                    month = "December";
                    break;
                // Month 1 and any number outside 2 to 12 both end up as January.
                default:
                    month = "January";
                    break;
            }

        }catch (Exception e){
            e.printStackTrace();
            month = "January"; // 解析失败时默认一月

        }

        // The first ten characters, the whole date part, are handed to getWeekday.
        String weekday = WeatherUtil.getWeekday(this, lastUpdated.substring(0, 10));

        String dateLabel; // 最终结果
        // The order follows the chosen format: DD/MM puts the weekday first, MM/DD puts the month
        // first, and any other value puts the year first. The parts are joined with a fullwidth
        // comma (U+FF0C).
        if (settings.dateFormat.equals("DD/MM/YYYY")) {
            dateLabel = weekday + "\uff0c" + month + "\uff0c" + year;
        } else if (settings.dateFormat.equals("MM/DD/YYYY")) {
            dateLabel = month + "\uff0c" + weekday + "\uff0c" + year;
        } else {
            dateLabel = year + "\uff0c" + month + "\uff0c" + weekday;
        }
        dateText.setText(dateLabel);
        // Only this path calls showAirData, so a missing weather record leaves the arc, model and
        // curve unbound.
        showAirData();
    }

    /**
     * Binds whichever air record is available and starts the arc with the AQI value and the level
     * derived from that same value.
     */
    public final void showAirData(){
        if (ValueChecks.INSTANCE.isNotNull(airEntity)) {
            detailModel.bindAir(airEntity);
            curveView.bindAir(airEntity);
            int aqi = 1;
            // aqi starts at 1, so a null or non-numeric airNumber still gives setData a value; for
            // example, "85" becomes 85.
            try { aqi = Integer.parseInt(airEntity.airNumber);} catch (Exception e) { }
            arcProgress.setData(0, duration, aqi, WeatherUtil.getAqiLevel(aqi));
        } else {
            detailModel.bindWthAir(airApiEntity);
            // This branch hides both the curve and the no-data hint.
            curveView.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
            int aqi = 1;
            // If airApiEntity is null, reading apiNumber throws NullPointerException, the catch
            // absorbs it and aqi stays 1.
            try { aqi = airApiEntity.apiNumber; } catch (Exception e) {}
            arcProgress.setData(0, duration, aqi,  WeatherUtil.getAqiLevel(aqi));
        }
    }
    /**
     * Shows a loading dialog that outside touches cannot dismiss and sets the arc to 0. After a
     * 3000 ms CountDownTimer with unused 1000 ms ticks, it dismisses the dialog and calls
     * showAirData again with the entities already held in fields, which are not fetched again.
     */
    public void reload_click(View view) {

        loadingDialog = new AlertDialog.Builder(this,R.style.loading_dialog).create();
        loadingDialog.show();
        loadingDialog.setCanceledOnTouchOutside(false);
        // The layout is set after show(), because AlertDialog installs its own content when first
        // shown and would otherwise replace it.
        Window window = loadingDialog.getWindow();
        window.setContentView(R.layout.layout_loading_dialog);
        arcProgress.setData(0, duration, 0,  WeatherUtil.getAqiLevel(0));
        CountDownTimer timer = new CountDownTimer(3000,1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
                showAirData();


            }
        };
        timer.start();

    }
}
