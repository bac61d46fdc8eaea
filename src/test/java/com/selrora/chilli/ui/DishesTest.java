/*
 * Tests a restaurant's dish screens for a logged-in user. praised asks the recommend-detail API
 * for a restaurant's dishes and returns the ids the user has liked, so the tests compare the
 * server's state with what the screens sent. The first test pages the dish list from 10 to 12
 * rows, opens the menu drawer and likes one dish from its row. It also checks how a recycled row
 * view handles the like button. The second test selects two tiles on the multi-like grid, sends
 * them in one action, and checks that a further tile opens AddRecommendActivity.
 */
package com.selrora.chilli.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.chilli.JobTest;
import com.selrora.chilli.R;
import com.selrora.chilli.bean.recommend.RecommendDetail;
import com.selrora.chilli.constants.URLs;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/** A restaurant's dishes with likes and its menu, and liking several dishes at once. */
public class DishesTest extends JobTest {

    /**
     * Appends each liked id followed by a space. For example, if dishes 7 and 9 are liked the
     * result is "7 9 ", so one liked dish compares equal to its id plus a space.
     */
    private String praised(String restaurantId) throws Exception {
        // Only the first 50 dishes are read; a liked dish beyond that would not appear.
        JSONArray list = call(URLs.API_URL_RECOMMEND_DETAIL, token, "id", restaurantId, "limit", "50").getJSONObject("response").getJSONArray("list");
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.length(); i++) {
            // Only the exact value "YES" counts as liked.
            if ("YES".equals(list.getJSONObject(i).getString("i_praised"))) {
                ids.append(list.getJSONObject(i).getString("id")).append(' ');
            }
        }
        return ids.toString();
    }

    @Test
    public void dishesArePagedLikedAndTheMenuOpens() throws Exception {
        loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecommendActivity.class).putExtra("storeId", "1");
        RecommendActivity screen = Robolectric.buildActivity(RecommendActivity.class, intent).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.recommend_listview);
        // The first page holds 10 rows; pulling up loads the next, and reaching 12 means it added
        // 2.
        waitFor(() -> rows(list).getCount() == 10);
        pullUp(list);
        waitFor(() -> rows(list).getCount() == 12);
        // Twelve distinct ids show the second page repeated no row of the first.
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < 12; i++) {
            ids.add(((RecommendDetail) rows(list).getItem(i)).getId());
        }
        assertEquals(12, ids.size());

        final PullToRefreshListView menu = (PullToRefreshListView) screen.findViewById(R.id.recommend_menu_list);
        // The side menu list fills separately and must also reach 12 rows before the menu button
        // is used.
        waitFor(() -> rows(menu).getCount() == 12);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.common_right).getVisibility());
        screen.findViewById(R.id.common_right).performClick();
        DrawerLayout drawer = (DrawerLayout) screen.findViewById(R.id.recommend_drawerlayout);
        // The drawer slides open over time. Each of the 40 steps advances the main looper by 20
        // ms, 800 ms in all, and calls computeScroll so the drawer moves on each step.
        for (int i = 0; i < 40; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));

        ListAdapter dishes = rows(list);
        RecommendDetail first = (RecommendDetail) dishes.getItem(0);
        // The row view is built straight from the adapter, so its like button can be clicked
        // without the list laying it out.
        View row = dishes.getView(0, null, list);
        row.findViewById(R.id.item_recommend_layout_praise).performClick();
        waitForToast("点赞成功");
        // The server must now list this dish, and only this dish, as liked for store 1.
        assertEquals(first.getId() + " ", praised("1"));
        // Row 1 is not liked, so its like area is clickable.
        View other = dishes.getView(1, null, list);
        assertTrue(other.findViewById(R.id.item_recommend_layout_praise).hasOnClickListeners());
        // Passing that same view back for row 0, now liked, must remove the listener, so a
        // recycled view does not keep a stale handler.
        other = dishes.getView(0, other, list);
        assertFalse(other.findViewById(R.id.item_recommend_layout_praise).hasOnClickListeners());
    }

    @Test
    public void severalDishesAreLikedAtOnce() throws Exception {
        loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PraiseRecommendActivity.class).putExtra("storeId", "2");
        PraiseRecommendActivity screen = Robolectric.buildActivity(PraiseRecommendActivity.class, intent).setup().get();
        // The pull-to-refresh wrapper holds the real GridView, whose adapter is used below.
        final GridView grid = ((PullToRefreshGridView) screen.findViewById(R.id.praise_recommend_listview)).getRefreshableView();
        waitFor(() -> grid.getAdapter().getCount() == 4);
        // Sending with nothing selected shows a prompt toast instead of a request.
        screen.findViewById(R.id.common_right).performClick();
        waitForToast("请选择点赞的推荐菜");

        String a = ((RecommendDetail) grid.getAdapter().getItem(0)).getId();
        String b = ((RecommendDetail) grid.getAdapter().getItem(2)).getId();
        // Tiles 0 and 2 are selected by tapping their layout, built straight from the adapter.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_praise_recommendt_layout1).performClick();
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.item_praise_recommendt_layout1).performClick();
        screen.findViewById(R.id.common_right).performClick();
        waitForToast("点赞成功");
        String praised = praised("2");
        assertTrue(praised.contains(a + " ") && praised.contains(b + " "));
        // trim drops the trailing space, so split yields one entry per liked id, and there must be
        // exactly two.
        assertEquals(2, praised.trim().split(" ").length);

        // Tapping the fourth tile starts AddRecommendActivity instead of selecting it.
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.item_praise_recommendt_layout1).performClick();
        assertEquals(AddRecommendActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
