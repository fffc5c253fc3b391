/*
 * Lists phonebook contacts by first name and mobile number and reports a tapped row to
 * CategoryAddActivity by its position. The context passed in must be that activity, because the
 * click handler casts it. Filtering is done by a ContactFilter that getFilter creates once from
 * the current list and this adapter, then reuses.
 */
package com.weldetra.planboard.agency.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.bean.MyContactBean;
import com.weldetra.planboard.R;
import com.weldetra.planboard.agency.Activity.CategoryAddActivity;
import com.weldetra.planboard.agency.Filter.ContactFilter;

import java.util.List;

public class PhonebookAdapter extends RecyclerView.Adapter<PhonebookAdapter.ContactViewHolder> implements Filterable {
    /**
     * Public and held by reference, so outside code can replace or change it. getItemCount
     * requires it to be non-null.
     */
    public List<MyContactBean> contactList;
    private Context context;
    /**
     * Null until the first getFilter call, after which the same instance is returned.
     */
    ContactFilter filter;

    public PhonebookAdapter(List<MyContactBean> contactList, Context context) {
        this.contactList = contactList;
        this.context = context;
    }
    public List<MyContactBean> getData() {
        return contactList;
    }
    public class ContactViewHolder extends RecyclerView.ViewHolder {
        ImageView ivContactImage;
        TextView tvContactName, tvPhoneNumber;
        LinearLayout lvContactId;

        public ContactViewHolder(final View view) {
            super(view);
            ivContactImage = view.findViewById(R.id.ivContactImage);
            tvContactName = view.findViewById(R.id.tvContactName);
            tvPhoneNumber = view.findViewById(R.id.tvPhoneNumber);
            lvContactId = view.findViewById(R.id.lvContactId);
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) if the row is tapped
            // while it is being removed or before a pending layout. That value is passed on as is.
            lvContactId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((CategoryAddActivity) context).displayDataContact(getAdapterPosition());
                }
            });
        }
    }

    @Override
    public PhonebookAdapter.ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contact, parent, false);
        return new PhonebookAdapter.ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhonebookAdapter.ContactViewHolder holder, int position) {
        MyContactBean myContactBean = contactList.get(position);
        holder.tvContactName.setText(myContactBean.getF_name());
        holder.tvPhoneNumber.setText(myContactBean.getMobile_no());
    }

    @Override
    public int getItemCount() {
        // No null check here, unlike CategoryAgencyUserAdapter, so a null list fails on the first
        // layout pass.
        return contactList.size();
    }

    @Override
    public ContactFilter getFilter() {
        if (filter == null) {
            // The filter gets the list reference current at this first call. Replacing contactList
            // afterwards does not reach an existing filter.
            filter = new ContactFilter(contactList, this);
        }
        return filter;
    }
}
