package com.weldetra.planboard.agency.Filter;

import com.weldetra.planboard.agency.Adapter.AgencyAdapter;
import com.weldetra.planboard.agency.Bean.AgencyBean;

import java.util.List;

/** Searches the agencies of AgencyAdapter by name. */
public class ContactFilterA extends ListFilter<AgencyBean> {
    private final AgencyAdapter adapter;

    public ContactFilterA(List<AgencyBean> data, AgencyAdapter adapter) {
        super(data);
        this.adapter = adapter;
    }

    @Override
    protected boolean matches(AgencyBean item, String query) {
        return contains(query, item.getName());
    }

    @Override
    protected void show(List<AgencyBean> items) {
        adapter.data = items;
        adapter.notifyDataSetChanged();
    }
}
