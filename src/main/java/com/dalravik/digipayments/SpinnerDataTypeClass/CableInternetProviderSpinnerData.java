package com.dalravik.digipayments.SpinnerDataTypeClass;

/**
 * A provider in the add-account spinner: its api base url, its server id, and the name the spinner
 * shows.
 */
public class CableInternetProviderSpinnerData {
    private final String url;
    private final String id;
    private final String type;

    public CableInternetProviderSpinnerData(String url, String id, String type) {
        this.url = url;
        this.id = id;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return type;
    }
}
