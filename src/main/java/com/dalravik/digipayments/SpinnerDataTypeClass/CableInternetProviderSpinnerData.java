package com.dalravik.digipayments.SpinnerDataTypeClass;

/**
 * A provider in the add-account spinner: its api base url, its server id, and the name the spinner
 * shows.
 */
public class CableInternetProviderSpinnerData {
    private final String url;
    private final String id;
    private final String name;

    public CableInternetProviderSpinnerData(String url, String id, String name) {
        this.url = url;
        this.id = id;
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
