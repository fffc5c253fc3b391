/*
 * Backs an autocomplete list of department entries, each row showing a full name and a contact
 * number. The adapter keeps its own lists instead of using ArrayAdapter's storage: parties_All
 * holds the full set, and parties holds what is currently shown. getCount, getItem and getView
 * read only parties. The Filter matches typed text against parties_All off the UI thread.
 * publishResults then rewrites parties and notifies the view, so the shown rows always come from
 * the last published result.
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

import com.weldetra.bean.DepartmentBean;
import com.weldetra.planboard.R;

import java.util.ArrayList;
import java.util.List;

public class PhonebookStaffAutocompleteAdapter extends ArrayAdapter<DepartmentBean> {
	private final Context mContext;
	private final int mLayoutResourceId;
	/**
	 * Shown rows, cleared and refilled by each publishResults call.
	 */
	private final List<DepartmentBean> parties;
	/**
	 * Full set, copied once in the constructor; filtering searches it and never changes it.
	 */
	private final List<DepartmentBean> parties_All;
	private final List<DepartmentBean> parties_Suggestion;

	public PhonebookStaffAutocompleteAdapter(Context context, int layoutResourceId,
                                             List<DepartmentBean> parties) {
		super(context, layoutResourceId, parties);
		this.mContext = context;
		this.mLayoutResourceId = layoutResourceId;
		// Copying keeps later changes to the caller's list from altering what is shown or
		// searched.
		this.parties = new ArrayList<>(parties);
		this.parties_All = new ArrayList<>(parties);
		this.parties_Suggestion = new ArrayList<>();
	}

	@Override
	public int getCount() {
		return parties.size();
	}

	@Override
	public DepartmentBean getItem(int position) {
		return parties.get(position);
	}

	@Override
    public long getItemId(int position) {
		// Ids are row positions, so they change whenever a filter pass drops or shifts rows.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		try {
			if (convertView == null) {
				// A row is inflated only when no recycled view is given, and this cast needs the
				// context to be an Activity.
				LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
				view = inflater.inflate(mLayoutResourceId, parent, false);
			}

			DepartmentBean party = getItem(position);

			TextView tvContact = (TextView) view.findViewById(R.id.tvName);
			TextView tvNo = (TextView) view.findViewById(R.id.tvNo);

			tvContact.setText(party.getFull_name());
			tvNo.setText(party.getContact_no());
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
				// The full name becomes the text placed in the input when a suggestion is picked.
				return ((DepartmentBean) (resultValue)).getFull_name();
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				if (constraint != null && constraint.length()>0) {
					// This list is reused by every call, so publishResults is handed a copy that
					// the next filtering pass does not clear.
					parties_Suggestion.clear();
					for (DepartmentBean p : parties_All) {
						// This is a case-insensitive substring test: the name "Main Office"
						// matches the typed text "OFF" because "main office" contains "off".
						if(p.getFull_name().toLowerCase().contains(constraint.toString().toLowerCase())){
							parties_Suggestion.add(p);
						}
					}

					FilterResults filterResults = new FilterResults();
					filterResults.values = new ArrayList<>(parties_Suggestion);
					filterResults.count = parties_Suggestion.size();
					return filterResults;
				} else {
					FilterResults filterResults = new FilterResults();
					// Empty or null text returns the whole list, so clearing the field shows every
					// entry again.
					filterResults.values = parties_All;
					filterResults.count = parties_All.size();
					return filterResults;

				}

			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				parties.clear();
				if (results != null && results.count > 0) {
					List myList = (List) results.values;
					for (Object item : myList) {
						if (item instanceof DepartmentBean) {
							parties.add((DepartmentBean) item);
						}
					}

				} else if (constraint == null) {
					// A null constraint with a zero count restores the full list, while typed text
					// with no matches leaves the list empty.
					parties.addAll(parties_All);
				}
				notifyDataSetChanged();
			}
		};
	}
}
