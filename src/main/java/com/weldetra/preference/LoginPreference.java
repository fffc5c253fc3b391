/*
 * Keeps the signed-in user's profile and session flags in one private preferences file. setSession
 * writes the core identity fields at login and marks the session active, the single-field setters
 * update one value each and commit at once, and the getters return null for missing strings and
 * false for missing flags. clear wipes the whole file, which also makes isLogin report false.
 * Callers can share one object through getInstance or build their own, and both read and write the
 * same named file.
 */
package com.weldetra.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class LoginPreference {

    Context _context;

    // Shared Preferences
    SharedPreferences pref;

    // Editor for Shared preferences
    SharedPreferences.Editor editor;


    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Shared preferences file name
    private static final String PREFER_NAME = "planboardLPreference";
    /**
     * Created lazily by getInstance, and the Context passed on the first call is the one kept.
     */
    private static LoginPreference mInstance;

    /**
     * Each static string is a storage key, not a value, and setters reach it through this.<name>
     * because their parameters share the same names.
     */
    private static String username = "name";
    private static String password = "password";
    private static String email = "email";
    private static String mobile_no = "mobile_no";
    private static String type = "type";
    private static String stype = "stype";
    private static String profile = "profile";
    private static String profile64 = "profile64";
    private static String isLogin = "isLogin";
    private static String id = "id";
    private static String firstName = "firstName";
    private static String lastName = "lastName";
    private static String middleName = "middleName";
    private static String dept_id = "dept_id";
    private static String in_time = "in_time";
    private static String out_time = "out_time";
    private static String leave = "leave";
    private static String attendance = "attendance";
    private static String dob = "dob";
    private static String department = "department";
    private static String designation = "designation";



    public LoginPreference(Context context) {
        this._context = context;
        // Instances that open the same name see the same stored values, but each has its own
        // editor, so its pending puts are written only by its own commit.
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public static synchronized LoginPreference getInstance(Context context) {
        if (mInstance == null)
            mInstance = new LoginPreference(context);
        return mInstance;
    }

    /**
     * Removes every key, including isLogin, dept_id and the attendance values, so the next isLogin
     * call returns false.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }


    /**
     * All thirteen strings and the isLogin flag are applied in one commit. dept_id, in and out
     * times, leave, attendance, dob and profile64 keep their old values and need their own
     * setters.
     */
    public void setSession(String id, String firstName, String middleName, String lastName, String username, String mobile_no, String email, String type, String stype, String password, String profile, String designation, String department) {
        editor.putString(this.id, id);
        editor.putString(this.firstName, firstName);
        editor.putString(this.middleName, middleName);
        editor.putString(this.lastName, lastName);
        editor.putString(this.username, username);
        editor.putString(this.mobile_no, mobile_no);
        editor.putString(this.email, email);
        editor.putString(this.type, type);
        editor.putString(this.stype, stype);
        editor.putString(this.password, password);
        editor.putString(this.profile, profile);
        editor.putString(this.designation, designation);
        editor.putString(this.department, department);
        editor.putBoolean(this.isLogin, true);
        editor.commit();
    }

    public void setdept(String dept_id) {
        Log.e("Login", "--" + dept_id);
        editor.putString(this.dept_id, dept_id);
        editor.commit();
    }

    public void setProfile64(String value) {
        editor.putString(profile64, value);
        editor.commit();
    }

    /**
     * Writes the same "name" key that setSession fills from its username argument, so getUsername
     * returns this value afterwards.
     */
    public void setName(String name) {
        editor.putString(this.username, name);
        editor.commit();
    }

    public void setFirstName(String firstName) {
        editor.putString(this.firstName, firstName);
        editor.commit();
    }

    public void setMiddleName(String middleName) {
        editor.putString(this.middleName, middleName);
        editor.commit();
    }

    public void setLastName(String lastName) {
        editor.putString(this.lastName, lastName);
        editor.commit();
    }
    /**
     * Read back through isLeaved, which returns false when this has never been set.
     */
    public void setLeave(boolean leave) {
        editor.putBoolean(this.leave, leave);
        editor.commit();
    }
    public void setStype(String stype) {
        editor.putString(this.stype, stype);
        editor.commit();
    }
    public void setInTime(String in_time) {
        editor.putString(this.in_time, in_time);
        editor.commit();
    }
    public void setOutTime(String out_time) {
        editor.putString(this.out_time, out_time);
        editor.commit();
    }
    /**
     * Read back through isAttend, which defaults to false.
     */
    public void setAttendance(boolean attendance) {
        editor.putBoolean(this.attendance, attendance);
        editor.commit();
    }

    public void setProfilePicute(String profile) {
        editor.putString(this.profile, profile);
        editor.commit();


    }
    public void setDob(String dob) {
        editor.putString(this.dob, dob);
        editor.commit();


    }
    /**
     * Returns null until setDob has been called, because setSession does not store a date of
     * birth.
     */
    public String getDob() {
        return pref.getString(dob, null);

    }

    public String getInTime() {
        return pref.getString(in_time, null);

    }
    public String getFirstName() {
        return pref.getString(firstName, null);

    }
    public String getMiddleName() {
        return pref.getString(middleName, null);

    }
    public String getLastName() {
        return pref.getString(lastName, null);

    }
    public String getOutTime() {
        return pref.getString(out_time, null);

    }
    public String getId() {
        return pref.getString(id, null);

    }
    public String getDesignation() {
        return pref.getString(designation, null);

    }

    public String getProfile64() {
        return pref.getString(profile64, null);

    }

    public void setDepartment(String department) {
        editor.putString(this.department, department);
        editor.commit();


    }
    public String getDepartment() {
        return pref.getString(department, null);

    }
    public boolean isLeaved() {
        return pref.getBoolean(leave, false);
    }

    public boolean isAttend() {
        return pref.getBoolean(attendance, false);
    }

    /**
     * Reads the value stored by setdept, null if it was never set, and logs it before returning.
     */
    public String getDept() {
        String dept = pref.getString(dept_id, null);
        Log.e("Login", "v--" + dept);
        return dept;
    }

    public String getType() {
        return pref.getString(type, null);

    }

    public String getSType() {
        return pref.getString(stype, null);

    }

    public String getMobile_no() {
        return pref.getString(mobile_no, null);

    }

    public String getEmail() {
        return pref.getString(email, null);
    }

    public String getProfile() {
        return pref.getString(profile, null);
    }

    public String getUsername() {
        return pref.getString(username, null);
    }

    public String getPassword() {
        return pref.getString(password, null);
    }

    public void setPassword(String password) {
        editor.putString(this.password, password);
        editor.commit();
    }


    /**
     * True only after setSession has committed and before clear runs, since no other method writes
     * this key.
     */
    public boolean isLogin() {
        return pref.getBoolean(isLogin, false);
    }


}
