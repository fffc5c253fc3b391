/*
 * Persists a single on/off alarm setting in its own private preferences file, committing on each
 * set and reading back false when nothing is stored. getInstance hands out one shared object built
 * from the first Context it receives, though the public constructor can still make separate
 * instances over the same file.
 */
package com.weldetra.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class AlarmPreference {

    Context _context;

    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;


    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Shared preferences file name
    private static final String PREFER_NAME = "planboardAlrmPreference";
    private static AlarmPreference mInstance;

    private static String alarm = "alarm";

    public AlarmPreference(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public static synchronized AlarmPreference getInstance(Context context) {
        if (mInstance == null)
            mInstance = new AlarmPreference(context);
        return mInstance;
    }

    public void clear() {
        editor.clear();
        editor.commit();
    }


    /**
     * this.alarm names the static key string, while the bare name is the boolean parameter.
     */
    public void setAlarm(boolean alarm) {
        editor.putBoolean(this.alarm, alarm);
        editor.commit();
    }








    public boolean isAlarm() {
        return pref.getBoolean(alarm, false);
    }



}
