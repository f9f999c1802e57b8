/*
 * Activity that only inflates activity_wind_layout on creation; everything it displays comes from
 * that layout.
 */
package cyvoza.tool.weather.module.activity;

import android.os.Bundle;

import cyvoza.tool.weather.BaseActivity;
import cyvoza.tool.weather.R;

public class WindGetActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wind_layout);
    }
}
