/*
 * Matches anywhere in the task name. The rows searched are a copy taken at construction, so rows
 * added to the adapter later are not found until a new filter is built.
 */
package com.weldetra.action;

import com.weldetra.adapter.MoreWorkAdapter;
import com.weldetra.bean.TaskDetailBean;

import java.util.List;

/** Task name search of MoreWorkAdapter (PendingWorkViewActivity, CompleteWorkViewActivity). */
public class CustomPendingFilter extends NameFilter<TaskDetailBean> {

    public CustomPendingFilter(List<TaskDetailBean> rows, MoreWorkAdapter owner) {
        super(rows, TaskDetailBean::getTask_name, shown -> {
            owner.data = shown;
            owner.notifyDataSetChanged();
        });
    }
}
