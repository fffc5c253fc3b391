/*
 * Backs an ExpandableListView with department headers as groups. Each group's children are the
 * DepartmentBean entries stored in a map under that header's getDept_name() value. Views are
 * inflated only when no recycled view is passed in. Tapping a child's check view flips the
 * selected flag on the bean held in the map. The selections therefore live in the beans, and
 * getChildData() hands that same map to callers.
 */
package com.weldetra.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.weldetra.bean.DepartmentBean;
import com.weldetra.planboard.R;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private Context _context;
	private List<DepartmentBean> _listDataHeader; // header titles
	// child data in format of header title, child title
    private HashMap<String, List<DepartmentBean>> _listDataChild;



	public ExpandableListAdapter(Context context, List<DepartmentBean> listDataHeader,
								 HashMap<String, List<DepartmentBean>> listChildData) {
		this._context = context;
		this._listDataHeader = listDataHeader;
		this._listDataChild = listChildData;
	}

    /**
     * Returns the live map rather than a copy, so callers can read which children were checked.
     */
    public HashMap<String,List<DepartmentBean>> getChildData(){
		return _listDataChild;
	}

	@Override
	public DepartmentBean getChild(int groupPosition, int childPosititon) {
		// Looks up the group's name in the map, then indexes the children. A header name that is
		// absent from the map makes the lookup null and throws NullPointerException. Two headers
		// with the same name share one child list.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition).getDept_name())
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions, which fits hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
		final DepartmentBean childText= getChild(groupPosition, childPosition);

		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.custom_expand_selection, null);
		}

		TextView tvName= convertView.findViewById(R.id.tvName);
		final TextView tvCheck= convertView.findViewById(R.id.tvCheck);

		tvName.setText(childText.getFull_name());
		// The check state is reapplied on every bind, because convertView may be a recycled row
		// that still shows another child's state.
		tvCheck.setSelected(childText.isSelected());
		// Each bind installs a new listener that captures this row's group and child positions. It
		// re-fetches the bean through the map by those positions and flips the flag.
		tvCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (childText.isSelected()){
					_listDataChild.get(_listDataHeader.get(groupPosition).getDept_name()).get(childPosition).setSelected(false);
					// Only the clicked view is changed here; a recycled row's check state is
					// set from the bean when it is bound.
					tvCheck.setSelected(false);
				}
				else {
					_listDataChild.get(_listDataHeader.get(groupPosition).getDept_name()).get(childPosition).setSelected(true);
					tvCheck.setSelected(true);
				}
			}
		});

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Uses the same name-keyed lookup as getChild, with the same failure for a header name
		// absent from the map.
		return this._listDataChild.get(this._listDataHeader.get(groupPosition).getDept_name())
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this._listDataHeader.get(groupPosition).getDept_name();
	}

	@Override
	public int getGroupCount() {
		return this._listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) this._context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.list_group, null);
		}

		TextView lblListHeader = (TextView) convertView
				.findViewById(R.id.lblListHeader);
		// Every group header is drawn bold.
		lblListHeader.setTypeface(null, Typeface.BOLD);
		lblListHeader.setText(headerTitle);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
