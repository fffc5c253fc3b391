/*
 * Holds one chat-related record as Gson reads it from JSON or writes it back, with each annotated
 * field bound to the JSON key named in its @SerializedName. A single type carries keys for users,
 * messages, rooms, groups and notifications along with many others, so one response fills only the
 * keys it contains and leaves the rest null. Each getter and setter shown only reads or assigns
 * its field, so nothing is checked or converted, and the public fields can also be written
 * directly. The unannotated fields take their JSON names from the field names themselves under
 * default Gson settings.
 */
package com.weldetra.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson matches JSON keys to fields by annotation value, wherever a field is declared, so the
 * scattered order has no effect on parsing. Two fields in this class carrying the same key would
 * make Gson reject the class when it builds the adapter.
 */
public class UserDetailBeanChat {
    /**
     * Keys are matched case-sensitively, so a differently cased key from the server leaves the
     * field null.
     */
    @SerializedName("profile_pic_path")
    public String profile_pic_path;
    /**
     * user_id is a String, so a JSON number such as 42 is read as the text "42". isSelected,
     * declared on the same line, is private and unannotated, yet default Gson still reads and
     * writes it under the name isSelected unless the Gson instance excludes it.
     */
    @SerializedName("user_id")
    public String user_id;    private boolean isSelected;

    /**
     * full_name is its own key, and f_name, m_name and surname further down are separate keys, so
     * no full name is assembled from parts here.
     */
    @SerializedName("full_name")
    public String full_name ;
    @SerializedName("city")
    public String city;

    /**
     * mobile_no and contact_no further down are separate keys with separate fields. Filling one
     * never fills the other, so code reading a phone number must use the field that the given
     * response actually sends.
     */
    @SerializedName("mobile_no")
    public String mobile_no;

    @SerializedName("username")
    public String username;
    /**
     * password is held as a plain String like every other field and is written back out whenever
     * this object is serialized.
     */
    @SerializedName("password")
    public String password;

    @SerializedName("chat_id")
    public String chat_id;

    @SerializedName("from_id")
    public String from_id;


    public String getProfile_pic_path() {
        return profile_pic_path;
    }

    public void setProfile_pic_path(String profile_pic_path) {
        this.profile_pic_path = profile_pic_path;
    }

    /**
     * title, desc and type are declared further down. These accessors still read and write those
     * same fields, because placement in the file matters neither to Java nor to Gson.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @SerializedName("title")
    public String title ;
    @SerializedName("desc")
    public String desc;
    @SerializedName("c_id")
    public String c_id ;
    @SerializedName("slnoinpart")
    public String slnoinpart;
    @SerializedName("sr")
    public String sr ;
    @SerializedName("e_cast")
    public String e_cast;
    @SerializedName("type")
    public String type;
    /**
     * progress has no annotation, so default Gson binds it to a key named exactly progress.
     * Renaming this field would silently change its JSON key, unlike the annotated fields around
     * it.
     */
    public String progress;
    @SerializedName("f_name")
    public String f_name;
    @SerializedName("m_name")
    public String m_name;
    @SerializedName("surname")
    public String surname;
    @SerializedName("eng_f_name")
    public String eng_f_name;
    @SerializedName("eng_m_name")
    public String eng_m_name;
    @SerializedName("eng_surname")
    public String eng_surname;
    @SerializedName("eng_polling_location")
    public String eng_polling_location;

    public String getC_id() {
        return c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public String getSlnoinpart() {
        return slnoinpart;
    }

    public void setSlnoinpart(String slnoinpart) {
        this.slnoinpart = slnoinpart;
    }

    public String getSr() {
        return sr;
    }

    public void setSr(String sr) {
        this.sr = sr;
    }

    public String getE_cast() {
        return e_cast;
    }

    public void setE_cast(String e_cast) {
        this.e_cast = e_cast;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }
    @SerializedName("address")
    public String address;
    @SerializedName("voting_location")
    public String voting_location;
    /**
     * id_card_no and idcard_no below are distinct keys with distinct fields, so a response using
     * one leaves the other null.
     */
    @SerializedName("id_card_no")
    public String id_card_no;
    @SerializedName("u_username")
    public String u_username;
    @SerializedName("u_password")
    public String u_password;
    @SerializedName("id")
    public String id;
    @SerializedName("st_code")
    public String st_code;
    @SerializedName("ac_no")
    public String ac_no;
    @SerializedName("eng_localityid")
    public String eng_localityid;
    @SerializedName("contact_no")
    public String contact_no;
    @SerializedName("idcard_no")
    public String idcard_no;

    @SerializedName("to_id")
    public String to_id;

    @SerializedName("msg_type")
    public String msg_type;

    @SerializedName("msg")
    public String msg;
    @SerializedName("read_status")
    public String read_status;
    /**
     * time and date are separate String keys. Any combination into one moment is left to the
     * caller, and neither value is checked for format here.
     */
    @SerializedName("time")
    public String time;
    @SerializedName("date")
    public String date;
    /**
     * downloadtype is package-private and unannotated, so Gson binds it to the key downloadtype.
     * From outside the package, getdownloadtype and setdownloadtype are the only way to reach it.
     */
    String downloadtype;
    @SerializedName("url")
    public String url;

    /**
     * part_no is declared just after its accessors. The order has no effect.
     */
    public String getPart_no() {
        return part_no;
    }

    public void setPart_no(String part_no) {
        this.part_no = part_no;
    }

    @SerializedName("part_no")
    public String part_no;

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getChat_id() {
        return chat_id;
    }

    public void setChat_id(String chat_id) {
        this.chat_id = chat_id;
    }

    public String getFrom_id() {
        return from_id;
    }

    public void setFrom_id(String from_id) {
        this.from_id = from_id;
    }

    public String getTo_id() {
        return to_id;
    }

    public void setTo_id(String to_id) {
        this.to_id = to_id;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRead_status() {
        return read_status;
    }

    public void setRead_status(String read_status) {
        this.read_status = read_status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getdownloadtype() {
        return downloadtype;
    }

    public void setdownloadtype(String downloadtype) {
        this.downloadtype = downloadtype;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public String getFirst_detail() {
        return first_detail;
    }

    public void setFirst_detail(String first_detail) {
        this.first_detail = first_detail;
    }

    @SerializedName("first_detail")
    public String first_detail;
    /**
     * isSelected is a primitive boolean, so it starts false and stays false when the JSON lacks
     * the key. setSelected assigns it directly and touches no other field.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    public String getSex_age() {
        return sex_age;
    }

    public void setSex_age(String sex_age) {
        this.sex_age = sex_age;
    }

    @SerializedName("sex_age")
    public String sex_age;

    public String getPolling_location() {
        return polling_location;
    }

    public void setPolling_location(String polling_location) {
        this.polling_location = polling_location;
    }

    @SerializedName("polling_location")
    public String polling_location;

    public String getF_name() {
        return f_name;
    }

    public void setF_name(String f_name) {
        this.f_name = f_name;
    }

    public String getM_name() {
        return m_name;
    }

    public void setM_name(String m_name) {
        this.m_name = m_name;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getVoting_location() {
        return voting_location;
    }

    public void setVoting_location(String voting_location) {
        this.voting_location = voting_location;
    }


    public String getId_card_no() {
        return id_card_no;
    }

    public void setId_card_no(String id_card_no) {
        this.id_card_no = id_card_no;
    }

    public String getU_username() {
        return u_username;
    }

    public void setU_username(String u_username) {
        this.u_username = u_username;
    }

    public String getU_password() {
        return u_password;
    }

    public void setU_password(String u_password) {
        this.u_password = u_password;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSt_code() {
        return st_code;
    }

    public void setSt_code(String st_code) {
        this.st_code = st_code;
    }

    public String getAc_no() {
        return ac_no;
    }

    public void setAc_no(String ac_no) {
        this.ac_no = ac_no;
    }

    public String getEng_f_name() {
        return eng_f_name;
    }

    public void setEng_f_name(String eng_f_name) {
        this.eng_f_name = eng_f_name;
    }

    public String getEng_m_name() {
        return eng_m_name;
    }

    public void setEng_m_name(String eng_m_name) {
        this.eng_m_name = eng_m_name;
    }

    public String getContact_no() {
        return contact_no;
    }

    public void setContact_no(String contact_no) {
        this.contact_no = contact_no;
    }

    public String getEng_localityid() {
        return eng_localityid;
    }

    public void setEng_localityid(String eng_localityid) {
        this.eng_localityid = eng_localityid;
    }

    public String getEng_surname() {
        return eng_surname;
    }

    public void setEng_surname(String eng_surname) {
        this.eng_surname = eng_surname;
    }

    public String getIdcard_no() {
        return idcard_no;
    }

    public void setIdcard_no(String idcard_no) {
        this.idcard_no = idcard_no;
    }

    public String getEng_polling_location() {
        return eng_polling_location;
    }

    public void setEng_polling_location(String eng_polling_location) {
        this.eng_polling_location = eng_polling_location;
    }

    /**
     * last_msg, last_msg_type and last_msg_time come from three separate keys. last_msg_time is
     * kept as text, so any ordering by it compares characters unless the caller parses it first.
     */
    @SerializedName("last_msg")
    public String last_msg;

    @SerializedName("last_msg_type")
    public String last_msg_type;

    @SerializedName("last_msg_time")
    public String last_msg_time;

    @SerializedName("member_id")
    public String member_id;

    @SerializedName("room_id")
    public String room_id;


    /**
     * call_count is unannotated, so default Gson binds it to the key call_count by field name.
     * Renaming the field changes the key it reads and writes.
     */
    public String call_count;

    @SerializedName("group_name")
    public String group_name;

    @SerializedName("login_id")
    public String login_id;

    @SerializedName("group_id")
    public String group_id;

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getLogin_id() {
        return login_id;
    }

    public void setLogin_id(String login_id) {
        this.login_id = login_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getCall_count() {
        return call_count;
    }

    public void setCall_count(String call_count) {
        this.call_count = call_count;
    }

    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getLast_msg_time() {
        return last_msg_time;
    }

    public void setLast_msg_time(String last_msg_time) {
        this.last_msg_time = last_msg_time;
    }

    public String getLast_msg_type() {
        return last_msg_type;
    }

    public void setLast_msg_type(String last_msg_type) {
        this.last_msg_type = last_msg_type;
    }

    public String getLast_msg() {
        return last_msg;
    }

    public void setLast_msg(String last_msg) {
        this.last_msg = last_msg;
    }

    /**
     * unread_msg arrives as a String. Showing or comparing it as a count needs parsing, and
     * Integer.parseInt throws on null or empty input.
     */
    @SerializedName("unread_msg")
    public String unread_msg;

    public String getUnread_msg() {
        return unread_msg;
    }

    public void setUnread_msg(String unread_msg) {
        this.unread_msg = unread_msg;
    }

    @SerializedName("notify_type")
    public String notify_type;

    public String getNotify_type() {
        return notify_type;
    }

    public void setNotify_type(String notify_type) {
        this.notify_type = notify_type;
    }

    /**
     * from_user is a separate key from from_id, so both can be present and can hold different
     * values.
     */
    @SerializedName("from_user")
    public String from_user;

    public String getFrom_user() {
        return from_user;
    }

    public void setFrom_user(String from_user) {
        this.from_user = from_user;
    }
}
