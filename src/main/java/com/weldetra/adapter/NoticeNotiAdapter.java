/*
 * Shows notices as rows with a title, an author line and a description, and supplies a filter that
 * is built on first use from the same list. openMoreDialog shows a full title and description in a
 * separate untitled dialog, which either its back area or its cancel button closes.
 */
package com.weldetra.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.action.CustomNoticeViewFilter;
import com.weldetra.bean.NoticeBean;
import com.weldetra.planboard.R;

import java.util.List;

public class NoticeNotiAdapter extends RecyclerView.Adapter<NoticeNotiAdapter.ViewHolder> implements Filterable {

    private Context context;
    /**
     * Rows are bound from this list by index, and getFilter hands the same reference to the
     * filter.
     */
    public List<NoticeBean> data;
    private CustomNoticeViewFilter filter;
    /**
     * Holds the most recently opened read-more dialog; each openMoreDialog call replaces it, and
     * both close listeners dismiss whatever it holds at click time.
     */
    private Dialog MoreDialog;
    private TextView tvNodata;




    public NoticeNotiAdapter(Context context, List<NoticeBean> data) {
        this.context = context;
        this.data = data;
    }

    public List<NoticeBean> getData(){
        return data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_notice_noti_layout, parent, false);
        final ViewHolder holder = new ViewHolder(view);

        return holder;
    }

    @Override
    public CustomNoticeViewFilter getFilter() {
        if (filter == null){
            filter = new CustomNoticeViewFilter(data,this);
        }
        return filter;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final NoticeBean bean = data.get(position);
        holder.tvName.setText(bean.getTitle());
        // The author name gets a prefix, so a name of "Admin" shows "Notice By :- Admin".
        holder.tvBy.setText("Notice By :- " + bean.getName());
        holder.tvDesc.setText(bean.getDesc());


    }

    @Override
    public int getItemCount() {
        // Null and empty lists both give zero rows.
        if (data != null && data.size() > 0) {
            return data.size();
        } else {
            return 0;
        }
    }

    //ViewHolder Holds each object for the Views as we scroll through
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvBy,tvName,tvDesc;
        public LinearLayout lnrRemove,lnrEdit,lnrMore;
        public TextView tvMore,tvSrNo;

        public ViewHolder(View itemView) {
            super(itemView);

            tvBy = (TextView) itemView.findViewById(R.id.tvBy);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvDesc = (TextView) itemView.findViewById(R.id.tvDesc);

        }
    }

    /*    Start more dialog    */
    private void openMoreDialog(String desc, String title) {

        // FEATURE_NO_TITLE must be requested before setContentView, or Android throws an
        // AndroidRuntimeException; the dialog is cancelable, so the back button also closes it.
        MoreDialog = new Dialog(context);
        MoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        MoreDialog.setCancelable(true);
        MoreDialog.setContentView(R.layout.custom_readmore);
        TextView tvCancel = (TextView) MoreDialog.findViewById(R.id.tvCancel);
        TextView tvDesc = (TextView) MoreDialog.findViewById(R.id.tvDesc);
        TextView tvTitle = (TextView) MoreDialog.findViewById(R.id.tvTitle);
        LinearLayout lnrBack = (LinearLayout) MoreDialog.findViewById(R.id.lnrBack);

        tvDesc.setText(desc);
        tvTitle.setText(title);
        lnrBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreDialog.dismiss();

            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreDialog.dismiss();

            }
        });

        MoreDialog.show();

    }


}
