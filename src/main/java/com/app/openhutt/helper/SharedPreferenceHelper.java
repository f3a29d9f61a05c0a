package com.app.openhutt.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logged-in user's ids and login flag, kept in a preferences file. getInstance takes no
 * Context: OpenHuttApp hands the application context over through init when the app starts.
 */
public class SharedPreferenceHelper {
    private static final String COMPANY_ID = "company_id";
    private static final String USER_ID = "user_id";
    private static final String LOGIN_FLAG = "login_flag";
    /**
     * The application context, so the static field holds no activity.
     */
    private static Context appContext;
    private final SharedPreferences preferences;

    private SharedPreferenceHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * A new object on each call, over the named file. It throws NullPointerException if init has
     * not run yet.
     */
    public static SharedPreferenceHelper getInstance(String fileName) {
        return new SharedPreferenceHelper(appContext.getSharedPreferences(fileName, Context.MODE_PRIVATE));
    }

    /**
     * apply updates the in-memory values at once and writes to disk later, so an isLoggedIn right
     * after this sees the new flag.
     */
    public void saveData(String companyId, String userId, String loginFlag) {
        preferences.edit()
                .putString(COMPANY_ID, companyId)
                .putString(USER_ID, userId)
                .putString(LOGIN_FLAG, loginFlag)
                .apply();
    }

    /**
     * Null when nothing was ever saved. getUserId is the same.
     */
    public String getCompanyId() {
        return preferences.getString(COMPANY_ID, null);
    }

    public String getUserId() {
        return preferences.getString(USER_ID, null);
    }

    /**
     * "1" once a login has succeeded.
     */
    public boolean isLoggedIn() {
        // A missing flag or any value other than "1" counts as logged out.
        return "1".equals(preferences.getString(LOGIN_FLAG, null));
    }
}
