/*
 * Shows the privacy policy page bundled in the app's assets inside a WebView with JavaScript
 * enabled, after hiding the bottom navigation and setting the MainActivity title.
 */
package com.dalravik.digipayments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

public class PrivacyPolicy extends Fragment {
    View custInfater;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        requireActivity().findViewById(R.id.bottom_navigation).setVisibility(View.GONE);
        this.custInfater = inflater.inflate(R.layout.policy, container, false);
        ((MainActivity) requireActivity()).enableViews(true, "Privacy Policy");

        WebView myWebView = custInfater.findViewById(R.id.webView);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.loadUrl("file:///android_asset/privacy_policy.html");
        return this.custInfater;
    }

}
