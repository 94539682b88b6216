/*
 * Runs a two-step server exchange for a cable or internet login id and records the result in
 * Realm. connect posts the id and type to baseUrl plus checkLoginId. When that reply has status
 * true, the customer name, UPI id and rzp account from its first loginInfo entry are kept in
 * fields, and a second request creates the account from those fields and the first reply's echoed
 * post data. A true second reply starts an async Realm transaction that inserts a
 * Table_CustomerServiceAccounts row. Each outcome reaches the Handler as a state message, and most
 * failures also send a toast text message.
 */
package com.dalravik.digipayments.RetrofitRequests;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalravik.digipayments.RealmApplication.Table_CustomerServiceAccounts;
import com.dalravik.digipayments.RetrofitServices.ResponseServiceAfterCreateCableInternetAccount;
import com.dalravik.digipayments.RetrofitServices.ResponseServiceCheckCableInternetId;
import com.dalravik.digipayments.RetrofitServices.RetrofitClient;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Checks a cable / internet login id with the server, creates the account
 * on the server and stores it in the local Realm database.
 */
public class CheckCableInternetLoginId {
    /**
     * Holds the creation time text, written inside the Realm transaction just before it is stored
     * on the new row; the pattern yields year-month-day then hours:minutes:seconds in the device's
     * default locale.
     */
    String date;
    // Debugging
    private static final String TAG = "BluetoothChatService";
    private static final boolean D = true;

    /**
     * Request pieces for the id check: object is the single postData entry and datas the array
     * wrapping it; the Acc pair below does the same for the account-creation request.
     */
    JsonObject object;
    JsonObject objectAcc;
    JsonArray datas;
    JsonArray datasAcc;

    private final Handler mHandler;
    /**
     * Last value passed to setState, read through getState under the same monitor.
     */
    private int mState;
    private boolean STATUS=false;
    Realm realm;
    /**
     * Whole request bodies, rebuilt on each call: req goes to the id check and reqAcc to account
     * creation.
     */
    JsonObject req=null;
    JsonObject reqAcc=null;
    /**
     * These fields are shared across calls: each successful id check overwrites them, and both the
     * second request and the Realm transaction read them later.
     */
    private String upiId;
    private String rzpAcc;
    private String providerServerId;
    /**
     * Starts as an empty string until a successful id check replaces it.
     */
    String cusName="";
    // Constants that indicate the current state
    public static final int STATE_NONE = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAIL= 2;
    public static final int STATE_ONFAILURE = 3;
    public static final int SQL_STATE_NONE = 5;
    public static final int SQL_STATE_SUCCESS = 6;
    public static final int STATE_CHECKID_SUCCESS=7;
    public static final int STATE_CHECKID_FAILURE=8;
    public static final int STATE_RETROFIT_FAILURE=9;
    public static final int STATE_ACCOUNTCREATE_SUCCESS=10;
    public static final int STATE_ACCOUNTCREATE_FAILURE=11;
    public static final int STATE_ACCOUNTCREATE_STATUS_FALSE=17;

    /**
     * Constructor. Prepares a new  session.
     *
     * @param context The Context
     * @param handler A Handler to send messages back to the UI Activity
     */
    public CheckCableInternetLoginId( Context context, Handler handler) {
        // Realm has to be initialised with a context before Realm.getDefaultInstance is called in
        // the account-creation callback.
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
        // The field is stored before the message is sent, so a getState call made while handling
        // that message sees the new value.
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
     * Checks the login id and, when it is valid, creates the account on the server
     * and saves it locally.
     */
    public synchronized void connect(final String baseUrl,final String imei, final String uniqueId, String mobile, final String type, final String serverId) {
        // The try covers only building and enqueueing the first request. The callbacks run later,
        // after connect has returned and released its lock, so exceptions thrown inside them are
        // not caught here.
        try {
            // Kept in a field because the first callback reads it when it builds the
            // account-creation request.
            providerServerId=serverId;
            datas = new JsonArray();
            object = new JsonObject();
            object.addProperty("uniqueId", uniqueId);
            object.addProperty("type",type);
            datas.add(object);
            req = new JsonObject();
            req.addProperty("imei", imei);
            req.addProperty("mobile", mobile);
            // The body has top-level imei and mobile beside a postData array holding one object,
            // e.g. {"imei":…,"mobile":…,"postData":[{"uniqueId":…,"type":…}]}.
            req.add("postData", new Gson().toJsonTree(datas));
            // Only this first call is addressed through baseUrl; the account-creation call below
            // passes the body alone.
            Call<ResponseServiceCheckCableInternetId> responseService = RetrofitClient.getMyInstance().getServices().postLoginIdData(baseUrl+"checkLoginId",req.toString());
            responseService.enqueue(new Callback<ResponseServiceCheckCableInternetId>() {
                @Override
                public void onResponse(Call<ResponseServiceCheckCableInternetId> call, final Response<ResponseServiceCheckCableInternetId> response) {
                    if (response.isSuccessful()) {
                        // Only a true status continues to account creation; false ends with
                        // STATE_CHECKID_FAILURE and no toast.
                        if(response.body().getStatus()==Boolean.TRUE){
                           // Only the first loginInfo entry is read.
                           rzpAcc=  response.body().getData().getResponse().getLoginInfo().get(0).getRzpacc();
                           upiId=response.body().getData().getResponse().getLoginInfo().get(0).getUpiid();
                            cusName= response.body().getData().getResponse().getLoginInfo().get(0).getCusName();
                            // This is reported before the second request is sent, so the Handler
                            // sees 7 first and later one of 10, 11, 17 or 9.
                            setState(STATE_CHECKID_SUCCESS);
                            datasAcc  = new JsonArray();
                            objectAcc = new JsonObject();
                            // The ""+ prefix turns each value into a string, so a null goes out as
                            // the text "null". uniqueId, type, imei and mobile here come from the
                            // server's reply, not from connect's arguments.
                            objectAcc.addProperty("uniqueId", ""+response.body().getData().getResponse().getLoginInfo().get(0).getUniqueId());
                            objectAcc.addProperty("type",""+response.body().getData().getPost().getPostData().get(0).getType());
                            // providerId is the serverId that was passed to connect.
                            objectAcc.addProperty("providerId",""+providerServerId);
                            objectAcc.addProperty("cusName",""+cusName);
                            objectAcc.addProperty("upiId", ""+upiId);
                            objectAcc.addProperty("rzpAcc", ""+rzpAcc);
                            datasAcc.add(objectAcc);
                            reqAcc = new JsonObject();
                            // Uses the imei and mobile that the server echoed back in its post
                            // section.
                            reqAcc.addProperty("imei", ""+response.body().getData().getPost().getImei());
                            reqAcc.addProperty("mobile", ""+response.body().getData().getPost().getMobile());
                            reqAcc.add("postData", new Gson().toJsonTree(datasAcc));
                            Call<ResponseServiceAfterCreateCableInternetAccount> responseServiceAcc = RetrofitClient.getMyInstance().getServices().getResponseAcc(reqAcc.toString());
                            responseServiceAcc.enqueue(new Callback<ResponseServiceAfterCreateCableInternetAccount>() {
                                @Override
                                public void onResponse(Call<ResponseServiceAfterCreateCableInternetAccount> call, final Response<ResponseServiceAfterCreateCableInternetAccount> response) {
                                    if (response.isSuccessful()) {
                                        // A true status leads to the local insert; false reports
                                        // STATE_ACCOUNTCREATE_STATUS_FALSE with the server's
                                        // message as a toast.
                                        if(response.body().getStatus()==Boolean.TRUE){
                                            // This field instance is the one closed in onSuccess
                                            // or onError; execute receives its own Realm as a
                                            // parameter, which shadows this field.
                                            realm  = Realm.getDefaultInstance();
                                            // The write runs off the calling thread, and the
                                            // success and error callbacks come back on the calling
                                            // thread, which Realm requires to have a Looper.
                                            realm.executeTransactionAsync(new Realm.Transaction() {
                                                                              @Override
                                                                              public void execute(Realm realm) {
                                                                                  SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                                                                  date   = df.format(new Date());
                                                                                  // The second argument is the primary-key value. A
                                                                                  // fresh random UUID means each successful run
                                                                                  // inserts a new row instead of updating an existing
                                                                                  // one.
                                                                                  Table_CustomerServiceAccounts account = realm.createObject(Table_CustomerServiceAccounts.class, UUID.randomUUID().toString());// for generate unique id using UUID
                                                                                  // Provider, unique id, imei and type come from the
                                                                                  // account-creation reply's echoed post data; UPI id,
                                                                                  // customer name and rzp account come from the fields
                                                                                  // kept after the id check.
                                                                                  account.setProviderServerId(response.body().getData().getPost().getPostData().get(0).getProviderId());
                                                                                  account.setUniqueId(response.body().getData().getPost().getPostData().get(0).getUniqueId());
                                                                                  account.setImei(response.body().getData().getPost().getImei());
                                                                                  account.setType(response.body().getData().getPost().getPostData().get(0).getType());
                                                                                  account.setCerateDate(date);
                                                                                  account.setUpiId(upiId);
                                                                                  // Every row inserted here gets status "1".
                                                                                  account.setStatus("1");
                                                                                  account.setCusName(cusName);
                                                                                  account.setRzpAcc(rzpAcc);
                                                                              }
                                                                          }, new Realm.Transaction.OnSuccess() {
                                                                              @Override
                                                                              public void onSuccess() {
                                                                                  // Closes the instance opened before the transaction;
                                                                                  // success is reported only after the row is
                                                                                  // committed.
                                                                                  realm.close();
                                                                                  // Transaction was a success.
                                                                                  setState(STATE_ACCOUNTCREATE_SUCCESS);
                                                                              }
                                                                          }, new Realm.Transaction.OnError() {
                                                                              @Override
                                                                              public void onError(Throwable error) {
                                                                                  realm.close();
                                                                                  // A failed commit reports state 11 and sends the
                                                                                  // error's text as a toast.
                                                                                  setState(STATE_ACCOUNTCREATE_FAILURE);
                                                                                  Message msg = mHandler.obtainMessage(5);
                                                                                  Bundle bundle = new Bundle();
                                                                                  bundle.putString("toast", ""+error);
                                                                                  msg.setData(bundle);
                                                                                  mHandler.sendMessage(msg);
                                                                              }
                                                                          }
                                            );
                                        }else{
                                            // The server refused creation: its message becomes the
                                            // toast text.
                                            setState(STATE_ACCOUNTCREATE_STATUS_FALSE);
                                            Message msg = mHandler.obtainMessage(5);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("toast", ""+response.body().getMessage());
                                            msg.setData(bundle);
                                            mHandler.sendMessage(msg);
                                        }
                                    } else {
                                        // An HTTP error from account creation reports state 11
                                        // only, with no toast.
                                        setState(STATE_ACCOUNTCREATE_FAILURE);
                                    }
                                }
                                @Override
                                public void onFailure(Call<ResponseServiceAfterCreateCableInternetAccount> call, Throwable t) {
                                    // Failure of either call reports STATE_RETROFIT_FAILURE, so
                                    // the state alone does not show which step failed; the
                                    // throwable's text goes in the toast.
                                    setState(STATE_RETROFIT_FAILURE);
                                    Message msg = mHandler.obtainMessage(5);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("toast", ""+t);
                                    msg.setData(bundle);
                                    mHandler.sendMessage(msg);
                                }
                            });
                        }else{
                            setState(STATE_CHECKID_FAILURE);
                        }
                    } else {
                        // An HTTP error on the id check sends a toast with the response
                        // description, unlike the status-false path, which sends none.
                        setState(STATE_CHECKID_FAILURE);
                        Message msg = mHandler.obtainMessage(5);
                        Bundle bundle = new Bundle();
                        bundle.putString("toast", "Something went wrong"+response);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                }
                @Override
                public void onFailure(Call<ResponseServiceCheckCableInternetId> call, Throwable t) {
                    setState(STATE_RETROFIT_FAILURE);
                    Message msg = mHandler.obtainMessage(5);
                    Bundle bundle = new Bundle();
                    bundle.putString("toast", ""+t);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            });
        } catch (Exception e) {
            // Only errors while building or enqueueing land here; they are printed and no state is
            // reported.
            e.printStackTrace();
        }
    }


}
