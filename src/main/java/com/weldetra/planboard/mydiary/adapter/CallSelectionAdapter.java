/*
 * Shows each string of the list as a tappable number. A tap builds a dial intent for that row and
 * then clicks the ImageView the adapter was given, so the dialog's own close handler does the
 * closing.
 */
package com.weldetra.planboard.mydiary.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.planboard.R;

import java.util.List;

/**
 * The numbers of one contact in the "select number" dialog: tapping a number opens the dialer
 * with it (+91 prefix, as every other dial in the app) and closes the dialog through its close
 * icon.
 */
public class CallSelectionAdapter extends RecyclerView.Adapter<CallSelectionAdapter.ViewHolder> {

    private Context context;
    private List<String> data;
    /**
     * The dialog's close icon, kept only so it can be clicked after a dial.
     */
    private ImageView ivClose;

    public CallSelectionAdapter(Context context, List<String> data, ImageView ivClose) {
        this.context = context;
        this.data = data;
        this.ivClose = ivClose;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_call_selection_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvNumber.setText(data.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        if (data != null && data.size() > 0) {
            return data.size();
        } else {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvNumber;

        public ViewHolder(View view) {
            super(view);
            tvNumber = (TextView) view.findViewById(R.id.tvNumber);
            tvNumber.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // The row's current position picks the number, which is trimmed and prefixed
                    // with +91: " 12345 " becomes tel:+9112345. ACTION_DIAL only opens the dialer
                    // with the number filled in and places no call.
                    intent.setData(Uri.parse("tel:+91" + data.get(getAdapterPosition()).trim()));
                    context.startActivity(intent);
                    // This runs after startActivity, so the dialog closes through whatever
                    // listener the close icon has.
                    ivClose.performClick();
                }
            });
        }
    }
}
