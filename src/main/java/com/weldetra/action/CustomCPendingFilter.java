/*
 * Matches the typed text anywhere in the staff member's full name, not the task name. The filtered
 * rows replace the adapter's data before a full redraw.
 */
package com.weldetra.action;

import com.weldetra.adapter.CompletedWorkAdapter;
import com.weldetra.bean.TaskDetailBean;

import java.util.List;

/** Name search of CompletedWorkAdapter (CompletedFragment: completed tasks per staff member). */
public class CustomCPendingFilter extends NameFilter<TaskDetailBean> {

    public CustomCPendingFilter(List<TaskDetailBean> rows, CompletedWorkAdapter owner) {
        super(rows, TaskDetailBean::getFull_name, shown -> {
            owner.data = shown;
            owner.notifyDataSetChanged();
        });
    }
}
