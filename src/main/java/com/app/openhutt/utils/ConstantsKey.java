package com.app.openhutt.utils;

/**
 * The delivery address chosen at checkout: its id ("" while none is chosen) and its name.
 */
public class ConstantsKey {
    /**
     * Static, so the chosen address outlives the screen that set it. AppTest puts it back to ""
     * before each test.
     */
    public static String addressId = "";
    public static String addressusername;
}
