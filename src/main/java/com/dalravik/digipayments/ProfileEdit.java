/*
 * Shows an edit form for the user's name and email, keyed by the mobile number stored in the first
 * Realm Table_ImeiData row. onCreateView hides the bottom navigation and builds a non-cancellable
 * progress dialog. If the stored mobile is empty it redirects to RegisterApp; otherwise it fetches
 * app details for that mobile and fills the fields. The submit button posts mobile, name and email
 * and writes the returned values back into the form. mProgress is shown before each request and
 * hidden in every callback branch, and mLastClickTime gives both click listeners a shared
 * one-second debounce.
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.dalravik.digipayments.RealmApplication.Table_ImeiData;
import com.dalravik.digipayments.RetrofitServices.ReasponseAfterAppDeatails;
import com.dalravik.digipayments.RetrofitServices.ResponseServiceAfterProfileEdit;
import com.dalravik.digipayments.RetrofitServices.RetrofitClient;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;

import io.realm.Realm;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileEdit extends Fragment {

    /**
     * Root view inflated in onCreateView; it is returned to the fragment manager and also serves
     * as the Snackbar anchor and the view passed when hiding the keyboard.
     */
    private View custInfater;
    private TextView nameTextView, mobileTextView, emailTextView;
    /**
     * mobile comes from Realm and is the key for both requests; name and email are set only from a
     * successful details response.
     */
    private String name, email, mobile;
    /**
     * Time of the last accepted click in elapsedRealtime milliseconds. Submit and background taps
     * share it, so a tap on either within a second of the other is ignored.
     */
    private long mLastClickTime = 0;
    /**
     * Created once per onCreateView and only hidden, never dismissed, so the same instance is
     * shown again for the submit request.
     */
    private AlertDialog mProgress;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hidden while editing; Profiles makes it visible again.
        BottomNavigationView bottomNavigationView = requireActivity().findViewById(R.id.bottom_navigation);
        bottomNavigationView.setVisibility(View.GONE);
        custInfater = inflater.inflate(R.layout.edit_profile, container, false);
        MainActivity mainActivity = (MainActivity) requireActivity();
        mainActivity.enableViews(true, "Profile Edit");

        // alart dialog
        View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.alertdialog_layout, null);
        ImageView progressBar = view1.findViewById(R.id.loding);
        TextView textView = view1.findViewById(R.id.loadingText);

        Glide.with(getActivity())
                .load(R.drawable.loadingflipball_520px)
                .into(progressBar);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Not cancellable, so back or an outside tap cannot close it while a request runs; each
        // callback branch must hide it or the screen stays blocked.
        builder.setCancelable(false);
        builder.setView(view1);
        mProgress = builder.create();
        // A transparent window background leaves only the layout's own content visible;
        // requireNonNull throws if the created dialog has no window.
        Objects.requireNonNull(mProgress.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        nameTextView = custInfater.findViewById(R.id.name);
        mobileTextView = custInfater.findViewById(R.id.mobile);
        emailTextView = custInfater.findViewById(R.id.email);
        // Mobile is the key sent in both requests and comes from Realm, so it is displayed but
        // cannot be edited.
        mobileTextView.setEnabled(false);

        Realm.init(requireActivity());
        Realm realm = Realm.getDefaultInstance();
        // findFirst returns null when no row exists, and the next line dereferences the result, so
        // a row must already be stored.
        Table_ImeiData table_imeiData = realm.where(Table_ImeiData.class).findFirst();
        // A null or empty mobile (empty after logout) means the device is not registered, so the
        // registration screen replaces this one and nothing is fetched.
        if (TextUtils.isEmpty(table_imeiData.getMobile())) {
            requireActivity().getSupportFragmentManager()
                    .beginTransaction().replace(R.id.fram, new RegisterApp()).commit();
            // Early return: no fetch is made and no click listeners are attached on this path.
            return custInfater;
        } else {
            mobile = table_imeiData.getMobile();
        }

        // When offline, nothing is fetched and no message is shown, so the fields stay blank, but
        // the submit listener is still attached below.
        if (mainActivity.checkNetworkConnection()) {
            mProgress.show();
            RetrofitClient.getMyInstance()
                    .getServices()
                    .getAppDetails(mobile)
                    .enqueue(new Callback<ReasponseAfterAppDeatails>() {
                        @Override
                        public void onResponse(@NonNull Call<ReasponseAfterAppDeatails> call, @NonNull final Response<ReasponseAfterAppDeatails> response) {
                            if (response.isSuccessful()) {

                                if (response.body().getStatus() == Boolean.TRUE) {
                                    // Only the first deviceinfo entry is read; an empty list
                                    // throws IndexOutOfBoundsException here.
                                    name = response.body().getData().getResponse().getDeviceinfo().get(0).getName();
                                    email = response.body().getData().getResponse().getDeviceinfo().get(0).getEmail();

                                    // An empty string leaves the field blank with a hint, so the
                                    // user sees a prompt instead of an empty value.
                                    if (!name.equals("")) {
                                        nameTextView.setText(name);
                                    } else {
                                        nameTextView.setHint("Enter name");
                                    }
                                    if (!email.equals("")) {
                                        emailTextView.setText(email);
                                    } else {
                                        emailTextView.setHint("Enter email");
                                    }
                                    // The mobile appears only after a successful, status-true
                                    // response.
                                    mobileTextView.setText(mobile);
                                    mProgress.hide();
                                } else {
                                    mProgress.hide();
                                    new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                                            .setTitleText("No data found !")
                                            .show();
                                }
                            } else {
                                mProgress.hide();
                                // The toast shows the string form of the error body object.
                                Toast.makeText(getActivity(), "" + response.errorBody(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<ReasponseAfterAppDeatails> call, @NonNull Throwable t) {
                            mProgress.hide();
                            Toast.makeText(getActivity(), "" + t, Toast.LENGTH_SHORT).show();
                        }

                    });
        }

        custInfater.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: with a tap accepted at 5000 ms, a tap at 5600 ms is dropped and one at
                // 6100 ms is accepted.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                MainActivity mainActivity = (MainActivity) requireActivity();
                // The keyboard is hidden before the request, so it does not cover the progress
                // dialog or the result alert.
                mainActivity.hideKeyboardFrom(requireActivity(), custInfater);
                if (mainActivity.checkNetworkConnection()) {
                    mProgress.show();
                    RetrofitClient.getMyInstance()
                            .getServices()
                            .getResponseProfile(mobile, nameTextView.getText().toString(), emailTextView.getText().toString())
                            .enqueue(new Callback<ResponseServiceAfterProfileEdit>() {
                                @Override
                                public void onResponse(@NonNull Call<ResponseServiceAfterProfileEdit> call, @NonNull final Response<ResponseServiceAfterProfileEdit> response) {
                                    if (response.isSuccessful()) {

                                        if (response.body().getStatus() == Boolean.TRUE) {
                                            // The fields are overwritten with the server's
                                            // returned values, so the form shows what was actually
                                            // stored.
                                            nameTextView.setText(response.body().getData().getName());
                                            emailTextView.setText(response.body().getData().getEmail());
                                            mProgress.hide();
                                            new SweetAlertDialog(requireActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                                    .setTitleText("Update successfully !")
                                                    .show();
                                        } else {
                                            mProgress.hide();
                                            new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE)
                                                    .setTitleText("Updation failed !")
                                                    .show();
                                        }
                                    } else {
                                        mProgress.hide();
                                        Toast.makeText(getActivity(), "" + response.errorBody(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onFailure(@NonNull Call<ResponseServiceAfterProfileEdit> call, @NonNull Throwable t) {
                                    mProgress.hide();
                                    Toast.makeText(getActivity(), "" + t, Toast.LENGTH_SHORT).show();
                                }

                            });
                } else {
                    Snackbar.make(custInfater, "Please check internet connection !", Snackbar.LENGTH_SHORT)
                            .show();
                }
            }
        });

        // Tapping the background hides the keyboard. It uses the same debounce, so a submit tapped
        // within a second of a background tap is ignored.
        custInfater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                MainActivity mainActivity = (MainActivity) requireActivity();
                mainActivity.hideKeyboardFrom(requireActivity(), custInfater);
            }
        });

        return custInfater;
    }
}
