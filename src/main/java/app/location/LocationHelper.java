/*
 * Finds the device position and turns it into a saved city. Callers set the public activity field
 * before requestLocation, which takes the network provider's last known position or registers a
 * GPS listener, formats the coordinates and hands work to an EventPoster. Its single PostCallback
 * fetches weather in the branch where fromMainThread is false and navigates to DefaultActivity in
 * the other branch. fetchLocation is a separate path that returns the shared GeoPoint or null.
 * Both paths write the same location object, and the callback shares locationEntity, coordinates
 * and cityFound with requestLocation.
 */
package app.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.widget.Toast;

import cyvoza.tool.weather.module.utils.WeatherUtil;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import app.eventbus.EventPoster;
import app.eventbus.PendingPost;
import app.eventbus.PostCallback;
import app.weather.data.GeoPoint;
import common.util.ValueChecks;
import cyvoza.tool.weather.R;
import cyvoza.tool.weather.module.activity.DefaultActivity;
import cyvoza.tool.weather.module.entity.db_entity.LocationEntity;

public class LocationHelper {
    /**
     * Must be set before requestLocation and before the callback runs; the empty constructor
     * leaves it null.
     */
    public Activity activity;

    public LocationHelper() {

    }

    public LocationManager locationManager;

    public LocationEntity locationEntity;

    /**
     * Latitude and longitude joined by a comma, set by requestLocation and read by the callback's
     * weather request.
     */
    public String coordinates = "";

    /**
     * Set by resultCallback's non-main-thread branch when a city is stored; the main-thread branch
     * picks its toast from it.
     */
    public boolean cityFound = false;

    /**
     * 请求获取定位
     */
    @SuppressLint("MissingPermission")
    public void requestLocation() {
        locationManager = (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);

        // getProviders(true) lists only enabled providers; without the network provider the method
        // does nothing.
        List<String> providers = locationManager.getProviders(true);

        if(providers.contains(LocationManager.NETWORK_PROVIDER)){

            // Last known position from the network provider only; it may be null when none is
            // cached.
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (location == null){
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,1000,0,locationListener);
            }else{
                // Fills the shared location; values from an earlier reading stay there, so a later
                // call with no cached position still sees the old coordinates.
                this.location.latitude = location.getLatitude();
                this.location.longitude = location.getLongitude();
            }
            // A latitude of exactly 0 counts as "no fix yet". The GPS updates can only arrive once
            // this call has returned, so it stops here; StartPage's 8 s timer then opens
            // DefaultActivity.
            if(this.location.latitude == 0){
                return;
            }else{

                // Doubles are concatenated as they are: latitude 12.5 and longitude -3.25 give
                // "12.5,-3.25".
                coordinates = this.location.latitude + "," + this.location.longitude;

                EventPoster eventPoster = new EventPoster();
                // The same callback fills both slots and tells the calls apart by
                // pendingPost.fromMainThread.
                eventPoster.setCallbacks(this.resultCallback, this.resultCallback);
                eventPoster.runInBackground();
            }
            // Geocoding runs on the calling thread once a fix is there. Only the first address is
            // used, and an IOException is printed and skipped.
            Geocoder geocoder = new Geocoder(activity, Locale.getDefault());
            try {
                List<Address> addresses =  geocoder.getFromLocation(this.location.latitude, this.location.longitude,1);
                if (addresses != null && addresses.size()>0){
                    WeatherUtil.log(addresses.get(0).getLocality() + addresses.get(0).getFeatureName(),addresses.get(0).getLocality());
                }
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Latitude 0 in this object is read as "no position" by both lookup methods.
     */
    public GeoPoint location = new GeoPoint();
    public LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if(location != null ){
                // Writes only into the shared location object, which fetchLocation also returns.
                // Null fixes are ignored. The first fix ends the GPS updates.
                LocationHelper.this.location.latitude = location.getLatitude();
                LocationHelper.this.location.longitude = location.getLongitude();
                locationManager.removeUpdates(this);
            }
        }
    };

    /**
     * Never reset: once a call has missed three times, the next miss raises it to 4 and returns
     * null without retrying.
     */
    public int retryCount = 0;
    /**
     * 获取当前经纬度,拿不到时重试,第三次仍失败返回null
     *
     */
    @SuppressLint("MissingPermission")
    public GeoPoint fetchLocation(Activity activity) {
        // Uses the activity argument rather than the activity field.
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (location == null) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }
                // Unlike requestLocation, this asks for GPS updates with a 1 metre minimum
                // distance.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, locationListener);
            } else {
                this.location.latitude = location.getLatitude();
                this.location.longitude = location.getLongitude();

            }

            // Each miss adds one to retryCount. From the third miss on, null comes back, and every
            // outer frame returns the nested call's result.
            if (this.location.latitude == 0) {
                WeatherUtil.log("进行设置如果拿不到经纬度",++retryCount);
                if (retryCount >= 3){
                    return null;
                }
                return fetchLocation(activity);
            }
            return this.location;
        }else{
            // A disabled network provider gives null at once, without counting a retry.
            return null;
        }
      }

    public PostCallback resultCallback = new PostCallback() {
        @Override
        public void onPost(PendingPost pendingPost) {

                // This branch requests weather for coordinates, saves the city name through
                // SettingsPrefs.setCity, and calls postToHandler whether the request succeeds,
                // finds nothing or throws.
                if (!pendingPost.fromMainThread  ) {
                    try {
                        locationEntity = WeatherUtil.fetchWeather(coordinates, activity, "new");

                        // A null entity means no city was found; cityFound keeps its earlier
                        // value.
                        if (ValueChecks.INSTANCE.isNotNull(locationEntity)) {
                            SettingsPrefs.setCity(activity, locationEntity.city_name);
                            cityFound = true;
                        } else {
                            WeatherUtil.log("airEntity.locationName", "找不到该地址");
                        }
                        pendingPost.getPoster().postToHandler();
                    } catch (Exception e) {
                        e.printStackTrace();
                        WeatherUtil.log("请求错误", "dana_err");
                        pendingPost.getPoster().postToHandler();

                    }
                } else {
                    // Both outcomes open DefaultActivity with the same slide and finish; only the
                    // toast text differs, and whether it shows before or after navigating.
                    if (LocationHelper.this.cityFound) {
                        Toast.makeText(activity, activity.getString(R.string.ls_3), Toast.LENGTH_SHORT).show();
                        activity.startActivity(new Intent(activity, DefaultActivity.class));
                        activity.overridePendingTransition(R.anim.left_enter, R.anim.right_out);
                        activity.finish();
                    } else {
                        activity.startActivity(new Intent(activity, DefaultActivity.class));
                        activity.overridePendingTransition(R.anim.left_enter, R.anim.right_out);
                        activity.finish();
                        Toast.makeText(activity, activity.getString(R.string.ls_4), Toast.LENGTH_SHORT).show();
                    }
                }

        }
    };
}
