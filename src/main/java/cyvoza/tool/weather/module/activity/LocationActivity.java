/*
 * Manages the list of saved cities. On every resume, loadCities re-reads them through WeatherUtil
 * and installs a LocationListAdapter in a DragListView that is sized to the number of cities, with
 * click, long-click and remove listeners that are each given this activity. The edit button
 * toggles editMode. Leaving edit mode reads the drag moves recorded in PositionCache, replays them
 * on cities, rewrites the city table in the new order and posts event 1001 on EventBus.
 * removeCityCallback deletes the city named by cityName from the days table, the air data and the
 * city table, then hands the post back to its poster. Its main-thread pass reloads the list and
 * posts the same event. Both add views open MainActivity.
 */
package cyvoza.tool.weather.module.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cyvoza.tool.weather.module.utils.WeatherUtil;

import common.util.ValueChecks;

import app.list.adapter.LocationListAdapter;
import app.eventbus.EventBus;
import app.eventbus.PendingPost;
import app.eventbus.PostCallback;
import app.data.DbHolder;
import app.main.listener.CityItemClickListener;
import app.main.listener.CityItemRemoveListener;
import app.main.listener.CityItemLongClickListener;
import app.main.listener.LocationTouchListener;
import app.location.PositionCache;
import app.location.SettingsPrefs;

import java.util.ArrayList;
import java.util.List;

import cyvoza.tool.weather.BaseActivity;
import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.db.WeatherSqlBaseDB;
import cyvoza.tool.weather.module.db.base.DataBaseHelper;
import cyvoza.tool.weather.module.db.base.StringBase;
import cyvoza.tool.weather.module.entity.db_entity.WeatherBaseEntity;
import cyvoza.tool.weather.module.widget.DragListView;

public class LocationActivity extends BaseActivity implements View.OnClickListener {
    public static final int defaultPosition = 0;
    public DragListView dragList;
    public LinearLayout addButton;
    public ImageView editButton;
    /**
     * Set to this in onCreate; removeCityCallback reads string resources through it.
     */
    public Context context;
    public RelativeLayout addLayout;
    public ScrollView scrollView;
    public AlertDialog.Builder dialogBuilder;
    /**
     * Name of the city removeCityCallback deletes; while it is empty, the deleting pass does
     * nothing.
     */
    public String cityName = "";
    /**
     * Replaced by each loadCities call, so a reorder in toggleEditMode works on the list loaded
     * most recently.
     */
    public List<WeatherBaseEntity> cities;
    public ImageView backButton;
    public LocationListAdapter listAdapter;

    @Override
    public void onClick(View v) {
        // Both add views, the RelativeLayout add_loc_btn and the LinearLayout add_loc_linear, open
        // MainActivity with the same zoom transition, which overridePendingTransition applies to
        // the activity just started.
        switch (v.getId()) {
            case R.id.add_loc_btn:
                System.out.println("打开输入界面进行添加");
                Intent mainPage = new Intent(this, MainActivity.class);
                startActivity(mainPage);
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                return;
            case R.id.add_loc_linear:
                Intent mainPage1 = new Intent(this, MainActivity.class);
                startActivity(mainPage1);
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                return;
            case R.id.back_btn:
                onBackPressed();
                return;
            case R.id.edit_btn:
                toggleEditMode();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.location_manager);
        this.context = this;
        this.scrollView = (ScrollView) findViewById(R.id.loc_scrollview);
        this.dragList = (DragListView) findViewById(R.id.loc_list);
        this.editButton = (ImageView) findViewById(R.id.edit_btn);
        this.backButton = (ImageView) findViewById(R.id.back_btn);
        this.addButton = (LinearLayout) findViewById(R.id.add_loc_linear);
        this.addLayout = (RelativeLayout) findViewById(R.id.add_loc_btn);
        this.addLayout.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        this.addButton.setOnClickListener(this);
        this.editButton.setOnClickListener(this);
        this.scrollView.setOnTouchListener(new LocationTouchListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is read only here, on every resume including the first, which is why onCreate
        // leaves the list view without an adapter.
        loadCities();
    }

    public final void toggleEditMode() {
        // The adapter is built with the mode being switched to, before editMode flips. Example:
        // with editMode false the adapter gets true, editMode becomes true and the done icon
        // shows.
        this.listAdapter = new LocationListAdapter(this, this.cities, !this.editMode);
        this.editMode = !this.editMode;
        if (this.editMode) {
            this.editButton.setImageDrawable(getResources().getDrawable(R.drawable.done));
        } else {
            this.editButton.setImageDrawable(getResources().getDrawable(R.drawable.edit));
            try {
                // The from and to index lists are read from PositionCache under these two keys; if
                // a lookup throws, the lists held before stay in place, and those are empty at
                // first.
                this.fromPositions = PositionCache.getInstance().cache.get("fromPosition_list").get();
                this.toPositions = PositionCache.getInstance().cache.get("endPosition_list").get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (this.fromPositions.size() > 0) {
                // Replay the drag moves, then rewrite the city table in the new order
                for (int i = 0; i < this.fromPositions.size(); i++) {
                    // Moves are replayed in recorded order, each on the result of the one before.
                    // Example: cities [A, B, C] with a move from 0 to 2 gives [B, C] after the
                    // remove and [B, C, A] after the add. toPositions must have at least as many
                    // entries as fromPositions.
                    int _from = this.fromPositions.get(i).intValue();
                    int _end = this.toPositions.get(i).intValue();
                    WeatherBaseEntity cityItem = this.cities.get(_from);
                    this.cities.remove(_from);
                    this.cities.add(_end, cityItem);
                }
                // The moves are used up: a later edit on a shorter list must not replay them.
                this.fromPositions.clear();
                this.toPositions.clear();
                // The city table is emptied with one helper and refilled row by row with a new
                // one, so the rows end up in the same order as cities.
                WeatherSqlBaseDB.database = new DataBaseHelper(this, "weather_database", null, 1);
                try {
                    SQLiteDatabase db = WeatherSqlBaseDB.database.getWritableDatabase();
                    db.execSQL("delete from " + StringBase.table2Name);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                WeatherSqlBaseDB.database.close();
                List<WeatherBaseEntity> cityList = this.cities;
                WeatherSqlBaseDB.database = new DataBaseHelper(this, "weather_database", null, 1);
                long check = 0;
                // Columns weatherItemTo0 to weatherItemTo20 map to the entity fields in a fixed
                // order; weatherItemTo0 holds the city name, the column removeCityCallback matches
                // when it deletes from this table.
                for (int i2 = 0; i2 <= cityList.size() - 1; i2++) {
                    ContentValues values = new ContentValues();
                    values.put("weatherItemTo0", cityList.get(i2).city_name);
                    values.put("weatherItemTo1", cityList.get(i2).country_name);
                    values.put("weatherItemTo2", cityList.get(i2).last_updated);
                    values.put("weatherItemTo3", cityList.get(i2).temp_c);
                    values.put("weatherItemTo4", cityList.get(i2).condition_text);
                    values.put("weatherItemTo5", cityList.get(i2).condition_icon);
                    values.put("weatherItemTo6", cityList.get(i2).wind_dir);
                    values.put("weatherItemTo7", cityList.get(i2).wind_kph);
                    values.put("weatherItemTo8", cityList.get(i2).cloud);
                    values.put("weatherItemTo9", cityList.get(i2).humidity);
                    values.put("weatherItemTo10", cityList.get(i2).alert);
                    values.put("weatherItemTo11", cityList.get(i2).uv);
                    values.put("weatherItemTo12", cityList.get(i2).pressure_mb);
                    values.put("weatherItemTo13", cityList.get(i2).pressure_in);
                    values.put("weatherItemTo14", cityList.get(i2).precip_mm);
                    values.put("weatherItemTo15", cityList.get(i2).precip_in);
                    values.put("weatherItemTo16", cityList.get(i2).feelslike_c);
                    values.put("weatherItemTo17", cityList.get(i2).vis_km);
                    values.put("weatherItemTo18", cityList.get(i2).gust_kph);
                    values.put("weatherItemTo19", Long.valueOf(cityList.get(i2).phone_req_time));
                    values.put("weatherItemTo20", Integer.valueOf(cityList.get(i2).condition_code));
                    check = WeatherSqlBaseDB.database.getReadableDatabase().insert(StringBase.table2Name, null, values);
                    // An insert that returns -1 stops the loop, leaving only the rows written
                    // before it.
                    if (check == -1) {
                        break;
                    }
                }
                WeatherSqlBaseDB.database.close();
                // Re-reading the table makes cities follow the stored order. It also installs a
                // non-edit adapter and sets editMode to false.
                loadCities();
                Intent intent = new Intent();
                intent.putExtra("updateOrSetPager", "12133");
                // Event 1001 with the "updateOrSetPager" extra is posted so that EventBus
                // subscribers can react to the new order.
                EventBus.getDefault().post(1001, intent);
                this.editMode = false;
                this.editButton.setImageDrawable(getResources().getDrawable(R.drawable.edit));
            }
            // Reached on every exit from edit mode, with editMode false, so the list always
            // returns to a non-edit adapter, replacing the one built at the top of the method.
            this.listAdapter = new LocationListAdapter(this, this.cities, this.editMode);
        }
        // Whichever adapter was chosen is installed and receives the same three listener types
        // that loadCities attaches, each built with this activity.
        this.dragList.setAdapter(this.listAdapter);
        LocationListAdapter locationListAdapter = this.listAdapter;
        CityItemClickListener cityItemClickListener = new CityItemClickListener(this);
        locationListAdapter.setOnMyItemClickListener(cityItemClickListener);
        CityItemLongClickListener cityItemLongClickListener = new CityItemLongClickListener(this);
        locationListAdapter.longClickListener = cityItemLongClickListener;
        CityItemRemoveListener cityItemRemoveListener = new CityItemRemoveListener(this);
        locationListAdapter.deleteListener = cityItemRemoveListener;
    }

    /**
     * Re-reads the saved cities, sizes the list to them and installs a fresh non-edit adapter with
     * its listeners, then resets editMode and the edit icon.
     */
    public final void loadCities() {
        this.cities = WeatherUtil.getSavedCities(this);
        // An empty list is installed too, so the last city deleted leaves the screen.
        if (ValueChecks.INSTANCE.isNotNull(this.cities)) {
            SettingsPrefs.getCity(this);
            // The list is sized to 60dp per city
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.dragList.getLayoutParams();
            // Example: 3 cities give 180dp, which is 360px at density 2.0.
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.cities.size() * 60, getResources().getDisplayMetrics());
            this.listAdapter = new LocationListAdapter(this, this.cities, false);
            this.dragList.setAdapter(this.listAdapter);
            LocationListAdapter locationListAdapter = this.listAdapter;
            CityItemClickListener cityItemClickListener = new CityItemClickListener(this);
            locationListAdapter.setOnMyItemClickListener(cityItemClickListener);
            CityItemLongClickListener cityItemLongClickListener = new CityItemLongClickListener(this);
            locationListAdapter.longClickListener = cityItemLongClickListener;
            CityItemRemoveListener cityItemRemoveListener = new CityItemRemoveListener(this);
            locationListAdapter.deleteListener = cityItemRemoveListener;
            // Because a reload always leaves edit mode, the next edit-button press enters edit
            // mode again.
            this.editMode = false;
            this.editButton.setImageDrawable(getResources().getDrawable(R.drawable.edit));
        }
    }

    /**
     * True while the list shows the edit adapter and the done icon.
     */
    public boolean editMode = false;
    /**
     * Read pairwise with toPositions: move i takes the city at fromPositions[i] to index
     * toPositions[i].
     */
    public List<Integer> fromPositions = new ArrayList<>();
    public List<Integer> toPositions = new ArrayList<>();
    /**
     * The pass with fromMainThread false deletes the city's data and, if that succeeds, calls
     * postToHandler on the post's poster. The pass with fromMainThread true reloads the list,
     * posts event 1001 with the same extra as a reorder, and shows a toast.
     */
    public PostCallback removeCityCallback = new PostCallback() {

        @Override
        public void onPost(PendingPost postData) {
            // Only this branch touches the views, through loadCities and the Toast.
            if (postData.fromMainThread) {
                LocationActivity.this.loadCities();
                Intent intent = new Intent();
                intent.putExtra("updateOrSetPager", "12133");
                EventBus.getDefault().post(1001, intent);
                String city = LocationActivity.this.context.getResources().getString(R.string.add_city_string);
                Toast.makeText(LocationActivity.this, city, Toast.LENGTH_SHORT).show();
                return;
            }
            // Remove the city from both tables; refresh only when every step succeeded
            if (!ValueChecks.INSTANCE.isEmpty(LocationActivity.this.cityName)) {
                String city = LocationActivity.this.cityName;
                Boolean daysRemoved;
                // The outer check has already rejected an empty name, so this branch and the one
                // below always run here. Both flags are then true, and whether the refresh happens
                // depends on deleteAir's result.
                if (!ValueChecks.INSTANCE.isEmpty(city)) {
                    DbHolder.dbHelper = new DataBaseHelper(LocationActivity.this, "weather_database", null, 1);
                    // delete returns the number of rows removed. daysRemoved is set to true even
                    // when no row matched.
                    WeatherUtil.log(DbHolder.dbHelper.getWritableDatabase().delete(StringBase.table3Name, "weatherItemTo1 = ?", new String[]{city}) + city, "mira000");
                    DbHolder.dbHelper.close();
                    daysRemoved = true;
                } else {
                    daysRemoved = false;
                }
                // A false result from deleteAir is enough to skip the refresh, even when both
                // table deletes ran.
                Boolean airRemoved = WeatherUtil.deleteAir(LocationActivity.this, city);
                Boolean weatherRemoved;
                if (!ValueChecks.INSTANCE.isEmpty(city)) {
                    WeatherSqlBaseDB.database = new DataBaseHelper(LocationActivity.this, "weather_database", null, 1);
                    // The city table is matched on weatherItemTo0, the city name column written in
                    // toggleEditMode, while the days table above is matched on weatherItemTo1.
                    WeatherUtil.log(WeatherSqlBaseDB.database.getWritableDatabase().delete(StringBase.table2Name, " weatherItemTo0 = ?", new String[]{city}) + city, "mira base");
                    WeatherSqlBaseDB.database.close();
                    weatherRemoved = true;
                } else {
                    weatherRemoved = false;
                }
                // On success the post goes back to its poster through postToHandler. On failure
                // only a log line is written, and the list is not reloaded.
                if (daysRemoved && weatherRemoved && airRemoved) {
                    System.out.println(daysRemoved + "======" + weatherRemoved + "===" + airRemoved);
                    postData.getPoster().postToHandler();
                    return;
                }
                WeatherUtil.log("\u5220\u9664\u6570\u636e\u51fa\u73b0\u95ee\u9898", "mira");
            }
        }
    };
}
