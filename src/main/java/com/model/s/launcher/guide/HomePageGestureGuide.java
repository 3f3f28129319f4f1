package com.model.s.launcher.guide;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.model.s10.launcher.R;

/**
 * The first-run guide to the home screen gestures; a tap closes it and tells the listener.
 */
public class HomePageGestureGuide extends FrameLayout {
    public interface OnCloseListener {
        void onClose();
    }

    private OnCloseListener mListener;

    public HomePageGestureGuide(Context context) {
        super(context);
        inflate(context, R.layout.home_page_gesture_guide, this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClose();
            }
        });
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mListener = listener;
    }
}
