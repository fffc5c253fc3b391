/*
 * Uses NameFilter's shorter constructor, which takes the name getter before the callback; each
 * result replaces the adapter's data field and redraws it.
 */
package com.weldetra.planboard.agency.Filter;

import com.weldetra.action.NameFilter;
import com.weldetra.planboard.agency.Adapter.AgencyAdapter;
import com.weldetra.planboard.agency.Bean.AgencyBean;

import java.util.List;

/** Searches the agencies of AgencyAdapter by name. */
public class ContactFilterA extends NameFilter<AgencyBean> {
    public ContactFilterA(List<AgencyBean> data, AgencyAdapter adapter) {
        super(data, AgencyBean::getName, items -> {
            adapter.data = items;
            adapter.notifyDataSetChanged();
        });
    }
}
