/*
 * Shows a list of strings, one TextView per row, reused through a holder kept in the view tag. The
 * last row is styled differently from the rest: a lighter grey and a larger text size.
 */
package com.selrora.chilli.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrora.chilli.R;

import java.util.List;

public class SearchListAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mData;

	public SearchListAdapter(Context con, List<String> data) {
		mContext = con;
		mData = data;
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
		SearchHodler holder;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_list_item, null);
			holder = new SearchHodler();
			holder.name = (TextView) convertView.findViewById(R.id.item_search);
			convertView.setTag(holder);
		} else {
			holder = (SearchHodler) convertView.getTag();
		}
		// The row text is simply the string at that position.
		holder.name.setText(mData.get(position));
		// Both branches set the colour and the size, so a reused view that was last before gets
		// reset. For example, with four items position 3 is grey (146,146,146) at size 16, and
		// positions 0–2 are dark grey (68,68,68) at size 15.
		if(position==this.getCount()-1){
			holder.name.setTextColor(Color.rgb(146, 146, 146));
			holder.name.setTextSize(16);
		}else {
			holder.name.setTextSize(15);
			holder.name.setTextColor(Color.rgb(68, 68, 68));
		}
		return convertView;
	}

	class SearchHodler {
		TextView name;
	}
}
