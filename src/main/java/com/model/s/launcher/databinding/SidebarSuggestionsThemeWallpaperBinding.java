package com.model.s.launcher.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.model.s10.launcher.R;

/**
 * Binding of layout sidebar_suggestions_theme_wallpaper, as the data-binding build makes it: the
 * views with ids as fields. DataBindingUtil finds this class through the layout root's tag.
 */
public class SidebarSuggestionsThemeWallpaperBinding extends ViewDataBinding {
    public final View headerWidgetLayout;
    public final TextView headerText;
    public final ImageView moreIcon;
    public final RecyclerView sidebarSuggestList;

    SidebarSuggestionsThemeWallpaperBinding(View root) {
        headerWidgetLayout = root.findViewById(R.id.header_widget_layout);
        headerText = root.findViewById(R.id.header_text);
        moreIcon = root.findViewById(R.id.more_icon);
        sidebarSuggestList = root.findViewById(R.id.sidebar_suggest_list);
    }

    public static SidebarSuggestionsThemeWallpaperBinding bind(View root) {
        return new SidebarSuggestionsThemeWallpaperBinding(root);
    }
}
