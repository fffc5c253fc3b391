/*
 * Shows task search results, highlighting the search text in red inside each task name and
 * instruction through HTML font tags. Tapping a row copies that task into detailList, which then
 * holds just that one task, and opens a full-screen dialog titled with the task's allocated head
 * name that lists the task through MoreWorkSearchAdapter. detailList is shared between the row
 * click handler and moreDetails, so it must be filled before the dialog is built.
 */
package com.weldetra.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.action.ConnectionDetector;
import com.weldetra.bean.TaskDetailBean;
import com.weldetra.planboard.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class TaskSearchAdapter extends RecyclerView.Adapter<TaskSearchAdapter.ViewHolder> {

    private Context context;
    private ArrayList<TaskDetailBean> data, detailList;
    private String search;
    private ConnectionDetector detector;

    /**
     * The search text is fixed for the adapter's life, so a new query needs a new adapter;
     * detailList starts empty and is reused by every dialog.
     */
    public TaskSearchAdapter(Context context, ArrayList<TaskDetailBean> data, String search) {
        this.context = context;
        this.data = data;
        this.search = search;
        detailList=new ArrayList<>();
        detector=new ConnectionDetector(this.context);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_pending_task_layout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TaskSearchAdapter.ViewHolder holder, final int position) {
        TaskDetailBean bean = data.get(position);


        // highlight the search text literally
        String taskName = bean.getTask_name().replace(search, "<font color='red'>" + search + "</font>");

        // Line breaks become spaces and "->" markers are removed before highlighting, so the
        // instruction reads as one line and a search containing "->" is never highlighted in it.
        String instruction = bean.getInstruction().replaceAll("\n", " ");
        instruction = instruction.replaceAll("->", "");
        instruction = instruction.replace(search, "<font color='red'>" + search + "</font>");

        // Highlighting runs before uppercasing, so matching is case-sensitive against the stored
        // text: with search "pump", "Fix pump" becomes "Fix <font color='red'>pump</font>" and is
        // then uppercased for display, while "Fix Pump" gets no highlight.
        holder.tvHName.setText(Html.fromHtml(taskName.toUpperCase()));
        holder.tvHNo.setText(Html.fromHtml(instruction));
        // The notification badge and the add section are hidden on every search row.
        holder.tvNoti.setVisibility(View.GONE);
        holder.lnrAdd.setVisibility(View.GONE);


    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (data != null && data.size() > 0) {
            return data.size();
        } else {
            return 0;
        }

    }

    /**
     * Builds a new dialog on each call and lists whatever detailList holds; the row click fills it
     * with one task just before calling.
     */
    public void moreDetails(String title, String alloc) {
        final Dialog dialogView = new Dialog(context, android.R.style.Theme_DeviceDefault);
        dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Cancelable, so the back key closes the dialog as well as the close icon does.
        dialogView.setCancelable(true);
        dialogView.setContentView(R.layout.custom_pending_more_dialog);
        ImageView ivClose = dialogView.findViewById(R.id.ivClose);
        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        ImageView ivCall = dialogView.findViewById(R.id.ivCall);
        ImageView ivMsg = dialogView.findViewById(R.id.ivMsg);
        ImageView ivWhatsup = dialogView.findViewById(R.id.ivWhatsup);
        ImageView ivLocation = dialogView.findViewById(R.id.ivLocation);
        ImageView ivOwn = dialogView.findViewById(R.id.ivOwn);
        LinearLayout lnrFooter = dialogView.findViewById(R.id.lnrFooter);
        // Footer actions are hidden here.
        lnrFooter.setVisibility(View.GONE);
        RecyclerView rvData = dialogView.findViewById(R.id.rvData);

        GridLayoutManager mLayoutManager = new GridLayoutManager(context, 1);
        MoreWorkSearchAdapter mMoreWorkAdapter = new MoreWorkSearchAdapter(context, detailList, 1, dialogView, "0", search);
        Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);


        // The title gets the same case-sensitive red highlight as the rows, without uppercasing.
        tvTitle.setText(Html.fromHtml(title.replace(search, "<font color='red'>" + search + "</font>")));

        // The list area is hidden when detailList is empty; reached from a row tap it holds
        // exactly one task.
        if (detailList.size() > 0) {
            rvData.setVisibility(View.VISIBLE);
        } else {
            rvData.setVisibility(View.GONE);
        }

        rvData.setLayoutManager(mLayoutManager);
        rvData.setItemAnimator(new DefaultItemAnimator());
        rvData.setAdapter(mMoreWorkAdapter);

        dialogView.show();

        // Attaching the listener after show works because clicks only arrive later on the UI
        // thread.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.cancel();
            }
        });
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvDate, tvHName, tvHNo, tvSrNo, tvName, tvSName, tvInst, tvThird, tvNoti;
        private final LinearLayout lnrMore, lnrAdd, lnrSMS, lnrSlip, lnrMain, lnrLocation;
        private final ImageView ivCall, ivMsg, ivWhatsup, ivLocation, ivMore, ivAdd;
        private final CircleImageView ivProfile;
        private final CardView cvDate;
        public Animation animationFadeIn;

        public ViewHolder(View itemView) {
            super(itemView);

            cvDate = itemView.findViewById(R.id.cvDate);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvHName = itemView.findViewById(R.id.tvHName);
            tvHNo = itemView.findViewById(R.id.tvHNo);
            tvSrNo = itemView.findViewById(R.id.tvSrNo);
            tvName = itemView.findViewById(R.id.tvName);
            tvSName = itemView.findViewById(R.id.tvSName);
            tvInst = itemView.findViewById(R.id.tvInst);
            tvThird = itemView.findViewById(R.id.tvThird);
            ivProfile = itemView.findViewById(R.id.ivProfile);
            lnrAdd = itemView.findViewById(R.id.lnrAdd);
            lnrSMS = itemView.findViewById(R.id.lnrSMS);
            lnrSlip = itemView.findViewById(R.id.lnrSlip);
            lnrMain = itemView.findViewById(R.id.lnrMain);
            lnrLocation = itemView.findViewById(R.id.lnrLocation);
            lnrMore = itemView.findViewById(R.id.lnrMore);
            ivCall = itemView.findViewById(R.id.ivCall);
            ivMsg = itemView.findViewById(R.id.ivMsg);
            ivWhatsup = itemView.findViewById(R.id.ivWhatsup);
            ivLocation = itemView.findViewById(R.id.ivLocation);
            ivMore = itemView.findViewById(R.id.ivMore);
            ivAdd = itemView.findViewById(R.id.ivAdd);
            tvNoti = itemView.findViewById(R.id.tvNoti);

            // Each holder loads its own fade-in animation, played on the row when it is tapped.
            animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);


            lnrMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    lnrMain.startAnimation(animationFadeIn);
                    // Clearing first keeps detailList to the single tapped task, so the dialog
                    // never shows an earlier selection.
                    if (detailList.size() > 0) {
                        detailList.clear();
                    }
                    detailList.add(data.get(getAdapterPosition()));
                    moreDetails(data.get(getAdapterPosition()).getAllocated_head_name(), "0");
                }
            });


        }
    }
}
