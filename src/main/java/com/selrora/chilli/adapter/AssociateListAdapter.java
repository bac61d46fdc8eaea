/*
 * Shows a list of strings as rows, each in the item_search text of a search_list_item layout.
 * refreshData swaps the backing list and asks the list view to redraw, and every other method
 * reads that list, which is never null.
 */
package com.selrora.chilli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrora.chilli.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the suggestions shown while a search is typed, one line each.
 */
public class AssociateListAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mData = new ArrayList<String>();

	public AssociateListAdapter(Context con) {
		mContext = con;
	}

	/** Replaces the suggestions; null shows none. */
	public void refreshData(List<String> data) {
		// The given list is held by reference, so a caller that changes it must call refreshData
		// again.
		mData = data == null ? new ArrayList<String>() : data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.item_search)).setText(mData.get(position));
		return convertView;
	}
}
