/*
 * Sends the launcher's receiver wallpaper, theme, control center, settings and guest mode actions
 * and checks what each leaves behind: stored preferences, a recreated activity or killed process,
 * panels, dialogs, and started services or activities. Each test builds on ReceiverTestBase, so
 * the Launcher is already running and every send has been handled before the asserts run. Native
 * graphics mode gives real bitmap pixels, which the wallpaper colour and blur checks read.
 */
package com.model.s.launcher.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.Process;
import com.launcher.theme.store.util.*;
import com.model.s.launcher.setting.data.*;
import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import java.io.*;
import android.app.*;
import android.view.*;
import android.widget.*;
import com.launcher.controlcenter.*;
import com.model.s.launcher.*;
import com.model.s.launcher.dialog.*;
import com.model.s.launcher.locker.*;
import com.model.s10.launcher.*;
import org.robolectric.shadow.api.*;
import java.util.*;
import services.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeControlCenterActionsTest extends ReceiverTestBase {
    @Test
    public void wallpaperChangeStoresColourAndBlurAndTellsControlCenter() throws Exception {
        // A solid bitmap makes the expected colour known: every pixel is 0xFF3366CC, so both the
        // stored colour and the centre of the blur must come out as that colour.
        Bitmap solid = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        solid.eraseColor(0xFF3366CC);
        WallpaperUtils.setWallpaper(app, solid);
        // A colour wallpaper is set first so the test can see the wallpaper change reset it.
        SettingData.setDesktopKKColorWallpaper(app, Color.RED);
        List<String> told = listen("action_change_control_center_background");
        // The host's native graphics set up their JNI state on first use and crash when two pool
        // threads are first: decode the stored wallpaper once on this thread.
        try (FileInputStream in = new FileInputStream(prefs().getString("preference_key_wallpaper_path", null))) {
            BitmapFactory.decodeFileDescriptor(in.getFD());
        }

        send(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // The reset to 0xffffff is checked at once, while the stored colour and the control center
        // broadcast arrive later and are waited for below.
        assertEquals(0xffffff, SettingData.getDesktopKKColorWallpaper(app));
        // Polls up to 100 times at 50 ms, about five seconds, until both the broadcast and the
        // stored colour are there; idling each round delivers what the pool threads post to the
        // main thread.
        for (int i = 0; i < 100 && (told.isEmpty() || prefs().getString(SettingData.PREF_WALLPAPER_PIXEL_PERCENT, "").isEmpty()); i++) {
            Thread.sleep(50);
            idle();
        }
        // The colour is kept as #RRGGBB text without alpha, so 0xFF3366CC is stored as #3366CC.
        assertEquals("#3366CC", prefs().getString(SettingData.PREF_WALLPAPER_PIXEL_PERCENT, null));
        // One wallpaper change must give exactly one control center broadcast.
        assertEquals(1, told.size());
        Bitmap blur = WallpaperUtils.getWallpaperBlur(app);
        assertEquals(0xFF3366CC, blur.getPixel(blur.getWidth() / 2, blur.getHeight() / 2));

        send(act("wallpaper_save_w_h_ACTION"));
        // This action drops the stored blur, so reading it afterwards gives null.
        assertNull(WallpaperUtils.getWallpaperBlur(app));
    }

    @Test
    public void colourWallpaperIsSavedAndPaintsSlidingMenu() {
        // This action has no package prefix, unlike the act(...) ones; the 0x80 alpha survives
        // both in the setting and in the sliding menu background.
        send(new Intent("action_update_color_wallpaper").putExtra("action_update_color_wallpaper_intent_key", 0x80FF0000));
        assertEquals(0x80FF0000, SettingData.getDesktopKKColorWallpaper(app));
        assertEquals(0x80FF0000, ((ColorDrawable) launcher.getSlidingMenu().getBackground()).getColor());
    }

    @Test
    public void applyThemeSavesThemeSettings() {
        send(act("ACTION_APPLY_THEME").putExtra("EXTRA_THEME_PKG", "com.model.s10.launcher.androidL")
                .putExtra("EXTRA_THEME_NAME", "Ocean World").putExtra("EXTRA_THEME_FILE_NAME", "ocean.zip"));
        // All seven values are compared as one list, so a failure shows every stored value at
        // once.
        assertEquals(List.of("SlideUp", 0xff336b81, "com.model.s10.launcher.androidL", "Ocean World", true, true, "ocean.zip"),
                List.of(prefs().getString(SettingData.PREF_DRAWER_TRANSITION_ANIMATION, null), prefs().getInt(SettingData.PREF_FOLDER_BACKGROUND_COLOR, 0),
                        prefs().getString(SettingData.PREF_THEME_PACKAGE_NAME, null), prefs().getString(SettingData.PREF_THEME_APP_NAME, null),
                        prefs().getBoolean(SettingData.PREF_HAD_CHANGE_THEME, false),
                        prefs().getBoolean("ThemeApplyFinish", false), prefs().getString("theme_file_name", "")));

        // With night mode on, a second apply carrying only a name sets the folder colour to the
        // settings item colour instead of 0xff336b81.
        SettingData.setNightModeEnable(app, true);
        send(act("ACTION_APPLY_THEME").putExtra("EXTRA_THEME_NAME", "Dusk"));
        assertEquals(app.getColor(com.model.s10.launcher.R.color.setting_item_color), prefs().getInt(SettingData.PREF_FOLDER_BACKGROUND_COLOR, 0));
    }

    @Test
    public void refreshAndThemeRefreshRecreate() {
        send(act("refreshwallpaper1"));
        assertNotSame(launcher, controller.get());
        // Recreating swaps the controller's activity; launcher is moved to the new instance so the
        // second check compares against it, not the first one.
        launcher = controller.get();
        send(act("themerefresh"));
        assertNotSame(launcher, controller.get());
    }

    @Test
    public void refresh2AndDarkModeEndTheProcessKeepingNightMode() {
        // ShadowProcess keeps the pids it saw killed, so the record is cleared before each action
        // to tie each check to that action alone.
        ShadowProcess.clearKilledProcesses();
        send(act("refreshwallpaper2"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        ShadowProcess.clearKilledProcesses();
        SettingData.setNightModeEnable(app, true);
        send(act("control_center_change_dark_mode"));
        // The process is ended while the night mode setting stays enabled.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()) && SettingData.getNightModeEnable(app));
    }

    @Test
    public void panelOpensAndCloses() {
        SettingData.setControlCenterEnable(app, true);
        // Opening the panel announces hiding the control center button and closing it announces
        // showing it again, in that order.
        List<String> got = listen(PKG + "hide_control_center_button", PKG + "show_control_center_button");
        send(act("open_control_center"));
        ControlCenterPanel panel = launcher.mDragLayer.findViewById(R.id.control_center_panel);
        assertTrue(panel.isOpened());
        // Half a second lets the opening settle before removal; the same wait after removal comes
        // before checking that the panel is gone from the drag layer.
        idleFor(500);
        send(act("remove_control_center_panel"));
        assertFalse(panel.isOpened());
        idleFor(500);
        assertNull(launcher.mDragLayer.findViewById(R.id.control_center_panel));
        assertEquals(List.of(PKG + "hide_control_center_button", PKG + "show_control_center_button"), got);
    }

    @Test
    public void serviceIsBoundStartedAndShowsPanel() {
        SettingData.setControlCenterEnable(app, true);
        ControlCenterService service = Robolectric.buildService(ControlCenterService.class).create().get();
        ComponentName cn = new ComponentName(app, ControlCenterService.class);
        // The service is created here and its binder is registered for its component, so the
        // launcher's bindService connects to this instance, whose windows the test then reads.
        shadowOf(app).setComponentNameAndServiceForBindService(cn, service.onBind(null));
        send(act("open_control_center_service"));
        // The action both starts and binds the service: the launcher keeps the service intent and
        // a start is recorded for the same component.
        assertEquals(cn, launcher.controlCenterService.getComponent());
        assertEquals(cn, shadowOf(app).getNextStartedService().getComponent());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        boolean shown = false;
        // The panel is added through the service's own window manager, so its shadow's views are
        // scanned for an opened ControlCenterPanel.
        ShadowWindowManagerImpl wm = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) shown |= v instanceof ControlCenterPanel && ((ControlCenterPanel) v).isOpened();
        assertTrue(shown);
    }

    @Test
    public void settingsOpenAtControlCenterAndSwitchesSendServiceIntents() {
        send(act("open_control_center_setting"));
        Intent started = nextActivity();
        assertEquals(LauncherSetting.class.getName(), started.getComponent().getClassName());
        // The activity is built from the intent the broadcast started, so it gets the same extras
        // the launcher passed.
        View root = Robolectric.buildActivity(LauncherSetting.class, started).setup().get().getWindow().getDecorView();
        ((Switch) root.findViewWithTag("pref_enable_notification_toolbar")).setChecked(true);
        // The toolbar switch starts the service with operation 100 and the sidebar switch with
        // flags 300, the same values LauncherServiceTest sends to show each feature.
        assertEquals(100, shadowOf(app).getNextStartedService().getIntExtra("extra_tools_notify_operation", -1));
        ((Switch) root.findViewWithTag("pref_enable_sidebar")).setChecked(true);
        assertEquals(300, shadowOf(app).getNextStartedService().getFlags());
    }

    @Test
    public void homeAppRequestAndDialog() {
        // The request action starts an activity, while the set-default action shows a
        // MaterialDialog instead.
        send(act("show_request_dialog_ios"));
        assertNotNull(nextActivity());
        send(act("show_set_default_dialog_ios"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MaterialDialog && dialog.isShowing());
    }

    @Test
    public void guestModeAsksForHiddenAppsFirst() {
        // With no app chosen for guest mode, unlocking starts the Launcher and shows a dialog that
        // its positive button closes; the next test, with an app chosen, gets the pattern screen
        // instead.
        send(act("ACTION_UNLOCK_GUEST_MODE"));
        assertEquals(Launcher.class.getName(), nextActivity().getComponent().getClassName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MaterialDialog && dialog.isShowing());
        dialog.findViewById(R.id.material_dialog_positive).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void guestModeUnlockSavesPatternThenSwitchesModeHidingTheChosenApps() {
        ComponentName guestHidden = install("g");
        // The model reloads its app list so the settings dialog can offer the newly installed app.
        launcher.mModel.loadAllApps(app);
        chooseInSettings("Hidden apps in guest mode", "g");
        // Choosing the app does not hide it while guest mode is off.
        assertTrue(drawerShows(guestHidden));
        // Each code is the request code of the pattern screen: 1105 turns guest mode on and 1106
        // turns it off. On 1105 the inner loop runs rounds 0 and 1, and on 1106 only round 1.
        for (int mode : new int[]{1105, 1106}) {
            send(act("ACTION_UNLOCK_GUEST_MODE"));
            ShadowActivity.IntentForResult started = shadowOf(launcher).getNextStartedActivityForResult();
            assertEquals(mode, started.requestCode);
            UnlockPatternActivity unlock = Robolectric.buildActivity(UnlockPatternActivity.class, started.intent).setup().get();
            for (int round = mode == 1105 ? 0 : 1; round < 2; round++) { // the first time saves the pattern, then it must match
                assertFalse(unlock.isFinishing());
                // Taps the dots labelled 1, 5 and 9 as the pattern, then OK.
                for (String dot : new String[]{"1", "5", "9"}) clickText(unlock.getWindow().getDecorView(), dot);
                clickText(unlock.getWindow().getDecorView(), "OK");
            }
            assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());
            // Idling lets the launcher handle the result: after 1105 guest mode is on and the
            // chosen app leaves the drawer, and after 1106 it is off and the app is back.
            idle();
            assertEquals(mode == 1105, prefs().getBoolean("pref_common_enable_guest_mode", false));
            assertEquals(mode == 1106, drawerShows(guestHidden));
        }
    }
}
