/*
 * RecyclerView adapter that shows AgencyBean rows using item_agency, each with a 1-based number,
 * the agency name and a "Create By" line. Tapping a row opens CategoryAgencyActivity with that
 * agency's id and name. The list passed in is held by reference and exposed through data and
 * getData, and the filter is created lazily over the same list.
 */
package com.weldetra.planboard.agency.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.planboard.R;
import com.weldetra.planboard.agency.Activity.CategoryAgencyActivity;
import com.weldetra.planboard.agency.Bean.AgencyBean;
import com.weldetra.planboard.agency.Filter.ContactFilterA;

import java.util.List;

public class AgencyAdapter extends RecyclerView.Adapter<AgencyAdapter.ViewHolder> implements Filterable {
    private Context context;
    public List<AgencyBean> data;
    ContactFilterA filter;
    public AgencyAdapter(Context context, List<AgencyBean> data) {
        this.context = context;
        this.data = data;
    }

    public List<AgencyBean> getData() {
        return data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_agency, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
        AgencyBean bean = data.get(i);
        // Position 0 is displayed as "1".
        viewHolder.tvNo.setText("" + (i + 1));
        viewHolder.tvName.setText(bean.getName());
        viewHolder.tvCName.setText("Create By "+bean.getCreate_by());
    }

    @Override
    public int getItemCount() {
        // A null or empty list both give zero rows.
        if (data != null && data.size() > 0) {
            return data.size();
        }
        return 0;
    }

    @Override
    public ContactFilterA getFilter() {
        // Built on first call with the current list and this adapter; later calls return that same
        // instance.
        if (filter == null) {
            filter= new ContactFilterA(data, AgencyAdapter.this);
        }
        return filter;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView  tvNo, tvName;
        public TextView tvCName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvNo = itemView.findViewById(R.id.tvNo);
            tvName = itemView.findViewById(R.id.tvName);
            tvCName = itemView.findViewById(R.id.tvCName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, CategoryAgencyActivity.class);
                    // The position is read at tap time, so the extras follow the row as currently
                    // bound; aid carries getAg_id and name the agency name.
                    i.putExtra("aid",data.get(getAdapterPosition()).getAg_id());
                    i.putExtra("name",data.get(getAdapterPosition()).getName());
                    context.startActivity(i);

                }
            });
        }
    }


}
