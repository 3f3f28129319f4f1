/*
 * Binds the RecentAppsWidget entries in apps to grid cells inflated from sidebar_apps_item,
 * colouring each title for widgetStyle. refreshAll re-reads the style from the night-mode setting
 * and rebinds every cell. A tap goes through Launcher.startAppShortcut when context is the
 * Launcher, otherwise through startActivity with the entry's intent; any exception is logged, not
 * thrown.
 */
package com.model.slidingmenu.custom;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.model.s.launcher.Launcher;
import com.model.s.slidingmenu.lib.BlurConstraintLayoutWidget;
import com.model.s10.launcher.R;

import java.util.ArrayList;

/**
 * One grid cell per app entry: its icon and title in the card's text colour. A tap starts it
 * (through the Launcher, which records it as a recent app).
 */
class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.Holder> {
    final Context context;
    /**
     * One of BlurConstraintLayoutWidget.STYLE_LIGHT or STYLE_DARK.
     */
    int widgetStyle;
    /**
     * getItemCount reads this list directly, so whoever changes it must notify the adapter.
     */
    ArrayList<RecentAppsWidget.AppEntry> apps = new ArrayList<>();

    AppsAdapter(Context context, int widgetStyle) {
        this.context = context;
        this.widgetStyle = widgetStyle;
    }

    /** Re-reads the card style and redraws every cell. */
    void refreshAll(boolean force) {
        widgetStyle = BlurConstraintLayoutWidget.readStyle(context);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the cell itself.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.sidebar_apps_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final RecentAppsWidget.AppEntry entry = apps.get(position);
        holder.icon.setImageDrawable(entry.icon);
        holder.title.setText(entry.title);
        holder.title.setTextColor(BlurConstraintLayoutWidget.textColorOf(widgetStyle));
        // Set on every bind because holders are reused for other positions; the lambda captures
        // this position's entry.
        holder.itemView.setOnClickListener(v -> {
            try {
                if (context instanceof Launcher) {
                    ((Launcher) context).startAppShortcut(entry.info);
                } else {
                    context.startActivity(entry.info.intent);
                }
            } catch (Exception e) {
                Log.w(RecentAppsWidget.TAG, "cannot start " + entry.component, e);
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.sidebar_app_icon);
            title = itemView.findViewById(R.id.sidebar_app_title);
        }
    }
}
