package com.weldetra.action;

import com.weldetra.adapter.DeptarmentAdapter;
import com.weldetra.bean.DepartmentBean;

import java.util.List;

/** Narrows the department pick list by name. */
public class CustomDeptarmentFilter extends ListFilter<DepartmentBean> {
    public CustomDeptarmentFilter(List<DepartmentBean> list, DeptarmentAdapter adapter) {
        super(list, DepartmentBean::getDep_name, adapter, rows -> adapter.data = rows);
    }
}
