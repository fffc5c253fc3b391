package com.weldetra.action;

import com.weldetra.planboard.WorkStatusActivity;
import com.weldetra.bean.UserTaskBean;

import java.util.List;

/** Name search of WorkStatusActivity's staff list (pending and completed counts per staff member). */
public class UserTaskFilter extends NameFilter<UserTaskBean> {

    public UserTaskFilter(List<UserTaskBean> rows, WorkStatusActivity owner) {
        // Matches the full name anywhere. owner.setData receives each result list. Searches a copy
        // of rows taken here.
        super(rows, UserTaskBean::getFullName, owner::setData);
    }
}
