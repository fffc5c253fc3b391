package com.weldetra.action;

import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.adapter.MeetingDisplayAdapter;
import com.weldetra.bean.UserDetailBeanMeet;

import java.util.ArrayList;
import java.util.List;

/**
 * Live search of the all-meetings list: keeps the meetings whose title starts with the typed
 * text (case ignored), as MeetingFragment's own title search does, and shows them in the adapter.
 * CustomMyMeetingFilter and CustomSamelanFilter do the same for their adapters.
 */
public class CustomMeetingFilter extends Filter {
    private final List<UserDetailBeanMeet> list;
    private final boolean samelan;
    private final RecyclerView.Adapter<?> adapter;

    public CustomMeetingFilter(List<UserDetailBeanMeet> list, MeetingDisplayAdapter adapter) {
        this(list, false, adapter);
    }

    /** samelan: match the programme name anywhere instead of the title's start. */
    CustomMeetingFilter(List<UserDetailBeanMeet> list, boolean samelan, RecyclerView.Adapter<?> adapter) {
        this.list = list;
        this.samelan = samelan;
        this.adapter = adapter;
    }

    RecyclerView.Adapter<?> adapter() {
        return adapter;
    }

    /** Hands the matching items to the adapter as the list it shows. */
    void setData(List<UserDetailBeanMeet> found) {
        ((MeetingDisplayAdapter) adapter).data = found;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        List<UserDetailBeanMeet> found = new ArrayList<>();
        results.values = found;
        String text = constraint == null ? "" : constraint.toString().toLowerCase();
        for (UserDetailBeanMeet bean : list) {
            String name = samelan ? bean.getProgram_name() : bean.getTitle();
            String lower = name == null ? "" : name.toLowerCase();
            if (samelan ? lower.contains(text) : lower.startsWith(text)) {
                found.add(bean);
            }
        }
        results.count = found.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence constraint, FilterResults results) {
        setData((List<UserDetailBeanMeet>) results.values);
        adapter.notifyDataSetChanged();
    }
}
