/*
 * Checks LocalActivityFragment and WebLocalActivityViewActivity through Robolectric's
 * ShadowWebView, which records loaded URLs, headers and JavaScript interfaces. The fragment test
 * plays links through the WebViewClient and calls the WebInterface bridge by reflection, as page
 * script would. The event-page test follows the share popup to its toast.
 */
package com.selrora.chilli.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.TextView;

import com.selrora.chilli.JobTest;
import com.selrora.chilli.R;
import com.selrora.chilli.constants.URLs;
import com.selrora.chilli.ui.frgment.LocalActivityFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/** The local activities page with its JavaScript bridge, and an event page with its share. */
public class WebPagesTest extends JobTest {

    @Test
    public void activitiesPageAnswersThePositionAndOpensTheMap() throws Exception {
        loggedIn();
        // A bare FragmentActivity hosts the fragment at android.R.id.content, so no app screen is
        // involved.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LocalActivityFragment()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        WebView web = (WebView) host.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(web);
        assertEquals(URLs.API_URL_LOCAL_ACTIVITY, page.getLastLoadedUrl());
        // This header name is lower case, unlike the Authorization header that WebViewActivity
        // sends.
        assertEquals(token, page.getLastAdditionalHttpHeaders().get("authorization"));

        // The position link is answered by loading a javascript: URL that calls webview_return
        // with the city and two numbers.
        page.getWebViewClient().shouldOverrideUrlLoading(web, "http://chilisay.webview/position");
        assertEquals("javascript:webview_return(\"Seattle\",1000.0,1000.0)", page.getLastLoadedUrl());

        Object bridge = page.getJavascriptInterface("WebInterface");
        java.lang.reflect.Method position = bridge.getClass().getMethod("getCityAndPosition");
        java.lang.reflect.Method goToMap = bridge.getClass().getMethod("goToMap", String.class, String.class);
        // setAccessible lets the reflective calls work even if the bridge's class is not public.
        position.setAccessible(true);
        goToMap.setAccessible(true);
        // getCityAndPosition joins the same three values with commas; goToMap passes its first
        // argument on as MapActivity's lat extra.
        assertEquals("Seattle,1000.0,1000.0", position.invoke(bridge));
        goToMap.invoke(bridge, "47.5981", "-122.3260");
        Intent map = shadowOf(host).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("47.5981", map.getStringExtra("lat"));

        // A page of another site loads without the app's bridge; the activity pages have it again.
        page.getWebViewClient().shouldOverrideUrlLoading(web, "https://www.example.org/menu.html");
        assertEquals("https://www.example.org/menu.html", page.getLastLoadedUrl());
        assertEquals(null, page.getJavascriptInterface("WebInterface"));
        page.getWebViewClient().shouldOverrideUrlLoading(web, URLs.API_URL_LOCAL_ACTIVITY);
        assertTrue(page.getJavascriptInterface("WebInterface") != null);
    }

    @Test
    public void eventPageShowsItsTitleAndShares() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The helper sets only title and URL, so the icon and shareurl extras are added by hand
        // before the intent is replayed.
        WebLocalActivityViewActivity.WebViewIntent(caller, "中秋美食节", URLs.API_URL_TERM);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        intent.putExtra("icon", "https://api.foodapp.example/files/seed/topic1.png").putExtra("shareurl", URLs.API_URL_TERM);
        WebLocalActivityViewActivity screen = Robolectric.buildActivity(WebLocalActivityViewActivity.class, intent).setup().get();
        assertEquals("中秋美食节", ((TextView) screen.findViewById(R.id.common_title)).getText().toString());
        assertEquals(URLs.API_URL_TERM, shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());

        screen.findViewById(R.id.common_share).performClick();
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The share button shows the popup; choosing WeChat must show the sharing toast and
        // dismiss it.
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.pop_share_img_weixin).performClick();
        waitForToast("正在分享");
        assertTrue(!popup.isShowing());
    }
}
