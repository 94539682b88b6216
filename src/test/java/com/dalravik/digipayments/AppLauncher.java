/*
 * Starts the app the way a user would, but with Robolectric as the device and the local
 * BackendServer answering requests. Splash is launched with the package's launcher intent, and the
 * loop waits until it records the next activity start. That intent is then replayed into a
 * MainActivity built by Robolectric, because Robolectric only records starts. The test prints the
 * activity, the fragment in R.id.fram, the action bar title and every visible text, then draws the
 * decor view into a PNG.
 */
package com.dalravik.digipayments;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URI;

import backend.BackendServer;

/**
 * Starts the app as its users do, with Robolectric as the phone (README: mvn -q test -Prun): the
 * backend stand-in on the port of the app's base_url, then the launcher intent into Splash under
 * MyApplication, which opens MainActivity after its 3 s. Prints the screen reached and saves it as
 * target/screenshot.png. The suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Gives the device an ANDROID_ID before any app code reads it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c2e1b7d4a60");
        // The port comes from base_url, so the server listens where the app sends its requests.
        BackendServer server = new BackendServer(URI.create(app.getString(R.string.base_url)).getPort());
        server.start();
        try {
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Splash splash = Robolectric.buildActivity(Splash.class, launcher).setup().get();
            Intent next;
            // Loops until Splash has recorded an activity start, idling the main looper each pass
            // so that posted work runs.
            while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // Robolectric only records the start, so the recorded intent is used to build
            // MainActivity here.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            System.out.println("Activity: " + main.getClass().getSimpleName() + (splash.isFinishing() ? " (the splash finished)" : ""));
            System.out.println("Fragment in R.id.fram: " + main.getSupportFragmentManager().findFragmentById(R.id.fram).getClass().getSimpleName());
            System.out.println("Action bar: " + main.getSupportActionBar().getTitle() + (main.getSupportActionBar().isShowing() ? "" : " (hidden)"));
            View screen = main.getWindow().getDecorView();
            printTexts(screen);
            // Needs a laid-out decor view: createBitmap throws if the width or height is 0.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream png = new FileOutputStream("target/screenshot.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            System.out.println("Screenshot: target/screenshot.png");
        } finally {
            // The server is stopped even when a step fails, which frees the port.
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + view.getClass().getSimpleName() + ": "
                    + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
