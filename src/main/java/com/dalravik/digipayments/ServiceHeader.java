package com.dalravik.digipayments;

import java.util.List;

/**
 * A group of the services list: its title and its cards.
 */
public class ServiceHeader {
    private final String title;
    private final List<ServicesRecyclerViewLayout> items;

    public ServiceHeader(String title, List<ServicesRecyclerViewLayout> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<ServicesRecyclerViewLayout> getItems() {
        return items;
    }
}
