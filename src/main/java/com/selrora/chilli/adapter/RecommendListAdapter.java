/*
 * Lists recommended dishes and lets a signed-in user like one. getView binds names, ingredients,
 * price and photo, then shows either a like button with a click handler or the already-liked
 * state, based on the dish's flag. A tap from a signed-in user goes to praiseRecommend, which
 * posts the dish id with the authorization header. On an "ok" reply it updates the row, marks the
 * RecommendDetail as liked, raises its count by one and refreshes the list. Without authorization
 * the tap opens the login screen. One progress dialog, built in the constructor, is shown for each
 * request and dismissed on every reply path.
 */
package com.selrora.chilli.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selrora.chilli.R;
import com.selrora.chilli.bean.recommend.RecommendDetail;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.constants.URLs;
import com.selrora.chilli.ui.LoginActivity;
import com.selrora.chilli.utils.NetUtils;
import com.selrora.chilli.utils.T;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐页面列表适配器
 */
public class RecommendListAdapter extends BaseAdapter {

    private Context mContext;
    private List<RecommendDetail> mData;
    /**
     * Built once with a fixed message and reused for every like request.
     */
    private ProgressDialog dialog;

    public RecommendListAdapter(Context mContext, List<RecommendDetail> mData) {
        super();
        this.mContext = mContext;
        this.mData = mData;
        dialog = new ProgressDialog(mContext);
        dialog.setMessage("正在点赞,请稍后");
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
        final RecommendDetail rd = mData.get(position);
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_recommend_list, null);
            holder = new ViewHolder();
            holder.cn = (TextView) view.findViewById(R.id.item_recommend_cn);
            holder.en = (TextView) view.findViewById(R.id.item_recommend_en);
            holder.dos = (TextView) view.findViewById(R.id.item_recommend_dos);
            holder.reImage = (ImageView) view.findViewById(R.id.item_recommend_image);
            holder.praise = (ImageView) view.findViewById(R.id.item_recommend_praise);
            holder.praiseCount = (TextView) view.findViewById(R.id.item_recommend_praisecount);
            holder.praiseLayout = (LinearLayout) view.findViewById(R.id.item_recommend_layout_praise);
            holder.price = (TextView) view.findViewById(R.id.item_recommend_price);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.cn.setText(rd.getName_cn());
        holder.en.setText(rd.getName());
        //处理配料
        holder.dos.setText("配料:  " + rd.getMaterial());
        //处理价格
        String price = rd.getPrice();
        // A price of exactly "0" hides the price line; any other value, e.g. currency "$" with
        // "12", shows "价格:$12".
        if ("0".equals(price)) {
            holder.price.setVisibility(View.GONE);
        } else {
            holder.price.setVisibility(View.VISIBLE);
            holder.price.setText("价格:" + rd.getCurrency() + rd.getPrice());
        }
        Constants.imageLoader.displayImage(rd.getPhoto(), holder.reImage, Constants.image_display_options);
        //根据是否已经点赞，选择相对应的点赞和点赞后的状态
        if (rd.getI_praised().equals("NO")) {
            holder.praise.setImageResource(R.drawable.like_white);
            holder.praiseCount.setText("推荐(" + rd.getPraises_total() + ")");
            holder.praiseCount.setTextColor(mContext.getResources().getColor(R.color.white));
            // A final copy so the click handler can pass the holder to praiseRecommend.
            final ViewHolder holder1 = holder;
            holder.praiseLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A null authorization counts as signed out, so the tap opens login instead of
                    // sending a request.
                    if (Constants.getAuthorization(mContext) != null) {
                        praiseRecommend(rd.getId(), holder1, rd.getPraises_total(), rd);
                    } else {
                        LoginActivity.LoginIntent(mContext);
                    }
                }
            });
        } else {
            holder.praise.setImageResource(R.drawable.like);
            holder.praiseCount.setText("已推荐(" + rd.getPraises_total() + ")");
            holder.praiseCount.setTextColor(Color.rgb(255, 140, 93));
            // A recycled row must not keep the listener of the dish it showed before.
            holder.praiseLayout.setOnClickListener(null);
        }
        return view;
    }

    //进行点赞网络请求
    private void praiseRecommend(String id, final ViewHolder holder, String count, final RecommendDetail rd) {
        // The count is parsed before the dialog appears, so a non-numeric count throws
        // NumberFormatException and the dialog never shows.
        final int praise = Integer.parseInt(count);
        dialog.show();
        Map<String, String> head = new HashMap<String, String>();
        // The header value is read again here rather than passed in from the click.
        head.put("Authorization", Constants.getAuthorization(mContext));
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        NetUtils.postStringReq(URLs.API_URL_RECOMMEND_PRAISE, params, head, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    // The reply must be JSON with a "meta" object holding "stat"; a missing key or
                    // malformed JSON goes to the catch below.
                    String stat = new JSONObject(s).getJSONObject("meta").getString("stat");
                    if ("ok".equals(stat)) {
                        T.showShort(mContext, "点赞成功");
                        holder.praise.setImageResource(R.drawable.like);
                        // Example: a count of "7" becomes "已推荐(8)".
                        holder.praiseCount.setText("已推荐(" + (praise + 1) + ")");
                        holder.praiseCount.setTextColor(Color.rgb(255, 140, 93));
                        // The like button's handler is swapped for one that does nothing, so
                        // further taps send no second request.
                        holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        // The model is updated as well, so when notifyDataSetChanged rebinds the
                        // list, the row takes the liked branch of getView with the new count.
                        rd.setI_praised("YES");
                        rd.setPraises_total((praise + 1) + "");
                        notifyDataSetChanged();
                    } else {
                        // Any other stat leaves the model unchanged and restores the unliked label
                        // with the original count.
                        holder.praiseCount.setText("推荐(" + praise + ")");
                        holder.praiseCount.setTextColor(mContext.getResources().getColor(R.color.white));
                        T.showShort(mContext, "点赞失败");
                    }
                    // Dismissed on both stat paths; the catch block and the error listener dismiss
                    // it too.
                    dialog.dismiss();
                } catch (JSONException e) {
                    T.showShort(mContext, "请求失败");
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A Volley error only shows a toast; the row and the model stay as they were.
                T.showShort(mContext, "请求失败");
                dialog.dismiss();
            }
        });

    }

    class ViewHolder {
        ImageView reImage, praise;
        TextView cn, en, dos, praiseCount, price;
        LinearLayout praiseLayout;
    }
}
