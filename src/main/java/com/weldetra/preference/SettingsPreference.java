/*
 * Holds notification preferences: whether tone, vibration and light are on, plus a tone URI and
 * title, a vibration pattern string and a light colour string. setInitials writes every value and
 * the isFirst marker in one commit, the paired setters change an on/off flag together with its
 * detail, and the single setters change only the flag. Unlike the other preference classes it has
 * no shared instance, so each caller constructs its own.
 */
package com.weldetra.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SettingsPreference {

    Context _context;

    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;


    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Shared preferences file name
    private static final String PREFER_NAME = "planboardSPreference";
    private static String isFirst = "isFirst";
    private static String tone = "tone";
    private static String light = "light";
    private static String light_color = "light_color";
    private static String vibrate = "vibrate";
    private static String vibrate_pattern = "vibrate_pattern";
    private static String tone_uri = "tone_uri";
    private static String tone_title = "tone_title";

    public SettingsPreference(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }


    public void clear() {
        editor.clear();
        editor.commit();
    }


    /**
     * Logs the three detail strings, then stores all eight values. isFirst reads false until a
     * call here stores true.
     */
    public void setInitials(boolean isFirst,boolean tone,String tone_uri,String tone_title,boolean vibrate,String vibrate_pattern,boolean light,String light_color) {

        Log.e("SettingsPref",tone_uri+"---"+vibrate_pattern+"---"+light_color);
        editor.putBoolean(this.isFirst,isFirst);
        editor.putBoolean(this.tone,tone);
        editor.putString(this.tone_uri,tone_uri);
        editor.putString(this.tone_title,tone_title);
        editor.putBoolean(this.vibrate,vibrate);
        editor.putString(this.vibrate_pattern,vibrate_pattern);
        editor.putBoolean(this.light,light);
        editor.putString(this.light_color,light_color);


        editor.commit();
    }
    /**
     * Updates URI, title and flag together, so the stored title stays matched to its URI.
     */
    public void setToneUri(String tone_uri,String tone_title,boolean tone) {
        Log.e("SettingsPref","---"+tone_uri);

        editor.putString(this.tone_uri, tone_uri);
        editor.putString(this.tone_title, tone_title);
        editor.putBoolean(this.tone, tone);
        editor.commit();
    }
    public void setVibrate_pattern(boolean vibrate,String pattern) {
        editor.putBoolean(this.vibrate, vibrate);
        editor.putString(this.vibrate_pattern, pattern);
        editor.commit();
    }


    public void setLight_color(boolean light,String lightColor) {
        editor.putBoolean(this.light, light);
        editor.putString(this.light_color, lightColor);
        editor.commit();
    }

    public boolean isFirst() {
        return pref.getBoolean(isFirst, false);
    }
    /**
     * Defaults to true, so with nothing stored, tone is reported on while getTone still returns
     * null. isVibrate and isLight follow the same pattern.
     */
    public boolean isTone() {
        return pref.getBoolean(tone, true);
    }

    public String getTone() {
        return pref.getString(tone_uri, null);
    }
    public String getTonTitle() {
        return pref.getString(tone_title, null);
    }

    /**
     * Changes only the flag and keeps the stored URI and title, so turning tone back on restores
     * the earlier choice.
     */
    public void setTone(boolean tone) {
        editor.putBoolean(this.tone, tone);
        editor.commit();

    }
    /**
     * Returns the stored pattern string, not the on/off flag, which comes from isVibrate.
     */
    public String getVibrate() {
        return pref.getString(vibrate_pattern, null);
    }
    public String getLightColor() {
        return pref.getString(light_color, null);
    }
    public boolean isVibrate() {
        return pref.getBoolean(vibrate, true);
    }
    public void setVibrate(boolean vibrate) {
        editor.putBoolean(this.vibrate, vibrate);
        editor.commit();
    }












    public boolean isLight() {
        return pref.getBoolean(light, true);
    }
    public void setLight(boolean light) {
        editor.putBoolean(this.light, light);
        editor.commit();

    }




}
