/*
 * Shows a mixed list of wallpaper entries in a RecyclerView, where each entry's type field picks
 * both the row layout and the holder class. Only wallpaper rows get bound content: a Glide-loaded
 * preview, taken from a local file when one exists and otherwise from a URL, plus an optional
 * prime icon and a DIY or 4K badge. Binding stores each row's position as the view tag, and the
 * adapter itself is the click listener, so onClick reads that tag back to find the entry.
 * Depending on the type, a click opens the editor, a preview, the video selector or the pic-motion
 * screen. The adapterData entry list is read by count, type, bind and click alike.
 */
package com.tortadex.wallpaper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortadex.edit.EditActivity;
import com.tortadex.image.ContextTransform;
import com.tortadex.picmotion.PicMotionActivity;
import com.tortadex.preview.PreviewActivity;
import com.tortadex.util.FeatureFlags;
import com.tortadex.video.CustomVideoSelectorActivity;
import com.model.s10.launcher.R;

import java.io.File;

import Utils.AppUtils;

public class MainWallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private WallpaperEntries adapterData;
    private Activity activity;
    private com.bumptech.glide.request.RequestOptions requestOptions;

    public MainWallpaperAdapter(Context context, WallpaperEntries adapterData) {
        this.adapterData = adapterData;
        // The context must be an Activity or this cast throws ClassCastException; the Activity is
        // needed for Glide.with, for starting screens and for permission requests.
        activity = (Activity) context;
        ContextTransform transform = new ContextTransform(context);
        // The options are built once here and reused for every wallpaper preview load, so each row
        // applies the same ContextTransform.
        requestOptions = new com.bumptech.glide.request.RequestOptions().transform(transform);
    }

    @Override
    public int getItemCount() {
        return adapterData.getEntries().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The returned value is the entry's raw type, so onCreateViewHolder receives one of the
        // WallpaperEntries TYPE_ constants as its viewType.
        return adapterData.getEntries().get(position).type;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The position is kept as a tag because one listener serves every row; it is rewritten on
        // each bind, so a recycled view always carries its current position.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
        if (holder instanceof ImageHolder) {
            ImageHolder imageHolder = (ImageHolder) holder;
            WallpaperItem item = adapterData.getEntries().get(position).item;
            // The local preview file wins over the URL: the URL is used only when the file is
            // missing, and the view is cleared when both are absent.
            File image = new File(item.getPreviewPath());
            com.bumptech.glide.RequestBuilder requester;
            if (image.exists()) {
                requester = com.bumptech.glide.Glide.with(activity).asBitmap().centerCrop();
                requester.load(image);
                requester.transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade());
                requester = requester.apply(requestOptions);
                requester.into(imageHolder.image);
            } else if (!TextUtils.isEmpty(item.getPreviewUrl())) {
                requester = com.bumptech.glide.Glide.with(activity).asBitmap().centerCrop();
                requester.load(item.getPreviewUrl());
                requester.transition(com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions.withCrossFade());
                requester = requester.apply(requestOptions);
                requester.into(imageHolder.image);
            } else {
                // Clearing cancels any pending load and empties the ImageView, so a recycled row
                // does not keep showing another item's preview.
                com.bumptech.glide.Glide.with(activity).clear(imageHolder.image);
            }
            // findViewById returns null when the inflated layout has no prime_icon view, hence the
            // null check.
            if (imageHolder.primeIcon != null) {
                // The icon needs both the global flag and the item flag; INVISIBLE hides it but
                // keeps its space in the layout.
                imageHolder.primeIcon.setVisibility((FeatureFlags.primeEnabled && item.isPrime()) ? View.VISIBLE : View.INVISIBLE);
            }
            // DIY takes precedence over HD, so an item that is both gets the DIY badge.
            if (item.isDiy()) {
                imageHolder.mask.setVisibility(View.VISIBLE);
                imageHolder.mask.setImageResource(R.drawable.ic_diy);
            } else if (item.isHd()) {
                imageHolder.mask.setVisibility(View.VISIBLE);
                imageHolder.mask.setImageResource(R.drawable.ic_4k);
            } else {
                // Hiding is needed for plain items because a recycled holder may still show a
                // badge from an earlier row.
                imageHolder.mask.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            int position = (int) tag;
            int type = adapterData.getEntries().get(position).type;
            switch (type) {
                case WallpaperEntries.TYPE_DIY:
                    // Without the permission, only a request is made and no screen opens, so the
                    // user must tap the row again after granting it.
                    if (AppUtils.checkPermission(activity)) {
                        EditActivity.start(activity);
                        AppUtils.logEvent(activity, "main_list_click_diy");
                    } else {
                        AppUtils.requestPermission(activity, WallpaperListActivity.REQUEST_PERMISSION);
                    }
                    break;
                case WallpaperEntries.TYPE_WALLPAPER:
                    WallpaperItem item = adapterData.getEntries().get(position).item;
                    // The third argument is true here, while TopLikeAdapter passes false for the
                    // same screen.
                    PreviewActivity.start(activity, item, true);
                    break;
                case WallpaperEntries.TYPE_VIDEO:
                    if (AppUtils.checkPermission(activity)) {
                        CustomVideoSelectorActivity.start(activity);
                    } else {
                        AppUtils.requestPermission(activity, WallpaperListActivity.REQUEST_PERMISSION);
                    }
                    break;
                case WallpaperEntries.TYPE_PIC_MOTION:
                    if (AppUtils.checkPermission(activity)) {
                        PicMotionActivity.start(activity);
                    } else {
                        AppUtils.requestPermission(activity, WallpaperListActivity.REQUEST_PERMISSION);
                    }
                    break;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case WallpaperEntries.TYPE_DIY:
                // Rows are inflated without a parent, so they are not attached here; RecyclerView
                // attaches them itself.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallpaper_diy_item, null);
                return new PlainHolder(view);
            case WallpaperEntries.TYPE_WALLPAPER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mine_wallpaper_item, null);
                return new ImageHolder(view);
            case WallpaperEntries.TYPE_VIDEO:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallpaper_video_item, null);
                return new PlainHolder(view);
            case WallpaperEntries.TYPE_PIC_MOTION:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallpaper_pic_motion_item, null);
                return new PlainHolder(view);
            default:
                return null;
        }
    }

    /**
     * Used for DIY, video and pic-motion rows, whose content is static; binding only sets their
     * tag and click listener.
     */
    static class PlainHolder extends RecyclerView.ViewHolder {
        public PlainHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up its child views once, at creation, so that binding does not search the view tree
     * again.
     */
    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView mask;
        View primeIcon;

        public ImageHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_preview);
            mask = itemView.findViewById(R.id.mask);
            primeIcon = itemView.findViewById(R.id.prime_icon);
        }
    }
}
