/*
 * A click listener that runs the same gateway logic as the fragment's gateway list on a given
 * AccountView, reading and writing that fragment's fields directly. It ignores clicks within a
 * second of the last one, parses the due field, sends NEWSPAPER accounts to an EasyUpiPayment UPI
 * payment in rupees, and sends other types to the Razorpay checkout in paise with a 10-rupee
 * minimum. Unlike the list handler, it passes a fixed reference id string to EasyUpiPayment.
 */
package com.dalravik.digipayments;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.shreyaspatil.EasyUpiPayment.EasyUpiPayment;
import com.shreyaspatil.EasyUpiPayment.listener.PaymentStatusListener;

import java.util.UUID;

class GatewayClickListener implements View.OnClickListener {
    final AccountView accountView;
    GatewayClickListener(AccountView accountView) {
        this.accountView = accountView;
    }

    @Override
    public void onClick(View v) {

        // The debounce time lives in the fragment, so this click and the fragment's list clicks
        // share a single one-second window.
        if (SystemClock.elapsedRealtime() - accountView.mLastClickTime < 1000){
            return;
        }
        accountView.mLastClickTime = SystemClock.elapsedRealtime();
        // The field is parsed directly with Double.parseDouble.
        accountView.amt = Double.parseDouble(accountView.due.getText().toString());

        // The 32-character hex id becomes the EasyUpiPayment transaction id and the key sent
        // through generateTxnId.
        String transactionRefIdDet = UUID.randomUUID().toString().replaceAll("-","");
        if(accountView.accType.equals("NEWSPAPER")){
            accountView.amount = accountView.amt;
            accountView.generateTxnId(transactionRefIdDet);
            if (!TextUtils.isEmpty(accountView.upiId)) {
                EasyUpiPayment easyUpiPayment = new EasyUpiPayment.Builder()
                        .with(accountView.requireActivity())
                        .setPayeeVpa(accountView.upiId)
                        .setPayeeName(accountView.agentName)
                        .setTransactionId(""+transactionRefIdDet)
                        .setTransactionRefId("64669")
                        .setDescription("Newspaper online payment")
                        .setAmount(accountView.amount.toString())
                        .build();

                // The host activity must implement PaymentStatusListener.
                easyUpiPayment.setPaymentStatusListener((PaymentStatusListener)accountView.requireActivity());
                easyUpiPayment.startPayment();
            }
            else {
                new SweetAlertDialog(accountView.requireActivity(), SweetAlertDialog.ERROR_TYPE)
                        .setTitleText("No payment gateway")
                        .setContentText("Please contact your agent")
                        .show();
            }

        }
        else {
            // Paise again: for example, 15 rupees becomes 1500.0, which passes the 1000-paise
            // check.
            accountView.amount = accountView.amt * 100;
            if (accountView.amount >= 1000) {
                if(!TextUtils.isEmpty(accountView.rzpAcc)) {
                    accountView.startPayment();
                }
                else {
                    new SweetAlertDialog(accountView.requireActivity(), SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("No payment gateway")
                            .setContentText("Please contact your agent")
                            .show();
                }
            } else {
                new SweetAlertDialog(accountView.requireActivity(), SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Invalid amount!")
                        .setContentText("Amount should be minimum 10 Rs.")
                        .show();
            }
        }


    }
}
