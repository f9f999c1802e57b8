/*
 * RecyclerView adapter for a strip of days: each row shows date_time without its first five
 * characters and a three-letter weekday, and the row at selectedPosition gets a highlighted
 * background. Every bound row gets a DayClickListener for its position, which reaches the activity
 * through callback.
 */
package app.weather.list.day;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import cyvoza.tool.weather.module.utils.WeatherUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.entity.db_entity.WeatherDetailsEntity;

public class DayListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<WeatherDetailsEntity> days;

    public Context context;

    /**
     * Only the constructor sets this within the class; after changing it, rows must be rebound for
     * the highlight to move.
     */
    public int selectedPosition = 0;

    /**
     * Not assigned in this class; DayClickListener casts it to DayItemClickListener, so it must
     * hold one before any row is tapped.
     */
    public DayClickCallback callback;

    public DayListAdapter(Context context, List<WeatherDetailsEntity> entities, int selected) {
        this.days = entities;
        this.context = context;
        this.selectedPosition = selected;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.day_slide, parent, false);
        DayViewHolder vh = new DayViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        DayViewHolder holder = (DayViewHolder) viewHolder;

        WeatherDetailsEntity day = days.get(position);
        // date_time must have at least five characters; substring(5) keeps what follows them.
        holder.dateText.setText(day.date_time.substring(5));
        // The string from getWeekday must have at least three characters, or substring throws.
        String str = WeatherUtil.getWeekday(context, day.date_time).substring(0, 3);
        holder.weekText.setText(str);

        // Only the selected position gets the highlight background; a reused view loses it.
        if (position == selectedPosition) {
            holder.container.setBackgroundResource(R.drawable.day_selected_bg);
        } else {
            // Passing 0 as the resource id clears any background.
            holder.container.setBackgroundResource(0);
        }


        // A new listener is made on each bind, so a tap reports the position this row holds now.
        holder.container.setOnClickListener(new DayClickListener(this, position));

    }

    @Override
    public int getItemCount() {
        // days must not be null.
        return days.size();
    }

    public static class DayViewHolder extends RecyclerView.ViewHolder {

        public TextView weekText;
        public TextView dateText;
        public LinearLayout container;

        public DayViewHolder(View itemView) {
            super(itemView);
            weekText = itemView.findViewById(R.id.week_text);
            dateText = itemView.findViewById(R.id.date_text);
            container = itemView.findViewById(R.id.day_container);
        }
    }

    public interface DayClickCallback{
    }
}
