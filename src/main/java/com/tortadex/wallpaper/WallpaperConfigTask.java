/*
 * Loads the list of wallpaper items and categories in the background. It first parses a cached
 * JSON config and reports it through onProgress, then fetches an app config whose wallpaper_cfg
 * field points to the current wallpaper config. When that remote config has a higher version and
 * yields both items and categories, it replaces the lists, overwrites the cache file and reports
 * onComplete. The items and categories fields are filled on the worker thread and handed to the
 * callback on the main thread. setCallback must be called before execute for any result to be
 * delivered. A failure is reported only when nothing was loaded, not even from the cache.
 */
package com.tortadex.wallpaper;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.tortadex.category.CategoryItem;
import com.tortadex.net.NetworkClient;
import com.tortadex.util.FileUtils;

import Utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperConfigTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * A weak reference keeps the task from holding the context alive. If the context has been
     * collected, the cache read is skipped and saveConfig receives null and writes nothing.
     */
    private final WeakReference<Context> contextRef;
    private final ArrayList<WallpaperItem> items = new ArrayList<>();
    private final ArrayList<CategoryItem> categories = new ArrayList<>();
    private LoadCallback callback = null;
    /**
     * Holds the exception caught in doInBackground; onPostExecute reads it to decide whether to
     * call onFailure.
     */
    private Exception error;

    public WallpaperConfigTask(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Reads the live_wallpaper_cfg file under the app cache path, the same path that saveConfig
     * writes.
     */
    public static String readCachedConfig(Context context) {
        if (context != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(AppUtils.getCachePath(context)).append(File.separator).append("live_wallpaper_cfg");
            return FileUtils.readFile(builder.toString());
        }
        return "";
    }

    /**
     * Results are appended to the lists the caller passes in. Any exception, such as a data entry
     * missing name, url or preview, ends parsing silently and keeps what was added so far. With
     * three entries where the second lacks url, only the first is added and categories are not
     * read.
     */
    public static void parseConfig(JSONObject jsonObject, ArrayList<WallpaperItem> wallpapers, ArrayList<CategoryItem> categories) {
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                String[] tabArray, tabCnArray;
                tabArray = null;
                tabCnArray = null;
                JSONObject jsonItem = jsonArray.getJSONObject(i);
                String name = jsonItem.getString("name");
                WallpaperItem wallpaperItem = new WallpaperItem(name);
                String url = jsonItem.getString("url");
                String thumb = jsonItem.getString("preview");
                int version = jsonItem.optInt("version", 0);
                long size = jsonItem.optLong("size", 0L);
                int downloadTimes = jsonItem.optInt("downloads", 0);
                int likeTimes = jsonItem.optInt("upvote", 0);
                int type = jsonItem.optInt("type", 0);
                String category = jsonItem.optString("category", "");
                String categoryCn = jsonItem.optString("category_cn", "");
                String hdWallpaper = jsonItem.optString("hd_wallpaper", "");
                long hdSize = jsonItem.optLong("hd_wallpaper_size", 0L);
                boolean prime = jsonItem.optInt("prime", 0) == 1;
                int cfgVersion = jsonItem.optInt("cfg_version", 1);
                // Entries whose cfg_version is above 2 are skipped; a missing cfg_version counts
                // as 1, so such entries are kept.
                if (cfgVersion <= 2) {
                    JSONArray tabs = jsonItem.optJSONArray("tab");
                    // A missing or empty tab array leaves tabArray null, and that null is what the
                    // item receives; tab_cn is handled the same way.
                    if (tabs != null && tabs.length() > 0) {
                        tabArray = new String[tabs.length()];
                        for (int j = 0; j < tabs.length(); j++) tabArray[j] = tabs.getString(j);
                    }
                    JSONArray tabsCn = jsonItem.optJSONArray("tab_cn");
                    if (tabsCn != null && tabsCn.length() > 0) {
                        tabCnArray = new String[tabsCn.length()];
                        for (int j = 0; j < tabsCn.length(); j++)
                            tabCnArray[j] = tabsCn.getString(j);
                    }
                    wallpaperItem.setUrl(url);
                    wallpaperItem.setPreview(thumb);
                    wallpaperItem.setVersion(version);
                    wallpaperItem.setSize(size);
                    wallpaperItem.setDownloads(downloadTimes);
                    wallpaperItem.setUpvote(likeTimes);
                    wallpaperItem.setTabs(tabArray);
                    wallpaperItem.setTabsCn(tabCnArray);
                    wallpaperItem.setType(type);
                    wallpaperItem.setCategory(category);
                    wallpaperItem.setCategoryCn(categoryCn);
                    wallpaperItem.setHdWallpaper(hdWallpaper);
                    wallpaperItem.setHdWallpaperSize(hdSize);
                    wallpaperItem.setPrime(prime);
                    wallpapers.add(wallpaperItem);
                }
            }
            // category_list is optional, so a config without it yields no categories, which
            // doInBackground treats as unusable.
            JSONArray categoryArray = jsonObject.optJSONArray("category_list");
            if (categoryArray != null) {
                for (int i = 0; i < categoryArray.length(); i++) {
                    JSONObject categoryItem = categoryArray.getJSONObject(i);
                    String categoryName = categoryItem.optString("category_name");
                    String categoryNameCn = categoryItem.optString("category_name_cn");
                    String preview = categoryItem.optString("category_preview");
                    String type = categoryItem.optString("type");
                    int order = categoryItem.optInt("order_in_type");

                    CategoryItem item = new CategoryItem();
                    item.setName(categoryName);
                    item.setNameCn(categoryNameCn);
                    item.setPreview(preview);
                    item.setType(type);
                    item.setOrderInType(order);
                    categories.add(item);
                }
            }
        } catch (Exception e) {
        }
    }

    private static void saveConfig(Context context, String cfg) {
        if (context != null) {
            String cacheDir = AppUtils.getCachePath(context);
            File file = new File(new StringBuilder().append(cacheDir).append(File.separator)
                    .append("live_wallpaper_cfg").toString());
            // The old file is deleted before the new content is written to the same path.
            if (file.exists()) file.delete();

            StringBuilder cfgFile = new StringBuilder();
            cfgFile.append(cacheDir).append(File.separator).append("live_wallpaper_cfg");
            FileUtils.writeFile(cfgFile.toString(), cfg);
        }
    }

    public void setCallback(LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // The version starts at 0, so with no usable cache any remote version above 0 is taken
            // as newer.
            int version = 0;
            Context context = contextRef.get();
            if (context != null) {
                // Show the cached config first, then check for a newer one online
                String json = readCachedConfig(context);
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject cfg = new JSONObject(json);
                        version = cfg.optInt("version", 0);
                        parseConfig(cfg, items, categories);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Cached data is published only when both lists are non-empty, so a half-filled
                // cache shows nothing early.
                if (!items.isEmpty() && !categories.isEmpty()) {
                    publishProgress();
                }
            }

            // The app config holds the address of the wallpaper config
            String response = NetworkClient.request("http://203.0.113.10/cfg/get_live_wallpaper_app_cfg.php", new Bundle());
            JSONObject result = new JSONObject(response);
            String configUrl = result.getString("wallpaper_cfg");
            String configJson = NetworkClient.request(configUrl, new Bundle());
            JSONObject config = new JSONObject(configJson);
            int remoteVersion = config.optInt("version", 0);
            // The remote version must be strictly greater. With cached 5 and remote 5, the task
            // returns false with error null, so only onProgress ever fires.
            if (remoteVersion > version) {
                ArrayList<WallpaperItem> wallpapers = new ArrayList<>();
                // This local list shadows the field of the same name; parsing into fresh lists
                // keeps the published cached data intact until the new data is known to be usable.
                ArrayList<CategoryItem> categories = new ArrayList<>();
                parseConfig(config, wallpapers, categories);

                if (!wallpapers.isEmpty() && !categories.isEmpty()) {
                    this.items.clear();
                    this.items.addAll(wallpapers);
                    this.categories.clear();
                    this.categories.addAll(categories);
                } else throw new JSONException("No wallpapers in the config");
                // The context may be null here if it was collected, in which case nothing is
                // saved.
                saveConfig(context, configJson);
                return true;
            }
        } catch (Exception e) {
            error = e;
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        if (callback != null) {
            if (success) {
                callback.onComplete(items, categories);
            } else if (error != null && items.isEmpty() && categories.isEmpty()) {
                callback.onFailure(error);
            }
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        if (callback != null) {
            callback.onProgress(items, categories);
        }
    }

    /**
     * When a usable cache exists, onProgress comes first with the cached lists, followed by
     * onComplete only if a newer config was loaded.
     */
    public interface LoadCallback {
        void onComplete(ArrayList<WallpaperItem> items, ArrayList<CategoryItem> categories);

        void onFailure(Exception e);

        void onProgress(ArrayList<WallpaperItem> wallpapers, ArrayList<CategoryItem> categories);
    }
}
