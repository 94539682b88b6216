package com.dalravik.digipayments.RetrofitRequests;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalravik.digipayments.RealmApplication.Table_CustomerServiceAccounts;
import com.dalravik.digipayments.RetrofitServices.ResponseServiceAfterDeleteCableInternetAccounts;
import com.dalravik.digipayments.RetrofitServices.RetrofitClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Deletes a cable / broadband account on the server and from the local Realm database.
 */
public class  LoadCableBroadbandAccountsDelete{

    // Debugging
    private static final String TAG = "BluetoothChatService";
    private static final boolean D = true;
    JsonObject object;
    JsonArray datas;

    private final Handler mHandler;
    private int mState;
    Realm realm;
    JsonObject req=null;
    String due="0";

    // Constants that indicate the current state
    public static final int STATE_DELETE_NONE = 14;
    public static final int SQL_DELETE_SUCCESS = 13;

     /**
     * Constructor. Prepares a new  session.
     *
     * @param context The Context
     * @param handler A Handler to send messages back to the UI Activity
     */
    public LoadCableBroadbandAccountsDelete(Context context, Handler handler) {
        Realm.init(context);
        mState = STATE_DELETE_NONE;
        mHandler = handler;
    }

    /**
     * Set the current state and report it to the Handler.
     * @param state  An integer defining the current state
     */
    private synchronized void setState(int state) {
        mState = state;
         // Give the new state to the Handler so the UI Activity can update
        mHandler.obtainMessage(1, state, -1).sendToTarget();
    }

    /**
     * Return the current state.
     */
    public synchronized int getState() {
        return mState;
    }

    /**
     * Deletes the account on the server and, on success, the matching local record.
     */
    public synchronized void connect(String baseUrl,final String imei, final String uniqueId, final String type) {
        datas = new JsonArray();
        object = new JsonObject();
        // Here imei goes inside postData, and no mobile is sent.
        object.addProperty("imei", imei);
        object.addProperty("uniqueId", uniqueId);
        object.addProperty("type", type);
        datas.add(object);
        req = new JsonObject();
        req.add("postData", new Gson().toJsonTree(datas));
        //Getting the response model object

        Call<ResponseServiceAfterDeleteCableInternetAccounts> responseService = RetrofitClient.getMyInstance().getServices().getAccountDelete(req.toString());
        responseService.enqueue(new Callback<ResponseServiceAfterDeleteCableInternetAccounts>() {

            @Override
            public void onResponse(Call<ResponseServiceAfterDeleteCableInternetAccounts> call, final Response<ResponseServiceAfterDeleteCableInternetAccounts> response) {
                if (response.isSuccessful()) {
                    if(response.body().getStatus()==Boolean.TRUE){
                        // The local delete runs synchronously in the response callback, on
                        // whatever thread Retrofit delivers it on.
                        realm  = Realm.getDefaultInstance();

                        // A row must match uniqueId, imei and type together; if several match,
                        // only the first is removed.
                        final Table_CustomerServiceAccounts results = realm.where(Table_CustomerServiceAccounts.class).equalTo("uniqueId", uniqueId).equalTo("imei",imei).equalTo("type",type).findFirst();
                        if(results != null){
                            // deleteFromRealm must run inside a write transaction.
                            if(!realm.isInTransaction()){
                                realm.beginTransaction();
                            }
                            results.deleteFromRealm();
                            realm.commitTransaction();
                        }
                        realm.close();
                        // Success is reported even when no local row matched, since the server
                        // delete already went through.
                        setState(SQL_DELETE_SUCCESS);

                    }else{
                        setState(STATE_DELETE_NONE);
                        Message msg = mHandler.obtainMessage(5);
                        Bundle bundle = new Bundle();
                        bundle.putString("toast", ""+response.body().getMessage());
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                } else {
                    setState(STATE_DELETE_NONE);
                    Message msg = mHandler.obtainMessage(5);
                    Bundle bundle = new Bundle();
                    bundle.putString("toast", ""+response.errorBody().toString());
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Call<ResponseServiceAfterDeleteCableInternetAccounts> call, Throwable t) {
                // A network or parsing failure leaves the local record in place.
                setState(STATE_DELETE_NONE);
                Message msg = mHandler.obtainMessage(5);
                Bundle bundle = new Bundle();
                bundle.putString("toast", "Error"+t);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        });
    }
}
