/*
 * Adds a city to the saved weather list, from a typed name or from the device's current location.
 * A typed add goes from insert_click to showLoadingDialog and checkAndAddCity, which hands
 * cityInsertCallback to an EventPoster; locateCallback does the same job for the current location.
 * Each callback has two branches. The background branch (fromMainThread false) does the lookups,
 * stores its outcome in a field and calls postToHandler. The main-thread branch then dismisses
 * loadingDialog, shows a toast and closes the screen. The fields cityName, citySaved and
 * addCityMessage carry data between the two branches.
 */
package cyvoza.tool.weather.module.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cyvoza.tool.weather.module.utils.WeatherUtil;

import common.util.ValueChecks;

import app.main.listener.BackClickListener;
import app.main.listener.CityClickListener;
import app.main.listener.LocationPermissionClickListener;
import app.main.listener.SearchTextWatcher;
import app.main.listener.ShowKeyboardTask;
import app.list.adapter.CityListAdapter;
import app.eventbus.EventBus;
import app.eventbus.EventPoster;
import app.eventbus.PendingPost;
import app.eventbus.PostCallback;
import app.location.LocationHelper;
import app.location.NetworkUtil;
import app.location.SettingsPrefs;
import app.weather.data.GeoPoint;

import app.weather.tool.core.city.CityDatabase;

import java.util.List;
import java.util.Timer;

import cyvoza.tool.weather.BaseActivity;
import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.entity.db_entity.LocationEntity;
import cyvoza.tool.weather.module.entity.db_entity.WeatherBaseEntity;

/**
 * @Description 添加城市
 */

public class MainActivity extends BaseActivity {

    public static final int DEFAULT_STATE = 0;
    public EditText cityInput;
    public ListView cityListView;
    public List<LocationEntity> locationList;
    public AlertDialog loadingDialog;
    public CityListAdapter cityAdapter;
    public ImageView locateButton;

    public String cityName;
    public ImageView backButton;
    /**
     * Outcome of the background branch of locateCallback, read by its main-thread branch to choose
     * between the success and failure toast.
     */
    public boolean citySaved = false;

    /**
     * Saved cities read once in onCreate. isCityExists and the eight-city limit in checkAndAddCity
     * both check this snapshot, and nothing in this class refreshes it.
     */
    public List<WeatherBaseEntity> weatherList;
    public WeatherBaseEntity weatherEntity;

    public GeoPoint coordinates;

    public LocationEntity locationEntity;

    public PostCallback locateCallback = new PostCallback() {
        @Override
        public void onPost(PendingPost pendingPost) {
            // Background phase: fetch a position, match it to a known city, then either reuse a
            // saved entry or add one by coordinates.
            if (!pendingPost.fromMainThread) {
                LocationHelper locationHelper = new LocationHelper();
                try {
                    coordinates = locationHelper.fetchLocation(MainActivity.this);
                    // If fetchLocation yields null, reading latitude here throws, and the catch
                    // below reports failure.
                    WeatherUtil.log(coordinates.latitude, coordinates.longitude);
                    locationEntity = CityDatabase.findCity(MainActivity.this, coordinates);

                    if (ValueChecks.INSTANCE.isNotNull(locationEntity)) {
                        // If the matched city is already saved, it only becomes the current city
                        // in SettingsPrefs and no network add is made.
                        weatherEntity = WeatherUtil.getSavedCity(MainActivity.this, locationEntity.city_name);
                        if (ValueChecks.INSTANCE.isNotNull(weatherEntity)) {
                            citySaved = true;
                            SettingsPrefs.setCity(MainActivity.this, weatherEntity.city_name);
                            System.out.println("已经存在该地区天气"+weatherEntity.city_name);
                        } else if (ValueChecks.INSTANCE.isNotNull(coordinates)) {
                            // Not yet saved, so add by a latitude-first string: latitude 31.2 and
                            // longitude 121.5 give "31.2,121.5".
                            citySaved = addCityByLocation(coordinates.latitude +"," + coordinates.longitude);
                        }else {
                            citySaved = false;
                        }
                    } else if(ValueChecks.INSTANCE.isNotNull(coordinates)) {
                        // No known city matches the position, so the add goes straight to the
                        // coordinates.
                        citySaved = addCityByLocation(coordinates.latitude +"," + coordinates.longitude);
                    }else {
                        citySaved = false;
                    }
                } catch (Exception e) {
                    // Any failure in lookup or add counts as not saved, and the hand-back below
                    // still runs.
                    e.printStackTrace();
                    citySaved = false;
                }
                // The one hand-back to the main thread, on every path.
                pendingPost.getPoster().postToHandler();
            } else {
                // Main-thread phase: both outcomes leave the screen, but only a success broadcasts
                // an update.
                if (citySaved) {
                    sendUpdateBroadcast(MainActivity.this);
                    Toast.makeText(MainActivity.this, R.string.save_success, Toast.LENGTH_SHORT).show();
                    MainActivity.this.onBackPressed();
                }else{
                    Toast.makeText(MainActivity.this, R.string.location_failed, Toast.LENGTH_SHORT).show();
                    MainActivity.this.onBackPressed();
                }

                // Relies on showLoadingDialog having run first; otherwise loadingDialog is null
                // here.
                loadingDialog.dismiss();
            }
        }
    };

    /**
     * Posts code 1001 on the default EventBus with an Intent carrying an updateOrSetPager extra,
     * for subscribers to act on.
     */
    public static void sendUpdateBroadcast(MainActivity mainActivity) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.putExtra("updateOrSetPager", "12138");
        EventBus.getDefault().post(1001, broadcastIntent);
    }

    /**
     * Toast text. The background branch of cityInsertCallback overwrites it on each path before
     * the main-thread branch shows it.
     */
    public String addCityMessage = "Add City Success";

    public PostCallback cityInsertCallback = new PostCallback() {
        @Override
        public void onPost(PendingPost pendingPost) {
            // Weather is fetched before air quality. Null weather selects the not-found message,
            // weather without air selects add_city_have, and both present select add_city_success.
            if (!pendingPost.fromMainThread) {//子线程运行
                try {
                    if (ValueChecks.INSTANCE.isNotNull(WeatherUtil.fetchWeather(cityName, MainActivity.this, "new"))) {
                        if(ValueChecks.INSTANCE.isNotNull(WeatherUtil.fetchAir(cityName, MainActivity.this, "new"))){
                            addCityMessage = getResources().getString(R.string.add_city_success);
                        }else {
                            addCityMessage = getResources().getString(R.string.add_city_have);
                        }
                    } else {
                        addCityMessage = getResources().getString(R.string.see_addre_name);
                        WeatherUtil.log("airEntity.locationName", "找不到该地址");
                    }

                    // postToHandler is called in both try and catch, so the main-thread branch
                    // runs and the dialog is dismissed even after an error.
                    pendingPost.getPoster().postToHandler();
                } catch (Exception e) {
                    e.printStackTrace();
                    addCityMessage = getResources().getString(R.string.request_err);
                    WeatherUtil.log("请求错误", "dev_err");
                    pendingPost.getPoster().postToHandler();
                }

            } else {//主线程运行
                // The toast, broadcast and close happen whatever message was chosen, including the
                // error message.
                loadingDialog.dismiss();
                Toast.makeText(MainActivity.this, addCityMessage, Toast.LENGTH_SHORT).show();
                sendUpdateBroadcast(MainActivity.this);
                MainActivity.this.onBackPressed();
            }
        }
    };

    /**
     * Layout click handler. Checks run in order: first an empty name, then a case-insensitive
     * duplicate ("beijing" matches a saved "Beijing"), and only then the loading dialog and the
     * add.
     */
    public void insert_click(View view) {
        // Kept in the field because the background branch of cityInsertCallback reads it.
        cityName = WeatherUtil.cleanCityName(cityInput.getText().toString());
        if (ValueChecks.INSTANCE.isEmpty(cityName)) {
            Toast.makeText(MainActivity.this, getResources().getString(R.string.select_city), Toast.LENGTH_SHORT).show();
        } else if (isCityExists(cityName) == false) {
            showLoadingDialog();
            checkAndAddCity();
        } else {
            Toast.makeText(MainActivity.this, getResources().getString(R.string.add_city_failure), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_search);

        // Resize the layout for the soft keyboard and start with it hidden; ShowKeyboardTask is
        // scheduled 200 ms later on a Timer thread.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        //城市列表选择框
        cityListView = findViewById(R.id.listView_cities);
        locateButton = findViewById(R.id.setting_back);
        backButton = findViewById(R.id.btn_search);
        cityInput = findViewById(R.id.edt_search_name);
        weatherList = WeatherUtil.getSavedCities(this);
        cityName = WeatherUtil.cleanCityName(cityInput.getText().toString());
        backButton.setOnClickListener(new BackClickListener(this));
        locateButton.setOnClickListener(new LocationPermissionClickListener(this));
        new Timer().schedule(new ShowKeyboardTask(this), 200L);
        locationList = CityDatabase.loadCities(this);
        // The adapter is given locationList, the cities loaded from CityDatabase.
        cityAdapter = new CityListAdapter(this, locationList);
        cityListView.setAdapter(cityAdapter);
        //在适配器中注册点击回调监听
        cityAdapter.setOnMyItemClickListener(new CityClickListener(this));
        cityInput.addTextChangedListener(new SearchTextWatcher(this));
    }

    /**
     * Returns true only when addCityAt returns an entity, which then becomes the current city. A
     * null entity or any exception returns false, and exceptions are logged.
     */
    public final boolean addCityByLocation(String longitude_latitude) {
        try {
            LocationEntity locationEntity = WeatherUtil.addCityAt(longitude_latitude, this);

            if(ValueChecks.INSTANCE.isNotNull(locationEntity)){
                SettingsPrefs.setCity(this, locationEntity.city_name);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            WeatherUtil.log("请求错误", "dev_err");
        }
        return false;
    }

    /**
     * Case-insensitive exact match against the saved snapshot; a null list means nothing is saved
     * yet.
     */
    public Boolean isCityExists(String cityName) {
        if (weatherList == null) {
            return false;
        }
        for (int i = 0; i < weatherList.size(); i++) {
            if (weatherList.get(i).city_name.compareToIgnoreCase(cityName) == 0) {
                return true;
            }
        }
        return false;
    }

    public final void checkAndAddCity() {
        //城市列表不能超过8个
        if (weatherList != null && weatherList.size() >= 8) {
            // Eight or more saved cities block the add, so a ninth is refused. Each early exit
            // dismisses the dialog that insert_click opened.
            Toast.makeText(MainActivity.this, this.getResources().getString(R.string.too_much_city), Toast.LENGTH_SHORT).show();
            loadingDialog.dismiss();
        } else {
            if (NetworkUtil.isNetworkAvailable(this)) {
                EventPoster eventPoster = new EventPoster();
                // The same callback serves both phases and tells them apart by fromMainThread.
                eventPoster.setCallbacks(cityInsertCallback, cityInsertCallback);
                // On this path the dialog stays up until the callback's main-thread branch
                // dismisses it.
                eventPoster.runInBackground();
            } else {
                loadingDialog.dismiss();
                Toast.makeText(MainActivity.this, getResources().getString(R.string.net_err), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Creates a new dialog on each call and replaces the field that the callbacks later dismiss.
     */
    public final void showLoadingDialog() {
        loadingDialog = new AlertDialog.Builder(MainActivity.this, R.style.processDialog).create();
        loadingDialog.show();
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.getWindow().setContentView(R.layout.progress_dialog);
    }
}
