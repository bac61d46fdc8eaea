/*
 * Exercises the receipt-upload and balance screens under Robolectric against the backend reached
 * through `call(...)`. Each test checks what a screen shows or starts, then checks what the server
 * lists afterwards. Most tests start with `loggedIn()` and seed cash-back with `earn()`. Screens
 * load asynchronously, so the tests poll with `waitFor` and `waitForToast` instead of asserting
 * right after `setup()`. `lastTransaction` reads only the first entry of the first finance page,
 * so each assertion on it expects the newest transaction at index 0.
 */
package com.selrora.chilli.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selrora.chilli.JobTest;
import com.selrora.chilli.R;
import com.selrora.chilli.constants.URLs;
import com.selrora.chilli.utils.PreferenceUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/** Receipts for cash-back, by camera or with the restaurant's telephone, and the balance screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReceiptsAndBalanceTest extends JobTest {

    /**
     * Writes an 80×120 bitmap, filled with one opaque grey, as a quality-90 JPEG, so screens and
     * uploads get a real, decodable image file.
     */
    private static void jpeg(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(80, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFEEEEEE);
        // Try-with-resources closes the stream, so the file is complete before any screen reads
        // it.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Returns element 0 of the `list` array on page 1 of the finance list. It throws
     * `JSONException` when that list is empty.
     */
    private JSONObject lastTransaction() throws Exception {
        return call(URLs.API_URL_MY_FINANCE_LIST + "?page=1", token).getJSONObject("response").getJSONArray("list").getJSONObject(0);
    }

    /**
     * Uploads a receipt for the restaurant and then posts a review for the same id, leaving one
     * transaction for it on the server. The request keys, `preson_price` included, are sent
     * exactly as written.
     */
    private void earn(String restaurantId) throws Exception {
        call(URLs.API_URL_UPLOAD_TICKET, token, "multipart", "restaurant_id", restaurantId, "file", "receipt");
        call(URLs.API_URL_REVIEW_CONTENT, token, "id", restaurantId, "rating", "4", "preson_price", "20",
                "comments", ReviewsTest.COMMENT, "photo_upload", "0");
    }

    @Test
    public void receiptIsPhotographedUploadedThenReviewed() throws Exception {
        loggedIn();
        // The `StoreId` value "6" travels through the screen into the review intent's `storeId`
        // and the transaction's restaurant id, which are checked below.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketCamearActivity.class).putExtra("StoreId", "6");
        org.robolectric.android.controller.ActivityController<TicketCamearActivity> controller =
                Robolectric.buildActivity(TicketCamearActivity.class, intent).setup();
        // `setup()` makes the screen ask for a photo right away. Keeping this request gives the
        // `EXTRA_OUTPUT` Uri, which is where the photo file must be written.
        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The screen is made anew while the camera is in front: it waits for that photo.
        controller.recreate();
        TicketCamearActivity screen = controller.get();
        // After recreation the screen must not ask for a second photo, so it has to keep the
        // pending request across the rebuild.
        assertEquals(null, shadowOf(screen).getNextStartedActivityForResult());
        // The JPEG is written to the Uri path taken from the first request before the result is
        // delivered, because the screen reads the photo from that file.
        jpeg(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        final View post = screen.findViewById(R.id.ticket_camera_layout_post);
        assertEquals(View.VISIBLE, post.getVisibility());
        // The dialog taken right after the result is the compressing one. The post tap waits until
        // it closes.
        final android.app.Dialog compressing = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        waitFor(() -> !compressing.isShowing());

        post.performClick();
        waitForToast("上传成功");
        // A successful upload both finishes the camera screen and starts `AddReviewActivity` with
        // the store id and `isUploadTicket` set.
        assertTrue(screen.isFinishing());
        Intent review = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals("6", review.getStringExtra("storeId"));
        assertTrue(review.getBooleanExtra("isUploadTicket", false));
        // On the server the upload shows up as a `REFUND` entry for restaurant 6 with status
        // `WAIT_REVIEW`.
        JSONObject receipt = lastTransaction();
        assertEquals("REFUND", receipt.getString("type"));
        assertEquals("6", receipt.getJSONObject("restaurant").getString("id"));
        assertEquals("WAIT_REVIEW", receipt.getString("status1"));
    }

    @Test
    public void receiptIsSentWithTheRestaurantsTelephone() throws Exception {
        loggedIn();
        // The cropped file lives in the cache dir, and the map passed to the screen is keyed by
        // its file name.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "t_crop.jpg");
        jpeg(file);
        Map<String, File> files = new HashMap<>();
        files.put(file.getName(), file);
        // A bare `Activity` serves as the caller. `WirterPhone` starts the screen from it, and the
        // started intent is captured so the real screen can be built from it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WirterPhoneActivity.WirterPhone(caller, files, new java.util.ArrayList<String>());
        Intent intent = shadowOf(caller).getNextStartedActivity();

        WirterPhoneActivity screen = Robolectric.buildActivity(WirterPhoneActivity.class, intent).setup().get();
        // Tapping with the phone field empty only raises the prompt toast.
        screen.findViewById(R.id.common_right).performClick();
        waitForToast("请输入餐厅电话");
        ((EditText) screen.findViewById(R.id.wirter_phone_ed)).setText("2065550000");
        // A number that matches no restaurant gives the not-found toast.
        screen.findViewById(R.id.common_right).performClick();
        waitForToast("查无此餐厅，请与我们联系。 ");

        // A fresh screen from the same intent is used for the attempt that succeeds, with the
        // number written in punctuated form.
        screen = Robolectric.buildActivity(WirterPhoneActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.wirter_phone_ed)).setText("(206) 555-0107");
        screen.findViewById(R.id.common_right).performClick();
        waitForToast("上传成功");
        // That number resolves to restaurant 7, which is the one the receipt is filed under.
        assertEquals("7", lastTransaction().getJSONObject("restaurant").getString("id"));
    }

    @Test
    public void balanceDetailListsTransactionsAndLeadsToWithdrawal() throws Exception {
        loggedIn();
        // A single `earn("1")` gives exactly one row, shown as "Sichuan Garden" with "+$3".
        earn("1");
        AccountBalanceDetailActivity screen = Robolectric.buildActivity(AccountBalanceDetailActivity.class).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.account_balance_detail_listview);
        waitFor(() -> rows(list).getCount() == 1);
        View row = rows(list).getView(0, null, list);
        assertEquals("Sichuan Garden", ((TextView) row.findViewById(R.id.item_balance_detail_name)).getText().toString());
        assertEquals("+$3", ((TextView) row.findViewById(R.id.item_balance_detail_price)).getText().toString());
        row.findViewById(R.id.item_balance_detail_image).performClick();
        assertEquals(ImageDetailsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // With only $3 earned, the withdraw tap stops at the minimum-amount toast.
        screen.findViewById(R.id.common_right).performClick();
        waitForToast("提现金额不能小于10美金");
        // With no stored mobile, the same tap opens `BindPhoneActivity` even though the balance is
        // still $3, so the missing phone takes priority over the low amount.
        PreferenceUtils.setPrefString(screen, "user_mobile", null);
        screen.findViewById(R.id.common_right).performClick();
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // With no withdrawals yet, this tap leaves the list with nothing to show, so the empty
        // view appears.
        screen.findViewById(R.id.account_balance_detail_ti).performClick();
        waitFor(() -> screen.findViewById(R.id.account_balance_detail_empty).getVisibility() == View.VISIBLE);

        sendShare(screen);
        waitForToast("正在分享...");

        // Two more receipts bring the list to three rows. Restoring the mobile lets the withdraw
        // tap reach `WithdrawTypeActivity`.
        earn("5");
        earn("9");
        PreferenceUtils.setPrefString(screen, "user_mobile", mobile);
        // A new screen is needed to reload the list with the added transactions.
        final AccountBalanceDetailActivity again = Robolectric.buildActivity(AccountBalanceDetailActivity.class).setup().get();
        final PullToRefreshListView all = (PullToRefreshListView) again.findViewById(R.id.account_balance_detail_listview);
        waitFor(() -> rows(all).getCount() == 3);
        again.findViewById(R.id.common_right).performClick();
        assertEquals(WithdrawTypeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        // A withdrawal is requested straight through the API. The "all" tap then reloads the list
        // to four rows, with the withdrawal at index 0 showing "-$11".
        call(URLs.API_URL_MY_PICKUP, token, "method", "PAYPAL", "paypal_account", "lilei@example.com");
        again.findViewById(R.id.account_balance_detail_all).performClick();
        waitFor(() -> rows(all).getCount() == 4);
        // Row 1 is an earned row whose image is clickable. Rebinding that same view for the
        // withdrawal row must drop the listener, so recycled rows don't keep a stale click.
        View recycled = rows(all).getView(1, null, all);
        assertTrue(recycled.findViewById(R.id.item_balance_detail_image).hasOnClickListeners());
        recycled = rows(all).getView(0, recycled, all);
        assertEquals("-$11", ((TextView) recycled.findViewById(R.id.item_balance_detail_price)).getText().toString());
        assertFalse(recycled.findViewById(R.id.item_balance_detail_image).hasOnClickListeners());
    }

    @Test
    public void balanceDetailLoadsAFailedPageAgain() throws Exception {
        loggedIn();
        // Eleven receipts fill one 10-row page plus one row on page 2.
        for (String id : new String[] {"1", "2", "3", "5", "6", "7", "9", "10", "11", "21", "23"}) {
            earn(id);
        }
        // An invalid `Authorization` value makes the first load fail. After the token is restored,
        // the "all" tap loads page 1 again.
        PreferenceUtils.setPrefString(RuntimeEnvironment.getApplication(), "Authorization", "expired");
        AccountBalanceDetailActivity screen = Robolectric.buildActivity(AccountBalanceDetailActivity.class).setup().get();
        waitForToast("请求失败....");
        PreferenceUtils.setPrefString(screen, "Authorization", token);
        screen.findViewById(R.id.account_balance_detail_all).performClick();
        final PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.account_balance_detail_listview);
        waitFor(() -> rows(list).getCount() == 10);

        PreferenceUtils.setPrefString(screen, "Authorization", "expired");
        // Clearing the toasts recorded so far means the next failure toast has to come from this
        // pull-up.
        ShadowToast.reset();
        pullUp(list);
        waitForToast("请求失败....");
        PreferenceUtils.setPrefString(screen, "Authorization", token);
        // After the failed page-2 request, the next pull-up asks for page 2 again, giving 11 rows
        // instead of skipping ahead.
        pullUp(list);
        waitFor(() -> rows(list).getCount() == 11);
    }

    /**
     * Sends the share broadcast locally and then idles the main looper, so the screen's receiver
     * has run before the caller checks for the sharing toast.
     */
    private static void sendShare(Activity screen) {
        android.support.v4.content.LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("com.onion.share").putExtra("html", URLs.API_URL_TERM));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void balanceScreenShowsTheBalanceAndItsWays() throws Exception {
        loggedIn();
        // One receipt for restaurant 5 shows a balance of "$3". The pickup button still opens
        // `WithdrawTypeActivity` at that amount.
        earn("5");
        AccountBalanceActivity screen = Robolectric.buildActivity(AccountBalanceActivity.class).setup().get();
        final TextView balance = (TextView) screen.findViewById(R.id.account_balance_balance);
        waitFor(() -> "$3".equals(balance.getText().toString()));
        screen.findViewById(R.id.account_balance_pickupBtn).performClick();
        assertEquals(WithdrawTypeActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        screen.findViewById(R.id.common_right).performClick();
        assertEquals(AccountBalanceDetailActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
