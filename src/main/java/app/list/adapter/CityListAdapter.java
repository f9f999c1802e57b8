package app.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adapter.base.BaseListAdapter;

import java.util.List;

import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.entity.db_entity.LocationEntity;

/**
 * CityListAdapter class.
 * An adapter for city search result rows. This takes a list and puts it
 * into the list view.
 */

public class CityListAdapter extends BaseListAdapter<LocationEntity> {

    //The list to get data from
    public List<LocationEntity> cities;
    public Context context;

    public ItemClickListener itemClickListener;

    /**
     * Row positions refer to cities. Any click listener must index this same list.
     */
    public CityListAdapter(Context context, List<LocationEntity> cities) {
        super(context, cities);
        this.context = context;
        this.cities = cities;
    }

    @Override
    public View newItemView(final int position, View view, ViewGroup viewGroup) {
        CityViewHolder cityViewHolder = new CityViewHolder();

        view = LayoutInflater.from(context).inflate(R.layout.layout_city_search_result, null);

        //Gets references of TextView
        cityViewHolder.titleText = (TextView) view.findViewById(R.id.location_title);

        view.setTag(cityViewHolder);

        // City and country are joined with a full-width comma.
        cityViewHolder.titleText.setText(cities.get(position).city_name + "，" + cities.get(position).country_name);

        //Runs when the row is clicked
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setOnMyItemClickListener must be called before any row is clicked, because
                // itemClickListener is called directly.
                itemClickListener.onItemClick(position);
            }
        });
        return view;
    }

    /**
     * 设置点击监听器
     */
    public void setOnMyItemClickListener(ItemClickListener l) {
        this.itemClickListener = l;
    }

    public class CityViewHolder{
        public TextView titleText;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
