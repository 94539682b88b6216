/*
 * Stand-in for the UPI payment library's status listener (see EasyUpiPayment).
 */
package com.shreyaspatil.EasyUpiPayment.listener;

public interface PaymentStatusListener {
    void onTransactionSuccess();

    void onTransactionFailed();
}
