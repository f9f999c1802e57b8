/*
 * Shows one row per forecast day, along with a day-count label and a details button. The
 * two-argument constructor inflates weather_construction_layout. bindDays then sizes the ListView
 * by day count, installs a WeekForecastAdapter wired back to this view through DaysLayoutCallback,
 * and attaches the click handler. A tap on details logs the event and hands off to listener, which
 * must be assigned before the first click.
 */
package cyvoza.tool.weather.module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cyvoza.tool.weather.module.utils.WeatherUtil;

import common.util.ValueChecks;

import app.animation.DaysLayoutCallback;
import app.list.adapter.WeekForecastAdapter;

import java.util.List;

import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.entity.db_entity.WeatherDetailsEntity;

/**
 * Multi-day forecast card. bindDays fills the list, and the details button forwards to
 * listener.
 */
public class DaysLayout extends LinearLayout implements View.OnClickListener {

    public Context context;
    public WeekForecastAdapter adapter;
    public TextView countText;
    public RelativeLayout detailsButton;
    public ListView listView;
    public List<WeatherDetailsEntity> days;
    /**
     * This listener is never set in this class, so a click with it still null throws
     * NullPointerException.
     */
    public AirBaseLayout.OnDetailClickListener listener;

    public DaysLayout(Context context) {
        super(context);
    }

    /**
     * Only this constructor stores context and finds the views that bindDays and onClick
     * use.
     */
    public DaysLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.weather_construction_layout, this);

        ImageView icon = (ImageView) findViewById(R.id.arrow_icon);
        countText = (TextView) findViewById(R.id.day_count);
        listView = (ListView) findViewById(R.id.list_view);
        detailsButton = (RelativeLayout) findViewById(R.id.details);
    }

    /**
     * A null or empty list leaves the count and list unchanged, but the click handler is still
     * attached.
     */
    public void bindDays(List<WeatherDetailsEntity> days) {
        this.days = days;
        if (ValueChecks.INSTANCE.isNotEmpty(days)) {
            // With seven days the label reads "7 " followed by the localized day unit string.
            countText.setText(this.days.size() + " " + context.getResources().getString(R.string.weather_details_day_units_filed_day));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.listView.getLayoutParams();
            // Sets the height to 52dp per day, converted to pixels and truncated by the int cast.
            // Seven days give 364dp, which is 728px at density 2.0. The list_view parent must be a
            // LinearLayout, or the cast on the line above throws ClassCastException.
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) (52 * this.days.size()), getResources().getDisplayMetrics());
            this.listView.setLayoutParams(layoutParams);
            // Each call builds a new adapter, replacing the one from any earlier bind.
            adapter = new WeekForecastAdapter(this.getContext(), this.days);
            this.listView.setAdapter(adapter);
            if (ValueChecks.INSTANCE.isNotNull(adapter)) {
                // The adapter's callback holds a reference back to this layout, and it is set
                // after setAdapter.
                adapter.listener = new DaysLayoutCallback(this);
            }
        }
        detailsButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.details:
                WeatherUtil.log("多天详情页面","morgan");
                // Passes the fixed tag "detail_tv" to the listener's handler.
                DaysLayout.this.listener.onDetailClick("detail_tv");
                break;
            default:
                break;
        }
    }

    public DaysLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
