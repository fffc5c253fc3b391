package com.weldetra.action;

import com.weldetra.adapter.HeadUpdateAdapter;
import com.weldetra.bean.UserDetailBeanChat;

import java.util.List;

/** Name search of HeadUpdateAdapter (the new-head pick list of a task transfer). */
public class CustomHeadUpdateFilter extends NameFilter<UserDetailBeanChat> {

    public CustomHeadUpdateFilter(List<UserDetailBeanChat> rows, HeadUpdateAdapter owner) {
        // Matches the full name anywhere. Searches a copy of rows taken here, not later changes.
        super(rows, UserDetailBeanChat::getFull_name, shown -> {
            owner.data = shown;
            owner.notifyDataSetChanged();
        });
    }
}
