/*
 * Stand-in for the card / net banking payment gateway's checkout (com.razorpay), a billing service
 * that is not served here. open() shows a plain page naming the payment; closing it reports to the
 * activity, a PaymentResultListener: unpaid, unless a test's own call to setPaidByTest(true) has set
 * it to pay.
 */
package com.razorpay;

import android.app.Activity;
import android.app.AlertDialog;

import org.json.JSONObject;

import java.util.UUID;

public class Checkout {
    private static boolean paidByTest;

    public static void setPaidByTest(boolean paid) {
        paidByTest = paid;
    }

    public void setKeyID(String keyId) {
    }

    public void setImage(int drawable) {
    }

    public void open(Activity activity, JSONObject options) {
        PaymentResultListener listener = (PaymentResultListener) activity;
        new AlertDialog.Builder(activity)
                .setTitle("Payment gateway (stand-in)")
                .setMessage(options.optString("name") + "\n" + options.optString("description")
                        + "\n" + options.optString("amount") + " " + options.optString("currency"))
                .setCancelable(false)
                .setPositiveButton("Close", (dialog, which) -> {
                    if (paidByTest) {
                        listener.onPaymentSuccess("pay_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14));
                    } else {
                        listener.onPaymentError(0, "Payment cancelled");
                    }
                })
                .show();
    }
}
