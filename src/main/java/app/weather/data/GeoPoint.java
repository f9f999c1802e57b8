/*
 * Mutable latitude and longitude pair; both read zero until assigned.
 */
package app.weather.data;

public class GeoPoint {
    public double latitude = 0;
    public double longitude = 0;
}
