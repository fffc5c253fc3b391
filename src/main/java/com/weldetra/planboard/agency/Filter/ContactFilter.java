package com.weldetra.planboard.agency.Filter;

import com.weldetra.bean.MyContactBean;
import com.weldetra.planboard.agency.Adapter.PhonebookAdapter;

import java.util.List;

/** Searches the phone contacts of PhonebookAdapter by name or number (ContactFiltere reuses it). */
public class ContactFilter extends ListFilter<MyContactBean> {
    private final PhonebookAdapter adapter;

    public ContactFilter(List<MyContactBean> contactList, PhonebookAdapter adapter) {
        super(contactList);
        this.adapter = adapter;
    }

    @Override
    protected boolean matches(MyContactBean item, String query) {
        return contains(query, item.getF_name(), item.getMobile_no());
    }

    @Override
    protected void show(List<MyContactBean> items) {
        adapter.contactList = items;
        adapter.notifyDataSetChanged();
    }
}
