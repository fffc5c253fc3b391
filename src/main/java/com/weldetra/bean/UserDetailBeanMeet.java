/*
 * A mutable holder of one meeting record in which every field is a String with a plain getter and
 * setter, and no method reads another field. Amounts, counts, dates and status travel as raw text.
 * Nothing here parses or validates them, so callers doing arithmetic or date handling convert the
 * values themselves and must expect null for any field left unset.
 */
package com.weldetra.bean;

public class UserDetailBeanMeet {
    private String agenda;

    public String getAgenda() {
        return agenda;
    }

    public void setAgenda(String agenda) {
        this.agenda = agenda;
    }
    /**
     * caterine, caterine_bill and caterine_no form a group, as do the light and sound triples and
     * the menu and project pairs below. Each is a separate field, so updating one member of a
     * group never touches the others, and a caller changing a group must set each field.
     */
    private String caterine;

    public String getCaterine() {
        return caterine;
    }

    public void setCaterine(String caterine) {
        this.caterine = caterine;
    }
    /**
     * Kept as a String, so a value such as "1500" must be parsed before it is summed with
     * light_bill or sound_bill. A blank or null value would make Integer.parseInt throw.
     */
    private String caterine_bill;

    public String getCaterine_bill() {
        return caterine_bill;
    }

    public void setCaterine_bill(String caterine_bill) {
        this.caterine_bill = caterine_bill;
    }
    private String caterine_no;

    public String getCaterine_no() {
        return caterine_no;
    }

    public void setCaterine_no(String caterine_no) {
        this.caterine_no = caterine_no;
    }
    /**
     * Stored exactly as received; this class assumes no date format and does no time-zone
     * handling.
     */
    private String date_time;

    public String getDate_time() {
        return date_time;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }
    private String light;

    public String getLight() {
        return light;
    }

    public void setLight(String light) {
        this.light = light;
    }
    private String light_bill;

    public String getLight_bill() {
        return light_bill;
    }

    public void setLight_bill(String light_bill) {
        this.light_bill = light_bill;
    }
    private String light_no;

    public String getLight_no() {
        return light_no;
    }

    public void setLight_no(String light_no) {
        this.light_no = light_no;
    }
    private String mandap;

    public String getMandap() {
        return mandap;
    }

    public void setMandap(String mandap) {
        this.mandap = mandap;
    }
    /**
     * meeting_id, samelan_id, staff_id and user_id are all plain strings, so comparing records by
     * them must use equals, not ==.
     */
    private String meeting_id;

    public String getMeeting_id() {
        return meeting_id;
    }

    public void setMeeting_id(String meeting_id) {
        this.meeting_id = meeting_id;
    }
    private String menu;

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }
    private String menu_no;

    public String getMenu_no() {
        return menu_no;
    }

    public void setMenu_no(String menu_no) {
        this.menu_no = menu_no;
    }
    /**
     * Any code that maps keys onto these fields by name needs the exact spellings as they stand,
     * including met_ich_name beside met_inc_no.
     */
    private String met_ich_name;

    public String getMet_ich_name() {
        return met_ich_name;
    }

    public void setMet_ich_name(String met_ich_name) {
        this.met_ich_name = met_ich_name;
    }
    private String met_inc_no;

    public String getMet_inc_no() {
        return met_inc_no;
    }

    public void setMet_inc_no(String met_inc_no) {
        this.met_inc_no = met_inc_no;
    }
    /**
     * metting_user and metting_user_name further down are independent fields. Setting one never
     * updates the other, so both must be set to keep them consistent.
     */
    private String metting_user;

    public String getMetting_user() {
        return metting_user;
    }

    public void setMetting_user(String metting_user) {
        this.metting_user = metting_user;
    }
    private String place;

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }
    /**
     * place_inc_name and place_inc_no sit beside place, while inc_name and inc_no further down are
     * separate fields of their own.
     */
    private String place_inc_name;

    public String getPlace_inc_name() {
        return place_inc_name;
    }

    public void setPlace_inc_name(String place_inc_name) {
        this.place_inc_name = place_inc_name;
    }
    private String place_inc_no;

    public String getPlace_inc_no() {
        return place_inc_no;
    }

    public void setPlace_inc_no(String place_inc_no) {
        this.place_inc_no = place_inc_no;
    }
    private String program_name;

    public String getProgram_name() {
        return program_name;
    }

    public void setProgram_name(String program_name) {
        this.program_name = program_name;
    }
    private String project;

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }
    private String project_no;

    public String getProject_no() {
        return project_no;
    }

    public void setProject_no(String project_no) {
        this.project_no = project_no;
    }
    private String samelan_id;

    public String getSamelan_id() {
        return samelan_id;
    }

    public void setSamelan_id(String samelan_id) {
        this.samelan_id = samelan_id;
    }
    private String sound;

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }
    private String sound_bill;

    public String getSound_bill() {
        return sound_bill;
    }

    public void setSound_bill(String sound_bill) {
        this.sound_bill = sound_bill;
    }
    private String sound_no;

    public String getSound_no() {
        return sound_no;
    }

    public void setSound_no(String sound_no) {
        this.sound_no = sound_no;
    }
    private String staff_id;

    public String getStaff_id() {
        return staff_id;
    }

    public void setStaff_id(String staff_id) {
        this.staff_id = staff_id;
    }
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    /**
     * strenth and exp_strenth (at the end) are both strings, so comparing them as numbers needs
     * parsing first. As text, "10" sorts before "9".
     */
    private String strenth;

    public String getStrenth() {
        return strenth;
    }

    public void setStrenth(String strenth) {
        this.strenth = strenth;
    }
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    private String user_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }
    private String metting_user_name;

    public String getMetting_user_name() {
        return metting_user_name;
    }

    public void setMetting_user_name(String metting_user_name) {
        this.metting_user_name = metting_user_name;
    }
    /**
     * my_meeting is held as a String, not a boolean, so callers compare its text rather than test
     * it directly.
     */
    private String my_meeting;

    public String getMy_meeting() {
        return my_meeting;
    }

    public void setMy_meeting(String my_meeting) {
        this.my_meeting = my_meeting;
    }
    private String inc_name;

    public String getInc_name() {
        return inc_name;
    }

    public void setInc_name(String inc_name) {
        this.inc_name = inc_name;
    }
    private String inc_no;

    public String getInc_no() {
        return inc_no;
    }

    public void setInc_no(String inc_no) {
        this.inc_no = inc_no;
    }
    /**
     * spe_name_1/spe_no_1 and spe_name_2/spe_no_2 are two fixed slots rather than a list, so a
     * third entry has no field to go into.
     */
    private String spe_name_1;

    public String getSpe_name_1() {
        return spe_name_1;
    }

    public void setSpe_name_1(String spe_name_1) {
        this.spe_name_1 = spe_name_1;
    }
    private String spe_no_1;

    public String getSpe_no_1() {
        return spe_no_1;
    }

    public void setSpe_no_1(String spe_no_1) {
        this.spe_no_1 = spe_no_1;
    }
    private String spe_name_2;

    public String getSpe_name_2() {
        return spe_name_2;
    }

    public void setSpe_name_2(String spe_name_2) {
        this.spe_name_2 = spe_name_2;
    }
    private String spe_no_2;

    public String getSpe_no_2() {
        return spe_no_2;
    }

    public void setSpe_no_2(String spe_no_2) {
        this.spe_no_2 = spe_no_2;
    }
    /**
     * desc is independent of agenda and title, and none of the three is trimmed or length-checked
     * here.
     */
    private String desc;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
    private String exp_strenth;

    public String getExp_strenth() {
        return exp_strenth;
    }

    public void setExp_strenth(String exp_strenth) {
        this.exp_strenth = exp_strenth;
    }
}
