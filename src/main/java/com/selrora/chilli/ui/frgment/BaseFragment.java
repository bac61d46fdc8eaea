/*
 * Base for list fragments that switch between a loading panel, an error panel, an optional
 * empty-content view and the real content view. A subclass calls loadingView with its inflated
 * layout first, so the panels are looked up by id; after that, onLoadSuccess, onLoadFailure,
 * onContentEmpty and reLoadingView only toggle visibilities. Tapping the loading container calls
 * the abstract reLoadData, where the subclass restarts its request. The inner WebViewInterFace
 * holds methods that JavaScript in a WebView can call: it reads the stored city, coordinates and
 * user id, and opens a detail page or a map through the host fragment.
 */
package com.selrora.chilli.ui.frgment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.selrora.chilli.R;
import com.selrora.chilli.ui.MapActivity;
import com.selrora.chilli.ui.WebLocalActivityViewActivity;
import com.selrora.chilli.utils.NetUtils;
import com.selrora.chilli.utils.PreferenceUtils;

public abstract class BaseFragment extends Fragment {

    /**
     * Subclasses replace this with their own inflated layout; the base adds nothing here.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Only the empty view may be absent from a layout and is null-checked; the other three panels
     * are used without checks, so loadingView must have run and found them before any state method
     * is called.
     */
    private View             mContentEmpty;
    private View             mLoadingContainer;
    private ProgressBar      mProgressBar;
    private LinearLayout     mLoadErrorView;

    public void onLoadSuccess(View v) {
        if (mContentEmpty != null) {
            mContentEmpty.setVisibility(View.GONE);
        }
        // Hides the whole loading panel and shows the content; invalidate asks the content view to
        // redraw with its new data.
        mLoadingContainer.setVisibility(View.GONE);
        v.setVisibility(View.VISIBLE);
        v.invalidate();
    }

    public void onLoadFailure(View v) {
        // The error panel lives inside the loading container, so both are shown and the spinner is
        // hidden.
        v.setVisibility(View.GONE);
        mLoadingContainer.setVisibility(View.VISIBLE);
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
        // With no empty view in the layout, the error panel is shown in its place, so the user
        // still sees some state.
        if (mContentEmpty != null) {
            mContentEmpty.setVisibility(View.VISIBLE);
        } else {
            mLoadErrorView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Must be called with the layout that holds these ids; the click listener makes a tap on the
     * error or loading panel retry through reLoadData.
     */
    public void loadingView(View container) {
        mContentEmpty = container.findViewById(R.id.content_empty);
        mLoadingContainer = container.findViewById(R.id.loading_container);
        mProgressBar = (ProgressBar) container.findViewById(R.id.loading_progressbar);
        mLoadErrorView = (LinearLayout) container.findViewById(R.id.load_error_panel);
        if (mLoadingContainer != null) {
            mLoadingContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reLoadData();
                }
            });
        }
    }

    public void reLoadingView() {
        // Shows the spinner inside the loading container and hides the error panel, ready for a
        // fresh request.
        mLoadingContainer.setVisibility(View.VISIBLE);
        mLoadErrorView.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        if (mContentEmpty != null) {
            mContentEmpty.setVisibility(View.GONE);
        }
    }


    public abstract void reLoadData();


    /**
     * Methods marked with JavascriptInterface are the ones a page can call once this object is
     * added to a WebView; they use the enclosing fragment's activity.
     */
    class WebViewInterFace {
        @JavascriptInterface
        public String getCityAndPosition() {
            // The result has the form city,latitude,longitude, joined from the values held in
            // NetUtils.
            return NetUtils.CITY + "," + NetUtils.LATITUDE + "," + NetUtils.LONGITUDE;
        }

        @JavascriptInterface
        public void toActivityDetail(String url, String shareUrl, String title, String descr, String icon) {
            Intent intent = new Intent(getActivity(), WebLocalActivityViewActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("descr", descr);
            intent.putExtra("url", url);
            intent.putExtra("icon", icon);
            intent.putExtra("shareurl", shareUrl);
            startActivity(intent);
        }

        @JavascriptInterface
        public String getUserId() {
            // Reads the "is_login" preference and gives an empty string when nothing is stored.
            return PreferenceUtils.getPrefString(getActivity(), "is_login", "");
        }

        @JavascriptInterface
        public void goToMap(String lat, String lng) {
            Intent intent = new Intent(getActivity(), MapActivity.class);
            intent.putExtra("lat", lat);
            intent.putExtra("lng", lng);
            startActivity(intent);
        }

    }
}
