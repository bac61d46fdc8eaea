/*
 * Lists the places the user follows, ten per page, loading further pages on pull-up and letting
 * the user unfollow several at once. refreshTask advances mPage before each request and steps it
 * back on any failure. count holds the last page the server reports, and the two are compared to
 * decide whether another page exists. Only the first page drives the whole-screen loading, empty
 * and failure states. In edit mode the adapter supplies the chosen follows and one unfollow
 * request is sent per follow. Only the request marked last trims mData and rebuilds the list.
 */
package com.selrora.chilli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.chilli.R;
import com.selrora.chilli.adapter.MyAttentionListAdapter;
import com.selrora.chilli.bean.follow.Follow;
import com.selrora.chilli.bean.follow.FollowRoot;
import com.selrora.chilli.bean.meta.MetaRoot;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.constants.URLs;
import com.selrora.chilli.utils.JsonUtils;
import com.selrora.chilli.utils.NetUtils;
import com.selrora.chilli.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAttentIonActivity extends BaseActivity {
    private ImageView backImage;
    private TextView titleText;
    private TextView rightText;
    private PullToRefreshListView mListView;
    private MyAttentionListAdapter mAdapter;
    private List<Follow> mData;
    private Button deleteButton;
    /**
     * Read once in initView and reused for every unfollow request, whereas refreshTask reads the
     * value anew for each page.
     */
    private String authorization;
    private RelativeLayout deleteLayout;
    private boolean isShow;// 点击编辑时候 下面是否显示布局
    /**
     * The last page asked for. It is 0 before the first request, since refreshTask increments it
     * before building the query.
     */
    private int mPage = 0;
    /**
     * The last page number from the latest pager; while it equals mPage, pull-up loads nothing
     * more.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_attention_activity);
        initView();
    }

    private void initView() {
        mData = new ArrayList<Follow>();
        authorization = Constants.getAuthorization(baseContext);
        backImage = (ImageView) findViewById(R.id.common_back);
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText = (TextView) findViewById(R.id.common_title);
        titleText.setText("我的关注");

        rightText = (TextView) findViewById(R.id.common_right);
        rightText.setText("编辑");

        rightText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap flips edit mode, showing or hiding the adapter's selection state and
                // the delete bar together so both stay in step with isShow.
                if (!isShow) {
                    mAdapter.setShow(true);
                    deleteLayout.setVisibility(View.VISIBLE);
                    isShow = true;
                } else {
                    mAdapter.setShow(false);
                    deleteLayout.setVisibility(View.GONE);
                    isShow = false;
                }
            }
        });

        mListView = (PullToRefreshListView) findViewById(R.id.my_attention_listview);
        // Pull-down is left empty; only pulling from the end loads more.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mAdapter = new MyAttentionListAdapter(baseContext, mData);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position also counts the row the pull-to-refresh list places before the items,
                // so position 1 is mData index 0. The follow id must be a decimal number, since
                // Long.parseLong throws otherwise.
                Follow follow = mData.get(position - 1);
                Intent intent = new Intent(baseContext, RestaurantDetailActivity.class);
                intent.putExtra("id", Long.parseLong(follow.getId()));
                intent.putExtra("name", follow.getName());
                intent.putExtra("index", position - 1);
                startActivity(intent);
            }
        });

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: with count 3 and mPage 2, pull-up loads page 3; once mPage is 3,
                // pull-up only toasts.
                if (count != mPage) {
                    refreshTask();
                } else {
                    T.showShort(baseContext, "已经是最后一页了!");
                    // onRefreshComplete is posted so it runs after this refresh callback returns
                    // rather than inside it.
                    mListView.post(new Runnable() {
                        @Override
                        public void run() {
                            mListView.onRefreshComplete();
                        }
                    });
                }
            }
        });

        deleteLayout = (RelativeLayout) findViewById(R.id.my_attention_detel);
        deleteButton = (Button) findViewById(R.id.my_attention_button_detel);
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<Follow> deleteFollows = mAdapter.getDeleteId();
                // With nothing chosen no request is sent, so no dialog waits for one.
                if (deleteFollows.isEmpty()) {
                    return;
                }
                showProgressDialog("正在取消关注...");
                // With three follows chosen, indexes 0 and 1 are sent with isLast false and index
                // 2 with isLast true. All three requests share the one deleteFollows list.
                for (int i = 0; i < deleteFollows.size(); i++) {
                    if (i == deleteFollows.size() - 1) {
                        unFollow(deleteFollows.get(i).getId(), deleteFollows, true);
                    } else {
                        unFollow(deleteFollows.get(i).getId(), deleteFollows, false);
                    }
                }

            }
        });
        // The whole-screen loading state shown here is replaced when the page-1 response arrives.
        loadingView();
        refreshTask();
    }

    private void refreshTask() {
        // Incremented first, so the first call asks for page=1 and each later call asks for the
        // next page.
        mPage++;
        Map<String, String> headParams = new HashMap<String, String>();
        headParams.put("Authorization", Constants.getAuthorization(baseContext));
        String pageQuery = "?page=" + mPage;

        NetUtils.getStringReq(URLs.API_URL_MY_FOLLOWS + pageQuery + "&limit=10", headParams,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("TAG", response);
                        FollowRoot fr = JsonUtils.fromJson(response, FollowRoot.class);
                        if (fr != null && fr.getMeta().getCode().equals("200")) {
                            // Only page 1 changes the whole-screen state; later pages just append.
                            if (mPage == 1) {
                                if (fr.getResponse().getList() != null && fr.getResponse().getList().size() > 0) {
                                    onLoadSuccess(mListView);
                                } else {
                                    onContentEmpty(mListView);
                                }
                            }
                            // count is refreshed from the pager of every successful page, so the
                            // end of the list follows the server.
                            count = Constants.getLastPage(fr.getResponse().getPager());
                            if (fr.getResponse().getList() != null) {
                                mData.addAll(fr.getResponse().getList());
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            if (mPage == 1) {
                                onLoadFailure(mListView);
                            }
                            // A failure steps mPage back so the same page is asked for next time.
                            // For example, after pages 1 and 2 load and page 3 fails, mPage
                            // returns to 2 and the next pull asks for page 3 again.
                            mPage--;
                        }
                        mListView.onRefreshComplete();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (mPage == 1) {
                            onLoadFailure(mListView);
                        }
                        T.showShort(baseContext, getString(R.string.error_message));
                        mListView.onRefreshComplete();
                        mPage--;
                    }
                });
    }

    /**
     * Sends an unfollow for a single id under the "id[]" key, and nothing at all when no auth code
     * was stored. A success for a request not marked last changes nothing on screen. Any failure
     * dismisses the dialog and shows a toast.
     */
    private void unFollow(String id, final List<Follow> deleteFollows, final boolean isLast) {
        if (authorization != null) {
            Map<String, String> headParams = new HashMap<String, String>();
            headParams.put("Authorization", authorization);
            Map<String, String> params = new HashMap<String, String>();
            params.put("id[]", id);
            NetUtils.postStringReq(URLs.API_URL_UNFOLLOW, params, headParams,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            MetaRoot mr = JsonUtils.fromJson(response, MetaRoot.class);
                            // A success needs both meta code "200" and stat "ok".
                            if (mr != null && mr.getMeta().getCode().equals("200") && mr.getMeta().getStat().equals("ok")) {
                                if (isLast) {
                                    for (int i = 0; i < deleteFollows.size(); i++) {
                                        // remove drops the first entry equal to the follow the
                                        // adapter returned, and the contains check skips entries
                                        // already gone.
                                        if (mData.contains(deleteFollows.get(i))) {
                                            mData.remove(deleteFollows.get(i));
                                        }
                                    }
                                    // A new adapter is built over the trimmed mData rather than
                                    // notifying the old one. isShow is cleared to match the hidden
                                    // bar, so the next edit tap turns edit mode on again.
                                    mAdapter = new MyAttentionListAdapter(baseContext, mData);
                                    mListView.setAdapter(mAdapter);
                                    isShow = false;
                                    deleteLayout.setVisibility(View.GONE);
                                    T.showShort(baseContext, "取消关注成功");
                                    dissProgressDialog();
                                }
                            } else {
                                dissProgressDialog();
                                T.showShort(baseContext, "取消关注失败");
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            T.showShort(baseContext, "取消关注失败");
                            dissProgressDialog();
                        }
                    });

        }
    }

    public static void myAttentIonIntent(Context c) {
        Intent intent = new Intent(c, MyAttentIonActivity.class);
        c.startActivity(intent);
    }

    @Override
    public void reLoadData() {
        super.reLoadData();
        reLoadingView();
        refreshTask();

    }
}
