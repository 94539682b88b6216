/*
 * Runs a three-step server exchange for one Razorpay payment and reports progress to the caller's
 * Handler. connect posts a transaction insert, and only when that returns a true status posts the
 * same body to the capture endpoint under baseUrl. A successful capture then starts both a
 * transaction-update post and an asynchronous Realm write of a receipt row, and the two run
 * independently. State changes reach the Handler as what 1 with the state in arg1, and failures
 * also send a message whose what is STATE_RECEIPT_CREATE_FAILED and whose Bundle carries a "toast"
 * text.
 */
package com.dalravik.digipayments.RetrofitRequests;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalravik.digipayments.RealmApplication.Table_Transaction_Reciept;
import com.dalravik.digipayments.RetrofitServices.ResponseServiceAfterCapturePayment;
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

public class LoadCapturePaymentsRazorPay {

    private static final String TAG = "BluetoothChatService";
    private static final boolean	DEBUG					= true;
    /**
     * Last state given to setState and read by getState; it starts at STATE_NONE and is only ever
     * set to 5, 6 or 7.
     */
    private int mState;

    /**
     * Buffers for the insert body; they are instance fields, reassigned on each connect call
     * rather than kept per request.
     */
    JsonObject object=null;
    JsonArray datas=null;
    JsonArray datasC;
    JsonObject objectC;

    /**
     * Buffers for the update body, filled from the capture response just before the update post.
     */
    JsonArray datasAcc=null;
    JsonObject objectAcc;
    String date;
    /**
     * 7 marks idle or a failure before capture, 5 a failure after capture, and 6 a stored receipt
     * row.
     */
    public static final int STATE_NONE = 7; // we're doing nothing
    public static final int STATE_RECEIPT_CREATE_FAILED = 5;
    public static final int STATE_RECEIPT_CREATE_SUCCESS = 6;
    /**
     * Gets every state change and failure message, all sent from Retrofit and Realm callbacks
     * rather than from connect itself.
     */
    private final Handler mHandler;
    /**
     * Default Realm opened once per successful capture and closed in that write's success or error
     * callback.
     */
    Realm realm;
    private boolean    STATUS		= false;


    /**
     * Realm.init must run before Realm.getDefaultInstance in the capture callback, so this object
     * has to exist before connect; the context is used only for that.
     */
    public LoadCapturePaymentsRazorPay(Context context, Handler handler) {
        Realm.init(context);
        mState=STATE_NONE;
        mHandler=handler;
    }

    /**
     * Posts what 1, arg1 the state, arg2 -1, so the Handler can tell state changes from toast
     * messages, whose what is the state constant; e.g. setState(5) sends what=1, arg1=5.
     */
    private synchronized void setState(int state)
    {
        mState = state;
        mHandler.obtainMessage(1, state, -1).sendToTarget();
    }

    /**
     * Synchronised with setState so a reader on another thread sees the latest value.
     */
    public synchronized int getState()
    {
        return mState;
    }

    JsonObject reqC=null;
    JsonObject reqAcc=null;
    /**
     * Returns once the first request is enqueued; every result comes later through the Handler,
     * and synchronized covers only building and enqueuing.
     */
    public synchronized void connect(final String baseUrl,final String imei, final String uniqueId, final String mobile,
                                     final String type, final Double amount, final String rzp_id, final String providerName,
                                     final String versionCode){
        try {
            // The insert body holds exactly one postData entry, which is why the capture
            // response's echoed postData is read at index 0 below.
            datas = new JsonArray();
            object = new JsonObject();
            object.addProperty("uniqueId",uniqueId);
            object.addProperty("type",type);
            // amount is already in paise; sent whole, rounded off the double's binary error.
            object.addProperty("amount",Math.round(amount));
            object.addProperty("rzp_payId",rzp_id);
            object.addProperty("providerName",providerName);
            datas.add(object);

            // A local, so that each call's capture posts its own body.
            final JsonObject req = new JsonObject();
            // Envelope shared by insert and capture: device and app identifiers plus postData
            // converted to a JSON tree.
            req.addProperty("imei",imei);
            req.addProperty("mobile",mobile);
            req.addProperty("versioncode",versionCode);
            req.add("postData", new Gson().toJsonTree(datas));
            // Step one records the transaction on the server; nothing is captured unless this
            // answers with a true status.
            RetrofitClient.getMyInstance().getServices().getTxnResponse(req.toString()).enqueue(new Callback<ResponseServiceAfterInsertTxn>() {
                @Override
                public void onResponse(Call<ResponseServiceAfterInsertTxn> call, final Response<ResponseServiceAfterInsertTxn> response) {

                    if(response.isSuccessful()){
                        if(response.body().getStatus()==Boolean.TRUE) {
                            // Step two posts the identical body to baseUrl plus "capturePayment"
                            // with no separator added, so baseUrl needs its own trailing slash:
                            // "api/v1/" gives "api/v1/capturePayment".
                            RetrofitClient.getMyInstance().getServices().getCaptureResponse(baseUrl + "capturePayment", req.toString()).enqueue(new Callback<ResponseServiceAfterCapturePayment>() {
                                @Override
                                public void onResponse(Call<ResponseServiceAfterCapturePayment> call, final Response<ResponseServiceAfterCapturePayment> response) {
                                    if (response.isSuccessful()) {
                                        if (response.body().getStatus() == Boolean.TRUE) {
                                            // Update body: receipt number, payment method and
                                            // customer name from the capture response, plus the
                                            // payment id.
                                            datasAcc= new JsonArray();
                                            objectAcc= new JsonObject();
                                            objectAcc.addProperty("receiptNo",response.body().getData().getResponse().getReceiptno());
                                            objectAcc.addProperty("rzp_payId",rzp_id);
                                            objectAcc.addProperty("method",response.body().getData().getResponse().getMethod());
                                            objectAcc.addProperty("cusName",response.body().getData().getResponse().getCusname());
                                            datasAcc.add(objectAcc);

                                            reqAcc = new JsonObject();
                                            reqAcc.addProperty("imei", imei);
                                            reqAcc.addProperty("mobile", mobile);
                                            reqAcc.addProperty("versioncode", versionCode);
                                            reqAcc.add("postData", new Gson().toJsonTree(datasAcc));
                                            // Step three reports only failures; a successful
                                            // update sends nothing, so success is signalled by the
                                            // Realm write alone.
                                            RetrofitClient.getMyInstance().getServices().getUpdateTxnResponse(reqAcc.toString()).enqueue(new Callback<ResponseServiceAfterUpdateTxn>() {
                                                @Override
                                                public void onResponse(Call<ResponseServiceAfterUpdateTxn> call, final Response<ResponseServiceAfterUpdateTxn> response) {
                                                    if (response.isSuccessful()) {
                                                        // The toast prefix tells paths apart: "T" with the
                                                        // server message for a false status, "S" with the
                                                        // error body for an HTTP error, and the bare
                                                        // throwable for a network failure.
                                                        if (response.body().getStatus() != Boolean.TRUE) {
                                                            setState(STATE_RECEIPT_CREATE_FAILED);
                                                            Message msg = mHandler.obtainMessage(STATE_RECEIPT_CREATE_FAILED);
                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("toast", "T"+response.body().getMessage());
                                                            msg.setData(bundle);
                                                            mHandler.sendMessage(msg);
                                                        }
                                                    } else {
                                                        setState(STATE_RECEIPT_CREATE_FAILED);
                                                        Message msg = mHandler.obtainMessage(STATE_RECEIPT_CREATE_FAILED);
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("toast", "S"+response.errorBody());
                                                        msg.setData(bundle);
                                                        mHandler.sendMessage(msg);
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<ResponseServiceAfterUpdateTxn> call, Throwable t) {
                                                    setState(STATE_RECEIPT_CREATE_FAILED);
                                                    Message msg = mHandler.obtainMessage(STATE_RECEIPT_CREATE_FAILED);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("toast", ""+t);
                                                    msg.setData(bundle);
                                                    mHandler.sendMessage(msg);
                                                }
                                            });
                                            // Started right after the update is enqueued, not
                                            // inside its callback, so the row is written whether
                                            // or not the update succeeds and the two may finish in
                                            // either order.
                                            realm = Realm.getDefaultInstance();
                                            realm.executeTransactionAsync(new Realm.Transaction() {
                                                @Override
                                                public void execute(Realm realm) {
                                                    // The formatted local time goes only into the date
                                                    // field; the row's create date is the server's
                                                    // createdate.
                                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                                                    date = sdf.format(new Date());
                                                    // A fresh random UUID key makes each capture add a
                                                    // new row. Here response is the capture response
                                                    // held by this closure, not the update's, and the
                                                    // status is always "1".
                                                    Table_Transaction_Reciept data = realm.createObject(Table_Transaction_Reciept.class, UUID.randomUUID().toString());
                                                    data.setUniqueId(response.body().getData().getPost().getPostData().get(0).getUniqueId());
                                                    data.setImei(response.body().getData().getPost().getImei());
                                                    data.setType(response.body().getData().getPost().getPostData().get(0).getType());
                                                    data.setCerateDate(response.body().getData().getResponse().getCreatedate());
                                                    data.setStatus("1");
                                                    data.setRzp_id(rzp_id);
                                                    data.setAmount_paid(response.body().getData().getPost().getPostData().get(0).getAmount());
                                                    data.setDueAmount(response.body().getData().getResponse().getDue());
                                                    data.setReceipt_no(response.body().getData().getResponse().getReceiptno());
                                                }
                                            }, new Realm.Transaction.OnSuccess() {
                                                @Override
                                                public void onSuccess() {
                                                    // Closes the Realm before reporting on both
                                                    // outcomes; this is the only place that sets
                                                    // STATE_RECEIPT_CREATE_SUCCESS.
                                                    realm.close();
                                                    setState(STATE_RECEIPT_CREATE_SUCCESS);
                                                }
                                            }, new Realm.Transaction.OnError() {
                                                @Override
                                                public void onError(Throwable error) {
                                                    realm.close();
                                                    // A failed write sets state 5 but sends no toast
                                                    // message.
                                                    setState(STATE_RECEIPT_CREATE_FAILED);
                                                }
                                            });

                                        } else {
                                            // Failures before a capture succeeds reset the state
                                            // to STATE_NONE, not 5, yet still send a what-5 toast;
                                            // "Device not active" is the text for a capture whose
                                            // status is not true.
                                            setState(STATE_NONE);
                                            Message msg = mHandler.obtainMessage(STATE_RECEIPT_CREATE_FAILED);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("toast", "Device not active");
                                            msg.setData(bundle);
                                            mHandler.sendMessage(msg);
                                        }
                                    } else {
                                        setState(STATE_NONE);
                                        Message msg = mHandler.obtainMessage(STATE_RECEIPT_CREATE_FAILED);
                                        Bundle bundle = new Bundle();
                                        // An HTTP error appends the Response's string form to the
                                        // toast.
                                        bundle.putString("toast", "Something went wrong" + response);
                                        msg.setData(bundle);
                                        mHandler.sendMessage(msg);
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseServiceAfterCapturePayment> call, Throwable t) {
                                    setState(STATE_NONE);
                                    Message msg = mHandler.obtainMessage(STATE_RECEIPT_CREATE_FAILED);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("toast", "" + t);
                                    msg.setData(bundle);
                                    mHandler.sendMessage(msg);
                                }
                            });


                        }else {
                            // A false insert status stops the chain here, before any capture
                            // request is sent.
                            setState(STATE_NONE);
                            Message msg = mHandler.obtainMessage(STATE_RECEIPT_CREATE_FAILED);
                            Bundle bundle = new Bundle();
                            bundle.putString("toast", "Insert fail");
                            msg.setData(bundle);
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        setState(STATE_NONE);
                        Message msg = mHandler.obtainMessage(STATE_RECEIPT_CREATE_FAILED);
                        Bundle bundle = new Bundle();
                        bundle.putString("toast", "Something went wrong" + response);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(Call<ResponseServiceAfterInsertTxn> call, Throwable t) {
                    // The "Retrofit" prefix marks a network failure of the insert itself.
                    setState(STATE_NONE);
                    Message msg = mHandler.obtainMessage(STATE_RECEIPT_CREATE_FAILED);
                    Bundle bundle = new Bundle();
                    bundle.putString("toast", "Retrofit" + t);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            });
        }catch (Exception e){
            // Only catches exceptions thrown while building and enqueuing; exceptions inside the
            // callbacks happen later, outside this try.
            e.printStackTrace();
        }
    }
}
