/*
 * Binds theme and wallpaper previews into one list, which ThemeSuggestWidget lays out
 * horizontally. Positions first index the themes list and then the wallpapers list. Each cell
 * loads its preview with Picasso and opens the matching item through a click listener. Both lists
 * are the caller's own objects, stored without copying, so changes the owner makes show up on the
 * next bind.
 */
package com.model.slidingmenu.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.theme.store.model.ThemeItem;
import com.launcher.theme.store.model.WallpaperItem;
import com.model.s10.launcher.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class SuggestionsAdapter extends RecyclerView.Adapter {

    private final ArrayList<ThemeItem> themes;
    private final ArrayList<WallpaperItem> wallpapers;
    private int itemWidth;
    private int itemHeight;
    private final RecyclerView recyclerView;
    final Context context;

    public SuggestionsAdapter(Context context, RecyclerView recyclerView, ArrayList<ThemeItem> themes,
                              ArrayList<WallpaperItem> wallpapers) {
        this.themes = themes;
        this.wallpapers = wallpapers;
        this.context = context;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        // Themes take positions 0 to themes.size()-1 and wallpapers follow; e.g. 3 themes and 5
        // wallpapers give 8 items.
        return themes.size() + wallpapers.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PreviewHolder previewHolder = (PreviewHolder) holder;
        // Cell size is computed once, on the first bind with a measured list: a third of the list
        // width, with height at 1.78 times that; e.g. width 900 gives 300 by 534. If the list is
        // not yet measured, the width stays 0 and the next bind tries again.
        if (itemWidth == 0) {
            itemWidth = recyclerView.getMeasuredWidth() / 3;
            itemHeight = (int) (itemWidth * 1.78f);
        }
        ViewGroup.LayoutParams lp = previewHolder.itemView.getLayoutParams();
        lp.width = itemWidth;
        lp.height = itemHeight;

        if (position < themes.size()) {
            ThemeItem theme = themes.get(position);
            RequestCreator picassoReq = Picasso.get().load(theme.previewUrl);
            picassoReq.placeholder(R.drawable.theme_default_background);
            // Theme previews are resized to the cell without cropping.
            picassoReq.resize(itemWidth, itemHeight);
            picassoReq.into(previewHolder.preview, null);

            // A new listener is set on each bind, so a recycled cell always opens the item it now
            // shows.
            previewHolder.itemView.setOnClickListener(new ThemeItemClickListener(this, theme));
        } else {
            // Shifted index; e.g. with 3 themes, position 4 reads wallpapers.get(1).
            WallpaperItem wallpaper = wallpapers.get(position - themes.size());
            RequestCreator picassoReq = Picasso.get().load(wallpaper.previewUrl);
            picassoReq.placeholder(R.drawable.theme_default_background);
            picassoReq.resize(itemWidth, itemHeight);
            // Wallpapers are cropped to fill the cell after resizing, keeping their aspect ratio.
            picassoReq.centerCrop();
            picassoReq.into(previewHolder.preview, null);

            previewHolder.itemView.setOnClickListener(new WallpaperItemClickListener(this, wallpaper));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.sidebar_suggestions_item_theme_wallpaper, parent, false);
        return new PreviewHolder(view);
    }

    class PreviewHolder extends RecyclerView.ViewHolder {

        private ImageView preview;

        PreviewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.theme_wallpaper_preview);
        }
    }
}
