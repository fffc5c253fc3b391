/*
 * Lists notification tones as a single-choice RecyclerView, drawing a radio-on icon beside the row
 * at lastPos and radio-off beside the rest. At construction the saved tone from SettingsPreference
 * picks the starting row. Each tap moves lastPos, flips the beans' selected flags, plays a preview
 * through the shared ringtone field for every row except row 1, and redraws the list. Rows 0 and 1
 * are read directly, so the list needs two entries whenever no tone is saved, and at least one in
 * every case.
 */
package com.weldetra.adapter;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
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

public class TonesAdapter extends RecyclerView.Adapter<TonesAdapter.ViewHolder> {

    private List<NotificationBean> data;
    private  Context context;
    /**
     * Index of the row drawn as selected; -1 means none, and it stays -1 when a saved tone matches
     * no row.
     */
    private int lastPos=-1;
    private SettingsPreference settingsPreference;
    /**
     * Holds only the latest preview; each tap replaces it, stopping the previous one first if it
     * is still playing.
     */
    Ringtone ringtone;

    public TonesAdapter(Context context, List<NotificationBean> data) {
        this.context=context;
        this.data=data;
        settingsPreference=new SettingsPreference(this.context);
        // Must run after settingsPreference is created, since selectedPos reads it.
        selectedPos();
        // Starts with row 0's tone so the first tap has an object to test with isPlaying before
        // replacing it.
        ringtone= RingtoneManager.getRingtone(this.context,this.data.get(0).getUri());
    }

    /**
     * Row 0 is checked first, then rows from 2 upward by URI string, and the first match wins; row
     * 1 is the fallback, used only when tone use is off or no tone is saved. For example, a saved
     * tone equal to row 3's URI fails at row 0, misses at i=2 and matches at i=3, so lastPos
     * becomes 3.
     */
    private void selectedPos() {

        if(settingsPreference.isTone() && settingsPreference.getTone()!=null){
            if(data.get(0).getUri().toString().equals(settingsPreference.getTone())){
                lastPos=0;
                data.get(0).setSelected(true);
                return;
            }else{
                // Starts at 2 so row 1, the fallback, is never compared with the saved URI.
                for(int i=2;i<data.size();i++){
                    if(data.get(i).getUri().toString().equals(settingsPreference.getTone())){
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
        // Every row uses item_ringtones; the click listener is attached once in the holder, not on
        // each bind.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ringtones, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
                NotificationBean notificationBean=data.get(position);
                viewHolder.tvTone.setText(notificationBean.getTitle());

                // Only lastPos decides the icon; the beans' selected flags are updated alongside
                // but not read here.
                if(lastPos==position){
                    viewHolder.tvTone.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.btn_radio_on_focused_holo_dark,0);
                }else{
                    viewHolder.tvTone.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.btn_radio_off_focused_holo_dark,0);
                }
            }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list.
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

                    // Position 1 plays no preview
                    if(getAdapterPosition()!=1) {
                        // Stops the running preview before starting the next, so the previous tone
                        // does not keep playing under the new one.
                        if (ringtone.isPlaying()) {
                            ringtone.stop();
                        }
                        ringtone = RingtoneManager.getRingtone(context, data.get(getAdapterPosition()).getUri());
                        ringtone.play();
                    }

                    // Clears the old bean's flag before marking the tapped one, keeping at most
                    // one bean selected.
                    if(lastPos!=-1) {
                        data.get(lastPos).setSelected(false);
                    }
                    lastPos=getAdapterPosition();
                    data.get(getAdapterPosition()).setSelected(true);
                    Log.e("TonesAdp","1---"+lastPos);
                    // Rebinds every row so the old row gets radio-off and the new one radio-on.
                    notifyDataSetChanged();
                }
            });
        }
    }
}
