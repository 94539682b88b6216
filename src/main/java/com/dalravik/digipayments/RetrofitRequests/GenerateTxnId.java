/*
 * Asks the server for a new transaction id and passes it to a Handler. connect posts only imei and
 * mobile as a flat JSON object and enqueues the call. When the reply's status is true, the
 * callback reports STATE_CREATE and sends a what-8 message holding the id. Otherwise it reports
 * STATE_NONE and sends a toast text in a what-5 message.
 */
package com.dalravik.digipayments.RetrofitRequests;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalravik.digipayments.RetrofitServices.ResponseServiceAfterCreateTxnId;
import com.dalravik.digipayments.RetrofitServices.RetrofitClient;
import com.google.gson.JsonObject;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Requests a new transaction id from the server.
 */
public class GenerateTxnId {

    // Debugging
    private static final String TAG = "BluetoothChatService";
    private static final boolean D = true;

    private final Handler mHandler;
    /**
     * Last value passed to setState, read through getState under the same monitor.
     */
    private int mState;
    private boolean STATUS=false;
    Realm realm;
    JsonObject req=null;

    /**
     * STATE_CREATE is 1, the same as GenerateInsertTxn.STATE_GENERATE, so arg1 alone does not tell
     * which class sent a what-1 message.
     */
    public static final int STATE_NONE = 4;
    public static final int STATE_CREATE = 1;

    /**
     * Constructor. Prepares a new  session.
     *
     * @param context The Context
     * @param handler A Handler to send messages back to the UI Activity
     */
    public GenerateTxnId(Context context, Handler handler) {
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
        // The field is stored before the message goes out, so a getState call made while handling
        // it sees the new value.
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
     * Requests a transaction id and reports it to the Handler.
     */
    public synchronized void connect(final String imei, final String mobile) {
        // The try covers only building and enqueueing; the callbacks run later, outside it.
        try {
            // The body is flat, with no postData array, e.g. {"imei":…,"mobile":…}.
            req = new JsonObject();
            req.addProperty("imei", imei);
            req.addProperty("mobile", mobile);
            Call<ResponseServiceAfterCreateTxnId> responseService = RetrofitClient.getMyInstance().getServices().getTxnIdResponse(req.toString());
            responseService.enqueue(new Callback<ResponseServiceAfterCreateTxnId>() {

                @Override
                public void onResponse(Call<ResponseServiceAfterCreateTxnId> call, final Response<ResponseServiceAfterCreateTxnId> response) {
                    if (response.isSuccessful()) {
                        // Only a true status carries an id; false falls back to STATE_NONE.
                        if(response.body().getStatus()==Boolean.TRUE){
                            setState(STATE_CREATE);
                            Message msg = mHandler.obtainMessage(8);
                            Bundle bundle = new Bundle();
                            // The id is stored under the key given as the first argument, so the
                            // receiver must read it with that same key.
                            bundle.putString("", response.body().getData().getResponse().getTxnid());
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }else{
                            setState(STATE_NONE);
                            Message msg = mHandler.obtainMessage(5);
                            Bundle bundle = new Bundle();
                            // A false status sends the same "Insert fail" text that
                            // GenerateInsertTxn uses.
                            bundle.putString("toast", "Insert fail");
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        setState(STATE_NONE);
                        Message msg = mHandler.obtainMessage(5);
                        Bundle bundle = new Bundle();
                        // An HTTP error puts the response description into the toast.
                        bundle.putString("toast", "Something went wrong"+response);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(Call<ResponseServiceAfterCreateTxnId> call, Throwable t) {
                    setState(STATE_NONE);
                    Message msg = mHandler.obtainMessage(5);
                    Bundle bundle = new Bundle();
                    // A network or conversion failure prefixes the throwable's text with
                    // "Retrofit".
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
