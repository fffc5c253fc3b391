package com.weldetra.action;

import com.weldetra.adapter.DispalyDepartmentAdapter;
import com.weldetra.bean.DepartmentBean;

import java.util.ArrayList;

/**
 * Search filter of DispalyDepartmentAdapter (Manage Departments): the adapter shows the
 * departments whose name contains the typed text.
 */
public class CustomDisplayDipFilter extends NameFilter<DepartmentBean> {

    public CustomDisplayDipFilter(ArrayList<DepartmentBean> departments, DispalyDepartmentAdapter adapter) {
        // The search runs over a copy taken here, so later changes to departments are not seen.
        // Matches replace adapter.data.
        super(departments, DepartmentBean::getDep_name, matching -> {
            adapter.data = matching;
            adapter.notifyDataSetChanged();
        });
    }
}
