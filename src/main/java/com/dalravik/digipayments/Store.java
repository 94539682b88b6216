package com.dalravik.digipayments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Shows the store layout and passes false and "Store" to enableViews. The bottom navigation is
 * made visible again because Privacy Policy and Terms hide it.
 */
public class Store extends Fragment {

    View custInfater;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        BottomNavigationView navigationView = requireActivity().findViewById(R.id.bottom_navigation);
        navigationView.setVisibility(View.VISIBLE);

        custInfater = inflater.inflate(R.layout.store, container, false);
        ((MainActivity)requireActivity()).enableViews(false, "Store");
        return custInfater;
    }
}
