/*
 * Holds one category's name, Chinese name, preview, type and order within type. It is written only
 * through setters and has no getters here.
 */
package com.tortadex.category;

/** One wallpaper category of the config's "category_list". */
public class CategoryItem {
    private String name;
    private String nameCn;
    private String preview;
    private String type;
    private int orderInType;

    public void setName(String name) { this.name = name; }
    public void setNameCn(String nameCn) { this.nameCn = nameCn; }
    public void setPreview(String preview) { this.preview = preview; }
    public void setType(String type) { this.type = type; }
    public void setOrderInType(int orderInType) { this.orderInType = orderInType; }
}
