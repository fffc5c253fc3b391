/*
 * Lists chat contacts in a RecyclerView, each showing an initial letter, the uppercased full name,
 * the mobile number and a profile picture. Tapping a row opens ChatActivity for that contact. The
 * intent carries the contact's id, name and picture path, together with the share_msg,
 * share_image, share_doc, share_voice and share_location values given to the constructor.
 * Filtering goes through a single lazily created CustomPlaceholderFilter that receives the public
 * data list and this adapter.
 */
package com.weldetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.CustomPlaceholderFilter;
import com.weldetra.bean.UserDetailBeanChat;
import com.weldetra.planboard.ChatActivity;
import com.weldetra.planboard.R;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ViewHolder> implements Filterable {
    public List<UserDetailBeanChat> data;
    private ConnectionDetector detector;
    private Context context;
    private CustomPlaceholderFilter filter;
    /**
     * The empty defaults are always replaced by the constructor with whatever values are passed
     * in, null included.
     */
    String share_msg = "", share_image = "", share_doc = "", share_voice = "", share_location = "", share_contact = "";

    public ContactAdapter(Context context, List<UserDetailBeanChat> data, String share_msg, String share_image, String share_doc, String share_voice, String share_location, String share_contact) {
        this.data = data;
        this.context = context;
        this.share_msg = share_msg;
        this.share_image = share_image;
        this.share_doc = share_doc;
        this.share_voice = share_voice;
        this.share_location = share_location;
        this.share_contact = share_contact;
        detector = new ConnectionDetector(this.context);
    }

    @Override
    public CustomPlaceholderFilter getFilter() {
        if (filter == null) {
            filter = new CustomPlaceholderFilter(data, this);
        }
        return filter;
    }

    @Override
    public ContactAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactAdapter.ViewHolder((LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_contact_layout, parent, false)));
    }

    @Override
    public void onBindViewHolder(final ContactAdapter.ViewHolder holder, int position) {
        UserDetailBeanChat beanPlace = data.get(position);
        // First letter as an initial; an empty full name shows no initial.
        String upperName = beanPlace.getFull_name().toUpperCase();
        holder.tvProfile.setText(upperName.isEmpty() ? "" : upperName.substring(0, 1));
        holder.tvName.setText(beanPlace.getFull_name().toUpperCase());
        holder.tvContact.setText(beanPlace.getMobile_no());
        // Unlike the birthday and chat rows, this picture load sets no placeholder or error
        // drawable.
        Picasso.with(context).load(beanPlace.getProfile_pic_path()).fade(100).into(holder.ivProfile);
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
        public Animation animationFadeIn;
        public TextView tvProfile, tvName, tvContact;
        public ImageView ivProfile;

        public TextView tvDate;

        public ViewHolder(final View itemView) {
            super(itemView);
            tvProfile = itemView.findViewById(R.id.tvProfile);
            tvName = itemView.findViewById(R.id.tvName);
            tvContact = itemView.findViewById(R.id.tvContact);
            ivProfile = itemView.findViewById(R.id.ivProfile);

            // The listener is attached once per holder and reads the row's position at click time
            // through getAdapterPosition. This keeps the tap tied to the item currently bound,
            // which is looked up in data.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The context must be able to start an activity. The extras are read back in
                    // ChatActivity under these exact keys.
                    Intent intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("to_id", data.get(getAdapterPosition()).getUser_id());
                    intent.putExtra("to_name", data.get(getAdapterPosition()).getFull_name());
                    intent.putExtra("to_profile", data.get(getAdapterPosition()).getProfile_pic_path());
                    intent.putExtra("share_msg", share_msg);
                    intent.putExtra("share_image", share_image);
                    intent.putExtra("share_doc", share_doc);
                    intent.putExtra("share_voice", share_voice);
                    intent.putExtra("share_location", share_location);
                    context.startActivity(intent);
                }
            });


        }
    }
}
