package com.weldetra.action;

import com.weldetra.adapter.MeetingDisplayAdapter;
import com.weldetra.bean.UserDetailBeanMeet;

import java.util.List;

/**
 * Live search of the all-meetings list: keeps the meetings whose title starts with the typed
 * text (case ignored), as MeetingFragment's own title search does, and shows them in the adapter.
 */
public class CustomMeetingFilter extends NameFilter<UserDetailBeanMeet> {
    public CustomMeetingFilter(List<UserDetailBeanMeet> list, MeetingDisplayAdapter adapter) {
        // true selects the starts-with match. Matches go to adapter.data as a new list, so the
        // list given here is never narrowed.
        super(list, true, found -> {
            adapter.data = found;
            adapter.notifyDataSetChanged();
        }, UserDetailBeanMeet::getTitle);
    }
}
