/*
 * Runs the weather card with native graphics. The first test covers its empty state and the path
 * through WidgetWeatherActivity, whose saved fields the card then shows in Celsius. The other
 * tests write values straight to the weather preferences; there, a missing or unusable hourly
 * forecast makes the six hour slots follow a daily curve built from the low and the high. nextHour
 * and CURVE let the checks match the current clock.
 */
package com.model.slidingmenu.custom;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.view.View;
import com.weather.widget.WidgetWeatherActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import java.util.Calendar;

/** Real text metrics: the card shrinks its texts until their height fits. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherWidgetViewTest {

    private static int nextHour() {
        // The hour after the current one, wrapping 23 to 0.
        return (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24;
    }

    @Test
    public void asksForALocationThenShowsWhatTheWeatherScreenStores() throws Exception {
        Sidebar s = Sidebar.start("weather;");
        WeatherWidgetView card = s.card(WeatherWidgetView.class);
        // With nothing stored, the card asks for a location.
        assertEquals("Tap to set your location", Sidebar.text(card.locationView));

        ((View) card.container.getParent()).performClick();
        // Tapping the container's parent opens the weather screen.
        Intent started = shadowOf(Sidebar.app()).getNextStartedActivity();
        assertEquals(WidgetWeatherActivity.class.getName(), started.getComponent().getClassName());
        WidgetWeatherActivity screen = Robolectric.buildActivity(WidgetWeatherActivity.class, started).setup().get();
        // Forecast times are in seconds.
        long now = System.currentTimeMillis() / 1000;
        screen.location.setText("Paris");
        screen.temperature.setText("73");
        screen.high.setText("80");
        screen.low.setText("60");
        screen.condition.setText("Sunny");
        // The first entry is an hour old; the next two lie 10 and 70 minutes ahead.
        screen.hourly.setText("[{\"time\":" + (now - 3600) + ",\"temp\":\"90\"},{\"time\":" + (now + 600) + ",\"temp\":\"50\"},"
                + "{\"time\":" + (now + 4200) + ",\"temp\":\"54\",\"condition\":\"Rain\"}]");
        // The entered numbers are Fahrenheit shown in Celsius: (73 − 32) × 5 / 9 = 22.8, shown as
        // 23.
        screen.celsius.setChecked(true);
        screen.save.performClick();
        Sidebar.settle(100);

        assertEquals("Paris", Sidebar.text(card.locationView));
        assertEquals("23\u00B0", Sidebar.text(card.temperatureView));
        // 80 becomes 26.7 and 60 becomes 15.6, rounded to 27 and 16.
        assertEquals("27\u00B0/16\u00B0", Sidebar.text(card.rangeView));
        assertEquals("Sunny", Sidebar.text(card.stateView));
        // The past entry is skipped: 50 gives 10, and 54 gives 12.2, shown as 12.
        assertEquals("10\u00B0", Sidebar.text(card.hourSlots.get(0).tempView));
        assertEquals("12\u00B0", Sidebar.text(card.hourSlots.get(1).tempView));
        // The first slot is labelled with the next whole hour.
        assertEquals(nextHour() + ":00", Sidebar.text(card.hourSlots.get(0).timeView));
    }

    @Test
    public void withoutAParsedHourlyForecastFollowsTheLowHighCurve() throws Exception {
        // An hourly list holding one empty object has no usable entry.
        WidgetWeatherActivity.getWeatherPrefs(Sidebar.app()).edit().putString("location", "Oslo").putString("temperature", "17")
                .putString("high", "23").putString("low", "10").putString("condition", "Fog").putString("hourly", "[{}]").commit();
        WeatherWidgetView card = Sidebar.start("weather;").card(WeatherWidgetView.class);
        Sidebar.settle(100);
        assertEquals("Oslo", Sidebar.text(card.locationView));
        assertEquals("17\u00B0", Sidebar.text(card.temperatureView));
        assertEquals("Fog", Sidebar.text(card.stateView));
        assertEquals("23\u00B0/10\u00B0", Sidebar.text(card.rangeView));
        // With shift 0 the slots read CURVE itself.
        assertFollowsCurve(card, 0);
    }

    /** Low 10 and high 23: 10 at night, rising by 1 an hour to 23 at 14-15h, then falling back to 10 at 22h. */
    private static final int[] CURVE = {10, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 23, 21, 19, 17, 16, 14, 12, 10, 10};

    private static void assertFollowsCurve(WeatherWidgetView card, int shift) {
        for (int i = 0; i < 6; i++) {
            // Slot i covers the i-th hour after now and wraps past midnight; at 22h the slots read
            // 23, 0, 1, 2, 3 and 4.
            int hour = (nextHour() + i) % 24;
            assertEquals(hour + ":00", Sidebar.text(card.hourSlots.get(i).timeView));
            // shift moves the whole curve; with -10, hour 14 reads 23 − 10 = 13.
            assertEquals((CURVE[hour] + shift) + "\u00B0", Sidebar.text(card.hourSlots.get(i).tempView));
        }
    }

    @Test
    public void aNewLowAndHighForTheSameLocationAndUnitRedrawTheCurve() throws Exception {
        SharedPreferences prefs = WidgetWeatherActivity.getWeatherPrefs(Sidebar.app());
        // No hourly key is written here.
        prefs.edit().putString("location", "Oslo").putString("temperature", "17")
                .putString("high", "23").putString("low", "10").putString("condition", "Fog").commit();
        WeatherWidgetView card = Sidebar.start("weather;").card(WeatherWidgetView.class);
        Sidebar.settle(100);
        assertFollowsCurve(card, 0);

        // the same range 13, ten degrees lower: every hour is ten lower
        prefs.edit().putString("temperature", "7").putString("high", "13").putString("low", "0").commit();
        // Reloads the card from the preferences.
        card.refreshWeather(null);
        Sidebar.settle(100);
        assertEquals("13\u00B0/0\u00B0", Sidebar.text(card.rangeView));
        assertFollowsCurve(card, -10);
    }
}
