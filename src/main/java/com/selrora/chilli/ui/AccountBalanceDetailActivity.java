/*
 * Shows the signed-in user's finance records in a paged list with three filter tabs, plus a
 * balance header and a withdraw button. The type field picks the endpoint. refreshTask loads page
 * 1 and replaces the rows, and loadMoreTask asks for the next page and appends its rows, while
 * page and count track the current and last page. The first-page response also sends the user's
 * money record through mHandler, which updates the balance header and the balance field that gates
 * withdrawal. A local "com.onion.share" broadcast either starts a WeChat share or zeroes the shown
 * balance.
 */
package com.selrora.chilli.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.chilli.R;
import com.selrora.chilli.adapter.AccountBalanceDetailListAdapter;
import com.selrora.chilli.bean.fiance.Fiance;
import com.selrora.chilli.bean.fiance.FianceRoot;
import com.selrora.chilli.bean.fiance.My;
import com.selrora.chilli.bean.recommend.Meta;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.constants.URLs;
import com.selrora.chilli.utils.JsonUtils;
import com.selrora.chilli.utils.NetUtils;
import com.selrora.chilli.utils.PreferenceUtils;
import com.selrora.chilli.utils.T;
import com.selrora.chilli.utils.WeiXinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账户明细界面
 */
public class AccountBalanceDetailActivity extends BaseActivity {
    private ImageView backImage;
    private TextView titleText, rightText;
    private PullToRefreshListView listView;
    /**
     * Rows shown by the adapter; the same list object is shared with it, so it is only cleared and
     * refilled, never replaced.
     */
    private List<Fiance> mData;
    private AccountBalanceDetailListAdapter mAdapter;
    /**
     * Page most recently requested; refreshTask sets it to 1 and loadMoreTask steps it, so page
     * numbers as used here start at 1.
     */
    private int page = 0;
    private RelativeLayout emptyLayout;
    private TextView allText, backText, tiText, balanceText;
    /**
     * One of "list", "refund" or "pickup"; any other value would fall to the pickup endpoint in
     * both request methods.
     */
    private String type = "list";
    /**
     * Balance text from the last "list" response, parsed as a float for the withdraw check; it
     * starts at "0.00", so withdrawal is refused until data arrives.
     */
    private String balance = "0.00";
    /**
     * Last page number from the server's pager, set by refreshTask only; it is 0 until the first
     * successful response.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_balance_detail_activity);
        IntentFilter intentFilter = new IntentFilter("com.onion.share");
        // Unregistered in onDestroy with the same receiver instance.
        LocalBroadcastManager.getInstance(this).registerReceiver(shareBroadcast, intentFilter);
        // Creates the WeChat API that the share in shareBroadcast uses.
        WeiXinUtils.getIWXAPI(baseContext);
        initView();

    }

    private void initView() {
        mData = new ArrayList<>();
        backImage = (ImageView) findViewById(R.id.common_back);
        titleText = (TextView) findViewById(R.id.common_title);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText("账户明细");

        rightText = (TextView) findViewById(R.id.common_right);
        rightText.setText("提现");
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A bound mobile number is required first; without one the user is sent to bind a
                // phone, whatever the balance.
                if (!TextUtils.isEmpty(PreferenceUtils.getBindMobile(baseContext))) {

                    // Example: balance "9.50" gives 9.5 and shows the minimum-amount message;
                    // "10.00" opens the withdraw type screen.
                    if (Float.valueOf(balance) < 10) {
                        T.showShort(baseContext, "提现金额不能小于10美金");
                    } else {
                        WithdrawTypeActivity.WithdrawTypeIntent(baseContext);
                    }
                }else {
                    BindPhoneActivity.BindPhoneIntent(baseContext);

                }
            }
        });
        // The balance text lives in this inflated row, which becomes the list's header view below,
        // so it scrolls with the records.
        View v = LayoutInflater.from(baseContext).inflate(R.layout.item_balance_menoy, null);
        balanceText = (TextView) v.findViewById(R.id.account_balance_detail_balance);

        listView = (PullToRefreshListView) findViewById(R.id.account_balance_detail_listview);
        // Only pull-up is enabled, so the empty pull-down callback is never reached and pull-up
        // always means next page.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mAdapter = new AccountBalanceDetailListAdapter(baseContext, mData);
        listView.setAdapter(mAdapter);
        listView.getRefreshableView().addHeaderView(v);

        emptyLayout = (RelativeLayout) findViewById(R.id.account_balance_detail_empty);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example: count 3 and page 1 loads page 2; at page 3 the last-page message shows
                // and no request is made.
                if (count != page) {
                    loadMoreTask();
                } else {
                    T.showShort(baseContext, "已经是最后一页了!");
                    // Posting ends the refreshing state after this callback returns, so the list
                    // leaves its loading state even though nothing is requested.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    });
                }

            }
        });

        allText = (TextView) findViewById(R.id.account_balance_detail_all);
        backText = (TextView) findViewById(R.id.account_balance_detail_back);
        tiText = (TextView) findViewById(R.id.account_balance_detail_ti);

        allText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab sets type, recolours the three segments so only the chosen one is
                // red-filled, then reloads from page 1.
                type = "list";
                page = 0;
                allText.setTextColor(getResources().getColor(R.color.white));
                allText.setBackgroundResource(R.drawable.layer_left_cor_red);
                backText.setTextColor(getResources().getColor(R.color.red));
                backText.setBackgroundResource(R.drawable.layer_center_white);
                tiText.setTextColor(getResources().getColor(R.color.red));
                tiText.setBackgroundResource(R.drawable.layer_right_cor_white);
                refreshTask();
            }
        });
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "refund";
                allText.setTextColor(getResources().getColor(R.color.red));
                allText.setBackgroundResource(R.drawable.layer_left_cor_white);
                backText.setTextColor(getResources().getColor(R.color.white));
                backText.setBackgroundResource(R.drawable.layer_center_red);
                tiText.setTextColor(getResources().getColor(R.color.red));
                tiText.setBackgroundResource(R.drawable.layer_right_cor_white);
                refreshTask();
            }
        });
        tiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "pickup";
                allText.setTextColor(getResources().getColor(R.color.red));
                allText.setBackgroundResource(R.drawable.layer_left_cor_white);
                tiText.setTextColor(getResources().getColor(R.color.white));
                tiText.setBackgroundResource(R.drawable.layer_right_cor_red);
                backText.setTextColor(getResources().getColor(R.color.red));
                backText.setBackgroundResource(R.drawable.layer_center_white);
                refreshTask();
            }
        });
        refreshTask();
    }

    private void refreshTask() {
        showProgressDialog("正在请求数据..");
        // Set before building the URL, so every filter change or first load asks for page 1
        // regardless of the earlier page.
        page = 1;
        Map<String, String> headParams = new HashMap<>();
        // The same Authorization header is sent on every request in this screen.
        headParams.put("Authorization", Constants.getAuthorization(baseContext));
        String t;
        if (type.equals("list")) {
            t = URLs.API_URL_MY_FINANCE_LIST;
        } else if (type.equals("refund")) {
            t = URLs.API_URL_MY_FINANCE_REFUND;
        } else {
            t = URLs.API_URL_MY_FINANCE_PICKUP;
        }

        StringBuilder url = new StringBuilder(t);
        url.append("?page=" + page);
        Log.e("TAG", url.toString() + "url");
        NetUtils.getStringReq(url.toString(), headParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.v("TAG", s + "s");
                FianceRoot fr = JsonUtils.fromJson(s, FianceRoot.class);
                Meta meta = fr.getMeta();
                // Both the code "200" and the stat "ok" must match; otherwise rows, count and
                // balance keep their previous values.
                if (meta.getCode().equals("200") && meta.getStat().equals("ok")) {
                    // Only this first-page response updates count, so the pull-up limit comes from
                    // the pager of the filter loaded last.
                    count = Constants.getLastPage(fr.getResponse().getPager());
                    My my = fr.getResponse().getMy();
                    // The money record goes to mHandler with what = 1, the only case it handles.
                    Message message = new Message();
                    message.what = 1;
                    message.obj = my;
                    mHandler.sendMessage(message);

                    // An empty first page hides the list and shows the empty layout instead of the
                    // rows.
                    if (fr.getResponse().getList().size() > 0) {
                        mData.clear();
                        mData.addAll(fr.getResponse().getList());
                        mAdapter.notifyDataSetChanged();
                        emptyLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                } else {
                    T.showShort(baseContext, "请求失败....");
                }
                // Runs on both the success and the failed-status paths, so the dialog and refresh
                // state always end.
                listView.onRefreshComplete();
                dissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                T.showShort(baseContext, "网络异常,请重新尝试...");
                dissProgressDialog();
                listView.onRefreshComplete();
            }

        });

    }

    private void loadMoreTask() {
        showProgressDialog("正在请求数据..");
        // Stepped before the request so the URL asks for the next page; both failure paths below
        // step it back, so a retry asks for the same page. Example: page 2 becomes 3, and a
        // failure returns it to 2.
        page++;
        Map<String, String> headParams = new HashMap<>();
        headParams.put("Authorization", Constants.getAuthorization(baseContext));
        String t;
        if (type.equals("list")) {
            t = URLs.API_URL_MY_FINANCE_LIST;
        } else if (type.equals("refund")) {
            t = URLs.API_URL_MY_FINANCE_REFUND;
        } else {
            t = URLs.API_URL_MY_FINANCE_PICKUP;
        }

        StringBuilder url = new StringBuilder(t);
        url.append("?page=" + page);
        Log.e("TAG", url.toString() + "url");
        NetUtils.getStringReq(url.toString(), headParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.v("TAG", s + "s");
                FianceRoot fr = JsonUtils.fromJson(s, FianceRoot.class);
                Meta meta = fr.getMeta();
                if (meta.getCode().equals("200") && meta.getStat().equals("ok")) {
                    // Rows are appended to the ones already shown; count and the balance are not
                    // touched here.
                    mData.addAll(fr.getResponse().getList());
                    mAdapter.notifyDataSetChanged();
                    emptyLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    page--;
                    T.showShort(baseContext, "请求失败....");
                }
                listView.onRefreshComplete();
                dissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                page--;
                T.showShort(baseContext, "网络异常,请重新尝试...");
                dissProgressDialog();
                listView.onRefreshComplete();
            }

        });

    }


    /**
     * A Handler made without a Looper binds to the thread that builds the activity, so
     * handleMessage runs there and may touch the views.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // The balance is only taken while the "list" filter is active; on the other
                    // tabs the previous balance and header text stay. Example: currency "$" and
                    // money "12.50" show "$12.50" and set balance to "12.50", which passes the
                    // withdraw check.
                    if (type.equals("list")) {
                        My my = (My) msg.obj;
                        balance = my.getMoney();
                        balanceText.setText(my.getCurrency() + my.getMoney());

                    }
                    break;

            }
        }
    };

    @Override
    public void reLoadData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the receiver stops getting broadcasts after this
        // screen is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(shareBroadcast);
    }

    private BroadcastReceiver shareBroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String url = intent.getStringExtra("html");
            // A missing "CheckStat" extra counts as false, which takes the share branch.
            Boolean isSuccess = intent.getBooleanExtra("CheckStat", false);
            if (!isSuccess) {
                T.showShort(baseContext, "正在分享...");
                // Shares the "html" URL through WeChat with empty title and description and the
                // app logo as the picture.
                WeiXinUtils.wechatShare(1, "", "", url, BitmapFactory.decodeResource(getResources(), R.drawable.logo));

            } else {
                // Zeroes the balance only on screen, without a new request, so the withdraw check
                // refuses until the next load.
                balance = "0.00";
                balanceText.setText("$0.00");
            }
        }
    };

    /**
     * Starts this screen from the given Context without any extras.
     */
    public static void AccountBalanceDetailIntent(Context c) {
        Intent intent = new Intent(c, AccountBalanceDetailActivity.class);
        c.startActivity(intent);
    }
}
