/*
 * Shows a restaurant's menu items in a list, one Menu per row, writing name, description, price
 * and ingredients into a cached ViewHoder on each bind.
 */
package com.selrora.chilli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrora.chilli.R;
import com.selrora.chilli.bean.recommend.Menu;

import java.util.List;

public class RecommendMenuAdapter extends BaseAdapter {

    private Context mContext;
    private List<Menu> mData;

    public RecommendMenuAdapter(Context mContext, List<Menu> mData) {
        super();
        this.mContext = mContext;
        this.mData = mData;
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
        Menu menu = mData.get(position);
        ViewHoder holder = null;
        // Inflated only for a new row; recycled rows reuse the holder kept in the tag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_menlist, null);
            holder = new ViewHoder();
            holder.cn = (TextView) view.findViewById(R.id.item_menu_namecn);
            holder.en = (TextView) view.findViewById(R.id.item_menu_nameen);
            holder.price = (TextView) view.findViewById(R.id.item_menu_price);
            holder.content = (TextView) view.findViewById(R.id.item_menu_content);
            view.setTag(holder);
        } else {
            holder = (ViewHoder) view.getTag();
        }
        holder.cn.setText(menu.getName());
        // Concatenating with "" turns a null description into the text "null" instead of throwing.
        holder.en.setText(menu.getMenudesc() + "");
        // Currency and price are joined by a space, e.g. "¥ 28".
        holder.price.setText(menu.getCurrency()+" "+ menu.getPrice());
        // Converted to a string the same way, so a null ingredient value displays as "null".
        holder.content.setText("" +menu.getMaterial());
        return view;
    }

    class ViewHoder {
        TextView cn, en, price, content;
    }
}
