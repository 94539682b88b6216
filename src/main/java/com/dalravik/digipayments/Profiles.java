/*
 * Shows the profile screen: the mobile number from the Realm row, the name and email fetched from
 * the server, and buttons for payments, editing and logout. onCreateView shows the progress dialog
 * before the Realm read and hides it on each exit path: redirect, offline, and every callback
 * branch. Logout blanks the stored mobile, which both this fragment and ProfileEdit treat as
 * unregistered, then replaces the screen with RegisterApp. The realm and imei fields keep values
 * from onCreateView for the logout listener, and mLastClickTime debounces all three buttons
 * together.
 */
package com.dalravik.digipayments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.dalravik.digipayments.RealmApplication.Table_ImeiData;
import com.dalravik.digipayments.RetrofitServices.ReasponseAfterAppDeatails;
import com.dalravik.digipayments.RetrofitServices.RetrofitClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import io.realm.Realm;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Profiles extends Fragment {

    View custInfater;
    TextView nameTextView, mobileTextView, emailTextView, textView;
    /**
     * Name and email start empty; the response check uses TextUtils.isEmpty, which treats null and
     * empty alike.
     */
    String mMobile = "", mName = "", mEmail = "", imei;
    private long mLastClickTime = 0;
    AlertDialog mProgress;
    /**
     * Kept from onCreateView so the logout listener can open a write transaction on it.
     */
    Realm realm;
    Table_ImeiData table_imeiData;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BottomNavigationView bottomNavigationView = requireActivity().findViewById(R.id.bottom_navigation);
        // Made visible again after ProfileEdit hid it.
        bottomNavigationView.setVisibility(View.VISIBLE);
        custInfater = inflater.inflate(R.layout.profiles, container, false);
        MainActivity mainActivity = (MainActivity) requireActivity();
        mainActivity.enableViews(false, "Profile");

        Realm.init(requireActivity());
        realm = Realm.getDefaultInstance();
        //view
        View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.alertdialog_layout, null);
        ImageView progressBar = view1.findViewById(R.id.loding);
        textView = view1.findViewById(R.id.loadingText);
        Glide.with(getActivity())
                .load(R.drawable.loadingflipball_520px)
                .into(progressBar);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(false);
        builder.setView(view1);
        mProgress = builder.create();
        Objects.requireNonNull(mProgress.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //find view id
        nameTextView = custInfater.findViewById(R.id.name);
        mobileTextView = custInfater.findViewById(R.id.mobile);
        emailTextView = custInfater.findViewById(R.id.email);
        //data loading
        mProgress.show();
        table_imeiData = realm.where(Table_ImeiData.class).findFirst();
        // Saved so logout can find the same row by imei instead of taking the first row.
        imei = table_imeiData.getImei();
        // Logout leaves an empty mobile, so empty counts as not registered, as in MainActivity.
        if (TextUtils.isEmpty(table_imeiData.getMobile())) {
            requireActivity().getSupportFragmentManager()
                    .beginTransaction().replace(R.id.fram, new RegisterApp()).commit();
            // The redirect path never reaches the network code, so the dialog must be hidden here.
            mProgress.hide();
            return custInfater;
        } else {
            mMobile = table_imeiData.getMobile();
            mobileTextView.setText(mMobile);
            // The mobile view is made visible only once a stored mobile exists.
            mobileTextView.setVisibility(View.VISIBLE);
        }
        if (mainActivity.checkNetworkConnection()) {
            RetrofitClient.getMyInstance()
                    .getServices()
                    .getAppDetails(mMobile)
                    .enqueue(new Callback<ReasponseAfterAppDeatails>() {
                        @Override
                        public void onResponse(@NonNull Call<ReasponseAfterAppDeatails> call, @NonNull final Response<ReasponseAfterAppDeatails> response) {
                            if (response.isSuccessful()) {

                                if (response.body().getStatus() == Boolean.TRUE) {
                                    mName = response.body().getData().getResponse().getDeviceinfo().get(0).getName();
                                    mEmail = response.body().getData().getResponse().getDeviceinfo().get(0).getEmail();

                                    // Name and email views are filled and made visible only when
                                    // non-empty; otherwise they keep the layout's visibility.
                                    if (!TextUtils.isEmpty(mName)) {
                                        nameTextView.setText(mName);
                                        nameTextView.setVisibility(View.VISIBLE);
                                    }
                                    if (!TextUtils.isEmpty(mEmail)) {
                                        emailTextView.setText(mEmail);
                                        emailTextView.setVisibility(View.VISIBLE);
                                    }
                                    mProgress.hide();
                                } else {
                                    // A false status or an unsuccessful response only hides the
                                    // dialog, with no message, leaving the mobile as the only
                                    // shown detail.
                                    mProgress.hide();
                                }
                            } else {
                                mProgress.hide();
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<ReasponseAfterAppDeatails> call, @NonNull Throwable t) {
                            mProgress.hide();
                            // The callback can arrive after the fragment has detached, when
                            // getActivity returns null, so the toast is skipped.
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), "" + t, Toast.LENGTH_SHORT).show();
                        }

                    });
        } else {
            // Offline: the dialog is hidden with no message, and the mobile already shown from
            // Realm stays visible.
            mProgress.hide();
        }

        //My payment
        custInfater.findViewById(R.id.myPayment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Added to the back stack so back returns to this profile screen.
                requireActivity().getSupportFragmentManager()
                        .beginTransaction().replace(R.id.fram, new MyPayments()).addToBackStack(null).commit();
            }
        });

        //edit profile
        custInfater.findViewById(R.id.editProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                requireActivity().getSupportFragmentManager()
                        .beginTransaction().replace(R.id.fram, new ProfileEdit()).addToBackStack(null).commit();
            }
        });
        //Logout
        custInfater.findViewById(R.id.logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                Table_ImeiData table_imeiData = realm.where(Table_ImeiData.class).equalTo("imei", imei).findFirst();
                // Realm writes must happen inside a transaction; setMobile outside one throws.
                realm.beginTransaction();
                // An empty mobile is the "not registered" marker checked by ProfileEdit and by
                // this fragment's own onCreateView.
                table_imeiData.setMobile("");
                realm.commitTransaction();

                // Not added to the back stack, so back cannot return to the logged-out profile.
                requireActivity().getSupportFragmentManager()
                        .beginTransaction().replace(R.id.fram, new RegisterApp()).commit();
            }
        });

        return custInfater;
    }

}
