/*
 * Screen that lets the user choose and order the sidebar's cards: a draggable list of enabled keys
 * sits above a list of the remaining keys, and each row has a button that moves its key to the
 * other list. Both lists are plain string lists held on the activity and read directly by their
 * adapters, so every change pairs a list edit with the matching notify call. The enabled order is
 * loaded from a semicolon-joined preference. Only the Done button writes it back and sets
 * SidebarLayoutCustom.reloadPending; Cancel discards the edits. The dark flag passed at launch
 * picks the theme, colours and dividers once in onCreate.
 */
package com.model.slidingmenu.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.model.s.launcher.SwipeMenuRecyclerViewMostUsed;
import com.model.s.launcher.Utilities;
import com.model.s.slidingmenu.lib.SidebarLayoutCustom;
import com.model.s10.launcher.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;

import app.common.prefs.PrefHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class SidebarEditActivity extends Activity {
    public static final String TAG = SidebarEditActivity.class.getName();
    /**
     * Fixed for the activity's lifetime once read in onCreate. The adapters apply dark colours and
     * never reset them, which is enough because the mode can't change while rows are recycled.
     */
    private boolean isDark = false;
    /**
     * Called as a row of the selected list is dragged. Swapping the two keys keeps selectedItems
     * in on-screen order, so Done saves the dragged order. Returning true accepts the move.
     */
    private OnItemMoveListener itemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(int fromPosition, int toPosition) {
            Collections.swap(selectedItems, fromPosition, toPosition);
            selectedAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        }

        @Override
        public void onItemDismiss(int position) {

        }
    };
    /**
     * Every key the editor offers, in the order used to build the unselected list.
     */
    ArrayList<String> allItems = new ArrayList<>();
    /**
     * Keys shown in the top list, in display order; this order is what Done saves.
     */
    ArrayList<String> selectedItems = new ArrayList<>();
    /**
     * Keys from allItems that aren't selected; keys moved here are appended at the end.
     */
    ArrayList<String> unselectedItems = new ArrayList<>();
    SwipeMenuRecyclerViewMostUsed selectedRecyclerView;
    RecyclerView unselectedRecyclerView;
    SelectedItemAdapter selectedAdapter;
    MoreItemAdapter unselectedAdapter;
    Toolbar toolbar;

    /**
     * Entry point. isDark travels as an extra and is read back in onCreate, where it defaults to
     * the light style.
     */
    public static void launch(Context context, boolean isDark) {
        Intent intent = new Intent(context, SidebarEditActivity.class);
        intent.putExtra("isDark", isDark);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isDark = getIntent().getBooleanExtra("isDark", false);
        // The theme is set before setContentView so the inflated layout, and the listDivider
        // attribute read by ListDividerDecoration, come from the matching day or night style.
        int style = isDark ? R.style.controlCenterSettingThemeNight : R.style.controlCenterSettingTheme;
        this.setTheme(style);
        // Must come before setContentView, because the window rejects feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Status-bar colouring needs API 21; it uses the same colour as the toolbar, and on older
        // versions the bar keeps its default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            int statusBarColor = isDark ? Color.parseColor("#ff222222") : Color.parseColor("#ff42a5f5");
            window.setStatusBarColor(statusBarColor);
        }

        setContentView(R.layout.sidebar_list_cfg_layout);
        toolbar = findViewById(R.id.toolbar);
        int toolbarBgColor = isDark ? Color.parseColor("#ff222222") : Color.parseColor("#ff42a5f5");
        toolbar.setBackgroundColor(toolbarBgColor);

        // The weather key depends on the launcher flavour: weather_os14 when
        // Utilities.IS_IOS_LAUNCHER is false, weather otherwise. Both adapters render the two keys
        // the same way.
        if (!Utilities.IS_IOS_LAUNCHER) {
            allItems.add("weather_os14");
        } else {
            allItems.add("weather");
        }
        allItems.add("recent");
        allItems.add("calendar");
        allItems.add("clock");
        allItems.add("text_clock");
        allItems.add("theme");
        allItems.add("news");

        // Reads the saved order and falls back to the string resource default. It passes the same
        // file and key names that the Done handler writes.
        String selected = PrefHelper.getInstance(this).getString("sidebar_pref_name", "sidebar_list_cfg", R.string.sidebar_list_cfg);
        String[] selectedItemsStr = selected.split(";");
        selectedItems.addAll(Arrays.asList(selectedItemsStr));
        // split drops trailing empty entries but keeps inner ones, and an empty stored string
        // yields one empty key, so this removeAll strips them. For example, "recent;;clock;"
        // becomes [recent, clock] and "" becomes an empty list.
        selectedItems.removeAll(Collections.singleton(""));
        // Unselected keys keep allItems order. A saved key that isn't in allItems, such as
        // wallpaper, stays only in the selected list.
        for (int i = 0; i < allItems.size(); i++) {
            if (!selectedItems.contains(allItems.get(i))) {
                unselectedItems.add(allItems.get(i));
            }
        }
        allItems.toString();
        selectedItems.toString();
        unselectedItems.toString();

        selectedRecyclerView = findViewById(R.id.selected_recyclerview);
        selectedRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        selectedRecyclerView.setHasFixedSize(true);
        selectedRecyclerView.setNestedScrollingEnabled(false);
        selectedRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The divider drawable is set explicitly per mode. ListDividerDecoration then sizes the
        // gaps from that drawable.
        ListDividerDecoration selectedDecoration = new ListDividerDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        selectedDecoration.setDrawable(getResources().getDrawable(isDark ? R.drawable.select_used_apps_divider_dark : R.drawable.select_used_apps_divider));
        selectedRecyclerView.addItemDecoration(selectedDecoration);
        // Only the selected list gets long-press drag and the move listener, so the unselected
        // list can't be reordered.
        selectedRecyclerView.setLongPressDragEnabled(true);
        selectedRecyclerView.setOnItemMoveListener(itemMoveListener);

        unselectedRecyclerView = findViewById(R.id.unselected_recyclerview);
        unselectedRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        unselectedRecyclerView.setHasFixedSize(true);
        unselectedRecyclerView.setNestedScrollingEnabled(false);
        unselectedRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ListDividerDecoration unselectedDecoration = new ListDividerDecoration(getApplicationContext(), DividerItemDecoration.VERTICAL);
        unselectedDecoration.setDrawable(getResources().getDrawable(isDark ? R.drawable.select_used_apps_divider_dark : R.drawable.select_used_apps_divider));
        unselectedRecyclerView.addItemDecoration(unselectedDecoration);

        // Adapters are attached after the lists are filled, so the first layout already shows the
        // loaded state.
        selectedAdapter = new SelectedItemAdapter();
        selectedRecyclerView.setAdapter(selectedAdapter);
        unselectedAdapter = new MoreItemAdapter();
        unselectedRecyclerView.setAdapter(unselectedAdapter);

        View done = findViewById(R.id.select_used_done);
        View cancel = findViewById(R.id.select_used_cancel);
        // Leaves without saving; the edited lists exist only in this activity.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins keys with a trailing ';'. For example, [recent, clock] gives
                // "recent;clock;", which the split on the next load turns back into the same list;
                // an empty selection saves "".
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < selectedItems.size(); i++) {
                    builder.append(selectedItems.get(i)).append(';');
                }
                // commit writes synchronously, so the value is stored before reloadPending is
                // raised and the activity closes.
                getSharedPreferences("sidebar_pref_name", Context.MODE_PRIVATE).edit().putString("sidebar_list_cfg", builder.toString()).commit();
                SidebarLayoutCustom.reloadPending = true;
                finish();
            }
        });
    }

    /**
     * Adapter for the top list, backed directly by selectedItems. It inflates the row content in
     * onCreateContentView and wraps the view it is given in a SelectedItemHolder.
     */
    class SelectedItemAdapter extends SwipeMenuAdapter {
        @Override
        public int getItemCount() {
            return selectedItems.size();
        }

        @Override
        public View onCreateContentView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.controls_select_item, parent, false);
        }

        @Override
        public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
            return new SelectedItemHolder(realContentView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SelectedItemHolder controlHolder = (SelectedItemHolder) holder;
            if (isDark) {
                controlHolder.contentLayout.setBackgroundColor(0xff171717);
                controlHolder.titleView.setTextColor(Color.WHITE);
            }
            // Maps each key to its title and icon, with weather and weather_os14 sharing one
            // entry. The wallpaper case covers a key that can only come from the saved preference.
            switch (selectedItems.get(position)) {
                case "weather":
                case "weather_os14":
                    controlHolder.titleView.setText(R.string.weather_widget);
                    controlHolder.pictureView.setImageResource(R.drawable.weather_icon);
                    break;
                case "wallpaper":
                    controlHolder.titleView.setText(R.string.desktop_wallpaper);
                    controlHolder.pictureView.setImageResource(R.drawable.desktop_wallpaper);
                    break;
                case "recent":
                    controlHolder.titleView.setText(R.string.recent_apps);
                    controlHolder.pictureView.setImageResource(R.drawable.siri_icon);
                    break;
                case "clock":
                    controlHolder.titleView.setText(R.string.analog_clock_widget);
                    controlHolder.pictureView.setImageResource(R.drawable.ios_theme_clock);
                    break;
                case "news":
                    controlHolder.titleView.setText(R.string.news);
                    controlHolder.pictureView.setImageResource(R.drawable.side_bar_news);
                    break;
                case "calendar":
                    controlHolder.titleView.setText(R.string.os_calendar);
                    controlHolder.pictureView.setImageResource(R.drawable.ios_theme_calendar);
                    break;
                case "text_clock":
                    controlHolder.titleView.setText(R.string.digital_clock);
                    controlHolder.pictureView.setImageResource(R.drawable.side_bar_text_color_icon);
                    break;
                case "theme":
                    controlHolder.titleView.setText(R.string.theme);
                    controlHolder.pictureView.setImageResource(R.drawable.desktop_theme);
                    break;
            }
            // The key is stored on the button as a tag and looked up with indexOf at click time,
            // because the bound position goes stale once rows are dragged or removed.
            controlHolder.operationView.setTag(selectedItems.get(position));
            controlHolder.operationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = selectedItems.indexOf(v.getTag());
                    if (pos >= 0) {
                        selectedItems.remove(pos);
                        selectedAdapter.notifyItemRemoved(pos);

                        // The removed key is appended to the end of the unselected list rather
                        // than returned to its allItems slot.
                        unselectedItems.add((String) v.getTag());
                        unselectedAdapter.notifyItemInserted(unselectedItems.size() - 1);

                    }
                }
            });

        }


    }

    /**
     * Row views for the unselected list. operationView is the add button, and its tag holds the
     * row's key.
     */
    class MoreItemHolder extends RecyclerView.ViewHolder {
        public Context context;
        public RelativeLayout contentLayout;
        public TextView titleView;
        public ImageView operationView;
        public ImageView pictureView;


        public MoreItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.controls_title);
            operationView = itemView.findViewById(R.id.controls_operation);
            pictureView = itemView.findViewById(R.id.controls_picture);
            contentLayout = itemView.findViewById(R.id.view_content);
            context = itemView.getContext();
        }

    }

    /**
     * Adapter for the lower list, backed directly by unselectedItems.
     */
    class MoreItemAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return unselectedItems.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.controls_more_item, parent, false);
            return new MoreItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MoreItemHolder controlHolder = (MoreItemHolder) holder;
            if (isDark) {
                controlHolder.contentLayout.setBackgroundColor(0xff171717);
                controlHolder.titleView.setTextColor(Color.WHITE);
            }
            switch (unselectedItems.get(position)) {
                case "weather":
                case "weather_os14":
                    controlHolder.titleView.setText(R.string.weather_widget);
                    controlHolder.pictureView.setImageResource(R.drawable.weather_icon);
                    break;
                case "wallpaper":
                    controlHolder.titleView.setText(R.string.desktop_wallpaper);
                    controlHolder.pictureView.setImageResource(R.drawable.desktop_wallpaper);
                    break;
                case "recent":
                    controlHolder.titleView.setText(R.string.recent_apps);
                    controlHolder.pictureView.setImageResource(R.drawable.siri_icon);
                    break;
                case "clock":
                    controlHolder.titleView.setText(R.string.analog_clock_widget);
                    controlHolder.pictureView.setImageResource(R.drawable.ios_theme_clock);
                    break;
                case "news":
                    controlHolder.titleView.setText(R.string.news);
                    controlHolder.pictureView.setImageResource(R.drawable.side_bar_news);
                    break;
                case "calendar":
                    controlHolder.titleView.setText(R.string.os_calendar);
                    controlHolder.pictureView.setImageResource(R.drawable.ios_theme_calendar);
                    break;
                case "text_clock":
                    controlHolder.titleView.setText(R.string.digital_clock);
                    controlHolder.pictureView.setImageResource(R.drawable.side_bar_text_color_icon);
                    break;
                case "theme":
                    controlHolder.titleView.setText(R.string.theme);
                    controlHolder.pictureView.setImageResource(R.drawable.desktop_theme);
                    break;
            }

            controlHolder.operationView.setTag(unselectedItems.get(position));
            // A new listener is created on each bind; it reads the key from the view's tag at
            // click time.
            controlHolder.operationView.setOnClickListener(new SelectItemClickListener(controlHolder));
        }

        class SelectItemClickListener implements View.OnClickListener {

            private MoreItemHolder myHolder;

            public SelectItemClickListener(MoreItemHolder controlHolder) {
                this.myHolder = controlHolder;
            }

            @Override
            public void onClick(View v) {
                int pos = unselectedItems.indexOf(v.getTag());
                if (pos >= 0) {
                    unselectedItems.remove(pos);
                    unselectedAdapter.notifyItemRemoved(pos);
                    // After the removal, rows from pos onward are rebound so their state matches
                    // their new positions. The key is then appended to the end of the selected
                    // list.
                    unselectedAdapter.notifyItemRangeChanged(pos, unselectedItems.size());

                    selectedItems.add((String) v.getTag());
                    selectedAdapter.notifyItemInserted(selectedItems.size() - 1);
                }
            }
        }
    }

    /**
     * Static, so it holds no reference to the activity. Its fields are filled once from the row
     * layout.
     */
    public static class SelectedItemHolder extends RecyclerView.ViewHolder {
        public ImageView dragView;
        public Context context;
        public RelativeLayout contentLayout;
        TextView titleView;
        View operationView;
        ImageView pictureView;

        public SelectedItemHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.controls_title);
            operationView = itemView.findViewById(R.id.controls_operation);
            this.pictureView = itemView.findViewById(R.id.controls_picture);
            dragView = itemView.findViewById(R.id.controls_drag);
            this.contentLayout = itemView.findViewById(R.id.view_content);
            context = itemView.getContext();
        }
    }

    /**
     * DividerItemDecoration whose spacing follows the drawable passed to setDrawable, and which
     * leaves no gap after the last item.
     */
    public class ListDividerDecoration extends DividerItemDecoration {

        /**
         * Reads the theme's android:listDivider as the initial drawable. It can be null when the
         * theme doesn't define one, and then getItemOffsets adds no spacing.
         */
        private final int[] ATTRS = new int[]{android.R.attr.listDivider};

        private Drawable divider;
        private int orientation;

        public ListDividerDecoration(Context context, int orientation) {
            super(context, orientation);
            final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
            divider = styledAttributes.getDrawable(0);
            if (divider == null) {
                String tag = TAG;
            }
            styledAttributes.recycle();
            this.orientation = orientation;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (divider == null) {
                outRect.set(0, 0, 0, 0);
                return;
            }
            // Only items before the last get a gap. With 3 items lastIndex is 2, so positions 0
            // and 1 get a bottom offset of the divider's intrinsic height and position 2 gets
            // none. A view without an adapter position (-1) also counts as before the last.
            int lastIndex = state.getItemCount() - 1;
            int currentIndex = parent.getChildAdapterPosition(view);
            if (orientation == VERTICAL) {
                if (currentIndex < lastIndex) {
                    outRect.set(0, 0, 0, divider.getIntrinsicHeight());
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            } else {
                // Horizontal lists get the gap on the right side, sized by the divider's intrinsic
                // width.
                if (currentIndex < lastIndex) {
                    outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        }

        @Override
        public void setDrawable(@NonNull Drawable drawable) {
            super.setDrawable(drawable);
            this.divider = drawable;
        }
    }
}
