/*
 * Selection is stored on the DepartmentBean rows themselves, so it survives searching. The filter
 * searches a copy of the list as it stood on the first getFilter call, then swaps its matches into
 * data, and both lists hold the same bean objects. The search finds the typed text anywhere in the
 * full name or in the contact number, ignoring case.
 */
package com.weldetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.action.NameFilter;
import com.weldetra.bean.DepartmentBean;
import com.weldetra.planboard.ContactShareActivity;
import com.weldetra.planboard.R;

import java.util.List;

/**
 * Phone contacts of ContactShareActivity: a tap picks or drops a contact, keeps
 * ContactShareActivity.selected in step and tells the screen by its SELECT_REFRESH broadcast.
 */
public class ContactVCFAdapter extends RecyclerView.Adapter<ContactVCFAdapter.ViewHolder> implements Filterable {
    private final Context context;
    private List<DepartmentBean> data;
    private Filter filter;

    public ContactVCFAdapter(Context context, List<DepartmentBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            // The filter is built once, on first use. It keeps the original rows even after data
            // is narrowed to results, so clearing the search brings every contact back.
            filter = new NameFilter<>(data, false, items -> {
                data = items;
                notifyDataSetChanged();
            }, DepartmentBean::getFull_name, DepartmentBean::getContact_no);
        }
        return filter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_contact_vcf_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DepartmentBean contact = data.get(position);
        holder.tvName.setText(contact.getFull_name());
        holder.tvContact.setText(contact.getContact_no());
        // INVISIBLE keeps the check mark's space, so the row text does not shift when the
        // selection flips.
        holder.ivCheck.setVisibility(contact.isSelected() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return data == null ? 0 : data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName, tvContact;
        final ImageView ivCheck;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvContact = itemView.findViewById(R.id.tvContact);
            ivCheck = itemView.findViewById(R.id.ivCheck);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DepartmentBean contact = data.get(getAdapterPosition());
                    contact.setSelected(!contact.isSelected());
                    // The count goes up by one when the contact becomes selected and down by one
                    // when it is dropped. For example, picking two contacts and dropping one
                    // changes the count by +1.
                    ContactShareActivity.selected += contact.isSelected() ? 1 : -1;
                    // The broadcast goes out after the counter changes, so anything that receives
                    // it already sees the new count.
                    notifyDataSetChanged();
                    context.sendBroadcast(new Intent(ContactShareActivity.SELECT_REFRESH));
                }
            });
        }
    }
}
