package com.dalravik.digipayments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Shows the store layout and passes false and "Store" to enableViews.
 */
public class Store extends Fragment {

    View custInfater;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        custInfater = inflater.inflate(R.layout.store, container, false);
        ((MainActivity)requireActivity()).enableViews(false, "Store");
        return custInfater;
    }
}
