package com.model.s.launcher.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.widget.GridView;
import android.widget.TextView;

import com.model.s.launcher.AppInfo;
import com.model.s.launcher.FolderInfo;
import com.model.s.launcher.Launcher;
import com.model.s.launcher.LauncherModel;
import com.model.s.launcher.dialog.MaterialDialog;
import com.model.s.launcher.setting.data.SettingData;
import com.model.s10.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends HomeTestBase {

    @Test
    public void drawerFolderIsMadeAndShown() {
        ComponentName alpha = install("alpha", "Alpha", -1);
        ComponentName bravo = install("bravo", "Bravo", -1);
        ComponentName charlie = install("charlie", "Charlie", -1);
        Launcher launcher = start();
        broadcast(new Intent("com.model.s10.launcher.ACTION_DRAWER_ADD_FOLDER_EVENT")
                .putParcelableArrayListExtra("intent_key_apps", new ArrayList<>(Arrays.asList(alpha, bravo)))
                .putExtra("intent_key_title", "Work").putExtra("extra_refresh_allapps_view", true));

        FolderInfo folder = (FolderInfo) drawer(launcher).get(0);
        assertEquals("Work", folder.title.toString());
        assertEquals(2, folder.contents.size());
        assertFalse(drawerShows(launcher, alpha));
        assertTrue(drawerShows(launcher, charlie));

        launcher.showAllApps(false, true);
        launcher.mAppsCustomizeContent.getAdapter().getView(0, null, launcher.mAppsCustomizeContent).performClick();
        assertEquals("Work", ((TextView) launcher.findViewById(R.id.folder_title)).getText().toString());
        assertEquals(2, ((GridView) launcher.findViewById(R.id.folder_content)).getAdapter().getCount());

        // saved: a reload (loadById reads the table) finds the folder with its apps
        loadById(folder.id);
        assertEquals(2, LauncherModel.sAppsFolders.get(folder.id).contents.size());
    }

    @Test
    public void classifyConfirmMakesCategoryFoldersAndCancelChangesNothing() {
        ComponentName chess = install("chess", "Chess", ApplicationInfo.CATEGORY_GAME);
        install("golf", "Golf", ApplicationInfo.CATEGORY_GAME);
        install("paper", "Paper", ApplicationInfo.CATEGORY_NEWS);
        ComponentName plain = install("plain", "Plain", -1);
        Launcher launcher = start();
        int before = drawer(launcher).size();

        launcher.findViewById(R.id.apps_classify_button).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.material_dialog_negative).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(LauncherModel.sAppsFolders.isEmpty());
        assertEquals(before, drawer(launcher).size());

        launcher.findViewById(R.id.apps_classify_button).performClick();
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.material_dialog_positive).performClick();
        assertFalse(dialog.isShowing());
        List<Object> items = drawer(launcher);
        FolderInfo games = (FolderInfo) items.get(0);
        assertEquals(ApplicationInfo.getCategoryTitle(ctx, ApplicationInfo.CATEGORY_GAME).toString(), games.title.toString());
        assertEquals(2, games.contents.size());
        assertEquals(1, ((FolderInfo) items.get(1)).contents.size());
        assertFalse(drawerShows(launcher, chess));
        assertTrue(drawerShows(launcher, plain));

        // a second confirm makes no folder twice
        launcher.addClassifyFolder();
        assertEquals(2, LauncherModel.sAppsFolders.size());
        loadById(games.id);
        assertEquals(2, LauncherModel.sAppsFolders.size());
    }

    @Test
    public void drawerKeepsTheCustomOrder() {
        ComponentName alpha = install("alpha", "Alpha", -1);
        ComponentName charlie = install("charlie", "Charlie", -1);
        Launcher launcher = start();
        broadcast(new Intent("com.model.s10.launcher.customSort"));
        Intent sortScreen = shadowOf(launcher).getNextStartedActivityForResult().intent;
        // what the sort screen saves shows once its result comes back
        SettingData.setDrawerCustomSort(ctx, charlie.flattenToString() + ";" + alpha.flattenToString());
        shadowOf(launcher).receiveResult(sortScreen, Launcher.RESULT_OK, null);

        List<Object> items = drawer(launcher);
        assertEquals(charlie, ((AppInfo) items.get(0)).componentName);
        assertEquals(alpha, ((AppInfo) items.get(1)).componentName);
    }
}
