/*
 * Exercises the wallpaper config loading and the wallpaper list screens against a
 * LocalConfigServer started on loopback, with the task's cached config kept in the app's cache
 * directory. A test builds config JSON with config(), writes the cache file or starts a server,
 * then runs WallpaperConfigTask or opens the list activity, polling with waitFor while idling the
 * main looper so callbacks and image loads can finish. Recorder turns each callback into a string
 * so a whole callback sequence is checked with one list comparison. tearDown stops any server and
 * clears the NetworkClient address property so the next test starts without one.
 */
package com.tortadex.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.model.s10.launcher.R;
import com.tortadex.category.CategoryItem;
import com.tortadex.edit.EditActivity;
import com.tortadex.net.LocalConfigServer;
import com.tortadex.net.NetworkClient;
import com.tortadex.picmotion.PicMotionActivity;
import com.tortadex.preview.PreviewActivity;
import com.tortadex.util.FileUtils;
import com.tortadex.video.CustomVideoSelectorActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class WallpaperConfigTest {
    /**
     * One picture file in the JVM temp directory, rewritten by every config() call; it serves as
     * each wallpaper's preview path and as the picture picked in the DIY flow.
     */
    private static final File PICTURE = new File(System.getProperty("java.io.tmpdir"), "wallpaper-preview.png");
    private LocalConfigServer server;

    @After
    public void tearDown() {
        // server is null when no server was started or the test dropped it; stop() clears the
        // property too, but the next line also covers the address the test sets by hand.
        if (server != null) server.stop();
        System.clearProperty(NetworkClient.SERVER_PROPERTY);
    }

    /** A config of the given version with one wallpaper per name; upvote = index. */
    static JSONObject config(int version, String... names) throws Exception {
        // A 40 by 30 PNG, so the previews decode; the DIY checks later expect width 40 from it.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", PICTURE);
        JSONArray data = new JSONArray();
        for (int i = 0; i < names.length; i++) {
            // upvote equals the index, so later names are more liked, and prime is 1 only for the
            // second name; with A to F, F has upvote 5 and B is the one prime item.
            data.put(new JSONObject().put("name", names[i]).put("url", "http://example.invalid/" + names[i])
                    .put("preview", PICTURE.getPath()).put("upvote", i).put("type", 1).put("prime", i == 1 ? 1 : 0));
        }
        JSONArray cats = new JSONArray().put(new JSONObject().put("category_name", "Nature").put("type", "2"));
        // The task reads wallpapers from "data" and categories from "category_list"; an empty
        // names list gives a config with no wallpapers.
        return new JSONObject().put("version", version).put("data", data).put("category_list", cats);
    }

    private static File cacheFile() {
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), "live_wallpaper_cfg");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of a main-looper idle plus a 10 ms sleep, roughly five seconds before
        // the assertion below reports a timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static class Recorder implements WallpaperConfigTask.LoadCallback {
        final List<String> events = new ArrayList<>();
        volatile boolean finished;

        /**
         * Names are joined with no separator, so items A and B give "AB".
         */
        private static String names(ArrayList<WallpaperItem> items) {
            StringBuilder b = new StringBuilder();
            for (WallpaperItem item : items) b.append(item.getName());
            return b.toString();
        }

        public void onProgress(ArrayList<WallpaperItem> w, ArrayList<CategoryItem> c) { events.add("progress " + names(w)); }
        /**
         * finished is set by both completion and failure; events keeps the order in which
         * callbacks arrived.
         */
        public void onComplete(ArrayList<WallpaperItem> w, ArrayList<CategoryItem> c) { events.add("complete " + names(w)); finished = true; }
        public void onFailure(Exception e) { events.add("failure"); finished = true; }
    }

    private Recorder runTask() throws Exception {
        Recorder recorder = new Recorder();
        WallpaperConfigTask task = new WallpaperConfigTask(RuntimeEnvironment.getApplication());
        task.setCallback(recorder);
        task.execute();
        // The task runs off the main thread; after it reports FINISHED the looper is idled once
        // more so anything still posted to it runs before the events are read.
        waitFor(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED);
        shadowOf(Looper.getMainLooper()).idle();
        return recorder;
    }

    @Test
    public void taskShowsCacheThenServerConfigAndFailsOnlyWithoutCache() throws Exception {
        // Cache holds version 1 with A and B while the server has version 2 with C, D and E: the
        // cache is shown first, then the server config, which is then stored word for word.
        FileUtils.writeFile(cacheFile().getPath(), config(1, "A", "B").toString());
        String newer = config(2, "C", "D", "E").toString();
        server = LocalConfigServer.start(newer);
        assertEquals(List.of("progress AB", "complete CDE"), runTask().events);
        assertEquals(newer, FileUtils.readFile(cacheFile().getPath()));

        // a newer config without wallpapers: the cached one stays shown and kept
        server.stop();
        // config(3) with no names has an empty data array; the task shows the cached CDE and
        // neither completes nor overwrites the cache.
        server = LocalConfigServer.start(config(3).toString());
        assertEquals(List.of("progress CDE"), runTask().events);
        assertEquals(newer, FileUtils.readFile(cacheFile().getPath()));

        // server gone: the cache is shown, no failure
        server.stop();
        server = null;
        // Loopback port 1, where nothing is expected to listen, so the config request fails.
        System.setProperty(NetworkClient.SERVER_PROPERTY, "http://127.0.0.1:1");
        assertEquals(List.of("progress CDE"), runTask().events);

        // nothing cached either: failure
        assertTrue(cacheFile().delete());
        // With neither cache nor server the only event is a failure.
        assertEquals(List.of("failure"), runTask().events);
    }

    @Test
    public void parseConfigSkipsNewCfgVersionsAndReadsCategories() throws Exception {
        JSONObject cfg = config(1, "A", "B", "C", "D");
        JSONArray data = cfg.getJSONArray("data");
        // C gets cfg_version 3 and D gets 2; the result keeps three items with D third, so C is
        // dropped and D kept.
        data.getJSONObject(2).put("cfg_version", 3);
        data.getJSONObject(3).put("cfg_version", 2);
        ArrayList<WallpaperItem> items = new ArrayList<>();
        ArrayList<CategoryItem> cats = new ArrayList<>();
        WallpaperConfigTask.parseConfig(cfg, items, cats);
        assertEquals(3, items.size());
        assertEquals("D", items.get(2).getName());
        assertEquals(1, cats.size());
    }

    /**
     * Creates and binds a fresh holder for the position rather than using a laid-out one, clicks
     * it, and returns the next activity the list's activity started, or null.
     */
    private static Intent click(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
        ShadowActivity activity = shadowOf((android.app.Activity) list.getContext());
        return activity.getNextStartedActivity();
    }

    private static ImageView image(RecyclerView list, int position) {
        // Null while the row at that position is not laid out.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView.findViewById(R.id.image_preview);
    }

    private static boolean shows(RecyclerView list, int position) {
        return image(list, position) != null && image(list, position).getDrawable() != null;
    }

    private static int badge(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.prime_icon).getVisibility();
    }

    @Test
    public void listShowsTilesAndWallpapersAndOpensTheirScreens() throws Exception {
        server = LocalConfigServer.start(config(5, "A", "B", "C", "D", "E", "F").toString());
        WallpaperListActivity activity = Robolectric.buildActivity(WallpaperListActivity.class).setup().get();
        // Nine rows: three tiles at positions 0 to 2, then the six wallpapers A to F from position
        // 3 in config order.
        waitFor(() -> activity.mainList.getAdapter().getItemCount() == 9);
        RecyclerView main = activity.mainList;
        assertEquals(List.of(1, 4, 8, 2), List.of(main.getAdapter().getItemViewType(0),
                main.getAdapter().getItemViewType(1), main.getAdapter().getItemViewType(2),
                main.getAdapter().getItemViewType(3)));

        // each row shows its picture; the prime badge marks B, the prime one, only
        waitFor(() -> shows(main, 3) && shows(main, 4) && shows(activity.topList, 0));
        // Row 3 is A, not prime, so its badge is invisible; row 4 is B, the prime one, so it
        // shows.
        assertEquals(List.of(View.INVISIBLE, View.VISIBLE), List.of(badge(main, 3), badge(main, 4)));

        Application app = RuntimeEnvironment.getApplication();
        // With storage reading denied, the DIY tile opens no screen and asks for the permission
        // with request code 100001.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent asked = click(main, 0);
        assertTrue(asked == null || asked.getComponent() == null);
        assertEquals(100001, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent diy = click(main, 0);
        assertEquals(EditActivity.class.getName(), diy.getComponent().getClassName());
        // DIY: pick a picture and Set it; the system wallpaper and the file at the wallpaper path hold it
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, diy).setup().get();
        edit.findViewById(R.id.wallpaper_edit_pick).performClick();
        // Returns the picture file as the pick result, so the Set click below applies a
        // 40-pixel-wide image.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(PICTURE)));
        edit.findViewById(R.id.wallpaper_edit_set).performClick();
        assertEquals(40, shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        // The saved wallpaper path is read from default shared preferences and decoded to check
        // the stored copy too.
        assertEquals(40, BitmapFactory.decodeFile(PreferenceManager.getDefaultSharedPreferences(app)
                .getString("preference_key_wallpaper_path", null)).getWidth());
        // Tile 1 opens the video selector and tile 2 the PicMotion screen.
        assertEquals(CustomVideoSelectorActivity.class.getName(), click(main, 1).getComponent().getClassName());
        assertEquals(PicMotionActivity.class.getName(), click(main, 2).getComponent().getClassName());
        Intent preview = click(main, 4);
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
        // Row 4 is B, passed to the preview screen as a serializable extra.
        assertEquals("B", ((WallpaperItem) preview.getSerializableExtra(PreviewActivity.EXTRA_ITEM)).getName());
        PreviewActivity previewScreen = Robolectric.buildActivity(PreviewActivity.class, preview).setup().get();
        ImageView picture = previewScreen.findViewById(R.id.wallpaper_preview_image);
        waitFor(() -> picture.getDrawable() != null);

        // top list: the five most liked, most liked first
        RecyclerView top = activity.topList;
        // Upvotes 0 to 5 make the top five F, E, D, C and B, so A is left out and F comes first.
        assertEquals(5, top.getAdapter().getItemCount());
        Intent topPreview = click(top, 0);
        assertEquals("F", ((WallpaperItem) topPreview.getSerializableExtra(PreviewActivity.EXTRA_ITEM)).getName());
    }
}
