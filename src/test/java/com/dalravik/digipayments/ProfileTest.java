/*
 * Drives MainActivity's registration and profile screens under Robolectric: registering a mobile
 * by OTP, showing and editing the name and email the server holds, and logging out. Each test
 * starts from the inherited launch() or launchRegistered() helpers and reaches screens through the
 * bottom navigation. Before it asserts, each test uses waitFor to let asynchronous server replies
 * land. Results are checked in the UI, in the device row of the default Realm, or by posting
 * straight to the server.
 */
package com.dalravik.digipayments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalravik.digipayments.RealmApplication.Table_ImeiData;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.hbb20.CountryCodePicker;

import org.junit.Test;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.Locale;

import io.realm.Realm;

public class ProfileTest extends AppTest {

    @Test
    public void registersByOtp() {
        MainActivity activity = launch();
        View screen = shown(activity).getView();
        EditText mobile = screen.findViewById(R.id.mobile);
        EditText otp = screen.findViewById(R.id.otp);
        Button register = screen.findViewById(R.id.register);
        TextView counter = screen.findViewById(R.id.counter);

        // Five digits are too short to pass the app's mobile check, and the check reports its
        // failure in a snackbar.
        mobile.setText("98765");
        tap(register);
        assertEquals("Mobile not valid !", snackbarText(activity));

        mobile.setText(MOBILE);
        tap(register);
        // The server files OTPs under the full number as the app sends it, which is the picker's
        // code with plus, a space, then MOBILE. The key is built the same way here so the test can
        // read back the code the server made.
        String sentTo = ((CountryCodePicker) screen.findViewById(R.id.ccp)).getSelectedCountryCodeWithPlus() + " " + MOBILE;
        waitFor(() -> "Verify".contentEquals(register.getText()));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.otpLayout).getVisibility());
        // The countdown starts at one minute. Right after the OTP request it reads 01:00 or has
        // already ticked into the 00:5x range, and the regex accepts both.
        assertTrue(counter.getText().toString().matches("01:00|00:5\\d"));
        String rightOtp = server.otpFor(sentTo);

        // Two digits fail the app's own OTP check, which is reported in a snackbar.
        otp.setText("12");
        tap(register);
        assertEquals("OTP not valid !", snackbarText(activity));

        // Adds one to the real OTP and wraps at 10000, so the value keeps four digits but is
        // always wrong; for example, 0417 becomes 0418 and 9999 becomes 0000.
        otp.setText(String.format(Locale.ROOT, "%04d", (Integer.parseInt(rightOtp) + 1) % 10000));
        tap(register);
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        String left = counter.getText().toString();
        // Moving the shadow clock on two seconds must change the counter text, which shows that
        // the countdown keeps running after a rejected OTP.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        waitFor(() -> !left.contentEquals(counter.getText()));

        otp.setText(rightOtp);
        tap(register);
        waitFor(() -> shown(activity) instanceof Services);
        // A successful registration writes the mobile, the country code and a date onto the device
        // row keyed by DEVICE_ID. The country code is the part of sentTo before the space.
        Table_ImeiData device = Realm.getDefaultInstance().where(Table_ImeiData.class).equalTo("imei", DEVICE_ID).findFirst();
        assertEquals(MOBILE, device.getMobile());
        assertEquals(sentTo.split(" ")[0], device.getCountry_code());
        assertNotNull(device.getDate());
    }

    @Test
    public void profileShowsMobileAndTheServersNameAndEmail() throws IOException {
        MainActivity activity = launchRegistered();
        // Name and email are set on the server before the tab opens, so the profile screen can
        // only show them by fetching them.
        post("updateProfile", "mobile=" + MOBILE + "&name=Asha+Varma&email=asha%40mail.example");
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_profile);
        // The name arrives after the fragment appears, so the wait covers both the fragment type
        // and the text.
        waitFor(() -> shown(activity) instanceof Profiles && "Asha Varma".contentEquals(text(activity, R.id.name)));
        assertEquals(MOBILE, text(activity, R.id.mobile));
        assertEquals("asha@mail.example", text(activity, R.id.email));
        View screen = shown(activity).getView();
        assertEquals("My Payments", ((Button) screen.findViewById(R.id.myPayment)).getText().toString());
        assertEquals("Edit Profile", ((Button) screen.findViewById(R.id.editProfile)).getText().toString());
        assertEquals("Logout", ((Button) screen.findViewById(R.id.logout)).getText().toString());
    }

    @Test
    public void editProfileSubmitsAndShowsWhatTheServerStored() throws IOException {
        MainActivity activity = launchRegistered();
        // A distinct old email lets the edit form's prefilled value be told apart from the value
        // typed in later.
        post("updateProfile", "mobile=" + MOBILE + "&name=Asha&email=old%40mail.example");
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_profile);
        waitFor(() -> shown(activity) instanceof Profiles);
        tap(shown(activity).getView().findViewById(R.id.editProfile));
        waitFor(() -> shown(activity) instanceof ProfileEdit && "old@mail.example".contentEquals(text(activity, R.id.email)));
        assertEquals("Asha", text(activity, R.id.name));
        assertEquals(MOBILE, text(activity, R.id.mobile));

        ((EditText) shown(activity).getView().findViewById(R.id.name)).setText("Asha Varma");
        ((EditText) shown(activity).getView().findViewById(R.id.email)).setText("asha@mail.example");
        tap(shown(activity).getView().findViewById(R.id.submit));
        // The title of the success dialog, read through the inherited sweetTitle(), marks the
        // server's reply to the submit.
        waitFor(() -> "Update successfully !".equals(sweetTitle()));
        assertEquals("Asha Varma", text(activity, R.id.name));
        // Asks the server directly, so the check shows the edit was stored rather than only
        // displayed.
        assertTrue(post("getAppDeatails", "mobile=" + MOBILE).contains("\"email\":\"asha@mail.example\""));
    }

    @Test
    public void logoutBlanksTheMobileAndTheNextStartAsksForRegistration() throws IOException {
        MainActivity activity = launchRegistered();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_profile);
        waitFor(() -> shown(activity) instanceof Profiles);
        tap(shown(activity).getView().findViewById(R.id.logout));
        waitFor(() -> shown(activity) instanceof RegisterApp);
        // Logout keeps the device row but sets its mobile to an empty string, unlike a fresh row,
        // whose mobile is null. After that, a new launch() must open RegisterApp again.
        assertEquals("", Realm.getDefaultInstance().where(Table_ImeiData.class).findFirst().getMobile());
        assertTrue(shown(launch()) instanceof RegisterApp);
    }

    /**
     * Looks up the id on whichever fragment is shown at call time, so calls made after navigation
     * read the new screen.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) shown(activity).getView().findViewById(id)).getText().toString();
    }
}
