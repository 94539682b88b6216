/*
 * Downloads every payment transaction for a device and mobile number and replaces the local Realm
 * table with them. connect issues one request. On a TRUE status it runs a single asynchronous
 * Realm transaction that deletes all Table_PaymentTransaction rows and recreates one row per
 * TxnInfo entry. Outcomes reach the Handler as what=1 messages whose arg1 is a state constant,
 * plus a what=5 "toast" message when the request fails or is rejected.
 */
package com.dalravik.digipayments.RetrofitRequests;

import android.content.Context;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalravik.digipayments.RealmApplication.Table_PaymentTransaction;
import com.dalravik.digipayments.RetrofitServices.ResponseServiceAfterTxnPyments;
import com.dalravik.digipayments.RetrofitServices.RetrofitClient;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoadTransationPayments {
    private static final String TAG = "BluetoothChatService";
    private static final boolean D = true;
    // Constants that indicate the current state
    public static final int STATE_NONE = 0;       // we're doing nothing
    /**
     * Values 0 to 5 do not overlap the 9 to 11 used by LoadCapturePaymentsUpi, so arg1 alone tells
     * which class's state a message carries.
     */
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_DATA_UPDATE_ERROR = 2;
    public static final int STATE_NODATA = 3;
    public static final int SQL_STATE_SUCCESS = 4;
    public static final int SQL_STATE_NONE = 5;
    private int mState;
    private String IMEI;

    Realm realm;

    private final Handler mHandler;

    /**
     * Constructor. Initializes Realm and the starting state.
     *
     * @param context The UI Activity Context
     * @param handler A Handler to send messages back to the UI Activity
     */
    public LoadTransationPayments(Context context, Handler handler) {
        // Must run before the Realm.getDefaultInstance call in the response callback.
        Realm.init(context);
        mState = STATE_NONE;
        mHandler = handler;
    }

    /**
     * Set the current state of the transaction load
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
     * Loads all payment transactions from the server and replaces the local copies.
     *
     * @param imeiNo   Device IMEI
     * @param mobileNo Mobile number
     */
    public synchronized void connect(String imeiNo, String mobileNo, String types) {

        // Nothing is written locally until a response with a TRUE status arrives, so a failed or
        // rejected request leaves the existing rows untouched.
        RetrofitClient.getMyInstance().getServices().allTxnPayments(imeiNo, mobileNo).enqueue(new Callback<ResponseServiceAfterTxnPyments>() {
            @Override
            public void onResponse(Call<ResponseServiceAfterTxnPyments> call, final Response<ResponseServiceAfterTxnPyments> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == Boolean.TRUE) {
                        IMEI = response.body().getData().getPost().getImei();
                        realm = Realm.getDefaultInstance();
                        realm.executeTransactionAsync(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {

                                try {
                                    // The deletion and the inserts share one transaction. If a
                                    // later step throws anything other than SQLException, Realm
                                    // cancels the whole transaction, the old rows stay, and
                                    // OnError reports STATE_DATA_UPDATE_ERROR.
                                    realm.where(Table_PaymentTransaction.class).findAll().deleteAllFromRealm();
                                    ArrayList<ResponseServiceAfterTxnPyments.TxnInfo> data = response.body().getData().getResponse().getTxnInfo();
                                    // A null list makes size() throw, which also ends in OnError
                                    // with the old rows kept.
                                    int dsize = data.size();
                                    // An empty list still commits the deletion, leaving the table
                                    // empty. The Handler then receives STATE_NODATA from inside
                                    // the transaction and SQL_STATE_SUCCESS after the commit.
                                    if (dsize > 0) {
                                        for (int i = 0; i < dsize; i++) {
                                            // Each row gets a fresh random UUID key, so the same
                                            // server transaction gets a new key on every reload;
                                            // only the full delete above keeps earlier copies from
                                            // piling up.
                                            final Table_PaymentTransaction pay = realm.createObject(Table_PaymentTransaction.class, UUID.randomUUID().toString());

                                            // Each field is copied from TxnInfo i; receipt_no
                                            // takes the invoice id, rzp_id the pay id, and name
                                            // the customer name.
                                            pay.setType(response.body().getData().getResponse().getTxnInfo().get(i).getTxnType());
                                            pay.setPaidDate(response.body().getData().getResponse().getTxnInfo().get(i).getPaidDate());
                                            pay.setPaidTime(response.body().getData().getResponse().getTxnInfo().get(i).getPaidTime());
                                            pay.setStatus(response.body().getData().getResponse().getTxnInfo().get(i).getStatus());
                                            pay.setRzp_id(response.body().getData().getResponse().getTxnInfo().get(i).getPayId());
                                            pay.setAmount_paid(response.body().getData().getResponse().getTxnInfo().get(i).getPaidAmount());
                                            pay.setReceipt_no(response.body().getData().getResponse().getTxnInfo().get(i).getInvoiceId());
                                            pay.setCaptureStatus(response.body().getData().getResponse().getTxnInfo().get(i).getCaptureStatus());
                                            pay.setCurrency(response.body().getData().getResponse().getTxnInfo().get(i).getCurrency());
                                            pay.setMethod(response.body().getData().getResponse().getTxnInfo().get(i).getMethod());
                                            pay.setProviderName(response.body().getData().getResponse().getTxnInfo().get(i).getProviderName());
                                            pay.setUniqueId(response.body().getData().getResponse().getTxnInfo().get(i).getUniqueId());
                                            pay.setName(response.body().getData().getResponse().getTxnInfo().get(i).getCusName());
                                        }

                                    } else {
                                        setState(STATE_NODATA);
                                    }

                                } catch (SQLException e) {
                                    // A caught SQLException does not cancel the transaction. The
                                    // deletion and the rows written so far commit, so
                                    // STATE_DATA_UPDATE_ERROR is followed by SQL_STATE_SUCCESS.
                                    setState(STATE_DATA_UPDATE_ERROR);
                                }

                            }
                        }, new Realm.Transaction.OnSuccess() {
                            @Override
                            public void onSuccess() {
                                realm.close();
                                // Sent after every commit, including the empty-list and
                                // caught-SQLException cases.
                                setState(SQL_STATE_SUCCESS);
                            }
                        }, new Realm.Transaction.OnError() {
                            @Override
                            public void onError(Throwable error) {
                                realm.close();
                                setState(STATE_DATA_UPDATE_ERROR);
                            }
                        });
                    } else {

                        // A non-TRUE status shows the server's message as the toast, and the local
                        // table is not touched.
                        setState(SQL_STATE_NONE);
                        Message msg = mHandler.obtainMessage(5);
                        Bundle bundle = new Bundle();
                        bundle.putString("toast", "" + response.body().getMessage());
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);

                    }
                } else {
                    // A non-2xx reply and a network failure both report SQL_STATE_NONE, each
                    // followed by a toast.
                    setState(SQL_STATE_NONE);
                    Message msg = mHandler.obtainMessage(5);
                    Bundle bundle = new Bundle();
                    bundle.putString("toast", "Something went wrong");
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(Call<ResponseServiceAfterTxnPyments> call, Throwable t) {
                setState(SQL_STATE_NONE);
                Message msg = mHandler.obtainMessage(5);
                Bundle bundle = new Bundle();
                bundle.putString("toast", ""+t);
                msg.setData(bundle);
                mHandler.sendMessage(msg);
            }
        });
    }

}
