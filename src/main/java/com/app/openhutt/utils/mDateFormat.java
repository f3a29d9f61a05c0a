package com.app.openhutt.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Turns the server's "yyyy-MM-dd HH:mm:ss" date into the one shown, such as "05 Mar 2024, 02:30 PM".
 * A date in any other form is shown as it came.
 */
public class mDateFormat {
    /**
     * SimpleDateFormat is not thread-safe. Each instance has its own pair, so share one instance
     * only within one thread.
     */
    private final SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    /**
     * Locale.US keeps month names and AM/PM in English whatever the device locale is.
     */
    private final SimpleDateFormat display = new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US);

    public String mFormat(String serverDate) {
        try {
            return display.format(server.parse(serverDate));
        } catch (ParseException | NullPointerException e) {
            return serverDate;
        }
    }
}
