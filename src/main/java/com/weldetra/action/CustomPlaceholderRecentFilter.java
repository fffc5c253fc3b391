package com.weldetra.action;

import com.weldetra.adapter.RecentChatAdapter;
import com.weldetra.bean.UserDetailBeanChat;
import com.weldetra.planboard.agency.Filter.ListFilter;

import java.util.List;

/** Searches the recent chats of RecentChatAdapter by name or last message. */
public class CustomPlaceholderRecentFilter extends ListFilter<UserDetailBeanChat> {
    private final RecentChatAdapter adapter;

    public CustomPlaceholderRecentFilter(List<UserDetailBeanChat> recentList, RecentChatAdapter adapter) {
        super(recentList);
        this.adapter = adapter;
    }

    @Override
    protected boolean matches(UserDetailBeanChat item, String query) {
        return contains(query, item.getFull_name(), item.getLast_msg());
    }

    @Override
    protected void show(List<UserDetailBeanChat> items) {
        adapter.data = items;
        adapter.notifyDataSetChanged();
    }
}
