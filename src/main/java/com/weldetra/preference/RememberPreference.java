/*
 * Stores the email and password used to pre-fill sign-in, along with a remember flag, in a private
 * preferences file separate from the login session. setRemember writes all three in one commit,
 * setIsRemember and setPassword change one value each, and clear empties the file.
 */
package com.weldetra.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class RememberPreference {

    Context _context;

    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;


    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Shared preferences file name
    private static final String PREFER_NAME = "planboardRPreference";
    private static RememberPreference mInstance;


    private static String isRemember = "isRemember";
    private static String password = "password";
    private static String email = "email";
    private static String id = "id";

    public RememberPreference(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public static synchronized RememberPreference getInstance(Context context) {
        if (mInstance == null)
            mInstance = new RememberPreference(context);
        return mInstance;
    }

    public void clear() {
        editor.clear();
        editor.commit();
    }


    /**
     * Always sets isRemember to true. Turning it off goes through setIsRemember(false), which
     * leaves the stored email and password in place.
     */
    public void setRemember(String email, String password) {
        editor.putString(this.email, email);
        editor.putString(this.password, password);
        editor.putBoolean(this.isRemember, true);

        editor.commit();
    }

    public void setIsRemember(boolean isRemember) {
        editor.putBoolean(this.isRemember, isRemember);

        editor.commit();
    }


    /**
     * Replaces only the password, so the email and the flag keep their values.
     */
    public void setPassword(String password) {
        editor.putString(this.password, password);

        editor.commit();
    }


    public String getEmail() {
        return pref.getString(email, null);
    }


    public String getPassword() {
        return pref.getString(password, null);
    }


    /**
     * False when the key is absent, as on first run or after clear.
     */
    public boolean isRemember() {
        return pref.getBoolean(isRemember, false);
    }


}
