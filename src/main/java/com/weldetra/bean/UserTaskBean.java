/*
 * Carries one user's task summary as Gson maps it from JSON: a department, pending and completed
 * task counts, a user id, a name, a picture and a Success value, each behind a plain getter and
 * setter.
 */
package com.weldetra.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserTaskBean {

    @SerializedName("department")
    @Expose
    private String department;
    /**
     * The two counts and userId are Integer wrappers, so a missing or null key leaves them null,
     * and unboxing that null into an int throws NullPointerException.
     */
    @SerializedName("total_panding_task")
    @Expose
    private Integer totalPandingTask;
    @SerializedName("total_complete_task")
    @Expose
    private Integer totalCompleteTask;
    @SerializedName("user_id")
    @Expose
    private Integer userId;
    @SerializedName("full_name")
    @Expose
    private String fullName;
    @SerializedName("profile_pic")
    @Expose
    private String profilePic;
    /**
     * The key is matched case-sensitively, so only Success with a capital S fills this field.
     */
    @SerializedName("Success")
    @Expose
    private String success;

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public Integer getTotalPandingTask() {
        return totalPandingTask;
    }

    public void setTotalPandingTask(Integer totalPandingTask) {
        this.totalPandingTask = totalPandingTask;
    }

    public Integer getTotalCompleteTask() {
        return totalCompleteTask;
    }

    public void setTotalCompleteTask(Integer totalCompleteTask) {
        this.totalCompleteTask = totalCompleteTask;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }
}
