/*
 * Lists recent group chats in a RecyclerView, using the same row layout as one-to-one chats, and
 * opens GroupChatActivity for the tapped group. Rows show the group's initial, its uppercased
 * name, the last message with a camera icon for type "i", and its time. The unread badge is always
 * hidden. A tap passes only the group id and name, read from the item at the holder's current
 * position.
 */
package com.weldetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.action.ConnectionDetector;
import com.weldetra.bean.UserDetailBeanChat;
import com.weldetra.planboard.GroupChatActivity;
import com.weldetra.planboard.R;

import java.util.List;

public class RecentChatGroupAdapter extends RecyclerView.Adapter<RecentChatGroupAdapter.ViewHolder>  {
    /**
     * Held by reference; the adapter never copies or changes it.
     */
    private List<UserDetailBeanChat> data;
    private Context context;
    private ConnectionDetector detector;

    public RecentChatGroupAdapter(Context context, List<UserDetailBeanChat> data) {
        this.context = context;
        this.data = data;
        detector = new ConnectionDetector(this.context);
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
        UserDetailBeanChat groupBean = data.get(position);

        // Requires a non-empty group name, since substring(0,1) throws on an empty one.
        holder.tvProfile.setText(groupBean.getGroup_name().toUpperCase().substring(0,1));
        holder.tvName.setText(groupBean.getGroup_name().toUpperCase());

        // As for chat rows, the icon is bounded to 25 by 25 pixels because setCompoundDrawables
        // ignores the drawable's intrinsic size.
        if(groupBean.getLast_msg_type().equals("i")){
            Drawable d= ContextCompat.getDrawable(context, R.drawable.ic_camera_gray);
            d.setBounds(0, 0, 25, 25);
            holder.tvContact.setCompoundDrawables(d, null, null, null);
            holder.tvContact.setCompoundDrawablePadding(5); // in pixels
        }
        else{
            // Clears any icon left on a recycled holder by an earlier row.
            holder.tvContact.setCompoundDrawablesWithIntrinsicBounds( 0, 0, 0, 0 );
        }
        holder.tvContact.setText(groupBean.getLast_msg());
        holder.tvDate.setText(groupBean.getLast_msg_time());
        // Hidden on every bind, so a recycled row never shows a badge carried over from elsewhere.
        holder.tvTime.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        // Null data yields zero rows.
        return data != null && data.size() > 0 ? data.size() : 0;
    }


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvProfile,tvName,tvTime,tvContact,tvDate;
        public Animation animationFadeIn;

        /**
         * Holders look up their views once here, so binding only sets text and visibility.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tvProfile=(TextView) itemView.findViewById(R.id.tvProfile);
            tvName=(TextView) itemView.findViewById(R.id.tvName);
            tvContact=(TextView) itemView.findViewById(R.id.tvContact);
            tvTime=(TextView) itemView.findViewById(R.id.tvTime);
            tvDate=(TextView) itemView.findViewById(R.id.tvDate);

            // The position is looked up on each tap, so the extras match the item bound at that
            // moment.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The group id and name travel as the to_id and to_name extras.
                    Intent intent=new Intent(context,GroupChatActivity.class);
                    intent.putExtra("to_id",data.get(getAdapterPosition()).getGroup_id());
                    intent.putExtra("to_name",data.get(getAdapterPosition()).getGroup_name());
                    context.startActivity(intent);
                }
            });
        }
    }
}
