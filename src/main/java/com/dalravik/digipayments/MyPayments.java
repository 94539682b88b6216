/*
 * Fragment that lists cable and internet payments. onCreateView builds a loading dialog that
 * cannot be cancelled. If MainActivity reports a connection, it reads the active device record
 * from Realm and starts LoadTransationPayments with this fragment's Handler. Results come back as
 * Handler messages: arg1 2 or 3 closes the loader and shows an error or warning dialog, and 4
 * rebuilds the list from Realm through LoadData. Tapping a row opens PaymentReceipt for that
 * transaction.
 */
package com.dalravik.digipayments;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.dalravik.digipayments.RealmApplication.Table_ImeiData;
import com.dalravik.digipayments.RealmApplication.Table_PaymentTransaction;
import com.dalravik.digipayments.RecyclerViewModels.MyPaymentModels;
import com.dalravik.digipayments.RetrofitRequests.LoadTransationPayments;
import com.google.android.material.snackbar.Snackbar;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Objects;

public class MyPayments extends Fragment {
    private static final boolean D = true;
    /**
     * These are the Message.what values this handler acts on. TOAST is the Bundle key for the text
     * shown in both the dialogs and the toasts.
     */
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_TOAST = 5;
    public static final String TOAST = "toast";
    View custInfater;
    ArrayList<MyPaymentModels> myPaymentModels;
    Realm realm;
    private RecyclerView recyclerView;
    RealmResults<Table_PaymentTransaction> table_paymentTransactionRealmResults;
    String imeiId = "";
    String mobile = "";
    AlertDialog mProgress;
    /**
     * A Handler built without a Looper binds to the Looper of the thread that constructs the
     * fragment, so the UI calls below run on that thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_STATE_CHANGE) {
                switch (msg.arg1) {
                    // arg1 2 closes the loader and shows the Bundle text as an update error.
                    case 2:
                        mProgress.dismiss();
                        new SweetAlertDialog(requireActivity(), SweetAlertDialog.ERROR_TYPE).setTitleText("Data updating error!").setContentText(msg.getData().getString(TOAST)).show();
                        return;
                    case 3:
                        mProgress.dismiss();
                        new SweetAlertDialog(requireActivity(), SweetAlertDialog.WARNING_TYPE).setTitleText("No data found!").setContentText(msg.getData().getString(TOAST)).show();
                        return;
                    // LoadData runs before the loader is dismissed, so the list is already filled
                    // when the loader disappears. Any other arg1 is ignored and leaves the loader
                    // showing.
                    case 4:
                        LoadData();
                        mProgress.dismiss();
                        return;
                    default:
                        return;
                }
            } else if (msg.what == MESSAGE_TOAST) {
                Toast toast = Toast.makeText(getActivity(), msg.getData().getString(TOAST), Toast.LENGTH_LONG);
                // view and text are fields shared with LoadData's toast styling; the default toast
                // view is restyled here and set back on the toast.
                view = toast.getView();
                // Light text on a dark gray toast.
                view.getBackground().setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_IN);
                text = view.findViewById(android.R.id.message);
                text.setTextColor(Color.WHITE);
                toast.setView(view);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    };
    View view;
    TextView text;
    TextView textView;
    String status;
    Integer statusColor;
    Table_ImeiData table_imeiData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both this line and enableViews assume the host is MainActivity with a bottom_navigation
        // view.
        requireActivity().findViewById(R.id.bottom_navigation).setVisibility(View.GONE);
        this.custInfater = inflater.inflate(R.layout.mypayments, container, false);
        ((MainActivity) requireActivity()).enableViews(true, "My Payments");
        // Realm.init must run before getDefaultInstance. The instance is kept for the queries in
        // LoadData.
        Realm.init(requireActivity());
        this.realm = Realm.getDefaultInstance();
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.alertdialog_layout, null);
        ImageView loading = dialogView.findViewById(R.id.loding);
        this.textView = dialogView.findViewById(R.id.loadingText);
        Glide.with(getActivity()).load(R.drawable.loadingflipball_520px).into(loading);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setCancelable(false);
        builder.setView(dialogView);
        this.mProgress = builder.create();
        // A transparent window background leaves only the loader layout visible, not the dialog
        // frame.
        Objects.requireNonNull(this.mProgress.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.recyclerView = this.custInfater.findViewById(R.id.my_recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Without a connection only a Snackbar appears, the loader is never shown and the list
        // stays empty.
        if (((MainActivity) requireActivity()).checkNetworkConnection()) {
            this.textView.setText("Fetching payments...");
            this.mProgress.show();
            // This needs a stored record with status "1", because findFirst returns null when
            // there is none. Its IMEI and mobile are sent with the request.
            this.table_imeiData = this.realm.where(Table_ImeiData.class).equalTo("status", "1").findFirst();
            this.imeiId = this.table_imeiData.getImei();
            this.mobile = this.table_imeiData.getMobile();
            // "CABLE,INTERNET" is the type filter sent with the request. It matches the two types
            // that LoadData selects locally.
            new LoadTransationPayments(getActivity(), this.mHandler).connect(this.table_imeiData.getImei(), this.table_imeiData.getMobile(), "CABLE,INTERNET");
        } else {
            Snackbar.make(this.custInfater, "Check your internet connection and try again !", Snackbar.LENGTH_SHORT).show();
        }
        return this.custInfater;
    }

    public void LoadData() {
        // Reads every stored transaction of type CABLE or INTERNET, not only those the request
        // just stored, and rebuilds the model list from scratch on each call.
        this.table_paymentTransactionRealmResults = this.realm.where(Table_PaymentTransaction.class).equalTo("type", "CABLE").or().equalTo("type", "INTERNET").findAll();
        this.myPaymentModels = new ArrayList<>();
        if (this.table_paymentTransactionRealmResults != null) {
            for (Table_PaymentTransaction table_paymentTransaction : this.table_paymentTransactionRealmResults) {
                Integer logo;
                // Only a capture status of exactly "Captured" counts as Success. Any other value,
                // including one that differs only in case, is shown as Failed in the primary
                // color.
                if (table_paymentTransaction.getCaptureStatus().equals("Captured")) {
                    logo = R.drawable.success_label;
                    // status and statusColor are fields reused for every row, and each pass sets
                    // both before the model is built.
                    this.status = "Success";
                    this.statusColor = getResources().getColor(R.color.green);
                } else {
                    logo = R.drawable.error_label;
                    this.status = "Failed";
                    this.statusColor = getResources().getColor(R.color.colorPrimary);
                }
                try {
                    // The click handler below sends getTxnId as "rzpId", and PaymentReceipt
                    // matches that against rzp_id, so the model's transaction id has to hold the
                    // rzp id.
                    this.myPaymentModels.add(new MyPaymentModels(table_paymentTransaction.getRzp_id(), table_paymentTransaction.getProviderName(), table_paymentTransaction.getType(), this.status, logo, this.statusColor, table_paymentTransaction.getUniqueId()));
                } catch (NullPointerException e) {
                    // A row that fails is skipped with a short toast, and the remaining rows still
                    // load.
                    Toast.makeText(getActivity(), "Model load error", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
            // Each call sets a new adapter. The listener is registered right after setAdapter,
            // before the RecyclerView lays out, so the holders it builds all receive it.
            MyPaymentAdapter myPaymentAdapter = new MyPaymentAdapter(getActivity(), this.myPaymentModels);
            this.recyclerView.setAdapter(myPaymentAdapter);
            myPaymentAdapter.onItemClickListener(new MyPaymentAdapter.onItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Replaces the R.id.fram container with the receipt and adds it to the back
                    // stack, so Back returns here and onCreateView runs again, fetching the list
                    // anew.
                    PaymentReceipt fragment = new PaymentReceipt();
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("rzpId", myPaymentModels.get(position).getTxnId());
                    fragment.setArguments(bundle1);
                    requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fram, fragment).addToBackStack(null).commit();
                }
            });
            return;
        }
        // Reached only when the query result is null. It closes the loader and shows the same
        // dark, centred toast style as the handler.
        this.mProgress.dismiss();
        Toast toast = Toast.makeText(getActivity(), "No accounts found", Toast.LENGTH_LONG);
        this.view = toast.getView();
        this.view.getBackground().setColorFilter(Color.DKGRAY, PorterDuff.Mode.SRC_IN);
        this.text = this.view.findViewById(android.R.id.message);
        this.text.setTextColor(Color.WHITE);
        toast.setView(this.view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
