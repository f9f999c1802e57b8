/*
 * RecyclerView adapter for an hourly strip: each row shows the formatted temperature, the hour
 * text, the rain chance with a percent sign, and an icon chosen by the hour's condition_code. When
 * highlightSelected is true, the row at selectedPosition gets white time and temperature text and
 * its time replaced by the now string. getItemViewType returns the position, so each row is its
 * own view type and RecyclerView reuses a holder only for the same position.
 */
package app.weather.list.day;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import cyvoza.tool.weather.module.utils.WeatherUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.weather.data.AppSettings;
import app.location.SettingsPrefs;
import common.ui.image.helper.IconBinder;
import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.entity.db_entity.HourWeather;

/**
 * 小时天气
 */
public class HourlyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * When false, no row is highlighted, whatever selectedPosition holds.
     */
    public boolean highlightSelected = false;
    public List<HourWeather> hours;

    public Context context;
    /**
     * Index of the row styled as the current hour; a value outside the list styles none.
     */
    public int selectedPosition;
    /**
     * This is read once in the constructor and passed to formatTemperature to format every temperature.
     */
    public AppSettings settings;

    /**
     * The selection and highlight flag are only set here within this class; a new choice shows
     * only after the fields change and the rows are rebound.
     */
    public HourlyAdapter(Context context, List<HourWeather> hours, int selected, boolean highlightSelected) {
        this.hours = hours;
        this.context = context;
        this.selectedPosition = selected;
        this.highlightSelected = highlightSelected;
        settings = SettingsPrefs.getWeatherSettings(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hour_slide, parent, false);
        HourlyViewHolder vh = new HourlyViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        // The cast holds because onCreateViewHolder only returns a HourlyViewHolder.
        HourlyViewHolder holder = (HourlyViewHolder) viewHolder;

        // position must be within hours, or get throws IndexOutOfBoundsException.
        HourWeather hour = hours.get(position);
        // formatTemperature builds the display text from temp_c according to settings.
        holder.tempText.setText(WeatherUtil.formatTemperature(settings, hour.temp_c));
        holder.timeText.setText(hour.hour_time);
        // The value is shown with % appended, so 40 becomes "40%".
        holder.rainText.setText(hour.chance_of_rain + "%");

        // icon by condition code
        int icon_code = hours.get(position).condition_code;
        ImageView imageView = holder.iconView;
        // A code with no case sets no icon, so the view keeps whatever image it already had. Each
        // case ends in break, so exactly one drawable is set for a listed code.
        switch (icon_code) {
            case 1000:
                IconBinder.setIcon(imageView,R.drawable.icon_sunny);
                break;
            // 1003 is the only code given icon_partcloudy.
            case 1003:
                IconBinder.setIcon(imageView,R.drawable.icon_partcloudy);
                break;
            // 1006 and 1009 both map to icon_cloudy.
            case 1006:
                IconBinder.setIcon(imageView,R.drawable.icon_cloudy);
                break;
            case 1009:
                IconBinder.setIcon(imageView,R.drawable.icon_cloudy);
                break;
            // icon_mist is shared by 1030, 1135 and 1147.
            case 1030:
                IconBinder.setIcon(imageView,R.drawable.icon_mist);
                break;
            // icon_heavy_rain is the most used drawable: 1063, 1069, 1072, 1150, 1153, 1168, 1171,
            // every code from 1180 to 1201 in steps of three, 1240 to 1246, 1261 and 1264.
            case 1063:
                IconBinder.setIcon(imageView,R.drawable.icon_heavy_rain);
                break;
            // icon_snow covers 1066, 1114, 1207 to 1222 and 1252 to 1258.
            case 1066:
                IconBinder.setIcon(imageView,R.drawable.icon_snow);
                break;
            case 1069:
                IconBinder.setIcon(imageView,R.drawable.icon_heavy_rain);
                break;
            case 1072:
                IconBinder.setIcon(imageView,R.drawable.icon_heavy_rain);
                break;
            // icon_thunder_no_rain is used for 1087 and for 1273 to 1282.
            case 1087:
                IconBinder.setIcon(imageView,R.drawable.icon_thunder_no_rain);
                break;
            case 1114:
                IconBinder.setIcon(imageView,R.drawable.icon_snow);
                break;
            // icon_windy is set for 1117, 1204, 1225, 1237 and 1249.
            case 1117:
                IconBinder.setIcon(imageView,R.drawable.icon_windy);
                break;
            case 1135:
                IconBinder.setIcon(imageView,R.drawable.icon_mist);
                break;
            case 1147:
                IconBinder.setIcon(imageView,R.drawable.icon_mist);
                break;
            case 1150:
                IconBinder.setIcon(imageView,R.drawable.icon_heavy_rain);
                break;
            case 1153:
                IconBinder.setIcon(imageView,R.drawable.icon_heavy_rain);
                break;
            case 1168:
                IconBinder.setIcon(imageView,R.drawable.icon_heavy_rain);
                break;
            case 1171:
                IconBinder.setIcon(imageView,R.drawable.icon_heavy_rain);
                break;
            case 1180:
                IconBinder.setIcon(imageView,R.drawable.icon_heavy_rain);
                break;
            case 1183:
                IconBinder.setIcon(imageView,R.drawable.icon_heavy_rain);
                break;
            case 1186:
                IconBinder.setIcon(imageView,R.drawable.icon_heavy_rain);
                break;
            case 1189:
                IconBinder.setIcon(imageView,R.drawable.icon_heavy_rain);
                break;
            case 1192:
                IconBinder.setIcon(imageView,R.drawable.icon_heavy_rain);
                break;
            case 1195:
                IconBinder.setIcon(imageView,R.drawable.icon_heavy_rain);
                break;
            case 1198:
                IconBinder.setIcon(imageView,R.drawable.icon_heavy_rain);
                break;
            case 1201:
                IconBinder.setIcon(imageView,R.drawable.icon_heavy_rain);
                break;
            // Example: code 1204 sets icon_windy, while its neighbours 1201 and 1207 get
            // icon_heavy_rain and icon_snow.
            case 1204:
                IconBinder.setIcon(imageView,R.drawable.icon_windy);
                break;
            case 1207:
                IconBinder.setIcon(imageView,R.drawable.icon_snow);
                break;
            case 1210:
                IconBinder.setIcon(imageView,R.drawable.icon_snow);
                break;
            case 1213:
                IconBinder.setIcon(imageView,R.drawable.icon_snow);
                break;
            case 1216:
                IconBinder.setIcon(imageView,R.drawable.icon_snow);
                break;
            case 1219:
                IconBinder.setIcon(imageView,R.drawable.icon_snow);
                break;
            case 1222:
                IconBinder.setIcon(imageView,R.drawable.icon_snow);
                break;
            case 1225:
                IconBinder.setIcon(imageView,R.drawable.icon_windy);
                break;
            case 1237:
                IconBinder.setIcon(imageView,R.drawable.icon_windy);
                break;
            case 1240:
                IconBinder.setIcon(imageView,R.drawable.icon_heavy_rain);
                break;
            case 1243:
                IconBinder.setIcon(imageView,R.drawable.icon_heavy_rain);
                break;
            case 1246:
                IconBinder.setIcon(imageView,R.drawable.icon_heavy_rain);
                break;
            case 1249:
                IconBinder.setIcon(imageView,R.drawable.icon_windy);
                break;
            case 1252:
                IconBinder.setIcon(imageView,R.drawable.icon_snow);
                break;
            case 1255:
                IconBinder.setIcon(imageView,R.drawable.icon_snow);
                break;
            case 1258:
                IconBinder.setIcon(imageView,R.drawable.icon_snow);
                break;
            case 1261:
                IconBinder.setIcon(imageView,R.drawable.icon_heavy_rain);
                break;
            case 1264:
                IconBinder.setIcon(imageView,R.drawable.icon_heavy_rain);
                break;
            case 1273:
                IconBinder.setIcon(imageView,R.drawable.icon_thunder_no_rain);
                break;
            case 1276:
                IconBinder.setIcon(imageView,R.drawable.icon_thunder_no_rain);
                break;
            case 1279:
                IconBinder.setIcon(imageView,R.drawable.icon_thunder_no_rain);
                break;
            case 1282:
                IconBinder.setIcon(imageView,R.drawable.icon_thunder_no_rain);
                break;
        }

        // The time text set above is replaced here, so the highlighted row shows the now string
        // instead of hour_time.
        if (position == selectedPosition && highlightSelected) {
            // #ffffff parses to opaque white.
            holder.tempText.setTextColor(Color.parseColor("#ffffff"));
            holder.timeText.setTextColor(Color.parseColor("#ffffff"));
            holder.timeText.setText(context.getResources().getString(R.string.now));
        }
    }

    @Override
    public int getItemCount() {
        // hours must not be null.
        return hours.size();
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder ignores viewType, so every one of these types still inflates the same
        // hour_slide layout.
        return position;
    }

    public static class HourlyViewHolder extends RecyclerView.ViewHolder {

        public TextView timeText;
        public ImageView iconView;
        public TextView tempText;
        public TextView rainText;

        /**
         * All four views are looked up once here and reused on every bind of this holder.
         */
        public HourlyViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.time_text);
            iconView = itemView.findViewById(R.id.day_icon);
            tempText = itemView.findViewById(R.id.temp_text);
            rainText = itemView.findViewById(R.id.rain_text);
        }
    }
}
