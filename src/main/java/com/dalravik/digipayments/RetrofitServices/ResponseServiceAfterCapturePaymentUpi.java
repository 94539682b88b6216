package com.dalravik.digipayments.RetrofitServices;

/**
 * The UPI capture answers in the same form as the card capture.
 */
public class ResponseServiceAfterCapturePaymentUpi extends ResponseServiceAfterCapturePayment {
}
