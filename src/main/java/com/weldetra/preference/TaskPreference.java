/*
 * Buffers the fields of a task being composed (name, instructions, staff id, image data and name,
 * type, date and a file path) as strings in one private preferences file. setSession writes all
 * eight in one commit, the individual setters update one field each, and the getters return null
 * for anything not yet stored. clear empties the whole buffer.
 */
package com.weldetra.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class TaskPreference {


    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Shared preferences file name
    private static final String PREFER_NAME = "TaskAddLPreference";
    private static TaskPreference mInstance;

    /**
     * These are key names. Setters use this.<name> because parameters with the same names hide
     * them.
     */
    private static String Task_name = "Task_name";
    private static String Task_inst = "Task_inst";
    private static String Staff_id = "Staff_id";
    private static String Base64Img = "Base64Img";
    private static String ImageName = "ImageName";
    private static String Type = "Type";
    private static String Date = "Date";
    private static String Fpath = "Fpath";




    // Shared Preferences
    SharedPreferences pref;

    Context _context;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;



    // Constructor
    public TaskPreference(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREFER_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    
    //Clear session details
    public void clear(){
        // Clearing all data from Shared Preferences
        editor.clear();
        // commit writes synchronously before returning, so a later read through another instance
        // sees the emptied file.
        editor.commit();
    }


    //Store all task fields at once
    public void setSession(String Task_name,String Task_inst,String Staff_id,String Base64Img,String ImageName,String Type,String Date,String Fpath){
        // Fpath is written only here, with no separate setter, so changing it alone means calling
        // setSession again with every field.
        editor.putString(this.Task_name, Task_name);
        editor.putString(this.Task_inst, Task_inst);
        editor.putString(this.Staff_id, Staff_id);
        editor.putString(this.Base64Img, Base64Img);
        editor.putString(this.ImageName, ImageName);
        editor.putString(this.Type, Type);
        editor.putString(this.Date, Date);
        editor.putString(this.Fpath, Fpath);




        //commit all changes
        editor.commit();

    }



    public void setTask_name(String Task_name) {
        editor.putString(this.Task_name, Task_name);
        editor.commit();
    }
    public void setTask_inst(String Task_inst) {
        editor.putString(this.Task_inst, Task_inst);
        editor.commit();
    }
    public void setStaff_id(String Staff_id) {
        editor.putString(this.Staff_id, Staff_id);
        editor.commit();
    }
    public void setBase64Img(String Base64Img) {
        editor.putString(this.Base64Img, Base64Img);
        editor.commit();
    }
    public void setImageName(String ImageName) {
        editor.putString(this.ImageName, ImageName);
        editor.commit();
    }
    public void setType(String Type) {
        editor.putString(this.Type, Type);
        editor.commit();
    }
    public void setDate(String Date) {
        editor.putString(this.Date, Date);
        editor.commit();
    }




    //Get session details
    public String getTask_name(){
        return pref.getString(Task_name, null);
    }

    public String getTask_inst(){
        return pref.getString(Task_inst, null);
    }

    public String getStaff_id(){
        return pref.getString(Staff_id, null);
    }

    public String getBase64Img(){
        return pref.getString(Base64Img, null);
    }

    public String getImageName(){
        return pref.getString(ImageName, null);
    }

    public String getType(){
        return pref.getString(Type, null);
    }

    public String getDate(){
        return pref.getString(Date, null);
    }
    /**
     * Null unless setSession has stored a path, since no other method writes this key.
     */
    public String getFpath(){
        return pref.getString(Fpath, null);
    }












}
