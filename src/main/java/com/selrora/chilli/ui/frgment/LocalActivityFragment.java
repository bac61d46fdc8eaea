/*
 * Shows the local-activity web page in a WebView and gives it the "WebInterface" JavaScript
 * bridge. The fragment registers with EventBus for the whole of its life; on a city change it
 * tells the page to reload by calling the page's webview_return function. Every link the page
 * follows goes through shouldOverrideUrlLoading: a special position URL gets the stored city and
 * coordinates back, pages on other hosts load without the bridge, and pages on the activity host
 * get the bridge back plus an authorization header when one is stored. A progress dialog is shown
 * while a page starts loading and dismissed when it finishes.
 */
package com.selrora.chilli.ui.frgment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selrora.chilli.R;
import com.selrora.chilli.bean.CityChangeEvent;
import com.selrora.chilli.utils.NetUtils;
import com.selrora.chilli.utils.PreferenceUtils;
import com.selrora.chilli.utils.UIUtils;
import com.selrora.chilli.constants.URLs;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class LocalActivityFragment extends BaseFragment{
    private WebView             mWebView;
    private ProgressDialog      mProgressDialog;

    /**
     * Nothing to retry here; the web page handles its own loading.
     */
    public void reLoadData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events arrive for the whole
        // fragment life, even while no view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus delivers CityChangeEvent here; the null check covers events that arrive before
     * onCreateView or after the view is gone.
     */
    public void onEvent(CityChangeEvent event) {
        if (mWebView != null) {
            mWebView.loadUrl("javascript:webview_return(\"http://chilisay.webview/reload\")");
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.webview_fragment_layout, container, false);
        initView(layout);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private TextView mTitleView;

    /**
     * Compares hosts ignoring case against the host of the activity page URL; a null uri gives
     * false.
     */
    private boolean isActivityPageHost(Uri uri) {
        return uri != null && Uri.parse(URLs.API_URL_LOCAL_ACTIVITY).getHost().equalsIgnoreCase(uri.getHost());
    }

    public void initView(View container) {
        // setWebContentsDebuggingEnabled exists only from API 19, hence the version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            WebView.setWebContentsDebuggingEnabled(true);
        }

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("页面加载中...");

        mTitleView = (TextView)container.findViewById(R.id.common_title);
        mTitleView.setText(R.string.title_loaclactivity);
        // Hides the back button of the shared title bar.
        container.findViewById(R.id.common_back).setVisibility(View.GONE);

        mWebView = (WebView)container.findViewById(R.id.webview);

        UIUtils.enableWebViewAppcached(mWebView);

        // 启用支持javascript
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        // Page scripts reach the bridge as window.WebInterface.
        mWebView.addJavascriptInterface(new WebViewInterFace(), "WebInterface");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri _url = Uri.parse(url);
                if (_url!=null && _url.getScheme().equals("http")&& _url.getHost().equals("chilisay.webview") && _url.getPath().equals("/position")) {

                    mWebView.loadUrl("javascript:webview_return(\"" + NetUtils.CITY + "\","
                            + NetUtils.LATITUDE + "," + NetUtils.LONGITUDE + ")");

                } else if (!isActivityPageHost(_url)) {
                    // Pages of other hosts load without the app's bridge; the activity pages get
                    // it back below.
                    view.removeJavascriptInterface("WebInterface");
                    // The URL is loaded by hand; returning true below stops the WebView from also
                    // loading it.
                    view.loadUrl(url);
                } else if (isActivityPageHost(_url) && !TextUtils.isEmpty(PreferenceUtils.getPrefString(getActivity(), "Authorization", ""))){
                    // The bridge was removed when a foreign host was loaded, so it is added again
                    // for pages on the activity host.
                    view.addJavascriptInterface(new WebViewInterFace(), "WebInterface");
                    Map<String, String> headers = new HashMap<String, String>();
                    // The stored "Authorization" preference is sent as the authorization header,
                    // so activity pages see the logged-in user.
                    headers.put("authorization", PreferenceUtils.getPrefString(getActivity(), "Authorization", ""));
                    view.loadUrl(url, headers);
                } else {
                    view.addJavascriptInterface(new WebViewInterFace(), "WebInterface");
                    view.loadUrl(url);
                }
                // Every branch above has started its own load, so the WebView must not load the
                // URL again.
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The dialog is only touched while its activity is alive and not finishing;
                // onPageStarted shows it and this dismisses it.
                if (getActivity() != null && !getActivity().isFinishing() && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (getActivity() != null && !getActivity().isFinishing() && !mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
            }
        });

        // The first load follows the same header rule as links to the activity host: the header is
        // sent only when a token is stored.
        if (!TextUtils.isEmpty(PreferenceUtils.getPrefString(getActivity(), "Authorization", ""))){
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("authorization", PreferenceUtils.getPrefString(getActivity(), "Authorization", ""));
            mWebView.loadUrl(URLs.API_URL_LOCAL_ACTIVITY, headers);
        } else {
            mWebView.loadUrl(URLs.API_URL_LOCAL_ACTIVITY);
        }

    }
}
