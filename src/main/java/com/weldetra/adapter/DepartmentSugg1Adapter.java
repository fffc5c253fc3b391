package com.weldetra.adapter;

import android.content.Context;

import com.weldetra.bean.DepartmentBean;

import java.util.List;

/**
 * Department dropdown used by the report, rights, notice and staff-picking screens
 * (AddUserRightsActivity, AllStaffActivity, AttendanceReportActivity, TaskReportsActivity,
 * AddNoticeActivity). Its callers use it exactly as DepartmentSuggAdapter, so it is that adapter.
 */
public class DepartmentSugg1Adapter extends DepartmentSuggAdapter {

    /**
     * Passes everything through to DepartmentSuggAdapter, so rows, filtering and the picked text
     * behave exactly as in that adapter.
     */
    public DepartmentSugg1Adapter(Context context, int layoutResourceId, List<DepartmentBean> departments) {
        super(context, layoutResourceId, departments);
    }
}
