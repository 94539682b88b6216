/*
 * Runs a three-step UPI payment flow against a remote service and reports the result to a UI
 * Handler. connect posts the payment as a one-item postData array to insert a transaction. Only if
 * that insert succeeds does it post the same body to the capture endpoint under baseUrl. A
 * successful capture starts two independent steps: an update request carrying the receipt number
 * and customer name, and an asynchronous Realm write of a receipt row built from the capture
 * response. Progress reaches the Handler as what=1 messages whose arg1 is a state constant, and
 * errors also arrive as what=5 messages carrying a "toast" string.
 */
package com.dalravik.digipayments.RetrofitRequests;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalravik.digipayments.RealmApplication.Table_Transaction_Reciept;
import com.dalravik.digipayments.RetrofitServices.ResponseServiceAfterCapturePaymentUpi;
import com.dalravik.digipayments.RetrofitServices.ResponseServiceAfterInsertTxn;
import com.dalravik.digipayments.RetrofitServices.ResponseServiceAfterUpdateTxn;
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

public class LoadCapturePaymentsUpi {
    /**
     * datas and object are rebuilt on each connect, and datasAcc and objectAcc on each successful
     * capture; as instance fields they hold only the most recent call's values.
     */
    JsonArray datas, datasAcc, datasC;
    JsonObject object, objectAcc, objectC;
    Realm realm;
    String date;
    private static final String TAG = "BluetoothChatService";
    private static final boolean D = true;
    /**
     * Holds the last state passed to setState; it starts at STATE_NONE and is read through
     * getState.
     */
    private int mState;
    private boolean STATUS = false;

    // States reported to the Handler
    public static final int STATE_RECEIPT_CREATE_FAILED = 9;
    /**
     * These values travel as arg1 of what=1 messages. Failures before the capture step report
     * STATE_NONE, not STATE_RECEIPT_CREATE_FAILED.
     */
    public static final int STATE_RECEIPT_CREATE_SUCCESS = 10;
    public static final int STATE_NONE = 11;

    /**
     * Every outcome, success or error, is posted to this Handler, since connect itself returns
     * nothing.
     */
    private final Handler mHandler;

    /**
     * Constructor. Initializes Realm and the starting state.
     *
     * @param context The UI Activity Context
     * @param handler A Handler to send messages back to the UI Activity
     */
    public LoadCapturePaymentsUpi(Context context, Handler handler) {
        // Realm must be initialised before getDefaultInstance runs in the capture callback, so the
        // object has to be constructed before connect is called.
        Realm.init(context);
        mState = STATE_NONE;
        mHandler = handler;
    }

    /**
     * Set the current state of the capture request
     *
     * @param state An integer defining the current state
     */
    private synchronized void setState(int state) {
        // The state is stored before the message is posted, so a getState call made while handling
        // that message returns this state.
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

    JsonObject reqC = null;
    /**
     * Replaced on every successful capture; it holds the body sent to getUpdateTxnResponse.
     */
    JsonObject reqAcc = null;

    /**
     * Inserts the transaction, captures the UPI payment, updates the transaction
     * and stores the receipt locally.
     *
     * @param baseUrl  Base URL of the capture service
     * @param mobileNo Mobile number sent with the requests
     */
    public synchronized void connect(final String baseUrl, final String imeiNo,
                                     final String uniqueId, final String mobileNo,
                                     final String type, Double amout, final String rzp_id,
                                     final String providerName, final String versionCode, final String method) {


        // Only request building and enqueueing run inside this try. The callbacks run after
        // connect returns, so exceptions thrown inside them are not caught here.
        try {

            // Amount is sent in whole units of the smallest currency unit, rounded off the double's
            // binary error (4.35 * 100 is 434.99999999999994)
            long amount = Math.round(amout * 100);
            // postData is sent as a one-element array; the receipt write later reads element 0
            // back from the capture response.
            datas = new JsonArray();
            object = new JsonObject();
            object.addProperty("uniqueId", uniqueId);
            object.addProperty("type", type);
            // For example, amout 12.5 is sent as 1250.
            object.addProperty("amount", amount);
            object.addProperty("rzp_payId", rzp_id);
            object.addProperty("providerName", providerName);
            object.addProperty("method", method);
            datas.add(object);
            // A local, so that each call's capture posts its own body.
            final JsonObject req = new JsonObject();
            req.addProperty("imei", imeiNo);
            req.addProperty("mobile", mobileNo);
            req.addProperty("versioncode", versionCode);
            req.add("postData", new Gson().toJsonTree(datas));

            // Step one inserts the transaction. The capture call is issued only from inside this
            // callback, so capture never starts before the insert has answered.
            RetrofitClient.getMyInstance().getServices().getTxnResponse(req.toString()).enqueue(new Callback<ResponseServiceAfterInsertTxn>() {
                @Override
                public void onResponse(Call<ResponseServiceAfterInsertTxn> call, final Response<ResponseServiceAfterInsertTxn> txnResponse) {

                    if (txnResponse.isSuccessful()) {

                        // Only a TRUE status goes on to capture; a false or missing status reports
                        // STATE_NONE with the "Insert fail" toast.
                        if (txnResponse.body().getStatus() == Boolean.TRUE) {

                            // req is reused unchanged, so the capture endpoint receives the same
                            // imei, mobile, versioncode and postData as the insert. The URL is
                            // plain concatenation: a baseUrl ending in "/pay/" gives
                            // ".../pay/capturePaymentUpi", while one without the trailing slash
                            // runs into its last segment.
                            RetrofitClient.getMyInstance().getServices().getCaptureUpiResponse(baseUrl+"capturePaymentUpi", req.toString()).enqueue(new Callback<ResponseServiceAfterCapturePaymentUpi>() {
                                @Override
                                public void onResponse(Call<ResponseServiceAfterCapturePaymentUpi> call, final Response<ResponseServiceAfterCapturePaymentUpi> response) {
                                    if (response.isSuccessful()) {
                                        // A non-TRUE capture status is reported as "Device not
                                        // active" with STATE_NONE, and no update or receipt
                                        // follows.
                                        if (response.body().getStatus() == Boolean.TRUE) {

                                            datasAcc = new JsonArray();
                                            objectAcc = new JsonObject();
                                            // Receipt number, method and customer name come from
                                            // the capture response, not from the caller's
                                            // arguments; only rzp_payId is taken from the input.
                                            objectAcc.addProperty("receiptNo", response.body().getData().getResponse().getReceiptno());
                                            objectAcc.addProperty("rzp_payId", rzp_id);
                                            objectAcc.addProperty("method", response.body().getData().getResponse().getMethod());
                                            objectAcc.addProperty("cusName", response.body().getData().getResponse().getCusname());

                                            datasAcc.add(objectAcc);

                                            reqAcc = new JsonObject();
                                            reqAcc.addProperty("imei", imeiNo);
                                            reqAcc.addProperty("mobile", mobileNo);
                                            reqAcc.addProperty("versioncode", versionCode);
                                            reqAcc.add("postData", new Gson().toJsonTree(datasAcc));

                                            // Step three does not wait for the update result; the
                                            // Realm write below starts at once. As a result,
                                            // SUCCESS from the write and FAILED from the update
                                            // can reach the Handler in either order.
                                            RetrofitClient.getMyInstance().getServices().getUpdateTxnResponse(reqAcc.toString()).enqueue(new Callback<ResponseServiceAfterUpdateTxn>() {
                                                @Override
                                                public void onResponse(Call<ResponseServiceAfterUpdateTxn> call, final Response<ResponseServiceAfterUpdateTxn> response) {
                                                    if (response.isSuccessful()) {
                                                        // A TRUE update status posts nothing. A rejected,
                                                        // unsuccessful or failed update is each reported as
                                                        // STATE_RECEIPT_CREATE_FAILED plus a toast.
                                                        if (response.body().getStatus() != Boolean.TRUE) {
                                                            setState(STATE_RECEIPT_CREATE_FAILED);
                                                            Message msg = mHandler.obtainMessage(5);
                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("toast", "T"+response.body().getMessage());
                                                            msg.setData(bundle);
                                                            mHandler.sendMessage(msg);

                                                        }

                                                    } else {
                                                        setState(STATE_RECEIPT_CREATE_FAILED);
                                                        Message msg = mHandler.obtainMessage(5);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("toast", "S"+response.errorBody());
                                                        msg.setData(bundle);
                                                        mHandler.sendMessage(msg);

                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<ResponseServiceAfterUpdateTxn> call, Throwable t) {
                                                    setState(STATE_RECEIPT_CREATE_FAILED);
                                                    Message msg = mHandler.obtainMessage(5);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("toast", ""+t);
                                                    msg.setData(bundle);
                                                    mHandler.sendMessage(msg);
                                                }
                                            });



                                            // This instance only starts the asynchronous
                                            // transaction, since execute receives its own Realm on
                                            // a background thread. The field is closed by
                                            // whichever of OnSuccess or OnError runs, so it must
                                            // still refer to this instance then.
                                            realm = Realm.getDefaultInstance();
                                            realm.executeTransactionAsync(new Realm.Transaction() {
                                                @Override
                                                public void execute(Realm realm) {
                                                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                                                    // A random UUID primary key means every successful
                                                    // capture adds a new receipt row; repeating a
                                                    // capture for the same rzp_id never overwrites an
                                                    // earlier row.
                                                    final Table_Transaction_Reciept paymentReceipts = realm.createObject(Table_Transaction_Reciept.class, UUID.randomUUID().toString());
                                                    // Inside execute, response is the capture response,
                                                    // not the update response. Element 0 is the single
                                                    // payment object connect put into postData, as
                                                    // returned in the response's post block.
                                                    paymentReceipts.setUniqueId(response.body().getData().getPost().getPostData().get(0).getUniqueId());
                                                    paymentReceipts.setImei(response.body().getData().getPost().getImei());
                                                    paymentReceipts.setType(response.body().getData().getPost().getPostData().get(0).getType());
                                                    paymentReceipts.setCerateDate(response.body().getData().getResponse().getCreatedate());
                                                    // Receipts are always stored with status "1". The
                                                    // paid amount is read from the server's returned
                                                    // post data, not from the amount passed to connect.
                                                    paymentReceipts.setStatus("1");
                                                    paymentReceipts.setRzp_id(rzp_id);
                                                    paymentReceipts.setAmount_paid(response.body().getData().getPost().getPostData().get(0).getAmount());
                                                    paymentReceipts.setDueAmount(response.body().getData().getResponse().getDue());
                                                    paymentReceipts.setReceipt_no(response.body().getData().getResponse().getReceiptno());

                                                }
                                            }, new Realm.Transaction.OnSuccess() {
                                                @Override
                                                public void onSuccess() {
                                                    realm.close();
                                                    // SUCCESS is reported only after the receipt row has
                                                    // been committed.
                                                    setState(STATE_RECEIPT_CREATE_SUCCESS);
                                                }
                                            }, new Realm.Transaction.OnError() {
                                                @Override
                                                public void onError(Throwable error) {
                                                    realm.close();
                                                    // A failed local write reports FAILED but sends no
                                                    // toast, unlike the network and server errors.
                                                    setState(STATE_RECEIPT_CREATE_FAILED);
                                                }
                                            });


                                        } else {
                                            setState(STATE_NONE);
                                            Message msg = mHandler.obtainMessage(5);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("toast", "Device not active");
                                            msg.setData(bundle);
                                            mHandler.sendMessage(msg);

                                        }
                                    } else {
                                        // An HTTP error from capture ends the flow with STATE_NONE
                                        // and a toast containing the response; no update or
                                        // receipt is attempted.
                                        setState(STATE_NONE);
                                        Message msg = mHandler.obtainMessage(5);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("toast", "Something went wrong" + response);
                                        msg.setData(bundle);
                                        mHandler.sendMessage(msg);
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseServiceAfterCapturePaymentUpi> call, Throwable t) {
                                    setState(STATE_NONE);
                                    Message msg = mHandler.obtainMessage(5);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("toast", ""+t);
                                    msg.setData(bundle);
                                    mHandler.sendMessage(msg);
                                }
                            });



                        } else{
                            setState(STATE_NONE);
                            Message msg = mHandler.obtainMessage(5);
                            Bundle bundle = new Bundle();
                            bundle.putString("toast", "Insert fail");
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }

                    } else {
                        setState(STATE_NONE);
                        Message msg = mHandler.obtainMessage(5);
                        Bundle bundle = new Bundle();
                        bundle.putString("toast", "Something went wrong"+ txnResponse);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(Call<ResponseServiceAfterInsertTxn> call, Throwable t) {
                    // Errors from the insert step never reach capture; the rejected, HTTP-error
                    // and network-failure paths all report STATE_NONE.
                    setState(STATE_NONE);
                    Message msg = mHandler.obtainMessage(5);
                    Bundle bundle = new Bundle();
                    bundle.putString("toast", "Retrofit"+t);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
