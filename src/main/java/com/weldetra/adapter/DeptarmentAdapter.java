/*
 * Shows departments as numbered rows with a tappable check, and keeps a tally that tells whether
 * every department is selected. The tally is the static count, shared by all instances.
 * updateCount rebuilds it as a signed sum whenever row 0 is bound, a check tap moves it by two,
 * and selectAll and deselectAll move it by one per item before the rebind. After a recount or a
 * tap, Webservice.updateLoader gets the REFRESH_SELECT key with true only when count equals the
 * list size. getFilter passes this adapter and its data list to CustomDeptarmentFilter.
 */
package com.weldetra.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.action.CustomDeptarmentFilter;
import com.weldetra.action.Webservice;
import com.weldetra.bean.DepartmentBean;
import com.weldetra.planboard.R;

import java.util.List;

public class DeptarmentAdapter extends RecyclerView.Adapter<DeptarmentAdapter.ViewHolder> {
    public List<DepartmentBean> data;
    /**
     * Static, so every DeptarmentAdapter instance shares one value; it is a signed sum, not the
     * number of selected rows.
     */
    static int count;
    private Context context;
    private CustomDeptarmentFilter filter;

    public DeptarmentAdapter(Context context, List<DepartmentBean> data) {
        this.context = context;
        this.data = data;
    }

    public CustomDeptarmentFilter getFilter() {
        // Built on the first call, then the same instance is returned on later calls.
        if (filter == null) {
            filter = new CustomDeptarmentFilter(data, this);
        }
        return filter;
    }

    public List<DepartmentBean> getData() {
        return data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_expand_selection, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        DepartmentBean bean = data.get(position);
        // Row labels are 1-based, so position 0 shows "1. ".
        holder.tvNo.setText((position + 1) + ". ");

        holder.tvName.setText(bean.getDep_name());

        if (bean.isSelected()) {
            holder.tvCheck.setSelected(true);
        } else {
            holder.tvCheck.setSelected(false);
        }

        // Binding row 0 starts a full recount, so a refresh that rebinds the top row brings count
        // back in line with the beans.
        if (position == 0) {
            updateCount();
        }
    }

    public void updateCount() {

        // Each selected item adds one and each unselected item subtracts one. With 3 items and 2
        // selected, count is 2 - 1 = 1, which is not 3, so false is sent. With all 3 selected,
        // count is 3 and true is sent. On an empty list, count 0 equals size 0, so true is sent.
        count = 0;

        for (int i = 0; i < data.size(); i++) {

            if (data.get(i).isSelected()) {
                count++;
            } else {
                count--;
            }

        }

        if (count == data.size()) {
            Webservice.updateLoader(context, "com.weldetra.planboard.REFRESH_SELECT", true);
        } else {
            Webservice.updateLoader(context, "com.weldetra.planboard.REFRESH_SELECT", false);
        }

    }

    public void selectAll() {
        for (int i = 0; i < data.size(); i++) {

            // Marks every bean selected; the rebind that notifyDataSetChanged starts runs
            // updateCount again when row 0 is bound.
            data.get(i).setSelected(true);
            count++;

        }
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (int i = 0; i < data.size(); i++) {

            // Clears every bean's flag; as in selectAll, the rebind of row 0 recomputes count.
            data.get(i).setSelected(false);
            count--;

        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (data != null && data.size() > 0) {
            return data.size();
        } else {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final TextView tvCheck;
        private final TextView tvNo;

        public ViewHolder(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tvName);
            tvCheck = itemView.findViewById(R.id.tvCheck);
            tvNo = itemView.findViewById(R.id.tvNo);

            tvCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Flipping one item moves its term from -1 to +1 or back, a change of two.
                    // With 3 items and 2 selected (count 1), selecting the third gives 1 + 2 = 3,
                    // which equals the size, so true is sent.
                    if (data.get(getAdapterPosition()).isSelected()) {
                        data.get(getAdapterPosition()).setSelected(false);
                        count -= 2;
                    } else {
                        data.get(getAdapterPosition()).setSelected(true);
                        count += 2;
                    }

                    // Uses the running tally adjusted by two, not a full recount. It relies on the
                    // last updateCount having set a consistent value.
                    if (count == data.size()) {
                        Webservice.updateLoader(context, "com.weldetra.planboard.REFRESH_SELECT", true);
                    } else {
                        Webservice.updateLoader(context, "com.weldetra.planboard.REFRESH_SELECT", false);
                    }

                    Log.e("DeptMeetStaff", "---" + count);
                    // Redraws every row so the tapped check shows the bean's new selected state.
                    notifyDataSetChanged();

                }
            });
        }
    }
}
