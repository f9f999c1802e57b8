package app.weather.data;

public class ApiUrls {

    public static final String[] DISTANCE_UNITS = {
            "km", "miles", "m"
    };

    public static final String[] SPEED_UNITS = {
            "km/h", "mile/h", "m/h"
    };

    // ℃, ℉
    public static final String[] TEMPERATURE_UNITS = {
            "\u2103", "\u2109"
    };

    public static final String[] PRECIP_UNITS = {
            "mm", "min"
    };

    private static final String WEATHER_FORECAST = "https://api.weatherapi.com/v1/forecast.json?key=YOUR_WEATHERAPI_KEY&q=";
    private static final String AQI_LINK = "https://api.waqi.info/feed/";
    private static final String AIR_API_2 = "YOUR_WAQI_TOKEN";

    /**
     * city is inserted into the path without encoding, between the feed base and the token query.
     */
    public static final String airQualityUrl(String city) {
        return System.getProperty("weather.air.url", AQI_LINK) + city + "/?token=" + AIR_API_2;
    }

    /**
     * Always asks for 10 forecast days with air quality and alerts. query becomes the q value as
     * given, without encoding.
     */
    public static final String forecastUrl(String query) {
        return System.getProperty("weather.forecast.url", WEATHER_FORECAST) + query + "&days=" + 10 + "&aqi=yes&alerts=yes";
    }


}
