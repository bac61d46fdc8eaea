/*
 * onCreate records the activity as context, the screen width in pixels and a progress dialog, and
 * onDestroy dismisses that dialog. A screen with the loading panel calls loadingView after
 * setContentView. It then moves between the loading, success, failure and empty states with
 * reLoadingView, onLoadSuccess, onLoadFailure and onContentEmpty. WebViewInterFace lets web page
 * script read the city, position and user id, and open screens.
 */
package com.selrora.chilli.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.selrora.chilli.R;
import com.selrora.chilli.utils.NetUtils;
import com.selrora.chilli.utils.PreferenceUtils;

/**
 * Base of every screen: the activity as context, the screen width, one progress dialog, and the
 * loading panel (content_empty, loading_container, loading_progressbar, load_error_panel) that
 * BaseFragment also drives.
 */
public class BaseActivity extends FragmentActivity {

    protected Context baseContext;
    public int mScreenWidth;
    /**
     * The dialog is created in onCreate, so showProgressDialog must not run before that.
     */
    protected ProgressDialog mProgressDialog;

    /**
     * These four views stay null until loadingView runs, and each one stays null if the layout
     * lacks it.
     */
    private View mContentEmpty;
    private View mLoadingContainer;
    private ProgressBar mProgressBar;
    private LinearLayout mLoadErrorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseContext = this;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mProgressDialog = new ProgressDialog(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window closes with the activity.
        // On the UI thread, runOnUiThread runs the dismissal at once, not later.
        dissProgressDialog();
        super.onDestroy();
    }

    public void showProgressDialog(String message) {
        mProgressDialog.setMessage(message);
        // The dialog is shown only once, and never while finishing, because a dialog cannot be
        // added to a closing window. A dialog already showing just gets the new message.
        if (!mProgressDialog.isShowing() && !isFinishing()) {
            mProgressDialog.show();
        }
    }

    /** Safe from any thread, and when the dialog never showed. */
    public void dissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }
        });
    }

    public void loadingView() {
        mContentEmpty = findViewById(R.id.content_empty);
        mLoadingContainer = findViewById(R.id.loading_container);
        mProgressBar = (ProgressBar) findViewById(R.id.loading_progressbar);
        mLoadErrorView = (LinearLayout) findViewById(R.id.load_error_panel);
        // Only the container gets a click listener.
        if (mLoadingContainer != null) {
            mLoadingContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reLoadData();
                }
            });
        }
    }

    public void onLoadSuccess(View v) {
        if (mContentEmpty != null) {
            mContentEmpty.setVisibility(View.GONE);
        }
        // Unlike content_empty, the container is used unchecked here, in onLoadFailure and in
        // onContentEmpty, so these need a layout that has it and a prior loadingView call.
        mLoadingContainer.setVisibility(View.GONE);
        v.setVisibility(View.VISIBLE);
        v.invalidate();
    }

    public void onLoadFailure(View v) {
        v.setVisibility(View.GONE);
        mLoadingContainer.setVisibility(View.VISIBLE);
        // The container stays shown with the error panel in place of the spinner; reLoadingView
        // undoes this state.
        mLoadErrorView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);
        if (mContentEmpty != null) {
            mContentEmpty.setVisibility(View.GONE);
        }
    }

    public void onContentEmpty(View v) {
        v.setVisibility(View.GONE);
        mLoadingContainer.setVisibility(View.GONE);
        mLoadErrorView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        if (mContentEmpty != null) {
            mContentEmpty.setVisibility(View.VISIBLE);
        } else {
            // Without a content_empty view, the error panel stands in for the empty state.
            mLoadErrorView.setVisibility(View.VISIBLE);
        }
    }

    public void reLoadingView() {
        // A missing container makes this a no-op; the error panel and progress bar are assumed
        // present whenever it is.
        if (mLoadingContainer == null) {
            return;
        }
        mLoadingContainer.setVisibility(View.VISIBLE);
        mLoadErrorView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        if (mContentEmpty != null) {
            mContentEmpty.setVisibility(View.GONE);
        }
    }

    /** Called when the loading panel is tapped; screens that can reload override it. */
    public void reLoadData() {
    }

    class WebViewInterFace {
        @JavascriptInterface
        public String getCityAndPosition() {
            // Joins the three values with commas: city "c", latitude 31.2 and longitude 121.5 give
            // "c,31.2,121.5".
            return NetUtils.CITY + "," + NetUtils.LATITUDE + "," + NetUtils.LONGITUDE;
        }

        @JavascriptInterface
        public void toActivityDetail(String url, String shareUrl, String title, String descr, String icon) {
            Intent intent = new Intent(BaseActivity.this, WebLocalActivityViewActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("descr", descr);
            intent.putExtra("url", url);
            intent.putExtra("icon", icon);
            intent.putExtra("shareurl", shareUrl);
            startActivity(intent);
        }

        @JavascriptInterface
        public String getUserId() {
            // Returns the "is_login" preference, or an empty string when it was never stored.
            return PreferenceUtils.getPrefString(BaseActivity.this, "is_login", "");
        }

        @JavascriptInterface
        public void goToMap(String lat, String lng) {
            Intent intent = new Intent(BaseActivity.this, MapActivity.class);
            intent.putExtra("lat", lat);
            intent.putExtra("lng", lng);
            startActivity(intent);
        }
    }
}
