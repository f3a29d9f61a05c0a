package com.razorpay;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for Razorpay's checkout (a payment service, not rebuilt here). It never takes money:
 * open() answers "not paid" through the activity's PaymentResultListener.
 */
public class Checkout {
    public static final int PAYMENT_NOT_TAKEN = 0;

    /**
     * Empty here, unlike Razorpay, which preloads checkout.
     */
    public static void preload(Context context) {
    }

    public void open(Activity activity, JSONObject options) {
        if (activity instanceof PaymentResultListener) {
            ((PaymentResultListener) activity).onPaymentError(PAYMENT_NOT_TAKEN, "Not paid: no payment service in this build");
        }
    }
}
