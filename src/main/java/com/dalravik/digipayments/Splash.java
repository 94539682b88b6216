/*
 * Shows the splash layout with a fade animation on the image and the text, and initialises Realm
 * for the app. A background thread waits three seconds, then starts MainActivity and finishes this
 * activity.
 */
package com.dalravik.digipayments;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.realm.Realm;

public class Splash extends AppCompatActivity {
    Realm realm;
    private String android_id;
    String[] splitimei;
    String imeiData = "";
    private Thread timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Realm.init(this);
        setContentView(R.layout.activity_splashscreen);
        ImageView imageView = findViewById(R.id.imageView);
        TextView storeText = findViewById(R.id.store);

        //splash image animation
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);
        imageView.startAnimation(animation);
        storeText.startAnimation(animation);

        timer = new Thread() {
            @Override
            public void run() {
                try {
                    // The thread waits in sleep, so an interrupt from onDestroy ends the wait with
                    // InterruptedException and the launch below never runs.
                    sleep(3000);
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(i);
                    finish();
                    super.run();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        timer.start();
    }

    /**
     * Stops the wait of a splash that is left (Back) or recreated (rotation), so that only the
     * splash on screen opens MainActivity.
     */
    @Override
    protected void onDestroy() {
        timer.interrupt();
        super.onDestroy();
    }


}
