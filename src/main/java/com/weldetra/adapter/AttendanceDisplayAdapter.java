/*
 * Shows a list of attendance records in a RecyclerView, one row per AttendanceBean from the list
 * given to the constructor. The adapter reads that list by reference and does not copy it. For
 * each row, onBindViewHolder writes a 1-based serial number, the record's date reformatted by
 * convertDate, an in/out time span, and a green or red icon chosen by status. Only the row at
 * position 0 shows the header strip.
 */
package com.weldetra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldetra.action.ConnectionDetector;
import com.weldetra.bean.AttendanceBean;
import com.weldetra.planboard.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AttendanceDisplayAdapter extends RecyclerView.Adapter<AttendanceDisplayAdapter.ViewHolder> {
	private String TAG = "AttendanceDisplay";
	private ArrayList<AttendanceBean> data;
	private Context context;
	private ConnectionDetector detector;

	/**
	 * Holds the row's views, looked up once when the row is inflated, so binding a recycled row
	 * does not search the layout again.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		private final TextView tvName, tvTime, tvSrNo;
		private final ImageView ivAttend;
		private final LinearLayout lnrHeader;
		public Animation animationFadeIn;

		public ViewHolder(View view) {
			super(view);
			lnrHeader = view.findViewById(R.id.lnrHeader);
			tvSrNo = view.findViewById(R.id.tvSrNo);
			tvName = view.findViewById(R.id.tvName);
			tvTime = view.findViewById(R.id.tvTime);
			ivAttend = view.findViewById(R.id.ivAttend);
		}
	}

	public AttendanceDisplayAdapter(Context context, ArrayList<AttendanceBean> data) {
		this.context = context;
		this.data = data;

		detector = new ConnectionDetector(this.context);
	}

	@Override
	public AttendanceDisplayAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Inflating with attachToRoot set to false leaves it to RecyclerView to attach the row to
		// the list.
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.custom_attendance_display, viewGroup, false);
		return new AttendanceDisplayAdapter.ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(AttendanceDisplayAdapter.ViewHolder viewHolder, int i) {
		AttendanceBean bean = data.get(i);
		// Position 0 shows "1.", position 4 shows "5.".
		viewHolder.tvSrNo.setText((i + 1) + ".");
		viewHolder.tvName.setText(convertDate(bean.getDate()));
		// An in-time of length 0 or 1 counts as missing, and the column shows a single dash. A
		// longer value shows as "in - out", e.g. "09:30 - 18:00".
		if (bean.getIn_time().length() > 1) {
			viewHolder.tvTime.setText(bean.getIn_time() + " - " + bean.getOut_time());
		} else {
			viewHolder.tvTime.setText("-");
		}
		// Only the exact, case-sensitive status "Presant" gets the green icon; every other status
		// gets the red one.
		if (bean.getStatus().equals("Presant")) {
			viewHolder.ivAttend.setImageResource(R.drawable.green_right_new);
		} else {
			viewHolder.ivAttend.setImageResource(R.drawable.red_right_new);
		}
		// Rows are recycled, so visibility is set in both branches. Otherwise a view that was
		// first used at position 0 would keep its header when it is reused lower down.
		if (i == 0) {
			viewHolder.lnrHeader.setVisibility(View.VISIBLE);
		} else {
			viewHolder.lnrHeader.setVisibility(View.GONE);
		}
	}

	/**
	 * Parses a string in the pattern yyyy-MM-dd'T'HH:mm:ss and re-formats it as dd-MM-yyyy, which
	 * drops the time part. If parsing fails, the input string is returned unchanged.
	 */
	private String convertDate(String date) {
		SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		Date date1 = null;
		try {
			date1 = formatter2.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return date;
		}
		SimpleDateFormat newFormat = new SimpleDateFormat("dd-MM-yyyy");
		return newFormat.format(date1);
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
