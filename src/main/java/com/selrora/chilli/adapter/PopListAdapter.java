/*
 * Fills the rows of a popup filter list with plain strings. Each row shows its text, plus a tick
 * when the text equals the current address, category or order choice held in Constants. The
 * address tick is skipped when the adapter was built with the address flag. For the "address"
 * type, the row whose position matches the index saved under the "MainTtile" preference gets a
 * white background.
 */
package com.selrora.chilli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrora.chilli.R;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.utils.PreferenceUtils;

import java.util.List;

/**
 * Pop列表
 */
public class PopListAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mData;
    /**
     * Compared against "address" in getView; any other value skips row highlighting.
     */
    private String mType;
    /**
     * Public, so callers can change it after construction; when true, a row matching
     * Constants.popAddress gets no tick from the first check.
     */
    public boolean mAddress;

    public PopListAdapter(Context mContext, List<String> mDate, String mType) {
        this.mContext = mContext;
        this.mData = mDate;
        this.mType = mType;
    }

    /**
     * Same as the three-argument constructor, plus the flag that suppresses the address tick.
     */
    public PopListAdapter(Context mContext, List<String> mDate, String mType, boolean isAddress) {
        this.mContext = mContext;
        this.mData = mDate;
        this.mType = mType;
        this.mAddress = isAddress;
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        PopHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.layout_pop, null);
            holder = new PopHolder();
            holder.name = (TextView) view.findViewById(R.id.pop_item_name);
            holder.select = (ImageView) view.findViewById(R.id.pop_item_select);
            holder.layout = (RelativeLayout) view.findViewById(R.id.pop_item_layout);
            view.setTag(holder);
        } else {
            holder = (PopHolder) view.getTag();
        }
        holder.name.setText(mData.get(position));

        // The checks run in order and a row takes the first one it matches; a row matching none
        // has its tick hidden, so a recycled row drops a stale tick.
        if (!mAddress && mData.get(position).equals(Constants.popAddress)) {
            holder.select.setVisibility(View.VISIBLE);
        } else if (mData.get(position).equals(Constants.popCategory)) {
            holder.select.setVisibility(View.VISIBLE);
        } else if (mData.get(position).equals(Constants.popOrder)) {
            holder.select.setVisibility(View.VISIBLE);
        } else {
            holder.select.setVisibility(View.GONE);
        }
        //根据首页顶部选中的城市，高亮显示对应item项
        if (mType.equals("address")) {
            // The preference holds a position as a string and defaults to "0", so with nothing
            // saved the first row is highlighted.
            String postion = PreferenceUtils.getPrefString(mContext, "MainTtile", "0");
            if (postion.equals("" + position)) {
                view.setBackgroundResource(R.color.white);
            } else {
                // Resource 0 clears the background, so a recycled row loses the highlight.
                view.setBackgroundResource(0);
            }
        }
        return view;
    }

    /*布局ID容器，使用ViewHolder进行优化*/
    class PopHolder {
        TextView name;
        ImageView select;
        RelativeLayout layout;
    }
}
