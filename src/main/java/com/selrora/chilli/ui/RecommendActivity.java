/*
 * Shows a store's recommended dishes in a paged list, with a side drawer that holds a menu.
 * initView sets up the title bar, the add button, the list and the drawer, then starts two
 * independent requests. refreshTask loads page 1 and the last page number. refreshMenuTask fills
 * the drawer and reveals the menu button when it gets entries. Pulling from the list end calls
 * loadMoreTask until mPage reaches that last page number, and reLoadData starts again from page 1.
 */
package com.selrora.chilli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.chilli.R;
import com.selrora.chilli.adapter.RecommendListAdapter;
import com.selrora.chilli.adapter.RecommendMenuAdapter;
import com.selrora.chilli.bean.recommend.Menu;
import com.selrora.chilli.bean.recommend.RecommendDetail;
import com.selrora.chilli.bean.recommend.RecommendDetailRoot;
import com.selrora.chilli.bean.recommend.RecommendList;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.constants.URLs;
import com.selrora.chilli.utils.JsonUtils;
import com.selrora.chilli.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendActivity extends BaseActivity {

    private ImageView backImage;
    private ImageView addImage;
    private TextView titleText;
    private TextView rightText;

    private PullToRefreshListView mListView;
    private RecommendListAdapter listAdapter;
    private List<RecommendDetail> mData;
    /**
     * Number of the last page shown. refreshTask resets it to 1, loadMoreTask increases it, and a
     * failed load undoes the increase.
     */
    private int mPage = 1;

    private DrawerLayout mDrawerLayout;
    private PullToRefreshListView menuList;

    /**
     * Store id from the "storeId" extra. It is sent as the id parameter and appended to the menu
     * URL.
     */
    private String id = "";
    private List<Menu> menuData;
    private RecommendMenuAdapter menuAdapter;

    /**
     * Last page number, taken from the pager of page 1. It stays 0 until refreshTask succeeds.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        // getExtras() returns null when the intent has no extras; recommendIntent always adds
        // storeId.
        id = getIntent().getExtras().getString("storeId");
        initView();

    }

    private void initView() {
        loadingView();
        mData = new ArrayList<>();
        menuData = new ArrayList<>();
        backImage = (ImageView) findViewById(R.id.common_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.common_title);
        titleText.setText(R.string.recomment_title);
        rightText = (TextView) findViewById(R.id.common_right);
        rightText.setText("菜单");
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
            }
        });
        // The menu button stays hidden until refreshMenuTask gets a non-empty list.
        rightText.setVisibility(View.GONE);
        addImage = (ImageView) findViewById(R.id.recommend_add);
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding needs a login. Without a stored authorization, the login screen opens
                // instead.
                if(Constants.getAuthorization(baseContext) != null)
                    AddRecommendActivity.addRecommendIntent(RecommendActivity.this, id);
                else
                    LoginActivity.LoginIntent(baseContext);
            }
        });
        mDrawerLayout = (DrawerLayout) findViewById(R.id.recommend_drawerlayout);
        mListView = (PullToRefreshListView) findViewById(R.id.recommend_listview);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Another page exists while count differs from mPage. With count 3, pulls load
                // pages 2 and 3, and the next pull shows the last-page message. Before refreshTask
                // succeeds count is 0, so pulls still load.
                if (count != mPage)
                    loadMoreTask();
                else {
                    com.selrora.chilli.utils.T.showShort(baseContext, "已经是最后一页了!");
                    // Posting runs onRefreshComplete later on the UI thread, after this pull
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
        listAdapter = new RecommendListAdapter(baseContext, mData);
        mListView.setAdapter(listAdapter);

        menuList = (PullToRefreshListView) findViewById(R.id.recommend_menu_list);
        // The drawer list cannot be pulled; it only shows the menu entries.
        menuList.setMode(PullToRefreshBase.Mode.DISABLED);
        menuAdapter = new RecommendMenuAdapter(baseContext, menuData);
        menuList.setAdapter(menuAdapter);

        refreshTask();
        refreshMenuTask();



    }

    private void refreshTask() {
        // Always starts from page 1 and replaces mData, where loadMoreTask appends to it.
        mPage = 1;
        Map<String, String> headParams = new HashMap<String, String>();
        headParams.put("Authorization", Constants.getAuthorization(baseContext));

        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("page", "1");
        params.put("limit", "10");

        NetUtils.postStringReq(URLs.API_URL_RECOMMEND_DETAIL, params, headParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                RecommendDetailRoot rdr = JsonUtils.fromJson(s, RecommendDetailRoot.class);
                // Success needs meta code "200". Then count comes from the pager through
                // Constants.getLastPage, and the list is replaced by page 1.
                if (rdr != null && rdr.getMeta().getCode().equals("200")){
                    onLoadSuccess(mListView);
                    count = Constants.getLastPage(rdr.getResponse().getPager());
                    mData.clear();
                    mData.addAll(rdr.getResponse().getList());
                    listAdapter.notifyDataSetChanged();
                }else{
                    onLoadFailure(mListView);
                }
                mListView.onRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.v("TAG", "" + volleyError.getMessage());
                onLoadFailure(mListView);
                com.selrora.chilli.utils.T.showShort(baseContext, "网络请求失败..请稍后在试");
            }
        });
    }

    /**
     * Requests page mPage + 1 and appends it to mData. A non-200 reply or a network error steps
     * mPage back, so the next pull asks for the same page again.
     */
    private void loadMoreTask() {
        mPage += 1;
        Map<String, String> headParams = new HashMap<String, String>();
        headParams.put("Authorization", Constants.getAuthorization(baseContext));

        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("page", "" + mPage);
        params.put("limit", "10");

        NetUtils.postStringReq(URLs.API_URL_RECOMMEND_DETAIL, params, headParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                RecommendDetailRoot rdr = JsonUtils.fromJson(s, RecommendDetailRoot.class);
                if (rdr != null && rdr.getMeta().getCode().equals("200")){
                    mData.addAll(rdr.getResponse().getList());
                    listAdapter.notifyDataSetChanged();
                }else{
                    mPage -=1;
                }
                mListView.onRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mPage -=1;
                onLoadFailure(mListView);
                Log.v("TAG", "" + volleyError.getMessage());
                com.selrora.chilli.utils.T.showShort(baseContext, "网络请求失败..请稍后在试");
                mListView.onRefreshComplete();
            }
        });
    }


    /**
     * Sends a GET with the store id in the query string. A null parse result is ignored. Entries
     * are added only when stat is "ok", code is "200" and the list is not empty. Each success
     * appends to menuData without clearing it.
     */
    private void refreshMenuTask() {
        Log.e("TAG", URLs.API_URL_RECOMMEND_MENU + "?id=" + id);
        NetUtils.getStringReq(URLs.API_URL_RECOMMEND_MENU + "?id=" + id, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                RecommendList rl = JsonUtils.fromJson(s, RecommendList.class);
                if (rl == null) {
                    return;
                }
                String stat = rl.getMeta().getStat();
                String code = rl.getMeta().getCode();
                if ("ok".equals(stat) && "200".equals(code) && rl.getResponse().getList().size() > 0) {
                    rightText.setVisibility(View.VISIBLE);
                    menuData.addAll(rl.getResponse().getList());
                    menuAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // After a network error the menu button stays hidden.
                rightText.setVisibility(View.GONE);
                Log.v("TAG", "" + volleyError.getMessage());
                com.selrora.chilli.utils.T.showShort(baseContext, "网络请求失败..请稍后在试");
            }
        });
    }

    public static void recommendIntent(Context c, String storeId) {
        Intent intent = new Intent(c, RecommendActivity.class);
        intent.putExtra("storeId", storeId);
        c.startActivity(intent);
    }

    /**
     * Shows the loading view again and repeats the page-1 load; the menu request is not sent
     * again.
     */
    @Override
    public void reLoadData() {
        reLoadingView();
        refreshTask();
    }
}
