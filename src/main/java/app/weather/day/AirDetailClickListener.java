package app.weather.day;

import android.content.Intent;

import app.location.SettingsPrefs;
import cyvoza.tool.weather.module.activity.AirDetailActivity;
import cyvoza.tool.weather.module.widget.AirBaseLayout;

public class AirDetailClickListener implements AirBaseLayout.OnDetailClickListener {
    public final DetailFragment fragment;
    public AirDetailClickListener(DetailFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onDetailClick(String arg) {
        // Only the "detail_tv" tag opens the air detail screen. Any other tag does nothing.
        if (arg.equals("detail_tv")) {
            boolean aBoolean = SettingsPrefs.checkChildrenCount(fragment.getContext(), fragment.pageWidth);
            // Set the tag before sendUpdateBroadcast, because the broadcast copies this field into
            // its intent.
            fragment.admobButtonTag = "admob_btn_air_details";
            DetailFragment.sendUpdateBroadcast(fragment, aBoolean);
            Intent intent = new Intent(fragment.getContext(), AirDetailActivity.class);
            intent.putExtra("city_name", fragment.baseEntity.city_name);
            fragment.startActivity(intent);
            fragment.getActivity().overridePendingTransition(2130771996, 2130771997);
        }
    }
}
