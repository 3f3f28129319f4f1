/*
 * Stand-in for com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter (recyclerview-swipe 1.0.x),
 * whose served builds sit on the old support RecyclerView. Built on androidx RecyclerView: the
 * content view made by onCreateContentView is handed to onCompatCreateViewHolder. No swipe menus
 * are used in this program, so the content view is not wrapped in a menu layout.
 */
package com.yanzhenjie.recyclerview.swipe;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    @NonNull
    @Override
    public final VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCompatCreateViewHolder(onCreateContentView(parent, viewType), viewType);
    }

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);
}
