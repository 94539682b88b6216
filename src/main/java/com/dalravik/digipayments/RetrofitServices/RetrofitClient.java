package com.dalravik.digipayments.RetrofitServices;

import android.os.Handler;
import android.os.Looper;

import com.dalravik.digipayments.Interfaces.Services;
import com.dalravik.digipayments.R;
import com.dalravik.digipayments.RealmApplication.MyApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The one Retrofit client of the app. The base URL is the string resource base_url. The scalars
 * converter comes first so that the @Body String calls send their JSON text as it is, and every
 * callback runs on the main thread, as on a device.
 */
public class RetrofitClient {
    private static RetrofitClient myInstance;
    private final Services services;

    private RetrofitClient() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MyApplication.getInstance().getString(R.string.base_url))
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        services = retrofit.create(Services.class);
    }

    public static synchronized RetrofitClient getMyInstance() {
        if (myInstance == null) {
            myInstance = new RetrofitClient();
        }
        return myInstance;
    }

    public Services getServices() {
        return services;
    }
}
