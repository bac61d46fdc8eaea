/*
 * Fetches the user's pending-review list ten items per page with an Authorization header and
 * appends each page to mData, which the adapter displays. Pulling up at the list end requests the
 * next page until the last page is reached. page counts pages requested and count holds the last
 * page number from the latest pager, and comparing them decides whether more exist. Only page 1
 * drives the loaded, empty and failure views; later failures just roll page back. A review result
 * coming back removes the matching row.
 */
package com.selrora.chilli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.chilli.R;
import com.selrora.chilli.adapter.WaitReviewListAdapter;
import com.selrora.chilli.bean.follow.Follow;
import com.selrora.chilli.bean.follow.FollowRoot;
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
 * 待点评: the restaurants waiting for my review, paged; a review sent from a row removes it.
 */
public class WaitRevewsActivity extends BaseActivity {
    /**
     * Only results carrying this request code remove a row in onActivityResult.
     */
    private static final int REVIEW_CODE = 3;
    private PullToRefreshListView mListView;
    private WaitReviewListAdapter mAdapter;
    private List<Follow> mData = new ArrayList<>();
    /**
     * Incremented before each request and decremented when it fails, so after a finished load it
     * equals the last page fetched.
     */
    private int page = 0;
    /**
     * Example: if the pager reports 3 as the last page, then once page 3 has loaded page == count
     * == 3 and the next pull shows the last-page toast instead of a request.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wait_reviews_activity);
        loadingView();
        findViewById(R.id.common_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.common_title)).setText("待点评");
        mListView = (PullToRefreshListView) findViewById(R.id.wait_reviews_listview);
        // Only pulling up from the bottom is enabled, which is why the pull-down handler is empty.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (count != page) {
                    refreshTask();
                } else {
                    T.showShort(baseContext, "已经是最后一页了!");
                    // The refresh indicator is cleared in a posted runnable, which runs after this
                    // callback has returned.
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    });
                }
            }
        });
        mAdapter = new WaitReviewListAdapter(this, mData);
        mListView.setAdapter(mAdapter);
        refreshTask();
    }

    private void refreshTask() {
        // The counter is advanced first, so the URL asks for the page after the last one loaded.
        page = page + 1;
        Map<String, String> headParams = new HashMap<>();
        headParams.put("Authorization", Constants.getAuthorization(baseContext));
        NetUtils.getStringReq(URLs.API_URL_MY_WAIT + "?page=" + page + "&limit=10", headParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                FollowRoot root = JsonUtils.fromJson(s, FollowRoot.class);
                // A response counts as success only when it parses and its meta code is the string
                // "200".
                if (root != null && "200".equals(root.getMeta().getCode())) {
                    if (page == 1) {
                        if (root.getResponse().getList().size() > 0) {
                            onLoadSuccess(mListView);
                        } else {
                            onContentEmpty(mListView);
                        }
                    }
                    // The last page is refreshed from every successful response, so a list that
                    // grows on the server extends the paging.
                    count = Constants.getLastPage(root.getResponse().getPager());
                    mData.addAll(root.getResponse().getList());
                    mAdapter.notifyDataSetChanged();
                } else {
                    if (page == 1) {
                        onLoadFailure(mListView);
                    }
                    // Rolling back means the next pull retries the same page rather than skipping
                    // it.
                    page = page - 1;
                }
                mListView.onRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (page == 1) {
                    onLoadFailure(mListView);
                }
                T.showShort(baseContext, getString(R.string.error_message));
                mListView.onRefreshComplete();
                // Network errors roll back the same way, and page 1 failures also switch to the
                // failure view.
                page = page - 1;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddReviewActivity hands back the restaurant's id under "review_id".
        if (requestCode == REVIEW_CODE && resultCode == RESULT_OK && data != null) {
            mAdapter.deleteFollow(Integer.parseInt(data.getStringExtra("review_id")));
        }
    }

    @Override
    public void reLoadData() {
        reLoadingView();
        refreshTask();
    }

    public static void WaitReviewsIntent(Context c) {
        c.startActivity(new Intent(c, WaitRevewsActivity.class));
    }
}
