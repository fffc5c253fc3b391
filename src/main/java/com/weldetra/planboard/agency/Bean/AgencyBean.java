package com.weldetra.planboard.agency.Bean;

/**
 * One agency as display_all_agency / display_own_agency return it (Gson reads the JSON keys
 * ag_id, name, create_by).
 */
public class AgencyBean {
    /**
     * Gson fills these fields by name, so each field name must stay equal to its JSON key.
     */
    private String ag_id;
    private String name;
    private String create_by;

    public String getAg_id() {
        return ag_id;
    }

    public String getName() {
        return name;
    }

    public String getCreate_by() {
        return create_by;
    }
}
