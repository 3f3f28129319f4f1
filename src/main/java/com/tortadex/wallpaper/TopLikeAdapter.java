/*
 * Shows a short row of wallpaper previews, keeping at most the first five items passed to
 * setItems. Each row loads its image from the item's preview URL with Glide and sizes the image
 * from the screen dimensions when the holder is created. As in the main list, the row position is
 * stored as the view tag and read back by the shared click listener. A click logs the item name
 * and opens the preview screen for known item types; any other type shows a toast instead.
 */
package com.tortadex.wallpaper;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortadex.image.ContextTransform;
import com.tortadex.preview.PreviewActivity;
import com.model.s10.launcher.R;

import java.util.ArrayList;

import Utils.AppUtils;

public class TopLikeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    private ArrayList<WallpaperItem> mList;
    private com.bumptech.glide.request.RequestOptions requestOptions;

    public TopLikeAdapter(Context context) {
        this.mList = new ArrayList<>();
        this.mContext = context;
        ContextTransform transform = new ContextTransform(context);
        requestOptions = new com.bumptech.glide.request.RequestOptions().transform(transform);
    }

    /**
     * A null list is ignored and the current items stay. Otherwise the items are copied into this
     * adapter's own list, so for example 8 items keep the first 5 and 3 items keep all 3.
     */
    public void setItems(ArrayList<WallpaperItem> items) {
        if (items != null) {
            this.mList.clear();
            int size = Math.min(items.size(), 5);
            for (int i = 0; i < size; i++) {
                this.mList.add(items.get(i));
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        if (holder instanceof TopImageHolder) {
            TopImageHolder imageHolder = (TopImageHolder) holder;
            WallpaperItem item = mList.get(position);
            com.bumptech.glide.RequestBuilder requester;
            // Unlike the main list there is no local-file fallback: every row loads from the
            // preview URL.
            requester = com.bumptech.glide.Glide.with(mContext).asBitmap();
            requester.load(item.getPreviewUrl());
            requester.transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade());
            // A new ContextTransform built from the target ImageView is added on each bind, in
            // addition to the shared options made in the constructor.
            requester = ((com.bumptech.glide.RequestBuilder) requester.transform(new ContextTransform(imageHolder.image))).apply(requestOptions);
            requester.into(imageHolder.image);
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            int position = (int) tag;
            WallpaperItem item = mList.get(position);
            AppUtils.logEventWithValue(mContext, "main_list_click_item_name_p", item.getName());
            int type = item.getType();
            // Types 0 through 5 open the preview; any other value, for example 6, only shows the
            // toast.
            if (type == 0 || type == 1 || type == 4 || type == 2 || type == 3 || type == 5) {
                PreviewActivity.start(mContext, item, false);
            } else {
                Toast.makeText(mContext, "Please download the latest version", Toast.LENGTH_LONG).show();
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is a single view type, so viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_like_item, null);
        return new TopImageHolder(view);
    }

    static class TopImageHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public TopImageHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_preview);
            DisplayMetrics metrics = itemView.getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            // The height is the shorter screen side divided by 4.5, so a 1080×2340 screen gives
            // 1080 / 4.5 = 240 px.
            int h = (int) (Math.min(width, height) / 4.5F);
            image.getLayoutParams().height = h;
        }
    }
}
