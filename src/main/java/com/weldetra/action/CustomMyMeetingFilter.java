package com.weldetra.action;

import com.weldetra.adapter.MyMeetingDisplayAdapter;
import com.weldetra.bean.UserDetailBeanMeet;

import java.util.List;

/**
 * Live search of "my meetings" by title, the same match as {@link CustomMeetingFilter}.
 */
public class CustomMyMeetingFilter extends CustomMeetingFilter {

    @Override
    void setData(List<UserDetailBeanMeet> found) {
        ((MyMeetingDisplayAdapter) adapter()).data = found;
    }

    public CustomMyMeetingFilter(List<UserDetailBeanMeet> list, MyMeetingDisplayAdapter adapter) {
        super(list, false, adapter);
    }
}
