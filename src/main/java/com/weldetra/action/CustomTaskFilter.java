package com.weldetra.action;

import android.widget.Filter;

import com.weldetra.adapter.StaffTaskAdapter;
import com.weldetra.bean.TaskDetailBean;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Task search of StaffTaskAdapter (MyTaskActivity): keeps the tasks whose name holds the typed
 * text, ignoring case; empty text brings every task back.
 */
public class CustomTaskFilter extends Filter {

    private final ArrayList<TaskDetailBean> tasks;
    private final StaffTaskAdapter taskAdapter;

    public CustomTaskFilter(ArrayList<TaskDetailBean> tasks, StaffTaskAdapter taskAdapter) {
        this.tasks = new ArrayList<>(tasks);
        this.taskAdapter = taskAdapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence text) {
        String wanted = text == null ? "" : text.toString().trim().toLowerCase(Locale.ROOT);
        ArrayList<TaskDetailBean> shown = new ArrayList<>();
        for (TaskDetailBean task : tasks) {
            if (wanted.isEmpty() || (task.getTask_name() != null
                    && task.getTask_name().toLowerCase(Locale.ROOT).contains(wanted))) {
                shown.add(task);
            }
        }
        FilterResults out = new FilterResults();
        out.values = shown;
        out.count = shown.size();
        return out;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence text, FilterResults out) {
        taskAdapter.data = (ArrayList<TaskDetailBean>) out.values;
        taskAdapter.notifyDataSetChanged();
    }
}
