/*
 * Shows contacts in a RecyclerView tied to an AlertDialog, each row giving an initial letter, the
 * uppercased full name and the mobile number. Tapping a row cancels the dialog. It then passes the
 * contact's user id and full name to setAllocateHead on the hosting context, if that context is an
 * AddTaskActivity or an AllStaffActivity. With any other context, the tap only closes the dialog.
 */
package com.weldetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.action.ConnectionDetector;
import com.weldetra.bean.UserDetailBeanChat;
import com.weldetra.planboard.AddTaskActivity;
import com.weldetra.planboard.AllStaffActivity;
import com.weldetra.planboard.R;

import java.util.List;

public class ContactAllocateAdapter extends RecyclerView.Adapter<ContactAllocateAdapter.ViewHolder> {
    private Context context;
    private List<UserDetailBeanChat> data;
    private ConnectionDetector detector;
    private AlertDialog dialog;

    public ContactAllocateAdapter(Context context, List<UserDetailBeanChat> data, AlertDialog dialog) {
        this.context = context;
        this.data = data;
        detector = new ConnectionDetector(this.context);
        this.dialog = dialog;
    }

    @Override
    public ContactAllocateAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactAllocateAdapter.ViewHolder((LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_allocate_contact_layout, parent, false)));
    }

    @Override
    public void onBindViewHolder(final ContactAllocateAdapter.ViewHolder holder, int position) {
        UserDetailBeanChat beanPlace = data.get(position);
        // First letter as an initial; an empty full name shows no initial.
        String upperName = beanPlace.getFull_name().toUpperCase();
        holder.tvProfile.setText(upperName.isEmpty() ? "" : upperName.substring(0, 1));
        holder.tvName.setText(beanPlace.getFull_name().toUpperCase());
        holder.tvContact.setText(beanPlace.getMobile_no());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and yields zero rows.
        if (data != null && data.size() > 0) {
            return data.size();
        } else {
            return 0;
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public Animation animationFadeIn;
        public TextView tvProfile, tvName, tvContact, tvDate;

        public ViewHolder(final View itemView) {
            super(itemView);
            tvProfile = itemView.findViewById(R.id.tvProfile);
            tvName = itemView.findViewById(R.id.tvName);
            tvContact = itemView.findViewById(R.id.tvContact);

            // The listener is set once per holder and looks up the tapped contact by
            // getAdapterPosition at click time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is cancelled first, before the context type is checked, so it
                    // closes on every tap.
                    dialog.cancel();
                    // The instanceof checks pick which activity receives the choice. Both
                    // activities get the same id and name pair.
                    if (context instanceof AddTaskActivity) {
                        ((AddTaskActivity) context).setAllocateHead(data.get(getAdapterPosition()).getUser_id(), data.get(getAdapterPosition()).getFull_name());
                    } else if (context instanceof AllStaffActivity) {
                        ((AllStaffActivity) context).setAllocateHead(data.get(getAdapterPosition()).getUser_id(), data.get(getAdapterPosition()).getFull_name());
                    }
                }
            });


        }
    }
}
