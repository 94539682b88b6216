/*
 * Stand-in for the UPI payment library (com.shreyaspatil.EasyUpiPayment), a billing service that is
 * not served here. startPayment() shows a plain page naming the payee and amount; closing it reports
 * to the listener: not paid, unless a test's own call to setPaidByTest(true) has set it to pay.
 */
package com.shreyaspatil.EasyUpiPayment;

import android.app.Activity;
import android.app.AlertDialog;

import com.shreyaspatil.EasyUpiPayment.listener.PaymentStatusListener;

public class EasyUpiPayment {
    private static boolean paidByTest;
    private final Builder payment;
    private PaymentStatusListener listener;

    private EasyUpiPayment(Builder payment) {
        this.payment = payment;
    }

    public static void setPaidByTest(boolean paid) {
        paidByTest = paid;
    }

    public void setPaymentStatusListener(PaymentStatusListener listener) {
        this.listener = listener;
    }

    public void detachListener() {
        listener = null;
    }

    public void startPayment() {
        new AlertDialog.Builder(payment.activity)
                .setTitle("UPI payment (stand-in)")
                .setMessage(payment.payeeName + " (" + payment.payeeVpa + ")\n" + payment.description
                        + "\n" + payment.amount + " INR")
                .setCancelable(false)
                .setPositiveButton("Close", (dialog, which) -> {
                    if (listener == null) {
                        return;
                    }
                    if (paidByTest) {
                        listener.onTransactionSuccess();
                    } else {
                        listener.onTransactionFailed();
                    }
                })
                .show();
    }

    public static class Builder {
        private Activity activity;
        private String payeeVpa, payeeName, transactionId, transactionRefId, description, amount;

        public Builder with(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setPayeeVpa(String payeeVpa) {
            this.payeeVpa = payeeVpa;
            return this;
        }

        public Builder setPayeeName(String payeeName) {
            this.payeeName = payeeName;
            return this;
        }

        /**
         * The ids set here and in setTransactionRefId are kept but never shown or passed on; the
         * library sends both in the UPI payment request.
         */
        public Builder setTransactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        public Builder setTransactionRefId(String transactionRefId) {
            this.transactionRefId = transactionRefId;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        /**
         * Nothing is checked here; the library's build() rejects a missing or invalid payee
         * address, transaction id or amount before any payment starts.
         */
        public EasyUpiPayment build() {
            return new EasyUpiPayment(this);
        }
    }
}
