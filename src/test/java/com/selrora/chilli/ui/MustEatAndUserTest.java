/*
 * Tests the must-eat tab and the user-centre tab of TabActivity, with Robolectric's native
 * graphics so bitmaps are really encoded and decoded. find walks a view tree to reach widgets
 * nested inside the list, and started reads the class of the next activity a screen launched. The
 * must-eat test checks the banner pages, which topic or login screen their tiles open, which list
 * positions open a detail, and that recycled rows get a new image label. The user tests cover the
 * masked phone number, the screen each menu row opens, logout, a profile answer arriving after
 * logout, and uploading a new avatar. Every test that builds a controller takes it through pause,
 * stop and destroy at the end.
 */
package com.selrora.chilli.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.chilli.AppContext;
import com.selrora.chilli.JobTest;
import com.selrora.chilli.R;
import com.selrora.chilli.constants.URLs;
import com.selrora.chilli.ui.widget.AutoSplitGraidView;
import com.selrora.chilli.ui.widget.BannerViewPager;
import com.selrora.chilli.utils.PreferenceUtils;
import com.selrora.chilli.view.SelectableRoundedImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Set;

/** The must-eat tab with its topic banner, and the user centre with its menu, avatar and logout. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MustEatAndUserTest extends JobTest {

    /**
     * Depth-first, in child order: returns the root if it matches, otherwise the first match found
     * under it, or null. A view that is not a ViewGroup ends the loop at once because of the
     * instanceof check.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Consumes the next started intent; if nothing was started, getNextStartedActivity gives null
     * and this fails with a NullPointerException.
     */
    private static String started(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mustEatTabListsTheCityWithItsTopics() throws Exception {
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
        TabActivity tabs = controller.get();
        tabs.findViewById(R.id.tab_mustgo).performClick();
        // Idling runs whatever the tab click posted to the main looper before the list is looked
        // up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final PullToRefreshListView list = (PullToRefreshListView) tabs.findViewById(R.id.restaurant_list);
        // Six rows are expected once the city's must-eat list has loaded.
        waitFor(() -> rows(list).getCount() == 6);
        assertEquals("西雅图必吃", ((TextView) tabs.findViewById(R.id.header_title)).getText().toString());

        // The banner has no id lookup here, so it is found by type under the list.
        final BannerViewPager banner = find(list, BannerViewPager.class);
        waitFor(() -> banner.getAdapter().getCount() == 2);
        // instantiateItem builds page 0 directly without scrolling; it holds three tiles, and the
        // first opens the topic with category id 1.
        AutoSplitGraidView first = (AutoSplitGraidView) banner.getAdapter().instantiateItem(banner, 0);
        assertEquals(3, first.getChildCount());
        first.getChildAt(0).performClick();
        Intent topic = shadowOf(tabs).getNextStartedActivity();
        assertEquals("1", topic.getStringExtra("local_musteat_categoryid"));
        AutoSplitGraidView last = (AutoSplitGraidView) banner.getAdapter().instantiateItem(banner, 1);
        // The last tile of the last page leads to LoginActivity with login_from set to 1 instead
        // of a topic.
        last.getChildAt(last.getChildCount() - 1).performClick();
        Intent login = shadowOf(tabs).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("login_from", 0));

        // Click positions include three views before the rows, so position 2 opens nothing and
        // position 3, the first row, opens a detail carrying a reason text.
        list.getRefreshableView().performItemClick(null, 2, 2);
        assertNull(shadowOf(tabs).getNextStartedActivity());
        list.getRefreshableView().performItemClick(null, 3, 3);
        Intent detail = shadowOf(tabs).getNextStartedActivity();
        assertTrue(detail.getStringExtra("mustgo_reason").contains("必吃"));
        // The loading footer after the rows opens nothing.
        int footer = 3 + rows(list).getCount();
        list.getRefreshableView().performItemClick(null, footer, footer);
        assertNull(shadowOf(tabs).getNextStartedActivity());

        // mLabel is private, so reflection reads the label each row's image was given.
        java.lang.reflect.Field label = SelectableRoundedImageView.class.getDeclaredField("mLabel");
        label.setAccessible(true);
        View row = rows(list).getView(0, null, list);
        String firstLabel = (String) label.get(row.findViewById(R.id.item_main_store_image));
        // Reusing row 0's view for row 1 must replace the label instead of keeping row 0's.
        row = rows(list).getView(1, row, list);
        assertTrue(!firstLabel.equals(label.get(row.findViewById(R.id.item_main_store_image))));
        controller.pause().stop().destroy();
    }

    @Test
    public void userCentreShowsTheProfileItsMenuAndLogsOut() throws Exception {
        loggedIn();
        // A sign-in call for id 4 is made through the API before the screen opens.
        call(URLs.API_URL_SIGNIN, token, "id", "4");
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
        TabActivity tabs = controller.get();
        tabs.findViewById(R.id.tab_btn_user).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final TextView name = (TextView) tabs.findViewById(R.id.content_username);
        // The profile counts as loaded once the name starts with "u".
        waitFor(() -> name.getText().toString().startsWith("u"));
        String phone = ((TextView) tabs.findViewById(R.id.content_phone)).getText().toString();
        // The mask keeps the first 5 and last 4 characters with four stars between; for example,
        // +13035550100 becomes +1303****0100.
        assertEquals(mobile.substring(0, 5) + "****" + mobile.substring(mobile.length() - 4), phone);
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.content_exit).getVisibility());

        // rows and screens are parallel arrays: clicking rows[i] must start screens[i], so both
        // must keep the same length and order.
        int[] rows = {R.id.user_content_balance, R.id.user_content_wait_reviews, R.id.user_content_my_reviews, R.id.user_content_my_attention,
                R.id.user_content_history, R.id.user_content_feedback, R.id.user_setting_position, R.id.user_content_setting};
        Class<?>[] screens = {AccountBalanceDetailActivity.class, WaitRevewsActivity.class, MyReviewsActivity.class, MyAttentIonActivity.class,
                HistoryRestaurantActivity.class, FeedBackActivity.class, SetPositionActivity.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tabs.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started(tabs));
        }
        // The discount row passes the API URL and the login token as extras instead of being
        // checked by class.
        tabs.findViewById(R.id.user_content_my_discount).performClick();
        Intent coupons = shadowOf(tabs).getNextStartedActivity();
        assertEquals(URLs.API_URL_MY_DISCOUNT, coupons.getStringExtra("url"));
        assertEquals(token, coupons.getStringExtra("authorization"));

        // After logout the token preference is gone, the name shows the login prompt, and a row
        // that needs a login opens LoginActivity.
        tabs.findViewById(R.id.content_exit).performClick();
        waitForToast("退出成功");
        assertNull(PreferenceUtils.getPrefString(tabs, "Authorization", null));
        assertEquals("点击登录", name.getText().toString());
        tabs.findViewById(R.id.user_content_my_reviews).performClick();
        assertEquals(LoginActivity.class.getName(), started(tabs));
        controller.pause().stop().destroy();
    }

    @Test
    public void profileAnswerAfterLogoutLeavesTheUserLoggedOut() throws Exception {
        loggedIn();
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
        TabActivity tabs = controller.get();
        tabs.findViewById(R.id.tab_btn_user).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final TextView name = (TextView) tabs.findViewById(R.id.content_username);
        waitFor(() -> name.getText().toString().startsWith("u"));
        // Reflection reaches the set of in-flight requests in the app's Volley queue. Volley
        // removes a request from it when the request finishes, so an empty set means the profile
        // request started by resume has run.
        java.lang.reflect.Field queue = AppContext.class.getDeclaredField("mRequestQueue");
        java.lang.reflect.Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        queue.setAccessible(true);
        current.setAccessible(true);
        final Set<?> requests = (Set<?>) current.get(queue.get(AppContext.getAppContext()));

        // Resuming asks for the profile again; 退出登录 is tapped before the main looper runs its answer.
        controller.pause().resume();
        tabs.findViewById(R.id.content_exit).performClick();
        waitFor(requests::isEmpty);
        // Although the profile answer came after logout, the screen stays logged out: the prompt
        // remains, is_login is cleared, and tapping the name goes to login.
        assertEquals("点击登录", name.getText().toString());
        assertNull(PreferenceUtils.getPrefString(tabs, "is_login", null));
        name.performClick();
        assertEquals(LoginActivity.class.getName(), started(tabs));
        controller.pause().stop().destroy();
    }

    @Test
    public void phoneWhoseMiddleDigitsRepeatIsMaskedOnce() {
        // The token preference and a cached profile under WXResponse are set beforehand, and the
        // phone is read right after idling, without any wait.
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "Authorization", "expired");
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "WXResponse", "{\"meta\":{\"code\":\"200\",\"stat\":\"ok\"},"
                + "\"response\":{\"profile\":{\"uid\":\"1\",\"mobile\":\"+12062061234\",\"nickname\":\"n\"},\"data\":{\"wait_review\":\"0\"}}}");
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
        controller.get().findViewById(R.id.tab_btn_user).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("+1206****1234", ((TextView) controller.get().findViewById(R.id.content_phone)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void newAvatarIsUploadedAndShown() throws Exception {
        loggedIn();
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
        TabActivity tabs = controller.get();
        tabs.findViewById(R.id.tab_btn_user).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final TextView name = (TextView) tabs.findViewById(R.id.content_username);
        waitFor(() -> name.getText().toString().startsWith("u"));
        final ImageView head = (ImageView) tabs.findViewById(R.id.content_headimg);
        head.performClick();
        // Choosing the local option in the dialog must start LocalPhotoActivity for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.select_fromlocal).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(LocalPhotoActivity.class.getName(), pick.intent.getComponent().getClassName());

        File avatar = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me.jpg");
        // The odd 37-pixel width lets the wait below tell the new avatar from any earlier image.
        Bitmap bitmap = Bitmap.createBitmap(37, 23, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2266AA);
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Hands the file back as if the picker returned its path under output_path.
        shadowOf(tabs).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("output_path", avatar.getPath()));
        // The head image counts as updated only once it holds a bitmap 37 pixels wide.
        waitFor(() -> {
            Drawable shown = head.getDrawable();
            return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 37;
        });
        // The server profile must then point profile_ico at an uploaded file path.
        assertTrue(call(URLs.API_URL_USERINFO, token).getJSONObject("response").getJSONObject("profile").getString("profile_ico").contains("/files/"));
        controller.pause().stop().destroy();
    }
}
