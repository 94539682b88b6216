package com.dalravik.digipayments;

/**
 * One service card: a drawable resource id and the title that taps report.
 */
public class ServicesRecyclerViewLayout {
    private final int iconImg;
    private final String title;

    public ServicesRecyclerViewLayout(int iconImg, String title) {
        this.iconImg = iconImg;
        this.title = title;
    }

    public int getIconImg() {
        return iconImg;
    }

    public String getTitle() {
        return title;
    }
}
