/*
 * Downloads the provider list and the customer account list for a device, then replaces the local
 * Realm copies of both with the server data. connect queues a Retrofit call. On a reply with a
 * true status, it opens a Realm instance on the receiving thread and runs one asynchronous
 * transaction that clears both tables and recreates rows from the response. That outer instance is
 * closed in the transaction's success or error callback. States and toast texts reach the caller
 * through the Handler, using what 1 for the state in arg1 and what 5 for a "toast" string.
 */
package com.dalravik.digipayments.RetrofitRequests;

import android.content.Context;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dalravik.digipayments.Database.DatabaseHelper;
import com.dalravik.digipayments.RealmApplication.Table_CableInternetProvider;
import com.dalravik.digipayments.RealmApplication.Table_CustomerServiceAccounts;
import com.dalravik.digipayments.RetrofitServices.GetCableInternetProviders;
import com.dalravik.digipayments.RetrofitServices.RetrofitClient;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoadCableInternetProviders {

    // Debugging
    private static final String TAG = "BluetoothChatService";
    private static final boolean D = true;

    // Member fields
    private final Handler mHandler;
    DatabaseHelper databaseHelper;

    // Constants that indicate the current state
    public static final int STATE_NONE = 0;       // we're doing nothing
    public static final int STATE_SUCCESS= 1;
    public static final int STATE_FAIL= 2;
    public static final int STATE_ONFAILURE= 3;
    /**
     * Reported once the replacement transaction has committed.
     */
    public static final int SQL_STATE_SUCCESS= 4;
    /**
     * Used by the empty-list, error, rejection and network-failure branches in connect, each
     * paired with a toast message.
     */
    public static final int SQL_STATE_NONE= 5;


    private int mState;

    /**
     * Opened on the thread that receives the reply and held until the async transaction's callback
     * closes it.
     */
    Realm realm;
    /**
     * Set from the IMEI the server echoes back in the reply's post data.
     */
    private String IMEI;


    /**
     * Realm.init has to run before Realm.getDefaultInstance is called in the reply handler.
     */
    public LoadCableInternetProviders(Context context, Handler handler) {
        databaseHelper = new DatabaseHelper(context);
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
     * Returns once the call is queued, and all results arrive through the handler. The three
     * arguments go to the service unchanged.
     */
    public synchronized void connect(String imei, String mobile, String type) {

        Call<GetCableInternetProviders> res = RetrofitClient.getMyInstance().getServices().getAllCableInternetProviders(
                imei,
                mobile,
                type

        );


        res.enqueue(new Callback<GetCableInternetProviders>() {
            @Override
            public void onResponse(Call<GetCableInternetProviders> call, final Response<GetCableInternetProviders> response) {

                if (response.isSuccessful()) {
                    // Only a true status leads to the local rewrite; a false one reports the
                    // server's message.
                    if(response.body().getStatus() == Boolean.TRUE){
                        IMEI= response.body().getData().getPost().getImei();

                        // This instance only anchors the async transaction. The transaction gets
                        // its own instance on a background thread as the shadowing realm
                        // parameter, while the callbacks below run back on this thread and close
                        // this one.
                        realm = Realm.getDefaultInstance();
                        realm.executeTransactionAsync(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {

                                try{
                                    // Replace all stored providers and accounts with the fresh server data
                                    realm.where(Table_CableInternetProvider.class).findAll().deleteAllFromRealm();
                                    // Deletion and recreation share one transaction, so a failure
                                    // that aborts it leaves the old rows in place instead of empty
                                    // tables.
                                    realm.where(Table_CustomerServiceAccounts.class).findAll().deleteAllFromRealm();

                                    ArrayList<GetCableInternetProviders.Deviceinfo> devinfo= response.body().getData().getResponse().getDeviceinfo();

                                    // An empty provider list reports SQL_STATE_NONE with "No data
                                    // found" from inside the transaction, yet the transaction goes
                                    // on. The deletions above and any account rows below still
                                    // commit, and onSuccess then reports SQL_STATE_SUCCESS, so the
                                    // handler sees both states in turn.
                                    if(devinfo.size()>0){


                                        for(int i=0;i<devinfo.size();i++){


                                            String company_name=response.body().getData().getResponse().getDeviceinfo().get(i).getCompanyName();
                                            String api_base_url=response.body().getData().getResponse().getDeviceinfo().get(i).getApiUrl();
                                            String server_id=response.body().getData().getResponse().getDeviceinfo().get(i).getProviderServerId();

                                            // Each provider row gets a fresh random UUID as its
                                            // primary key; the place is left blank and the status
                                            // is set to "1".
                                            Table_CableInternetProvider provider = realm.createObject(Table_CableInternetProvider.class, UUID.randomUUID().toString());

                                            provider.setCompany_name(company_name);
                                            provider.setCompany_place("");
                                            provider.setApi_base_url(api_base_url);
                                            provider.setStatus("1");
                                            provider.setServerId(server_id);
                                            provider.setType(response.body().getData().getResponse().getDeviceinfo().get(i).getType());


                                        }
                                    }else{
                                        setState(SQL_STATE_NONE);
                                        Message m = mHandler.obtainMessage(5);
                                        Bundle b = new Bundle();
                                        b.putString("toast", "No data found");
                                        m.setData(b);
                                        mHandler.sendMessage(m);
                                    }

                                    ArrayList<GetCableInternetProviders.AccountInfo> accinfo= response.body().getData().getResponse().getAccountInfo();

                                    // An empty account list is not reported, so the account table
                                    // simply stays empty after the deletion.
                                    if(accinfo.size()>0){


                                        for(int i=0;i<accinfo.size();i++){


                                            String providerServerId=response.body().getData().getResponse().getAccountInfo().get(i).getProviderServerId();
                                            String operatorId=response.body().getData().getResponse().getAccountInfo().get(i).getOperatorId();
                                            String uniueId=response.body().getData().getResponse().getAccountInfo().get(i).getUniqueId();
                                            String type=response.body().getData().getResponse().getAccountInfo().get(i).getType();
                                            String cDate=response.body().getData().getResponse().getAccountInfo().get(i).getCreateDate();

                                            // Each account row likewise gets a random UUID key and
                                            // status "1", with its imei, UpiId, customer name and
                                            // RzpAcc copied from the same list entry.
                                            Table_CustomerServiceAccounts account = realm.createObject(Table_CustomerServiceAccounts.class, UUID.randomUUID().toString());

                                            account.setProviderServerId(providerServerId);
                                            account.setProviderOperatorId(operatorId);
                                            account.setUniqueId(uniueId);
                                            account.setImei(response.body().getData().getResponse().getAccountInfo().get(i).getImeiid());
                                            account.setUpiId(response.body().getData().getResponse().getAccountInfo().get(i).getUpiid());
                                            account.setType(type);
                                            account.setCerateDate(cDate);
                                            account.setStatus("1");
                                            account.setCusName(response.body().getData().getResponse().getAccountInfo().get(i).getCusName());
                                            account.setRzpAcc(response.body().getData().getResponse().getAccountInfo().get(i).getRzpacc());


                                        }
                                    }

                                }catch (SQLException e){

                                    // Only android.database.SQLException is caught here, and the
                                    // transaction then still commits whatever was written before
                                    // it. Other exceptions leave execute, and Realm cancels the
                                    // transaction and calls the OnError callback.
                                    setState(SQL_STATE_NONE);
                                    Message m = mHandler.obtainMessage(5);
                                    Bundle b = new Bundle();
                                    b.putString("toast", "Customer info not updated");
                                    m.setData(b);
                                    mHandler.sendMessage(m);
                                }


                            }
                        }, new Realm.Transaction.OnSuccess() {
                            @Override
                            public void onSuccess() {
                                // The anchor instance is closed only after the commit, because the
                                // background transaction depended on it being open.
                                realm.close();

                                setState(SQL_STATE_SUCCESS);

                            }
                        }, new Realm.Transaction.OnError() {
                            @Override
                            public void onError(Throwable error) {
                                // The anchor instance is closed on the error path too, before the
                                // failure is reported.
                                realm.close();

                                setState(SQL_STATE_NONE);
                                Message m = mHandler.obtainMessage(5);
                                Bundle b = new Bundle();
                                b.putString("toast", "Customer info not updated");
                                m.setData(b);
                                mHandler.sendMessage(m);
                            }
                        });

                    }else{

                        // The server answered but rejected the request; its message, or "null" if
                        // absent, becomes the toast.
                        setState(SQL_STATE_NONE);
                        Message m = mHandler.obtainMessage(5);
                        Bundle b = new Bundle();
                        b.putString("toast", ""+response.body().getMessage());
                        m.setData(b);
                        mHandler.sendMessage(m);

                    }

                } else {

                    // Replies outside the 2xx range get a fixed text, and the error body is not
                    // read.
                    setState(SQL_STATE_NONE);
                    Message m = mHandler.obtainMessage(5);
                    Bundle b = new Bundle();
                    b.putString("toast", "Something went wrong");
                    m.setData(b);
                    mHandler.sendMessage(m);

                }
            }

            @Override
            public void onFailure(Call<GetCableInternetProviders> call, Throwable t) {

                // A network or conversion failure; the throwable's string form becomes the toast.
                setState(SQL_STATE_NONE);
                Message m = mHandler.obtainMessage(5);
                Bundle b = new Bundle();
                b.putString("toast",""+t);
                m.setData(b);
                mHandler.sendMessage(m);

            }
        });
    }
}
