package com.weldetra.action;

import com.weldetra.adapter.PendingWorkAdapter;
import com.weldetra.bean.TaskDetailBean;

import java.util.List;

/** Name search of PendingWorkAdapter (PendingFragment: pending tasks per staff member). */
public class CustomWPendingFilter extends NameFilter<TaskDetailBean> {

    public CustomWPendingFilter(List<TaskDetailBean> rows, PendingWorkAdapter owner) {
        // Matches the staff member's full name anywhere. Searches a copy of rows taken at
        // construction.
        super(rows, TaskDetailBean::getFull_name, shown -> {
            owner.data = shown;
            owner.notifyDataSetChanged();
        });
    }
}
