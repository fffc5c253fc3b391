/*
 * Holds one user record as Gson reads it from JSON. Many fields are bound to keys whose names
 * differ from the field names, such as email into reg_email and user_id into reg_id. Each getter
 * and setter only reads or assigns its public field, so nothing is validated or derived. Two
 * constructors exist: an empty one, and one that presets only the contact number and the status
 * flag.
 */
package com.weldetra.bean;

import com.google.gson.annotations.SerializedName;

/**
 * JSON keys and field names often differ here, so the annotation value must stay equal to the
 * server key when a field is added or renamed. The field name itself can change freely.
 */
public class UserdetailBean {
    @SerializedName("ver")
    public String ver;
    /**
     * The email key lands in reg_email, not in a field named email.
     */
    @SerializedName("email")
    public String reg_email;

    public String getReg_email() {
        return reg_email;
    }

    public void setReg_email(String reg_email) {
        this.reg_email = reg_email;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getDemp_name() {
        return demp_name;
    }

    public void setDemp_name(String demp_name) {
        this.demp_name = demp_name;
    }

    @SerializedName("demp_name")
    public String demp_name;

    public boolean isLeave_status() {
        return leave_status;
    }

    public void setLeave_status(boolean leave_status) {
        this.leave_status = leave_status;
    }

    /**
     * leave_status and status are primitive booleans, so an absent key leaves them false, and a
     * missing value cannot be told apart from an explicit false.
     */
    @SerializedName("leave_status")
    public boolean leave_status;

    /**
     * The keys user_id, tech_status and user_type fill reg_id, reg_type and reg_subtype in that
     * order, so code reading those values must use the reg_ field names.
     */
    @SerializedName("user_id")
    public String reg_id ;

    @SerializedName("tech_status")
    public String reg_type;

    @SerializedName("user_type")
    public String reg_subtype;

    @SerializedName("first_name")
    public String reg_first_name;

    @SerializedName("middle_name")
    public String reg_middle_name;
    @SerializedName("last_name")
    public String reg_last_name;

    /**
     * mobile_no fills reg_contact and password fills reg_password. The two-argument constructor
     * below sets this same reg_contact field.
     */
    @SerializedName("mobile_no")
    public String reg_contact;
    @SerializedName("password")
    public String reg_password;
    @SerializedName("status")
    public boolean status;
    @SerializedName("name")
    public String name;

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    @SerializedName("profile_pic")
    public String profile_pic;


    /**
     * streem_id, streem, dep_name and stream_name are four separate keys. streem and stream_name
     * are not linked, so setting one leaves the other unchanged.
     */
    @SerializedName("streem_id")
    public String streem_id;

    @SerializedName("streem")
    public String streem;


    @SerializedName("dep_name")
    public String dep_name;

    @SerializedName("stream_name")
    public String stream_name;


    @SerializedName("ap_status")
    public String ap_status;

    public String getAp_status() {
        return ap_status;
    }

    public void setAp_status(String ap_status) {
        this.ap_status = ap_status;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    @SerializedName("full_name")
    public String full_name;

    public String getStreem() {
        return streem;
    }

    public void setStreem(String streem) {
        this.streem = streem;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDept_id() {
        return dept_id;
    }

    public void setDept_id(String dept_id) {
        this.dept_id = dept_id;
    }

    @SerializedName("dept_id")
    public String dept_id;

    public String getStreem_id() {
        return streem_id;
    }

    public void setStreem_id(String streem_id) {
        this.streem_id = streem_id;
    }

    public String getDep_name() {
        return dep_name;
    }

    public void setDep_name(String dep_name) {
        this.dep_name = dep_name;
    }

    public String getStream_name() {
        return stream_name;
    }

    public void setStream_name(String stream_name) {
        this.stream_name = stream_name;
    }

    public String getReg_id() {
        return reg_id;
    }

    public void setReg_id(String reg_id) {
        this.reg_id = reg_id;
    }

    public String getReg_type() {
        return reg_type;
    }

    public void setReg_type(String reg_type) {
        this.reg_type = reg_type;
    }

    public String getReg_subtype() {
        return reg_subtype;
    }

    public void setReg_subtype(String reg_subtype) {
        this.reg_subtype = reg_subtype;
    }

    public String getReg_first_name() {
        return reg_first_name;
    }

    public void setReg_first_name(String reg_first_name) {
        this.reg_first_name = reg_first_name;
    }

    public String getReg_middle_name() {
        return reg_middle_name;
    }

    public void setReg_middle_name(String reg_middle_name) {
        this.reg_middle_name = reg_middle_name;
    }

    public String getReg_last_name() {
        return reg_last_name;
    }

    public void setReg_last_name(String reg_last_name) {
        this.reg_last_name = reg_last_name;
    }

    public String getReg_contact() {
        return reg_contact;
    }

    public void setReg_contact(String reg_contact) {
        this.reg_contact = reg_contact;
    }

    public String getReg_password() {
        return reg_password;
    }

    public void setReg_password(String reg_password) {
        this.reg_password = reg_password;
    }

    @SerializedName("designation")
    public String designation;

    /**
     * staff_id_list is a single String, so any list it holds stays in the server's text form, and
     * splitting it is left to the caller.
     */
    @SerializedName("staff_id_list")
    public String staff_id_list;

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getStaff_id_list() {
        return staff_id_list;
    }

    public void setStaff_id_list(String staff_id_list) {
        this.staff_id_list = staff_id_list;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    @SerializedName("department")
    public String department;


    /**
     * in and out are bound to keys with exactly those names, and both are plain Strings with no
     * time parsing here.
     */
    @SerializedName("in")
    public String in;

    @SerializedName("out")
    public String out;

    public String getIn() {
        return in;
    }

    public void setIn(String in) {
        this.in = in;
    }

    public String getOut() {
        return out;
    }

    public void setOut(String out) {
        this.out = out;
    }

    public String getProfile_pic_path() {
        return profile_pic_path;
    }

    public void setProfile_pic_path(String profile_pic_path) {
        this.profile_pic_path = profile_pic_path;
    }

    @SerializedName("profile_pic_path")
    public String profile_pic_path;

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    @SerializedName("device_id")
    public String device_id;

    public String getLat_lan() {
        return lat_lan;
    }

    public void setLat_lan(String lat_lan) {
        this.lat_lan = lat_lan;
    }

    @SerializedName("lat_lan")
    public String lat_lan;

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    @SerializedName("dob")
    public String dob;

    /**
     * Presets only reg_contact and status. Every other String stays null and leave_status stays
     * false until set.
     */
    public UserdetailBean(String reg_contact, boolean status) {
        this.reg_contact = reg_contact;
        this.status = status;
    }
    /**
     * Declaring the two-argument constructor removes Java's implicit default one. This empty
     * constructor is what lets callers write new UserdetailBean() and lets Gson create instances
     * by calling a constructor.
     */
    public UserdetailBean() {

    }


    public String getCreate_by() {
        return create_by;
    }

    public void setCreate_by(String create_by) {
        this.create_by = create_by;
    }

    /**
     * The create, modify and delete fields are six independent Strings. This class never sets them
     * itself, so dates keep whatever text format the server sent.
     */
    @SerializedName("create_by")
    public String create_by;

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    @SerializedName("create_date")
    public String create_date;

    public String getModify_by() {
        return modify_by;
    }

    public void setModify_by(String modify_by) {
        this.modify_by = modify_by;
    }

    @SerializedName("modify_by")
    public String modify_by;

    public String getModify_date() {
        return modify_date;
    }

    public void setModify_date(String modify_date) {
        this.modify_date = modify_date;
    }

    @SerializedName("modify_date")
    public String modify_date;

    public String getDelete_by() {
        return delete_by;
    }

    public void setDelete_by(String delete_by) {
        this.delete_by = delete_by;
    }

    @SerializedName("delete_by")
    public String delete_by;

    public String getDelete_date() {
        return delete_date;
    }

    public void setDelete_date(String delete_date) {
        this.delete_date = delete_date;
    }

    @SerializedName("delete_date")
    public String delete_date;


    /**
     * Column1 binds to a key with a capital C. Its setter parameter is lowercase, so the
     * assignment reaches the field without a this qualifier.
     */
    @SerializedName("Column1")
    public String Column1;

    public String getColumn1() {
        return Column1;
    }

    public void setColumn1(String column1) {
        Column1 = column1;
    }

}
