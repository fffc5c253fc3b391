/*
 * Shows file entries as selectable rows and narrows them with a case-insensitive filename search.
 * Tapping a row flips that entry's selected flag and redraws the list. It also moves the shared
 * counter PickFilesActivity.selected by one and broadcasts PickFilesActivity.SELECT_REFRESH so the
 * screen can react. Filtering builds a new list from orignalData and swaps it into data. data is
 * what is shown, while orignalData keeps every entry; both start as the same list passed to the
 * constructor.
 */
package com.weldetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.accessdata.PickFilesActivity;
import com.weldetra.bean.FileBean;
import com.weldetra.planboard.R;

import java.util.ArrayList;
import java.util.List;

public class FilesListAdapter extends RecyclerView.Adapter<FilesListAdapter.ViewHolder> implements Filterable {


    private Context context;
    private ArrayList<FileBean> data;

    /**
     * Full, unfiltered list. Filtered lists hold the same FileBean objects, so selections made
     * while a filter is active are still seen through this list.
     */
    private ArrayList<FileBean> orignalData = null;
    private ItemFilter mFilter = new ItemFilter();
    public FilesListAdapter(Context context, ArrayList<FileBean> data) {
        this.context = context;
        this.data = data;
        this.orignalData = data;
    }

    /**
     * Returns every entry, with its selected flag, whatever the current filter is.
     */
    public ArrayList<FileBean> getList(){
       return orignalData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View watchView;

            watchView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_file_list_layout, parent, false);
        return new ViewHolder(watchView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        holder.tvName.setText(data.get(position).getFilename());
        holder.tvSize.setText(data.get(position).getLength());
        holder.tvDate.setText(data.get(position).getLast_modified());
        // Both branches must set a colour because recycled rows otherwise keep the colour they
        // last had.
        if(data.get(position).isSelected()){
            holder.lnrMain.setBackgroundColor(ContextCompat.getColor(context, R.color.selection));
        }else{
            holder.lnrMain.setBackgroundColor(ContextCompat.getColor(context, R.color.white));


        }

    }
    /**
     * Converts a byte count to whole KB or MB with integer division. For example, 3,500,000 bytes
     * gives 3417 KB, which is at least 1024, so the result is "3 MB"; anything under 1024 bytes
     * gives "0 KB".
     */
    private String getLength(long length) {
        String len = "";

        long kb = length / 1024;

        if (kb >= 1024) {
            len = (kb / 1024) + " MB";
        } else {
            len = kb + " KB";
        }
        return len;
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        if (data != null && data.size() > 0) {
            return data.size();
        } else {
            return 0;
        }
    }
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvName,tvDate,tvSize;
        private final LinearLayout lnrMain;
        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView)itemView.findViewById(R.id.tvName);
            tvDate = (TextView)itemView.findViewById(R.id.tvDate);
            tvSize = (TextView)itemView.findViewById(R.id.tvSize);
            lnrMain = (LinearLayout)itemView.findViewById(R.id.lnrMain);

            lnrMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores clicks on a row that has no adapter position, such as one being
                    // removed or not yet laid out.
                    if(getAdapterPosition()==RecyclerView.NO_POSITION) return;
                    // The flag is toggled on the shared FileBean, so the change also shows in
                    // orignalData and in later filter results.
                    if(data.get(getAdapterPosition()).isSelected()==false){
                        data.get(getAdapterPosition()).setSelected(true);
                        notifyDataSetChanged();
                        // The counter is static and shared; its increments and decrements stay
                        // paired only while every toggle goes through this listener.
                        PickFilesActivity.selected++;
                        Intent intent = new Intent(PickFilesActivity.SELECT_REFRESH);
                        context.sendBroadcast(intent);
                    }else{
                        data.get(getAdapterPosition()).setSelected(false);
                        notifyDataSetChanged();
                        PickFilesActivity.selected--;
                        Intent intent = new Intent(PickFilesActivity.SELECT_REFRESH);
                        context.sendBroadcast(intent);
                    }
                }
            });
        }
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * Keeps entries whose lowercased filename contains the lowercased query anywhere; an empty
     * query keeps every entry.
     */
    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // constraint is used without a null check, so callers must pass a non-null query.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Always searches the full list rather than the current view, so both narrowing and
            // widening a query start from scratch.
            final List<FileBean> list = orignalData;

            int count = list.size();
            final ArrayList<FileBean> nlist = new ArrayList<FileBean>(count);

            String filterableString;

            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).getFilename().toLowerCase();
                if (filterableString.contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces only the displayed list; orignalData keeps all entries for the next search.
            data = (ArrayList) results.values;
            notifyDataSetChanged();
        }

    }
}
