/*
 * Reads the city list that StringToObject.parse wrote into table 0 and finds the stored city
 * nearest a point. getCities opens a helper, publishes it in LocationSqlBaseDB.database, reads
 * every row and closes it. findCity calls getCities once per search and compares haversine
 * distances from distanceKm.
 */
package app.weather.tool.core.city;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.weather.data.GeoPoint;
import cyvoza.tool.weather.module.db.LocationSqlBaseDB;
import cyvoza.tool.weather.module.db.base.DataBaseHelper;
import cyvoza.tool.weather.module.db.base.StringBase;
import cyvoza.tool.weather.module.entity.db_entity.LocationEntity;

/**
 * 城市列表: the stored city list (weatherDBTable0, filled by StringToObject.parse) and the city
 * nearest a place.
 */
public class CityDatabase {

    /** 全部城市, in the stored order */
    public static List<LocationEntity> getCities(Context ctx) {
        List<LocationEntity> cities = new ArrayList<>();
        DataBaseHelper helper = new DataBaseHelper(ctx, "weather_database", null, 1);
        LocationSqlBaseDB.database = helper;
        // Ordering by rowid gives the order in which parse inserted the array, so the list follows
        // the bundled file.
        Cursor c = helper.getReadableDatabase().query(StringBase.table0Name, null, null, null, null, null, "rowid");
        while (c.moveToNext()) {
            LocationEntity city = new LocationEntity();
            // These are columns 0 to 4 as parse writes them: name, country, latitude, longitude
            // and time-zone id. Latitude and longitude stay as text.
            city.city_name = c.getString(c.getColumnIndexOrThrow("weatherItemTo0"));
            city.country_name = c.getString(c.getColumnIndexOrThrow("weatherItemTo1"));
            city.lat = c.getString(c.getColumnIndexOrThrow("weatherItemTo2"));
            city.lon = c.getString(c.getColumnIndexOrThrow("weatherItemTo3"));
            city.tz_id = c.getString(c.getColumnIndexOrThrow("weatherItemTo4"));
            cities.add(city);
        }
        c.close();
        helper.close();
        return cities;
    }

    /** the same list as getCities */
    public static List<LocationEntity> loadCities(Context ctx) {
        return getCities(ctx);
    }

    /** 离该位置最近的城市, or null when no city is stored */
    public static LocationEntity findCity(Context ctx, GeoPoint point) {
        LocationEntity nearest = null;
        // Starting at the largest double means the first city always wins the first comparison.
        double best = Double.MAX_VALUE;
        for (LocationEntity city : getCities(ctx)) {
            // Coordinates are parsed from the stored text on every call.
            double d = distanceKm(point.latitude, point.longitude, Double.parseDouble(city.lat), Double.parseDouble(city.lon));
            // Strict less-than keeps the earlier city when two are equally near.
            if (d < best) {
                best = d;
                nearest = city;
            }
        }
        return nearest;
    }

    /** great-circle distance (haversine) */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        // Worked example, one degree of latitude at equal longitude: dLat = 0.017453, h =
        // sin²(0.008727) ≈ 7.6e-5, 2·asin(√h) ≈ 0.017453, and times 6371 that is about 111.2 km.
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        // 6371 is the Earth's mean radius in km, so the result is in km.
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }
}
