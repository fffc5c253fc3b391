/*
 * Supplies project-name suggestions for an autocomplete field, with one project shown per row. The
 * full set lives in parties_All and the displayed subset in parties, and getCount, getItem and
 * getView read only parties. Its Filter searches parties_All for a case-insensitive substring of
 * the typed text. publishResults replaces parties with the result and notifies the view.
 */
package com.weldetra.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.weldetra.bean.UserDetailBeanMeet;
import com.weldetra.planboard.R;

import java.util.ArrayList;
import java.util.List;

public class ProjectSuggAdapter extends ArrayAdapter<UserDetailBeanMeet> {
	private final Context mContext;
	private final int mLayoutResourceId;
	/**
	 * Displayed subset, rebuilt on each publishResults call.
	 */
	private final List<UserDetailBeanMeet> parties;
	/**
	 * Search source, copied once from the constructor argument and only read afterwards.
	 */
	private final List<UserDetailBeanMeet> parties_All;

	public ProjectSuggAdapter(Context context, int layoutResourceId,
							  List<UserDetailBeanMeet> parties) {
		super(context, layoutResourceId, parties);
		this.mContext = context;
		this.mLayoutResourceId = layoutResourceId;
		this.parties = new ArrayList<>(parties);
		this.parties_All = new ArrayList<>(parties);
	}

	@Override
	public int getCount() {
		return parties.size();
	}

	@Override
	public UserDetailBeanMeet getItem(int position) {
		return parties.get(position);
	}

	@Override
    public long getItemId(int position) {
		// Ids are positions, so they are not stable across filtering.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		try {
			if (convertView == null) {
				// Needs an Activity context to get its inflater; recycled views skip inflation.
				LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
				view = inflater.inflate(mLayoutResourceId, parent, false);
			}

			UserDetailBeanMeet party = getItem(position);

			TextView tvContact = (TextView) view.findViewById(R.id.tvName);

			tvContact.setText(party.getProject());

		}catch (Exception e){
			e.printStackTrace();
		}

		return view;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {

			@Override
			public String convertResultToString(Object resultValue) {
				// Picking a suggestion writes its project name into the input.
				return ((UserDetailBeanMeet) (resultValue)).getProject();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				if (constraint != null && constraint.length()>0) {
					// A fresh suggestion list is allocated on each call so that a list handed
					// to publishResults is never changed by a later pass.
					List<UserDetailBeanMeet> suggestions = new ArrayList<>();
					for (UserDetailBeanMeet p : parties_All) {
						// For example, the project "Bridge Repair" matches the typed text "REP"
						// because "bridge repair" contains "rep".
						if(p.getProject().toLowerCase().contains(constraint.toString().toLowerCase())){
							suggestions.add(p);
						}
					}

					FilterResults filterResults = new FilterResults();
					filterResults.values = suggestions;
					filterResults.count = suggestions.size();
					return filterResults;
				} else {
					FilterResults filterResults = new FilterResults();
					// With no typed text the whole set is returned.
					filterResults.values = parties_All;
					filterResults.count = parties_All.size();
					return filterResults;

				}

			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				parties.clear();
				if (results != null && results.count > 0) {
					// The list is used raw, and items that are not UserDetailBeanMeet are skipped
					// below.
					List myList = (List) results.values;
					for (Object item : myList) {
						if (item instanceof UserDetailBeanMeet) {
							parties.add((UserDetailBeanMeet) item);
						}
					}

				} else if (constraint == null) {
					// Only a null constraint with an empty result restores the full set; unmatched
					// typed text leaves no rows.
					parties.addAll(parties_All);
				}
				notifyDataSetChanged();
			}
		};
	}
}
