package com.weldetra.action;

import com.weldetra.adapter.StaffAdapter;
import com.weldetra.bean.UserdetailBean;

import java.util.ArrayList;

/**
 * Search filter of StaffAdapter (the staff list): the adapter shows the staff whose full name
 * contains the typed text.
 */
public class CustomSttafListFilter extends NameFilter<UserdetailBean> {

    public CustomSttafListFilter(ArrayList<UserdetailBean> staff, StaffAdapter adapter) {
        // Matches anywhere in the full name. Searches a copy of staff taken here, so later changes
        // to staff are not seen.
        super(staff, UserdetailBean::getFull_name, matching -> {
            adapter.data = matching;
            adapter.notifyDataSetChanged();
        });
    }
}
