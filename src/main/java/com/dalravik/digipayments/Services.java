/*
 * Shows the services screen as an expandable list with one header, "Business Services", that holds
 * a single "Cable Tv & Broadband" entry, and makes the bottom navigation visible. The adapter gets
 * this fragment as its ClickInterface and reports taps through recyclerviewOnClick. That method
 * drops taps within one second of the last one, then opens CableTvAndBroadband for the matching
 * titles, but only when the network check passes.
 */
package com.dalravik.digipayments;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalravik.digipayments.Accounts.CableTvAndBroadband;
import com.dalravik.digipayments.Interfaces.ClickInterface;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class Services extends Fragment implements ClickInterface {

    View custInfater;
    /**
     * data() rebuilds this list and the headers on each onCreateView, so returning to the screen
     * does not duplicate entries.
     */
    List<ServicesRecyclerViewLayout> childList;
    ServiceHeader header;
    private ArrayList<ServiceHeader> headers;
    private long mLastClickTime = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        BottomNavigationView navigationView = requireActivity().findViewById(R.id.bottom_navigation);
        navigationView.setVisibility(View.VISIBLE);

        custInfater = inflater.inflate(R.layout.services_layout, container, false);
        ((MainActivity) requireActivity()).enableViews(false, "Services");

        ExpandableListView lv_services = custInfater.findViewById(R.id.list_brands);
        data();
        // data() must run before this line, because the adapter is built from headers.
        lv_services.setAdapter(new ServicesAdapter(getActivity(), headers, this));
        lv_services.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true marks the group tap as handled, so the list does not run its
                // default expand or collapse on header taps.
                return true;
            }
        });
        return custInfater;


    }

    private void data() {
        childList = new ArrayList<>();
        childList.add(new ServicesRecyclerViewLayout(R.drawable.ic_router_darkgray_24dp, "Cable Tv & Broadband"));

        header = new ServiceHeader("Business Services", childList);
        headers = new ArrayList<>();
        headers.add(header);

    }


    //AddClickListener
    @Override
    public void recyclerviewOnClick(String title) {

        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        // An empty title does nothing.
        if (!title.equals("")) {
            // Titles that match neither case fall through the switch and do nothing.
            switch (title) {
                case "Cable Tv & Broadband":
                // Both titles open the same fragment, which receives the tapped title under the
                // argument key "type".
                case "News Paper Rent": {
                    if (((MainActivity) requireActivity()).checkNetworkConnection()) {
                        Bundle bundle = new Bundle();
                        CableTvAndBroadband cableTvAndBroadband = new CableTvAndBroadband();
                        bundle.putString("type", title);
                        cableTvAndBroadband.setArguments(bundle);
                        // The transaction is added to the back stack, so Back returns to this
                        // list.
                        requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fram, cableTvAndBroadband).addToBackStack(null).commit();
                    } else {
                        Snackbar.make(custInfater, "Check your internet connection and try again !", Snackbar.LENGTH_SHORT).show();
                    }

                }
            }
        }

    }
}
