/*
 * Points the app at a local feed stub and fakes a device fix. start() may be called again at any
 * time, because FeedServer.start stops the previous server and the three URL properties are
 * rewritten with the new port. The app must read those properties only after this call.
 */
package cyvoza.tool.weather;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import stubs.FeedServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the feed stub on 127.0.0.1 with the app's URL settings pointed at it, and a device
 * location set through Robolectric's LocationManager shadow.
 */
public final class TestFeeds {

    public static int start() throws IOException {
        // Port 0 lets the system choose a free port; the bound one is read back for the URLs.
        int port = FeedServer.start(0);
        String base = "http://127.0.0.1:" + port;
        System.setProperty("weather.forecast.url", base + "/v1/forecast.json?key=stub&q=");
        System.setProperty("weather.air.url", base + "/feed/");
        System.setProperty("weather.products.url", base + "/apps/list.json");
        return port;
    }

    /** Location permission granted, network and GPS providers on, the last fix at lat, lon. */
    public static void locateAt(double lat, double lon) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // Only the network provider gets a last fix; none is set for GPS.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }
}
