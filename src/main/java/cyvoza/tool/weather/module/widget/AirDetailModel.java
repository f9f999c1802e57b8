/*
 * Shows six pollutant readings as numbers and as bars whose pixel heights are the readings times a
 * per-pollutant factor. Each bind stores its entity and calls refreshViews, which draws from the
 * AirEntity when ValueChecks.isNotNull accepts it and from the WthBAirEntity otherwise. Neither
 * bind clears the other field, so a bound AirEntity keeps taking precedence over a later
 * bindWthAir. The two sources use different factors for SO2, NO2 and CO.
 */
package cyvoza.tool.weather.module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.util.ValueChecks;

import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.entity.db_entity.AirEntity;
import cyvoza.tool.weather.module.entity.db_entity.WthBAirEntity;

public class AirDetailModel extends LinearLayout {
    public AirEntity airEntity;
    public WthBAirEntity wthAirEntity;
    public TextView pm10Text;
    public TextView pm25Text;
    public TextView o3Text;
    public TextView no2Text;
    public TextView coText;
    public TextView so2Text;

    public TextView pm10Bar;
    public TextView pm25Bar;
    public TextView no2Bar;
    public TextView coBar;
    public TextView so2Bar;
    public TextView o3Bar;

    public AirDetailModel(Context context) {
        super(context);
    }

    public AirDetailModel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor inflates the layout, so only views built through it can be bound;
        // the other two leave every TextView null.
        View airDetailView = LayoutInflater.from(context).inflate(R.layout.weather_detaile_chart_layout,this);
        pm10Text = (TextView) airDetailView.findViewById(R.id.detail_pm10_number);
        pm25Text = (TextView) airDetailView.findViewById(R.id.detail_pm25_number);
        so2Text = (TextView) airDetailView.findViewById(R.id.detail_so2_number);
        no2Text = (TextView) airDetailView.findViewById(R.id.detail_no2_number);
        o3Text = (TextView) airDetailView.findViewById(R.id.detail_03_number);
        coText = (TextView) airDetailView.findViewById(R.id.detail_co_number);

        // Bars follow the ids item1 to item6 in the order PM10, PM2.5, O3, SO2, NO2, CO.
        pm10Bar = (TextView) airDetailView.findViewById(R.id.item1);
        pm25Bar = (TextView) airDetailView.findViewById(R.id.item2);
        o3Bar = (TextView) airDetailView.findViewById(R.id.item3);
        so2Bar = (TextView) airDetailView.findViewById(R.id.item4);
        no2Bar = (TextView) airDetailView.findViewById(R.id.item5);
        coBar = (TextView) airDetailView.findViewById(R.id.item6);
    }

    public AirDetailModel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void refreshViews(){
        if(ValueChecks.INSTANCE.isNotNull(this.airEntity)) {
            pm10Text.setText(airEntity.pM10Number);
            pm25Text.setText(airEntity.pM25Number);
            so2Text.setText(airEntity.sO2Number);
            no2Text.setText(airEntity.nO2Number);
            o3Text.setText(airEntity.o3Number);
            coText.setText(airEntity.cONumber);

            ViewGroup.LayoutParams params1 = pm10Bar.getLayoutParams();
            // Each reading string is parsed, scaled and cast to int, which truncates toward zero;
            // e.g. PM10 "50" gives 60 px. A null or non-numeric string makes parseFloat throw out
            // of refreshViews and the bind that called it.
            params1.height = (int) (Float.parseFloat(airEntity.pM10Number)*1.2);
           pm10Bar.setLayoutParams(params1);

            ViewGroup.LayoutParams params2 = pm25Bar.getLayoutParams();
            params2.height = (int) (Float.parseFloat(airEntity.pM25Number)*1.2);
           pm25Bar.setLayoutParams(params2);

            ViewGroup.LayoutParams params3 = so2Bar.getLayoutParams();
            // SO2 uses 8 / 0.5 = 16 px per unit; e.g. "0.5" gives an 8 px bar.
            params3.height = (int) (Float.parseFloat(airEntity.sO2Number)*(8f/0.5f));
           so2Bar.setLayoutParams(params3);

            ViewGroup.LayoutParams params4 = no2Bar.getLayoutParams();
            // NO2 uses 24 / 4 = 6 px per unit; e.g. "4" gives 24 px.
            params4.height =(int) (Float.parseFloat(airEntity.nO2Number)*(24f/4f));
           no2Bar.setLayoutParams(params4);

            ViewGroup.LayoutParams params5 = coBar.getLayoutParams();
            // CO also uses 6 px per unit; e.g. "0.5" gives 3 px.
            params5.height = (int) (Float.parseFloat(airEntity.cONumber)*6f);
            coBar.setLayoutParams(params5);

            ViewGroup.LayoutParams params6 = o3Bar.getLayoutParams();
            params6.height = (int) (Float.parseFloat(airEntity.o3Number)*1.2);
           o3Bar.setLayoutParams(params6);
        }else{
            // Needs a WthBAirEntity to have been bound; with neither entity set, this line throws
            // a NullPointerException.
            pm10Text.setText(wthAirEntity.pM10Number+"");
            pm25Text.setText(wthAirEntity.pM25Number+"");
            so2Text.setText(wthAirEntity.sO2Number+"");
            no2Text.setText(wthAirEntity.nO2Number+"");
            o3Text.setText(wthAirEntity.o3Number+"");
            coText.setText(wthAirEntity.coNumber+"");

            ViewGroup.LayoutParams params1 = pm10Bar.getLayoutParams();
            // Here the int fields are scaled directly; e.g. PM10 50 gives 60 px.
            params1.height = (int) (wthAirEntity.pM10Number*1.2);
            pm10Bar.setLayoutParams(params1);

            ViewGroup.LayoutParams params2 = pm25Bar.getLayoutParams();
            params2.height = (int) (wthAirEntity.pM25Number*1.2);
            pm25Bar.setLayoutParams(params2);

            ViewGroup.LayoutParams params3 = so2Bar.getLayoutParams();
            // SO2 and NO2 use 1.2 here, not the 16 and 6 of the AirEntity branch.
            params3.height = (int) (wthAirEntity.sO2Number*1.2);
            so2Bar.setLayoutParams(params3);

            ViewGroup.LayoutParams params4 = no2Bar.getLayoutParams();
            params4.height =(int) (wthAirEntity.nO2Number*1.2);
            no2Bar.setLayoutParams(params4);

            ViewGroup.LayoutParams params5 = coBar.getLayoutParams();
            // CO uses 0.4 here; e.g. 500 gives a 200 px bar.
            params5.height = (int) (wthAirEntity.coNumber*0.4);
            coBar.setLayoutParams(params5);

            ViewGroup.LayoutParams params6 = o3Bar.getLayoutParams();
            params6.height = (int) (wthAirEntity.o3Number*1.2);
            o3Bar.setLayoutParams(params6);
        }
    }

    /**
     * Stores the entity and redraws at once, so the layout must already be inflated.
     */
    public void bindAir(AirEntity airEntity){
        this.airEntity = airEntity;
        refreshViews();
    }

    public void bindWthAir(WthBAirEntity wthAirEntity){
        this.wthAirEntity = wthAirEntity;
        refreshViews();
    }
}
