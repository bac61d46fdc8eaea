/*
 * Drives TabActivity, the four-tab launcher, and its home restaurant list through clicks, popup
 * picks, pull-up paging, a city change event and the back key. The list and filter options fill in
 * asynchronously, so homeList and pick both poll with waitFor. Several tests launch TabActivity
 * more than once. Preferences such as the viewing history carry over between those launches within
 * a test.
 */
package com.selrora.chilli.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.chilli.JobTest;
import com.selrora.chilli.R;
import com.selrora.chilli.bean.CityChangeEvent;
import com.selrora.chilli.bean.history.HistoryRestaurant;
import com.selrora.chilli.bean.restaurant.Restaurant;
import com.selrora.chilli.utils.JsonUtils;
import com.selrora.chilli.utils.NetUtils;
import com.selrora.chilli.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/** The launcher's four tabs and the home list of the city with its filters, banner and history. */
public class TabsTest extends JobTest {

    /**
     * Polls until the list is visible with exactly the given row count; an exact count lets each
     * wait also prove a filter's result, not only that loading ended.
     */
    private static PullToRefreshListView homeList(TabActivity tabs, int rows) {
        final PullToRefreshListView list = (PullToRefreshListView) tabs.findViewById(R.id.tab_restaurant_pull_list);
        waitFor(() -> list != null && list.getVisibility() == View.VISIBLE && rows(list).getCount() == rows);
        return list;
    }

    private static Restaurant row(PullToRefreshListView list, int i) {
        return (Restaurant) rows(list).getItem(i);
    }

    /** Opens a filter popup from the banner header and picks a line of its right-hand list. */
    private static void pick(TabActivity tabs, int header, int area, int child) {
        final TextView address = (TextView) tabs.findViewById(R.id.tab_tanner_address);
        // The popups list the fragment's options, so the header is clicked only after both those
        // and the address label are in.
        waitFor(() -> address != null && address.getText().length() > 0 && TabActivity.restaurantFrgm.options != null);
        tabs.findViewById(header).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // area < 0 leaves the left-hand list as it is; otherwise that area is clicked first, with
        // its row view from the adapter.
        if (area >= 0) {
            ListView areas = (ListView) popup.getContentView().findViewById(R.id.main_address_pop_list1);
            areas.performItemClick(areas.getAdapter().getView(area, null, areas), area, area);
        }
        ListView lines = (ListView) popup.getContentView().findViewById(R.id.main_address_pop_list2);
        // The right-hand click passes no view, only position and id.
        lines.performItemClick(null, child, child);
    }

    @Test
    public void tabsSwitchOnTapAndBackTwiceCloses() {
        ActivityController<TabActivity> first = Robolectric.buildActivity(TabActivity.class).setup();
        TabActivity tabs = first.get();
        homeList(tabs, 10);
        // The selected tab's label turns red and the one it left turns gray.
        assertEquals(tabs.getResources().getColor(R.color.red), ((TextView) tabs.findViewById(R.id.tab_restaurant_tv)).getCurrentTextColor());
        tabs.findViewById(R.id.tab_mustgo).performClick();
        assertEquals(1, tabs.mTabIndex);
        assertEquals(tabs.getResources().getColor(R.color.red), ((TextView) tabs.findViewById(R.id.tab_mustgo_tv)).getCurrentTextColor());
        assertEquals(tabs.getResources().getColor(R.color.gray_font_color), ((TextView) tabs.findViewById(R.id.tab_restaurant_tv)).getCurrentTextColor());
        tabs.findViewById(R.id.tab_btn_activity).performClick();
        assertEquals(2, tabs.mTabIndex);
        tabs.findViewById(R.id.tab_btn_user).performClick();
        assertEquals(3, tabs.mTabIndex);

        // The first back shows the exit prompt and keeps the activity; the second finishes it.
        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(tabs.isFinishing());
        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(tabs.isFinishing());
        first.pause().stop().destroy();

        // A fresh launch after the first was destroyed must load the home list again.
        ActivityController<TabActivity> second = Robolectric.buildActivity(TabActivity.class).setup();
        homeList(second.get(), 10);
        second.pause().stop().destroy();

        // Closed before its filters arrive, the home tab takes their late answer without a crash.
        Robolectric.buildActivity(TabActivity.class).create().start().stop().destroy();
        // The test passes if idling the main looper for 1500 ms throws nothing.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void homeListIsPagedAndFilteredByAreaTasteAndOrder() throws Exception {
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "MainTtile", "2");
        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
        TabActivity tabs = controller.get();
        PullToRefreshListView list = homeList(tabs, 10);
        // The second page adds two rows, taking the total from 10 to 12.
        pullUp(list);
        list = homeList(tabs, 12);

        pick(tabs, R.id.tab_address_layout, -1, 1);
        list = homeList(tabs, 3);
        assertEquals("Chinatown", ((TextView) tabs.findViewById(R.id.tab_tanner_address)).getText().toString());
        pick(tabs, R.id.tab_tastet_layout, -1, 3);
        list = homeList(tabs, 3);
        pick(tabs, R.id.tab_address_layout, 0, 0);
        homeList(tabs, 3);
        pick(tabs, R.id.tab_tastet_layout, -1, 2);
        list = homeList(tabs, 2);
        assertEquals("火锅", row(list, 0).getCategory());
        pick(tabs, R.id.tab_tastet_layout, -1, 0);
        homeList(tabs, 10);
        pick(tabs, R.id.tab_back_layout, -1, 2);
        list = homeList(tabs, 10);
        assertEquals("12", row(list, 0).getPresonPrice());

        pick(tabs, R.id.tab_tastet_layout, -1, 1);
        homeList(tabs, 2);
        // After the city prefs and NetUtils.CITY change, posting CityChangeEvent reloads 3 rows
        // for the new city and resets the taste label.
        PreferenceUtils.setPrefString(tabs, "current_city", "New York");
        PreferenceUtils.setPrefString(tabs, "current_city_cn", "纽约");
        NetUtils.CITY = "New York";
        EventBus.getDefault().post(new CityChangeEvent());
        list = homeList(tabs, 3);
        assertEquals("纽约", ((TextView) tabs.findViewById(R.id.head_city_name)).getText().toString());
        assertEquals("口味(全部)", ((TextView) tabs.findViewById(R.id.tab_tanner_tastet)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void viewedRestaurantsAddToTheSavedHistoryAndTheBannerOpensThem() {
        ActivityController<TabActivity> first = Robolectric.buildActivity(TabActivity.class).setup();
        TabActivity tabs = first.get();
        PullToRefreshListView list = homeList(tabs, 10);
        // Two header rows come before the data, so position 2 is row 0; position 2 + count is the
        // footer and starts nothing.
        list.getRefreshableView().performItemClick(null, 2, 2);
        assertEquals(row(list, 0).getId(), shadowOf(tabs).getNextStartedActivity().getLongExtra("id", -1));
        int footer = 2 + rows(list).getCount();
        list.getRefreshableView().performItemClick(null, footer, footer);
        assertEquals(null, shadowOf(tabs).getNextStartedActivity());
        first.pause().stop().destroy();

        ActivityController<TabActivity> second = Robolectric.buildActivity(TabActivity.class).setup();
        TabActivity later = second.get();
        list = homeList(later, 10);
        // Position 3 is row 1; the saved history then holds 2 restaurants, counting the one viewed
        // at the first launch.
        list.getRefreshableView().performItemClick(null, 3, 3);
        HistoryRestaurant history = JsonUtils.fromJson(PreferenceUtils.getPrefString(later, "HistoryRestaurant", null), HistoryRestaurant.class);
        assertEquals(2, history.getList().size());

        later.findViewById(R.id.main_head_img).performClick();
        Intent search = shadowOf(later).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getStringArrayListExtra("RecommendOption").contains("火锅"));

        android.support.v4.view.ViewPager banner = (android.support.v4.view.ViewPager) later.findViewById(R.id.tab_head_pager);
        // Every banner child is clicked and the started intents are drained; at least one must be
        // a restaurant detail and one a web page.
        waitFor(() -> banner.getAdapter() != null && banner.getChildCount() > 0);
        for (int i = 0; i < banner.getChildCount(); i++) {
            banner.getChildAt(i).performClick();
        }
        boolean detail = false, page = false;
        for (Intent next; (next = shadowOf(later).getNextStartedActivity()) != null; ) {
            detail |= RestaurantDetailActivity.class.getName().equals(next.getComponent().getClassName());
            page |= WebViewActivity.class.getName().equals(next.getComponent().getClassName());
        }
        assertTrue(detail && page);
        second.pause().stop().destroy();
    }
}
