/*
 * A Glide bitmap transformation that rounds the corners with a radius fixed at construction from
 * the screen density. Equality, hash and the disk-cache key all come from the ID and the radius,
 * so Glide reuses a cached result only for a transform with the same radius.
 */
package com.tortadex.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.security.MessageDigest;

/** Rounds the corners of wallpaper previews by 8 dp of the given context's screen. */
public class ContextTransform extends BitmapTransformation {
    private static final String ID = "com.tortadex.image.ContextTransform";
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    private final int radius;

    public ContextTransform(Context context) {
        // 8 dp converted to whole pixels, e.g. density 2.75 gives Math.round(22.0) = 22 px.
        radius = Math.round(8 * context.getResources().getDisplayMetrics().density);
    }

    public ContextTransform(ImageView view) {
        this(view.getContext());
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The requested output size is not used; only the radius shapes the result.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ContextTransform && ((ContextTransform) o).radius == radius;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The radius goes in as 4 big-endian bytes after the ID bytes, so each radius gets its own
        // disk-cache key.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
