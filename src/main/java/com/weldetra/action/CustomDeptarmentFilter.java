/*
 * Matches getDep_name from its start, ignoring case. The adapter's data field is replaced by each
 * result list and the whole list redraws.
 */
package com.weldetra.action;

import com.weldetra.adapter.DeptarmentAdapter;
import com.weldetra.bean.DepartmentBean;

import java.util.List;

/** Narrows the department pick list by name. */
public class CustomDeptarmentFilter extends NameFilter<DepartmentBean> {
    public CustomDeptarmentFilter(List<DepartmentBean> list, DeptarmentAdapter adapter) {
        super(list, true, rows -> {
            adapter.data = rows;
            adapter.notifyDataSetChanged();
        }, DepartmentBean::getDep_name);
    }
}
