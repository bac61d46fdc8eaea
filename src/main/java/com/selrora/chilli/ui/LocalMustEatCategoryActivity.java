/*
 * Shows the restaurants of one local must-eat category, fetched ten at a time from the server for
 * the current city. initData takes the category id from the launching intent and asks for page 1;
 * each pull-up asks for the next page, and every good reply is appended to the adapter.
 * mCurrentPage is raised before each request and lowered again when it fails, so it names the last
 * page that loaded. The first successful page also inflates a header with the category's photo,
 * name and introduction.
 */
package com.selrora.chilli.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrora.chilli.R;
import com.selrora.chilli.adapter.LocalMustEatCategoryListAdapter;
import com.selrora.chilli.bean.localphoto.LocalResponseResult;
import com.selrora.chilli.bean.musteat.RecommendTopic;
import com.selrora.chilli.bean.restaurant.Restaurant;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.constants.URLs;
import com.selrora.chilli.utils.JsonUtils;
import com.selrora.chilli.utils.NetUtils;
import com.selrora.chilli.utils.UIUtils;
import com.selrora.chilli.view.SelectableRoundedImageView;

public class LocalMustEatCategoryActivity extends BaseActivity {

    private ImageView mBackView;
    private TextView mTitleView;
    private PullToRefreshListView mListView;
    public LocalMustEatCategoryListAdapter mMustEatAdapter;
    /**
     * Overwritten in initData with the "local_musteat_categoryid" extra before the first request
     * is built.
     */
    private String mCategoryId = "0";
    private Context mContext;
    /**
     * Zero until the first request. loadCategoryRestaurantTask raises it before building the URL,
     * so the first request asks for page 1.
     */
    private int mCurrentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.localmusteat_category_layout);
        initView();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.restaurant_list);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Only onPullUpToRefresh does any work, matching the PULL_FROM_END mode set just above.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadCategoryRestaurantTask();
            }
        });
        mTitleView = (TextView) findViewById(R.id.common_title);
        mTitleView.setVisibility(View.GONE);
        mBackView = (ImageView) findViewById(R.id.common_back);
        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // two header rows precede the data: the pull-to-refresh header and the category
                // header; the loading footer follows it
                if (position < 2 || position - 2 >= mMustEatAdapter.getCount()) {
                    return;
                }
                // With the two headers, a tap at position 2 gives adapter item 0, and position 5
                // gives item 3.
                Restaurant restaurant = (Restaurant) mMustEatAdapter.getItem(position - 2);
                Intent intent = new Intent(mContext, RestaurantDetailActivity.class);
                intent.putExtra("id", restaurant.getId());
                intent.putExtra("name", restaurant.getName());
                intent.putExtra("mustgo_reason", restaurant.must_content);
                startActivity(intent);
            }
        });
        loadingView();
    }

    public void initData() {
        // mContext must be set before the adapter is built and before any reply arrives, since the
        // header inflation and the item clicks use it.
        mContext = this;
        mMustEatAdapter = new LocalMustEatCategoryListAdapter(mContext, mScreenWidth);
        // The adapter is attached before the first request, so replies can be appended straight
        // into it.
        mListView.setAdapter(mMustEatAdapter);
        mCategoryId = getIntent().getStringExtra("local_musteat_categoryid");
        loadCategoryRestaurantTask();
    }

    private void loadCategoryRestaurantTask() {
        mCurrentPage++;
        // The city name is percent-encoded because it may hold spaces or non-ASCII characters. The
        // other values are added as they are.
        String cityName = "?city=" + Uri.encode(NetUtils.CITY);
        String categoryId = "&id=" + mCategoryId;
        String limit = "&limit=10";
        String page = "&page=" + mCurrentPage;
        // For page 2 this gives the base URL followed by ?city=<encoded
        // city>&id=<category>&limit=10&page=2.
        String url = URLs.API_URL_LOCAL_RESTAURANTDETAIL + cityName + categoryId + limit + page;
        NetUtils.getStringReq(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LocalResponseResult result = JsonUtils.fromJson(response, LocalResponseResult.class);
                        if (result != null && result.meta.code == 200) {
                            // The header and the switch from loading to content happen only on
                            // page 1, so later pages add rows without a second header.
                            if (mCurrentPage == 1) {
                                initListHeaderView(result.response.topic);
                                onLoadSuccess(mListView);
                            }
                            mMustEatAdapter.append(result.response.list);
                        } else {
                            if (mCurrentPage == 1) {
                                onLoadFailure(mListView);
                            }
                            // Undoing the increment makes the next pull-up ask for the same page
                            // again.
                            mCurrentPage--;
                        }
                        // Ends the pull-up spinner on both success and failure.
                        mListView.onRefreshComplete();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Decrementing first means a failed page 1 leaves mCurrentPage at 0, which
                        // is what the check below tests.
                        mCurrentPage--;
                        mListView.onRefreshComplete();
                        // As for a bad response, only a failed first page shows the failure view.
                        if (mCurrentPage == 0) {
                            onLoadFailure(mListView);
                        }
                    }
                });
    }

    public void initListHeaderView(RecommendTopic recommendTopic) {
        // Inflated without a parent, so its layout params are set by hand below as list-header
        // params.
        RelativeLayout headerContainer = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.category_detail_header_layout, null, false);
        SelectableRoundedImageView mImg = (SelectableRoundedImageView) headerContainer.findViewById(R.id.category_image);
        TextView mName = (TextView) headerContainer.findViewById(R.id.name);
        TextView mDescr = (TextView) headerContainer.findViewById(R.id.category_descr);
        RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) mImg.getLayoutParams();
        // The photo is fixed at 100 dp square inside a header 116 dp high.
        imgParam.width = UIUtils.getDpToPx(mContext, 100);
        imgParam.height = UIUtils.getDpToPx(mContext, 100);
        mImg.setLayoutParams(imgParam);
        mImg.setLayoutParams(imgParam);
        ImageLoader.getInstance().displayImage(recommendTopic.photo, mImg, Constants.image_display_options);
        mName.setText(recommendTopic.name_cn);
        mDescr.setText(recommendTopic.introduction);
        android.widget.AbsListView.LayoutParams container_params = new android.widget.AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.getDpToPx(mContext, 116));
        headerContainer.setLayoutParams(container_params);
        // This becomes the second header counted by the item-click offset above.
        mListView.getRefreshableView().addHeaderView(headerContainer);
    }

    @Override
    public void reLoadData() {
        super.reLoadData();
        // Restores the loading view, then retries the page after the last one that loaded. That is
        // page 1 when the first load failed.
        reLoadingView();
        loadCategoryRestaurantTask();
    }
}
