package com.app.openhutt.helper;

/**
 * Values shared between screens: the number of cart rows (P_Count) for the cart badge, and the
 * cart total last reported by the checkout list.
 */
public class DatabaseConstants {
    /**
     * Decimal text read by MainActivity.showCartCount. It is null until first set.
     */
    public static String P_Count;
    /**
     * Kept as text.
     */
    public static String TotalAmount;
}
