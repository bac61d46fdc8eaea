package com.selrora.chilli.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrora.chilli.R;
import com.selrora.chilli.bean.options.Options;
import com.selrora.chilli.ui.frgment.RestaurantFrgm;
import com.selrora.chilli.utils.LogUtils;
import com.selrora.chilli.utils.UIUtils;
import com.selrora.chilli.constants.URLs;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewActivity extends BaseActivity {
    private WebView mWebView;
    private ProgressDialog mProgressDialog;
    private String url;
    /**
     * The token comes from the launching intent and is used for the first load, for same-origin
     * loads inside the page, and for the coupons screen this one opens.
     */
    private String authorization;
    private String mName;

    private ImageView backImage;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);
        mName = getIntent().getStringExtra("name");
        url = getIntent().getStringExtra("url");
        // When the screen is started through WebViewIntent this stays null, so no header is ever
        // sent.
        authorization = getIntent().getStringExtra("authorization");
        initView();
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // With no url extra, no listeners are attached and nothing loads.
        if (url != null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("页面加载中...");
            backImage = (ImageView) findViewById(R.id.common_back);
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            titleText = (TextView) findViewById(R.id.common_title);
            titleText.setText(mName);
            mWebView = (WebView) findViewById(R.id.webview);
            mWebView.getSettings().setJavaScriptEnabled(true);
            UIUtils.enableWebViewAppcached(mWebView);
            mWebView.addJavascriptInterface(new BaseActivity.WebViewInterFace(), "WebInterface");
            mWebView.setWebViewClient(new WebViewClient() {

                /**
                 * 重写shouldOverrideUrlLoading
                 */
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The URL is parsed once here and serves both the chilisay scheme and host
                    // checks and the origin comparison in the last branch.
                    Uri uri = Uri.parse(url);
                    LogUtils.e("TAG", url);
                    if (url.equals("http://img.dining-app.example/static/xp/jumpSearch_nycwmd")) {
                        // The search words are read from the restaurant tab held in a static field
                        // of TabActivity. When that fragment is null nothing starts, yet the link
                        // is still consumed by the return below.
                        RestaurantFrgm restaurantFrgm = TabActivity.restaurantFrgm;
                        if (restaurantFrgm != null) {
                            Options options = restaurantFrgm.options;
                            if (options != null) {
                                // If the tab's options are loaded, the search screen gets their
                                // suggested words; otherwise it opens with null.
                                List<String> data = options.getResponse().getSearchWords();
                                SearchActivity.searchIntent(WebViewActivity.this, data);
                            } else {
                                SearchActivity.searchIntent(WebViewActivity.this, null);
                            }
                        }
                    }else if (url.equals("chilisay://mycoupons")) {
                        // Opens another WebViewActivity on the coupons API URL and passes the same
                        // token, so that page also loads with the header.
                        goToWebViewActivity(baseContext, getString(R.string.content_discount), URLs.API_URL_MY_DISCOUNT, authorization);
                    } else if (uri != null && "chilisay".equals(uri.getScheme()) && "restaurant".equals(uri.getHost())) {// 解析成功，代表从后台过来的URL
                        // 前往详情
                        Long id = Long.valueOf(uri.getQueryParameter("id"));
                        Intent intent1=new Intent(baseContext,RestaurantDetailActivity.class);
                        intent1.putExtra("id", id);
                        startActivity(intent1);
                    } else {
                        // The token goes only to the scheme and host of the page it was given for.
                        Uri page = Uri.parse(WebViewActivity.this.url);
                        if (!TextUtils.isEmpty(authorization) && TextUtils.equals(uri.getScheme(), page.getScheme())
                                && TextUtils.equals(uri.getHost(), page.getHost())) {
                            Map<String, String> headers = new HashMap<>();
                            headers.put("Authorization", authorization);
                            view.loadUrl(url, headers);
                        } else {
                            view.loadUrl(url);
                        }
                    }
                    // Every URL is consumed, so the WebView never navigates by itself; any loading
                    // is done by the branches above.
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The isFinishing check keeps the dialog from being touched while the activity
                    // is closing.
                    if (!isFinishing()) {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }

                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    if (!isFinishing()) {
                        if (!mProgressDialog.isShowing()) {
                            mProgressDialog.show();
                        }
                    }

                }

            });
            // The first load carries the header only when a non-empty token was passed in.
            if (!TextUtils.isEmpty(authorization)) {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", authorization);
                mWebView.loadUrl(url, headers);
            } else {
                mWebView.loadUrl(url);
            }
        }

    }

    /**
     * 跳转至Webview界面
     *
     * @param c
     * @param name
     * @param url
     */
    public static void WebViewIntent(Context c, String name, String url) {
        // This activity reads the title from "name", not from the "title" key that
        // WebLocalActivityViewActivity uses.
        Intent intent = new Intent(c, WebViewActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("url", url);
        c.startActivity(intent);
    }

    /**
     * 跳转至带authorization的Webview界面
     *
     * @param c
     * @param name
     * @param url
     * @param authorization
     */
    public static void goToWebViewActivity(Context c, String name, String url, String authorization) {
        // The token rides along as the "authorization" extra, which onCreate reads into the field
        // above.
        Intent intent = new Intent(c, WebViewActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("url", url);
        intent.putExtra("authorization", authorization);
        c.startActivity(intent);
    }
}
