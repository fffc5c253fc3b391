/*
 * Shows recent one-to-one chats in a RecyclerView, and tapping a row opens ChatActivity for that
 * contact while passing along any content waiting to be shared. Each row shows an initial, the
 * uppercased name, the last message with a camera icon for type "i", its time, an unread badge and
 * a profile picture loaded with Picasso. The six share strings given to the constructor are kept
 * for the adapter's life and sent, trimmed, with every tap. Filtering goes to a
 * CustomPlaceholderRecentFilter, built once around the same data list and this adapter.
 */
package com.weldetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.CustomPlaceholderRecentFilter;
import com.weldetra.bean.UserDetailBeanChat;
import com.weldetra.planboard.ChatActivity;
import com.weldetra.planboard.R;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

public class RecentChatAdapter extends RecyclerView.Adapter<RecentChatAdapter.ViewHolder> implements Filterable  {
    /**
     * Bound rows, read by position in both binding and clicks; the same list reference is handed
     * to the filter.
     */
    public List<UserDetailBeanChat> data;
    private Context context;
    private ConnectionDetector detector;
    private CustomPlaceholderRecentFilter filter;
    /**
     * Share values must be non-null when a row is tapped, since each one is trimmed there.
     */
    String share_msg="";
    String share_image="";
    String share_doc="";
    String share_voice="";
    String share_location="";
    String share_contact="";


    public RecentChatAdapter(Context context, List<UserDetailBeanChat> data,String share_msg,String share_image,String share_doc,String share_voice,String share_location,String share_contact) {
        this.share_msg=share_msg;
        this.share_image=share_image;
        this.share_doc=share_doc;
        this.share_voice=share_voice;
        this.share_location=share_location;
        this.share_contact=share_contact;
        this.context = context;
        this.data = data;
        detector = new ConnectionDetector(this.context);
    }

    @Override
    public CustomPlaceholderRecentFilter getFilter() {
        // The filter is created on first request and reused afterwards, so it keeps the list
        // reference held at that moment.
        if (filter == null) {
            filter = new CustomPlaceholderRecentFilter(data,this);
        }
        return filter;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_recent_layout, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        UserDetailBeanChat beanChat = data.get(position);
        // A null full name throws here; the first uppercased letter is used as the avatar text, and
        // an empty full name shows no initial.
        String upperName = beanChat.getFull_name().toUpperCase();
        holder.tvProfile.setText(upperName.isEmpty() ? "" : upperName.substring(0,1));
        holder.tvName.setText(beanChat.getFull_name().toUpperCase());

        // Only type "i" gets the icon, and its bounds are set by hand because setCompoundDrawables
        // does not apply the drawable's own size.
        if(beanChat.getLast_msg_type().equals("i")){
            Drawable d= ContextCompat.getDrawable(context, R.drawable.ic_camera_gray);
            d.setBounds(0, 0, 25, 25);
            holder.tvContact.setCompoundDrawables(d, null, null, null);
            holder.tvContact.setCompoundDrawablePadding(5); // in pixels
        }
        else{
            // Recycled holders may still carry the icon from an earlier row, so it is cleared for
            // every other type.
            holder.tvContact.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0 );
        }
        holder.tvContact.setText(beanChat.getLast_msg());
        holder.tvDate.setText(beanChat.getLast_msg_time());
        // Unread is compared as text: "0" hides the badge, and any other value, including an empty
        // string, shows it.
        if(!beanChat.getUnread_msg().equals("0")){
            holder.tvTime.setVisibility(View.VISIBLE);
            holder.tvTime.setText(beanChat.getUnread_msg());
        }
        else{
            holder.tvTime.setVisibility(View.GONE);
        }
        // Loads the picture asynchronously into the row's image with a short fade.
        Picasso.with(context)
                .load(beanChat.getProfile_pic_path())
                .fade(100)
                .into(holder.ivProfile);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so binding is never asked for an item.
        return data != null && data.size() > 0 ? data.size() : 0;
    }


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvProfile,tvName,tvTime,tvContact,tvDate;
        public ImageView ivProfile;
        public Animation animationFadeIn;

        public ViewHolder(View itemView) {
            super(itemView);
            tvProfile=(TextView) itemView.findViewById(R.id.tvProfile);
            tvName=(TextView) itemView.findViewById(R.id.tvName);
            tvContact=(TextView) itemView.findViewById(R.id.tvContact);
            tvTime=(TextView) itemView.findViewById(R.id.tvTime);
            tvDate=(TextView) itemView.findViewById(R.id.tvDate);
            ivProfile=(ImageView) itemView.findViewById(R.id.ivProfile);

            // The listener is set once per holder, and getAdapterPosition is read at tap time so
            // it follows whatever item the holder currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("share_msg = ", share_msg);
                    Log.e("share_image = ", share_image);
                    Log.e("share_doc = ", "recent"+share_doc);
                    // ChatActivity gets the contact's id, name, number and picture path, plus all
                    // six share values.
                    Intent intent=new Intent(context,ChatActivity.class);
                    intent.putExtra("to_id",data.get(getAdapterPosition()).getMember_id());
                    intent.putExtra("to_name",data.get(getAdapterPosition()).getFull_name());
                    intent.putExtra("mobile_no",data.get(getAdapterPosition()).getContact_no());
                    intent.putExtra("to_profile",data.get(getAdapterPosition()).getProfile_pic_path());
                    intent.putExtra("share_msg",share_msg.trim());
                    intent.putExtra("share_image",share_image.trim());
                    intent.putExtra("share_doc",share_doc.trim());
                    intent.putExtra("share_voice",share_voice.trim());
                    intent.putExtra("share_location",share_location.trim());
                    intent.putExtra("share_contact",share_contact.trim());
                    context.startActivity(intent);
                }
            });
        }
    }
}
