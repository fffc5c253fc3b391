/*
 * Remembers one sync marker string in its own private preferences file, shared through
 * getInstance.
 */
package com.weldetra.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class SyncPreference {

    Context _context;

    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;


    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Shared preferences file name
    private static final String PREFER_NAME = "planboardSyncPreference";
    private static SyncPreference mInstance;


    private static String sync = "sync";


    public SyncPreference(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public static synchronized SyncPreference getInstance(Context context) {
        if (mInstance == null)
            mInstance = new SyncPreference(context);
        return mInstance;
    }

    public void clear() {
        editor.clear();
        editor.commit();
    }


    /**
     * The argument is stored under the "sync" key, and getSync returns it.
     */
    public void setSync(String id) {
        editor.putString(this.sync, id);
        editor.commit();
    }

    /**
     * When nothing is stored, including after clear, this returns the string "false" rather than
     * null, so callers compare text, not a boolean.
     */
    public String getSync() {
        return pref.getString(sync, "false");
    }
}
