/*
 * Shows a WebView page whose links all open the search screen instead of navigating. It loads a
 * bundled asset page and then the remote page, and the WebViewClient sends each link click to
 * SearchActivity. Search words come from the options of the restaurant fragment held statically by
 * TabActivity. A helper reports whether the device has a camera.
 */
package com.selrora.chilli.ui.frgment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selrora.chilli.R;
import com.selrora.chilli.constants.URLs;
import com.selrora.chilli.bean.options.Options;
import com.selrora.chilli.ui.SearchActivity;
import com.selrora.chilli.ui.TabActivity;

import java.util.List;

public class TicketFrgm extends Fragment {

    private WebView mWebView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tick_frmg, container, false);
        mWebView = (WebView) view.findViewById(R.id.tick_frmg_web);
        mWebView.loadUrl("file:///android_asset/cxp.html");
        mWebView.loadUrl(URLs.API_URL_XP);

        // The client is set after the loads are issued; from then on it handles every link the
        // page follows.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                TabActivity activity = (TabActivity) getActivity();
                RestaurantFrgm restaurantFrgm = TabActivity.restaurantFrgm;
                Options options;
                List<String> data;
                // When no restaurant fragment exists, nothing opens, but the link is still
                // consumed below.
                if (restaurantFrgm != null) {
                    options = restaurantFrgm.options;
                    if (options != null) {
                        data = options.getResponse().getSearchWords();
                        SearchActivity.searchIntent(getActivity(), data);
                    }else {
                        SearchActivity.searchIntent(getActivity(), null);
                    }
                }
                // Returning true keeps the WebView on its current page for every link.
                return true;
            }
        });


        return view;
    }

    /**
     * Gives the result of asking the package manager for FEATURE_CAMERA.
     */
    private boolean checkCameraHardWare(Context context) {
        PackageManager pm = context
                .getPackageManager();

        if (pm
                .hasSystemFeature(PackageManager.FEATURE_CAMERA)) {

            return true;

        }

        return false;

    }
}
