package com.weldetra.action;

import com.weldetra.adapter.ContactAdapter;
import com.weldetra.bean.UserDetailBeanChat;
import com.weldetra.planboard.agency.Filter.ListFilter;

import java.util.List;

/** Searches the chat contacts of ContactAdapter by name or mobile number. */
public class CustomPlaceholderFilter extends ListFilter<UserDetailBeanChat> {
    private final ContactAdapter adapter;

    public CustomPlaceholderFilter(List<UserDetailBeanChat> contactList, ContactAdapter adapter) {
        super(contactList);
        this.adapter = adapter;
    }

    @Override
    protected boolean matches(UserDetailBeanChat item, String query) {
        return contains(query, item.getFull_name(), item.getMobile_no());
    }

    @Override
    protected void show(List<UserDetailBeanChat> items) {
        adapter.data = items;
        adapter.notifyDataSetChanged();
    }
}
