package com.model.s.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.model.s.launcher.Launcher;

/**
 * A card: a header strip (headerView, holding titleView with getTitle()) over a rounded panel
 * (contentView) that subclasses fill in their init hook, which the constructor calls.
 * <p>
 * context is the Launcher when the card is made with one, else null (the service's floating
 * sidebar); widgetContext is always the context the card was made with.
 */
public class WidgetBase extends FrameLayout {
    protected Launcher context;
    protected Context widgetContext;
    protected View headerView;
    protected View titleView;
    protected ContentPanel contentView;

    public WidgetBase(Context context) {
        super(context);
        this.widgetContext = context;
        this.context = context instanceof Launcher ? (Launcher) context : null;
        contentView = new ContentPanel(context);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout header = new LinearLayout(context);
        TextView title = new TextView(context);
        header.addView(title);
        headerView = header;
        titleView = title;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setupViews();
        title.setText(getTitle());
    }

    protected void setupViews() {
        initViews();
    }

    protected void initViews() {
    }

    public String getTitle() {
        return "";
    }

    /** Reloads the card's events; the calendar card overrides it. */
    public void refreshEvents() {
    }

    /**
     * The card's panel: a rounded shape painted in the background colour, under a tint.
     */
    public static class ContentPanel extends FrameLayout {
        private final GradientDrawable background = new GradientDrawable();

        public ContentPanel(Context context) {
            super(context);
            background.setCornerRadius(16 * context.getResources().getDisplayMetrics().density);
            setBackground(background);
        }

        public void setBgColor(int color) {
            background.setColor(color);
        }

        public void setTint(int color) {
            background.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }

        public void setPrimaryColor(int color) {
            setBgColor(color);
        }

        public void setSecondaryColor(int color) {
            setTint(color);
        }
    }
}
