package com.weldetra.action;

import android.widget.Filter;

import com.weldetra.adapter.AllStaffAdapter;
import com.weldetra.bean.UserdetailBean;

import java.util.ArrayList;

/**
 * Name search of AllStaffAdapter (the staff picker of AllStaffActivity). It always searches the
 * list the adapter had when the filter was built and hands the matches to the adapter.
 */
public class CustomStaffFilter extends Filter {

    private final ArrayList<UserdetailBean> allStaff;
    private final AllStaffAdapter staffAdapter;

    public CustomStaffFilter(ArrayList<UserdetailBean> allStaff, AllStaffAdapter staffAdapter) {
        this.allStaff = new ArrayList<>(allStaff);
        this.staffAdapter = staffAdapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence typed) {
        FilterResults matches = new FilterResults();
        if (typed == null || typed.length() == 0) {
            matches.values = allStaff;
            matches.count = allStaff.size();
            return matches;
        }
        String part = typed.toString().toUpperCase();
        ArrayList<UserdetailBean> kept = new ArrayList<>();
        for (UserdetailBean staff : allStaff) {
            String name = staff.getFull_name();
            if (name != null && name.toUpperCase().contains(part)) {
                kept.add(staff);
            }
        }
        matches.values = kept;
        matches.count = kept.size();
        return matches;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence typed, FilterResults matches) {
        staffAdapter.data = (ArrayList<UserdetailBean>) matches.values;
        staffAdapter.notifyDataSetChanged();
    }
}
