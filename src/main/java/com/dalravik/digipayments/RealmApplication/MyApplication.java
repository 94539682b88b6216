package com.dalravik.digipayments.RealmApplication;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import io.realm.Realm;
import io.realm.RealmConfiguration;

public class MyApplication extends Application {
    /**
     * Process-wide values that start empty, not null. Every screen shares them, and they are lost
     * when the process ends.
     */
    public static String transactionId = "",transactionIdUpi = "";

    private static MyApplication singleton;

    // Returns the application instance
    public static MyApplication getInstance() {
        return singleton;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance returns this object from here on. Before onCreate runs, it
        // returns null.
        singleton = this;
         /*
        * Adds a handler that receives a callback, then passes the exception on to the platform's
        * handler, which ends the process
        * */
        final Thread.UncaughtExceptionHandler platformHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                handleUncaughtException(thread, e);
                if (platformHandler != null)
                    platformHandler.uncaughtException(thread, e);
            }
        });

        //init realm db
        Realm.init(this);
        // Must equal the last version MyMigration reaches, which is 4. Raise both together.
        int SCHEMA_VERSION = 4;
        RealmConfiguration config = new RealmConfiguration.Builder()
                .name("digilife.realm")
                .schemaVersion(SCHEMA_VERSION)
                .migration(new MyMigration())
                .build();
        Realm.setDefaultConfiguration(config);
        // Opening the database here runs any pending migration at startup.
        Realm realm = Realm.getInstance(config);

    }

    /*
    * Called when the application is terminating
    * */
    @Override
    public void onTerminate() {
        Realm.getDefaultInstance().close();
        super.onTerminate();
    }

    /*
     * Contains the logic for the handler
     * */
    public void handleUncaughtException(Thread thread, Throwable e) {
        // Generating stacktrace in string format.
        String stacktraceInformation = Log.getStackTraceString(e);

        // launch an email client
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"crash-reports@mail.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "Examplepay Crash log file");
        i.putExtra(Intent.EXTRA_TEXT, stacktraceInformation);
        // Needed because the activity is started from the Application context rather than from an
        // activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }
}
