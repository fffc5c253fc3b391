package com.weldetra.action;

import com.weldetra.adapter.AllStaffAdapter;
import com.weldetra.bean.UserdetailBean;

import java.util.ArrayList;

/**
 * Name search of AllStaffAdapter (the staff picker of AllStaffActivity). It always searches the
 * list the adapter had when the filter was built and hands the matches to the adapter.
 */
public class CustomStaffFilter extends NameFilter<UserdetailBean> {
    public CustomStaffFilter(ArrayList<UserdetailBean> allStaff, AllStaffAdapter staffAdapter) {
        // The copy of allStaff is made here, which is why later adapter changes are not searched.
        // The matches go to adapter.data.
        super(allStaff, UserdetailBean::getFull_name, kept -> {
            staffAdapter.data = kept;
            staffAdapter.notifyDataSetChanged();
        });
    }
}
