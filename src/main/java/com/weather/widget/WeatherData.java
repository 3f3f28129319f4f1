package com.weather.widget;

import java.util.ArrayList;
import java.util.List;

/**
 * The hourly forecast: one entry an hour, in time order.
 */
public class WeatherData {
    final ArrayList<Hourly> hourly = new ArrayList<>();

    public List<Hourly> getHourly() {
        return hourly;
    }

    public static class Hourly {
        /** Epoch seconds. */
        public long time;
        /** Degrees Fahrenheit, without the unit. */
        public String temperature;
        public String condition;

        /** The condition's icon, or -1 when the hour has no condition of its own. */
        public int getIconRes() {
            return condition == null || condition.isEmpty() ? -1 : WeatherDataParser.iconFor(condition);
        }
    }
}
