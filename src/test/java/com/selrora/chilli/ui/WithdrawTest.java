/*
 * Runs both withdrawal routes, cheque and PayPal, against a balance that earn builds through the
 * API and balance reads back. Each form is first submitted empty to reach its guard toast and then
 * filled in. A successful withdrawal must leave the balance at "0".
 */
package com.selrora.chilli.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.selrora.chilli.JobTest;
import com.selrora.chilli.R;
import com.selrora.chilli.constants.URLs;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** Choosing a way to withdraw the balance, by cheque or by PayPal. */
public class WithdrawTest extends JobTest {

    /** A receipt at the restaurant, then a review of it: its cash-back reaches the balance. */
    private void earn(String restaurantId) throws Exception {
        // A receipt upload at the restaurant, then a review with a long enough comment and no
        // photos; after earn("1") the balance reads "3".
        call(URLs.API_URL_UPLOAD_TICKET, token, "multipart", "restaurant_id", restaurantId, "file", "receipt");
        call(URLs.API_URL_REVIEW_CONTENT, token, "id", restaurantId, "rating", "4", "preson_price", "20",
                "comments", "很好吃的餐厅，服务也很周到，下次还来。", "photo_upload", "0");
    }

    private String balance() throws Exception {
        // The balance is read from response.money as a string, so it is compared as text.
        return call(URLs.API_URL_MY_PICKUP_INFO, token).getJSONObject("response").getString("money");
    }

    @Test
    public void chequeWithdrawalTakesTheBalance() throws Exception {
        loggedIn();
        earn("1");
        assertEquals("3", balance());
        WithdrawTypeActivity types = Robolectric.buildActivity(WithdrawTypeActivity.class).setup().get();
        types.findViewById(R.id.withdraw_type_check).performClick();
        Intent next = shadowOf(types).getNextStartedActivity();
        assertEquals(WithdrawCheckActivity.class.getName(), next.getComponent().getClassName());

        WithdrawCheckActivity screen = Robolectric.buildActivity(WithdrawCheckActivity.class, next).setup().get();
        // Collecting starts before the clicks so the broadcast sent on success is caught; the last
        // one must carry CheckStat true.
        List<Intent> sent = localBroadcasts("com.onion.share");
        screen.findViewById(R.id.witchdraw_check_btn).performClick();
        waitForToast("提现姓名与地址不能为空!");
        ((EditText) screen.findViewById(R.id.withdraw_check_name)).setText("Li Lei");
        ((EditText) screen.findViewById(R.id.withdraw_check_address)).setText("1 Main St, Seattle");
        screen.findViewById(R.id.witchdraw_check_btn).performClick();
        waitForToast("提现成功,请等待审核");
        assertTrue(screen.isFinishing());
        assertTrue(sent.get(sent.size() - 1).getBooleanExtra("CheckStat", false));
        assertEquals("0", balance());
    }

    @Test
    public void paypalWithdrawalNeedsAnAccountAndABalance() throws Exception {
        loggedIn();
        WithdrawTypeActivity types = Robolectric.buildActivity(WithdrawTypeActivity.class).setup().get();
        types.findViewById(R.id.withdraw_type_paypal).performClick();
        Intent next = shadowOf(types).getNextStartedActivity();
        PayPalActivity screen = Robolectric.buildActivity(PayPalActivity.class, next).setup().get();
        // With no account typed the guard toast shows; with an account but a zero balance the
        // withdrawal fails.
        screen.findViewById(R.id.witchdraw_paypal_btn).performClick();
        waitForToast("提现账号不能为空!");
        ((EditText) screen.findViewById(R.id.withdraw_paypal_name)).setText("lilei@example.com");
        screen.findViewById(R.id.witchdraw_paypal_btn).performClick();
        waitForToast("提现失败");

        // After earning at restaurant 2 the same button succeeds and empties the balance.
        earn("2");
        screen.findViewById(R.id.witchdraw_paypal_btn).performClick();
        waitForToast("提现成功,请等待审核");
        assertEquals("0", balance());
    }
}
