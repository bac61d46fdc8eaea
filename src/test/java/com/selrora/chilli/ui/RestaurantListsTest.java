/*
 * Tests the search, history, follows, my-reviews and must-eat topic screens. Each test seeds data
 * through the API or `PreferenceUtils`, builds the activity and polls until its list fills. Paged
 * lists load 10 rows, and `pullUp` fetches the next page. In the pull-to-refresh lists, click
 * positions are offset by one: position 2 opens the item at index 1. Reused row views are checked
 * so they don't carry over labels, images or listeners from the row they showed before.
 */
package com.selrora.chilli.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.chilli.JobTest;
import com.selrora.chilli.R;
import com.selrora.chilli.bean.history.HistoryRestaurant;
import com.selrora.chilli.bean.restaurant.RestaurantList;
import com.selrora.chilli.constants.URLs;
import com.selrora.chilli.utils.PreferenceUtils;
import com.selrora.chilli.view.SelectableRoundedImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Search with its suggestions and results, history, follows, my reviews and a must-eat topic. */
public class RestaurantListsTest extends JobTest {

    /**
     * Depth-first search that returns the view itself if it is a `TextView`, otherwise the first
     * one among its descendants, or null. A view that is not a `ViewGroup` ends the loop at once.
     */
    private static TextView firstText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = firstText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void searchKeepsHistorySuggestsAndOpensResults() {
        // The `RecommendOption` list fills `search_recommend`, so its first text is the first
        // option, "火锅".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putStringArrayListExtra("RecommendOption", new ArrayList<>(Arrays.asList("火锅", "川菜")));
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        assertEquals("火锅", firstText(screen.findViewById(R.id.search_recommend)).getText().toString());
        EditText field = (EditText) screen.findViewById(R.id.search_content);
        // Searching with an empty field only shows the empty-query toast.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForToast("搜索内容不能为空...");

        field.setText("dim");
        // Advances the main looper clock by 600 ms so that any work posted with a delay while
        // typing gets to run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        final ListView suggestions = (ListView) screen.findViewById(R.id.associate_list);
        waitFor(() -> suggestions.getVisibility() == View.VISIBLE && suggestions.getAdapter().getCount() == 1);
        assertEquals("Dim Sum Palace", suggestions.getAdapter().getItem(0));

        // A search for "dim" opens the results screen and saves `HistoryData` as a JSON array: the
        // term followed by the clear-history entry.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent results = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchDetailActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("[\"dim\",\"清空历史记录\"]", PreferenceUtils.getPrefString(screen, "HistoryData", null));

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ListView history = (ListView) again.findViewById(R.id.search_history_list);
        assertEquals(2, history.getAdapter().getCount());
        // Position 1 is the clear entry. Clicking it removes the `HistoryData` preference
        // entirely, rather than leaving an empty array.
        history.performItemClick(null, 1, 1);
        assertNull(PreferenceUtils.getPrefString(again, "HistoryData", null));
    }

    @Test
    public void searchResultsArePagedAndANoMatchCloses() throws Exception {
        // The test needs more than 10 matches so that a second page exists. It also expects a
        // single pull-up to bring in every remaining match, so `total` must not exceed 20.
        int total = call(URLs.API_URL_RESTAURANT_LIST, null, "query", "a", "page", "1").getJSONObject("response").getJSONObject("pager").getInt("total");
        assertTrue(total > 10);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchDetailActivity.class).putExtra("Title", "a");
        SearchDetailActivity screen = Robolectric.buildActivity(SearchDetailActivity.class, intent).setup().get();
        assertEquals("a", ((TextView) screen.findViewById(R.id.common_title)).getText().toString());
        final PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.search_detail_listview);
        waitFor(() -> rows(list).getCount() == 10);
        pullUp(list);
        waitFor(() -> rows(list).getCount() == total);
        pullUp(list);
        waitForToast("已经是最后一页了!");
        list.getRefreshableView().performItemClick(null, 1, 1);
        assertEquals(RestaurantDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // A query with no match shows a toast and closes the results screen.
        Intent none = new Intent(RuntimeEnvironment.getApplication(), SearchDetailActivity.class).putExtra("Title", "zzzz");
        SearchDetailActivity empty = Robolectric.buildActivity(SearchDetailActivity.class, none).setup().get();
        waitForToast("尚未匹配到结果");
        assertTrue(empty.isFinishing());
    }

    @Test
    public void historyListsTheRestaurantsViewedLately() throws Exception {
        // Both a missing `HistoryRestaurant` preference and an empty list show the empty view.
        HistoryRestaurantActivity empty = Robolectric.buildActivity(HistoryRestaurantActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.content_empty).getVisibility());
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "HistoryRestaurant", "{\"list\":[]}");
        HistoryRestaurantActivity cleared = Robolectric.buildActivity(HistoryRestaurantActivity.class).setup().get();
        assertEquals(View.VISIBLE, cleared.findViewById(R.id.content_empty).getVisibility());

        // Takes the first two restaurants from page 1 and stores them, serialised with Gson, as
        // the viewing history.
        RestaurantList page = new Gson().fromJson(call(URLs.API_URL_RESTAURANT_LIST + "?locale=&category=&order=&page=1", null).toString(), RestaurantList.class);
        HistoryRestaurant history = new HistoryRestaurant();
        history.setList(page.getResponse().getList().subList(0, 2));
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "HistoryRestaurant", new Gson().toJson(history));
        HistoryRestaurantActivity screen = Robolectric.buildActivity(HistoryRestaurantActivity.class).setup().get();
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.history_restaurant_listview);
        assertEquals(2, rows(list).getCount());
        // Position 2 maps to list index 1 because of the offset, so the started intent carries the
        // second restaurant's id.
        list.getRefreshableView().performItemClick(null, 2, 2);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(page.getResponse().getList().get(1).getId(), detail.getLongExtra("id", -1));
    }

    @Test
    public void followsArePagedAndSeveralAreDroppedAtOnce() throws Exception {
        loggedIn();
        // Following restaurants 1 to 11 gives one full page plus one row after the pull-up.
        for (int id = 1; id <= 11; id++) {
            call(URLs.API_URL_FOLLOW, token, "id", String.valueOf(id));
        }
        MyAttentIonActivity screen = Robolectric.buildActivity(MyAttentIonActivity.class).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.my_attention_listview);
        waitFor(() -> rows(list).getCount() == 10);
        pullUp(list);
        waitFor(() -> rows(list).getCount() == 11);

        screen.findViewById(R.id.common_right).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.my_attention_detel).getVisibility());
        // Pressing delete with nothing checked must not leave a dialog showing.
        screen.findViewById(R.id.my_attention_button_detel).performClick();
        android.app.Dialog latest = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(latest == null || !latest.isShowing());
        // Checks rows 0 and 10, one from each page. After deletion, 9 follows remain, all fitting
        // within `limit=20`.
        rows(list).getView(0, null, list).findViewById(R.id.item_my_attention_image_check).performClick();
        rows(list).getView(10, null, list).findViewById(R.id.item_my_attention_image_check).performClick();
        screen.findViewById(R.id.my_attention_button_detel).performClick();
        waitForToast("取消关注成功");
        assertEquals(9, call(URLs.API_URL_MY_FOLLOWS + "?page=1&limit=20", token).getJSONObject("response").getJSONArray("list").length());
    }

    @Test
    public void myReviewsOpenTheirRestaurantAndRecycleCleanly() throws Exception {
        loggedIn();
        // Restaurant 8 gets a review with five photos and restaurant 7 a review with one. Row 1 is
        // the five-photo review, which shows "+1".
        String many = call(URLs.API_URL_REVIEW_CONTENT, token, "id", "8", "rating", "4", "preson_price", "15",
                "comments", ReviewsTest.COMMENT, "photo_upload", "1").getJSONObject("response").getString("review_id");
        for (int p = 0; p < 5; p++) {
            call(URLs.API_URL_REVIEW_PHOTO, token, "multipart", "review_id", many, "file", "jpeg" + p);
        }
        String one = call(URLs.API_URL_REVIEW_CONTENT, token, "id", "7", "rating", "3", "preson_price", "20",
                "comments", ReviewsTest.COMMENT, "photo_upload", "1").getJSONObject("response").getString("review_id");
        call(URLs.API_URL_REVIEW_PHOTO, token, "multipart", "review_id", one, "file", "jpeg");

        MyReviewsActivity screen = Robolectric.buildActivity(MyReviewsActivity.class).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.my_reviews_listview);
        waitFor(() -> rows(list).getCount() == 2);
        View row = rows(list).getView(1, null, list);
        assertEquals("+1", ((TextView) row.findViewById(R.id.item_my_review_last_text)).getText().toString());
        row.findViewById(R.id.item_my_review_restaurant).performClick();
        assertEquals(8, shadowOf(screen).getNextStartedActivity().getLongExtra("id", -1));

        // Reusing the five-photo row's view for the one-photo review must clear the "+1" text and
        // the second image.
        row = rows(list).getView(0, row, list);
        assertEquals("", ((TextView) row.findViewById(R.id.item_my_review_last_text)).getText().toString());
        assertNull(((ImageView) row.findViewById(R.id.item_my_review_image2)).getDrawable());
    }

    @Test
    public void topicListsItsRestaurantsWithTheirOwnLabels() throws Exception {
        // Topic id "3" lists three restaurants under the title "必吃早茶榜".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalMustEatCategoryActivity.class).putExtra("local_musteat_categoryid", "3");
        LocalMustEatCategoryActivity screen = Robolectric.buildActivity(LocalMustEatCategoryActivity.class, intent).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.restaurant_list);
        waitFor(() -> rows(list).getCount() == 3);
        assertEquals("必吃早茶榜", ((TextView) screen.findViewById(R.id.name)).getText().toString());

        // Position 1, the first row, starts nothing. Position 2 opens restaurant 3.
        list.getRefreshableView().performItemClick(null, 1, 1);
        assertNull(shadowOf(screen).getNextStartedActivity());
        list.getRefreshableView().performItemClick(null, 2, 2);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(3, detail.getLongExtra("id", -1));

        // `mLabel` is private, so it is read through reflection. Row 0 has the label "返现2$", and
        // reusing that view for row 2 must reset it to "".
        java.lang.reflect.Field label = SelectableRoundedImageView.class.getDeclaredField("mLabel");
        label.setAccessible(true);
        View row = rows(list).getView(0, null, list);
        assertEquals("返现2$", label.get(row.findViewById(R.id.item_main_store_image)));
        row = rows(list).getView(2, row, list);
        assertEquals("", label.get(row.findViewById(R.id.item_main_store_image)));
    }
}
