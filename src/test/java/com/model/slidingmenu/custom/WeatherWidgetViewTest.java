package com.model.slidingmenu.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.view.View;
import com.weather.widget.WidgetWeatherActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import java.util.Calendar;

/** Real text metrics: the card shrinks its texts until they fit, which needs heights that follow the text size. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherWidgetViewTest {

    private static int nextHour() {
        return (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24;
    }

    @Test
    public void asksForALocationThenShowsWhatTheWeatherScreenStores() throws Exception {
        Sidebar s = Sidebar.start("weather;");
        WeatherWidgetView card = s.card(WeatherWidgetView.class);
        assertEquals("Tap to set your location", card.locationView.getText().toString());
        assertEquals(View.VISIBLE, card.unknownIcon.getVisibility());

        ((View) card.container.getParent()).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WidgetWeatherActivity.class.getName(), started.getComponent().getClassName());
        WidgetWeatherActivity screen = Robolectric.buildActivity(WidgetWeatherActivity.class, started).setup().get();
        long now = System.currentTimeMillis() / 1000;
        screen.location.setText("Paris");
        screen.temperature.setText("73");
        screen.high.setText("80");
        screen.low.setText("60");
        screen.condition.setText("Sunny");
        screen.hourly.setText("[{\"time\":" + (now - 3600) + ",\"temp\":\"90\"},{\"time\":" + (now + 600) + ",\"temp\":\"50\"},"
                + "{\"time\":" + (now + 4200) + ",\"temp\":\"54\",\"condition\":\"Rain\"}]");
        screen.celsius.setChecked(true);
        screen.save.performClick();
        Sidebar.settle(100);

        assertEquals("Paris", card.locationView.getText().toString());
        assertEquals("23\u00B0", card.temperatureView.getText().toString());
        assertEquals("27\u00B0/16\u00B0", card.rangeView.getText().toString());
        assertEquals("Sunny", card.stateView.getText().toString());
        assertEquals("10\u00B0", card.hourSlots.get(0).tempView.getText().toString());
        assertEquals("12\u00B0", card.hourSlots.get(1).tempView.getText().toString());
        assertEquals(nextHour() + ":00", card.hourSlots.get(0).timeView.getText().toString());
    }

    @Test
    public void withoutAnHourlyForecastFollowsTheLowHighCurve() {
        SharedPreferences prefs = WidgetWeatherActivity.getWeatherPrefs(RuntimeEnvironment.getApplication());
        prefs.edit().putString("location", "Oslo").putString("high", "23").putString("low", "10").commit();
        WeatherWidgetView card = Sidebar.start("weather;").card(WeatherWidgetView.class);
        // refreshWeather binds only a parsed hourly forecast; the curve is bindWeather without one
        card.bindWeather(null, WidgetWeatherActivity.readWeatherInfo(prefs, null));
        // low 10 at night, rising by 1 an hour to 23 at 13-15h, then falling back to 10 at 22h
        int[] curve = {10, 10, 11, 12, 13, 14, 15, 16, 18, 19, 20, 21, 22, 23, 23, 23, 21, 19, 17, 16, 14, 12, 10, 10};
        for (int i = 0; i < 6; i++) {
            int hour = (nextHour() + i) % 24;
            assertEquals(hour + ":00", card.hourSlots.get(i).timeView.getText().toString());
            assertEquals(curve[hour] + "\u00B0", card.hourSlots.get(i).tempView.getText().toString());
        }
    }
}
