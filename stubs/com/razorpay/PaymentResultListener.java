/*
 * Stand-in for the card payment gateway's result listener (see com.razorpay.Checkout): the activity
 * given to Checkout.open implements it.
 */
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String razorpayPaymentID);

    void onPaymentError(int code, String response);
}
