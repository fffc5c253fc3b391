package com.weldetra.planboard.agency.Filter;

import com.weldetra.bean.MyContactBean;
import com.weldetra.planboard.agency.Adapter.PhonebookEditAdapter;

import java.util.List;

/** ContactFilter's search for the contacts of PhonebookEditAdapter. */
public class ContactFiltere extends ContactFilter {
    private final PhonebookEditAdapter adapter;

    public ContactFiltere(List<MyContactBean> contactList, PhonebookEditAdapter adapter) {
        super(contactList, null);
        this.adapter = adapter;
    }

    @Override
    protected void show(List<MyContactBean> items) {
        adapter.contactList = items;
        adapter.notifyDataSetChanged();
    }
}
