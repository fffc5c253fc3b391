/*
 * Shows diary tasks grouped under date headers, each row with a numbered colour badge, title,
 * notes and alarm text. A header (divider, bookmark and formatted date) appears only on a row
 * whose date differs from the row above it. list_type 0 means open tasks: the button reads Done,
 * and tapping a row opens AddDiaryActivity to edit it. Any other list_type shows Undo. Done/Undo
 * writes status "1" or "0" through DatabaseHelper and, on success, drops the row. deleteMode 1
 * adds a check per row that toggles the bean's selected flag. getItemCount also shows or hides the
 * external tvNodata view.
 */
package com.weldetra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.bean.DiaryTaskBean;
import com.weldetra.database.DatabaseHelper;
import com.weldetra.planboard.R;
import com.weldetra.planboard.mydiary.AddDiaryActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class DiaryTaskAdapter extends RecyclerView.Adapter<DiaryTaskAdapter.ViewHolder> {
    public List<DiaryTaskBean> data;
    private Context context;
    private Animation animationFadeIn;
    /**
     * list_type picks Done or Undo and whether a row tap opens the editor; a deleteMode of 1 shows
     * the per-row checks.
     */
    private int list_type, deleteMode;

    /**
     * Three-stop gradient colour sets; setColor builds its gradient from color7 whatever argument
     * it gets.
     */
    private String[] color1 = new String[]{"#4CA1AF", "#3F7888", "#2C3E50"};
    private String[] color2 = new String[]{"#EECDA3", "#EE9AA1", "#EF629F"};
    private String[] color3 = new String[]{"#734b6d", "#5F3D65", "#42275a"};
    private String[] color4 = new String[]{"#ff574b", "#d93d3a", "#cb2d3e"};
    private String[] color5 = new String[]{"#a8e063", "#87CB4E", "#56ab2f"};
    private String[] color6 = new String[]{"#946c5e", "#6b4a3f", "#482c23"};
    private String[] color7 = new String[]{"#DFB513", "#E3AD13", "#F69B0B"};
    private String[] color8 = new String[]{"#D2C089", "#d5b880", "#D8AF73"};

    /**
     * An empty-state view outside the list; getItemCount shows it when there are no tasks.
     */
    private TextView tvNodata;

    public DiaryTaskAdapter(Context context, List<DiaryTaskBean> data, int list_type, TextView tvNodata, int deleteMode) {
        this.context = context;
        this.data = data;
        this.list_type = list_type;
        this.tvNodata = tvNodata;
        this.deleteMode = deleteMode;
        // Loaded once and reused for every check toggle.
        animationFadeIn = AnimationUtils.loadAnimation(this.context, R.anim.fade_in);
    }

    public List<DiaryTaskBean> getData() {
        return data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        DiaryTaskBean bean = data.get(position);

        // The title is upper-cased for display; the notes are shown as stored.
        holder.tvTask.setText(bean.getTask_title().toUpperCase());
        holder.tvNotes.setText(bean.getTask_notes());

        if (list_type == 0) {
            holder.tvDone.setText("Done");
        } else {
            holder.tvDone.setText("Undo");
        }

        // An alarm that is null or empty shows "-----" in place of the alarm text.
        if (bean.getTask_alarm() != null && bean.getTask_alarm().length() > 0) {
            holder.tvDiff.setText(bean.getTask_alarm());
        } else {
            holder.tvDiff.setText("-----");
        }

        // Dates only group when equal dates sit next to each other. For dates A, A, B, row 0 shows
        // header A, row 1 hides its header, and row 2 shows header B. A repeat of A after B would
        // show a second A header.
        if (position == 0) {
            holder.v1.setVisibility(View.VISIBLE);
            holder.ivBookmark.setVisibility(View.VISIBLE);
            holder.tvDate.setVisibility(View.VISIBLE);
            holder.tvDate.setText(formatedDate(bean.getTask_date()));
        } else {
            if (data.get(position - 1).getTask_date().equals(bean.getTask_date())) {
                holder.v1.setVisibility(View.GONE);
                holder.ivBookmark.setVisibility(View.GONE);
                holder.tvDate.setVisibility(View.GONE);
            } else {
                holder.v1.setVisibility(View.VISIBLE);
                holder.ivBookmark.setVisibility(View.VISIBLE);
                holder.tvDate.setVisibility(View.VISIBLE);
                holder.tvDate.setText(formatedDate(bean.getTask_date()));
            }
        }

        // Every badge gets the same gradient; only its number changes with the row position.
        holder.tvColor.setBackground(setColor(0));
        holder.tvColor.setText("" + (position + 1));

        // Only in delete mode is the check made visible and given an icon from the bean's selected
        // flag.
        if (deleteMode == 1) {
            holder.ivCheck.setVisibility(View.VISIBLE);
            if (bean.isSelected()) {
                holder.ivCheck.setImageResource(R.drawable.btn_check_on_focused_holo_light);
            } else {
                holder.ivCheck.setImageResource(R.drawable.btn_check_off_focused_holo_dark);
            }
        }
    }

    /**
     * Returns a top-to-bottom gradient through the three color7 stops with square corners.
     */
    private GradientDrawable setColor(int color) {

        int colors[] = new int[]{Color.parseColor(color7[0]), Color.parseColor(color7[1]), Color.parseColor(color7[2])};

        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);

        gd.setCornerRadius(0f);

        return gd;
    }

    /**
     * Reads the stored month-day-year text and rewrites it as day, short month name, a line break,
     * then year. If parsing throws ParseException, the method returns "---". The month name
     * follows the default locale.
     */
    private String formatedDate(String date) {
        String result = "---";
        DateFormat minuts = new SimpleDateFormat("MM-dd-yyyy");
        DateFormat hours = new SimpleDateFormat("dd MMM \n yyyy");
        try {
            result = hours.format(minuts.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public int getItemCount() {
        // Updates tvNodata each time the RecyclerView asks for the count, so the empty message
        // follows every insert or removal.
        if (data.size() > 0) {
            tvNodata.setVisibility(View.GONE);
            return data.size();
        } else {
            tvNodata.setVisibility(View.VISIBLE);
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvColor, tvDone;
        public View v1;
        public LinearLayout lrTaskView;
        public TextView tvTask, tvNotes, tvDiff, tvDate;
        public ImageView ivBookmark, ivCheck;

        public ViewHolder(View itemView) {
            super(itemView);
            tvColor = (TextView) itemView.findViewById(R.id.tvColor);
            tvDone = (TextView) itemView.findViewById(R.id.tvDone);
            v1 = (View) itemView.findViewById(R.id.v1);
            lrTaskView = (LinearLayout) itemView.findViewById(R.id.lrTaskView);
            tvTask = (TextView) itemView.findViewById(R.id.tvTask);
            tvNotes = (TextView) itemView.findViewById(R.id.tvNotes);
            tvDiff = (TextView) itemView.findViewById(R.id.tvDiff);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            ivBookmark = (ImageView) itemView.findViewById(R.id.ivBookmark);
            ivCheck = (ImageView) itemView.findViewById(R.id.ivCheck);


            tvDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new DatabaseHelper is created for each tap.
                    DatabaseHelper helper = new DatabaseHelper(context);
                    if (list_type == 0) {
                        // Status "1" marks an open task done. The row leaves this list only when
                        // the update reports success; on false, the list and view are left
                        // unchanged.
                        if (helper.updateTaskDiaryStatus("" + data.get(getAdapterPosition()).getTask_id(), "1")) {
                            Toast.makeText(context, "Task completed", Toast.LENGTH_SHORT).show();
                            data.remove(getAdapterPosition());
                            notifyDataSetChanged();
                        }
                    } else {
                        // Status "0" reopens a done task, with the same success-only removal.
                        if (helper.updateTaskDiaryStatus("" + data.get(getAdapterPosition()).getTask_id(), "0")) {
                            Toast.makeText(context, "Task undo", Toast.LENGTH_SHORT).show();
                            data.remove(getAdapterPosition());
                            notifyDataSetChanged();
                        }
                    }
                }
            });

            lrTaskView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only open tasks are editable. context is cast to Activity, so this adapter
                    // must be given an Activity when rows can be tapped. Request code 1 lets that
                    // activity react to the result.
                    if (list_type == 0) {
                        Intent intent = new Intent(context, AddDiaryActivity.class);
                        intent.putExtra("action", "edit");
                        intent.putExtra("id", "" + data.get(getAdapterPosition()).getTask_id());
                        ((Activity) context).startActivityForResult(intent, 1);
                    }

                }
            });


            ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The icon and fade change at once for feedback. The following
                    // notifyDataSetChanged then rebinds every row, and in delete mode that sets
                    // the same icon again from the bean's flag.
                    if (data.get(getAdapterPosition()).isSelected()) {
                        data.get(getAdapterPosition()).setSelected(false);
                        ivCheck.setImageResource(R.drawable.btn_check_off_focused_holo_dark);
                        ivCheck.startAnimation(animationFadeIn);
                    } else {
                        data.get(getAdapterPosition()).setSelected(true);
                        ivCheck.setImageResource(R.drawable.btn_check_on_focused_holo_light);
                        ivCheck.startAnimation(animationFadeIn);
                    }

                    notifyDataSetChanged();
                }
            });

        }
    }
}
