/*
 * Inflates weather_day_activity_layout in the two-argument constructor and looks up text views for
 * wind, sunrise, sunset, auroraset, precipitation, moonrise, moonset and phase word. It keeps no
 * fields, so no reference to those views survives construction.
 */
package cyvoza.tool.weather.module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.location.SettingsPrefs;
import cyvoza.tool.weather.R;

public class DaysActivityModel extends LinearLayout {

    public DaysActivityModel(Context context) {
        super(context);
    }

    public DaysActivityModel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The returned settings are discarded, so this call has no effect that this class uses.
        SettingsPrefs.getWeatherSettings(context);

        LayoutInflater.from(context).inflate(R.layout.weather_day_activity_layout, this);

        // Each lookup lands in a local, so other code can only fill these views by finding them
        // again by id.
        TextView windText = (TextView) findViewById(R.id.day_wind);
        TextView sunriseText = (TextView) findViewById(R.id.sunrise);
        TextView sunsetText = (TextView) findViewById(R.id.sunset);
        TextView aurorasetText = (TextView) findViewById(R.id.auroraset);
        TextView precipText = (TextView) findViewById(R.id.day_precip);
        TextView moonriseText = (TextView) findViewById(R.id.moonrise);
        TextView moonsetText = (TextView) findViewById(R.id.moonset);
        TextView phaseWordText = (TextView) findViewById(R.id.phaseword);
    }

    public DaysActivityModel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
