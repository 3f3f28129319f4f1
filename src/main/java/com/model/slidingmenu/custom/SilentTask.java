/*
 * Runnable that stores weather data and parsed info, then hands both to a weather widget view when
 * run, so binding can be posted to a thread.
 */
package com.model.slidingmenu.custom;

import com.weather.widget.WeatherData;
import com.weather.widget.WeatherDataParser;

/* 绑定天气数据，忽略异常 */
public final class SilentTask implements Runnable {
    public final WeatherWidgetView target;
    public final WeatherData weatherData;
    public final WeatherDataParser.Info info;

    public SilentTask(WeatherWidgetView target, WeatherData weatherData, WeatherDataParser.Info info) {
        this.target = target;
        this.weatherData = weatherData;
        this.info = info;
    }

    @Override
    public final void run() {
        if (target != null) {
            // Any exception thrown while binding is caught and discarded, so it never reaches the
            // thread running this task.
            try {
                target.bindWeather(weatherData, info);
            } catch (Exception e) {
            }
        } else {
            throw null;
        }
    }
}
