/*
 * Shows a list of staff names, each with a check mark whose selected state mirrors the bean's
 * status flag. Tapping the check mark flips that status on the shared list item and redraws the
 * whole list. The selection therefore lives in the beans, not in the adapter, so any holder of the
 * same list sees the choices as status flags.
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

public class StaffSelectionAdapter extends RecyclerView.Adapter<StaffSelectionAdapter.ViewHolder> {

    private Context context;
    private ArrayList<UserdetailBean> data;
    private int count=0;

    /**
     * Keeps the caller's list itself, not a copy, so toggles made here change the caller's beans.
     */
    public StaffSelectionAdapter(Context context, ArrayList<UserdetailBean> data) {
        this.context=context;
        this.data=data;
    }

    @Override
    public StaffSelectionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_selection, parent, false);
        return new StaffSelectionAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(StaffSelectionAdapter.ViewHolder holder, final int position) {
        UserdetailBean bean=data.get(position);
        holder.tvName.setText(bean.getName());

        // Both branches set the state because a recycled holder may still carry the previous row's
        // selection.
        if(bean.isStatus()){
            holder.tvCheck.setSelected(true);
        }else{
            holder.tvCheck.setSelected(false);
        }

    }

    private void setSelection(){
        count=0;
        for(int i=0; i<data.size(); i++){
            if(data.get(i).isStatus()){
                count++;
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        if(data!=null && data.size()>0){
            return data.size();
        }else{
            return 0;
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvName, tvCheck;


        public ViewHolder(View itemView) {
            super(itemView);

            tvName=itemView.findViewById(R.id.tvName);
            tvCheck=itemView.findViewById(R.id.tvCheck);
            // Reads the status fresh at click time using the holder's current position, then
            // refreshes every row so the check mark is redrawn from the new flag.
            tvCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(data.get(getAdapterPosition()).isStatus()){
                        data.get(getAdapterPosition()).setStatus(false);
                        notifyDataSetChanged();
                    }else{
                        data.get(getAdapterPosition()).setStatus(true);
                        notifyDataSetChanged();
                    }
                }
            });


        }
    }
}
