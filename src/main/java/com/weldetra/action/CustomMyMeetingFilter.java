package com.weldetra.action;

import com.weldetra.adapter.MyMeetingDisplayAdapter;
import com.weldetra.bean.UserDetailBeanMeet;

import java.util.List;

/**
 * Live search of "my meetings" by title, the same match as {@link CustomMeetingFilter}.
 */
public class CustomMyMeetingFilter extends NameFilter<UserDetailBeanMeet> {
    public CustomMyMeetingFilter(List<UserDetailBeanMeet> list, MyMeetingDisplayAdapter adapter) {
        // true selects the starts-with match. Searches a copy of list taken here; matches replace
        // adapter.data.
        super(list, true, found -> {
            adapter.data = found;
            adapter.notifyDataSetChanged();
        }, UserDetailBeanMeet::getTitle);
    }
}
