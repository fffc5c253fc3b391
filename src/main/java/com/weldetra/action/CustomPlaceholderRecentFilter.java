/*
 * A chat matches when either its full name or its last message holds the typed text. A null
 * message counts as empty, so it never matches non-empty text.
 */
package com.weldetra.action;

import com.weldetra.adapter.RecentChatAdapter;
import com.weldetra.bean.UserDetailBeanChat;

import java.util.List;

/** Searches the recent chats of RecentChatAdapter by name or last message. */
public class CustomPlaceholderRecentFilter extends NameFilter<UserDetailBeanChat> {
    public CustomPlaceholderRecentFilter(List<UserDetailBeanChat> recentList, RecentChatAdapter adapter) {
        super(recentList, false, items -> {
            adapter.data = items;
            adapter.notifyDataSetChanged();
        }, UserDetailBeanChat::getFull_name, UserDetailBeanChat::getLast_msg);
    }
}
