package com.model.s.launcher;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.FileInputStream;
import java.io.IOException;

/** Samples a wallpaper picture into its average colour. */
public class CalcColor {
    /**
     * Decodes the picture at path at 1/samplePic of its size and averages its pixels.
     * Returns the colour as "#RRGGBB", or null if the picture cannot be read.
     */
    public static String getColorString(int samplePic, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = samplePic;
        Bitmap bitmap;
        try (FileInputStream in = new FileInputStream(path)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        long r = 0, g = 0, b = 0;
        for (int p : pixels) {
            r += Color.red(p);
            g += Color.green(p);
            b += Color.blue(p);
        }
        int n = pixels.length;
        return String.format("#%02X%02X%02X", r / n, g / n, b / n);
    }
}
