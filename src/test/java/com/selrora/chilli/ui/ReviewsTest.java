/*
 * Drives the review screens in Robolectric against the back end that JobTest's call reaches with
 * the logged-in token. Reviews are written either through AddReviewActivity's publish button or
 * straight through the review API. They are read back through the my-reviews API or through
 * ReviewDetailActivity's paged list. Constants.isReview and Constants.isAddReview are static flags
 * shared with the app, so the tests that check them clear them first. The waiting-list test starts
 * AddReviewActivity only as an intent and hands its result back by hand.
 */
package com.selrora.chilli.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.chilli.JobTest;
import com.selrora.chilli.R;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.constants.URLs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Writing a review, a restaurant's reviews page by page, and the restaurants waiting for mine. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReviewsTest extends JobTest {
    /**
     * At 23 characters this passes the publish guard's length check, whose toast names a
     * 15-character minimum; the four-character text used below fails it.
     */
    static final String COMMENT = "味道地道，服务热情，环境干净，值得推荐给朋友。";

    /**
     * Writes a solid-colour JPEG of the given size into the cache dir and returns its path, so the
     * picker result names real files. r1 at 60x40 is 3:2 and r2 at 40x40 is square, which the
     * upload check at the end tells apart.
     */
    private static String photo(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF884422);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /**
     * Replays the intent that addReviewIntent starts from a plain host activity, so the screen
     * gets the same extras the app would give it.
     */
    private AddReviewActivity openReview(String storeId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AddReviewActivity.addReviewIntent((android.content.Context) caller, storeId, "Mala Town", false);
        return Robolectric.buildActivity(AddReviewActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void reviewWithPhotosIsPublishedInFullThenShared() throws Exception {
        loggedIn();
        Constants.isReview = false;
        AddReviewActivity screen = openReview("9");
        ((EditText) screen.findViewById(R.id.add_review_content)).setText(COMMENT);
        // The first publish has text but a zero rating, and the second has a rating but short
        // text; both must stop at the same guard toast.
        screen.findViewById(R.id.head_left_right).performClick();
        waitForToast("评分不能为0分或评论内容小于15个字");
        ((RatingBar) screen.findViewById(R.id.add_review_rating)).setRating(4);
        ((EditText) screen.findViewById(R.id.add_review_content)).setText("太好吃了");
        screen.findViewById(R.id.head_left_right).performClick();
        waitForToast("评分不能为0分或评论内容小于15个字");

        ((EditText) screen.findViewById(R.id.add_review_content)).setText(COMMENT);
        ((EditText) screen.findViewById(R.id.add_review_price)).setText("35");
        android.widget.GridView grid = (android.widget.GridView) screen.findViewById(R.id.add_review_grid);
        // Tapping the first grid cell opens a popup whose photos entry starts PhonePhotosActivity
        // for a result.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.add_review_item_image).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_photos).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PhonePhotosActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo("r1.jpg", 60, 40));
        paths.add(photo("r2.jpg", 40, 40));
        // Besides the two real files the result carries the entry "1"; the grid then shows three
        // cells, yet the server ends up with only two photos.
        paths.add("1");
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("paths", paths));
        assertEquals(3, grid.getAdapter().getCount());

        // With add_review_pengyouquan on, publishing also tries WeChat; the failed-share toast
        // does not stop the screen from finishing with the store id as review_id.
        screen.findViewById(R.id.add_review_pengyouquan).performClick();
        screen.findViewById(R.id.head_left_right).performClick();
        waitForToast("手机未安装微信,分享失败");
        assertTrue(screen.isFinishing());
        assertEquals("9", shadowOf(screen).getResultIntent().getStringExtra("review_id"));
        assertTrue(Constants.isReview);
        JSONObject mine = call(URLs.API_URL_MY_REVIEWS + "?page=1&limit=10", token).getJSONObject("response").getJSONArray("list").getJSONObject(0);
        assertEquals(COMMENT, mine.getString("comments"));
        assertEquals(2, mine.getJSONArray("photos").length());
        // Each photo keeps its proportions on the way: the square one arrives square.
        java.util.Set<Boolean> square = new java.util.HashSet<>();
        for (int i = 0; i < 2; i++) {
            try (java.io.InputStream in = new java.net.URL(mine.getJSONArray("photos").getJSONObject(i).getString("b")).openStream()) {
                Bitmap sent = android.graphics.BitmapFactory.decodeStream(in);
                square.add(sent.getWidth() == sent.getHeight());
                // Each big image (key b) must be 3:2 or square; for r1 at 60x40, 60*2 == 40*3
                // gives 120 == 120.
                assertTrue(sent.getWidth() * 2 == sent.getHeight() * 3 || sent.getWidth() == sent.getHeight());
            }
        }
        // One square and one non-square result means each photo kept its own shape.
        assertEquals(2, square.size());
    }

    @Test
    public void reviewWithoutPhotosMarksTheRestaurantReviewed() throws Exception {
        loggedIn();
        Constants.isReview = false;
        Constants.isAddReview = false;
        AddReviewActivity screen = openReview("10");
        ((RatingBar) screen.findViewById(R.id.add_review_rating)).setRating(3);
        ((EditText) screen.findViewById(R.id.add_review_content)).setText(COMMENT);
        screen.findViewById(R.id.head_left_right).performClick();
        // The finish comes asynchronously, so the test polls for it before reading both flags.
        waitFor(screen::isFinishing);
        assertTrue(Constants.isReview);
        assertTrue(Constants.isAddReview);
    }

    @Test
    public void reviewsArePagedAndTheirPhotosOpen() throws Exception {
        loggedIn();
        // Eleven reviews of store 12; i = 9 gets two photos, i = 10 gets one, the rest none, so
        // the two newest rows differ in photo count.
        for (int i = 0; i < 11; i++) {
            String id = call(URLs.API_URL_REVIEW_CONTENT, token, "id", "12", "rating", "4", "preson_price", "15",
                    "comments", COMMENT + i, "photo_upload", "0").getJSONObject("response").getString("review_id");
            for (int p = 0; p < (i == 9 ? 2 : i == 10 ? 1 : 0); p++) {
                call(URLs.API_URL_REVIEW_PHOTO, token, "multipart", "review_id", id, "file", "jpeg" + p);
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewDetailActivity.class).putExtra("storeId", "12").putExtra("name", "Tea House");
        ReviewDetailActivity screen = Robolectric.buildActivity(ReviewDetailActivity.class, intent).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.review_detail_listview);
        // The first page holds ten rows while the title counts all eleven reviews.
        waitFor(() -> rows(list).getCount() == 10);
        assertEquals("网友评论(11)", ((TextView) screen.findViewById(R.id.common_title)).getText().toString());
        pullUp(list);
        waitFor(() -> rows(list).getCount() == 11);
        // The row the pull brings is appended rather than repeating row 0, and it is the oldest
        // review, i = 0.
        assertTrue(rows(list).getItem(10) != rows(list).getItem(0));
        assertEquals(COMMENT + "0", ((com.selrora.chilli.bean.review.Review) rows(list).getItem(10)).getComments());

        // Row 1 is the review with two photos; tapping its second image opens the viewer at index
        // 1.
        View row = rows(list).getView(1, null, list);
        row.findViewById(R.id.review_detail_image2).performClick();
        Intent viewer = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));

        // Reusing that view for row 0, which has one photo, must clear the second image's drawable
        // and click handler.
        row = rows(list).getView(0, row, list);
        ImageView second = (ImageView) row.findViewById(R.id.review_detail_image2);
        assertFalse(second.hasOnClickListeners());
        assertNull(second.getDrawable());
    }

    @Test
    public void reviewingAWaitingRestaurantRemovesIt() throws Exception {
        loggedIn();
        // A sign-in at restaurant 11 through the API puts it on the waiting list.
        call(URLs.API_URL_SIGNIN, token, "id", "11");
        WaitRevewsActivity screen = Robolectric.buildActivity(WaitRevewsActivity.class).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.wait_reviews_listview);
        waitFor(() -> rows(list).getCount() == 1);
        View row = rows(list).getView(0, null, list);
        assertEquals("BBQ Skewers", ((TextView) row.findViewById(R.id.item_wait_review_name)).getText().toString());
        // The go button starts AddReviewActivity with request code 3; an OK result with review_id
        // 11 drops the matching row, leaving none.
        row.findViewById(R.id.item_wait_review_go).performClick();
        ShadowActivity.IntentForResult review = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AddReviewActivity.class.getName(), review.intent.getComponent().getClassName());
        assertEquals(3, review.requestCode);
        shadowOf(screen).receiveResult(review.intent, Activity.RESULT_OK, new Intent().putExtra("review_id", "11"));
        assertEquals(0, rows(list).getCount());
    }
}
