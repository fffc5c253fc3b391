/*
 * Shows a list of NotificationBean rows, each with a radio icon, and keeps exactly one of them
 * marked as chosen. The constructor reads SettingsPreference to pick the starting row.
 * onBindViewHolder draws the on icon only for the row at lastPos. A tap moves lastPos and the
 * beans' selected flags together, then rebinds every row.
 */
package com.weldetra.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.bean.NotificationBean;
import com.weldetra.planboard.R;
import com.weldetra.preference.SettingsPreference;

import java.util.List;

public class LightsColorAdapter extends RecyclerView.Adapter<LightsColorAdapter.ViewHolder> {
    private Context context;
    private List<NotificationBean> data;
    private SettingsPreference settingsPreference;
    /**
     * Index of the chosen row, or -1 when no row is chosen; binding compares each position against
     * it.
     */
    private int lastPos = -1;

    public LightsColorAdapter(Context context, List<NotificationBean> data) {
        this.context = context;
        this.data = data;
        settingsPreference = new SettingsPreference(this.context);
        selectedPos();
    }

    /**
     * With lights on and a stored colour, row 0 is checked first, then rows from index 2 upward,
     * and the first row whose type text equals the stored value wins. Row 1 is only reached
     * through the default branch, taken when lights are off or no colour is stored. If nothing
     * matches, lastPos stays -1 and no row shows as on. The list needs at least two items for the
     * default branch.
     */
    private void selectedPos() {
        if (settingsPreference.isLight() && settingsPreference.getLightColor() != null) {
            if (data.get(0).getType().toString().equals(settingsPreference.getLightColor())) {
                lastPos = 0;
                data.get(0).setSelected(true);
            } else {
                for (int i=2;i < data.size(); i++){
                    if (data.get(i).getType().toString().equals(settingsPreference.getLightColor())){
                        lastPos = i;
                        data.get(i).setSelected(true);
                        break;
                    }
                }

            }
        } else {
            lastPos = 1;
            data.get(1).setSelected(true);
        }
        Log.e("TonesAdp", "---" + lastPos);

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ringtones, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        NotificationBean notificationBean = data.get(i);
        viewHolder.tvTone.setText(notificationBean.getTitle());
        if (lastPos == i) {
            viewHolder.tvTone.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_radio_on_focused_holo_dark, 0);
        } else {
            viewHolder.tvTone.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_radio_off_focused_holo_dark, 0);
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

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTone;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTone = (TextView) itemView.findViewById(R.id.tvTone);
            tvTone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old bean's flag is cleared first so only one bean stays selected.
                    // notifyDataSetChanged then redraws every row, since both the old and the new
                    // row change icon. The choice lives only in lastPos and these flags.
                    if (lastPos != -1) {
                        data.get(lastPos).setSelected(false);
                    }
                    lastPos = getAdapterPosition();
                    data.get(getAdapterPosition()).setSelected(true);
                    Log.e("TonesAdp", "1---" + lastPos);
                    notifyDataSetChanged();
                }
            });
        }
    }
}
