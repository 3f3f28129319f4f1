/*
 * Shows wallpaper previews in a RecyclerView, one cell per entry of a list shared with its caller.
 * Every cell is sized to a third of the list's measured width, and each preview is loaded by URL
 * with Picasso. Clicking a cell opens that wallpaper through WallpaperClickListener.
 */
package com.model.slidingmenu.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.theme.store.bean.WallpaperInfo;
import com.model.s10.launcher.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class WallpaperSuggestAdapter extends RecyclerView.Adapter {

    Context context;
    private ArrayList<WallpaperInfo> items;
    private int itemWidth = 0;
    private int itemHeight = 0;
    private RecyclerView recyclerView;

    public WallpaperSuggestAdapter(Context context, RecyclerView recyclerView, ArrayList<WallpaperInfo> wallpapers) {
        this.items = wallpapers;
        this.context = context;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WallpaperItemHolder wallpaperHolder = (WallpaperItemHolder) holder;
        WallpaperInfo wallpaper = items.get(position);
        // The cell size is computed once, on the first bind that sees a nonzero width, and then
        // reused. For example, a 1080 px wide list gives 360 px cells that are 640 px tall (360 ×
        // 1.78 = 640.8, truncated). If the list isn't measured yet, the width is 0 and the check
        // repeats on the next bind.
        if (itemWidth == 0) {
            itemWidth = recyclerView.getMeasuredWidth() / 3;
            itemHeight = (int) (itemWidth * 1.78f);
        }
        ViewGroup.LayoutParams params = wallpaperHolder.itemView.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        // Picasso resizes the download to the cell size and center-crops it, showing the default
        // background until the image arrives.
        RequestCreator creator = Picasso.get().load(wallpaper.previewUrl);
        creator.resize(itemWidth, itemHeight);
        creator.centerCrop();
        creator.placeholder(R.drawable.theme_default_background);
        creator.into(wallpaperHolder.previewView, null);
        wallpaperHolder.itemView.setOnClickListener(new WallpaperClickListener(this, wallpaper));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sidebar_suggestions_item_theme_wallpaper, parent, false);
        // The holder gets no listener here; the click listener is set per bind instead, since it
        // needs the bound wallpaper.
        return new WallpaperItemHolder(view, null);
    }

    class WallpaperItemHolder extends RecyclerView.ViewHolder {

        private ImageView previewView;

        WallpaperItemHolder(View itemView, WallpaperClickListener clickListener) {
            super(itemView);
            previewView = itemView.findViewById(R.id.theme_wallpaper_preview);
        }

    }
}
