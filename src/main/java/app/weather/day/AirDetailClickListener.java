/*
 * Handles the detail click from the air layout on a DetailFragment page. Only the "detail_tv"
 * argument acts. It checks whether an ad may show using the fragment's adConfig, has showAd post
 * an event tagged with this listener's placement, and then opens AirDetailActivity for the page's
 * current city with the detail transition.
 */
package app.weather.day;

import android.content.Intent;

import app.location.SettingsPrefs;
import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.activity.AirDetailActivity;
import cyvoza.tool.weather.module.widget.AirBaseLayout;

public class AirDetailClickListener implements AirBaseLayout.OnDetailClickListener {
    public final DetailFragment fragment;
    public AirDetailClickListener(DetailFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onDetailClick(String arg) {
        // Any other argument does nothing; arg must not be null, since equals is called on it.
        if (arg.equals("detail_tv")) {
            boolean adReady = SettingsPrefs.canShowAd(fragment.getContext(), fragment.adConfig);
            // Set the placement before showAd, because the event copies this field into
            // its intent.
            fragment.adPlacement = "admob_btn_air_details";
            DetailFragment.showAd(fragment, adReady);
            Intent intent = new Intent(fragment.getContext(), AirDetailActivity.class);
            // The city comes from the fragment's baseEntity at click time, so it must not be null
            // here.
            intent.putExtra("city_name", fragment.baseEntity.city_name);
            fragment.startActivity(intent);
            fragment.getActivity().overridePendingTransition(R.anim.detail_in, R.anim.detail_out);
        }
    }
}
