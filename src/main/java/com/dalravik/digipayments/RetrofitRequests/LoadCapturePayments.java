/*
 * Captures a completed payment with the provider's server. It then confirms the transaction with a
 * second service call and stores a local receipt in Realm. connect sends the capture request; when
 * the reply has a true status, the update call and the receipt transaction are started one after
 * the other without waiting on each other. The receipt transaction reports both success and
 * failure of the local write, while the update call reports only failures, so the handler can see
 * a success state and a failed state for the same payment in either order. States go out as what 1
 * with arg1, and texts as what 5 with a "toast" key.
 */
package com.dalravik.digipayments.RetrofitRequests;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalravik.digipayments.RealmApplication.Table_Transaction_Reciept;
import com.dalravik.digipayments.RetrofitServices.ResponseServiceAfterCapturePayment;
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

public class LoadCapturePayments {

    // Debugging
    private static final String TAG = "BluetoothChatService";
    private static final boolean D = true;

    // Member fields
    private final Handler mHandler;

    // Constants that indicate the current state
    public static final int STATE_NONE = 0;       // we're doing nothing
    /**
     * Sent when the receipt write fails, or when the follow-up update call fails or is rejected.
     */
    public static final int STATE_RECEIPT_CREATE_FAILED = 2;
    /**
     * Sent only when the local receipt transaction commits.
     */
    public static final int STATE_RECEIPT_CREATE_SUCCESS = 3;
    public static final int STATE_CHECK = 4;


    private int mState;
    /**
     * Opened for the receipt transaction and closed in its success or error callback.
     */
    Realm realm;


    /**
     * Holds the local time of the latest receipt write, formatted as yyyy-MM-dd HH:mm:ss; the
     * receipt's own create date comes from the server instead.
     */
    String date;

    private boolean STATUS=false;

    JsonObject object, objectAcc;
    JsonObject req = null;
    JsonObject reqAcc = null;
    JsonArray datas,datasAcc;


    /**
     * Realm.init has to run before Realm.getDefaultInstance is called in the capture reply
     * handler.
     */
    public LoadCapturePayments(Context context, Handler handler) {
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
     * Returns once the capture call is queued. The surrounding try covers only building and
     * queuing the request: a null amount fails when it is unboxed and is only printed, with no
     * handler message. Failures inside the callbacks happen later, outside this try.
     */
    public synchronized void connect(final String baseUrl, final String imei, final String uniqueId, final String mobile, final String type, final Double amount, final String rzp_id, final String providerName, final String versionCode) {

        try
        {
            datas = new JsonArray();

            // The single postData entry describes the payment. For example, an amount of 249.5 is
            // multiplied to 24950.0 and rounded to the long 24950.
            object = new JsonObject();
            object.addProperty("uniqueId",uniqueId);
            object.addProperty("type",type);
            // Amount is sent in the smallest currency unit
            object.addProperty("amount",Math.round(amount * 100));
            object.addProperty("rzp_payId",rzp_id);
            object.addProperty("providerName",providerName);

            datas.add(object);

            // Device fields sit at the top level and the payment in a one-element array:
            // {"imei","mobile","versioncode","postData":[{…}]}.
            req = new JsonObject();
            req.addProperty("imei",imei);
            req.addProperty("mobile",mobile);
            req.addProperty("versioncode",versionCode);

            req.add("postData", new Gson().toJsonTree(datas));


            // baseUrl needs its trailing separator, because "capturePayment" is appended to it
            // directly.
            Call<ResponseServiceAfterCapturePayment> res = RetrofitClient.getMyInstance().getServices().getCaptureResponse(
                    baseUrl + "capturePayment",
                    req.toString()
            );


            res.enqueue(new Callback<ResponseServiceAfterCapturePayment>() {
                @Override
                public void onResponse(Call<ResponseServiceAfterCapturePayment> call, final Response<ResponseServiceAfterCapturePayment> response) {

                    if (response.isSuccessful()) {
                        // A false status is reported as "Device not active", whatever message the
                        // server sent.
                        if (response.body().getStatus() == Boolean.TRUE) {


                            // The follow-up request reuses the device fields and pairs the
                            // server's receipt number with the payment id, method and customer
                            // name from the capture reply.
                            datasAcc = new JsonArray();
                            objectAcc = new JsonObject();

                            objectAcc.addProperty("receiptNo", response.body().getData().getResponse().getReceiptno());
                            objectAcc.addProperty("rzp_payId", rzp_id);
                            objectAcc.addProperty("method", response.body().getData().getResponse().getMethod());
                            objectAcc.addProperty("cusName", response.body().getData().getResponse().getCusname());

                            datasAcc.add(objectAcc);

                            reqAcc = new JsonObject();
                            reqAcc.addProperty("imei", imei);
                            reqAcc.addProperty("mobile", mobile);
                            reqAcc.addProperty("versioncode", versionCode);

                            reqAcc.add("postData", new Gson().toJsonTree(datasAcc));

                            // This call takes no base URL, so its endpoint comes from the service
                            // definition rather than from the provider's baseUrl.
                            Call<ResponseServiceAfterUpdateTxn> res = RetrofitClient.getMyInstance().getServices().getUpdateTxnResponse(
                                    reqAcc.toString()
                            );


                            res.enqueue(new Callback<ResponseServiceAfterUpdateTxn>() {
                                @Override
                                public void onResponse(Call<ResponseServiceAfterUpdateTxn> call, final Response<ResponseServiceAfterUpdateTxn> response) {
                                    // Here response is the update reply, which shadows the capture
                                    // reply; a successful update with a true status sends nothing
                                    // to the handler.
                                    if (response.isSuccessful()) {

                                        if (response.body().getStatus() != Boolean.TRUE) {
                                            setState(STATE_RECEIPT_CREATE_FAILED);
                                            Message m = mHandler.obtainMessage(5);
                                            Bundle b = new Bundle();
                                            // The "T" prefix distinguishes a rejected update from
                                            // the "S"-prefixed HTTP error below.
                                            b.putString("toast", "T" + response.body().getMessage());
                                            m.setData(b);
                                            mHandler.sendMessage(m);
                                        }

                                    } else {
                                        setState(STATE_RECEIPT_CREATE_FAILED);
                                        Message m = mHandler.obtainMessage(5);
                                        Bundle b = new Bundle();
                                        b.putString("toast", "S" + response.errorBody());
                                        m.setData(b);
                                        mHandler.sendMessage(m);
                                    }

                                }

                                @Override
                                public void onFailure(Call<ResponseServiceAfterUpdateTxn> call, Throwable t) {
                                    setState(STATE_RECEIPT_CREATE_FAILED);
                                    Message m = mHandler.obtainMessage(5);
                                    Bundle b = new Bundle();
                                    b.putString("toast", "" + t);
                                    m.setData(b);
                                    mHandler.sendMessage(m);
                                }
                            });


                            // Started right after the update call is queued, not after its reply,
                            // so the receipt is stored even if the update later fails.
                            realm = Realm.getDefaultInstance();
                            realm.executeTransactionAsync(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {

                                    date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

                                    // Receipt values come from the capture reply. The first entry
                                    // of its echoed post data, which matches the single entry
                                    // sent, supplies the unique id, type and amount. Its response
                                    // part supplies the create date, due and receipt number.
                                    Table_Transaction_Reciept receipt = realm.createObject(Table_Transaction_Reciept.class, UUID.randomUUID().toString());
                                    receipt.setUniqueId(response.body().getData().getPost().getPostData().get(0).getUniqueId());
                                    receipt.setImei(response.body().getData().getPost().getImei());
                                    receipt.setType(response.body().getData().getPost().getPostData().get(0).getType());
                                    receipt.setCerateDate(response.body().getData().getResponse().getCreatedate());
                                    receipt.setStatus("1");
                                    receipt.setRzp_id(rzp_id);
                                    receipt.setAmount_paid(response.body().getData().getPost().getPostData().get(0).getAmount());
                                    receipt.setDueAmount(response.body().getData().getResponse().getDue());
                                    receipt.setReceipt_no(response.body().getData().getResponse().getReceiptno());

                                }
                            }, new Realm.Transaction.OnSuccess() {
                                @Override
                                public void onSuccess() {
                                    // The anchor instance is closed only after the commit, since
                                    // the async transaction runs on a background thread with its
                                    // own instance.
                                    realm.close();

                                    setState(STATE_RECEIPT_CREATE_SUCCESS);

                                }
                            }, new Realm.Transaction.OnError() {
                                @Override
                                public void onError(Throwable error) {
                                    // A failed receipt write reports the failed state without a
                                    // toast.
                                    realm.close();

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
                        setState(STATE_NONE);
                        Message msg = mHandler.obtainMessage(5);
                        Bundle bundle = new Bundle();
                        // Appends the Response object's string form to the fixed text.
                        bundle.putString("toast", "Something went wrong" + response);
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(Call<ResponseServiceAfterCapturePayment> call, Throwable t) {
                    // A network or conversion failure on the capture call; the throwable's string
                    // form becomes the toast.
                    setState(STATE_NONE);
                    Message msg = mHandler.obtainMessage(5);
                    Bundle bundle = new Bundle();
                    bundle.putString("toast", "" + t);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            });


        }catch (Exception e){
            e.printStackTrace();
        }



    }
}
