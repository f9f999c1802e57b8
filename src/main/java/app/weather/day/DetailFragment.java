/*
 * Shows one saved city's weather page. reloadData reads the city at position index from storage,
 * along with its forecast days, the current day and both kinds of air record; binding code prefers
 * the air record and falls back to the other. onViewCreated finds the views, binds the air,
 * default, days and climatic layouts, sunrise and sunset, and the hourly list, then attaches the
 * click and swipe listeners. A pull to refresh runs weatherUpdate twice: once off the main thread
 * to fetch, then on the main thread to stop the spinner and report the outcome. The public fields
 * are shared with the listener classes.
 */
package app.weather.day;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import cyvoza.tool.weather.module.utils.WeatherUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.eventbus.EventBus;
import app.eventbus.PendingPost;
import app.eventbus.PostCallback;
import app.location.SettingsPrefs;
import app.weather.data.AppSettings;
import app.weather.list.day.HourlyAdapter;
import common.util.ValueChecks;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.entity.db_entity.AirEntity;
import cyvoza.tool.weather.module.entity.db_entity.HourWeather;
import cyvoza.tool.weather.module.entity.db_entity.WeatherBaseEntity;
import cyvoza.tool.weather.module.entity.db_entity.WeatherDetailsEntity;
import cyvoza.tool.weather.module.entity.db_entity.WthBAirEntity;
import cyvoza.tool.weather.module.widget.AirBaseLayout;
import cyvoza.tool.weather.module.widget.ClimaticLayout;
import cyvoza.tool.weather.module.widget.DaysLayout;
import cyvoza.tool.weather.module.widget.DefaultBaseLayout;

public class DetailFragment extends Fragment {
    public ClimaticLayout climaticLayout;
    public DefaultBaseLayout defaultLayout;
    public AirBaseLayout airLayout;
    public DaysLayout daysLayout;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public HourlyAdapter hourAdapter;

    public AppSettings settings;
    public AirEntity airEntity;
    public WthBAirEntity wthAirEntity;

    public WeatherBaseEntity baseEntity;
    public List<WeatherDetailsEntity> detailsList;
    public WeatherDetailsEntity currentDetails;

    public TextView sunriseText;
    public TextView sunsetText;

    /**
     * Read from preferences in onViewCreated and passed to canShowAd by both detail listeners.
     */
    public int adConfig;
    /**
     * Position of this page's city in the saved city list; it survives recreation through the
     * saved state.
     */
    public int index = 0;
    /**
     * Each listener overwrites this before calling showAd, which copies it into its event.
     */
    public String adPlacement = "admob_btn_air_details";
    /**
     * Cleared before each refresh and set only on a successful fetch; the main-thread branch reads
     * it to choose the toast.
     */
    public Boolean hasUpdated = false;

    /**
     * Overwrites every data field except settings from storage, so values passed to the
     * constructor are replaced. index must lie within the saved city list, or get throws.
     */
    public final void reloadData() {
        List<WeatherBaseEntity> mEntities = WeatherUtil.getSavedCities(getContext());
        baseEntity = mEntities.get(index);
        detailsList = WeatherUtil.getForecastDays(getContext(), baseEntity.city_name);
        currentDetails = WeatherUtil.getCurrentDetails(detailsList);
        wthAirEntity = WeatherUtil.getWthAir(getContext(), baseEntity.city_name);
        airEntity = WeatherUtil.getAir(getContext(), baseEntity.city_name);
    }


    /**
     * Reloads the data, rebinds the air views, then fills the horizontal hour list with today's
     * hours. Example: at 14:20, localH is 14, so the list scrolls to position 14, the fifteenth
     * entry.
     */
    public final void setupHourList() {
        reloadData();
        if (ValueChecks.INSTANCE.isNotNull(baseEntity)) {
            if (ValueChecks.INSTANCE.isNotNull(airEntity)) {
                airLayout.bindAir(airEntity);
                defaultLayout.bindAir(baseEntity, currentDetails, airEntity);
            } else {
                airLayout.bindWthAir(wthAirEntity);
                defaultLayout.bindWthAir(baseEntity, currentDetails, wthAirEntity);
            }
        }

        // Starts empty so the fallback below runs when no forecast day matches today.
        List<HourWeather> hours = new ArrayList<>();
        List<WeatherDetailsEntity> details = WeatherUtil.getForecastDays(getContext(), baseEntity.city_name);
        String mDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

        // 拿到当前日期的小时数据
        for (int i = 0; i < details.size(); i++) {
            // Dates compare as yyyy-MM-dd strings in the default locale; if several days matched,
            // the last one would win.
            if (mDate.equals(details.get(i).date_time)) {
                hours = details.get(i).hour_weather_list;
            }
        }
        // When today is missing or has no hours, the first forecast day's hours are used; this
        // needs at least one day in details.
        if (hours.size() <= 0) { hours = details.get(0).hour_weather_list; }

        if (hours.size() > 0) {
            // Hour of day from 0 to 23 in the device's time zone; it is used both by the adapter
            // and as the scroll position.
            int localH = Integer.parseInt(new SimpleDateFormat("HH", Locale.getDefault()).format(new Date()));
            Context context = getContext();
            // 这里默认是当天
            WeatherUtil.prepareHours(settings, hours);
            // The final true is the flag SummaryFragment sets only for today's page, so this list
            // is always treated as today's.
            hourAdapter = new HourlyAdapter(context, hours, localH, true);
            FragmentActivity activity = getActivity();
            LinearLayoutManager layout = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layout);
            recyclerView.setAdapter(hourAdapter);
            recyclerView.scrollToPosition(localH);
        }

    }

    /**
     * One callback serves both threads, and fromMainThread picks the branch. Off the main thread
     * it fetches weather and, if that succeeds, air data for the current city. On the main thread
     * it stops the spinner and reports the result according to hasUpdated.
     */
    public PostCallback weatherUpdate = new PostCallback() {
        @Override
        public void onPost(PendingPost pendingPost) {
            // 非主线程：请求更新数据
            if (!pendingPost.fromMainThread) {
                try {
                    // A null result from fetchWeather is treated as an unknown city: air is not
                    // fetched and hasUpdated stays false.
                    if (ValueChecks.INSTANCE.isNotNull(WeatherUtil.fetchWeather(baseEntity.city_name, getActivity(), "update"))) {
                        WeatherUtil.fetchAir(baseEntity.city_name, getActivity(), "update");
                        // postToHandler() is only reached on success. On the failure branches the
                        // poster is not handed back here. hasUpdated is set first, so the main
                        // thread never reads it before it is true.
                        hasUpdated = true;
                        pendingPost.getPoster().postToHandler();
                    } else {
                        WeatherUtil.log("airEntity.locationName", "找不到该地址");
                    }
                } catch (Exception e) {
                    // An exception from either fetch ends up here and leaves hasUpdated false, so
                    // the main thread shows the failure toast.
                    e.printStackTrace();
                    WeatherUtil.log("请求错误", "mira_err");
                }
            } else {
                // The spinner stops whether the fetch succeeded or not.
                refreshLayout.setRefreshing(false);
                if (hasUpdated) {
                    Intent updateIntent = new Intent();
                    // Posts event 1001 carrying "12134" under "updateOrSetPager" to EventBus
                    // subscribers.
                    updateIntent.putExtra("updateOrSetPager", "12134");
                    EventBus.getDefault().post(1001, updateIntent);
                    Toast.makeText(getActivity(), getContext().getResources().getString(R.string.weatherOK), Toast.LENGTH_SHORT).show();
                } else {
                    // 刷新失败
                    Toast.makeText(getActivity(), getContext().getResources().getString(R.string.weatherFailed), Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Posts nothing when adReady is false. Otherwise the event carries the fragment's current
     * adPlacement.
     */
    public static void showAd(DetailFragment fragment, boolean adReady) {
        if (adReady) {
            Intent updateIntent = new Intent();
            updateIntent.putExtra("updateOrSetPager", "12388");
            updateIntent.putExtra("admob_k", fragment.adPlacement);
            EventBus.getDefault().post(1001, updateIntent);
        }
    }

    /**
     * The system recreates the page with this constructor; index comes back from the saved state
     * in onViewCreated, and reloadData reads everything else.
     */
    public DetailFragment() {
    }

    /**
     * Holds the given data only until onViewCreated, where reloadData rereads it by index and
     * preferences replace settings. currentDetails is derived from the given detailsList.
     */
    public DetailFragment(AppSettings settings, AirEntity airEntity, WeatherBaseEntity baseEntity, List<WeatherDetailsEntity> detailsList, int i) {
        this.settings = settings;
        this.detailsList = detailsList;
        this.currentDetails =  WeatherUtil.getCurrentDetails(this.detailsList);
        this.airEntity = airEntity;
        this.baseEntity  = baseEntity;
        this.index = i;
    }

    /**
     * Same as the other constructor, but with the alternative air record; airEntity stays null
     * until reloadData runs.
     */
    public DetailFragment(AppSettings settings, WthBAirEntity wthAirEntity, WeatherBaseEntity baseEntity, List<WeatherDetailsEntity> detailsList, int i) {
        this.settings = settings;
        this.detailsList = detailsList;
        this.currentDetails =  WeatherUtil.getCurrentDetails(this.detailsList);
        this.wthAirEntity = wthAirEntity;
        this.baseEntity  = baseEntity;
        this.index = i;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pager_detail, container, false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only index is saved, because everything else is read again from storage.
        outState.putInt("index", index);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores index before any reload, so a recreated page shows the same city.
        if (savedInstanceState != null) index = savedInstanceState.getInt("index");
        // Settings from preferences replace the constructor's settings.
        settings = SettingsPrefs.getWeatherSettings(getActivity());
        // These ids must exist in the pager_detail layout, or the binding calls below throw.
        climaticLayout = getView().findViewById(R.id.climaticLayout);
        recyclerView = getView().findViewById(R.id.recycleview);
        refreshLayout = getView().findViewById(R.id.refreshLayout);
        airLayout = getView().findViewById(R.id.airBase);
        defaultLayout = getView().findViewById(R.id.defaultLayout);
        daysLayout = getView().findViewById(R.id.daysForecast);
        sunriseText = getView().findViewById(R.id.sunrise_text);
        sunsetText = getView().findViewById(R.id.sunset_text);

        // Runs only when a constructor supplied baseEntity; after recreation by the empty
        // constructor, baseEntity is still null here, and the data comes from the reload calls
        // further down.
        if (ValueChecks.INSTANCE.isNotNull(baseEntity)) {
            reloadData();
            if (ValueChecks.INSTANCE.isNotNull(airEntity)) {
                airLayout.bindAir(airEntity);
                defaultLayout.bindAir(baseEntity, currentDetails, airEntity);
            } else {
                airLayout.bindWthAir(wthAirEntity);
                defaultLayout.bindWthAir(baseEntity, currentDetails, wthAirEntity);
            }

            daysLayout.bindDays(detailsList);
            climaticLayout.bind(currentDetails, baseEntity);

            // Keeps the first five characters, e.g. "06:12 AM" becomes "06:12"; shorter strings
            // would throw.
            sunriseText.setText(currentDetails.sunrise.substring(0,5));
            sunsetText.setText(currentDetails.sunset.substring(0,5));

            setupHourList();
        }
        // The listeners read this fragment's public fields at click time, so they always see the
        // data from the latest reload.
        airLayout.clickListener = new AirDetailClickListener(this);
        climaticLayout.listener = new ClimaticClickListener(this);
        daysLayout.listener = new DaysDetailClickListener(this);

        // adConfig must be set before any click, because both detail listeners pass it to
        // canShowAd.
        adConfig = SettingsPrefs.getRmAdId(getContext());
        // setupHourList calls reloadData first, so baseEntity is filled before it is used, even
        // after recreation.
        setupHourList();
        // Reloads again so the block below binds every view with fresh data, including on a
        // recreated page.
        reloadData();
        if (ValueChecks.INSTANCE.isNotNull(baseEntity)) {
            if (ValueChecks.INSTANCE.isNotNull(airEntity)) {
                airLayout.bindAir(airEntity);
                defaultLayout.bindAir(baseEntity, currentDetails, airEntity);
            } else {
                airLayout.bindWthAir(wthAirEntity);
                defaultLayout.bindWthAir(baseEntity, currentDetails, wthAirEntity);
            }

            daysLayout.bindDays(detailsList);
            climaticLayout.bind(currentDetails, baseEntity);

            sunriseText.setText(currentDetails.sunrise.substring(0,5));
            sunsetText.setText(currentDetails.sunset.substring(0,5));

            setupHourList();
        }

        // Each pull starts the two-thread weatherUpdate flow through SwipeRefreshListener.
        refreshLayout.setOnRefreshListener(new SwipeRefreshListener(this));
    }

}
