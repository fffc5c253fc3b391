package com.weldetra.action;

import com.weldetra.adapter.StaffTaskAdapter;
import com.weldetra.bean.TaskDetailBean;

import java.util.ArrayList;

/**
 * Task search of StaffTaskAdapter (MyTaskActivity): keeps the tasks whose name holds the typed
 * text, ignoring case; empty text brings every task back.
 */
public class CustomTaskFilter extends NameFilter<TaskDetailBean> {
    public CustomTaskFilter(ArrayList<TaskDetailBean> tasks, StaffTaskAdapter taskAdapter) {
        // Searches a copy of tasks taken here. Each result replaces taskAdapter.data, and the
        // tasks list itself is never narrowed.
        super(tasks, TaskDetailBean::getTask_name, shown -> {
            taskAdapter.data = shown;
            taskAdapter.notifyDataSetChanged();
        });
    }
}
