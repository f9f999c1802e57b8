/*
 * Builds one row per saved location, in one of two layouts chosen by the editable flag given at
 * construction. Edit rows carry a delete button that opens a confirmation dialog on the
 * LocationActivity reached through deleteListener. Plain rows show the temperature; a tap posts
 * the row's position over the EventBus and closes the screen, and a long press switches the
 * activity to edit mode. Both layouts then share the same last steps: the condition icon, a
 * background picked from the row's condition_code, and a "city,country" title. The listener fields
 * are public and are cast to concrete listener classes when used, so callers must set them before
 * any row is tapped.
 */
package app.list.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cyvoza.tool.weather.module.utils.WeatherUtil;

import app.eventbus.EventBus;
import adapter.base.BaseListAdapter;
import app.location.SettingsPrefs;
import app.main.listener.CityItemClickListener;
import app.main.listener.CityItemLongClickListener;
import app.main.listener.CityItemRemoveListener;
import app.main.listener.DeleteCancelListener;
import app.main.listener.DeleteConfirmListener;
import app.weather.data.AppSettings;

import java.util.List;

import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.activity.LocationActivity;
import cyvoza.tool.weather.module.entity.db_entity.WeatherBaseEntity;

/**
 * LocationListAdapter class.
 * An adapter for location rows. This takes a list and puts it
 * into the location view.
 */

public class LocationListAdapter extends BaseListAdapter<WeatherBaseEntity> {

    //The list to get data from
    public List<WeatherBaseEntity> cities;
    /**
     * Used to inflate the rows and to load drawables for the row backgrounds.
     */
    public Context context;
    /**
     * Read once in the constructor, so a settings change made later is not seen by this adapter.
     */
    public AppSettings settings;
    //Is the rows editable?
    public Boolean editable = false;
    /**
     * Must hold a CityItemRemoveListener before a delete tap. A null field throws a
     * NullPointerException and any other type throws a ClassCastException.
     */
    public DeleteListener deleteListener;
    /**
     * Must hold a CityItemLongClickListener, because the long-press handler casts it to reach its
     * activity.
     */
    public LongClickListener longClickListener;
    /**
     * Set through setOnMyItemClickListener and cast to CityItemClickListener on each tap of a
     * plain row.
     */
    public PagerSwitchListener pagerListener;

    /**
     * The same list object is handed to the base class and kept in cities, and rows read from it
     * by position.
     */
    public LocationListAdapter(Context context, List<WeatherBaseEntity> cities,
                               Boolean editable) {
        super(context, cities);
        this.context = context;
        this.settings = SettingsPrefs.getWeatherSettings(context);
        this.cities = cities;
        // A null here fails when newItemView unboxes it in its if, so callers must pass true or
        // false.
        this.editable = editable;
    }

    /**
     * Each call inflates a new row, so the incoming view is never reused, and the tag set on it is
     * not read here.
     */
    @Override
    public View newItemView(final int position, View view, ViewGroup viewGroup) {
        LocationListAdapter.ViewHolder viewHolder = new LocationListAdapter.ViewHolder();
        // Read from SettingsPrefs on every row build and compared with the row's city_name to mark
        // the current location.
        String currentCity = SettingsPrefs.getCity(context);
        if (editable) {
            view = LayoutInflater.from(context).inflate(R.layout.layout_edit_location, null);
            viewHolder.deleteButton = (ImageView) view.findViewById(R.id.location_delete_button);
            viewHolder.titleText = (TextView) view.findViewById(R.id.location_title);
            viewHolder.currentMark = (ImageView) view.findViewById(R.id.location_current_text);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.location_icon);
            ImageView moveIcon = (ImageView) view.findViewById(R.id.location_move_icon);
            viewHolder.rowLayout = (RelativeLayout) view.findViewById(R.id.location_relative);
            view.setTag(viewHolder);
            // On the current city's row the mark stays and the delete button is hidden, so that
            // row offers no delete. Every other row hides the mark instead.
            if (!currentCity.equals(cities.get(position).city_name)) {
                viewHolder.currentMark.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.deleteButton.setVisibility(View.INVISIBLE);
            }
            // The handler captures the final position, so it deletes the entity that is at that
            // index when the tap happens.
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WeatherBaseEntity entity = cities.get(position);
                    // The stored listener is cast to reach its activity, which hosts the dialog.
                    CityItemRemoveListener removeListener = (CityItemRemoveListener) deleteListener;
                    // Ask for confirmation before the city is deleted
                    removeListener.activity.dialogBuilder = new AlertDialog.Builder(removeListener.activity);
                    // A new builder is stored on the activity for each tap, so every dialog starts
                    // without an earlier message or buttons.
                    LocationActivity locationActivity = removeListener.activity;
                    locationActivity.dialogBuilder.setMessage(locationActivity.context.getResources().getString(R.string.delete_location_tip));
                    // The confirm button receives both the remove listener and the chosen entity;
                    // the cancel button receives only the listener.
                    locationActivity.dialogBuilder.setPositiveButton(locationActivity.context.getResources().getString(R.string.confirm),
                            new DeleteConfirmListener(removeListener, entity));
                    locationActivity.dialogBuilder.setNegativeButton(locationActivity.context.getResources().getString(R.string.cancel),
                            new DeleteCancelListener(removeListener));
                    removeListener.activity.dialogBuilder.show();
                }
            });
        } else {
            // This layout has a temperature view but no delete button, so deleteButton stays null
            // in the holder for these rows.
            view = LayoutInflater.from(context).inflate(R.layout.layout_location, null);
            viewHolder.titleText = (TextView) view.findViewById(R.id.location_title);
            viewHolder.currentMark = (ImageView) view.findViewById(R.id.location_current_text);
            viewHolder.iconView = (ImageView) view.findViewById(R.id.location_icon);
            viewHolder.tempText = (TextView) view.findViewById(R.id.location_temp);
            viewHolder.rowLayout = (RelativeLayout) view.findViewById(R.id.location_relative);
            view.setTag(viewHolder);
            // Unlike the edit layout, nothing else is hidden here, because plain rows have no
            // delete button.
            if (!currentCity.equals(cities.get(position).city_name)) {
                viewHolder.currentMark.setVisibility(View.INVISIBLE);
            }
            // temp_c is stored as a string, and a non-numeric value throws NumberFormatException
            // while the row is built.
            viewHolder.tempText.setText(WeatherUtil.formatTemperature(settings, Float.parseFloat(cities.get(position).temp_c)));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CityItemClickListener clickListener = (CityItemClickListener) pagerListener;
                    // Tell the main page which pager to show, then go back to it
                    Intent intent = new Intent();
                    // Both extras travel in an Intent posted under event id 1001. The second extra
                    // carries the tapped row's index.
                    intent.putExtra("updateOrSetPager", "12139");
                    intent.putExtra("setPagerIndex", position);
                    // The event is posted before onBackPressed, so the pager index has already
                    // been sent when this screen closes.
                    EventBus.getDefault().post(1001, intent);
                    clickListener.activity.onBackPressed();
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Only the activity's edit mode is switched here; this adapter's own editable
                    // flag never changes.
                    LocationActivity locationActivity = ((CityItemLongClickListener) longClickListener).activity;
                    locationActivity.toggleEditMode();
                    // Returning true consumes the long press, so the plain click handler does not
                    // also run.
                    return true;
                }
            });
        }
        // Runs for both layouts, which both supply iconView, rowLayout and titleText.
        WeatherUtil.showIcon(cities.get(position).condition_code, viewHolder.iconView);
        // A condition_code that matches no case leaves the background set in the layout.
        switch (cities.get(position).condition_code) {
            // Example: condition_code 1000 selects background_sunny.
            case 1000:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_sunny));
                break;
            // Codes 1003, 1006, 1009 and 1030 all select background_cloudy.
            case 1003:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_cloudy));
                break;
            case 1006:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_cloudy));
                break;
            case 1009:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_cloudy));
                break;
            case 1030:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_cloudy));
                break;
            // Most codes from 1063 up select background_rain. Example: 1183 lands here.
            case 1063:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_rain));
                break;
            // Besides 1000, codes 1066, 1114, 1204 and 1210 through 1222 also select
            // background_sunny.
            case 1066:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_sunny));
                break;
            case 1069:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_rain));
                break;
            case 1072:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_rain));
                break;
            // background_storm is chosen for 1087, 1117, 1207, 1225, 1237, 1246, 1252, 1258, 1261,
            // 1264 and 1282.
            case 1087:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_storm));
                break;
            case 1114:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_sunny));
                break;
            case 1117:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_storm));
                break;
            case 1135:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_rain));
                break;
            case 1147:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_rain));
                break;
            case 1150:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_rain));
                break;
            case 1153:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_rain));
                break;
            case 1168:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_rain));
                break;
            case 1171:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_rain));
                break;
            case 1180:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_rain));
                break;
            case 1183:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_rain));
                break;
            case 1186:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_rain));
                break;
            case 1189:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_rain));
                break;
            case 1192:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_rain));
                break;
            case 1195:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_rain));
                break;
            case 1198:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_rain));
                break;
            case 1201:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_rain));
                break;
            case 1204:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_sunny));
                break;
            case 1207:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_storm));
                break;
            case 1210:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_sunny));
                break;
            case 1213:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_sunny));
                break;
            case 1216:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_sunny));
                break;
            case 1219:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_sunny));
                break;
            case 1222:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_sunny));
                break;
            case 1225:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_storm));
                break;
            case 1237:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_storm));
                break;
            case 1240:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_rain));
                break;
            case 1243:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_rain));
                break;
            case 1246:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_storm));
                break;
            case 1249:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_rain));
                break;
            case 1252:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_storm));
                break;
            case 1255:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_rain));
                break;
            case 1258:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_storm));
                break;
            case 1261:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_storm));
                break;
            case 1264:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_storm));
                break;
            case 1273:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_rain));
                break;
            case 1276:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_rain));
                break;
            case 1279:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_rain));
                break;
            case 1282:
                viewHolder.rowLayout.setBackground
                        (context.getDrawable(R.drawable.background_storm));
                break;
        }
        // The shortened name is written back into the entity in the list, so later renders and
        // other readers see it. Example: a 25-character name becomes its first 14 characters plus
        // "..", 16 in all. The substring is within range because the name is longer than 20.
        if (cities.get(position).country_name.length() > 20) {
            cities.get(position).country_name = cities.get(position).country_name.substring(0, 14) + "..";
        }
        // Title example: city "Oslo" and country "Norway" display as "Oslo,Norway".
        viewHolder.titleText.setText(cities.get(position).city_name + ","
                + cities.get(position).country_name);
        return view;
    }

    /**
     * Holds one row's views. Fields that a layout lacks stay null: deleteButton in plain rows,
     * tempText in edit rows.
     */
    public class ViewHolder {
        public ImageView deleteButton;
        public ImageView iconView;
        public ImageView currentMark;
        public TextView titleText;
        public TextView tempText;
        public RelativeLayout rowLayout;
    }

    /**
     * Interface DeleteListener
     * Listener for the delete button of location rows
     */
    public interface DeleteListener {
    }

    /**
     * Has no methods; the long-press handler casts the stored value to CityItemLongClickListener.
     */
    public interface LongClickListener {
    }

    /**
     * Has no methods; a row tap casts the stored value to CityItemClickListener.
     */
    public interface PagerSwitchListener {
    }

    /**
     * Only pagerListener has a setter here. deleteListener and longClickListener must be assigned
     * directly.
     */
    public void setOnMyItemClickListener(PagerSwitchListener l) {
        this.pagerListener = l;
    }
}
