/*
 * Lists attached files by name with 1-based numbers, and removes a row when its delete icon is
 * tapped. The removal edits the caller's list in place, since the adapter holds the list it was
 * given. An external "no data" TextView is shown or hidden as a side effect of getItemCount and
 * after each removal, so it follows whether the list is empty.
 */
package com.weldetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.bean.FileBean;
import com.weldetra.planboard.R;

import java.util.ArrayList;

public class FileAttachmentAdapter extends RecyclerView.Adapter<FileAttachmentAdapter.ViewHolder> {

    private Context context;
    private ArrayList<FileBean> data;
    private TextView tvNodata;

    public FileAttachmentAdapter(Context context, ArrayList<FileBean> data, TextView tvNodata) {
        this.context= context;
        this.data= data;
        this.tvNodata= tvNodata;
    }

    @NonNull
    @Override
    public FileAttachmentAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflat= LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_file_attachment, parent, false);
        return new FileAttachmentAdapter.ViewHolder(inflat);
    }

    @Override
    public void onBindViewHolder(@NonNull FileAttachmentAdapter.ViewHolder holder, int position) {
        final FileBean bean= data.get(position);

        holder.tvSrNo.setText((position+1)+". ");
        holder.tvName.setText(bean.getFilename());
    }

    /**
     * Returns the text after the last slash. For example "docs/2/report.pdf" gives "report.pdf",
     * and "a/b/" gives "b" because split drops trailing empty strings.
     */
    private String getFile(String filename) {

        String[] split = filename.split("/");
        return split[split.length-1];

    }

    @Override
    public int getItemCount() {
        // Besides counting, this toggles tvNodata on every call, so the placeholder's visibility
        // is set whenever the RecyclerView asks for the size.
        if(data!=null && data.size()>0){
            tvNodata.setVisibility(View.GONE);
            return data.size();
        }
        tvNodata.setVisibility(View.VISIBLE);
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{


        private final TextView tvSrNo;
        private final TextView tvName;
        private final ImageView ivDelete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSrNo=itemView.findViewById(R.id.tvSrNo);
            tvName=itemView.findViewById(R.id.tvName);
            ivDelete=itemView.findViewById(R.id.ivDelete);

            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = getAdapterPosition();
                    // NO_POSITION comes back while the holder is not bound to a current adapter
                    // position, and such a tap is ignored.
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    data.remove(pos);
                    // Every row is redrawn, not just the removed one, because the serial numbers
                    // come from positions and all later rows shift down by one.
                    notifyDataSetChanged();
                    if (data.size()<=0){
                        tvNodata.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

}
