/*
 * Selection lives in each DepartmentBean's selected flag, on the list passed in by the caller. The
 * REFRESH_SELECT update goes through Webservice.updateLoader at construction and after each row
 * tap. It carries true only when the list is non-empty and every row is selected. selectAll and
 * deselectAll set every flag and redraw, but send no update themselves.
 */
package com.weldetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.action.Webservice;
import com.weldetra.bean.DepartmentBean;
import com.weldetra.planboard.R;

import java.util.List;

/**
 * Staff of one department (DepartmentBean rows of dept_user) with a check box each. A tap flips
 * the row's selected flag; after every change it broadcasts REFRESH_SELECT with flag = every row
 * selected, so the dialog's SELECT ALL / DESELECT ALL button follows.
 */
public class DeptMeetStaffAdapter extends RecyclerView.Adapter<DeptMeetStaffAdapter.ViewHolder> {
    private Context context;
    private List<DepartmentBean> data;

    public DeptMeetStaffAdapter(Context context, List<DepartmentBean> data) {
        this.context = context;
        this.data = data;
        // Sends the starting state, so the button already matches rows that arrive selected.
        sendAllSelected();
    }

    public void selectAll() {
        setAll(true);
    }

    public void deselectAll() {
        setAll(false);
    }

    private void setAll(boolean selected) {
        for (DepartmentBean bean : data) {
            bean.setSelected(selected);
        }
        notifyDataSetChanged();
    }

    private void sendAllSelected() {
        // Starts true and ANDs in each flag. For example, flags true, false, true give false. An
        // empty list leaves it true, so the size check turns that case into false.
        boolean all = true;
        for (DepartmentBean bean : data) {
            all = all && bean.isSelected();
        }
        Webservice.updateLoader(context, Webservice.REFRESH_SELECT, all && data.size() > 0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_meet_staff_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DepartmentBean bean = data.get(position);
        // Numbering counts from 1: position 0 shows "1. " before the name.
        holder.tvName.setText((position + 1) + ". " + bean.getFull_name());
        holder.cbSelect.setChecked(bean.isSelected());
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final CheckBox cbSelect;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            cbSelect = itemView.findViewById(R.id.cbSelect);
            // One listener is set on both the row and the check box, so tapping either one flips
            // the flag once. The rebind after notifyItemChanged sets the box from the flag, so the
            // flag always decides what is shown.
            View.OnClickListener toggle = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DepartmentBean bean = data.get(getAdapterPosition());
                    bean.setSelected(!bean.isSelected());
                    notifyItemChanged(getAdapterPosition());
                    sendAllSelected();
                }
            };
            itemView.setOnClickListener(toggle);
            cbSelect.setOnClickListener(toggle);
        }
    }
}
