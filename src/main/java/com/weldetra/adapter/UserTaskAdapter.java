/*
 * Shows one row per UserTaskBean with the user's name, department, profile picture and task
 * counts, and makes the pending and complete counts tappable. A tap opens PendingWorkViewActivity
 * or CompleteWorkViewActivity. Each carries the logged-in user's id from LoginPreference and the
 * row's user id and name as extras. Rows come from the list given at construction, and nothing
 * here changes that list.
 */
package com.weldetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.bean.UserTaskBean;
import com.weldetra.planboard.CompleteWorkViewActivity;
import com.weldetra.planboard.PendingWorkViewActivity;
import com.weldetra.planboard.R;
import com.weldetra.planboard.WorkStatusActivity;
import com.weldetra.preference.LoginPreference;

import de.hdodenhof.circleimageview.CircleImageView;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

public class UserTaskAdapter extends RecyclerView.Adapter<UserTaskAdapter.CustomViewHolder>{

    Context context;
    List<UserTaskBean> bean;
    /**
     * The activity serves as the context for Picasso, preferences and starting activities; the
     * list is held as given, not copied.
     */
    public UserTaskAdapter(WorkStatusActivity workStatusActivity, List<UserTaskBean> result) {
        this.context= workStatusActivity;
        this.bean=result;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_pending_task_layout, viewGroup, false);
        return new CustomViewHolder(itemView);
    }

    /**
     * Looks up each row's views once so that binding only sets values.
     */
    class CustomViewHolder extends RecyclerView.ViewHolder  {
        TextView tvNoti, tv_pending, tv_complete;
        CircleImageView ivProfile;
        TextView tvHName, tvHNo;
        CustomViewHolder(View view){
            super(view);
            tvNoti=(TextView)view.findViewById(R.id.tvNoti);
            tv_pending=(TextView)view.findViewById(R.id.tv_pending);
            tv_complete=(TextView)view.findViewById(R.id.tv_complete);
            ivProfile=(CircleImageView)view.findViewById(R.id.ivProfile);
            tvHName=(TextView)view.findViewById(R.id.tvHName);
            tvHNo=(TextView)view.findViewById(R.id.tvHNo);
        }
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {
        // Uses the position parameter, which is always valid during bind.
        final UserTaskBean result=bean.get(position);
        // The badge shows total tasks: 3 complete and 2 pending give "5". Both counts are read
        // with intValue, so they must be non-null.
        holder.tvNoti.setText(String.valueOf(result.getTotalCompleteTask().intValue()+result.getTotalPandingTask().intValue()));
        holder.tv_complete.setText("Complete : "+result.getTotalCompleteTask());
        holder.tv_pending.setText("Pending : "+result.getTotalPandingTask());
        holder.tvHName.setText(result.getFullName());
        holder.tvHNo.setText(result.getDepartment());
        // Loads the picture asynchronously with a 100 ms fade; default_user is shown while loading
        // and again if loading fails.
        Picasso.with(context)
                .load(result.getProfilePic())
                .fade(100L)
                .placeholder(R.drawable.default_user)
                .error(R.drawable.default_user)
                .into(holder.ivProfile);
        // Listeners are set again on every bind, replacing those of a recycled row, so each tap
        // acts on the bean the row currently shows.
        holder.tv_pending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The logged-in id is read at tap time, not at bind time.
                LoginPreference loginPreference= new LoginPreference(context);
                String userId= loginPreference.getId();
                Intent intent=new Intent(context, PendingWorkViewActivity.class);
                // "uid" is the viewer, "cid" is the row's user id as a string, and "cfnm" is the
                // row's full name; both links send these same three keys.
                intent.putExtra("uid",userId);
                intent.putExtra("cid",result.getUserId().toString());
                intent.putExtra("cfnm",result.getFullName());
                context.startActivity(intent);

            }
        });

        holder.tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LoginPreference loginPreference= new LoginPreference(context);
                String userId= loginPreference.getId();
                // Same extras as the pending link; only the target activity differs.
                Intent intent=new Intent(context, CompleteWorkViewActivity.class);
                intent.putExtra("uid",userId);
                intent.putExtra("cid",result.getUserId().toString());
                intent.putExtra("cfnm",result.getFullName());
                context.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        // Requires a non-null list.
        return bean.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
}
