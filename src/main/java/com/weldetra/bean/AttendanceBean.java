package com.weldetra.bean;

/**
 * One day of a staff member's attendance as user_attadance_report_between_two_date answers it
 * (Gson reads the JSON keys into the fields of the same name). Written from its readers,
 * AttendanceReportActivity and AttendanceDisplayAdapter.
 */
public class AttendanceBean {

    /** "yyyy-MM-dd'T'HH:mm:ss", e.g. "2024-03-05T00:00:00". */
    private String date;
    /**
     * There are no setters or constructor, so values arrive only through Gson reflection, and
     * field names must match the JSON keys.
     */
    private String in_time;
    private String out_time;
    /** "Presant" for a day present; any other value is shown as absent. */
    private String status;

    public String getDate() {
        return date;
    }

    public String getIn_time() {
        return in_time;
    }

    public String getOut_time() {
        return out_time;
    }

    public String getStatus() {
        return status;
    }
}
