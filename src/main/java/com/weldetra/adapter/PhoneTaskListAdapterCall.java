/*
 * Lists task details with the same item layout as the phone task list, but each heading holds a
 * number and the task title, and the note shows the value from getIns.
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

public class PhoneTaskListAdapterCall extends RecyclerView.Adapter<PhoneTaskListAdapterCall.ViewHolder> {

    private Context context;
    private List<TaskDetailBean> data;

    public PhoneTaskListAdapterCall(Context context, List<TaskDetailBean> data) {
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

        // With a title of "Call client" at position 1, the heading reads "2. Call client",
        // underlined over its full length.
        SpannableString content = new SpannableString((position+1)+". "+bean.getTitle());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        holder.tvTask.setText(content);

        holder.tvNote.setText(bean.getIns());

    }


    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows, so binding never runs against a null list.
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
