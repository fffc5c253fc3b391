/*
 * Shows a list of Forecast items as RecyclerView rows, each with an icon and a name, and turns
 * taps into navigation. Tapping an icon starts an activity picked by the row's position. Tapping a
 * row's container scrolls the attached RecyclerView to that row. The RecyclerView is captured in
 * onAttachedToRecyclerView, so scrolling relies on the adapter being attached first. showText
 * scales the icon up and then reveals the name.
 */
package com.weldetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.bean.Forecast;
import com.weldetra.planboard.ChatTabActivity;
import com.weldetra.planboard.R;
import com.weldetra.planboard.SettingsActivity;
import com.weldetra.planboard.agency.Activity.AgencyActivity;
import com.weldetra.planboard.mydiary.DisplayMyDiaryFolderActivity;

import java.util.List;

public class ForecastAdapter extends RecyclerView.Adapter<ForecastAdapter.ViewHolder> {

    private List<Forecast> data;
    private RecyclerView parentRecycler;
    private Context context;


    public ForecastAdapter(List<Forecast> data,Context context) {
        this.data = data;
        this.context=context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView parentRecycler) {
        super.onAttachedToRecyclerView(parentRecycler);
        // Kept so ViewHolder.onClick can scroll the list; it stays null until the adapter is
        // attached.
        this.parentRecycler = parentRecycler;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup container, int i) {
        final View v = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_child, container, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The listener below captures this bind-time position, so the target it opens is fixed
        // when the row is bound.
        final Forecast forecast = data.get(position);
        holder.imageView.setImageResource(forecast.getCityIcon());
        holder.textView.setText(forecast.getCityName());

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target depends only on the position, never on the Forecast's contents.
                // Positions 0 and 1 open the same diary folder screen with status "p" or "m". Any
                // position above 4 does nothing.
                if(position==0){
                    Intent iDiary = new Intent(context,DisplayMyDiaryFolderActivity.class);
                    iDiary.putExtra("status","p");
                    context.startActivity(iDiary);
                }else if(position==1){
                    Intent iDiary = new Intent(context,DisplayMyDiaryFolderActivity.class);
                    iDiary.putExtra("status","m");
                    context.startActivity(iDiary);
                }else if(position==2){
                    Intent iChat = new Intent(context,ChatTabActivity.class);
                    context.startActivity(iChat);
                }else if(position==3){
                    Intent iAgency = new Intent(context,AgencyActivity.class);
                    context.startActivity(iAgency);
                }else if(position==4){
                    Intent iSettings = new Intent(context,SettingsActivity.class);
                    context.startActivity(iSettings);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the list handed to the constructor, so changes made to that list later show up
        // here.
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView imageView;
        private TextView textView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.city_image);
            textView = itemView.findViewById(R.id.city_name);
            // Only the container routes taps to this holder's onClick; the icon's own listener is
            // set in onBindViewHolder.
            final View container=itemView.findViewById(R.id.container);
            container.setOnClickListener(this);

        }

        public void showText() {
            // The scale makes the icon fill the parent's height minus the text's height. For
            // example, a parent of 300, text of 60 and an icon of 120 give (300 - 60) / 120 = 2.0.
            float newSize = (float)(((View)imageView.getParent()).getHeight() - textView.getHeight()) / imageView.getHeight();
            // Pinning the pivot at the top-right corner makes the icon grow leftward and downward.
            imageView.setPivotX(1.0f * imageView.getWidth());
            imageView.setPivotY(0);
            imageView.animate()
                    .scaleX(newSize)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // These run only after the 200 ms scale animation ends.
                            textView.setVisibility(View.VISIBLE);
                            textView.setTextColor(Color.RED);
                            imageView.setColorFilter(Color.BLACK);
                        }
                    })
                    .scaleY(newSize)
                    .setDuration(200)
                    .start();
        }

        @Override
        public void onClick(View v) {
            parentRecycler.smoothScrollToPosition(getAdapterPosition());
        }


    }


}
