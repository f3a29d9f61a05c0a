package com.razorpay;

/**
 * Stand-in for Razorpay's listener (see Checkout in this folder).
 */
public interface PaymentResultListener {
    void onPaymentSuccess(String razorpayPaymentId);

    void onPaymentError(int code, String response);
}
