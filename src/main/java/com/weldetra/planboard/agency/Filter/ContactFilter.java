/*
 * Hands NameFilter the contact list, the name and mobile-number getters, and a callback that
 * writes each result into the adapter's contactList field and redraws it.
 */
package com.weldetra.planboard.agency.Filter;

import com.weldetra.action.NameFilter;
import com.weldetra.bean.MyContactBean;
import com.weldetra.planboard.agency.Adapter.PhonebookAdapter;

import java.util.List;

/** Searches the phone contacts of PhonebookAdapter by name or number. */
public class ContactFilter extends NameFilter<MyContactBean> {
    public ContactFilter(List<MyContactBean> contactList, PhonebookAdapter adapter) {
        super(contactList, false, items -> {
            adapter.contactList = items;
            adapter.notifyDataSetChanged();
        }, MyContactBean::getF_name, MyContactBean::getMobile_no);
    }
}
