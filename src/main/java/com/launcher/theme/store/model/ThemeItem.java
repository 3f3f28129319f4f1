package com.launcher.theme.store.model;

import java.io.Serializable;

/**
 * One theme of the store's list.
 */
public class ThemeItem implements Serializable {
    public String name;
    public String packageName;
    public String fileName;
    public String previewUrl;
}
