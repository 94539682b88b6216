/*
 * Fetches the current due amount for one customer service account from a provider endpoint and
 * saves it into the matching local Realm account row. A caller builds the object with a Handler
 * and then calls connect. The network reply arrives asynchronously, and results are posted back
 * through the Handler. Messages with what 1 carry the new state in arg1, and messages with what 5
 * carry a user-facing text under the "toast" key.
 */
package com.dalravik.digipayments.RetrofitRequests;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalravik.digipayments.RealmApplication.Table_CustomerServiceAccounts;
import com.dalravik.digipayments.RetrofitServices.ResponseServiceAfterLoadCableInternetAccounts;
import com.dalravik.digipayments.RetrofitServices.RetrofitClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoadCableBroadbandAccountsDues {

    // Debugging
    private static final String TAG = "BluetoothChatService";
    private static final boolean D = true;

    // Member fields
    private final Handler mHandler;

    // Constants that indicate the current state
    public static final int STATE_NONE = 0;       // we're doing nothing
    /**
     * Reported in arg1 once the fetched due has been committed to the local account row.
     */
    public static final int SQL_DUE_SUCCESS = 12;

    private int mState;
    Realm realm;
    /**
     * Starts as "0" and is replaced by the server value on each reply with a true status, so it
     * keeps the last fetched due between calls.
     */
    String due="0";
    JsonObject object;
    JsonArray datas;
    JsonObject req = null;


    /**
     * Realm.init must run before the reply callback in connect calls Realm.getDefaultInstance,
     * which is why the context is needed here even though only the handler is kept.
     */
    public LoadCableBroadbandAccountsDues(Context context, Handler handler) {
        mState = STATE_NONE;
        mHandler = handler;
        Realm.init(context);
    }


    /**
     * Set the current state and notify the handler
     *
     * @param state An integer defining the current state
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
     * The three key arguments both form the request and later select the local row to update, so
     * they must match the stored account's imei, uniqueId and type exactly. The method returns as
     * soon as the call is queued, and results come only through the handler.
     */
    public synchronized void connect(final String baseUrl, final String imei, final String uniqueId, final String type) {


        datas = new JsonArray();

        object = new JsonObject();

        object.addProperty("imei", imei);
        object.addProperty("uniqueId", uniqueId);
        object.addProperty("type", type);
        datas.add(object);

        // Produces the body {"postData":[{"imei":…,"uniqueId":…,"type":…}]} with a one-element
        // array, which is sent as a string.
        req = new JsonObject();
        req.add("postData", new Gson().toJsonTree(datas));


        // The endpoint name is appended directly to baseUrl, so baseUrl needs its trailing path
        // separator; without it the name would be fused onto the last path segment.
        Call<ResponseServiceAfterLoadCableInternetAccounts> res = RetrofitClient.getMyInstance().getServices().getAccountDue(
                baseUrl + "getAccountDue",
                req.toString()
        );


        res.enqueue(new Callback<ResponseServiceAfterLoadCableInternetAccounts>() {
            @Override
            public void onResponse(Call<ResponseServiceAfterLoadCableInternetAccounts> call, final Response<ResponseServiceAfterLoadCableInternetAccounts> response) {

                if (response.isSuccessful()) {

                    // A successful HTTP reply can still carry a false status, which the else
                    // branch reports with the server's message.
                    if(response.body().getStatus() == Boolean.TRUE){

                        due = response.body().getData().getResponse().getAccountInfo().getDue();

                        try
                        {

                            realm = Realm.getDefaultInstance();
                            // If several rows share the same key triple, findFirst picks one; if
                            // none match it yields null, which makes the setter below throw.
                            Table_CustomerServiceAccounts account = realm.where(Table_CustomerServiceAccounts.class).equalTo("imei",imei).equalTo("uniqueId", uniqueId).equalTo("type", type).findFirst();

                            // Any exception from the lookup through the commit lands in the catch
                            // below, which undoes an open write, and is reported as "Due updation
                            // failed".
                            realm.beginTransaction();

                            account.setDueAmount(due);
                            realm.commitTransaction();
                            // The instance is closed before the success state is sent, so the
                            // handler hears of it only after the commit.
                            realm.close();



                                setState(SQL_DUE_SUCCESS);

                        }
                        catch (Exception e)
                        {
                            // The failure may have happened before beginTransaction, so the
                            // transaction is cancelled only if one is open.
                            if (realm.isInTransaction())
                                realm.cancelTransaction();
                            realm.close();
                            setState(STATE_NONE);
                            Message msg = mHandler.obtainMessage(5);
                            Bundle bundle = new Bundle();
                            bundle.putString("toast", "Due updation failed");
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }




                    }else{
                        setState(STATE_NONE);
                        Message m = mHandler.obtainMessage(5);
                        Bundle b = new Bundle();
                        // Concatenating with "" turns a null server message into the text "null"
                        // instead of throwing.
                        b.putString("toast", ""+response.body().getMessage());
                        m.setData(b);
                        mHandler.sendMessage(m);
                    }

                }else{
                    setState(STATE_NONE);
                    Message m = mHandler.obtainMessage(5);
                    Bundle b = new Bundle();
                    // Uses the error body object's toString rather than reading its text.
                    b.putString("toast", ""+response.errorBody().toString());
                    m.setData(b);
                    mHandler.sendMessage(m);
                }
            }

            @Override
            public void onFailure(Call<ResponseServiceAfterLoadCableInternetAccounts> call, Throwable t) {
                // Covers network and conversion failures; the throwable's string form, prefixed
                // with "Error", becomes the toast.
                setState(STATE_NONE);
                Message m = mHandler.obtainMessage(5);
                Bundle b = new Bundle();
                b.putString("toast", "Error"+t);
                m.setData(b);
                mHandler.sendMessage(m);
            }
        });
    }
}
