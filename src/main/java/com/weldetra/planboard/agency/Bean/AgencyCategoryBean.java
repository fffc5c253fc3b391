package com.weldetra.planboard.agency.Bean;

/**
 * One agency contact as display_all_agency_contact / display_own_agency_contact return it (Gson
 * reads the JSON keys contact_id, ag_id, name, no).
 */
public class AgencyCategoryBean {
    /**
     * Gson fills these fields by name, so each must match its JSON key. The number "no" is kept as
     * text.
     */
    private String contact_id;
    private String ag_id;
    private String name;
    private String no;

    public String getContact_id() {
        return contact_id;
    }

    public String getAg_id() {
        return ag_id;
    }

    public String getName() {
        return name;
    }

    public String getNo() {
        return no;
    }
}
