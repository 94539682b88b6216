/*
 * Hides the bottom navigation and asks MainActivity for its "Terms and Conditions" view state. It
 * then shows tc.html from the app's bundled assets in a WebView with JavaScript enabled.
 */
package com.dalravik.digipayments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class TermsAndConditions extends Fragment {

    View custInfater;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        BottomNavigationView bottomNavigationView = requireActivity().findViewById(R.id.bottom_navigation);
        bottomNavigationView.setVisibility(View.GONE);

        custInfater = inflater.inflate(R.layout.tc, container, false);
        ((MainActivity) requireActivity()).enableViews(true, "Terms and Conditions");

        WebView webview = custInfater.findViewById(R.id.webView);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.loadUrl("file:///android_asset/tc.html");
        return custInfater;
    }
}
