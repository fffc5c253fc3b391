/*
 * Holds one diary task together with its category data as a plain mutable record. Every field is
 * public and has a getter and setter pair that reads or writes it directly, with no checks or
 * conversion. It implements Serializable without declaring a serialVersionUID, so the runtime
 * derives that identifier from the class structure, and adding, removing or retyping a field
 * changes it. Unset references stay null, ints 0 and booleans false.
 */
package com.weldetra.bean;

import java.io.Serializable;

public class DiaryTaskBean implements Serializable {

    /**
     * Numeric identifier, unlike the text-typed t_id, sf_id and task_cat_id; its default 0 cannot
     * be told apart from an explicit 0.
     */
    public int task_id;

    /**
     * Category reference kept as text, while cat_id below is an int; the two are set separately
     * and nothing here keeps them in agreement.
     */
    public String task_cat_id;

    public String task_title;

    /**
     * The start, end and date values are plain strings, so any format or ordering between
     * task_from and task_to is left to whatever fills them.
     */
    public String task_from;

    public String task_to;

    public String task_repeat;

    public String task_alarm;

    public String task_notes;

    public String task_image;

    public String task_date;

    /**
     * Category display data copied onto the task: a name and three colour strings, stored as given
     * with no parsing.
     */
    public String cat_name;
    public String cat_color1;
    public String cat_color2;
    public String cat_color3;

    public int cat_id;

    /**
     * selected and flag start false, and because the fields are public they can change without
     * going through the setters.
     */
    public boolean selected;

    /**
     * The field name starts with a capital letter, while its accessor pair is getTask_duration and
     * setTask_duration.
     */
    public String Task_duration;

    public String orgDate;

    public String title;

    public String ins;

    public String sf_id;


    public String remain;

    public boolean flag;


    public String t_id;

    public String getT_id() {
        return t_id;
    }

    public void setT_id(String t_id) {
        this.t_id = t_id;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getSf_id() {
        return sf_id;
    }

    public void setSf_id(String sf_id) {
        this.sf_id = sf_id;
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

    public String getRemain() {
        return remain;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public String getOrgDate() {
        return orgDate;
    }

    public void setOrgDate(String orgDate) {
        this.orgDate = orgDate;
    }

    public String getTask_duration() {
        return Task_duration;
    }

    /**
     * The parameter differs from the field only in letter case, so this unqualified assignment
     * reaches the field. If the parameter were renamed to Task_duration, it would shadow the field
     * and assign to itself unless this. were added.
     */
    public void setTask_duration(String task_duration) {
        Task_duration = task_duration;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getCat_color1() {
        return cat_color1;
    }

    public void setCat_color1(String cat_color1) {
        this.cat_color1 = cat_color1;
    }

    public String getCat_color2() {
        return cat_color2;
    }

    public void setCat_color2(String cat_color2) {
        this.cat_color2 = cat_color2;
    }

    public String getCat_color3() {
        return cat_color3;
    }

    public void setCat_color3(String cat_color3) {
        this.cat_color3 = cat_color3;
    }

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }


    public String getTask_cat_id() {
        return task_cat_id;
    }

    public void setTask_cat_id(String task_cat_id) {
        this.task_cat_id = task_cat_id;
    }

    public String getTask_title() {
        return task_title;
    }

    public void setTask_title(String task_title) {
        this.task_title = task_title;
    }

    public String getTask_from() {
        return task_from;
    }

    public void setTask_from(String task_from) {
        this.task_from = task_from;
    }

    public String getTask_to() {
        return task_to;
    }

    public void setTask_to(String task_to) {
        this.task_to = task_to;
    }

    public String getTask_repeat() {
        return task_repeat;
    }

    public void setTask_repeat(String task_repeat) {
        this.task_repeat = task_repeat;
    }

    public String getTask_alarm() {
        return task_alarm;
    }

    public void setTask_alarm(String task_alarm) {
        this.task_alarm = task_alarm;
    }

    public String getTask_notes() {
        return task_notes;
    }

    public void setTask_notes(String task_notes) {
        this.task_notes = task_notes;
    }

    public String getTask_image() {
        return task_image;
    }

    public void setTask_image(String task_image) {
        this.task_image = task_image;
    }

    public String getTask_date() {
        return task_date;
    }

    public void setTask_date(String task_date) {
        this.task_date = task_date;
    }

    /**
     * Returns the int identifier; getT_id reads a separate String field, so the two ids can
     * differ.
     */
    public int getTask_id() {
        return task_id;
    }

    public void setTask_id(int task_id) {
        this.task_id = task_id;
    }


}
