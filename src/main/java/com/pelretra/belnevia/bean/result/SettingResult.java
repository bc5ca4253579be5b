/*
 * Holds one settings or shortcut item for display; it is built in one step through the
 * four-argument constructor and can be edited afterward through the setters.
 */
package com.pelretra.belnevia.bean.result;

/**
 * 设置/快捷项：图标、名称、操作码 type 和附加值
 */
public class SettingResult {
    private int icon;
    private String title;
    private String type;
    private String value;

    /**
     * This is the only constructor, so every item needs all four values; any of them may be null
     * except icon, which is a primitive int.
     */
    public SettingResult(int icon, String title, String type, String value) {
        this.icon = icon;
        this.title = title;
        this.type = type;
        this.value = value;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
