/*
 * Lists vibration choices as a single-choice RecyclerView, reusing the tone item layout and
 * marking the row at lastPos with a radio-on icon. The saved vibrate setting picks the starting
 * row at construction. Each tap then moves lastPos, flips the beans' selected flags and redraws
 * every row; unlike the tone list, a tap plays nothing. Rows 0 and 1 are read directly, so the
 * list must be long enough to hold them.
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

public class VibrateAdapter extends RecyclerView.Adapter<VibrateAdapter.ViewHolder> {

    private List<NotificationBean> data;
    private  Context context;
    /**
     * -1 means no row is marked; it stays -1 when the saved value matches no row's type.
     */
    private int lastPos=-1;
    private SettingsPreference settingsPreference;

    public VibrateAdapter(Context context, List<NotificationBean> data) {
        this.context=context;
        this.data=data;
        settingsPreference=new SettingsPreference(this.context);
        // Runs after settingsPreference is built, since it reads it.
        selectedPos();
    }

    /**
     * Compares the saved vibrate value with each row's type as a string, checking row 0 first and
     * then rows 2 upward, and the first match wins. Row 1 is chosen only when vibration is off or
     * nothing is saved. For example, a saved value equal to row 2's type string sets lastPos to 2
     * on the first loop pass.
     */
    private void selectedPos() {

        if(settingsPreference.isVibrate() && settingsPreference.getVibrate()!=null){
            if(data.get(0).getType().toString().equals(settingsPreference.getVibrate())){
                lastPos=0;
                data.get(0).setSelected(true);
                return;
            }else{
                for(int i=2;i<data.size();i++){
                    if(data.get(i).getType().toString().equals(settingsPreference.getVibrate())){
                        lastPos=i;
                        data.get(i).setSelected(true);
                        break;
                    }
                }
            }
        }else{
            lastPos=1;
            data.get(1).setSelected(true);
        }
        Log.e("TonesAdp","---"+lastPos);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ringtones, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
                NotificationBean notificationBean=data.get(position);
                viewHolder.tvTone.setText(notificationBean.getTitle());

                // The icon depends only on lastPos, not on the bean's selected flag.
                if(lastPos==position){
                    viewHolder.tvTone.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.btn_radio_on_focused_holo_dark,0);
                }else{
                    viewHolder.tvTone.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.btn_radio_off_focused_holo_dark,0);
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

        public ViewHolder(final View view) {
            super(view);
            tvTone=(TextView) view.findViewById(R.id.tvTone);
            tvTone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unmarks the previous bean before marking the tapped one, keeping at most one
                    // bean selected.
                    if(lastPos!=-1) {
                        data.get(lastPos).setSelected(false);
                    }
                    lastPos=getAdapterPosition();
                    data.get(getAdapterPosition()).setSelected(true);
                    Log.e("TonesAdp","1---"+lastPos);
                    // Full redraw so that the old and new rows both swap icons.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
