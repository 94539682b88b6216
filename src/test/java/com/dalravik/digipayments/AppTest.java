package com.dalravik.digipayments;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalravik.digipayments.Accounts.CableTvAndBroadband;
import com.dalravik.digipayments.RealmApplication.Table_ImeiData;
import com.razorpay.Checkout;
import com.shreyaspatil.EasyUpiPayment.EasyUpiPayment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import cn.pedant.SweetAlert.SweetAlertDialog;
import io.realm.Realm;

/**
 * Runs the app in Robolectric against the backend stand-in, started on the port of the app's
 * base_url setting. The device has an id, as a phone does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String DEVICE_ID = "5f3a9c2e1b7d4a60";
    protected static final String MOBILE = "9876543210";

    protected Application app;
    protected BackendServer server;
    protected String baseUrl;
    /** The controller of the activity that launch() started last. */
    protected ActivityController<MainActivity> controller;

    @Before
    public void startServer() throws IOException {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        baseUrl = app.getString(R.string.base_url);
        server = new BackendServer(URI.create(baseUrl).getPort());
        server.start();
        Checkout.setPaidByTest(false);
        EasyUpiPayment.setPaidByTest(false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; the server and Realm work on other threads. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps the view a second after the last tap: the screens ignore quicker ones. */
    protected void tap(View view) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    /** Starts the app on a device that registered MOBILE with the server earlier. */
    protected MainActivity launchRegistered() throws IOException {
        post("sendOtp", "imei=" + DEVICE_ID + "&mobile=%2B91+" + MOBILE);
        post("registerDevice", "imei=" + DEVICE_ID + "&mobile=%2B91+" + MOBILE + "&otp=" + server.otpFor("+91 " + MOBILE));
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Table_ImeiData device = realm.createObject(Table_ImeiData.class, "device");
        device.setImei(DEVICE_ID);
        device.setMobile(MOBILE);
        device.setCountry_code("+91");
        device.setStatus("1");
        realm.commitTransaction();
        return launch();
    }

    /** Opens the account list of that service from the home screen and waits for its rows. */
    protected RecyclerView openAccounts(MainActivity activity, String service, int rows) {
        if (!(shown(activity) instanceof CableTvAndBroadband)) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
            ((Services) shown(activity)).recyclerviewOnClick(service);
        }
        waitFor(() -> {
            RecyclerView list = shown(activity) instanceof CableTvAndBroadband ? activity.findViewById(R.id.my_recycler_view) : null;
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == rows
                    && (rows == 0 || list.findViewHolderForAdapterPosition(rows - 1) != null);
        });
        return activity.findViewById(R.id.my_recycler_view);
    }

    /** What the server answers; a JSON body when it starts with "{", else form fields. */
    protected String post(String path, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Adds the provider's customer account to this device on the server, as another phone of the user would. */
    protected void addAccountOnServer(String providerId, String uniqueId, String type, String name, String upiId, String rzpAcc) throws IOException {
        post("createCableInternetAccount", "{\"imei\":\"" + DEVICE_ID + "\",\"mobile\":\"" + MOBILE + "\",\"postData\":[{\"providerId\":\""
                + providerId + "\",\"uniqueId\":\"" + uniqueId + "\",\"type\":\"" + type + "\",\"cusName\":\"" + name
                + "\",\"upiId\":\"" + upiId + "\",\"rzpAcc\":\"" + rzpAcc + "\"}]}");
    }

    protected static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fram);
    }

    /** The shown text view whose text is exactly that, or null. */
    protected static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String snackbarText(MainActivity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The title of the last SweetAlertDialog shown, or null. */
    protected static String sweetTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof SweetAlertDialog && dialog.isShowing() ? ((SweetAlertDialog) dialog).getTitleText() : null;
    }
}
