/*
 * Binds the diary tasks of one sub-folder to a RecyclerView and turns row taps into a flag toggle.
 * The adapter holds two lists. Rows are drawn from data, the caller's own list. The second list,
 * filter, is a copy of data taken once in the constructor, and filter() rebuilds data from it. A
 * tap flips the bean's flag, redraws that row, then passes the bean's id, its position and data to
 * setMenu. The activity passed in must be a DisplayDairyTaskNewActivity, or the cast in the click
 * handler fails.
 */
package com.weldetra.planboard.mydiary.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.action.Webservice;
import com.weldetra.bean.DiaryTaskBean;
import com.weldetra.planboard.R;
import com.weldetra.planboard.mydiary.DisplayDairyTaskNewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Diary tasks of one sub-folder (DisplayDairyTaskNewActivity). A tap flags or unflags a row and
 * hands the list to the screen's setMenu, which shows edit, delete and share while a row is
 * flagged. filter() narrows the caller's list (the same list object) by title.
 */
public class DisplayDairyTaskNewAdapter extends RecyclerView.Adapter<DisplayDairyTaskNewAdapter.ViewHolder> {
    private Activity activity;
    private List<DiaryTaskBean> data;
    /**
     * Snapshot of the tasks at construction time. Items added to the caller's list later are not
     * in it, so the next filter() call leaves them out.
     */
    private ArrayList<DiaryTaskBean> filter = new ArrayList<>();

    public DisplayDairyTaskNewAdapter(Activity activity, List<DiaryTaskBean> data) {
        this.activity = activity;
        this.data = data;
        filter.addAll(data);
    }

    public void filter(String charText) {
        // Clears the caller's list in place and refills it from the snapshot, so the caller sees
        // the narrowed list too. An empty charText matches every title and brings back all rows.
        // Example: with titles "Buy milk" and "Call Ravi", the text "CALL" keeps only "Call Ravi",
        // since both sides are lower-cased.
        data.clear();
        for (int i = 0; i < filter.size(); i++) {
            if (filter.get(i).getTitle().toLowerCase().contains(charText.toLowerCase())) {
                data.add(filter.get(i));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dairy_task_new, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DiaryTaskBean bean = data.get(position);
        // Numbering follows the position in the shown list, so after filtering the rows count
        // again from 1.
        holder.tvTitle.setText((position + 1) + ". " + bean.getTitle());
        holder.tvDate.setText(Webservice.formattedOnlyDateForUpdate(bean.getTask_date()));
        holder.tvIns.setText(bean.getIns());
        holder.tvRemain.setText(bean.getRemain());
        // The icon mirrors the bean's flag; the click handler flips the flag before
        // notifyItemChanged rebinds this row.
        holder.ivCheck.setImageResource(bean.isFlag() ? R.drawable.btn_check_on_focused_holo_light
                : R.drawable.btn_check_off_focused_holo_dark);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle, tvDate, tvIns, tvRemain;
        public ImageView ivCheck;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvIns = (TextView) itemView.findViewById(R.id.tvIns);
            tvRemain = (TextView) itemView.findViewById(R.id.tvRemain);
            ivCheck = (ImageView) itemView.findViewById(R.id.ivCheck);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the tap happens, not captured at bind time, so it
                    // matches the list even after filtering has reordered it.
                    int position = getAdapterPosition();
                    DiaryTaskBean bean = data.get(position);
                    bean.setFlag(!bean.isFlag());
                    notifyItemChanged(position);
                    ((DisplayDairyTaskNewActivity) activity).setMenu(bean.getT_id(), position, data);
                }
            });
        }
    }
}
