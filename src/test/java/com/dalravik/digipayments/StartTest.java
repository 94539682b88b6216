/*
 * Covers start-up: the splash screen's fades and its timed hand-off to MainActivity, and the
 * creation of one device record on first run. It also covers the Services screen and bottom
 * navigation of a registered device, the Store tab, and the bundled privacy and terms pages opened
 * from the options menu. Last, it checks the application's handler for uncaught exceptions.
 * Activities are built with Robolectric or the inherited launch helpers, and results are read
 * through shadows, Realm and the packaged assets.
 */
package com.dalravik.digipayments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;

import com.dalravik.digipayments.RealmApplication.Table_ImeiData;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import io.realm.Realm;

public class StartTest extends AppTest {

    @Test
    public void splashFadesThenOpensMainActivityAfterThreeSeconds() throws Exception {
        // The default realm file is read as text from the files directory. It must carry
        // schemaVersion 4, the version StorageTest migrates older files to.
        String realmFile = new String(Files.readAllBytes(new File(app.getFilesDir(), "digilife.realm").toPath()), StandardCharsets.UTF_8);
        assertTrue(realmFile.contains("\"schemaVersion\":4"));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The time is taken before create(), so the later check measures the whole delay from the
        // moment the splash starts.
        long created = System.currentTimeMillis();
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class, launcher).create();
        Splash splash = controller.get();
        // Both fades are already attached after create() alone, before start or resume.
        assertTrue(splash.findViewById(R.id.imageView).getAnimation() instanceof AlphaAnimation);
        assertTrue(splash.findViewById(R.id.store).getAnimation() instanceof AlphaAnimation);
        controller.start().resume().visible();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below can
        // still read it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // At least 3000 ms must pass between creating the splash and starting MainActivity.
        assertTrue(System.currentTimeMillis() - created >= 3000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // After handing off, the splash must finish itself.
        waitFor(splash::isFinishing);
    }

    @Test
    public void firstRunMakesTheDeviceRecordOnceAndAsksForRegistration() {
        MainActivity activity = launch();
        assertTrue(shown(activity) instanceof RegisterApp);
        // A second launch must reuse the existing row, so the count stays at 1.
        launch();
        Realm realm = Realm.getDefaultInstance();
        assertEquals(1, realm.where(Table_ImeiData.class).findAll().size());
        // The row made on first run has status "1" and no mobile until registration completes.
        Table_ImeiData device = realm.where(Table_ImeiData.class).equalTo("status", "1").findFirst();
        assertEquals(DEVICE_ID, device.getImei());
        assertEquals(null, device.getMobile());
    }

    @Test
    public void registeredDeviceOpensServicesWithBottomNavigation() throws IOException {
        MainActivity activity = launchRegistered();
        assertTrue(shown(activity) instanceof Services);
        BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
        assertEquals(View.VISIBLE, navigation.getVisibility());
        // Menu positions are fixed: Services at 0, Store at 1, Profile at 2.
        assertEquals("Services", navigation.getMenu().getItem(0).getTitle());
        assertEquals("Store", navigation.getMenu().getItem(1).getTitle());
        assertEquals("Profile", navigation.getMenu().getItem(2).getTitle());
    }

    @Test
    public void storeTabShowsTheStore() throws IOException {
        MainActivity activity = launchRegistered();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_store);
        waitFor(() -> shown(activity) instanceof Store);
        assertEquals("Store", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void menuShowsTheBundledPolicyAndTermsAndBackRestoresTheStore() throws IOException {
        MainActivity activity = launchRegistered();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_store);
        waitFor(() -> shown(activity) instanceof Store);
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.privacyPolicy));
        waitFor(() -> shown(activity) instanceof PrivacyPolicy);
        assertEquals("Privacy Policy", activity.getSupportActionBar().getTitle());
        assertPage(activity, "privacy_policy.html", "Privacy Policy");
        assertTrue(shadowOf(activity).clickMenuItem(R.id.termsAndConditions));
        waitFor(() -> shown(activity) instanceof TermsAndConditions);
        assertPage(activity, "tc.html", "Terms and Conditions");
        // The bottom navigation is hidden while a document page is shown and must be visible again
        // once the Store is back.
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_navigation).getVisibility());
        // Two presses are needed: the first leaves the terms page and the second leaves the
        // privacy page, which shows that both pages were stacked above the Store.
        activity.onBackPressed();
        activity.onBackPressed();
        waitFor(() -> shown(activity) instanceof Store);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_navigation).getVisibility());
    }

    /**
     * Checks that the WebView loaded the asset through the asset URL, and that the packaged file
     * really contains the page title. A renamed or emptied asset therefore fails.
     */
    private void assertPage(MainActivity activity, String asset, String title) throws IOException {
        WebView webView = shown(activity).getView().findViewById(R.id.webView);
        assertEquals("file:///android_asset/" + asset, shadowOf(webView).getLastLoadedUrl());
        try (InputStream page = app.getAssets().open(asset)) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains(title));
        }
    }

    @Test
    public void uncaughtExceptionStartsAnEmailWithTheStackTraceThenPassesItToThePlatform() {
        // The platform's handler, which ends the process, is in place before the application starts.
        Throwable[] passedOn = new Throwable[1];
        // This handler is installed before onCreate so that the app's handler finds it as the
        // previous default and forwards to it. The one-element array lets the lambda hand back the
        // throwable.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn[0] = e);
        app.onCreate();
        IllegalStateException crash = new IllegalStateException("boom in test");
        // Calls the handler that onCreate installed directly on the test thread, so no thread
        // actually dies.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mail text must hold the stack trace, whose first line is the exception's toString.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("java.lang.IllegalStateException: boom in test"));
        // The very same throwable object, not a copy or a wrapper, must reach the previous
        // handler.
        assertSame(crash, passedOn[0]);
    }
}
