/*
 * RecyclerView adapter for a city list whose rows mark two states with the name view's background
 * and opacity: the city whose city_name equals locatedCity, and the row at selectedIndex. Every
 * bind first resets the row, then applies the located background, then the selected styling, so a
 * row that is both keeps the located background at full opacity.
 */
package app.weather.list.day;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.entity.db_entity.WeatherBaseEntity;

/**
 * 城市列表适配器
 */
public class CityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * equals is called on this value, so it must not be null; the constructor overwrites this
     * empty default.
     */
    public String locatedCity = "";
    public List<WeatherBaseEntity> cities;
    /**
     * A value outside the list's range highlights no row.
     */
    public int selectedIndex;

    public CityAdapter(Context context, List<WeatherBaseEntity> entities, int selected, String locatedCity) {
        this.cities = entities;
        this.selectedIndex = selected;
        this.locatedCity = locatedCity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.city_slide, parent, false);
        CityViewHolder vh = new CityViewHolder(v);
        return vh;
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        CityViewHolder holder = (CityViewHolder) viewHolder;

        WeatherBaseEntity city = cities.get(position);
        // A reused row starts again from the layout's pale mark.
        holder.nameView.setBackgroundResource(R.drawable.corner_normal);
        holder.nameView.setAlpha(0.6f);

        //判断当前城市是否也是当前位置，
        if (locatedCity.equals(city.city_name)) {
            holder.nameView.setBackgroundResource(R.drawable.corner_location);
        }
        //判断当前选中的Position
        if (position == selectedIndex) {
            //已选中的城市也是当前定位城市
            if (locatedCity.equals(city.city_name)) {
                holder.nameView.setBackgroundResource(R.drawable.corner_location);
                // Only the selected row is set to full opacity here. Other rows keep the layout's
                // alpha, set again above.
                holder.nameView.setAlpha(1.0f);
            } else {
                // Example: with selectedIndex 2 and the located city at row 0, row 0 gets
                // corner_location at 0.6 alpha and row 2 gets corner_selected at 1.0.
                holder.nameView.setBackgroundResource(R.drawable.corner_selected);
                holder.nameView.setAlpha(1.0f);
            }
        }

    }

    @Override
    public int getItemCount() {
        // cities must not be null.
        return cities.size();
    }

    public static class CityViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public CityViewHolder(View itemView) {
            super(itemView);
            // This name view is the only part of the row that onBindViewHolder restyles.
            nameView = itemView.findViewById(R.id.city_name);
        }
    }
}
