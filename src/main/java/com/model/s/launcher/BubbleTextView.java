package com.model.s.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.model.s10.launcher.R;

/**
 * An icon with its label under it, and a red unread badge at the top right when the count is set.
 */
public class BubbleTextView extends TextView {
    private int mUnread;
    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setShadowLayer(2, 0, 1, 0x88000000);
        setTextColor(Color.WHITE);
    }

    public void applyFromShortcutInfo(ShortcutInfo info, IconCache iconCache) {
        apply(new FastBitmapDrawable(info.getIcon(iconCache)), info.title, info);
    }

    void apply(Drawable icon, CharSequence title, Object tag) {
        int size = getResources().getDimensionPixelSize(R.dimen.launcher_icon_size);
        icon.setBounds(0, 0, size, size);
        setCompoundDrawables(null, icon, null, null);
        setText(title);
        setTag(tag);
    }

    public void setUnread(int count) {
        mUnread = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mUnread > 0) {
            float r = getTextSize();
            float cx = getWidth() / 2f + getResources().getDimensionPixelSize(R.dimen.launcher_icon_size) / 2f;
            mBadgePaint.setColor(Color.RED);
            canvas.drawCircle(cx, r, r, mBadgePaint);
            mBadgePaint.setColor(Color.WHITE);
            mBadgePaint.setTextSize(getTextSize());
            mBadgePaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.valueOf(mUnread), cx, r * 1.35f, mBadgePaint);
        }
    }
}
