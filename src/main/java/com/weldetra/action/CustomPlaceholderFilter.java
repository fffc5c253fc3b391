package com.weldetra.action;

import com.weldetra.adapter.ContactAdapter;
import com.weldetra.bean.UserDetailBeanChat;

import java.util.List;

/** Searches the chat contacts of ContactAdapter by name or mobile number. */
public class CustomPlaceholderFilter extends NameFilter<UserDetailBeanChat> {
    public CustomPlaceholderFilter(List<UserDetailBeanChat> contactList, ContactAdapter adapter) {
        // false: the typed text may appear anywhere. A contact matches when either its name or its
        // mobile number holds it.
        super(contactList, false, items -> {
            adapter.data = items;
            adapter.notifyDataSetChanged();
        }, UserDetailBeanChat::getFull_name, UserDetailBeanChat::getMobile_no);
    }
}
