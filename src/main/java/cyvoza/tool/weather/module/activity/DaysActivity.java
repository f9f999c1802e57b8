/*
 * Shows the multi-day forecast for one saved city. onCreate takes the city name from the launching
 * intent, loads its saved current weather, forecast days and air data through WeatherUtil, and
 * builds one SummaryFragment per forecast day. A horizontal RecyclerView of days and a
 * NoScrollViewPager of those fragments both work off the same forecasts list and the shared
 * currentIndex. The adapter and listeners are each constructed with this activity.
 * updateBackground swaps the root layout's background to match the condition code of the day at
 * currentIndex, so rootLayout and forecasts must be set before it runs.
 */
package cyvoza.tool.weather.module.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cyvoza.tool.weather.module.utils.WeatherUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentPagerAdapter;

import app.weather.list.day.DayListAdapter;
import app.weather.day.SummaryFragment;
import app.weather.tool.core.fragment.pager.DayPageChangeListener;
import app.main.listener.DayItemClickListener;
import app.main.listener.DayPagerAdapter;
import app.main.listener.DaysScrollListener;
import app.weather.data.AppSettings;
import app.location.SettingsPrefs;
import common.util.ValueChecks;

import java.util.ArrayList;
import java.util.List;

import cyvoza.tool.weather.BaseActivity;
import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.entity.db_entity.AirEntity;
import cyvoza.tool.weather.module.entity.db_entity.WeatherBaseEntity;
import cyvoza.tool.weather.module.entity.db_entity.WeatherDetailsEntity;
import cyvoza.tool.weather.module.entity.db_entity.WthBAirEntity;
import cyvoza.tool.weather.module.widget.NoScrollViewPager;

/**
 * State is kept in public fields, and the day adapter, pager adapter and listeners are each handed
 * this activity.
 */
public class DaysActivity extends BaseActivity {
    /**
     * One entry per forecast day, in the order WeatherUtil returns them; a position in this list
     * is also the page index and the day-strip index.
     */
    public List<WeatherDetailsEntity> forecasts;
    /**
     * After onCreate's loop this holds the fragment built for the last forecast day.
     */
    public SummaryFragment currentFragment;
    public String cityName = "";
    /**
     * Filled in step with forecasts, so fragment i is built from forecasts.get(i).
     */
    public ArrayList<SummaryFragment> dayFragments;
    /**
     * The loop in onCreate overwrites this on every pass, so once onCreate finishes it refers to
     * the last forecast day, not the first.
     */
    public WeatherDetailsEntity currentDetail;
    public WeatherBaseEntity currentWeather;
    /**
     * Air data used for every day's fragment when it is not null; wthAirEntity is used only when
     * this one is null.
     */
    public AirEntity airEntity;
    public WthBAirEntity wthAirEntity;
    public AppSettings settings;
    public FragmentPagerAdapter pagerAdapter;
    public NoScrollViewPager viewPager;
    public TextView cityTitle;
    public DayListAdapter dayAdapter;
    public RecyclerView dayList;
    /**
     * Position of the selected day in forecasts, starting at 0; initDayList passes it to
     * DayListAdapter and updateBackground reads the day at this index.
     */
    public int currentIndex = 0;

    /**
     * Takes a View so it can act as a click handler, and simply delegates to onBackPressed.
     */
    public void days_back_iv(View view) {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_days);
        this.dayList = (RecyclerView) findViewById(R.id.day_list);
        this.viewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
        this.rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        this.cityTitle = (TextView) findViewById(R.id.loc_days_title_tv);
        this.cityName = getIntent().getStringExtra("city_name");
        // A missing or empty city name ends onCreate right after the views are bound, so no data
        // is loaded, no day adapter is set and the pager gets no adapter.
        if (ValueChecks.INSTANCE.isEmpty(this.cityName)) {
            return;
        }
        // The title below reads city_name and country_name from this entity, so a saved entry must
        // exist for cityName.
        this.currentWeather = WeatherUtil.getSavedCity(this, this.cityName);
        this.forecasts = WeatherUtil.getForecastDays(this, this.cityName);
        this.currentDetail = WeatherUtil.getCurrentDetails(this.forecasts);
        this.airEntity = WeatherUtil.getAir(this, this.cityName);
        this.wthAirEntity = WeatherUtil.getWthAir(this, this.cityName);
        // get(0) needs at least one forecast entry, so an empty list keeps getCurrentDetails's null.
        if (ValueChecks.INSTANCE.isNotEmpty(this.forecasts)) this.currentDetail = this.forecasts.get(0);
        this.settings = SettingsPrefs.getWeatherSettings(this);
        // Title is "city, country", shortened to 15 characters
        String title = this.currentWeather.city_name + ", " + this.currentWeather.country_name;
        // Example: "Paris, France" is 13 characters and is shown as is, while "London, United
        // Kingdom" is 22 characters and becomes "London, United " followed by "..".
        if (title.length() > 15) {
            title = title.substring(0, 15) + "..";
        }
        this.cityTitle.setText(title);
        // The day strip is set up before the fragments are built and before the empty check below,
        // so it is created even when there are no forecasts.
        initDayList();
        this.dayFragments = new ArrayList<>();
        if (ValueChecks.INSTANCE.isNotEmpty(this.forecasts)) {
            for (int i = 0; i < this.forecasts.size(); i++) {
                // Each pass replaces currentDetail and currentFragment, so both end up on the last
                // day.
                this.currentDetail = this.forecasts.get(i);
                // The air source is chosen the same way for every day, since airEntity does not
                // change inside the loop.
                if (ValueChecks.INSTANCE.isNotNull(this.airEntity)) {
                    this.currentFragment = new SummaryFragment(this.settings, this.currentDetail, this.airEntity, this.currentWeather, 0);
                } else {
                    this.currentFragment = new SummaryFragment(this.settings, this.currentDetail, this.wthAirEntity, this.currentWeather, 0);
                }
                this.dayFragments.add(this.currentFragment);
            }
            // The pager adapter is created only after dayFragments is fully filled, and it is
            // given this activity.
            this.pagerAdapter = new DayPagerAdapter(this, getSupportFragmentManager());
            this.viewPager.setAdapter(this.pagerAdapter);
            // Page changes reach DaysScrollListener through DayPageChangeListener; neither is
            // attached when the forecast list is empty.
            DayPageChangeListener daysPageChangeListener = new DayPageChangeListener();
            daysPageChangeListener.setOnScrollListener(new DaysScrollListener(this));
            this.viewPager.setOnPageChangeListener(daysPageChangeListener);
            // This reads forecasts.get(currentIndex), so it runs inside this non-empty block. With
            // currentIndex at 0 it uses the first day.
            updateBackground();
        }
    }

    /**
     * Builds the horizontal day strip from forecasts and currentIndex and scrolls it to the first
     * day. The click callback, a DayItemClickListener built with this activity, is attached after
     * setAdapter.
     */
    public final void initDayList() {
        this.dayAdapter = new DayListAdapter(this, this.forecasts, this.currentIndex);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.dayList.setLayoutManager(linearLayoutManager);
        this.dayList.setAdapter(this.dayAdapter);
        this.dayList.scrollToPosition(0);
        if (ValueChecks.INSTANCE.isNotNull(this.dayAdapter)) {
            this.dayAdapter.callback = new DayItemClickListener(this);
        }
    }

    /**
     * Bound in onCreate; updateBackground is the only shown code that changes its background.
     */
    public LinearLayout rootLayout;

    // Picks the background for the selected day's weather condition code
    public final void updateBackground() {
        // currentIndex must lie within 0 to forecasts.size() - 1 here.
        int currentCode = this.forecasts.get(this.currentIndex).condition_code;
        // Context.getDrawable(int) needs API 21, so on older versions the background stays as the
        // layout set it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Several codes share one drawable, for example 1003, 1006, 1009 and 1030 all give
            // cloudy, and 1087, 1117 and 1207 give thunder; every case returns right after setting
            // the background.
            switch (currentCode) {
                case 1000:
                    this.rootLayout.setBackground(getDrawable(R.drawable.sunny));
                    return;
                case 1003:
                    this.rootLayout.setBackground(getDrawable(R.drawable.cloudy));
                    return;
                case 1006:
                    this.rootLayout.setBackground(getDrawable(R.drawable.cloudy));
                    return;
                case 1009:
                    this.rootLayout.setBackground(getDrawable(R.drawable.cloudy));
                    return;
                case 1030:
                    this.rootLayout.setBackground(getDrawable(R.drawable.cloudy));
                    return;
                case 1063:
                    this.rootLayout.setBackground(getDrawable(R.drawable.rainy));
                    return;
                case 1066:
                    this.rootLayout.setBackground(getDrawable(R.drawable.sunny));
                    return;
                case 1069:
                    this.rootLayout.setBackground(getDrawable(R.drawable.rainy));
                    return;
                case 1072:
                    this.rootLayout.setBackground(getDrawable(R.drawable.rainy));
                    return;
                case 1087:
                    this.rootLayout.setBackground(getDrawable(R.drawable.thunder));
                    return;
                case 1114:
                    this.rootLayout.setBackground(getDrawable(R.drawable.sunny));
                    return;
                case 1117:
                    this.rootLayout.setBackground(getDrawable(R.drawable.thunder));
                    return;
                case 1135:
                    this.rootLayout.setBackground(getDrawable(R.drawable.rainy));
                    return;
                case 1147:
                    this.rootLayout.setBackground(getDrawable(R.drawable.rainy));
                    return;
                case 1150:
                    this.rootLayout.setBackground(getDrawable(R.drawable.rainy));
                    return;
                case 1153:
                    this.rootLayout.setBackground(getDrawable(R.drawable.rainy));
                    return;
                case 1168:
                    this.rootLayout.setBackground(getDrawable(R.drawable.rainy));
                    return;
                case 1171:
                    this.rootLayout.setBackground(getDrawable(R.drawable.rainy));
                    return;
                case 1180:
                    this.rootLayout.setBackground(getDrawable(R.drawable.rainy));
                    return;
                case 1183:
                    this.rootLayout.setBackground(getDrawable(R.drawable.rainy));
                    return;
                case 1186:
                    this.rootLayout.setBackground(getDrawable(R.drawable.rainy));
                    return;
                case 1189:
                    this.rootLayout.setBackground(getDrawable(R.drawable.rainy));
                    return;
                case 1192:
                    this.rootLayout.setBackground(getDrawable(R.drawable.rainy));
                    return;
                case 1195:
                    this.rootLayout.setBackground(getDrawable(R.drawable.rainy));
                    return;
                case 1198:
                    this.rootLayout.setBackground(getDrawable(R.drawable.rainy));
                    return;
                case 1201:
                    this.rootLayout.setBackground(getDrawable(R.drawable.rainy));
                    return;
                case 1204:
                    this.rootLayout.setBackground(getDrawable(R.drawable.sunny));
                    return;
                case 1207:
                    this.rootLayout.setBackground(getDrawable(R.drawable.thunder));
                    return;
                case 1210:
                    this.rootLayout.setBackground(getDrawable(R.drawable.sunny));
                    return;
                case 1213:
                    this.rootLayout.setBackground(getDrawable(R.drawable.sunny));
                    return;
                case 1216:
                    this.rootLayout.setBackground(getDrawable(R.drawable.sunny));
                    return;
                case 1219:
                    this.rootLayout.setBackground(getDrawable(R.drawable.sunny));
                    return;
                case 1222:
                    this.rootLayout.setBackground(getDrawable(R.drawable.sunny));
                    return;
                case 1225:
                    this.rootLayout.setBackground(getDrawable(R.drawable.thunder));
                    return;
                case 1237:
                    this.rootLayout.setBackground(getDrawable(R.drawable.thunder));
                    return;
                case 1240:
                    this.rootLayout.setBackground(getDrawable(R.drawable.rainy));
                    return;
                case 1243:
                    this.rootLayout.setBackground(getDrawable(R.drawable.rainy));
                    return;
                case 1246:
                    this.rootLayout.setBackground(getDrawable(R.drawable.thunder));
                    return;
                case 1249:
                    this.rootLayout.setBackground(getDrawable(R.drawable.rainy));
                    return;
                case 1252:
                    this.rootLayout.setBackground(getDrawable(R.drawable.thunder));
                    return;
                case 1255:
                    this.rootLayout.setBackground(getDrawable(R.drawable.rainy));
                    return;
                case 1258:
                    this.rootLayout.setBackground(getDrawable(R.drawable.thunder));
                    return;
                case 1261:
                    this.rootLayout.setBackground(getDrawable(R.drawable.thunder));
                    return;
                case 1264:
                    this.rootLayout.setBackground(getDrawable(R.drawable.thunder));
                    return;
                case 1273:
                    this.rootLayout.setBackground(getDrawable(R.drawable.rainy));
                    return;
                case 1276:
                    this.rootLayout.setBackground(getDrawable(R.drawable.rainy));
                    return;
                case 1279:
                    this.rootLayout.setBackground(getDrawable(R.drawable.rainy));
                    return;
                case 1282:
                    this.rootLayout.setBackground(getDrawable(R.drawable.thunder));
                    return;
                // A code not listed leaves the background unchanged, so moving to such a day keeps
                // whatever the previous day set.
                default:
                    return;
            }
        }
    }
}
