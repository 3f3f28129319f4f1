/*
 * A sidebar weather card shows the stored location, current temperature, high/low, condition and
 * icon, plus a row of six hourly columns. setupViews inflates the layout, collects the views and
 * calls refreshWeather, which reads the saved conditions from preferences and parses the saved
 * hourly text on a background executor before posting the result back to the view. bindWeather
 * fills the columns from the hourly forecast when there is one, or else from a low-to-high curve
 * cached in hourlyTemps. The isCelsius flag and the location and range texts decide when that
 * cache is cleared. onMeasure pins the height to widgetHeight and shrinks each text until it fits
 * a fixed share of that height.
 */
package com.model.slidingmenu.custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.liblauncher.util.BackgroundExecutor;
import com.model.s.launcher.CellLayout;
import com.model.s.widget.WidgetBase;
import com.model.s10.launcher.R;
import com.weather.widget.WeatherData;
import com.weather.widget.WeatherDataParser;
import com.weather.widget.WidgetWeatherActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Implementing WeatherCallback lets outside code ask for a refresh; refreshWeather ignores its
 * argument and rereads the stored data.
 */
public class WeatherWidgetView extends WidgetBase
        implements WidgetWeatherActivity.WeatherCallback {

    /**
     * setupViews replaces this value with the sidebar layout before inflating.
     */
    int layoutId = R.layout.weather_ios_widget_layout_4x2;

    TextView locationView;
    TextView temperatureView;
    TextView rangeView;
    TextView stateView;
    ImageView weatherIconView;

    ViewGroup container;
    ImageView locationIcon;
    ImageView unknownIcon;

    /**
     * Natural height of the inflated content, measured unconstrained in setupViews; onMeasure uses
     * it as the fixed height, and setWidgetHeight overrides it.
     */
    private int widgetHeight;

    /**
     * Filled in layout order (hour1 to hour6), so slot index j shows the j-th consecutive hour.
     */
    ArrayList<HourSlot> hourSlots;
    /**
     * Cache of hour of day to interpolated temperature; it only holds values for the current unit,
     * location and low/high, and is cleared when any of them changes.
     */
    HashMap<Integer, Integer> hourlyTemps;
    /**
     * Unit used for the last bind; when the "unit" preference flips, the cache is cleared and this
     * flag is updated. While it is set, forecast temperatures go through toCelsius.
     */
    boolean isCelsius;

    /**
     * Holds the time label, icon and temperature views of one hourly column.
     */
    public static class HourSlot {
        public TextView timeView;
        public ImageView iconView;
        public TextView tempView;

        HourSlot(TextView timeView, ImageView iconView, TextView tempView) {
            this.timeView = timeView;
			this.iconView = iconView;
            this.tempView = tempView;
        }
    }

    public WeatherWidgetView(Context context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return getResources().getString(R.string.yahoo_weather);
    }

    /**
     * The slots must be collected before the closing refreshWeather call, because both branches of
     * bindWeather write into them.
     */
    @Override
    protected void setupViews() {
        super.setupViews();
        layoutId = R.layout.sidebar_weather_ios_widget_layout_4x2;
        hourSlots = new ArrayList<>();
        hourlyTemps = new HashMap<>();
        // The third argument attaches the inflated views straight into contentView.
        LayoutInflater.from(widgetContext).inflate(layoutId, contentView, true);
        contentView.setPrimaryColor(Color.WHITE);
        contentView.setSecondaryColor(Color.WHITE);

        // Measured with no constraints and before any data is bound, so widgetHeight is the
        // layout's own preferred height.
        contentView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        widgetHeight = contentView.getMeasuredHeight();

        locationView = (TextView) findViewById(R.id.weather_location);
        temperatureView = (TextView) findViewById(R.id.temperature);
        rangeView = (TextView) findViewById(R.id.temperature_range);
        stateView = (TextView) findViewById(R.id.weather_state);
        weatherIconView = (ImageView) findViewById(R.id.weather_icon);
        container = (ViewGroup) findViewById(R.id.weather_container);
        locationIcon = (ImageView) findViewById(R.id.weather_location_iv);
        unknownIcon = (ImageView) findViewById(R.id.weather_unknow);

        contentView.setOnClickListener(new ClickToWeather(this));

        // Each column is looked up by its numbered ids, and the columns are appended in numeric
        // order.
        TextView hourTv = (TextView) findViewById(R.id.daily_hour1_tv);
        TextView tempTv = (TextView) findViewById(R.id.daily_hour1_temp);
        ImageView iconIv = (ImageView) findViewById(R.id.daily_hour1_iv);
        hourSlots.add(new HourSlot(hourTv, iconIv, tempTv));

        hourTv = (TextView) findViewById(R.id.daily_hour2_tv);
        tempTv = (TextView) findViewById(R.id.daily_hour2_temp);
        iconIv = (ImageView) findViewById(R.id.daily_hour2_iv);
        hourSlots.add(new HourSlot(hourTv, iconIv, tempTv));

        hourTv = (TextView) findViewById(R.id.daily_hour3_tv);
        tempTv = (TextView) findViewById(R.id.daily_hour3_temp);
        iconIv = (ImageView) findViewById(R.id.daily_hour3_iv);
        hourSlots.add(new HourSlot(hourTv, iconIv, tempTv));

        hourTv = (TextView) findViewById(R.id.daily_hour4_tv);
        tempTv = (TextView) findViewById(R.id.daily_hour4_temp);
        iconIv = (ImageView) findViewById(R.id.daily_hour4_iv);
        hourSlots.add(new HourSlot(hourTv, iconIv, tempTv));

        hourTv = (TextView) findViewById(R.id.daily_hour5_tv);
        tempTv = (TextView) findViewById(R.id.daily_hour5_temp);
        iconIv = (ImageView) findViewById(R.id.daily_hour5_iv);
        hourSlots.add(new HourSlot(hourTv, iconIv, tempTv));

        hourTv = (TextView) findViewById(R.id.daily_hour6_tv);
        tempTv = (TextView) findViewById(R.id.daily_hour6_temp);
        iconIv = (ImageView) findViewById(R.id.daily_hour6_iv);
        hourSlots.add(new HourSlot(hourTv, iconIv, tempTv));

        // The null argument does not matter, since refreshWeather reads its data from the weather
        // preferences.
        refreshWeather(null);
        headerView.setVisibility(GONE);
    }

    @Override
    public void refreshWeather(WeatherDataParser.Info info) {
        // The passed info is not used; a refresh from a callback and the first bind both show what
        // is stored.
        final WeatherDataParser.Info wInfo = WidgetWeatherActivity.readWeatherInfo(
                WidgetWeatherActivity.getWeatherPrefs(getContext()), null);
        if (wInfo != null) {
            // The hourly data is read and parsed off the UI thread, and the result is handed back
            // to this view with post(); if there is no stored hourly text or it does not parse,
            // the conditions are bound without it (the low/high curve).
            BackgroundExecutor.execute(() -> {
                String hourlyWeather = WidgetWeatherActivity.readHourlyWeather(
                        WidgetWeatherActivity.getWeatherPrefs(getContext()), null);
                WeatherData data = null;
                if (!TextUtils.isEmpty(hourlyWeather)) {
                    data = WeatherDataParser.parse(hourlyWeather, wInfo);
                }
                post(new SilentTask(WeatherWidgetView.this, data, wInfo));
            }, null);
        } else {
            // Nothing is stored, so the placeholder state is bound at once on the calling thread.
            bindWeather(null, null);
        }
    }

    /**
     * Takes effect on the next onMeasure; this method does not request a new layout.
     */
    public void setWidgetHeight(int h) {
        widgetHeight = h;
    }

    /**
     * A null info shows the "set location" placeholder; otherwise conditions are bound, and
     * weather decides between real hourly data and the interpolated curve. Columns start at the
     * next whole hour: at 14:35 the first is 15:00, and at 23:10 it is (1 + 23) % 24 = 0.
     */
    public void bindWeather(WeatherData weather, WeatherDataParser.Info info) {
        Calendar calendar = Calendar.getInstance();
        int currentHour = (1 + calendar.get(Calendar.HOUR_OF_DAY)) % 24;
        if (info != null) {
            unknownIcon.setVisibility(GONE);
            findViewById(R.id.weather_icon_temp_container).setVisibility(VISIBLE);
            findViewById(R.id.weather_daily).setVisibility(VISIBLE);
            weatherIconView.setVisibility(VISIBLE);
            String unit = "\u00B0F";
            Context context = getContext();
            SharedPreferences sp = context.getSharedPreferences("widget_weather_preference", Context.MODE_PRIVATE);
            // Any stored value other than "C" is treated as Fahrenheit.
            String preference = sp.getString("unit", "F");
            if (preference.equals("C")) {
                if (!isCelsius) {
                    hourlyTemps.clear();
                    isCelsius = true;
                }
                unit = "\u00B0C";
            } else {
                if (isCelsius) {
                    hourlyTemps.clear();
                    isCelsius = false;
                }
            }
            // stripUnit turns "°F" or "°C" into a bare "°", so the column texts read like "21°".
            unit = stripUnit(unit);

            String name = info.getLocation();
            // Compared before setText, so the old location is checked against the new one; a
            // different place clears the cached curve.
            if (!TextUtils.equals(name, locationView.getText())) {
                hourlyTemps.clear();
            }
            locationView.setText(name);
            // Any exception from resolving or setting the icon falls back to the unknown-weather
            // drawable.
            try {
                weatherIconView.setImageResource(info.getIconRes());
            } catch (Exception ex) {
                weatherIconView.setImageResource(R.drawable.weather_unknow);
            }
            temperatureView.setText(stripUnit(info.getTemperature()));
            // Shown high first, e.g. "23°C" and "10°C" give "23°/10°".
            String rangeText = stripUnit(info.getHighTemp()) + "/" + stripUnit(info.getLowTemp());
            // A new low or high makes the cached curve stale; checked, like the name, before setText.
            if (!TextUtils.equals(rangeText, rangeView.getText())) {
                hourlyTemps.clear();
            }
            rangeView.setText(rangeText);
            if (stateView != null) {
                stateView.setText(info.getCondition());
            }

            // Both parses share one try block: if the low fails, the high is never parsed and both
            // stay 0, which makes every interpolated hour 0.
            int lowTemp = 0;
            int highTemp = 0;
            try {
                // Drops the "°C" or "°F" suffix and spaces, e.g. "10°C" becomes 10.
                lowTemp = Integer.parseInt(info.getLowTemp().replace("\u00B0C", "").replace("\u00B0F", "").trim());
                highTemp = Integer.parseInt(info.getHighTemp().replace("\u00B0C", "").replace("\u00B0F", "").trim());
            } catch (Exception e) {
                // values that cannot be parsed stay 0
            }

            // Seconds since the epoch; this is the scale the comparison with each hourly time
            // uses.
            long currentTime = System.currentTimeMillis() / 1000;

            if (weather != null) {
                List<WeatherData.Hourly> hourlyWeather = weather.getHourly();
                // Finds the first entry later than now, then fills the slots with it and the
                // entries that follow.
                for (int i = 0; i < hourlyWeather.size(); i++) {
                    if (currentTime < hourlyWeather.get(i).time) {
                        int j;
                        for (j = 0; j < hourSlots.size(); j++) {
                            int index = (i + j);
                            // When the list runs out before all six slots are filled, the method
                            // returns; later slots keep whatever they showed before.
                            if (index >= hourlyWeather.size()) {
                                return;
                            }
                            WeatherData.Hourly hourly = hourlyWeather.get(index);
                            HourSlot slot = hourSlots.get(j);

                            String temp = hourly.temperature;
                            if (isCelsius) {
                                temp = WidgetWeatherActivity.toCelsius(temp);
                            }
                            slot.tempView.setText(temp + unit);
                            int iconRes = hourly.getIconRes();
                            // -1 marks an hour with no icon of its own, so the current condition's
                            // icon is used instead.
                            if (iconRes == -1) {
                                iconRes = info.getIconRes();
                            }
                            slot.iconView.setImageResource(iconRes);
                            // Labels come from the running hour counter, not from the entry's
                            // time, and are not zero-padded, e.g. "0:00".
                            slot.timeView.setText(currentHour + ":00");
                            currentHour++;
                            if (currentHour == 24) {
                                currentHour = 0;
                            }
                        }
                        // Stops after one block of slots. If no entry lies in the future, the loop
                        // ends without touching the slots.
                        return;
                    }
                }
            } else {
                // No hourly forecast: interpolate between the low (night) and the high (afternoon)
                for (HourSlot slot : hourSlots) {
                    currentHour = currentHour % 24;
                    Integer t = hourlyTemps.get(currentHour);
                    // On a miss, hours 2 to 13 and 16 to 22 are all recomputed. Hours 14 and 15,
                    // or 0, 1 and 23, are stored only when the current hour is one of them, so a
                    // later slot that lands on such an hour misses again and fills them in.
                    if (t == null) {
                        // Rising part runs from the low at 0, 1 and 23 to the high at 14 and 15 in
                        // steps of range/13; the falling part runs back in steps of range/7. With
                        // low 10 and high 23: hour 2 is 11, hour 13 is 22, hour 16 is floor(21.14)
                        // = 21, hour 22 is max(10, ceil(10.0)) = 10.
                        int range = highTemp - lowTemp;
                        if (currentHour == 14 || currentHour == 15) {
                            hourlyTemps.put(14, highTemp);
                            hourlyTemps.put(15, highTemp);
                        }
                        if (currentHour == 0 || currentHour == 1 || currentHour == 23) {
                            hourlyTemps.put(0, lowTemp);
                            hourlyTemps.put(1, lowTemp);
                            hourlyTemps.put(23, lowTemp);
                        }
                        // The float divisor keeps the fractions: a range of 13 gives part1 = 1.0
                        // and part2 ≈ 1.857.
                        float part1 = range / 13f;
                        float part2 = range / 7f;
                        hourlyTemps.put(2, (int) Math.ceil(lowTemp + part1));
                        hourlyTemps.put(3, (int) Math.ceil(lowTemp + 2 * part1));
                        hourlyTemps.put(4, (int) Math.ceil(lowTemp + 3 * part1));
                        hourlyTemps.put(5, (int) Math.ceil(lowTemp + 4 * part1));
                        hourlyTemps.put(6, (int) Math.ceil(lowTemp + 5 * part1));
                        hourlyTemps.put(7, (int) Math.ceil(lowTemp + 6 * part1));
                        hourlyTemps.put(8, (int) Math.ceil(lowTemp + 7 * part1));
                        hourlyTemps.put(9, (int) Math.ceil(lowTemp + 8 * part1));
                        hourlyTemps.put(10, (int) Math.floor(lowTemp + 9 * part1));
                        hourlyTemps.put(11, (int) Math.floor(lowTemp + 10 * part1));
                        hourlyTemps.put(12, (int) Math.floor(lowTemp + 11 * part1));
                        // Capped at the high, so hour 13 can never read above the afternoon peak.
                        hourlyTemps.put(13, (int) Math.min(highTemp, Math.floor(lowTemp + 12 * part1)));

                        hourlyTemps.put(16, (int) Math.floor(highTemp - 1 * part2));
                        hourlyTemps.put(17, (int) Math.floor(highTemp - 2 * part2));
                        hourlyTemps.put(18, (int) Math.floor(highTemp - 3 * part2));
                        // The falling side switches from floor to ceil here; with high 23 and
                        // part2 ≈ 1.857, hour 19 is ceil(15.57) = 16.
                        hourlyTemps.put(19, (int) Math.ceil(highTemp - 4 * part2));
                        hourlyTemps.put(20, (int) Math.ceil(highTemp - 5 * part2));
                        hourlyTemps.put(21, (int) Math.ceil(highTemp - 6 * part2));
                        // Held at the low so the evening value never drops below the overnight
                        // floor.
                        hourlyTemps.put(22, (int) Math.max(lowTemp, Math.ceil(highTemp - 7 * part2)));
                        t = hourlyTemps.get(currentHour);
                    }
                    // The Integer is joined to the stripped unit, e.g. "21°".
                    slot.tempView.setText(t + unit);
                    // There is no per-hour condition, so every column repeats the current icon.
                    slot.iconView.setImageResource(info.getIconRes());
                    slot.timeView.setText(currentHour + ":00");
                    currentHour++;
                    if (currentHour == 24) {
                        currentHour = 0;
                    }
                }
            }
        } else {
            // Placeholder: the location line prompts for a place, every other text is emptied, and
            // the unknown icon replaces the condition icon.
            locationView.setText(getResources().getString(R.string.click_to_set_location));
            temperatureView.setText("");
            rangeView.setText("");
            if (stateView != null) {
                stateView.setText("");
            }

            for (HourSlot slot : hourSlots) {
                slot.tempView.setText("");
                slot.iconView.setImageDrawable(null);
                slot.timeView.setText("");
            }
            unknownIcon.setVisibility(VISIBLE);
            weatherIconView.setVisibility(GONE);
        }
    }

    /**
     * Removes every 'C' and 'F' anywhere in the text, not only a suffix; a null or empty string is
     * returned unchanged.
     */
    private String stripUnit(String t) {
        if (!TextUtils.isEmpty(t)) {
            t = t.replace("C", "");
            t = t.replace("F", "");
        }
        return t;
    }

    /**
     * Width comes from the spec's size whatever its mode, and height is always widgetHeight. The
     * content is then measured exactly to that box before the texts are fitted.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, widgetHeight);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        layoutParams.height = widgetHeight;
        layoutParams.width = width;
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        contentView.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY)
        );

        ViewGroup.LayoutParams localLP = contentView.getLayoutParams();
        ViewGroup.LayoutParams remoteLP = getLayoutParams();
        int h = localLP.height;
        // In a launcher cell the height is divided by the vertical span and doubled, so the text
        // shares are sized as for two rows. Example: 600 px over span 4 gives 600 / 4 * 2 = 300.
        if (remoteLP instanceof CellLayout.LayoutParams) {
            h = h / ((CellLayout.LayoutParams) remoteLP).cellVSpan * 2;
        }
        int heightLocation;

        // Shrink each text until it fits its share of the widget height
        locationView.setTextSize(14);
        // The loop starts at 14sp and then steps down 2 px at a time until the text is at most 12%
        // of h, e.g. at most 36 px when h is 300.
        for (locationView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED); (h * 0.12) < locationView.getMeasuredHeight();
             locationView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)) {
            // Casting to int drops the fraction before 2 px are subtracted.
            locationView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (locationView.getTextSize() - 2));
        }

        heightLocation = locationView.getMeasuredHeight();
        View locationParent = (View) locationIcon.getParent();
        // The row holding the location icon is measured to exactly the text height so the icon and
        // the text line up.
        locationParent.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.makeMeasureSpec(heightLocation, MeasureSpec.EXACTLY));

        // The icon is made a square whose side equals the text height.
        locationIcon.measure(MeasureSpec.makeMeasureSpec(heightLocation, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightLocation, MeasureSpec.EXACTLY));

        temperatureView.setTextSize(43);
        // The temperature gets 28.8% of h, starting from 43sp.
        for (temperatureView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED); (h * 0.288) < temperatureView.getMeasuredHeight();
             temperatureView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)) {
            temperatureView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (temperatureView.getTextSize() - 2));
        }
        int heightTemp = temperatureView.getMeasuredHeight();

        // Not re-measured here; this is the icon's height from the exact content measure above.
        int heightIcon = weatherIconView.getMeasuredHeight();

        rangeView.setTextSize(13);
        // The range starts at 13sp and must fit 11.5% of h.
        for (rangeView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED); (h * 0.115) < rangeView.getMeasuredHeight();
             rangeView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)) {
            rangeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (rangeView.getTextSize() - 2));
        }
        int heightRange = rangeView.getMeasuredHeight();

        // The state text is not fitted on its own; it copies the range's final pixel size.
        stateView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rangeView.getTextSize());
        stateView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int heightState = stateView.getMeasuredHeight();

        // Only the first time label is fitted, as a sample for all columns, within 11% of h from
        // 12sp.
        if (hourSlots.size() > 0) {
            HourSlot hourSlot = hourSlots.get(0);
            hourSlot.timeView.setTextSize(12);
            hourSlot.timeView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
            int h2 = hourSlot.timeView.getMeasuredHeight();
            float px = -1;
            while ((h * 0.11) < h2) {
                hourSlot.timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (hourSlot.timeView.getTextSize() - 2));
                hourSlot.timeView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                h2 = hourSlot.timeView.getMeasuredHeight();
                px = hourSlot.timeView.getTextSize();
            }

            // px stays -1 when 12sp already fits; the other columns are resized only when
            // shrinking happened.
            if (px > 0) {
                for (HourSlot slot : hourSlots) {
                    slot.timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
                    slot.tempView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
                    // The time and temperature texts of each column are forced to the sample's
                    // measured height so the row stays even.
                    slot.timeView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.makeMeasureSpec(h2, MeasureSpec.EXACTLY));
                    slot.tempView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.makeMeasureSpec(h2, MeasureSpec.EXACTLY));
                    ViewGroup containerTv = (ViewGroup) slot.timeView.getParent();
                    containerTv.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                }
            }
        }

        if (container != null) {
            int paddingTop = container.getPaddingTop();
            int paddingBottom = container.getPaddingBottom();
            // This is the height left after the stacked parts. If it is smaller than the current
            // top and bottom padding, it is split evenly between them: 40 px free with 24 + 24
            // padding gives 20 each.
            int freeSpace = h - heightLocation - heightTemp - heightIcon - heightRange - heightState;
            if (freeSpace < (paddingTop + paddingBottom)) {
                container.setPadding(container.getPaddingLeft(), freeSpace / 2, container.getPaddingRight(), freeSpace / 2);
            }
        }
    }
}
