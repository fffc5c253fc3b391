/*
 * Renders a group chat in a RecyclerView. Each UserDetailBeanChat is placed on the right when
 * getFrom_id equals the logged-in id read from LoginPreference in the constructor, and on the left
 * otherwise. Within each side, getMsg_type selects the content. "s" shows text and time, "i"
 * treats getMsg as an image URL loaded by Picasso, and "c" shows the cvCreate card with getMsg
 * plus who acted. A date header appears only when a message's date differs from the previous
 * item's, so data must already be in display order. Every holder carries both sides, and each bind
 * toggles their visibility.
 */
package com.weldetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.bean.UserDetailBeanChat;
import com.weldetra.planboard.R;
import com.weldetra.preference.LoginPreference;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

public class ChatGroupDisplayAdapter extends RecyclerView.Adapter<ChatGroupDisplayAdapter.ViewHolder> {

    private LoginPreference loginPreference;
    private Context context;
    private List<UserDetailBeanChat> data;
    /**
     * The id is read once at construction. A later change of logged-in user is not reflected until
     * a new adapter is created.
     */
    private String user_id;

    public ChatGroupDisplayAdapter(Context context, List<UserDetailBeanChat> data) {
        this.context = context;
        this.data = data;
        loginPreference = new LoginPreference(this.context);
        user_id = loginPreference.getId();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_chat_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        UserDetailBeanChat userDetailBeanChat = data.get(position);
        // user_id must be non-null here. A null getFrom_id simply falls to the left-hand branch.
        if (user_id.equals(userDetailBeanChat.getFrom_id())) {
            // Each branch resets the views that another branch may have changed, because holders
            // are recycled. For example, a holder last bound to an image must have lnrRightMsg
            // shown and frmRight hidden again.
            if (userDetailBeanChat.getMsg_type().equals("s")) {
                holder.lnrLeft.setVisibility(View.GONE);
                holder.cvCreate.setVisibility(View.GONE);
                holder.lnrRight.setVisibility(View.VISIBLE);
                // The avatar letter is the first character of the uppercased name, so "maria"
                // gives "M".
                holder.tvProfile1.setText(userDetailBeanChat.getFull_name().toUpperCase().substring(0, 1));
                holder.lnrRightMsg.setVisibility(View.VISIBLE);
                holder.frmRight.setVisibility(View.GONE);
                holder.tvMsg1.setText(userDetailBeanChat.getMsg());
                holder.tvTime1.setText(userDetailBeanChat.getTime());
            } else if (userDetailBeanChat.getMsg_type().equals("i")) {
                holder.lnrLeft.setVisibility(View.GONE);
                holder.cvCreate.setVisibility(View.GONE);
                holder.lnrRight.setVisibility(View.VISIBLE);
                holder.tvProfile1.setText(userDetailBeanChat.getFull_name().toUpperCase().substring(0, 1));
                holder.lnrRightMsg.setVisibility(View.GONE);
                holder.frmRight.setVisibility(View.VISIBLE);
                holder.tvImgTime1.setText(userDetailBeanChat.getTime());
                // For image messages, getMsg holds the URL. default_user shows while the image
                // loads and when loading fails.
                Picasso.with(context).load(userDetailBeanChat.getMsg()).fade(100).placeholder(R.drawable.default_user).error(R.drawable.default_user).into(holder.ivImage1);
            } else if (userDetailBeanChat.getMsg_type().equals("c")) {
                // The "c" branch hides lnrLeft and lnrRight, so a recycled holder shows only the
                // notice.
                holder.lnrLeft.setVisibility(View.GONE);
                holder.lnrRight.setVisibility(View.GONE);
                holder.cvCreate.setVisibility(View.VISIBLE);
                // The user's own notices get a fixed suffix, so a message "X" is shown as "X by
                // you".
                holder.tvCreate.setText(userDetailBeanChat.getMsg() + " by you");
            }
        } else {
            // The same three codes apply to other people's messages, mirrored onto the left-side
            // views, which are the ones without the "1" suffix.
            if (userDetailBeanChat.getMsg_type().equals("s")) {
                holder.lnrLeft.setVisibility(View.VISIBLE);
                holder.cvCreate.setVisibility(View.GONE);
                holder.lnrRight.setVisibility(View.GONE);
                holder.tvProfile.setText(userDetailBeanChat.getFull_name().toUpperCase().substring(0, 1));
                holder.lnrLeftMsg.setVisibility(View.VISIBLE);
                holder.frmLeft.setVisibility(View.GONE);
                holder.tvMsg.setText(userDetailBeanChat.getMsg());
                holder.tvTime.setText(userDetailBeanChat.getTime());
            } else if (userDetailBeanChat.getMsg_type().equals("i")) {
                holder.lnrLeft.setVisibility(View.VISIBLE);
                holder.cvCreate.setVisibility(View.GONE);
                holder.lnrRight.setVisibility(View.GONE);
                holder.tvProfile.setText(userDetailBeanChat.getFull_name().toUpperCase().substring(0, 1));
                holder.lnrLeftMsg.setVisibility(View.GONE);
                holder.frmLeft.setVisibility(View.VISIBLE);
                holder.tvImgTime.setText(userDetailBeanChat.getTime());
                Picasso.with(context).load(userDetailBeanChat.getMsg()).fade(100).placeholder(R.drawable.default_user).error(R.drawable.default_user).into(holder.ivImage);
            } else if (userDetailBeanChat.getMsg_type().equals("c")) {
                holder.lnrLeft.setVisibility(View.GONE);
                holder.lnrRight.setVisibility(View.GONE);
                holder.cvCreate.setVisibility(View.VISIBLE);
                // Other people's notices append " by " and the sender's full name instead of
                // "you".
                holder.tvCreate.setText(userDetailBeanChat.getMsg() + " by " + userDetailBeanChat.getFull_name());
            }
        }
        // The first row always shows its date header.
        if (position == 0) {
            holder.tvDate.setVisibility(View.VISIBLE);
            holder.tvDate.setText(userDetailBeanChat.getDate());
        } else {
            // Each row is compared with the item just before it. For dates D1, D1, D2, headers
            // appear at rows 0 and 2 only.
            String mPrevString = data.get(position - 1).getDate();
            if (userDetailBeanChat.getDate().equals(mPrevString)) {
                // Visibility is set in both branches because a recycled holder keeps whatever
                // state it had last.
                holder.tvDate.setVisibility(View.GONE);
            } else {
                holder.tvDate.setVisibility(View.VISIBLE);
                holder.tvDate.setText(userDetailBeanChat.getDate());
            }
        }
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
        private final ImageView ivImage;
        private final ImageView ivImage1;
        private final LinearLayout lnrLeft;
        private final LinearLayout lnrRight;
        private final LinearLayout lnrLeftMsg;
        private final LinearLayout lnrRightMsg;
        private final CardView cvCreate;
        private final FrameLayout frmRight;
        private final FrameLayout frmLeft;
        private final ProgressBar progressBar;
        private final ProgressBar progressBar1;
        /**
         * The unsuffixed text views serve the left side, and the views ending in "1" serve the
         * right side.
         */
        public TextView tvDate, tvProfile, tvProfile1, tvMsg, tvMsg1, tvTime, tvTime1, tvImgTime, tvImgTime1, tvCreate;

        public ViewHolder(View itemView) {
            super(itemView);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvProfile = itemView.findViewById(R.id.tvProfile);
            tvProfile1 = itemView.findViewById(R.id.tvProfile1);
            tvMsg = itemView.findViewById(R.id.tvMsg);
            tvMsg1 = itemView.findViewById(R.id.tvMsg1);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvTime1 = itemView.findViewById(R.id.tvTime1);
            tvImgTime = itemView.findViewById(R.id.tvImgTime);
            tvImgTime1 = itemView.findViewById(R.id.tvImgTime1);
            tvCreate = itemView.findViewById(R.id.tvCreate);
            ivImage = itemView.findViewById(R.id.ivImage);
            ivImage1 = itemView.findViewById(R.id.ivImage1);
            lnrLeft = itemView.findViewById(R.id.lnrLeft);
            lnrRight = itemView.findViewById(R.id.lnrRight);
            lnrLeftMsg = itemView.findViewById(R.id.lnrLeftMsg);
            lnrRightMsg = itemView.findViewById(R.id.lnrRightMsg);
            cvCreate = itemView.findViewById(R.id.cvCreate);
            frmRight = itemView.findViewById(R.id.frmRight);
            frmLeft = itemView.findViewById(R.id.frmLeft);
            progressBar = itemView.findViewById(R.id.progressBar);
            progressBar1 = itemView.findViewById(R.id.progressBar1);
        }
    }
}
