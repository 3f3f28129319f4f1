package com.model.s.slidingmenu.lib;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.model.s.launcher.setting.data.SettingData;

/**
 * A sidebar card on a translucent rounded backdrop. Its style follows the night-mode setting:
 * light (dark text on a pale panel) or dark (white text on a dark panel); refresh re-reads it.
 */
public class BlurConstraintLayoutWidget extends FrameLayout {
    public static final int STYLE_LIGHT = 0;
    public static final int STYLE_DARK = 1;

    protected int widgetStyle;
    private final GradientDrawable backdrop = new GradientDrawable();

    public BlurConstraintLayoutWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        backdrop.setCornerRadius(16 * context.getResources().getDisplayMetrics().density);
        setBackground(backdrop);
        applyStyle();
    }

    public static int readStyle(Context context) {
        return SettingData.getNightModeEnable(context) ? STYLE_DARK : STYLE_LIGHT;
    }

    public static int textColorOf(int style) {
        return style == STYLE_DARK ? 0xffffffff : 0xff222222;
    }

    private void applyStyle() {
        widgetStyle = readStyle(getContext());
        backdrop.setColor(widgetStyle == STYLE_DARK ? 0x99000000 : 0xccffffff);
    }

    /** Re-reads the style; subclasses then re-apply their colours. */
    public void refresh(boolean force) {
        applyStyle();
    }

    public int getWidgetTextColor() {
        return textColorOf(widgetStyle);
    }

    public float getWidgetAlpha() {
        return widgetStyle == STYLE_DARK ? 0.9f : 0.8f;
    }

    public int getTextColor() {
        return getWidgetTextColor();
    }

    public float getTextAlpha() {
        return getWidgetAlpha();
    }

    public void setViewExpanded(View view, boolean expanded) {
        view.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }
}
