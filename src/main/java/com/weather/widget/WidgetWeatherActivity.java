/*
 * Builds an editable form over one private SharedPreferences file and lets other code read that
 * file through static helpers without opening the screen. onCreate fills each field from the
 * stored value. Save writes every field back trimmed, rereads the stored values as one Info, hands
 * it to every registered callback and closes the screen. Callbacks live in a static weak-keyed
 * set, so a registered card is dropped once nothing else references it. The form and the static
 * readers share only the file name and the KEY constants, so those must stay in step.
 */
package com.weather.widget;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.model.s10.launcher.R;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The weather screen: the location, the current conditions (temperatures in °F), the hourly
 * forecast text and the unit. No forecast service can be reached, so Save stores what is entered
 * and tells the registered cards.
 */
public class WidgetWeatherActivity extends Activity {
    /**
     * The file name used by getWeatherPrefs, which both the form and the static readers go
     * through.
     */
    public static final String PREFS = "widget_weather_preference";
    static final String KEY_LOCATION = "location";
    static final String KEY_TEMP = "temperature";
    static final String KEY_HIGH = "high";
    static final String KEY_LOW = "low";
    static final String KEY_CONDITION = "condition";
    static final String KEY_HOURLY = "hourly";
    /**
     * Holds "C" or "F"; a missing value reads as "F" everywhere in this class.
     */
    static final String KEY_UNIT = "unit";

    public interface WeatherCallback {
        void refreshWeather(WeatherDataParser.Info info);
    }

    /**
     * Backed by a WeakHashMap, so an entry vanishes once its callback is otherwise unreachable;
     * being a set, adding an equal callback twice keeps one entry.
     */
    private static final Set<WeatherCallback> callbacks = Collections.newSetFromMap(new WeakHashMap<>());

    /** The callback is held weakly and told after each Save. */
    public static void addCallback(WeatherCallback callback) {
        callbacks.add(callback);
    }

    public static SharedPreferences getWeatherPrefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The stored conditions, or null while no location is stored. */
    public static WeatherDataParser.Info readWeatherInfo(SharedPreferences prefs, Object unused) {
        String location = prefs.getString(KEY_LOCATION, null);
        // A missing or empty location makes the whole result null, even if other fields are
        // stored; after a Save with the location left blank, callbacks therefore receive null.
        if (TextUtils.isEmpty(location)) {
            return null;
        }
        // The other fields default to ""; the last argument is true only when the stored unit is
        // exactly "C".
        return new WeatherDataParser.Info(location, prefs.getString(KEY_TEMP, ""), prefs.getString(KEY_HIGH, ""),
                prefs.getString(KEY_LOW, ""), prefs.getString(KEY_CONDITION, ""), "C".equals(prefs.getString(KEY_UNIT, "F")));
    }

    public static String readHourlyWeather(SharedPreferences prefs, Object unused) {
        // Null until the first Save; after that, an empty string if the hourly box was left blank,
        // since Save stores trimmed text.
        return prefs.getString(KEY_HOURLY, null);
    }

    /** "73" (°F) gives "23"; text that is not a number is returned as it is. */
    public static String toCelsius(String fahrenheit) {
        try {
            // Works in double then rounds: "73" gives (73 - 32) * 5 / 9 = 22.78, rounded to 23;
            // "14" gives -10. Any exception, such as a NumberFormatException for "n/a" or a
            // NullPointerException for null, returns the input unchanged.
            return String.valueOf(Math.round((Double.parseDouble(fahrenheit.trim()) - 32) * 5 / 9));
        } catch (Exception e) {
            return fahrenheit;
        }
    }

    /**
     * Set in onCreate and null before it; public so other code can reach the views directly.
     */
    public EditText location, temperature, high, low, condition, hourly;
    public CheckBox celsius;
    public Button save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getWeatherPrefs(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Each field call appends a label then an edit box, so the on-screen order follows the
        // order of these calls; a missing value starts the box empty.
        location = field(root, R.string.weather_location_label, prefs.getString(KEY_LOCATION, ""));
        temperature = field(root, R.string.weather_temperature_label, prefs.getString(KEY_TEMP, ""));
        high = field(root, R.string.weather_high_label, prefs.getString(KEY_HIGH, ""));
        low = field(root, R.string.weather_low_label, prefs.getString(KEY_LOW, ""));
        condition = field(root, R.string.weather_condition_label, prefs.getString(KEY_CONDITION, ""));
        hourly = field(root, R.string.weather_hourly_label, prefs.getString(KEY_HOURLY, ""));
        celsius = new CheckBox(this);
        celsius.setText(R.string.weather_celsius_label);
        // Checked only when the stored unit is "C", matching how readWeatherInfo decides the unit.
        celsius.setChecked("C".equals(prefs.getString(KEY_UNIT, "F")));
        root.addView(celsius);
        save = new Button(this);
        save.setText(R.string.sidebar_save);
        save.setOnClickListener(v -> {
            // commit writes synchronously before returning, on the UI thread, before the values
            // are read back below.
            getWeatherPrefs(this).edit()
                    .putString(KEY_LOCATION, location.getText().toString().trim())
                    .putString(KEY_TEMP, temperature.getText().toString().trim())
                    .putString(KEY_HIGH, high.getText().toString().trim())
                    .putString(KEY_LOW, low.getText().toString().trim())
                    .putString(KEY_CONDITION, condition.getText().toString().trim())
                    .putString(KEY_HOURLY, hourly.getText().toString().trim())
                    .putString(KEY_UNIT, celsius.isChecked() ? "C" : "F")
                    .commit();
            // Rereads the file instead of using the edit boxes, so callbacks get the same trimmed
            // values and the same null rule as any other reader.
            WeatherDataParser.Info info = readWeatherInfo(getWeatherPrefs(this), null);
            for (WeatherCallback callback : callbacks) {
                callback.refreshWeather(info);
            }
            // Runs after every callback has returned, so callbacks are told before the screen
            // closes.
            finish();
        });
        root.addView(save);
        // A ScrollView takes a single child, which is why all rows sit in one vertical
        // LinearLayout; the scroll lets the long form fit small screens.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
    }

    /**
     * Adds a label above a prefilled edit box and returns the box, so the caller can read it on
     * Save.
     */
    private EditText field(LinearLayout root, int label, String value) {
        TextView labelView = new TextView(this);
        labelView.setText(label);
        root.addView(labelView);
        EditText edit = new EditText(this);
        edit.setText(value);
        root.addView(edit);
        return edit;
    }
}
