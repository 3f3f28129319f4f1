package com.launcher.theme.store.util;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;

import com.model.s.launcher.LauncherApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** Sets the wallpaper; makes, stores and hands out a blurred copy of the current one. */
public class WallpaperUtils {
    private static final String BLUR_FILE = "wallpaper_blur.png";
    private static final String WALLPAPER_FILE = "wallpaper.png";
    private static final int BLUR_WIDTH = 120;
    private static final int BLUR_RADIUS = 4;

    private static Bitmap sBlurCache;

    /**
     * Blurs the current wallpaper and stores it (memory and file). Throws if it cannot be saved.
     * Several parts rebuild it at once on a wallpaper change: one at a time, so no build reads or
     * writes a file that another is writing.
     */
    public static synchronized void buildWallpaperBlur(Context context) {
        Bitmap wallpaper = getSystemWallpaper(context);
        if (wallpaper == null) {
            return;
        }
        Bitmap blur = blur(wallpaper);
        File file = blurFile(context);
        try (FileOutputStream out = new FileOutputStream(file)) {
            blur.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        sBlurCache = blur;
    }

    /** The stored blurred wallpaper, or null when none was built. */
    public static synchronized Bitmap getWallpaperBlur(Context context) {
        if (sBlurCache == null) {
            sBlurCache = decode(blurFile(context));
        }
        return sBlurCache;
    }

    /** Drops the stored blurred wallpaper; the next build makes it anew. */
    public static synchronized void clearWallpaperCache() {
        sBlurCache = null;
        blurFile(LauncherApplication.getContext()).delete();
    }

    /** The picture in file, or null when it cannot be read. */
    public static Bitmap decode(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Makes the picture the system wallpaper, after saving it to a file of the app whose path goes
     * under the default-prefs key "preference_key_wallpaper_path" (the wallpaper-change receiver
     * samples its colour from there).
     */
    public static void setWallpaper(Context context, Bitmap bitmap) throws IOException {
        File file = new File(context.getFilesDir(), WALLPAPER_FILE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("preference_key_wallpaper_path", file.getPath()).apply();
        WallpaperManager.getInstance(context).setBitmap(bitmap);
    }

    private static File blurFile(Context context) {
        return new File(context.getFilesDir(), BLUR_FILE);
    }

    private static Bitmap getSystemWallpaper(Context context) {
        WallpaperManager wm = WallpaperManager.getInstance(context);
        if (Build.VERSION.SDK_INT >= 24) {
            try (ParcelFileDescriptor pfd = wm.getWallpaperFile(WallpaperManager.FLAG_SYSTEM)) {
                if (pfd != null) {
                    Bitmap bitmap = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
                    if (bitmap != null) {
                        return bitmap;
                    }
                }
            } catch (Exception e) {
                // no access to the file: fall back to the drawable
            }
        }
        Drawable drawable = wm.getDrawable();
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Scales the picture down and runs a box blur over it, across then down. */
    static Bitmap blur(Bitmap source) {
        int w = Math.min(BLUR_WIDTH, source.getWidth());
        int h = Math.max(1, source.getHeight() * w / source.getWidth());
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxPass(pixels, tmp, w, h, 1, w);
        boxPass(tmp, pixels, h, w, w, 1);
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        return small;
    }

    /** Averages each pixel with its neighbours along lines of length len, stepping step. */
    private static void boxPass(int[] in, int[] out, int len, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - BLUR_RADIUS); k <= Math.min(len - 1, i + BLUR_RADIUS); k++) {
                    int p = in[base + k * step];
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
