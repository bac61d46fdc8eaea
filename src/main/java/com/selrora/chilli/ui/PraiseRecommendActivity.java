/*
 * Lets the user tick recommended dishes of one store in a paged grid and then send a praise
 * request for each ticked dish. onCreate reads the store id from the launching intent, and
 * initView builds the title bar, the grid and an anonymous adapter subclass, then loads the first
 * page. The ticked ids live in idList, which the cell tap handlers change and the confirm button
 * reads. Each pull from the grid's end calls refreshTask, which fetches the next page of ten and
 * appends it to mData, the same list the adapter renders.
 */
package com.selrora.chilli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.selrora.chilli.R;
import com.selrora.chilli.adapter.PraiseRecommendListAdapter;
import com.selrora.chilli.bean.recommend.RecommendDetail;
import com.selrora.chilli.bean.recommend.RecommendDetailRoot;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.constants.URLs;
import com.selrora.chilli.utils.JsonUtils;
import com.selrora.chilli.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择点赞的推荐菜
 */
public class PraiseRecommendActivity extends BaseActivity {
    private ImageView backImage;
    private TextView titleText;
    private TextView rightText;

    /**
     * Store id from the "storeId" extra; it is sent as the "id" parameter of every page request
     * and passed on when the add screen opens.
     */
    private String storeId;
    private PullToRefreshGridView gridView;
    /**
     * Number of the last page requested. It starts at 0 so the first refreshTask asks for page 1,
     * and it drops back by one when a load fails.
     */
    private int page = 0;
    /**
     * Dishes loaded so far, in page order. The adapter was built on this same list, so appending
     * to it and notifying the adapter shows the new cells.
     */
    private List<RecommendDetail> mData;
    /**
     * Ids of the ticked dishes. Each id is held at most once, because a tap adds an id only when
     * it is absent and removes it when it is present.
     */
    private List<String> idList;

    private PraiseRecommendListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_praise_recommend);
        // getStringExtra returns null when the extra is missing; PraiseRecommendIntent always sets
        // it.
        storeId = getIntent().getStringExtra("storeId");
        initView();
    }

    private void initView() {
        // Both lists are created before the adapter and the listeners that capture them.
        idList = new ArrayList<>();
        mData = new ArrayList<>();
        backImage = (ImageView) findViewById(R.id.common_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText = (TextView) findViewById(R.id.common_title);
        titleText.setText("选择推荐菜");

        rightText = (TextView) findViewById(R.id.common_right);
        rightText.setText("确定");
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends one praise request per ticked id, in list order. Only the last call passes
                // true, so only its success shows a toast: with ids [a, b, c] the calls are
                // (a,false), (b,false), (c,true). An empty selection sends nothing and asks the
                // user to pick.
                if (idList.size() != 0) {
                    for(int i=0; i<idList.size(); i++){
                        if(i != (idList.size() -1)){
                            praiseRecommend(idList.get(i), false);
                        }else {
                            praiseRecommend(idList.get(i), true);
                        }
                    }
                } else
                    com.selrora.chilli.utils.T.showShort(baseContext, "请选择点赞的推荐菜");
            }
        });

        gridView = (PullToRefreshGridView) findViewById(R.id.praise_recommend_listview);
        // Only pulling from the end is enabled, so the grid only loads further pages and the
        // pull-down handler stays empty.
        gridView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                refreshTask();
            }
        });

        // The adapter calls praiseRecommend to fill one cell. The position equal to getCount() - 1
        // becomes an add tile, and every other position shows the dish at that index of mData.
        mAdapter = new PraiseRecommendListAdapter(this, mData) {
            @Override
            public void praiseRecommend(int position, final ViewHodler holder) {
                // Last cell: hides the dish fields and the tick box, shows a drawable from the
                // app's resources, and opens the add-recommend screen for this store when tapped.
                if (getCount() == position + 1) {
                    holder.selLayout.setVisibility(View.GONE);
                    holder.textlayout.setBackgroundResource(0);
                    Constants.imageLoader.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap("2130837561"), holder.img1, Constants.image_display_options);
                    holder.cn1.setVisibility(View.GONE);
                    holder.en1.setVisibility(View.GONE);
                    holder.dos1.setVisibility(View.GONE);
                    holder.select.setVisibility(View.GONE);
                    holder.price.setVisibility(View.GONE);
                    holder.layout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AddRecommendActivity.addRecommendIntent(PraiseRecommendActivity.this, storeId);
                        }
                    });
                } else {
                    // Makes visible everything the add-tile branch hides, because a recycled cell
                    // may have last shown the add tile.
                    holder.selLayout.setVisibility(View.VISIBLE);
                    final RecommendDetail rd = mData.get(position);
                    holder.cn1.setVisibility(View.VISIBLE);
                    holder.en1.setVisibility(View.VISIBLE);
                    holder.dos1.setVisibility(View.VISIBLE);
                    holder.select.setVisibility(View.VISIBLE);
                    holder.price.setVisibility(View.VISIBLE);
                    Constants.imageLoader.displayImage(rd.getPhoto(), holder.img1, Constants.image_display_options);
                    // The tick image is taken from idList each time, so a recycled cell shows the
                    // right state for its dish.
                    if (idList.contains(rd.getId()))
                        holder.select.setImageResource(R.drawable.select02);
                    else
                        holder.select.setImageResource(R.drawable.select01);
                    holder.cn1.setText(rd.getName_cn());
                    holder.en1.setText(rd.getName());
                    holder.dos1.setText("配料:  " + rd.getMaterial());
                    String price = rd.getPrice();
                    // A price of exactly "0" hides the price row. Any other value is shown after
                    // the currency, so currency "$" and price "12" give "价格:$12".
                    if ("0".equals(price))
                        holder.price.setVisibility(View.GONE);
                    else {
                        holder.price.setVisibility(View.VISIBLE);
                        holder.price.setText("价格:" + rd.getCurrency() + rd.getPrice());
                    }
                    // A tap toggles the id in idList and swaps the tick image at once, without
                    // notifying the adapter.
                    holder.layout1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (idList.contains(rd.getId())) {
                                holder.select.setImageResource(R.drawable.select01);
                                idList.remove(rd.getId());
                            } else {
                                holder.select.setImageResource(R.drawable.select02);
                                idList.add(rd.getId());
                            }
                        }
                    });
                }
            }
        };
        gridView.setAdapter(mAdapter);
        // Loads page 1 as soon as the adapter is attached.
        refreshTask();
    }

    /**
     * Increases page first, then posts for that page of ten dishes of storeId with the stored
     * authorization header. A parsed root with a response appends its list to mData. A null root
     * or response, or a network error, steps page back so the next pull asks for the same page.
     * Both paths close the progress dialog and end the pull animation.
     */
    private void refreshTask() {
        showProgressDialog("正在加载数据,请稍后..");
        page++;
        String Authorization = Constants.getAuthorization(baseContext);
        Map<String, String> headParams = new HashMap<String, String>();
        headParams.put("Authorization", Authorization);
        Map<String, String> params = new HashMap<>();
        params.put("id", storeId);
        params.put("page", page + "");
        params.put("limit", "10");
        NetUtils.postStringReq(URLs.API_URL_RECOMMEND_DETAIL, params, headParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                RecommendDetailRoot rdr = JsonUtils.fromJson(s, RecommendDetailRoot.class);
                if (rdr != null && rdr.getResponse() != null) {
                    mData.addAll(rdr.getResponse().getList());
                    mAdapter.notifyDataSetChanged();
                } else {
                    // The same page is asked again on the next pull.
                    page--;
                    com.selrora.chilli.utils.T.showShort(baseContext, "加载失败,请重试!");
                }
                dissProgressDialog();
                gridView.onRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Undoes the increment so that the failed page is requested again.
                page--;
                com.selrora.chilli.utils.T.showShort(baseContext, "加载失败,请重试!");
                Log.v("TAG", "" + volleyError.getMessage());
                dissProgressDialog();
                gridView.onRefreshComplete();
            }
        });
    }

    /**
     * Posts one praise for a dish id. The reply counts as success only when meta.stat is "ok", and
     * then only a call with isLast set shows a toast; any other stat shows nothing. A reply that
     * is not JSON, or lacks meta or stat, makes org.json throw and shows the failure toast, as
     * does a network error.
     */
    private void praiseRecommend(String id, final boolean isLast) {
        showProgressDialog("正在加载,请稍后...");
        Map<String, String> headParams = new HashMap<String, String>();
        headParams.put("Authorization", Constants.getAuthorization(baseContext));
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        NetUtils.postStringReq(URLs.API_URL_RECOMMEND_PRAISE, params, headParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    String stat = object.getJSONObject("meta").getString("stat");
                    if("ok".equals(stat)){
                        if(isLast)
                            com.selrora.chilli.utils.T.showShort(baseContext, "点赞成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    com.selrora.chilli.utils.T.showShort(baseContext, "点赞失败");
                }
                dissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dissProgressDialog();
                com.selrora.chilli.utils.T.showShort(baseContext, "点赞失败");
            }
        });
    }

    /**
     * Starts this screen for a store. The id goes under the key "storeId", which onCreate reads
     * back.
     */
    public static void PraiseRecommendIntent(Context c, String id) {
        Intent intent = new Intent(c, PraiseRecommendActivity.class);
        intent.putExtra("storeId", id);
        c.startActivity(intent);
    }
}
