/*
 * Carries a task's details, people, files, status and audit data as a flat mutable record that
 * Gson can fill from JSON or write back to it. Annotated fields are bound to the key named in
 * @SerializedName. Unannotated ones such as flag, total_task, name, remain, show and download fall
 * back to the field's own name under Gson's default naming, so they are read and written too when
 * a matching key exists. Every accessor touches its field directly with no checks. The class is
 * Serializable without a declared serialVersionUID, so changing its fields changes the derived
 * identifier.
 */
package com.weldetra.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TaskDetailBean implements Serializable {

    /**
     * Identifiers and dates are strings: Gson reads a JSON number under these keys into its text
     * form, and a missing key leaves the field null.
     */
    @SerializedName("task_id")
    public String task_id;

    @SerializedName("date_time")
    public String date_time;

    @SerializedName("head_name")
    public String head_name;

    @SerializedName("task_name")
    public String task_name;


    @SerializedName("create_date")
    public String create_date;

    @SerializedName("end_date")
    public String end_date;

    @SerializedName("cmp_date")
    public String cmp_date;


    @SerializedName("instruction")
    public String instruction;

    @SerializedName("allocated_head_name")
    public String allocated_head_name;

    /**
     * flag and total_task carry no annotation; as an int, total_task reads 0 both when its key is
     * absent and when it is explicitly zero.
     */
    public boolean flag;

    public int total_task;

    /**
     * One declaration covers six String fields, none annotated, so under Gson's default naming
     * their JSON keys are the field names themselves.
     */
    public String name, mobile_no, t_id, title, ins, remain;


    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getRemain() {
        return remain;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public boolean isFlag() {
        return flag;
    }

    public int getTotal_task() {
        return total_task;
    }

    public void setTotal_task(int total_task) {
        this.total_task = total_task;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public String getT_id() {
        return t_id;
    }

    public void setT_id(String t_id) {
        this.t_id = t_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIns() {
        return ins;
    }

    public void setIns(String ins) {
        this.ins = ins;
    }

    /**
     * The key is spelled out even though it matches the field name, so renaming the field would
     * not change the JSON key it binds to.
     */
    @SerializedName("ap_status")
    public String ap_status;

    public String getAp_status() {
        return ap_status;
    }

    public void setAp_status(String ap_status) {
        this.ap_status = ap_status;
    }

    public String getEmp_file() {
        return emp_file;
    }

    public void setEmp_file(String emp_file) {
        this.emp_file = emp_file;
    }

    public String getServer_path() {
        return server_path;
    }

    public void setServer_path(String server_path) {
        this.server_path = server_path;
    }

    public String getFile_full_path() {
        return file_full_path;
    }

    public void setFile_full_path(String file_full_path) {
        this.file_full_path = file_full_path;
    }

    /**
     * These fields are declared after the accessors that use them; Java resolves field references
     * across the whole class body, so the order does not matter.
     */
    @SerializedName("emp_file")
    public String emp_file;

    @SerializedName("server_path")
    public String server_path;


    @SerializedName("file_full_path")
    public String file_full_path;


    /**
     * A no-argument constructor lets Gson create instances through it, leaving every field at its
     * default until matching keys are applied.
     */
    public TaskDetailBean() {
    }

    /**
     * Builds an entry that holds only an instruction text and the show flag; every other field
     * stays null, 0 or false, so code reading such an entry must handle those values.
     */
    public TaskDetailBean(String instruction, boolean show) {
        this.instruction = instruction;
        this.show = show;
    }

    /**
     * staff_id_list is a single string under its key; any list structure inside it is left to the
     * code that reads it.
     */
    @SerializedName("staff_id")
    public String staff_id;

    @SerializedName("user_id")
    public String user_id;

    @SerializedName("full_name")
    public String full_name;

    @SerializedName("head_id")
    public String head_id;

    @SerializedName("staff_name")
    public String staff_name;

    @SerializedName("staff_id_list")
    public String staff_id_list;


    @SerializedName("head_no")
    public String head_no;


    /**
     * These task counts are strings, unlike the int total_task; arithmetic on them needs parsing,
     * and Integer.parseInt throws NumberFormatException on null or non-numeric text.
     */
    @SerializedName("total_complete_task")
    public String total_complete_task;


    @SerializedName("total_panding_task")
    public String total_panding_task;


    @SerializedName("status")
    public String status;


    @SerializedName("task_status")
    public String task_status;


    public String getStaff_id() {
        return staff_id;
    }

    public void setStaff_id(String staff_id) {
        this.staff_id = staff_id;
    }


    /**
     * Actor and date pairs for create, modify and delete, each kept as the raw text of its key;
     * create_date itself is declared near the top.
     */
    @SerializedName("create_by")
    public String create_by;

    @SerializedName("modify_by")
    public String modify_by;

    @SerializedName("modify_date")
    public String modify_date;

    @SerializedName("delete_by")
    public String delete_by;

    @SerializedName("delete_date")
    public String delete_date;


    public String getCreate_by() {
        return create_by;
    }

    public void setCreate_by(String create_by) {
        this.create_by = create_by;
    }

    public String getCreate_date() {
        return create_date;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public String getModify_by() {
        return modify_by;
    }

    public void setModify_by(String modify_by) {
        this.modify_by = modify_by;
    }

    public String getModify_date() {
        return modify_date;
    }

    public void setModify_date(String modify_date) {
        this.modify_date = modify_date;
    }

    public String getDelete_by() {
        return delete_by;
    }

    public void setDelete_by(String delete_by) {
        this.delete_by = delete_by;
    }

    public String getDelete_date() {
        return delete_date;
    }

    public void setDelete_date(String delete_date) {
        this.delete_date = delete_date;
    }


    public String getCmp_date() {
        return cmp_date;
    }

    public void setCmp_date(String cmp_date) {
        this.cmp_date = cmp_date;
    }

    @SerializedName("profile_pic")
    public String profile_pic;

    @SerializedName("department")
    public String department;

    /**
     * Completion data bound to the cmp_ keys and the emp_remark key, kept separate from file_name
     * and file_path further down.
     */
    @SerializedName("cmp_staff_name")
    public String cmp_staff_name;

    @SerializedName("emp_remark")
    public String emp_remark;

    @SerializedName("cmp_file_name")
    public String cmp_file_name;

    @SerializedName("cmp_file_path")
    public String cmp_file_path;

    @SerializedName("third_party_no")
    public String third_party_no;

    @SerializedName("third_party")
    public String third_party;

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getCmp_staff_name() {
        return cmp_staff_name;
    }

    public void setCmp_staff_name(String cmp_staff_name) {
        this.cmp_staff_name = cmp_staff_name;
    }

    public String getEmp_remark() {
        return emp_remark;
    }

    public void setEmp_remark(String emp_remark) {
        this.emp_remark = emp_remark;
    }

    public String getCmp_file_name() {
        return cmp_file_name;
    }

    public void setCmp_file_name(String cmp_file_name) {
        this.cmp_file_name = cmp_file_name;
    }

    public String getCmp_file_path() {
        return cmp_file_path;
    }

    public void setCmp_file_path(String cmp_file_path) {
        this.cmp_file_path = cmp_file_path;
    }

    /**
     * show and download are not annotated and start false; the two-argument constructor is the
     * only place here that sets show at creation.
     */
    public boolean show, download;


    public boolean isShow() {
        return show;
    }


    public void setShow(boolean show) {
        this.show = show;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHead_id() {
        return head_id;
    }

    public void setHead_id(String head_id) {
        this.head_id = head_id;
    }

    public String getStaff_id_list() {
        return staff_id_list;
    }

    public void setStaff_id_list(String staff_id_list) {
        this.staff_id_list = staff_id_list;
    }


    /**
     * Bound to the key file, which is distinct from emp_file, file_name, cmp_file_name and
     * file_full_path; each of these fields is filled only from its own key.
     */
    @SerializedName("file")
    public String file;


    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public String getTotal_panding_task() {
        return total_panding_task;
    }

    public void setTotal_panding_task(String total_panding_task) {
        this.total_panding_task = total_panding_task;
    }

    public String getTotal_complete_task() {
        return total_complete_task;
    }

    public void setTotal_complete_task(String total_complete_task) {
        this.total_complete_task = total_complete_task;
    }


    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getHead_no() {
        return head_no;
    }

    public void setHead_no(String head_no) {
        this.head_no = head_no;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }

    public String getTask_name() {
        return task_name;
    }

    public void setTask_name(String task_name) {
        this.task_name = task_name;
    }

    public String getAllocated_head_name() {
        return allocated_head_name;
    }

    public void setAllocated_head_name(String allocated_head_name) {
        this.allocated_head_name = allocated_head_name;
    }

    public String getHead_name() {
        return head_name;
    }

    public void setHead_name(String head_name) {
        this.head_name = head_name;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public String getInstruction() {
        return instruction;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    @SerializedName("file_name")
    public String file_name;

    @SerializedName("file_path")
    public String file_path;


    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getTask_status() {
        return task_status;
    }

    public void setTask_status(String task_status) {
        this.task_status = task_status;
    }


    /**
     * third_party and third_party_no are declared earlier with their own keys; these accessors
     * read and write them exactly as stored.
     */
    public String getThird_party() {
        return third_party;
    }

    public void setThird_party(String third_party) {
        this.third_party = third_party;
    }

    public String getThird_party_no() {
        return third_party_no;
    }

    public void setThird_party_no(String third_party_no) {
        this.third_party_no = third_party_no;
    }

}
