/*
 * Draws FolderBean entries as grid tiles and turns taps into navigation or into calls back to the
 * host screen. The constructor fixes which level the adapter serves from the host's class. That
 * flag decides both which name field is read and which screen a tap opens.
 */
package com.weldetra.planboard.mydiary.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.planboard.R;
import com.weldetra.planboard.mydiary.DisplayDairyTaskNewActivity;
import com.weldetra.planboard.mydiary.DisplayMyDiaryFolderActivity;
import com.weldetra.planboard.mydiary.DisplayMyDiarySubFolderActivity;
import com.weldetra.planboard.mydiary.DisplayPhonebookTaskActivity;
import com.weldetra.planboard.mydiary.bean.FolderBean;

import java.util.ArrayList;

/**
 * Folder grid of DisplayMyDiaryFolderActivity (top-level folders) and of
 * DisplayMyDiarySubFolderActivity (sub-folders). The screens end their list with an empty
 * FolderBean, drawn as the "+" tile that opens the screen's add dialog. A tap on a folder opens its
 * sub-folders; a tap on a sub-folder opens its diary tasks (status "m") or phonebook tasks ("p"). A
 * long press hands the folder's id and name to the screen's setMenu (rename, delete, share).
 */
public class DispalyMyDiaryFolderAdapter extends RecyclerView.Adapter<DispalyMyDiaryFolderAdapter.ViewHolder> {
    private Activity activity;
    private ArrayList<FolderBean> data;
    private String status;
    private boolean subFolders;

    public DispalyMyDiaryFolderAdapter(Activity activity, ArrayList<FolderBean> data, String status) {
        this.activity = activity;
        this.data = data;
        this.status = status;
        // Any host that isn't the sub-folder screen counts as top-level, and the click handlers
        // then cast it to DisplayMyDiaryFolderActivity, so only these two screens can host this
        // adapter.
        this.subFolders = activity instanceof DisplayMyDiarySubFolderActivity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_diary_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String name = name(data.get(position));
        holder.tvFolder.setText(name.isEmpty() ? "+" : name);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /** The folder's name, or "" for the add tile. */
    private String name(FolderBean bean) {
        // Top-level tiles read getFolder and sub-folder tiles read getSub_folder. A null name
        // becomes "", so a bean with a null name is treated as the add tile, just like the empty
        // one.
        String name = subFolders ? bean.getSub_folder() : bean.getFolder();
        return name == null ? "" : name;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvFolder;

        public ViewHolder(View itemView) {
            super(itemView);
            tvFolder = (TextView) itemView.findViewById(R.id.tvFolder);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the row's current position, and the tap reads the
                    // bean found there now.
                    FolderBean bean = data.get(getAdapterPosition());
                    String name = name(bean);
                    // The add tile opens the host's add dialog and navigates nowhere.
                    if (name.isEmpty()) {
                        if (subFolders) {
                            ((DisplayMyDiarySubFolderActivity) activity).setInsertDialog();
                        } else {
                            ((DisplayMyDiaryFolderActivity) activity).setInsertDialog();
                        }
                        return;
                    }
                    Intent intent;
                    // A top-level folder opens the sub-folder screen with the same status, so the
                    // diary or phonebook choice carries down a level.
                    if (!subFolders) {
                        intent = new Intent(activity, DisplayMyDiarySubFolderActivity.class);
                        intent.putExtra("status", status);
                        intent.putExtra("f_id", bean.getF_id());
                        intent.putExtra("folder_name", name);
                    } else {
                        // Compared ignoring case: "m" or "M" opens diary tasks and any other
                        // status opens phonebook tasks; both receive the sub-folder id and name.
                        intent = status.equalsIgnoreCase("m") ? new Intent(activity, DisplayDairyTaskNewActivity.class)
                                : new Intent(activity, DisplayPhonebookTaskActivity.class);
                        intent.putExtra("sf_id", bean.getSf_id());
                        intent.putExtra("sub_folder_name", name);
                    }
                    activity.startActivity(intent);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    FolderBean bean = data.get(getAdapterPosition());
                    if (name(bean).isEmpty()) {
                        // The add tile ignores long presses, and returning false leaves the event
                        // unconsumed.
                        return false;
                    } else if (subFolders) {
                        ((DisplayMyDiarySubFolderActivity) activity).setMenu(bean.getSf_id(), bean.getSub_folder());
                    } else {
                        ((DisplayMyDiaryFolderActivity) activity).setMenu(bean.getF_id(), bean.getFolder());
                    }
                    // Returning true consumes the long press, so releasing the finger does not
                    // also fire the tap.
                    return true;
                }
            });
        }
    }
}
