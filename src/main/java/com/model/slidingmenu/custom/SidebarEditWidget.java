/*
 * FrameLayout that only inflates R.layout.sidebar_edit into itself and has no state or behaviour
 * of its own. The two-argument constructor, which XML inflation uses, delegates with a default
 * style attribute of 0.
 */
package com.model.slidingmenu.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.model.s10.launcher.R;

@Deprecated
public class SidebarEditWidget extends FrameLayout {
    public SidebarEditWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SidebarEditWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.sidebar_edit, this, true);
    }

}
