/*
 * Lists meetings as numbered cards showing title, agenda, place and formatted date. It also offers
 * a full-screen detail dialog, a share action and a hand-off to editing. Tapping a card's main
 * area opens moreDetails for that bean. The share icon builds a text summary and passes it to
 * Webservice.shareData. The edit icon copies the meeting's fields into Intent extras for
 * AddNewActivity with action "edit". Every bind and click reads the public data field, so changing
 * that list changes what both rows and clicks see.
 */
package com.weldetra.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.action.ConnectionDetector;
import com.weldetra.action.CustomMeetingFilter;
import com.weldetra.action.Webservice;
import com.weldetra.bean.UserDetailBeanMeet;
import com.weldetra.planboard.AddNewActivity;
import com.weldetra.planboard.R;

import java.util.List;

public class MeetingDisplayAdapter extends RecyclerView.Adapter<MeetingDisplayAdapter.ViewHolder> implements Filterable {
    private Context context;
    /**
     * Public, and read by both binding and click handlers; getListData returns this same
     * reference.
     */
    public List<UserDetailBeanMeet> data;
    /**
     * Built on the first getFilter call, with the list held in data at that moment; later calls
     * return the same instance.
     */
    private CustomMeetingFilter filter;
    private ConnectionDetector detector;

    public MeetingDisplayAdapter(Context context, List<UserDetailBeanMeet> data) {
        this.context = context;
        this.data = data;
        detector = new ConnectionDetector(this.context);
    }

    @Override
    public CustomMeetingFilter getFilter() {
        if (filter == null) {
            filter = new CustomMeetingFilter(data, MeetingDisplayAdapter.this);
        }
        return filter;
    }

    public List<UserDetailBeanMeet> getListData() {
        return data;
    }


    @Override
    public MeetingDisplayAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_meeting_data_layout, viewGroup, false);
        return new MeetingDisplayAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MeetingDisplayAdapter.ViewHolder viewHolder, int i) {
        final UserDetailBeanMeet meetBean = data.get(i);
        // Numbering is one-based from the adapter position, so position 0 shows "1.".
        viewHolder.tvNo.setText((i + 1) + ".");
        // The title is upper-cased here and in the dialog, so both views show the same form.
        viewHolder.tvName.setText(meetBean.getTitle().toUpperCase());
        viewHolder.tvAgenda.setText(meetBean.getAgenda());
        viewHolder.tvPlace.setText(meetBean.getPlace());
        viewHolder.tvDate.setText(Webservice.formattedDate(meetBean.getDate_time()));
        // Edit and remove rows are hidden on every bind, so a recycled view never shows them.
        viewHolder.lnrEdit.setVisibility(View.GONE);
        viewHolder.lnrRemove.setVisibility(View.GONE);
        viewHolder.lnrMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured at bind time, whereas the icon handlers read
                // getAdapterPosition when tapped.
                moreDetails(data.get(i));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null data list yields zero rows instead of throwing.
        if (data != null && data.size() > 0) {
            return data.size();
        } else {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvNo, tvName, tvAgenda, tvPlace, tvDate;
        public ImageView ivMore, ivShare, ivEdit;
        public LinearLayout lnrEdit, lnrRemove, lnrMain, lnrAction;
        public Animation animationFadeIn;

        public ViewHolder(View itemView) {
            super(itemView);
            tvNo = (TextView) itemView.findViewById(R.id.tvNo);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvAgenda = (TextView) itemView.findViewById(R.id.tvAgenda);
            tvPlace = (TextView) itemView.findViewById(R.id.tvPlace);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            ivMore = (ImageView) itemView.findViewById(R.id.ivMore);
            ivShare = (ImageView) itemView.findViewById(R.id.ivShare);
            ivEdit = (ImageView) itemView.findViewById(R.id.ivEdit);
            lnrEdit = (LinearLayout) itemView.findViewById(R.id.lnrEdit);
            lnrRemove = (LinearLayout) itemView.findViewById(R.id.lnrRemove);
            lnrMain = (LinearLayout) itemView.findViewById(R.id.lnrMain);
            lnrAction = (LinearLayout) itemView.findViewById(R.id.lnrAction);
            // The action row is hidden once, when the holder is created; no bind shows it again.
            lnrAction.setVisibility(View.GONE);
            // Each holder loads one fade-in animation and reuses it for the share and edit icons
            // on every tap.
            animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);

            ivShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivShare.startAnimation(animationFadeIn);
                    // Looks up the bean at tap time, so it follows the row's current place in the
                    // list.
                    UserDetailBeanMeet userDetailBean = data.get(getAdapterPosition());
                    shareData(userDetailBean);
                }
            });

            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserDetailBeanMeet userDetails = new UserDetailBeanMeet();
                    ivEdit.startAnimation(animationFadeIn);
                    UserDetailBeanMeet userDetailBean = data.get(getAdapterPosition());

                    // The extras set here mirror those in moreDetails' edit handler, so a change
                    // to one key set needs the same change in the other.
                    Intent intent = new Intent(context, AddNewActivity.class);
                    intent.putExtra("action", "edit");
                    intent.putExtra("meeting_id", userDetailBean.getMeeting_id());
                    intent.putExtra("title", userDetailBean.getDesc());
                    intent.putExtra("place", userDetailBean.getPlace());
                    intent.putExtra("date_time", userDetailBean.getDate_time());
                    intent.putExtra("incharge", userDetailBean.getInc_name());
                    intent.putExtra("incharge_no", userDetailBean.getInc_no());
                    intent.putExtra("speaker1_name", userDetailBean.getSpe_name_1());
                    intent.putExtra("speaker1_no", userDetailBean.getSpe_no_1());
                    intent.putExtra("speaker2_name", userDetailBean.getSpe_name_2());
                    intent.putExtra("speaker2_no", userDetailBean.getSpe_no_2());
                    intent.putExtra("strength", userDetailBean.getExp_strenth());
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Builds a multi-line summary: the title, then labelled agenda, place, formatted time and
     * member names, each on its own line. It logs the summary and hands it, with the action
     * string, to Webservice.shareData. For example, title "Review" and agenda "Budget" start the
     * text as "Review\nAgenda : Budget\nPlace : ...". moreDetails' share handler builds the same
     * text again.
     */
    private void shareData(UserDetailBeanMeet meet) {
        String details = meet.getTitle() + "\nAgenda : " + meet.getAgenda() + "\nPlace : " + meet.getPlace() + "\nTime : " + Webservice.formattedDate(meet.getDate_time()) + "\nMembers : " + meet.getMetting_user_name();
        Log.e("Meet ADP", details);
        Webservice.shareData(context, "com.weldetra.planboard.SHARE_DATA", details);

    }


    /**
     * Shows a full-screen, titleless, cancelable dialog filled from the given bean. Members are
     * stored comma-separated and shown one per line, so "Ann,Raj" becomes two lines. Edit and
     * remove rows are hidden, leaving the share row and the close icon as the visible actions.
     */
    public void moreDetails(final UserDetailBeanMeet bean) {
        final Dialog dialogView;
        dialogView = new Dialog(context, android.R.style.Theme_DeviceDefault);
        dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogView.setCancelable(true);
        dialogView.setContentView(R.layout.custom_meeting_more_dialog);
        ImageView ivClose = (ImageView) dialogView.findViewById(R.id.ivClose);
        TextView tvAgenda = (TextView) dialogView.findViewById(R.id.tvAgenda);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle);
        TextView tvPlace = (TextView) dialogView.findViewById(R.id.tvPlace);
        TextView tvDate = (TextView) dialogView.findViewById(R.id.tvDate);
        TextView tvMembers = (TextView) dialogView.findViewById(R.id.tvMembers);


        tvAgenda.setText(bean.getAgenda());
        tvTitle.setText(bean.getTitle().toUpperCase());
        tvPlace.setText(bean.getPlace());
        tvDate.setText(Webservice.formattedDate(bean.getDate_time()));
        tvMembers.setText(bean.getMetting_user_name().replace(",", "\n"));

        LinearLayout lnrEdit, lnrRemove, lnrShare;
        lnrEdit = (LinearLayout) dialogView.findViewById(R.id.lnrEdit);
        lnrRemove = (LinearLayout) dialogView.findViewById(R.id.lnrRemove);
        lnrShare = (LinearLayout) dialogView.findViewById(R.id.lnrShare);
        lnrEdit.setVisibility(View.GONE);
        lnrRemove.setVisibility(View.GONE);

        // Listeners are attached after show(). Taps are handled only after this method returns on
        // the UI thread, so no tap is missed.
        dialogView.show();
        lnrEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddNewActivity.class);
                intent.putExtra("action", "edit");
                intent.putExtra("meeting_id", bean.getMeeting_id());
                intent.putExtra("title", bean.getDesc());
                intent.putExtra("place", bean.getPlace());
                intent.putExtra("date_time", bean.getDate_time());
                intent.putExtra("incharge", bean.getInc_name());
                intent.putExtra("incharge_no", bean.getInc_no());
                intent.putExtra("speaker1_name", bean.getSpe_name_1());
                intent.putExtra("speaker1_no", bean.getSpe_no_1());
                intent.putExtra("speaker2_name", bean.getSpe_name_2());
                intent.putExtra("speaker2_no", bean.getSpe_no_2());
                intent.putExtra("strength", bean.getExp_strenth());
                context.startActivity(intent);
            }
        });
        lnrShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String details = bean.getTitle() + "\nAgenda : " + bean.getAgenda() + "\nPlace : " + bean.getPlace() + "\nTime : " + Webservice.formattedDate(bean.getDate_time()) + "\nMembers : " + bean.getMetting_user_name();
                Log.e("Meet ADP", details);
                Webservice.shareData(context, "com.weldetra.planboard.SHARE_DATA", details);

            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog the same way a back press does, since it is cancelable; the
                // dialog keeps no other state.
                dialogView.cancel();
            }
        });

    }
}
