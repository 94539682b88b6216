/*
 * Posts one transaction record to the server and passes the outcome to a Handler. connect builds a
 * body with imei, mobile and versioncode at top level and a one-entry postData array holding
 * uniqueId, type, amount, payment id and provider name, then enqueues it. A true status reports
 * STATE_GENERATE and sends the affected-row text in a what-6 message. Every other outcome falls
 * back to STATE_NONE with a toast text in a what-5 message.
 */
package com.dalravik.digipayments.RetrofitRequests;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalravik.digipayments.RetrofitServices.ResponseServiceAfterInsertTxn;
import com.dalravik.digipayments.RetrofitServices.RetrofitClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a transaction to the server to be inserted.
 */
public class GenerateInsertTxn {

    // Debugging
    private static final String TAG = "BluetoothChatService";
    private static final boolean D = true;
    JsonObject object;
    JsonArray datas;

    private final Handler mHandler;
    /**
     * Last value passed to setState, read through getState under the same monitor.
     */
    private int mState;
    private boolean STATUS=false;
    private String txnId="";
    Realm realm;
    JsonObject req=null;

    /**
     * STATE_NONE is both the starting state and the state after any failure; it shares the value 4
     * with GenerateTxnId.STATE_NONE.
     */
    public static final int STATE_NONE = 4;
    public static final int STATE_GENERATE = 1;

    /**
     * Constructor. Prepares a new   session.
     *
     * @param context The Context
     * @param handler A Handler to send messages back to the UI Activity
     */
    public GenerateInsertTxn (Context context, Handler handler) {
        Realm.init(context);
        // The starting state is assigned directly, so no message is sent for it.
        mState = STATE_NONE;
        mHandler = handler;
    }

    /**
     * Set the current state and report it to the Handler.
     * @param state  An integer defining the current state
     */
    private synchronized void setState(int state) {
        // The field is stored before the what-1 message goes out, so a getState call made while
        // handling the message sees the new value.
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
     * Posts the transaction and reports the affected row to the Handler.
     */
    public synchronized void connect(final String baseUrl,final String imei, final String uniqueId, final String mobile, final String type, final Double amount, final String rzp_id, final String providerName,final String versionCode) {
        // The try covers only building and enqueueing; the callbacks run later, outside it.
        try {
            datas = new JsonArray();
            object = new JsonObject();
            object.addProperty("uniqueId", uniqueId);
            object.addProperty("type", type);
            // The amount is sent as a JSON number in whole paise, not a string.
            object.addProperty("amount",Math.round(amount * 100));
            object.addProperty("rzp_payId",rzp_id);
            object.addProperty("providerName", providerName);
            datas.add(object);
            req = new JsonObject();
            req.addProperty("imei", imei);
            req.addProperty("mobile", mobile);
            // versioncode sits at top level beside imei and mobile, not inside postData.
            req.addProperty("versioncode", versionCode);
            // postData is an array holding the single transaction object built above.
            req.add("postData", new Gson().toJsonTree(datas));
            Call<ResponseServiceAfterInsertTxn> responseService = RetrofitClient.getMyInstance().getServices().getTxnResponse(req.toString());
            responseService.enqueue(new Callback<ResponseServiceAfterInsertTxn>() {
                @Override
                public void onResponse(Call<ResponseServiceAfterInsertTxn> call, final Response<ResponseServiceAfterInsertTxn> response) {
                    if (response.isSuccessful()) {
                        // Only a true status counts as inserted; false sends the fixed "Insert
                        // fail" toast.
                        if(response.body().getStatus()==Boolean.TRUE){
                            setState(STATE_GENERATE);
                            Message msg = mHandler.obtainMessage(6);
                            Bundle bundle = new Bundle();
                            // The affected-row text from the reply goes under the key "data" in a
                            // what-6 message.
                            bundle.putString("data", response.body().getData().getResponse().getAffectedrow());
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }else{
                            setState(STATE_NONE);
                            Message msg = mHandler.obtainMessage(5);
                            Bundle bundle = new Bundle();
                            bundle.putString("toast", "Insert fail");
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        // An HTTP error puts the response description into the toast.
                        setState(STATE_NONE);
                        Message msg = mHandler.obtainMessage(5);
                        Bundle bundle = new Bundle();
                        bundle.putString("toast", "Something went wrong"+response);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                }
                @Override
                public void onFailure(Call<ResponseServiceAfterInsertTxn> call, Throwable t) {
                    // A network or conversion failure prefixes the throwable's text with
                    // "Retrofit".
                    setState(STATE_NONE);
                    Message msg = mHandler.obtainMessage(5);
                    Bundle bundle = new Bundle();
                    bundle.putString("toast", "Retrofit"+t);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            });
        } catch (Exception e) {
            // Only errors while building or enqueueing reach this point; they are printed and no
            // state is reported.
            e.printStackTrace();
        }
    }

}
