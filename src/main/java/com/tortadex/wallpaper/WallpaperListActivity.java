/*
 * Starts WallpaperConfigTask and receives its callbacks as LoadCallback. Each progress or
 * completion callback rebuilds both lists from the delivered wallpapers through show. A failure
 * only reveals the status text and leaves the lists as they were. The storage-permission answer is
 * handled here as well: a refusal shows a message.
 */
package com.tortadex.wallpaper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.model.s10.launcher.R;
import com.tortadex.category.CategoryItem;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The live-wallpaper list: loads the config through WallpaperConfigTask, shows the DIY, video and
 * picture-motion tiles and the wallpapers through MainWallpaperAdapter, the five most liked through
 * TopLikeAdapter, and answers the storage permission request 100001.
 */
public class WallpaperListActivity extends Activity implements WallpaperConfigTask.LoadCallback {
    /**
     * Compared in onRequestPermissionsResult to recognize the answer to this screen's permission
     * request.
     */
    public static final int REQUEST_PERMISSION = 100001;

    RecyclerView mainList;
    RecyclerView topList;
    private TextView status;
    private TopLikeAdapter topLikeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_list);
        status = findViewById(R.id.wallpaper_list_status);
        topList = findViewById(R.id.wallpaper_top_list);
        topList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        topLikeAdapter = new TopLikeAdapter(this);
        topList.setAdapter(topLikeAdapter);
        mainList = findViewById(R.id.wallpaper_main_list);
        // The main list is a three-column grid of tiles and wallpapers.
        mainList.setLayoutManager(new GridLayoutManager(this, 3));
        // Showing an empty list first puts the three tiles on screen before any config has loaded.
        show(new ArrayList<WallpaperItem>());

        WallpaperConfigTask task = new WallpaperConfigTask(this);
        task.setCallback(this);
        task.execute();
    }

    private void show(ArrayList<WallpaperItem> items) {
        // A new adapter on each call replaces the previous rows entirely.
        mainList.setAdapter(new MainWallpaperAdapter(this, new WallpaperEntries(items)));
        ArrayList<WallpaperItem> liked = new ArrayList<>(items);
        // Sorts a copy by upvotes, most first. The sort is stable, so ties keep config order:
        // upvotes 5(a), 9, 5(b) become 9, 5(a), 5(b).
        Collections.sort(liked, (a, b) -> Integer.compare(b.getUpvote(), a.getUpvote()));
        topLikeAdapter.setItems(liked);
    }

    @Override
    public void onProgress(ArrayList<WallpaperItem> wallpapers, ArrayList<CategoryItem> categories) {
        show(wallpapers);
    }

    @Override
    public void onComplete(ArrayList<WallpaperItem> items, ArrayList<CategoryItem> categories) {
        // The status text is hidden only on completion, so an earlier failure message stays
        // visible through progress updates.
        status.setVisibility(View.GONE);
        show(items);
    }

    @Override
    public void onFailure(Exception e) {
        status.setVisibility(View.VISIBLE);
        // String.valueOf turns a null exception message into the text "null" rather than failing.
        status.setText(getString(R.string.wallpaper_list_failed, String.valueOf(e.getMessage())));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as from an interrupted request, counts as a refusal; only the
        // first permission's result is checked.
        if (requestCode == REQUEST_PERMISSION
                && (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this, R.string.wallpaper_permission_needed, Toast.LENGTH_LONG).show();
        }
    }
}
