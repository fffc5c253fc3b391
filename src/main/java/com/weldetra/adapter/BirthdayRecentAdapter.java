/*
 * Shows BirthdayBean rows with a name, a date string and a round profile picture loaded by
 * Picasso. Tapping the "more" icon casts the context to BirthdayActivity and passes that row's
 * mobile number to filterData. This means the adapter must be created with a BirthdayActivity.
 * Filtering is handed to a CustomBirthdayRFilter, which is built on the first getFilter call from
 * the adapter and its current data list.
 */
package com.weldetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.action.CustomBirthdayRFilter;
import com.weldetra.bean.BirthdayBean;
import com.weldetra.planboard.BirthdayActivity;
import com.weldetra.planboard.R;

import de.hdodenhof.circleimageview.CircleImageView;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;

public class BirthdayRecentAdapter extends RecyclerView.Adapter<BirthdayRecentAdapter.ViewHolder> implements Filterable {
	private String TAG = "PendingWork";
	public ArrayList<BirthdayBean> data;
	private Context context;
	private CustomBirthdayRFilter filter;

	public class ViewHolder extends RecyclerView.ViewHolder {
		private final TextView tvHName;
		private final TextView tvHNo;
		private final ImageView ivMore;
		private final CircleImageView ivProfile;
		public Animation animationFadeIn;

		/**
		 * Inner class, so the click listener can reach context and data of the adapter. The row is
		 * looked up at click time by getAdapterPosition.
		 */
		public ViewHolder(View itemView) {
			super(itemView);
			tvHName = (TextView) itemView.findViewById(R.id.tvHName);
			tvHNo = (TextView) itemView.findViewById(R.id.tvHNo);
			ivProfile = (CircleImageView) itemView.findViewById(R.id.ivProfile);
			animationFadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
			ivMore = (ImageView) itemView.findViewById(R.id.ivMore);
			ivMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((BirthdayActivity)context).filterData(data.get(getAdapterPosition()).getMobile_no());
				}
			});
		}

	}

	public BirthdayRecentAdapter(Context context, ArrayList<BirthdayBean> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public CustomBirthdayRFilter getFilter() {
		// Created once and reused. Every call returns the filter built with the list that data
		// referred to on the first call.
		if (filter == null) {
			filter = new CustomBirthdayRFilter(data, this);
		}
		return filter;
	}

	@Override
	public BirthdayRecentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_birthday_list, parent, false);
		return new BirthdayRecentAdapter.ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(BirthdayRecentAdapter.ViewHolder holder, int position) {
		final BirthdayBean bean = data.get(position);
		holder.tvHName.setText(bean.getName());
		holder.tvHNo.setText(bean.getDate());
		// default_user is shown while the picture loads and also when loading fails, so a recycled
		// row never keeps the previous person's photo.
		Picasso.with(context).load(bean.getProfile_pic()).fade(100).placeholder(R.drawable.default_user).error(R.drawable.default_user).into(holder.ivProfile);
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

}
