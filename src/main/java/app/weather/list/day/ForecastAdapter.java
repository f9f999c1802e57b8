/*
 * RecyclerView adapter that draws one rain-chance column per forecast day: a three-letter weekday,
 * the chance as a whole percent, and five bars that fill one after another as the chance rises.
 * onBindViewHolder turns daily_chance_of_rain into a fraction, zeroes all five bar heights, then
 * picks the single branch whose fifth of the range holds the fraction. It fills the bars below
 * that fifth to full height and the bar for that fifth in part.
 */
package app.weather.list.day;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import cyvoza.tool.weather.module.utils.WeatherUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DecimalFormat;
import java.util.List;

import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.entity.db_entity.WeatherDetailsEntity;

public class ForecastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must not be null; getItemCount reads its size.
     */
    public List<WeatherDetailsEntity> forecasts;

    public Context context;

    public ForecastAdapter(Context context, List<WeatherDetailsEntity> entities, DisplayMetrics metrics) {
        this.forecasts = entities;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.linechart, parent, false);
        ForecastViewHolder vh = new ForecastViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ForecastViewHolder holder = (ForecastViewHolder) viewHolder;

        WeatherDetailsEntity day = forecasts.get(position);
        // The string from getWeekday must have at least three characters, or substring throws.
        String str = WeatherUtil.getWeekday(context, day.date_time).substring(0, 3);
        holder.dayText.setText(str);
        // daily_chance_of_rain must be a numeric string or parseFloat throws
        // NumberFormatException; it is read as a percent, so "45" gives 0.45.
        float per = Float.parseFloat(day.daily_chance_of_rain)/100;
        // DecimalFormat("0") rounds to a whole number, so 0.45 times 100 prints as "45", then
        // "45%" below.
        String percent =new DecimalFormat("0").format(per*100);
        String percent1 =percent+"%";
        holder.chanceText.setText(percent1);
        // each bar stands for a fifth of the chance of rain

        int maxHeight=65;
        // Bars below the partial one are set to maxHeight. The partial bar gets maxHeight times
        // the part of its fifth that is filled. Heights are raw pixels, because
        // LayoutParams.height is in px. A recycled column keeps the bars of the day it showed
        // before, so all five start at 0; a per below 0 or above 1 matches no branch and leaves
        // them there.
        for (TextView bar : new TextView[]{holder.bar1, holder.bar2, holder.bar3, holder.bar4, holder.bar5}) {
            ViewGroup.LayoutParams barParams = bar.getLayoutParams();
            barParams.height = 0;
            bar.setLayoutParams(barParams);
        }
        // A chance of exactly 0 leaves all five bars at the height 0 set by the loop.
        if(per == 0){
            ViewGroup.LayoutParams textViewLayoutParams = holder.bar1.getLayoutParams();
            textViewLayoutParams.height =  0;
            holder.bar1.setLayoutParams(textViewLayoutParams);
        }else if(0<per&&per<=0.2){
            ViewGroup.LayoutParams textViewLayoutParams = holder.bar1.getLayoutParams();
            textViewLayoutParams.height =  (int) (maxHeight*per*5);
            holder.bar1.setLayoutParams(textViewLayoutParams);
        }else if(0.2<per&&per<=0.4){
            ViewGroup.LayoutParams textViewLayoutParams1 = holder.bar1.getLayoutParams();
            textViewLayoutParams1.height =  maxHeight;
            holder.bar1.setLayoutParams(textViewLayoutParams1);
            ViewGroup.LayoutParams textViewLayoutParams2 = holder.bar2.getLayoutParams();
            textViewLayoutParams2.height =  (int) (maxHeight*(per-0.2)*5);
            holder.bar2.setLayoutParams(textViewLayoutParams2);
        }else if(0.4<per&&per<=0.6){
            ViewGroup.LayoutParams textViewLayoutParams1 = holder.bar1.getLayoutParams();
            textViewLayoutParams1.height =  maxHeight;
            holder.bar1.setLayoutParams(textViewLayoutParams1);
            // The same variable is reused for the next bar; each setLayoutParams call is what
            // applies the new height.
            textViewLayoutParams1 = holder.bar2.getLayoutParams();
            textViewLayoutParams1.height =  maxHeight;
            holder.bar2.setLayoutParams(textViewLayoutParams1);
            ViewGroup.LayoutParams textViewLayoutParams2 = holder.bar3.getLayoutParams();
            textViewLayoutParams2.height =  (int) (maxHeight*(per-0.4)*5);
            holder.bar3.setLayoutParams(textViewLayoutParams2);
        }else if(0.6<per&&per<=0.8){
            ViewGroup.LayoutParams textViewLayoutParams1 = holder.bar1.getLayoutParams();
            textViewLayoutParams1.height =  maxHeight;
            holder.bar1.setLayoutParams(textViewLayoutParams1);
            textViewLayoutParams1 = holder.bar2.getLayoutParams();
            textViewLayoutParams1.height =  maxHeight;
            holder.bar2.setLayoutParams(textViewLayoutParams1);
            textViewLayoutParams1 = holder.bar3.getLayoutParams();
            textViewLayoutParams1.height =  maxHeight;
            holder.bar3.setLayoutParams(textViewLayoutParams1);
            ViewGroup.LayoutParams textViewLayoutParams2 = holder.bar4.getLayoutParams();
            textViewLayoutParams2.height =  (int) (maxHeight*(per-0.6)*5);
            holder.bar4.setLayoutParams(textViewLayoutParams2);
        }else if(per>0.8&&per<=1){
            ViewGroup.LayoutParams textViewLayoutParams1 = holder.bar1.getLayoutParams();
            textViewLayoutParams1.height =  maxHeight;
            holder.bar1.setLayoutParams(textViewLayoutParams1);
            textViewLayoutParams1 = holder.bar2.getLayoutParams();
            textViewLayoutParams1.height =  maxHeight;
            holder.bar2.setLayoutParams(textViewLayoutParams1);
            textViewLayoutParams1 = holder.bar3.getLayoutParams();
            textViewLayoutParams1.height =  maxHeight;
            holder.bar3.setLayoutParams(textViewLayoutParams1);
            textViewLayoutParams1 = holder.bar4.getLayoutParams();
            textViewLayoutParams1.height =  maxHeight;
            holder.bar4.setLayoutParams(textViewLayoutParams1);
            ViewGroup.LayoutParams textViewLayoutParams2 = holder.bar5.getLayoutParams();
            textViewLayoutParams2.height =  (int) (maxHeight*(per-0.8)*5);
            holder.bar5.setLayoutParams(textViewLayoutParams2);
        }
    }

    @Override
    public int getItemCount() {
        return forecasts.size();
    }

    public static class ForecastViewHolder extends RecyclerView.ViewHolder {

        public TextView chanceText;
        public TextView dayText;
        /**
         * Bars fill in order from bar1 to bar5, one per fifth of the chance.
         */
        public TextView bar1,bar2,bar3,bar4,bar5;

        public ForecastViewHolder(View itemView) {
            super(itemView);
            chanceText = itemView.findViewById(R.id.chance_text);
            dayText = itemView.findViewById(R.id.day_text);
            bar1 = itemView.findViewById(R.id.bar1);
            bar2 = itemView.findViewById(R.id.bar2);
            bar3 = itemView.findViewById(R.id.bar3);
            bar4 = itemView.findViewById(R.id.bar4);
            bar5 = itemView.findViewById(R.id.bar5);
        }
    }
}
