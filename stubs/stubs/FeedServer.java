/*
 * Answers with invented values where weatherapi.com and api.waqi.info report observed weather and
 * air readings. It knows only the places in the loaded city list, and treats anything else as
 * unknown. Neither the key nor the token in a request is ever checked.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's three outside services, JDK only, on 127.0.0.1:
 * - the weather feed (api.weatherapi.com): GET /v1/forecast.json?key=..&q=CITY or LAT,LON&days=10..
 *   answers location, current (with air_quality), alerts and forecast.forecastday (one per day asked,
 *   each with date, day, astro and 24 hours), in that API's field names; an unknown place gets its
 *   error, HTTP 400 {"error":{"code":1006,...}};
 * - the air feed (api.waqi.info): GET /feed/CITY/?token=.. answers status "ok" and data (aqi, idx,
 *   city, dominentpol, iaqi, time, forecast.daily o3/pm10/pm25/uvi); an unknown city gets
 *   {"status":"error","data":"Unknown station"};
 * - the product list (cdn.example/apps/list.json): GET /apps/list.json, a JSON list of apps; an
 *   empty list "[]" while the system property stub.products.empty is "true".
 * Places come from the app's city list (system property stub.cities, default
 * src/main/assets/TopCityList-en.json); LAT,LON means the nearest of them. Values are computed from
 * the place and the date (the place's local date), so the same request on the same day gives the
 * same answer. The app is pointed here with the system properties
 *   weather.forecast.url = http://127.0.0.1:PORT/v1/forecast.json?key=stub&q=
 *   weather.air.url      = http://127.0.0.1:PORT/feed/
 *   weather.products.url = http://127.0.0.1:PORT/apps/list.json
 * Run on its own: java stubs.FeedServer [port] (default 8765).
 */
public class FeedServer {

    static HttpServer server;
    static List<Map<String, String>> cities = new ArrayList<>();

    static final int[] CODES = {1000, 1003, 1006, 1009, 1030, 1063, 1183, 1189, 1195, 1087, 1273, 1213, 1219};
    static final String[] TEXTS = {"Sunny", "Partly cloudy", "Cloudy", "Overcast", "Mist",
            "Patchy rain possible", "Light rain", "Moderate rain", "Heavy rain", "Thundery outbreaks possible",
            "Patchy light rain with thunder", "Light snow", "Moderate snow"};
    static final int[] ICONS = {113, 116, 119, 122, 143, 176, 296, 302, 308, 200, 386, 326, 332};
    static final String[] DIRS = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW",
            "W", "WNW", "NW", "NNW"};

    /** Starts the server on 127.0.0.1 (port 0 = any free port) and returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        loadCities(System.getProperty("stub.cities", "src/main/assets/TopCityList-en.json"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", FeedServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("FeedServer on 127.0.0.1:" + port + ", " + cities.size() + " cities");
        System.out.println("-Dweather.forecast.url=http://127.0.0.1:" + port + "/v1/forecast.json?key=stub&q=");
        System.out.println("-Dweather.air.url=http://127.0.0.1:" + port + "/feed/");
        System.out.println("-Dweather.products.url=http://127.0.0.1:" + port + "/apps/list.json");
    }

    // ---------- requests ----------

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = params(ex.getRequestURI().getRawQuery());
            // Any path ending in /forecast.json is served. Other weatherapi.com endpoints, such as
            // current.json or search.json, get 404 here.
            if (path.endsWith("/forecast.json")) {
                forecast(ex, query);
            } else if (path.startsWith("/feed/")) {
                air(ex, path.substring("/feed/".length()).replaceAll("/+$", ""));
            } else if (path.equals("/apps/list.json")) {
                send(ex, 200, Boolean.getBoolean("stub.products.empty") ? "[]" : products());
            } else {
                send(ex, 404, "{\"error\":\"not found\"}");
            }
        } catch (RuntimeException e) {
            send(ex, 500, "{\"error\":\"" + e + "\"}");
        }
    }

    /**
     * Only q and days are read. The key is not checked, unlike weatherapi.com, which answers an
     * error for a missing or invalid key. air_quality is always in current, where weatherapi.com
     * adds it only for aqi=yes.
     */
    static void forecast(HttpExchange ex, Map<String, String> query) throws IOException {
        Map<String, String> city = findPlace(query.get("q"));
        if (city == null) {
            send(ex, 400, "{\"error\":{\"code\":1006,\"message\":\"No matching location found.\"}}");
            return;
        }
        int days = query.containsKey("days") ? Math.max(1, Math.min(14, Integer.parseInt(query.get("days")))) : 1;
        send(ex, 200, json(weather(city, days)));
    }

    static void air(HttpExchange ex, String name) throws IOException {
        Map<String, String> city = findPlace(name);
        if (city == null) {
            send(ex, 200, "{\"status\":\"error\",\"data\":\"Unknown station\"}");
            return;
        }
        Map<String, Object> root = new LinkedHashMap<>();
        root.put("status", "ok");
        root.put("data", airData(city));
        send(ex, 200, json(root));
    }

    static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static Map<String, String> params(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    // ---------- places ----------

    static void loadCities(String file) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
        List<Map<String, String>> list = new ArrayList<>();
        Matcher object = Pattern.compile("\\{[^{}]*\\}").matcher(text);
        while (object.find()) {
            Map<String, String> city = new HashMap<>();
            Matcher field = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"?([^\",}]*)\"?").matcher(object.group());
            while (field.find()) {
                city.put(field.group(1), field.group(2).trim());
            }
            list.add(city);
        }
        cities = list;
    }

    /** a city by name (any case), or the city nearest "lat,lon"; null when none */
    static Map<String, String> findPlace(String q) {
        if (q == null || q.trim().isEmpty()) {
            return null;
        }
        Matcher latLon = Pattern.compile("\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*").matcher(q);
        if (latLon.matches()) {
            return nearest(Double.parseDouble(latLon.group(1)), Double.parseDouble(latLon.group(2)));
        }
        // Only names in the loaded list match. weatherapi.com also resolves postcodes, IP
        // addresses and auto:ip, which fall through to null here and so get the 1006 error.
        for (Map<String, String> city : cities) {
            if (city.get("city_name").equalsIgnoreCase(q.trim())) {
                return city;
            }
        }
        return null;
    }

    static Map<String, String> nearest(double lat, double lon) {
        Map<String, String> best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Map<String, String> city : cities) {
            double dLat = Math.toRadians(lat(city) - lat);
            double dLon = Math.toRadians(lon(city) - lon);
            double h = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat(city))) * Math.pow(Math.sin(dLon / 2), 2);
            if (h < bestDistance) {
                bestDistance = h;
                best = city;
            }
        }
        return best;
    }

    static double lat(Map<String, String> city) {
        return Double.parseDouble(city.get("lat"));
    }

    static double lon(Map<String, String> city) {
        return Double.parseDouble(city.get("lon"));
    }

    static ZoneId zone(Map<String, String> city) {
        try {
            return ZoneId.of(city.get("tz_id"));
        } catch (RuntimeException e) {
            return ZoneId.of("UTC");
        }
    }

    /** the same numbers for the same place, date and purpose */
    static Random rnd(Map<String, String> city, LocalDate date, int salt) {
        return new Random((city.get("city_name").hashCode() * 1000003L + date.toEpochDay()) * 31 + salt);
    }

    // ---------- the weather feed ----------

    static Map<String, Object> weather(Map<String, String> city, int days) {
        ZonedDateTime now = ZonedDateTime.now(zone(city));
        Map<String, Object> location = new LinkedHashMap<>();
        location.put("name", city.get("city_name"));
        location.put("region", "");
        location.put("country", city.get("country_name"));
        location.put("lat", lat(city));
        location.put("lon", lon(city));
        location.put("tz_id", zone(city).getId());
        location.put("localtime_epoch", now.toEpochSecond());
        location.put("localtime", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd H:mm")));

        List<Object> forecastDays = new ArrayList<>();
        for (int i = 0; i < days; i++) {
            forecastDays.add(forecastDay(city, now.toLocalDate().plusDays(i)));
        }
        Map<String, Object> forecast = new LinkedHashMap<>();
        forecast.put("forecastday", forecastDays);

        Map<String, Object> root = new LinkedHashMap<>();
        root.put("location", location);
        root.put("current", current(city, now));
        root.put("forecast", forecast);
        root.put("alerts", map("alert", new ArrayList<>()));
        return root;
    }

    static Map<String, Object> current(Map<String, String> city, ZonedDateTime now) {
        Map<String, Object> hour = hour(city, now.toLocalDate(), now.getHour());
        LocalDateTime updated = now.toLocalDateTime().withMinute(now.getMinute() / 15 * 15);
        Map<String, Object> current = new LinkedHashMap<>();
        current.put("last_updated_epoch", updated.atZone(now.getZone()).toEpochSecond());
        current.put("last_updated", updated.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        for (String key : Arrays.asList("temp_c", "temp_f", "is_day", "condition", "wind_mph", "wind_kph",
                "wind_degree", "wind_dir", "pressure_mb", "pressure_in", "precip_mm", "precip_in", "humidity",
                "cloud", "feelslike_c", "feelslike_f", "vis_km", "vis_miles", "uv", "gust_mph", "gust_kph")) {
            current.put(key, hour.get(key));
        }
        Random r = rnd(city, now.toLocalDate(), 7);
        Map<String, Object> airQuality = new LinkedHashMap<>();
        double pm25 = round1(3 + r.nextDouble() * 45);
        airQuality.put("co", round1(180 + r.nextDouble() * 300));
        airQuality.put("no2", round1(4 + r.nextDouble() * 50));
        airQuality.put("o3", round1(20 + r.nextDouble() * 80));
        airQuality.put("so2", round1(1 + r.nextDouble() * 15));
        airQuality.put("pm2_5", pm25);
        airQuality.put("pm10", round1(pm25 * (1.2 + r.nextDouble())));
        airQuality.put("us-epa-index", pm25 <= 12 ? 1 : pm25 <= 35.4 ? 2 : 3);
        airQuality.put("gb-defra-index", (int) Math.min(10, 1 + pm25 / 12));
        current.put("air_quality", airQuality);
        return current;
    }

    /** one day's values: the weather of the day, drawn once per place and date */
    static class Day {
        double min, max, precip, wind, uv;
        int code, chanceOfRain, humidity;
        boolean snowy;

        Day(Map<String, String> city, LocalDate date) {
            Random r = rnd(city, date, 1);
            double lat = lat(city);
            double season = Math.cos(2 * Math.PI * (date.getDayOfYear() - 196) / 365.25) * (lat < 0 ? -1 : 1);
            double mean = 28 - 0.35 * Math.abs(lat) + 0.18 * Math.abs(lat) * season + r.nextGaussian() * 2.5;
            double range = 6 + r.nextDouble() * 6;
            min = round1(mean - range / 2);
            max = round1(mean + range / 2);
            double pick = r.nextDouble();
            int index = pick < 0.25 ? 0 : pick < 0.5 ? 1 : pick < 0.62 ? 2 : pick < 0.7 ? 3 : pick < 0.74 ? 4
                    : pick < 0.82 ? 5 : pick < 0.89 ? 6 : pick < 0.93 ? 7 : pick < 0.96 ? 8 : pick < 0.98 ? 9 : 10;
            snowy = mean < 1;
            if (index >= 5 && index != 9 && snowy) {
                index = index >= 7 ? 12 : 11;
            }
            code = CODES[index];
            boolean wet = index >= 5;
            chanceOfRain = wet ? 55 + r.nextInt(41) : r.nextInt(30);
            precip = wet ? round1(1 + r.nextDouble() * 19) : round1(r.nextDouble() * 0.4);
            wind = round1(6 + r.nextDouble() * 30);
            humidity = wet ? 75 + r.nextInt(21) : 40 + r.nextInt(40);
            uv = Math.max(1, Math.round((wet ? 2 : 5) + 4 * season * Math.abs(lat) / 60 + r.nextDouble() * 2));
        }
    }

    static Map<String, Object> forecastDay(Map<String, String> city, LocalDate date) {
        Day d = new Day(city, date);
        Map<String, Object> day = new LinkedHashMap<>();
        day.put("maxtemp_c", d.max);
        day.put("maxtemp_f", toFahrenheit(d.max));
        day.put("mintemp_c", d.min);
        day.put("mintemp_f", toFahrenheit(d.min));
        day.put("avgtemp_c", round1((d.min + d.max) / 2));
        day.put("avgtemp_f", toFahrenheit(round1((d.min + d.max) / 2)));
        day.put("maxwind_mph", round1(d.wind * 0.621371));
        day.put("maxwind_kph", d.wind);
        day.put("totalprecip_mm", d.precip);
        day.put("totalprecip_in", round2(d.precip / 25.4));
        day.put("avgvis_km", d.chanceOfRain > 50 ? 6.0 : d.code == 1030 ? 2.0 : 10.0);
        day.put("avgvis_miles", d.chanceOfRain > 50 ? 3.0 : d.code == 1030 ? 1.0 : 6.0);
        day.put("avghumidity", d.humidity);
        day.put("daily_will_it_rain", d.chanceOfRain >= 50 && !d.snowy ? 1 : 0);
        day.put("daily_chance_of_rain", d.snowy ? 0 : d.chanceOfRain);
        day.put("daily_will_it_snow", d.chanceOfRain >= 50 && d.snowy ? 1 : 0);
        day.put("daily_chance_of_snow", d.snowy ? d.chanceOfRain : 0);
        day.put("condition", condition(d.code, true));
        day.put("uv", d.uv);

        List<Object> hours = new ArrayList<>();
        for (int h = 0; h < 24; h++) {
            hours.add(hour(city, date, h));
        }
        Map<String, Object> forecastDay = new LinkedHashMap<>();
        forecastDay.put("date", date.toString());
        forecastDay.put("date_epoch", date.toEpochDay() * 86400);
        forecastDay.put("day", day);
        forecastDay.put("astro", astro(city, date));
        forecastDay.put("hour", hours);
        return forecastDay;
    }

    static Map<String, Object> hour(Map<String, String> city, LocalDate date, int h) {
        Day d = new Day(city, date);
        Random r = rnd(city, date, 100 + h);
        double[] sun = sunTimes(city, date);
        boolean isDay = h >= sun[0] && h < sun[1];
        double temp = round1(d.min + (d.max - d.min) * (1 - Math.cos(2 * Math.PI * (h - 4) / 24)) / 2);
        double wind = round1(d.wind * (0.4 + r.nextDouble() * 0.6));
        double feels = round1(temp < 10 ? temp - wind / 8 : temp + (d.humidity > 70 ? 1.5 : 0));
        int code = d.code == 1000 || r.nextDouble() < 0.75 ? d.code : 1003;
        int chance = Math.max(0, Math.min(100, d.chanceOfRain + r.nextInt(21) - 10));
        int degree = r.nextInt(360);
        double precip = chance >= 50 ? round1(d.precip / 10 * r.nextDouble()) : 0.0;
        double gust = round1(wind * 1.4);
        double vis = chance > 50 ? 6.0 : code == 1030 ? 2.0 : 10.0;
        LocalDateTime time = date.atTime(h, 0);
        Map<String, Object> hour = new LinkedHashMap<>();
        hour.put("time_epoch", time.atZone(zone(city)).toEpochSecond());
        hour.put("time", time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        hour.put("temp_c", temp);
        hour.put("temp_f", toFahrenheit(temp));
        hour.put("is_day", isDay ? 1 : 0);
        hour.put("condition", condition(code, isDay));
        hour.put("wind_mph", round1(wind * 0.621371));
        hour.put("wind_kph", wind);
        hour.put("wind_degree", degree);
        hour.put("wind_dir", DIRS[(int) Math.round(degree / 22.5) % 16]);
        int pressure = 1000 + r.nextInt(30);
        hour.put("pressure_mb", (double) pressure);
        hour.put("pressure_in", round2(pressure * 0.02953));
        hour.put("precip_mm", precip);
        hour.put("precip_in", round2(precip / 25.4));
        hour.put("humidity", Math.max(20, Math.min(100, d.humidity + r.nextInt(11) - 5)));
        hour.put("cloud", code == 1000 ? r.nextInt(10) : code == 1003 ? 25 + r.nextInt(40) : 70 + r.nextInt(31));
        hour.put("feelslike_c", feels);
        hour.put("feelslike_f", toFahrenheit(feels));
        hour.put("vis_km", vis);
        hour.put("vis_miles", round1(vis * 0.621371));
        hour.put("will_it_rain", chance >= 50 && !d.snowy ? 1 : 0);
        hour.put("chance_of_rain", d.snowy ? 0 : chance);
        hour.put("will_it_snow", chance >= 50 && d.snowy ? 1 : 0);
        hour.put("chance_of_snow", d.snowy ? chance : 0);
        hour.put("gust_mph", round1(gust * 0.621371));
        hour.put("gust_kph", gust);
        hour.put("uv", isDay ? d.uv : 0.0);
        return hour;
    }

    static Map<String, Object> condition(int code, boolean isDay) {
        int i = 0;
        while (CODES[i] != code) {
            i++;
        }
        Map<String, Object> condition = new LinkedHashMap<>();
        condition.put("text", code == 1000 && !isDay ? "Clear" : TEXTS[i]);
        condition.put("icon", "//cdn.weatherapi.com/weather/64x64/" + (isDay ? "day/" : "night/") + ICONS[i] + ".png");
        condition.put("code", code);
        return condition;
    }

    /** sunrise and sunset in local hours (solar declination and the place's longitude) */
    static double[] sunTimes(Map<String, String> city, LocalDate date) {
        double decl = Math.toRadians(23.44) * Math.sin(2 * Math.PI * (284 + date.getDayOfYear()) / 365);
        double cosH = -Math.tan(Math.toRadians(lat(city))) * Math.tan(decl);
        double halfDay = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosH)))) / 15;
        double offset = zone(city).getRules().getOffset(date.atTime(12, 0)).getTotalSeconds() / 3600.0;
        double noon = 12 + offset - lon(city) / 15;
        return new double[]{Math.max(0, noon - halfDay), Math.min(23.99, noon + halfDay)};
    }

    static Map<String, Object> astro(Map<String, String> city, LocalDate date) {
        double[] sun = sunTimes(city, date);
        double age = ((date.toEpochDay() - LocalDate.of(2000, 1, 6).toEpochDay()) % 29.530588 + 29.530588) % 29.530588;
        // Moon times are offsets from sunrise by the moon's age, with moonset always 12.4 h after
        // moonrise. The live feed gives computed rise and set times instead.
        double moonrise = (sun[0] + age * 24 / 29.530588) % 24;
        Map<String, Object> astro = new LinkedHashMap<>();
        astro.put("sunrise", clock(sun[0]));
        astro.put("sunset", clock(sun[1]));
        astro.put("moonrise", clock(moonrise));
        astro.put("moonset", clock((moonrise + 12.4) % 24));
        astro.put("moon_phase", age < 1.8 ? "New Moon" : age < 7.4 ? "Waxing Crescent" : age < 9.2 ? "First Quarter"
                : age < 14 ? "Waxing Gibbous" : age < 16 ? "Full Moon" : age < 22 ? "Waning Gibbous"
                : age < 23.8 ? "Last Quarter" : "Waning Crescent");
        astro.put("moon_illumination", (int) Math.round(50 * (1 - Math.cos(2 * Math.PI * age / 29.530588))));
        return astro;
    }

    /** "06:42 AM" */
    static String clock(double hours) {
        int minutes = (int) Math.round(hours * 60) % (24 * 60);
        return String.format(Locale.US, "%02d:%02d %s", (minutes / 60 + 11) % 12 + 1, minutes % 60, minutes < 720 ? "AM" : "PM");
    }

    // ---------- the air feed ----------

    static Map<String, Object> airData(Map<String, String> city) {
        ZonedDateTime now = ZonedDateTime.now(zone(city));
        LocalDate today = now.toLocalDate();
        Random r = rnd(city, today, 3);
        Map<String, Object> iaqi = new LinkedHashMap<>();
        iaqi.put("co", map("v", round1(0.5 + r.nextDouble() * 9)));
        iaqi.put("no2", map("v", round1(2 + r.nextDouble() * 28)));
        iaqi.put("o3", map("v", round1(5 + r.nextDouble() * 55)));
        iaqi.put("pm10", map("v", 10 + r.nextInt(70)));
        iaqi.put("pm25", map("v", 20 + r.nextInt(140)));
        iaqi.put("so2", map("v", round1(0.5 + r.nextDouble() * 7.5)));
        iaqi.put("t", map("v", new Day(city, today).max));
        String dominant = "pm25";
        double aqi = 0;
        for (String key : Arrays.asList("co", "no2", "o3", "pm10", "pm25", "so2")) {
            double v = ((Number) ((Map<?, ?>) iaqi.get(key)).get("v")).doubleValue();
            if (v > aqi) {
                aqi = v;
                dominant = key;
            }
        }
        Map<String, Object> daily = new LinkedHashMap<>();
        daily.put("o3", dailyList(city, today, 11, 5, 60));
        daily.put("pm10", dailyList(city, today, 12, 10, 80));
        daily.put("pm25", dailyList(city, today, 13, 20, 160));
        daily.put("uvi", dailyList(city, today, 14, 0, 9));

        Map<String, Object> cityInfo = new LinkedHashMap<>();
        cityInfo.put("geo", Arrays.asList(lat(city), lon(city)));
        cityInfo.put("name", city.get("city_name") + ", " + city.get("country_name"));
        cityInfo.put("url", "https://aqicn.org/city/" + city.get("city_name").toLowerCase(Locale.US).replace(' ', '-'));
        Map<String, Object> time = new LinkedHashMap<>();
        time.put("s", now.withMinute(0).withSecond(0).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        time.put("tz", now.getOffset().getId().equals("Z") ? "+00:00" : now.getOffset().getId());
        time.put("v", now.withMinute(0).withSecond(0).toEpochSecond());

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("aqi", (int) Math.round(aqi));
        // idx comes from a hash of the city name, not from a real station number.
        data.put("idx", Math.abs(city.get("city_name").hashCode()) % 10000);
        data.put("city", cityInfo);
        data.put("dominentpol", dominant);
        data.put("iaqi", iaqi);
        data.put("time", time);
        data.put("forecast", map("daily", daily));
        return data;
    }

    /** from yesterday to six days ahead: avg, day, max, min */
    static List<Object> dailyList(Map<String, String> city, LocalDate today, int salt, int low, int high) {
        List<Object> list = new ArrayList<>();
        for (int i = -1; i <= 6; i++) {
            LocalDate date = today.plusDays(i);
            Random r = rnd(city, date, salt);
            int min = low + r.nextInt(Math.max(1, (high - low) / 2));
            int max = min + r.nextInt(Math.max(1, (high - low) / 2)) + 1;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("avg", (min + max) / 2);
            item.put("day", date.toString());
            item.put("max", max);
            item.put("min", min);
            list.add(item);
        }
        return list;
    }

    // ---------- the product list ----------

    static String products() {
        String[][] apps = {
                {"Flashlight Pro", "com.example.flashlight", "1"},
                {"QR Scanner", "com.example.qrscanner", "0"},
                {"Compass", "com.example.compass", "0"},
                {"Unit Converter", "com.example.unitconverter", "1"},
                {"Calculator", "com.example.calculator", "0"},
                {"Notes", "com.example.notes", "0"}};
        List<Object> list = new ArrayList<>();
        for (String[] app : apps) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("app_title", app[0]);
            item.put("app_packet", app[1]);
            item.put("app_img", "https://example.com/icons/" + app[1] + ".png");
            item.put("app_isNew", Integer.parseInt(app[2]));
            list.add(item);
        }
        return json(list);
    }

    // ---------- helpers ----------

    static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static double toFahrenheit(double celsius) {
        return round1(celsius * 9 / 5 + 32);
    }

    /** JSON text of maps, lists, strings, numbers and booleans */
    static String json(Object value) {
        if (value instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                sb.append(sb.length() > 1 ? "," : "").append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                sb.append(sb.length() > 1 ? "," : "").append(json(item));
            }
            return sb.append(']').toString();
        }
        if (value instanceof String) {
            return "\"" + ((String) value).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        }
        return String.valueOf(value);
    }
}
