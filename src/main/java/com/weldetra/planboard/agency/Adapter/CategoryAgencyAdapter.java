/*
 * Shows agency contacts as numbered rows of name and number and exposes a NameFilter that matches
 * on both fields. Each filter result replaces the adapter's list and redraws it, so positions and
 * numbering follow the filtered list.
 */
package com.weldetra.planboard.agency.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.action.NameFilter;
import com.weldetra.planboard.R;
import com.weldetra.planboard.agency.Bean.AgencyCategoryBean;

import java.util.List;

/**
 * Lists the contacts of one agency (CategoryAgencyActivity), numbered from 1, searchable by name
 * or number.
 */
public class CategoryAgencyAdapter extends RecyclerView.Adapter<CategoryAgencyAdapter.ViewHolder> implements Filterable {
    private List<AgencyCategoryBean> data;
    /**
     * Built on the first getFilter call and reused after that.
     */
    private Filter filter;

    public CategoryAgencyAdapter(Context context, List<AgencyCategoryBean> data) {
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_agency_add, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        AgencyCategoryBean bean = data.get(position);
        // Numbering follows the current, possibly filtered, list, so the first match always shows
        // "1".
        holder.tvNo.setText("" + (position + 1));
        holder.tvName.setText(bean.getName());
        // getNo fills the number column, and the search matches against this same value.
        holder.tvNumber.setText(bean.getNo());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            // The filter receives the list that data points to at this first call. Its callback
            // then reassigns data to each result set, so later binds read the filtered items.
            filter = new NameFilter<>(data, false, items -> {
                data = items;
                notifyDataSetChanged();
            }, AgencyCategoryBean::getName, AgencyCategoryBean::getNo);
        }
        return filter;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvNo, tvName, tvNumber;

        public ViewHolder(View itemView) {
            super(itemView);
            tvNo = itemView.findViewById(R.id.tvNo);
            tvName = itemView.findViewById(R.id.tvName);
            tvNumber = itemView.findViewById(R.id.tvNumber);
            // the row is shared with CategoryAgencyUserAdapter, whose Edit/Delete menu this list has not
            itemView.findViewById(R.id.ivEdit).setVisibility(View.GONE);
        }
    }
}
