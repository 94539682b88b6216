/*
 * A click listener that runs the fragment's UPI-row logic on a given AccountView: it debounces the
 * click, stores the parsed amount in rupees and requests a transaction id when the account has a
 * UPI id.
 */
package com.dalravik.digipayments;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

class UpiClickListener implements View.OnClickListener {
     final AccountView accountView;
    public UpiClickListener(final AccountView accountView) {
        this.accountView = accountView;
    }
    @Override
    public void onClick(View v) {

        // The one-second window is shared with the fragment's own click handlers through
        // mLastClickTime.
        if (SystemClock.elapsedRealtime() - accountView.mLastClickTime < 1000){
        return;
         }
          accountView.mLastClickTime = SystemClock.elapsedRealtime();
          accountView.amt = Double.parseDouble(accountView.due.getText().toString());
          // Kept in rupees, because the MESSAGE_TXNID handler formats it directly as the UPI
          // amount.
          accountView.amount = accountView.amt;
           if(!TextUtils.isEmpty(accountView.upiId)){
                   accountView.generateTxnIdCabletricks();
                   }
        else {
           new SweetAlertDialog(accountView.requireActivity(), SweetAlertDialog.ERROR_TYPE)
              .setTitleText("No UPI Linked")
              .setContentText("Please contact your Service Provider")
              .show();
             }


        }
 }
