/*
 * Lists contact numbers from user detail beans and lets the user pick one at a time by tapping it.
 * The selection lives in each bean's status flag, and prev remembers which index holds it. Each
 * tap clears the old flag, sets the new one and rebinds every row, so the check icon follows the
 * flags.
 */
package com.weldetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.bean.UserdetailBean;
import com.weldetra.planboard.R;

import java.util.List;

public class NumberSelectionAdapter extends RecyclerView.Adapter<NumberSelectionAdapter.ViewHolder> {

    private Context context;
    private List<UserdetailBean> data;
    /**
     * Index of the selected item, or -1 before the first tap.
     */
    private int prev=-1;


    public NumberSelectionAdapter(Context context, List<UserdetailBean> data) {
        this.context = context;
        this.data = data;
    }

    public List<UserdetailBean> getData() {
        return data;
    }


    @Override
    public NumberSelectionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_no_selection, parent, false);
        NumberSelectionAdapter.ViewHolder holder = new NumberSelectionAdapter.ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.tvName.setText(data.get(position).getReg_contact());

        // The check icon shows only the bean's flag, so the rebind after a tap is what moves it.
        if (data.get(position).isStatus()){
            holder.tvCheck.setVisibility(View.VISIBLE);
        }else{
            holder.tvCheck.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        if (data != null && data.size() > 0) {
            return data.size();
        } else {
            return 0;
        }
    }

//    ViewHolder Holds each object for the Views as we scroll throughs.
    public class ViewHolder extends RecyclerView.ViewHolder {


        private final TextView tvName;
        private final ImageView tvCheck;


        public ViewHolder(View view) {
            super(view);

            tvName = (TextView) view.findViewById(R.id.tvName);
            tvCheck = (ImageView) view.findViewById(R.id.tvCheck);

            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Example: tapping index 2 first sets its flag and makes prev 2; tapping index
                    // 4 next clears 2, sets 4 and makes prev 4. Tapping the selected item again
                    // clears and then resets the same flag, so it stays selected.
                    if (prev == -1){
                        prev = getAdapterPosition();
                        data.get(getAdapterPosition()).setStatus(true);
                        notifyDataSetChanged();


                    }else{
                        data.get(prev).setStatus(false);
                        prev = getAdapterPosition();
                        data.get(getAdapterPosition()).setStatus(true);
                        notifyDataSetChanged();

                    }

                }
            });
        }

    }
}
