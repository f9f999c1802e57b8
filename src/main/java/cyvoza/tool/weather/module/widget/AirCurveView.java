/*
 * Turns an AirEntity's PM2.5 list into chart input: day labels in list order, a map from label to
 * maximum, and a fixed set of six level thresholds. All three are handed to ChartView by reference
 * before a redraw is requested, and a text view shows the entry count followed by a string
 * resource.
 */
package cyvoza.tool.weather.module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.entity.db_entity.AirEntity;
import cyvoza.tool.weather.module.entity.db_entity.Pm25;

public class AirCurveView extends LinearLayout {
    public ChartView chartView;
    public  TextView countText;
    public List<Pm25> pm25List;
    public List<String> dayLabels = new ArrayList<>();
    public List<Integer> levelThresholds = new ArrayList<>();
    public Map<String,Integer> maxPm25ByDay = new HashMap<>();

    public AirCurveView(Context context) {
        super(context);
    }

    public AirCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View chart = LayoutInflater.from(context).inflate(R.layout.weather_pm25_chart_layout, this);
        chartView = (ChartView) chart.findViewById(R.id.pm25_chart_view);
        countText = (TextView) chart.findViewById(R.id.pm25_chart_count);
    }

    public AirCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //设置pm2.5数据的入口
    public void bindAir(AirEntity airEntity) {
      // airEntity and its pm25List must not be null; the list is kept by reference.
      pm25List =  airEntity.pm25List;

        // Shows the number of entries, not of distinct days; e.g. 7 entries gives "7" followed by
        // the hint text.
        countText.setText(pm25List.size()+getResources().getString(R.string.hint));

        // A repeated call starts the days afresh.
        dayLabels.clear();
        maxPm25ByDay.clear();
        for(int i = 0;i<pm25List.size();i++){
            // dayTime is the feed's "yyyy-MM-dd"; indexes 5 to 9 give the five-character "MM-dd"
            // label.
            String temp =pm25List.get(i).dayTime.substring(5,10);
            // maxPm25ByDay is keyed by label, so a repeated day overwrites its earlier value.
            dayLabels.add(temp);
            maxPm25ByDay.put(temp,pm25List.get(i).maxPm25);
        }
    //设置默认的level分级   <50,50~100,100~150,150~200,200~300,>300    程序中会将图标分级  0~50~100~150~200~300~...
        if(levelThresholds.size()<=0) {
            levelThresholds.add(0);
            levelThresholds.add(50);
            levelThresholds.add(100);
            levelThresholds.add(150);
            levelThresholds.add(200);
            levelThresholds.add(300);
        }

        //将设置到本地的值传到chartview中，然后显示
        chartView.valueMap =maxPm25ByDay;
        chartView.xLabels =dayLabels;
        chartView.yLevels =levelThresholds;
        chartView.invalidate();
    }
}
