/*
 * Lists task details as read-only rows: a 1-based serial number, the task name in upper case and
 * the instruction text. A null or empty name or instruction shows "-" instead. onCreateViewHolder
 * also builds a ConnectionDetector and a LoginPreference from the stored context each time a row
 * view is created.
 */
package com.weldetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.action.ConnectionDetector;
import com.weldetra.bean.TaskDetailBean;
import com.weldetra.bean.UserDetailBeanChat;
import com.weldetra.planboard.R;
import com.weldetra.preference.LoginPreference;

import java.util.ArrayList;

public class DialerOverlayAdapter extends RecyclerView.Adapter<DialerOverlayAdapter.ViewHolder> {

    private String TAG = "DialerOverlay";

    private Context context;
    private ArrayList<TaskDetailBean> data;
    private LoginPreference loginPreference;
    private ConnectionDetector detector;
    private ArrayList<UserDetailBeanChat> contactList;

    public DialerOverlayAdapter(Context context, ArrayList<TaskDetailBean> data) {
        this.context = context;
        this.data = data;
        this.contactList = new ArrayList<>();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_dialer_overlay_data_layout, parent, false);
        detector = new ConnectionDetector(context);
        loginPreference = new LoginPreference(context);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TaskDetailBean bean = data.get(position);
        // Concatenating with "" turns the 1-based serial number into text for setText.
        holder.tvSrNo.setText("" + (position + 1));
        // Both null and empty names fall back to "-", so the title is never blank.
        if (bean.getTask_name() != null && !bean.getTask_name().isEmpty()) {
            holder.tvTitle.setText(bean.getTask_name().toUpperCase());
        } else {
            holder.tvTitle.setText("-");
        }

        if (bean.getInstruction() != null && !bean.getInstruction().isEmpty()) {
            // replaceFirst takes a regular expression; "\n" matches a newline, so only the first
            // leading newline is dropped: "\n\nStep" becomes "\nStep".
            if (bean.getInstruction().startsWith("\n")) {
                holder.tvDes.setText(bean.getInstruction().replaceFirst("\n", ""));
            } else {
                holder.tvDes.setText(bean.getInstruction());
            }
        } else {
            holder.tvDes.setText("-");
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing, so the adapter can be attached before
        // its data is ready.
        if (data != null && data.size() > 0) {
            return data.size();
        } else {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public Animation animationFadeIn;
        private final TextView tvSrNo, tvTitle, tvDes;

        public ViewHolder(View itemView) {
            super(itemView);


            tvSrNo = (TextView) itemView.findViewById(R.id.tvSrNo);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvDes = (TextView) itemView.findViewById(R.id.tvDes);

        }
    }
}
