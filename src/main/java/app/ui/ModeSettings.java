/*
 * Serializable set of device settings that one mode applies: a screen brightness choice, a screen
 * timeout choice, and on/off flags for vibration, Wi-Fi, Bluetooth, sync and haptic feedback. The
 * two nested enums pair each option with a string resource for its label and a numeric value that
 * callers read through a getter. The option fields stay null and the flags false until their
 * setters are called, so readers must allow for unset options.
 */
package app.ui;

import android.content.Context;

import com.model.s10.launcher.R;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class ModeSettings implements Serializable {

    private BrightnessOption brightness;
    private TimeoutOption timeout;
    private boolean vibrate;
    private boolean wifi;
    private boolean bluetooth;
    private boolean sync;
    private boolean hapticFeedback;

    public boolean isBluetooth() {
        return bluetooth;
    }

    public boolean isHapticFeedback() {
        return hapticFeedback;
    }

    public BrightnessOption getBrightness() {
        return brightness;
    }

    public TimeoutOption getTimeout() {
        return timeout;
    }

    public boolean isSync() {
        return sync;
    }

    public boolean isVibrate() {
        return vibrate;
    }

    public boolean isWifi() {
        return wifi;
    }

    public void setBluetooth(boolean bluetooth) {
        this.bluetooth = bluetooth;
    }

    public void setHapticFeedback(boolean hapticFeedback) {
        this.hapticFeedback = hapticFeedback;
    }

    public void setBrightness(BrightnessOption brightness) {
        this.brightness = brightness;
    }

    public void setTimeout(TimeoutOption timeout) {
        this.timeout = timeout;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public void setVibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    public void setWifi(boolean wifi) {
        this.wifi = wifi;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ModeContentInfo [screenBrightness=");
        sb.append(brightness);
        sb.append(", screenTimeout=");
        sb.append(timeout);
        sb.append(", vibrate=");
        sb.append(vibrate);
        sb.append(", wifi=");
        sb.append(wifi);
        sb.append(", bluetooth=");
        sb.append(bluetooth);
        sb.append(", sycn=");
        sb.append(sync);
        sb.append(", hapticFeedback=");
        sb.append(hapticFeedback);
        sb.append("]");
        return sb.toString();
    }

    /**
     * Each option carries a brightness percentage from 5 to 100, except AUTO, which holds -1 to
     * mark automatic brightness rather than a percentage.
     */
    public static enum BrightnessOption{
        AUTO(R.string.brightness_auto, -1),
        PERCENT_5(R.string.brightness_5, 5),
        PERCENT_10(R.string.brightness_10, 10),
        PERCENT_50(R.string.brightness_50, 50),
        PERCENT_80(R.string.brightness_80, 80),
        PERCENT_100(R.string.brightness_100, 100);
        int labelRes;
        int percent;
    
        private BrightnessOption(int labelRes, int percent) {
            this.labelRes = labelRes;
            this.percent = percent;
        }

        public int getPercent() {
            return percent;
        }

        /**
         * Resolves the label through the given Context, so it follows that context's current
         * resources and locale.
         */
        public String getLabel(Context context) {
            return context.getString(labelRes);
        }
    }
    
    /**
     * Durations are converted to milliseconds by TimeUnit when the enum is loaded; MIN_02, for
     * example, holds 120000 and SEC_15 holds 15000.
     */
    public static enum TimeoutOption {
        SEC_15(R.string.timeout_15s, TimeUnit.SECONDS.toMillis(15)),
        SEC_30(R.string.timeout_30s, TimeUnit.SECONDS.toMillis(30)),
        MIN_01(R.string.timeout_1m, TimeUnit.MINUTES.toMillis(1)),
        MIN_02(R.string.timeout_2m, TimeUnit.MINUTES.toMillis(2)),
        MIN_05(R.string.timeout_5m, TimeUnit.MINUTES.toMillis(5)),
        MIN_10(R.string.timeout_10m, TimeUnit.MINUTES.toMillis(10)),
        MIN_30(R.string.timeout_30m, TimeUnit.MINUTES.toMillis(30));
        private int labelRes;
        private long durationMillis;

        private TimeoutOption(int labelRes, long durationMillis) {
            this.labelRes = labelRes;
            this.durationMillis = durationMillis;
        }

        public String getLabel(Context context) {
            return context.getString(labelRes);
        }

        public long getDurationMillis() {
            return durationMillis;
        }
    }
}
