package com.weldetra.bean;

/**
 * One staff birthday as display_birtday returns it (today's, recent and upcoming lists).
 */
public class BirthdayBean {
    /**
     * Field names must match the keys of the display_birtday answer; a renamed field stays null.
     */
    private String name;
    private String date;
    private String mobile_no;
    private String profile_pic;

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public String getProfile_pic() {
        return profile_pic;
    }
}
