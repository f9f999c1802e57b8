/*
 * Shows an air-quality index as a number and slides an indicator view sideways by an amount
 * derived from it, taking the value from either an AirEntity or a WthBAirEntity. The two bind
 * methods share one animator, so each bind cancels any slide still running before it starts its
 * own. Taps on the detail area reach onClick only after a bind has attached the listener; they are
 * then passed on to clickListener, which must be set by then.
 */
package cyvoza.tool.weather.module.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.util.ValueChecks;

import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.entity.db_entity.AirEntity;
import cyvoza.tool.weather.module.entity.db_entity.WthBAirEntity;

public class AirBaseLayout extends LinearLayout implements View.OnClickListener {
    public AirEntity airEntity;
    public TextView indicatorView;//指示器动画变化的TextView
    public OnDetailClickListener clickListener;
    public RelativeLayout detailLayout;
    public TextView airNumberText;//aqi
    public Animator animator;
    public WthBAirEntity wthAirEntity;

    public AirBaseLayout(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout. The other two leave detailLayout, indicatorView
     * and airNumberText null, so bindAir would throw on views built with them.
     */
    public AirBaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View airView = LayoutInflater.from(context).inflate(R.layout.weather_air_layout, this);
        detailLayout = (RelativeLayout) airView.findViewById(R.id.detail_tv);
        indicatorView = (TextView) airView.findViewById(R.id.air_number_indicator);
        ImageView levelImg = (ImageView) airView.findViewById(R.id.air_level_img);
        airNumberText = (TextView) airView.findViewById(R.id.air_number_tv);
    }

    public AirBaseLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onClick(View v) {
        // Only the detail area's id is handled; any other id falls through and does nothing.
        switch (v.getId()){
            case R.id.detail_tv:
                clickListener.onDetailClick("detail_tv");
                break;
        }
    }
    public void bindAir(AirEntity airEntity){
        this.airEntity = airEntity;
        if(ValueChecks.INSTANCE.isNotNull(this.airEntity)){
            int aqi = 0;
            try{
                // Falls back to 0 when airNumber is null or not a whole number; e.g. "57.5" makes
                // parseInt throw, so 0 is shown and the indicator slides to 0.
                aqi = Integer.parseInt(this.airEntity.airNumber);
            } catch(Exception e){
            }
            airNumberText.setText(aqi+"");

            // Each call builds the animator again for its own aqi, cancelling one left running from
            // an earlier call, so the indicator moves to this aqi.
            if(null != animator){
                animator.cancel();
            }
            // Appending "f" gives e.g. "80f", which parseFloat accepts; with only an end value the
            // animator runs from the view's current translationX to 80 pixels.
            animator = ObjectAnimator.ofFloat(indicatorView,"translationX",Float.parseFloat(aqi+"f"));
            animator.setDuration(1000);
            animator.start();
            detailLayout.setOnClickListener(this);
        }
    }

    public void bindWthAir(WthBAirEntity entity){
        this.wthAirEntity = entity;
        if(ValueChecks.INSTANCE.isNotNull(this.wthAirEntity)){
            detailLayout.setOnClickListener(this);
            int aqiNumber = 0;
            try{
                aqiNumber = this.wthAirEntity.apiNumber;
            } catch(Exception e){
            }
            airNumberText.setText(aqiNumber+"");

            // As in the other overload, the animator is built again for this aqi.
            if(null != animator){
                animator.cancel();
            }
            double ratio = 1.25;
            // Each band has its own multiplier, with inclusive upper bounds; e.g. aqi 120 falls in
            // the 101 to 150 band, so 120 × 1.4 gives "168.0f" and a 168 pixel shift.
            if(aqiNumber<=50){//优
              ratio = 1.15;
            }else if(aqiNumber>50&&aqiNumber<=100){//良
             ratio = 1.35;
            }else if(aqiNumber>100&&aqiNumber<=150){//轻度
             ratio = 1.4;
            } else if(aqiNumber>150&&aqiNumber<=200){
            ratio = 1.45;
            }else if(aqiNumber>200){
              ratio = 1.5;
            }
            animator = ObjectAnimator.ofFloat(indicatorView,"translationX",Float.parseFloat(aqiNumber*ratio+"f"));
            // This slide takes 2000 ms, twice the 1000 ms used by bindAir.
            animator.setDuration(2000);
            animator.start();
        }
    }

    /**
     * Implemented by the host to react to detail taps; content is always "detail_tv".
     */
    public interface OnDetailClickListener{
        void onDetailClick(String content);
    }
}
