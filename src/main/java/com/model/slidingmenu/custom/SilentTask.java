package com.model.slidingmenu.custom;

import com.weather.widget.WeatherData;
import com.weather.widget.WeatherDataParser;

/* 绑定天气数据，忽略异常 */
public final class SilentTask implements Runnable {
    public final WeatherWidgetView target;
    public final WeatherData widget;
    public final WeatherDataParser.Info callback;

    public SilentTask(WeatherWidgetView target, WeatherData widget, WeatherDataParser.Info callback) {
        this.target = target;
        this.widget = widget;
        this.callback = callback;
    }

    @Override
    public final void run() {
        WeatherWidgetView target = this.target;
        WeatherData widget = this.widget;
        WeatherDataParser.Info callback = this.callback;
        if (target != null) {
            // Any exception from binding is dropped, so run returns normally even when binding
            // fails.
            try {
                target.bindWeather(widget, callback);
            } catch (Exception e) {
            }
        } else {
            // A null target is not swallowed: throwing null raises a NullPointerException to the
            // caller.
            throw null;
        }
    }
}
