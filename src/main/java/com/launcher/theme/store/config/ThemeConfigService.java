/*
 * Reads the store data file "store/store.json" from the assets and turns its "themes" array into
 * ThemeInfo objects with name, package, file and preview fields. readStore is shared with
 * WpaperConfigService and reads the file anew on each call. A missing or malformed file gives an
 * empty object, and so an empty list.
 */
package com.launcher.theme.store.config;

import android.content.Context;
import android.util.Log;

import com.launcher.theme.store.bean.ThemeInfo;
import com.model.s.launcher.LauncherApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The store's theme list, read from the store's data file in the assets.
 */
public class ThemeConfigService {
    static final String STORE_FILE = "store/store.json";

    public static ArrayList<ThemeInfo> getThemes() {
        ArrayList<ThemeInfo> themes = new ArrayList<>();
        JSONArray array = readStore(LauncherApplication.getContext()).optJSONArray("themes");
        // The null check covers a store that has no "themes" array; optString fills absent fields
        // with an empty string.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            ThemeInfo theme = new ThemeInfo();
            theme.name = o.optString("name");
            theme.packageName = o.optString("package");
            theme.fileName = o.optString("file");
            theme.previewUrl = o.optString("preview");
            themes.add(theme);
        }
        return themes;
    }

    /** The whole store file; an empty object when it cannot be read. */
    static JSONObject readStore(Context context) {
        try (InputStream in = context.getAssets().open(STORE_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop; each chunk of up to
            // 4096 bytes is appended.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            Log.w("ThemeConfigService", "no store data", e);
            return new JSONObject();
        }
    }
}
