/*
 * Same wiring as ContactFilter, aimed at PhonebookEditAdapter: each result NameFilter produces is
 * assigned to that adapter's contactList field and followed by a full redraw.
 */
package com.weldetra.planboard.agency.Filter;

import com.weldetra.action.NameFilter;
import com.weldetra.bean.MyContactBean;
import com.weldetra.planboard.agency.Adapter.PhonebookEditAdapter;

import java.util.List;

/** ContactFilter's search (name or number) for the contacts of PhonebookEditAdapter. */
public class ContactFiltere extends NameFilter<MyContactBean> {
    public ContactFiltere(List<MyContactBean> contactList, PhonebookEditAdapter adapter) {
        super(contactList, false, items -> {
            adapter.contactList = items;
            adapter.notifyDataSetChanged();
        }, MyContactBean::getF_name, MyContactBean::getMobile_no);
    }
}
