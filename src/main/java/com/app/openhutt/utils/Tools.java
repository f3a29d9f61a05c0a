/*
 * Sets the window's status bar to the app's dark primary colour, only on Lollipop and later, and
 * converts dp to pixels by the screen density, rounding to the nearest pixel.
 */
package com.app.openhutt.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.app.openhutt.R;

public class Tools {

    public static void setSystemBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.colorPrimaryDark));
        }
    }

    /**
     * For example, 10 dp at density 2.75 gives 27.5, which Math.round turns into 28 pixels.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
