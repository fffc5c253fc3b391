/*
 * Lists the staff of a stream by full registered name, one row per bean in the caller's list.
 */
package com.weldetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.bean.UserdetailBean;
import com.weldetra.planboard.R;

import java.util.ArrayList;

public class StreamStaffAdapter extends RecyclerView.Adapter<StreamStaffAdapter.ViewHolder> {

    private Context context;
    private ArrayList<UserdetailBean> data;

    public StreamStaffAdapter(Context context, ArrayList<UserdetailBean> data) {
        this.context=context;
        // Holds the caller's list by reference; changes to it show once the caller notifies the
        // adapter.
        this.data=data;
    }

    @Override
    public StreamStaffAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_staff_layout, parent, false);
        return new StreamStaffAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(StreamStaffAdapter.ViewHolder holder, final int position) {
        UserdetailBean bean=data.get(position);
        // Joins first, middle and last names with single spaces, so an empty middle name leaves a
        // double space, and a null part prints as the word null through string concatenation.
        holder.tvName.setText(bean.getReg_first_name()+" "+bean.getReg_middle_name()+" "+bean.getReg_last_name());
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        if(data!=null && data.size()>0){
            return data.size();
        }else{
            return 0;
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvName;


        public ViewHolder(View itemView) {
            super(itemView);

            tvName=itemView.findViewById(R.id.tvName);

         itemView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {

             }
         });


        }
    }
}
