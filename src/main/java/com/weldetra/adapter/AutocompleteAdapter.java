/*
 * Supplies suggestions to a text field as the user types, matching on the start of each string.
 * Three lists are kept. parties is what is shown and counted, parties_All is a fixed copy of the
 * constructor input, and parties_Suggestion is scratch space for one filter pass. The filter
 * builds a case-insensitive prefix match from parties_All. publishResults then replaces the
 * contents of parties and notifies the view. getCount, getItem and getView all read parties, not
 * the list held by the superclass.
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

import com.weldetra.planboard.R;

import java.util.ArrayList;
import java.util.List;

public class AutocompleteAdapter extends ArrayAdapter<String> {
	private final Context mContext;
	private final int mLayoutResourceId;
	private final List<String> parties;
	private final List<String> parties_All;
	private final List<String> parties_Suggestion;

	public AutocompleteAdapter(Context context, int resource, List<String> objParties) {
		super(context, resource, objParties);
		mContext = context;
		mLayoutResourceId = resource;
		// These are copies, so clearing and refilling parties during filtering never changes the
		// caller's list.
		parties = new ArrayList<String>(objParties);
		parties_All = new ArrayList<String>(objParties);
		parties_Suggestion = new ArrayList<String>();
	}

	@Override
	public int getCount() {
		return parties.size();
	}

	@Override
	public String getItem(int position) {
		return parties.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			if (convertView == null) {
				// The cast requires an Activity context. With any other context the exception is
				// caught below and convertView is returned as it came in.
				LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
				convertView = inflater.inflate(mLayoutResourceId, parent, false);
			}
			// Reads from the filtered list, so positions refer to the current suggestions.
			String Party = getItem(position);

			TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
			tvName.setText(Party);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			public String convertResultToString(Object resultValue) {
				return (String) resultValue;
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// For a non-empty constraint the match is a case-insensitive prefix test. For
				// example, "al" matches "Alpha" but not "Kalpa".
				if (constraint != null && constraint.length() > 0) {
					parties_Suggestion.clear();
					for (String party : parties_All) {
						if (party.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
							parties_Suggestion.add(party);
						}
					}
					FilterResults filterResults = new FilterResults();

					// A copy is published, because parties_Suggestion is cleared and refilled on
					// the next pass.
					filterResults.values = new ArrayList<String>(parties_Suggestion);
					filterResults.count = parties_Suggestion.size();
					return filterResults;
				} else {
					// A null or empty constraint returns the whole original list.
					FilterResults filterResults = new FilterResults();
					filterResults.values = parties_All;
					filterResults.count = parties_All.size();
					return filterResults;
				}
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				parties.clear();
				// Non-String entries are skipped. With zero results, parties stays empty unless
				// the constraint is null, in which case the full list is put back.
				if (results != null && results.count > 0) {
					// copy only String entries to avoid an unchecked cast
					for (Object object : (List<?>) results.values) {
						if (object instanceof String) {
							parties.add((String) object);
						}
					}
				} else if (constraint == null) {
					// no filter, add entire original list back in
					parties.addAll(parties_All);
				}
				// Must run after parties is rebuilt so the dropdown redraws from the new contents.
				notifyDataSetChanged();
			}
		};
	}

}
