/*
 * Binds each AgencyBean to an item_agency row that shows a running number and the agency name,
 * reading the caller's list on every bind.
 */
package com.weldetra.planboard.agency.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.planboard.R;
import com.weldetra.planboard.agency.Bean.AgencyBean;

import java.util.List;

/**
 * Lists the agencies the signed-in user created (NewAgencyActivity), numbered from 1.
 */
public class AgencyUserAdapter extends RecyclerView.Adapter<AgencyUserAdapter.ViewHolder> {
    private List<AgencyBean> data;

    public AgencyUserAdapter(Context context, List<AgencyBean> data) {
        // The list is kept by reference, so changes the caller makes appear after a notify call;
        // the Context argument is not stored.
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_agency, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The number is the row position plus one, so row 0 shows "1" and the numbers follow
        // display order, not any id.
        holder.tvNo.setText("" + (position + 1));
        holder.tvName.setText(data.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvNo, tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvNo = itemView.findViewById(R.id.tvNo);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }
}
