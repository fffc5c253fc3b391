/*
 * Saves and reads one string value under a fixed key in a private SharedPreferences file, writing
 * each change at once with commit. One editor is made in the constructor and reused for all
 * writes.
 */
package com.weldetra.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PrevPreference {

    Context _context;

    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;


    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Shared preferences file name
    private static final String PREFER_NAME = "planboardRPreference";
    private static PrevPreference mInstance;


    private static String id = "id";


    public PrevPreference(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Only the first caller's context is kept; later contexts are ignored.
     */
    public static synchronized PrevPreference getInstance(Context context) {
        if (mInstance == null)
            mInstance = new PrevPreference(context);
        return mInstance;
    }

    public void clear() {
        editor.remove(id);
        editor.commit();
    }


    public void setPrev(String id) {
        // this.id is the static key name; the parameter is the stored value.
        editor.putString(this.id, id);
        editor.commit();
    }

    public String getId() {
        // Gives null when nothing is stored or after clear.
        return pref.getString(id, null);
    }
}
