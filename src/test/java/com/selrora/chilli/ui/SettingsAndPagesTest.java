/*
 * Checks the settings and about screens, WebViewActivity and the TicketFrgm web fragment. Each
 * test clicks views, then reads what Robolectric's shadows recorded: started intents, loaded URLs,
 * extra HTTP headers and toasts. To play a tapped link, the web tests call the page's
 * WebViewClient.shouldOverrideUrlLoading directly. They then read the next started activity or the
 * last loaded URL.
 */
package com.selrora.chilli.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.selrora.chilli.BuildConfig;
import com.selrora.chilli.JobTest;
import com.selrora.chilli.R;
import com.selrora.chilli.constants.URLs;
import com.selrora.chilli.ui.frgment.TicketFrgm;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** Settings, about, the in-app web page with its links, and the receipt web fragment. */
public class SettingsAndPagesTest extends JobTest {

    /**
     * Class name of the next activity the screen started; it throws if none was started, so call
     * it right after a click that must start one.
     */
    private static String started(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsClearTheCacheAndOpenPasswordAndAbout() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra("can_resetpassword", true).putExtra("is_bindmobile", true);
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // createNewFile returns false when the file already exists, so either outcome counts as
        // having a cached file to clear.
        java.io.File cached = new java.io.File(com.selrora.chilli.constants.Constants.cacheDir, "old.jpg");
        assertTrue(cached.createNewFile() || cached.exists());
        // The success toast alone is not enough; the file must also be gone.
        screen.findViewById(R.id.setting_clear).performClick();
        waitForToast("清除成功");
        assertTrue(!cached.exists());
        screen.findViewById(R.id.reset_password).performClick();
        Intent reset = shadowOf(screen).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        // The is_bindmobile extra given to settings is passed on to the reset-password screen.
        assertTrue(reset.getBooleanExtra("is_bindmobile", false));
        screen.findViewById(R.id.setting_about).performClick();
        assertEquals(AboutActivity.class.getName(), started(screen));
    }

    @Test
    public void aboutShowsTheVersionRatesSharesAndOpensTheTerms() {
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(((TextView) screen.findViewById(R.id.about_vser)).getText().toString().contains(BuildConfig.VERSION_NAME));
        screen.findViewById(R.id.about_about).performClick();
        // The rate entry opens the store listing by the app's package name.
        assertEquals("market://details?id=com.selrora.chilli", shadowOf(screen).getNextStartedActivity().getData().toString());
        screen.findViewById(R.id.about_share).performClick();
        // This test installs no WeChat package, so sharing from the popup ends in the failed-share
        // toast.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_share_img_weixin).performClick();
        waitForToast("手机未安装微信,分享失败");
        screen.findViewById(R.id.about_service).performClick();
        Intent terms = shadowOf(screen).getNextStartedActivity();
        assertEquals(URLs.API_URL_TERM, terms.getStringExtra("url"));
        screen.findViewById(R.id.about_shengming).performClick();
        assertEquals(URLs.API_URL_DISCLAIMER, shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void webPageSendsTheTokenAndFollowsTheAppsLinks() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Title, URL and token travel as extras; the token returns as the Authorization header of
        // the first load.
        WebViewActivity.goToWebViewActivity(caller, "我的优惠券", URLs.API_URL_MY_DISCOUNT, "tok-1");
        WebViewActivity screen = Robolectric.buildActivity(WebViewActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
        assertEquals("我的优惠券", ((TextView) screen.findViewById(R.id.common_title)).getText().toString());
        WebView web = (WebView) screen.findViewById(R.id.webview);
        ShadowWebView page = shadowOf(web);
        assertEquals(URLs.API_URL_MY_DISCOUNT, page.getLastLoadedUrl());
        assertEquals("tok-1", page.getLastAdditionalHttpHeaders().get("Authorization"));

        // Links with the chilisay scheme open screens instead of loading: restaurant?id=5 passes 5
        // as a long id, and mycoupons opens another WebViewActivity.
        page.getWebViewClient().shouldOverrideUrlLoading(web, "chilisay://restaurant?id=5");
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(5L, detail.getLongExtra("id", -1));
        page.getWebViewClient().shouldOverrideUrlLoading(web, "chilisay://mycoupons");
        assertEquals(WebViewActivity.class.getName(), started(screen));
        // The terms page loads with no extra headers, while a discount URL with a query string
        // gets the token again, so the token does not go out with every URL.
        page.getWebViewClient().shouldOverrideUrlLoading(web, URLs.API_URL_TERM);
        assertEquals(URLs.API_URL_TERM, page.getLastLoadedUrl());
        assertEquals(null, page.getLastAdditionalHttpHeaders());
        page.getWebViewClient().shouldOverrideUrlLoading(web, URLs.API_URL_MY_DISCOUNT + "?page=2");
        assertEquals("tok-1", page.getLastAdditionalHttpHeaders().get("Authorization"));
    }

    @Test
    public void receiptFragmentOpensTheSearchFromItsLinks() {
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
        TabActivity tabs = controller.get();
        // The search intent carries the home fragment's recommend options, so they must have
        // loaded before the link is played.
        waitFor(() -> TabActivity.restaurantFrgm.options != null);
        tabs.getSupportFragmentManager().beginTransaction().add(R.id.tab_act_content, new TicketFrgm()).commit();
        // Runs the commit now so the fragment's WebView can be found right away.
        tabs.getSupportFragmentManager().executePendingTransactions();
        WebView web = (WebView) tabs.findViewById(R.id.tick_frmg_web);
        // A link under API_URL_XP opens the search, with options that include 火锅.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, URLs.API_URL_XP + "a");
        Intent search = shadowOf(tabs).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getStringArrayListExtra("RecommendOption").contains("火锅"));
        controller.pause().stop().destroy();
    }
}
