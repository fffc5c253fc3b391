/*
 * Lists task details using the phone call task item layout. Each row shows an underlined sequence
 * heading and the task's instruction text.
 */
package com.weldetra.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.bean.TaskDetailBean;
import com.weldetra.planboard.R;

import java.util.List;

public class PhoneTaskListAdapter extends RecyclerView.Adapter<PhoneTaskListAdapter.ViewHolder> {

    private Context context;
    private List<TaskDetailBean> data;

    public PhoneTaskListAdapter(Context context, List<TaskDetailBean> data) {
        this.context = context;
        this.data = data;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.phonecall_task_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TaskDetailBean bean = data.get(position);

        // The heading is the 1-based position followed by " Task", so position 0 shows "1 Task";
        // the underline covers the whole string, from index 0 to its length.
        SpannableString content = new SpannableString((position+1)+" Task");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        holder.tvTask.setText(content);

        holder.tvNote.setText(bean.getInstruction());

    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so binding never reads a null list.
        if (data != null && data.size() > 0) {
            return data.size();
        } else {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTask,tvNote;

        public ViewHolder(View itemView) {
            super(itemView);

            tvTask = (TextView) itemView.findViewById(R.id.tvTask);
            tvNote = (TextView) itemView.findViewById(R.id.tvNote);


        }
    }

}
