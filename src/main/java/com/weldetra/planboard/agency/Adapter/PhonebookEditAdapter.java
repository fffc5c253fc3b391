/*
 * Lists contacts by first name and mobile number, with the same layout and click handling as
 * PhonebookAdapter but filtered by a ContactFiltere. A tapped row calls displayDataContact on the
 * context, which must therefore be a CategoryAddActivity. getFilter builds the filter once and
 * then reuses it.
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
import com.weldetra.planboard.agency.Filter.ContactFiltere;

import java.util.List;

public class PhonebookEditAdapter extends RecyclerView.Adapter<PhonebookEditAdapter.ContactViewHolder> implements Filterable {
    /**
     * Held by reference; the filter created in getFilter searches a copy of it.
     */
    public List<MyContactBean> contactList;
    private Context context;
    /**
     * Created on the first getFilter call and reused after that. It stays tied to the list that
     * was given at creation.
     */
    ContactFiltere filter;

    public PhonebookEditAdapter(List<MyContactBean> contactList, Context context) {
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
            // Passes the holder's current adapter position, which RecyclerView reports as
            // NO_POSITION (-1) while the row is being removed or before a pending layout runs.
            lvContactId.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((CategoryAddActivity) context).displayDataContact(getAdapterPosition());
                }
            });
        }
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_contact, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, int position) {
        // Reads contactList directly, so the rows show whatever that list holds at bind time.
        MyContactBean myContactBean = contactList.get(position);
        holder.tvContactName.setText(myContactBean.getF_name());
        holder.tvPhoneNumber.setText(myContactBean.getMobile_no());
    }

    @Override
    public int getItemCount() {
        // The count comes straight from contactList with no null check, so the constructor must
        // receive a non-null list.
        return contactList.size();
    }

    @Override
    public ContactFiltere getFilter() {
        if (filter == null) {
            // Built lazily and given both the list and this adapter. Later calls return this same
            // instance, even if contactList has been replaced since.
            filter = new ContactFiltere(contactList, this);
        }
        return filter;
    }
}
