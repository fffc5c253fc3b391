/*
 * Edits a task's instruction lines as a list of text fields, one per TaskDetailBean, writing every
 * keystroke straight back into the bean list that getData returns. Text containing line breaks is
 * split and spread over the following rows. A dot icon marks the first row and any row that has
 * been focused or filled. The holder's binding flag separates text set by the adapter from text
 * typed by the user.
 */
package com.weldetra.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.bean.TaskDetailBean;
import com.weldetra.planboard.R;

import java.util.List;

public class TaskNotesAdapter extends RecyclerView.Adapter<TaskNotesAdapter.ViewHolder> {

    private Context context;
    private List<TaskDetailBean> data;

    public TaskNotesAdapter(Context context, List<TaskDetailBean> data) {
        this.context=context;
        this.data=data;
    }

    /**
     * Returns the same list the edits were written into, so callers read the current notes from
     * it.
     */
    public List<TaskDetailBean> getData(){
        return data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_note_layout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        TaskDetailBean bean=data.get(position);
        // Set around setText so the watcher skips this programmatic change; otherwise binding a
        // recycled row would copy the shown text back into the bean.
        holder.binding=true;
        holder.etNotes.setText(bean.getInstruction());
        holder.binding=false;

        // The first row always shows the dot; later rows show it only once their show flag is set
        // by focus or by a split.
        if(position==0){
            holder.etNotes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dot,0,0,0);
        }else{
            if(bean.isShow()){
                holder.etNotes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dot,0,0,0);
            }else{
                holder.etNotes.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            }
        }

    }

    @Override
    public int getItemCount() {
        if(data!=null && data.size()>0){
            return data.size();
        }else{
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public int position=0;
        public EditText etNotes;
        private boolean binding=false;


        public ViewHolder(View itemView) {
            super(itemView);
            etNotes=itemView.findViewById(R.id.etNotes);
            etNotes.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(position==(getItemCount()-1)){
                        etNotes.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    }
                 if(s!=null && !binding){
                     // A line break spreads the text over rows: text "a\nb" in row 2 of a four-row
                     // list puts "a" in row 2 and "b" in row 3 and marks both shown. Pieces past
                     // the last row are dropped, and split drops trailing empty pieces, so
                     // pressing Enter after "a" just stores "a".
                     if(s.toString().contains("\n")){
                         String[] values=s.toString().split("\n");
                         int pos=getAdapterPosition();
                         for(int i=0; i<values.length; i++){
                             if(pos<getItemCount()){
                                 data.get(pos).setInstruction(values[i]);
                                 data.get(pos).setShow(true);
                                 pos=pos+1;
                             }

                         }
                         // Full rebind here calls setText again; the binding flag keeps this watcher out of it.
                         notifyDataSetChanged();
                     }else{
                         data.get(getAdapterPosition()).setInstruction(s.toString());
                     }
                 }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            etNotes.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Marks the row shown in the bean as well as on screen, so the dot survives a
                    // rebind.
                    if(hasFocus){
                        etNotes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.dot,0,0,0);
                        data.get(getAdapterPosition()).setShow(true);
                    }
                }
            });
        }
    }

}
