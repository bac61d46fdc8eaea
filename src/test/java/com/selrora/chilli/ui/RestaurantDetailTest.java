/*
 * Tests the restaurant detail screen against server data. `open` builds the screen with id, name
 * and reason extras, and treats `restaurant_detail_layout_five` becoming visible as the sign that
 * loading has finished. The tests check the fields shown, the intents started by the map, call,
 * follow, dish and receipt controls, and whether a reused review row keeps its photo listeners.
 * Actions taken by a logged-in user are confirmed by querying the server.
 */
package com.selrora.chilli.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrora.chilli.JobTest;
import com.selrora.chilli.R;
import com.selrora.chilli.constants.URLs;

import org.junit.Test;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A restaurant's page: what it shows, its map and call, and what a logged-in user does there. */
public class RestaurantDetailTest extends JobTest {

    /**
     * The `name` extra is a placeholder "x", while the assertions expect the server's name, so the
     * displayed name comes from the load. The reason extra, possibly null, is displayed as given.
     */
    private static RestaurantDetailActivity open(long id, String reason) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RestaurantDetailActivity.class)
                .putExtra("id", id).putExtra("name", "x").putExtra("mustgo_reason", reason);
        final RestaurantDetailActivity screen = Robolectric.buildActivity(RestaurantDetailActivity.class, intent).setup().get();
        waitFor(() -> screen.findViewById(R.id.restaurant_detail_layout_five).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Each call consumes one started intent, so calls must follow the order of the taps. It fails
     * with a `NullPointerException` if nothing was started.
     */
    private static String startedClass(android.app.Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void pageShowsTheRestaurantItsMapAndItsPhone() {
        // Restaurant 1 has reviews, a receipt cash-back offer, coordinates and a phone. Restaurant
        // 4, opened below, lacks reviews, the offer and a phone.
        RestaurantDetailActivity screen = open(1, "本地人公认的必吃川菜。");
        assertEquals("Sichuan Garden", text(screen, R.id.restaurant_detail_name_en));
        assertEquals("蜀园", text(screen, R.id.restaurant_detail_name_cn));
        assertEquals("$25/人", text(screen, R.id.restaurant_detail_store_price));
        assertEquals("本地人公认的必吃川菜。", text(screen, R.id.restaurant_recommend_reason));
        assertTrue(text(screen, R.id.restaurant_detail_reviewnum).endsWith("条评论"));
        assertEquals(View.GONE, screen.findViewById(R.id.restaurant_detail_no_review).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.restaurant_detail_xiaopiao).getVisibility());
        assertEquals("上传小票返现$3", text(screen, R.id.restaurant_detail_price));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tiem1).getVisibility());

        MapView map = (MapView) screen.findViewById(R.id.openmap);
        assertEquals(View.VISIBLE, map.getVisibility());
        // The map tap passes the title and a latitude as a string, parsed here and compared within
        // 1e-6.
        map.performClick();
        Intent mapIntent = shadowOf(screen).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), mapIntent.getComponent().getClassName());
        assertEquals("Sichuan Garden", mapIntent.getStringExtra("title"));
        assertEquals(47.6145, Double.parseDouble(mapIntent.getStringExtra("lat")), 1e-6);

        // The call control builds an `ACTION_DIAL` intent whose `tel:` Uri keeps the number's
        // punctuation.
        screen.findViewById(R.id.restaurant_detail_layout_call).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:(206) 555-0101", dial.getData().toString());
        // Following while logged out opens `LoginActivity`.
        screen.findViewById(R.id.restaurant_detail_layout_attention).performClick();
        assertEquals(LoginActivity.class.getName(), startedClass(screen));

        screen.findViewById(R.id.restaurant_detail_grid).performClick();
        GridView dishes = (GridView) screen.findViewById(R.id.restaurant_detail_grid);
        // Clicking grid item 0 must open `RecommendActivity`.
        dishes.performItemClick(null, 0, 0);
        assertEquals(RecommendActivity.class.getName(), startedClass(screen));

        RestaurantDetailActivity quiet = open(4, null);
        assertEquals(View.VISIBLE, quiet.findViewById(R.id.restaurant_detail_no_review).getVisibility());
        assertEquals(View.GONE, quiet.findViewById(R.id.restaurant_detail_xiaopiao).getVisibility());
        quiet.findViewById(R.id.restaurant_detail_layout_call).performClick();
        // With no phone on record, the call tap shows a toast instead of dialing.
        waitForToast("这个餐厅暂无电话");
    }

    @Test
    public void reviewRowsOnThePageKeepOnlyTheirOwnPhotos() throws Exception {
        // Two new users each review restaurant 21: the first attaches one photo and the second
        // attaches two.
        for (int photos = 1; photos <= 2; photos++) {
            newUser("secret1");
            String id = call(URLs.API_URL_REVIEW_CONTENT, token, "id", "21", "rating", "4", "preson_price", "20",
                    "comments", ReviewsTest.COMMENT, "photo_upload", "1").getJSONObject("response").getString("review_id");
            for (int p = 0; p < photos; p++) {
                call(URLs.API_URL_REVIEW_PHOTO, token, "multipart", "review_id", id, "file", "jpeg" + p);
            }
        }
        RestaurantDetailActivity screen = open(21, null);
        ListView reviews = (ListView) screen.findViewById(R.id.restaurant_detail_review_list);
        // Each index ends up holding the last row with that photo count, or -1 if no row has it,
        // in which case `getView` below fails.
        int two = -1;
        int one = -1;
        for (int i = 0; i < reviews.getAdapter().getCount(); i++) {
            int size = ((com.selrora.chilli.bean.restaurantdetail.ReviewList) reviews.getAdapter().getItem(i)).getmPhotos().size();
            two = size == 2 ? i : two;
            one = size == 1 ? i : one;
        }
        // Renders the two-photo row first, then reuses its view for the one-photo row, whose
        // second image must lose its click listener.
        View row = reviews.getAdapter().getView(two, null, reviews);
        assertTrue(row.findViewById(R.id.review_detail_image2).hasOnClickListeners());
        row = reviews.getAdapter().getView(one, row, reviews);
        assertFalse(row.findViewById(R.id.review_detail_image2).hasOnClickListeners());
    }

    @Test
    public void loggedInUserFollowsChecksInAndSendsAReceipt() throws Exception {
        loggedIn();
        // Reports a camera on the device before the page is built, and the receipt tap below is
        // expected to reach `TicketCamearActivity`.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        RestaurantDetailActivity screen = open(3, null);
        screen.findViewById(R.id.restaurant_detail_layout_attention).performClick();
        waitForToast("关注成功");
        // The follow is confirmed by matching the `"id":"3"` text in the raw JSON. The unfollow is
        // confirmed by an empty list.
        assertTrue(call(URLs.API_URL_MY_FOLLOWS + "?page=1&limit=10", token).toString().contains("\"id\":\"3\""));
        screen.findViewById(R.id.restaurant_detail_layout_attention).performClick();
        waitForToast("取消关注成功");
        assertEquals(0, call(URLs.API_URL_MY_FOLLOWS + "?page=1&limit=10", token).getJSONObject("response").getJSONArray("list").length());

        // A check-in adds exactly one entry to the user's waiting list.
        screen.findViewById(R.id.restaurant_detail_layout_signin).performClick();
        waitForToast("签到成功");
        assertEquals(1, call(URLs.API_URL_MY_WAIT + "?page=1", token).getJSONObject("response").getJSONArray("list").length());

        screen.findViewById(R.id.restaurant_detail_layout_write).performClick();
        assertEquals(AddReviewActivity.class.getName(), startedClass(screen));
        screen.findViewById(R.id.restaurant_detail_layout_recommend).performClick();
        assertEquals(PraiseRecommendActivity.class.getName(), startedClass(screen));
        screen.findViewById(R.id.restaurant_detail_xiaopiao).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(TicketCamearActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals("3", camera.getStringExtra("StoreId"));

        // The test environment has no WeChat app, so sharing there ends in the failure toast.
        screen.findViewById(R.id.common_share).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_share_img_weixin).performClick();
        waitForToast("手机未安装微信,分享失败");
    }
}
