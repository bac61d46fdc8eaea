/*
 * Shows the user's reviews in a list that loads ten at a time from the reviews API and fetches the
 * next page when the user pulls up at the end. initView builds the views and sends the first
 * request. refreshTask raises the page counter before each request and lowers it again on failure,
 * while count keeps the last page reported by the server so the pull-up handler knows when to
 * stop. Only the first page switches the screen between the loaded, empty and failure states;
 * later pages just append to the list the adapter shows.
 */
package com.selrora.chilli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.chilli.R;
import com.selrora.chilli.adapter.MyReviewsListAdapter;
import com.selrora.chilli.bean.review.Review;
import com.selrora.chilli.bean.review.ReviewRoot;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.constants.URLs;
import com.selrora.chilli.utils.JsonUtils;
import com.selrora.chilli.utils.NetUtils;
import com.selrora.chilli.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的点评页面
 */
public class MyReviewsActivity extends BaseActivity {
    private ImageView backImage;
    private TextView titleText;
    private PullToRefreshListView mListView;
    private MyReviewsListAdapter mAdapter;
    private List<Review> mData;
    /**
     * Last page requested; 0 before any request, so the first refreshTask asks for page 1.
     */
    private int page = 0;
    /**
     * Last page number from the server's pager, updated on each success; it stays 0 until one
     * arrives, so before that a pull-up always requests again.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_reviews_activity);
        initView();
    }

    private void initView() {
        loadingView();
        mData = new ArrayList<>();
        backImage = (ImageView) findViewById(R.id.common_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.common_title);
        titleText.setText("我的点评");
        mListView = (PullToRefreshListView) findViewById(R.id.my_reviews_listview);
        // Only pulling up from the end is enabled, which is why onPullDownToRefresh is left empty.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // More pages remain while page differs from count; after page 3 of 3 has loaded,
                // both are 3 and the end-of-list toast shows instead.
                if (count != page) {
                    refreshTask();
                } else {
                    T.showShort(baseContext, "已经是最后一页了!");
                    // Posted so the refresh indicator is reset after this callback has returned.
                    mListView.post(new Runnable() {

                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    });
                }

            }
        });
        mAdapter = new MyReviewsListAdapter(baseContext, mData);
        mListView.setAdapter(mAdapter);
        // Fetches page 1 straight away.
        refreshTask();
    }

    private void refreshTask() {
        // The counter moves first so the URL carries the new page; both failure paths move it
        // back.
        page = page + 1;
        Map<String, String> headParams = new HashMap<>();
        headParams.put("Authorization", Constants.getAuthorization(baseContext));
        StringBuilder sb = new StringBuilder(URLs.API_URL_MY_REVIEWS);
        sb.append("?page=" + page);
        sb.append("&limit=10");
        Log.e("TAG", sb.toString());
        NetUtils.getStringReq(sb.toString(), headParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ReviewRoot rr = JsonUtils.fromJson(s, ReviewRoot.class);
                // A success needs JSON that parses and a meta code of "200"; anything else counts
                // as a failure.
                if (rr != null && rr.getMeta().getCode().equals("200")) {
                    // Later pages leave the screen state as it is and only append.
                    if (page == 1) {
                        if (rr.getResponse().getList() != null && rr.getResponse().getList().size() > 0) {
                            onLoadSuccess(mListView);
                        } else {
                            onContentEmpty(mListView);
                        }
                    }
                    // Refreshed on every success so the pull-up check uses the latest pager.
                    count = Constants.getLastPage(rr.getResponse().getPager());
                    if (rr.getResponse().getList() != null) {
                        mData.addAll(rr.getResponse().getList());
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    if (page == 1) {
                        onLoadFailure(mListView);
                    }
                    // Undoing the increment makes the next pull-up or reload ask for the same page
                    // again.
                    page = page - 1;
                }
                mListView.onRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network error on page 1 shows the failure view; on later pages only the toast
                // tells the user.
                if (page == 1) {
                    onLoadFailure(mListView);
                }
                T.showShort(baseContext, getString(R.string.error_message));
                mListView.onRefreshComplete();
                page = page - 1;
            }
        });
    }

    /**
     * Opens this screen from any context.
     */
    public static void MyReviewsIntent(Context c) {
        Intent intent = new Intent(c, MyReviewsActivity.class);
        c.startActivity(intent);
    }

    @Override
    public void reLoadData() {
        // After a first-page failure page is back at 0, so this retry requests page 1 again.
        reLoadingView();
        refreshTask();
    }
}
