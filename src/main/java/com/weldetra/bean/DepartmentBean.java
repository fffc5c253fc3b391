/*
 * A plain holder of strings, two booleans and two lists of its own type, with a getter and setter
 * for each field. HomeActivity fills it from each element of the ALL_DEPARTMENTS answer with Gson,
 * which maps JSON keys onto fields of the same name, and also builds one by hand through the
 * setters. Because both lists hold DepartmentBean again, one element can carry nested entries of
 * the same shape, each filled the same way.
 */
package com.weldetra.bean;

import java.util.ArrayList;

import java.util.List;

public class DepartmentBean {
    private String contact_no;

    public String getContact_no() {
        return contact_no;
    }

    public void setContact_no(String contact_no) {
        this.contact_no = contact_no;
    }
    private String dep_id;

    public String getDep_id() {
        return dep_id;
    }

    public void setDep_id(String dep_id) {
        this.dep_id = dep_id;
    }
    /**
     * dep_name and dept_name are separate fields, so setting one leaves the other as it was. A key
     * missing from the JSON leaves its field null.
     */
    private String dep_name;

    public String getDep_name() {
        return dep_name;
    }

    public void setDep_name(String dep_name) {
        this.dep_name = dep_name;
    }
    private String dept_name;

    public String getDept_name() {
        return dept_name;
    }

    public void setDept_name(String dept_name) {
        this.dept_name = dept_name;
    }
    /**
     * Stays null unless the JSON carries this key or the setter is called, so a reader must check
     * it before iterating.
     */
    private ArrayList<DepartmentBean> dept_user;

    public ArrayList<DepartmentBean> getDept_user() {
        return dept_user;
    }

    public void setDept_user(ArrayList<DepartmentBean> dept_user) {
        this.dept_user = dept_user;
    }
    private String full_name;

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }
    private boolean leave_status;

    public boolean isLeave_status() {
        return leave_status;
    }

    public void setLeave_status(boolean leave_status) {
        this.leave_status = leave_status;
    }
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    private String stream_id;

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }
    private String stream_name;

    public String getStream_name() {
        return stream_name;
    }

    public void setStream_name(String stream_name) {
        this.stream_name = stream_name;
    }
    private String user_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    private String user_type;

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }
    private List<DepartmentBean> stream;

    public List<DepartmentBean> getStream() {
        return stream;
    }

    public void setStream(List<DepartmentBean> stream) {
        this.stream = stream;
    }
}
