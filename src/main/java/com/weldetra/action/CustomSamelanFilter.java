package com.weldetra.action;

import com.weldetra.adapter.SamelanDisplayAdapter;
import com.weldetra.bean.UserDetailBeanMeet;

import java.util.List;

/**
 * Live search of the functions by programme name (contains, case ignored), as FunctionsFragment's
 * own name search does.
 */
public class CustomSamelanFilter extends CustomMeetingFilter {
    public CustomSamelanFilter(List<UserDetailBeanMeet> list, SamelanDisplayAdapter adapter) {
        super(list, true, adapter);
    }

    @Override
    void setData(List<UserDetailBeanMeet> found) {
        ((SamelanDisplayAdapter) adapter()).data = found;
    }
}
