/*
 * ArrayAdapter of City items that shows each city's image, Chinese name and English name in a row.
 * Items come in through the inherited addAll, and each bind loads the image with the shared
 * display options and a first-display animation listener.
 */
package com.selrora.chilli.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrora.chilli.R;
import com.selrora.chilli.bean.City;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.view.SelectableRoundedImageView;

import java.util.Collection;

public class CityListAda extends ArrayAdapter<City> {
    /**
     * Overwritten on every getView call; it only holds the city being bound.
     */
    private City data;
    private Context mContext;
    /**
     * One listener instance serves every row of this adapter.
     */
    private Constants.AnimateFirstDisplayListener animateFirstDisplayListener = new Constants.AnimateFirstDisplayListener();

    public CityListAda(Context context) {
        // The layout id is given to the superclass, but getView inflates the row itself.
        super(context, R.layout.listitem_city_layout);

        mContext = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        data = getItem(position);
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.listitem_city_layout, null);
            holder = new ViewHolder();
            holder.mCityCnText = (TextView) view.findViewById(R.id.city_list_item_city_cn);
            holder.mCityEnText = (TextView) view.findViewById(R.id.city_list_item_city_en);
            holder.mCityImg = (SelectableRoundedImageView) view.findViewById(R.id.city_list_item_city_bg);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The image is requested on every bind, so a recycled row is switched to this city's
        // image.
        ImageLoader.getInstance().displayImage(data.image_url, holder.mCityImg, Constants.image_display_options,
                animateFirstDisplayListener);
        holder.mCityCnText.setText(data.city_cn);
        holder.mCityEnText.setText(data.city);
        return view;
    }

    /**
     * Delegates to ArrayAdapter.addAll, which by default notifies the list of the change.
     */
    @Override
    public void addAll(Collection<? extends City> collection) {
        super.addAll(collection);
    }

    static class ViewHolder {
        SelectableRoundedImageView mCityImg;
        TextView mCityCnText;
        TextView mCityEnText;
    }
}
