package com.prisavan.bean;

/** One bottom-bar item; from the server type is a number as text and icon stays 0. */
public class MainBarList {
    private String title;
    private String type;
    private int icon;

    /**
     * type is kept as text, e.g. 6 becomes "6", matching what the server sends.
     */
    public MainBarList(int icon, String title, int type) {
        this.icon = icon;
        this.title = title;
        this.type = String.valueOf(type);
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public int getIcon() {
        return icon;
    }
}
