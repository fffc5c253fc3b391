/*
 * The three-argument constructor means a contains match on the task name. Results replace
 * HistoryAdapter.data wholesale, so every row is redrawn.
 */
package com.weldetra.action;

import com.weldetra.adapter.HistoryAdapter;
import com.weldetra.bean.TaskDetailBean;

import java.util.List;

/** Task name search of HistoryAdapter (MyTaskHistoryActivity). */
public class CustomHistoryFilter extends NameFilter<TaskDetailBean> {

    public CustomHistoryFilter(List<TaskDetailBean> rows, HistoryAdapter owner) {
        super(rows, TaskDetailBean::getTask_name, shown -> {
            owner.data = shown;
            owner.notifyDataSetChanged();
        });
    }
}
