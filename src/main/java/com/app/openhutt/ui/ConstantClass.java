package com.app.openhutt.ui;

/**
 * Where a login was asked from, so that the app goes on there after it: "Checkout" returns to the
 * cart; UserProfile and UserAddress make MainActivity open that section. "" means none.
 */
public class ConstantClass {
    /**
     * Must stay non-null: MainActivity calls equals on these. Set before LoginActivity starts.
     */
    public static String CheckOut = "";
    public static String UserAddress = "";
    public static String UserProfile = "";
}
