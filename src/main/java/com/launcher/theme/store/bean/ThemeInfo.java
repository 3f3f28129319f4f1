package com.launcher.theme.store.bean;

import com.launcher.theme.store.model.ThemeItem;

/**
 * ThemeItem under another name.
 */
public class ThemeInfo extends ThemeItem {
}
