/*
 * Opens the default Realm for the life of the activity. On the first run it writes a device record
 * marked with status "1", keyed by a random UUID and holding the device's ANDROID_ID. Tabs replace
 * the container without the back stack, while the privacy and terms pages are pushed onto it, so
 * Back and the Up arrow return only from those pages. Card and UPI payment callbacks are passed on
 * only when the container holds an AccountView; otherwise they are dropped.
 */
package com.dalravik.digipayments;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dalravik.digipayments.RealmApplication.MyApplication;
import com.dalravik.digipayments.RealmApplication.Table_ImeiData;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.razorpay.PaymentResultListener;
import com.shreyaspatil.EasyUpiPayment.listener.PaymentStatusListener;

import io.realm.Realm;

import java.util.UUID;

/**
 * Holds every screen as a fragment in R.id.fram, with the bottom navigation below it. It makes the
 * device record once, opens registration until a mobile is stored, and hands payment results to the
 * AccountView on screen.
 */
public class MainActivity extends AppCompatActivity implements PaymentResultListener, PaymentStatusListener {

    /**
     * Default Realm instance opened in onCreate; in this class it serves only the device record.
     */
    Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Realm.init has to run before getDefaultInstance.
        Realm.init(this);
        realm = Realm.getDefaultInstance();
        // findFirst returns null when no record has status "1", and only then is a record created.
        Table_ImeiData table_imeiData = realm.where(Table_ImeiData.class).equalTo("status", "1").findFirst();
        if (table_imeiData == null) {
            // The device record that registration, the profile and the account lists read.
            realm.beginTransaction();
            // Realm allows createObject only inside a transaction, which is why it sits between
            // begin and commit. The primary key is a random UUID string.
            table_imeiData = realm.createObject(Table_ImeiData.class, UUID.randomUUID().toString());
            // The imei field receives the ANDROID_ID secure setting.
            table_imeiData.setImei(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
            table_imeiData.setStatus("1");
            realm.commitTransaction();
        }

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        // Every tap builds a new fragment and replaces the container without the back stack, so
        // Back does not return to the previous tab.
        bottomNavigationView.setOnItemSelectedListener(item -> {
            Fragment fragment;
            if (item.getItemId() == R.id.nav_store) {
                fragment = new Store();
            } else if (item.getItemId() == R.id.nav_profile) {
                fragment = new Profiles();
            } else {
                // Any item other than store and profile opens Services.
                fragment = new Services();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.fram, fragment).commit();
            return true;
        });

        // Runs only on a fresh start. After a recreate, the fragment manager restores the screen
        // that was showing, and replacing it here would discard that screen.
        if (savedInstanceState == null) {
            // TextUtils.isEmpty treats null and "" alike: either one opens registration.
            Fragment start = TextUtils.isEmpty(table_imeiData.getMobile()) ? new RegisterApp() : new Services();
            getSupportFragmentManager().beginTransaction().replace(R.id.fram, start).commit();
        }
    }

    /**
     * Shows the action bar with the title, and the Up arrow when enable is true.
     */
    public void enableViews(boolean enable, String title) {
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so this call needs
        // one to be present.
        actionBar.show();
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(enable);
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow behaves like Back, popping a menu page off the back stack.
        onBackPressed();
        return true;
    }

    public boolean checkNetworkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, and that counts as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The view only supplies the window token; the flags are 0.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment page;
        if (item.getItemId() == R.id.privacyPolicy) {
            page = new PrivacyPolicy();
        } else if (item.getItemId() == R.id.termsAndConditions) {
            page = new TermsAndConditions();
        } else {
            // Other ids, such as the Up arrow's, go to the default handling.
            return super.onOptionsItemSelected(item);
        }
        // Pushed onto the back stack, so Back returns to the screen below.
        getSupportFragmentManager().beginTransaction().replace(R.id.fram, page).addToBackStack(null).commit();
        return true;
    }

    private AccountView shownAccountView() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fram);
        // Null when the container is empty or holds another screen; each callback then does
        // nothing.
        return fragment instanceof AccountView ? (AccountView) fragment : null;
    }

    // Card / net banking gateway
    @Override
    public void onPaymentSuccess(String razorpayPaymentID) {
        AccountView accountView = shownAccountView();
        if (accountView != null) {
            // The gateway's payment id is handed on for capture.
            accountView.capturePaymentRazorPay(razorpayPaymentID);
        }
    }

    @Override
    public void onPaymentError(int code, String response) {
        AccountView accountView = shownAccountView();
        if (accountView != null) {
            // The gateway's response text becomes the detail of the failure message.
            accountView.statusPaymentUpi("Payment Failed", response);
        }
    }

    // UPI payment library: the transaction was inserted under MyApplication.transactionId
    @Override
    public void onTransactionSuccess() {
        AccountView accountView = shownAccountView();
        if (accountView != null) {
            // This callback carries no id, so the one held in MyApplication.transactionId is
            // captured.
            accountView.capturePayment(MyApplication.transactionId);
        }
    }

    @Override
    public void onTransactionFailed() {
        AccountView accountView = shownAccountView();
        if (accountView != null) {
            // A fixed failure message, because the library callback supplies no detail.
            accountView.statusPaymentUpi("Payment Failed", "Try after some time");
        }
    }
}
