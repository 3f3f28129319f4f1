/*
 * Turns the stored hourly JSON into WeatherData and maps condition text to weather icons. Info
 * holds the current conditions. Its temperatures are kept as Fahrenheit strings and converted to
 * the chosen unit on each read. iconFor is shared by Info and by WeatherData.Hourly.
 */
package com.weather.widget;

import android.text.TextUtils;

import com.model.s10.launcher.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Reads the stored hourly forecast, a JSON array of {"time": epoch seconds, "temp": "°F number",
 * "condition": text}, and holds the stored current conditions (Info).
 */
public class WeatherDataParser {

    /** The forecast of hourlyJson, or null when it cannot be parsed. */
    public static WeatherData parse(String hourlyJson, Info info) {
        // Any failure discards the whole forecast and returns null instead of a partial list.
        // Failures include malformed JSON, an entry that is not an object, and a missing time or
        // temp.
        try {
            JSONArray array = new JSONArray(hourlyJson);
            WeatherData data = new WeatherData();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                WeatherData.Hourly hourly = new WeatherData.Hourly();
                hourly.time = o.getLong("time");
                hourly.temperature = o.getString("temp");
                // A missing condition stays null, which Hourly.getIconRes turns into -1.
                hourly.condition = o.optString("condition", null);
                data.hourly.add(hourly);
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    static int iconFor(String condition) {
        // Locale.ENGLISH keeps the lowercasing, and so the keyword matches, independent of the
        // device's language.
        String c = condition.toLowerCase(Locale.ENGLISH);
        // The checks run in order and the first match wins: "Snow Showers" gives snow, "Rain and
        // Clouds" gives rain, "Sunny, cloudy later" gives cloudy because cloud is checked before
        // sun.
        if (c.contains("snow")) return R.drawable.weather_snow;
        if (c.contains("rain") || c.contains("shower") || c.contains("storm")) return R.drawable.weather_rain;
        if (c.contains("cloud") || c.contains("fog")) return R.drawable.weather_cloudy;
        if (c.contains("sun") || c.contains("clear") || c.contains("fair")) return R.drawable.weather_sunny;
        // Any text with none of the keywords gets the generic icon.
        return R.drawable.weather_icon;
    }

    /**
     * The current conditions. Temperatures are stored in °F and given in the chosen unit, e.g.
     * "23°C" or "73°F".
     */
    public static class Info {
        final String location;
        final String temperature;
        final String high;
        final String low;
        final String condition;
        final boolean celsius;

        Info(String location, String temperature, String high, String low, String condition, boolean celsius) {
            this.location = location;
            this.temperature = temperature;
            this.high = high;
            this.low = low;
            this.condition = condition;
            this.celsius = celsius;
        }

        public String getLocation() {
            return location;
        }

        public int getIconRes() {
            // A null or empty condition gives weather_unknow, unlike Hourly, which uses -1.
            return TextUtils.isEmpty(condition) ? R.drawable.weather_unknow : iconFor(condition);
        }

        public String getTemperature() {
            return inUnit(temperature);
        }

        public String getHighTemp() {
            return inUnit(high);
        }

        public String getLowTemp() {
            return inUnit(low);
        }

        public String getCondition() {
            return condition;
        }

        private String inUnit(String fahrenheit) {
            // A stored "73" gives "73°F". In Celsius mode the value returned by
            // WidgetWeatherActivity.toCelsius gets "°C" instead.
            return celsius ? WidgetWeatherActivity.toCelsius(fahrenheit) + "\u00B0C" : fahrenheit + "\u00B0F";
        }
    }
}
