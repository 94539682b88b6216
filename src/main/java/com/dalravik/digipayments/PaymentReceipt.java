/*
 * Shows one payment receipt. The tapped transaction's rzp id arrives in the arguments Bundle under
 * "rzpId". onCreateView queries Realm for matching CABLE or INTERNET transactions and copies their
 * fields into the receipt's TextViews, all in one pass.
 */
package com.dalravik.digipayments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalravik.digipayments.RealmApplication.Table_PaymentTransaction;

import io.realm.Realm;
import io.realm.RealmResults;

public class PaymentReceipt extends Fragment {
    Realm realm;
    RealmResults<Table_PaymentTransaction> table_paymentTransactionRealmResults;
    View custInfater;
    TextView payId,invoiceNo,txnDate,provider,txnStatus,uniqueId,accType,payMode,txnAmount,amout,cName;
    String  rzpId;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        requireActivity().findViewById(R.id.bottom_navigation).setVisibility(View.GONE);
        this.custInfater = inflater.inflate(R.layout.payment_receipt, container, false);
        ((MainActivity) requireActivity()).enableViews(true, "Receipt");
        Realm.init(requireActivity());
        this.realm = Realm.getDefaultInstance();
        this.payId = this.custInfater.findViewById(R.id.payId);
        this.invoiceNo = this.custInfater.findViewById(R.id.invoiceId);
        this.txnDate = this.custInfater.findViewById(R.id.txnDate);
        this.provider = this.custInfater.findViewById(R.id.softProvider);
        this.txnStatus = this.custInfater.findViewById(R.id.txnStatus);
        this.uniqueId = this.custInfater.findViewById(R.id.uniqueId);
        this.accType = this.custInfater.findViewById(R.id.accType);
        this.payMode = this.custInfater.findViewById(R.id.payMode);
        this.txnAmount = this.custInfater.findViewById(R.id.txnAmount);
        this.amout = this.custInfater.findViewById(R.id.amount);
        this.cName = this.custInfater.findViewById(R.id.cusName);
        Bundle bundle = getArguments();
        try {
            // With no arguments, bundle is null and the exception is swallowed, so rzpId stays
            // null for the query.
            this.rzpId = bundle.getString("rzpId");
        } catch (Exception e) { }
        // Filters by rzp_id first, then narrows those results to type CABLE or INTERNET, the same
        // types that MyPayments lists.
        this.table_paymentTransactionRealmResults = this.realm.where(Table_PaymentTransaction.class).equalTo("rzp_id", this.rzpId).findAll().where().equalTo("type", "CABLE").or().equalTo("type", "INTERNET").findAll();
        if (this.table_paymentTransactionRealmResults != null) {
            try {
                // Each match overwrites the same views, so if several rows share an rzp id, the
                // last one in the results is what shows.
                for (Table_PaymentTransaction transaction : this.table_paymentTransactionRealmResults) {
                    // amount_paid is stored as text. "250" parses to 250.0, so both amount views
                    // show "250.0", the first one after the R.string.rs prefix.
                    double amount = Double.parseDouble(transaction.getAmount_paid());
                    this.amout.setText(getResources().getString(R.string.rs) + " " + amount);
                    this.payId.setText(transaction.getRzp_id());
                    this.invoiceNo.setText(transaction.getReceipt_no());
                    this.txnDate.setText(transaction.getPaidDate() + " " + transaction.getPaidTime());
                    this.provider.setText(transaction.getProviderName());
                    // Same rule as the list: only "Captured" reads as Success.
                    String status = !transaction.getCaptureStatus().equals("Captured") ? "Failed" : "Success";
                    this.txnStatus.setText(status);
                    this.uniqueId.setText(transaction.getUniqueId());
                    this.cName.setText(transaction.getName());
                    this.accType.setText(transaction.getType());
                    this.payMode.setText(transaction.getMethod());
                    this.txnAmount.setText(amount + "");
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return this.custInfater;
    }
}
