/*
 * Base adapter for a list of recommended dishes that leaves row binding to a subclass. getView
 * inflates the row layout once, caches its child views in a ViewHodler kept in the view tag, and
 * passes the position and holder to the abstract praiseRecommend. That method fills in the data.
 * The list reports one extra position beyond the data, so the subclass receives positions from 0
 * up to mData.size().
 */
package com.selrora.chilli.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selrora.chilli.R;
import com.selrora.chilli.bean.recommend.RecommendDetail;
import com.selrora.chilli.constants.Constants;

import java.util.List;

public abstract class PraiseRecommendListAdapter extends BaseAdapter {

    private Activity mContext;
    private List<RecommendDetail> mData;
    private ImageLoadingListener animateFirstListener = new Constants.AnimateFirstDisplayListener();
    private boolean oneOrtwo;//判断是大列表的奇返回true，偶返回false,此属性没有用到


    public PraiseRecommendListAdapter(Activity mContext, List<RecommendDetail> mData) {
        super();
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        // An empty list gives no rows; otherwise there is one row more than the data, e.g. 5
        // dishes give 6 rows, with the last at position 5 and no matching item.
        if (mData.size() == 0)
            return 0;
        else
            return mData.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shared across calls and overwritten on each getView, so it holds the holder of the most
     * recently bound row.
     */
    ViewHodler holder = null;

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            // Inflated only for a new row; recycled rows reuse the holder kept in the tag.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_praise_recommend_list, null);
            holder = new ViewHodler();
            holder.img1 = (ImageView) view.findViewById(R.id.item_praise_recommendt_img1);
            holder.select = (ImageView) view.findViewById(R.id.item_praise_recommendt_select);
            holder.cn1 = (TextView) view.findViewById(R.id.item_praise_recommendt_textcn1);
            holder.en1 = (TextView) view.findViewById(R.id.item_praise_recommendt_texten1);
            holder.dos1 = (TextView) view.findViewById(R.id.item_praise_recommendt_dos1);
            holder.price = (TextView) view.findViewById(R.id.item_praise_recommendt_price);
            holder.textlayout = (LinearLayout) view.findViewById(R.id.item_praise_recommendt_textLayout);
            holder.layout1 = (RelativeLayout) view.findViewById(R.id.item_praise_recommendt_layout1);
            holder.selLayout = (RelativeLayout) view.findViewById(R.id.item_praise_recommend_sel_layout);
            view.setTag(holder);
        } else {
            holder = (ViewHodler) view.getTag();
        }

        // Binding happens here for both new and recycled rows, so the subclass must set every view
        // it uses on each call.
        praiseRecommend(position, holder);

        return view;
    }

    /**
     * 供给子类的方法实现
     */
    public abstract void praiseRecommend(int position, ViewHodler holder);

    // ==========================根据需求增删相对应的View=================================
    public class ViewHodler {
        /**
         * The fields are public so subclass code can bind them directly from the holder it
         * receives.
         */
        public ImageView img1, select;
        public TextView cn1, en1, dos1, price;
        public LinearLayout textlayout;
        public RelativeLayout layout1,selLayout;
    }
    // ==========================根据需求增删相对应的View=================================
}
