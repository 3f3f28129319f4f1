package com.model.slidingmenu.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.weather.widget.WidgetWeatherActivity;

/**
 * A tap on the weather card opens the weather screen, which tells the card when it saves.
 */
class ClickToWeather implements View.OnClickListener {
    final WeatherWidgetView view;

    ClickToWeather(WeatherWidgetView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        WidgetWeatherActivity.addCallback(view);
        Context context = view.getContext();
        Intent intent = new Intent(context, WidgetWeatherActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
