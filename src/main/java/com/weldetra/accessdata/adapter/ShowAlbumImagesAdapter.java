/*
 * Loads each album image from its file path into a grid cell through Picasso, resized to 200 by
 * 200 and center-cropped, and shows a check mark on selected cells. Each holder passes taps and
 * long taps, with the adapter position, to the one ClickListener given at construction. The
 * adapter never calls toggleSelection itself. Selection is kept by position rather than by image,
 * so it stays on the same positions if the list is reordered or shortened.
 */
package com.weldetra.accessdata.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.accessdata.bean.AlbumImages;
import com.weldetra.planboard.R;

import it.sephiroth.android.library.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * The image grid of one album; keeps which cells are selected and reports taps to its listener.
 */
public class ShowAlbumImagesAdapter extends RecyclerView.Adapter<ShowAlbumImagesAdapter.ViewHolder> {

    private Context context;
    private ArrayList<AlbumImages> albumImagesList;
    private ViewHolder.ClickListener clickListener;
    /**
     * Holds only the selected positions. A missing key reads as false, so deselecting deletes the
     * key rather than storing false.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    public ShowAlbumImagesAdapter(Context context, ArrayList<AlbumImages> albumImagesList, ViewHolder.ClickListener clickListener) {
        this.context = context;
        this.albumImagesList = albumImagesList;
        this.clickListener = clickListener;
    }

    /**
     * Returns the list the adapter shows rather than a copy, so changes made through it appear
     * after the next notify.
     */
    public ArrayList<AlbumImages> getAlbumImagesList() {
        return albumImagesList;
    }

    public boolean isSelected(int position) {
        return selectedItems.get(position, false);
    }

    /**
     * Example: position 3 unselected gives put(3, true), and cell 3 rebinds with the check
     * showing. A second call deletes key 3, and the check is hidden again.
     */
    public void toggleSelection(int position) {
        if (isSelected(position))
            selectedItems.delete(position);
        else
            selectedItems.put(position, true);
        notifyItemChanged(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_album_image_layout, parent, false);
        return new ViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The stored string is opened as a local file. centerCrop after resize fills the whole 200
        // by 200 square and trims the overflow.
        Picasso.with(context).load(new File(albumImagesList.get(position).getAlbumImages())).resize(200, 200).centerCrop().into(holder.ivImage);
        // Visibility is set both ways on every bind, so a recycled cell never keeps the check mark
        // of the image it showed before.
        holder.ivCheck.setVisibility(isSelected(position) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return albumImagesList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private final ImageView ivImage, ivCheck;
        private final ClickListener listener;

        public ViewHolder(View itemView, ClickListener listener) {
            super(itemView);
            this.listener = listener;
            ivImage = itemView.findViewById(R.id.ivImage);
            ivCheck = itemView.findViewById(R.id.ivCheck);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is passed on unchanged, including RecyclerView.NO_POSITION if the row
            // is no longer bound.
            listener.onItemClicked(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            // The listener's return value tells the view whether the long click was consumed.
            return listener.onItemLongClicked(getAdapterPosition());
        }

        public interface ClickListener {
            void onItemClicked(int position);

            boolean onItemLongClicked(int position);
        }
    }
}
