/*
 * Drives four form screens against the replacement server. Each test first submits invalid input
 * and waits for the rejection toast, then valid input. It then checks the result either by the
 * screen finishing or by reading the server's state back through JobTest.call. Tests that need a
 * session call loggedIn first, which stores the token and number in preferences where the screens
 * read them. Numbers come from ten(), and SMS codes are read from the replacement's log under the
 * number with +1 in front.
 */
package com.selrora.chilli.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.selrora.chilli.JobTest;
import com.selrora.chilli.R;
import com.selrora.chilli.constants.URLs;
import com.selrora.chilli.utils.PreferenceUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

/** Feedback, a dish suggestion, a must-eat suggestion, and binding a phone number. */
public class AccountFormsTest extends JobTest {

    @Test
    public void feedbackNeedsContentAndAValidNumber() {
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // common_right acts as the submit control; with both fields empty, the first toast is the
        // empty-field one.
        screen.findViewById(R.id.common_right).performClick();
        waitForToast("电话或反馈内容不能为空!");
        ((EditText) screen.findViewById(R.id.feedback_content)).setText("希望增加更多城市");
        ((EditText) screen.findViewById(R.id.feedback_phone)).setText("123");
        screen.findViewById(R.id.common_right).performClick();
        waitForToast("手机格式有错, 请重新输入...");
        ((EditText) screen.findViewById(R.id.feedback_phone)).setText("2065550199");
        screen.findViewById(R.id.common_right).performClick();
        waitForToast("谢谢您提出的意见");
        // isFinishing is read only after the success toast, when the server's answer has been
        // handled.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aNewDishIsAddedByName() throws Exception {
        loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddRecommendActivity.class).putExtra("storeId", "3");
        AddRecommendActivity screen = Robolectric.buildActivity(AddRecommendActivity.class, intent).setup().get();
        screen.findViewById(R.id.head_left_right).performClick();
        // With no dish name, the click leaves the screen open.
        assertFalse(screen.isFinishing());
        // An answer without its meta block is a failed upload, not a crash.
        screen.new UploadTask().onPostExecute("{}");
        assertEquals("上传失败", String.valueOf(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        String name = "白切鸡" + ten();
        ((EditText) screen.findViewById(R.id.add_recommend_name)).setText(name);
        // A dish the server does not take (here: the session ended) is not reported as added.
        PreferenceUtils.setPrefString(screen, "Authorization", "expired");
        screen.findViewById(R.id.head_left_right).performClick();
        waitForToast("上传失败");
        assertFalse(screen.isFinishing());
        PreferenceUtils.setPrefString(screen, "Authorization", token);
        screen.findViewById(R.id.head_left_right).performClick();
        waitForToast("推荐成功，我们会在1个工作日审核您的内容");
        // The name carries a ten-digit suffix, so finding it among the first 50 dishes of store 3
        // points to this upload and not an earlier run's.
        JSONArray dishes = call(URLs.API_URL_RECOMMEND_DETAIL, token, "id", "3", "limit", "50").getJSONObject("response").getJSONArray("list");
        assertTrue(dishes.toString().contains(name));

        // Made anew while the camera is open, the screen still takes the camera's photo.
        ActivityController<AddRecommendActivity> again = Robolectric.buildActivity(AddRecommendActivity.class, intent).setup();
        again.get().findViewById(R.id.add_commend_img).performClick();
        // The photo chooser is a popup window, found through the application shadow; pop_camera
        // starts the capture for a result.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(again.get()).getNextStartedActivityForResult();
        // recreate destroys this instance and builds a new one, as on a configuration change; the
        // result is then delivered to the new instance with null data.
        again.recreate();
        shadowOf(again.get()).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // Reaching here without an exception shows that the recreated screen handled the result.
        assertFalse(again.get().isFinishing());
    }

    @Test
    public void aMustEatRestaurantIsSuggested() throws Exception {
        loggedIn();
        LocalEatRecommendActivity screen = Robolectric.buildActivity(LocalEatRecommendActivity.class).setup().get();
        screen.findViewById(R.id.btn_submit).performClick();
        waitForToast("内容不能为空");
        ((EditText) screen.findViewById(R.id.recommend_content)).setText("Sichuan Garden");
        screen.findViewById(R.id.btn_submit).performClick();
        waitForToast("提交成功");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aNumberIsBoundWithItsSmsCode() throws Exception {
        // newUser registers a first account whose number is then taken; loggedIn then replaces
        // mobile and token with a second account, which does the binding.
        String taken = newUser("other12");
        loggedIn();
        BindPhoneActivity screen = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        EditText phone = (EditText) screen.findViewById(R.id.bind_phone_phone);
        phone.setText("123");
        screen.findViewById(R.id.bind_phone_layout_tiem).performClick();
        waitForToast("电话号码不能为空或位数不对");
        // newUser returns the ten digits without +1, which is the form the field takes.
        phone.setText(taken);
        screen.findViewById(R.id.bind_phone_layout_tiem).performClick();
        waitForToast("该手机号已被绑定");

        String number = ten();
        phone.setText(number);
        screen.findViewById(R.id.bind_phone_layout_tiem).performClick();
        waitForToast("发送成功");
        // The code is looked up under +1 and the digits, the same form that is later stored as the
        // profile's mobile.
        String code = smsCode("+1" + number);
        EditText codeField = (EditText) screen.findViewById(R.id.bind_phone_code);
        // This picks a code sure to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        codeField.setText(code.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.bind_phone_save).performClick();
        waitForToast("绑定失败");
        codeField.setText(code);
        screen.findViewById(R.id.bind_phone_save).performClick();
        waitForToast("绑定成功");
        // The profile is read with the second account's token, so it must now hold the newly bound
        // number.
        assertEquals("+1" + number, call(URLs.API_URL_USERINFO, token).getJSONObject("response").getJSONObject("profile").getString("mobile"));
    }

    @Test
    public void aNumberIsReboundWhenEnteredTwice() throws Exception {
        loggedIn();
        AgainBindPhoneActivity screen = Robolectric.buildActivity(AgainBindPhoneActivity.class).setup().get();
        // Two separate ten() calls almost surely give different numbers, so the mismatch toast
        // comes first.
        String number = ten();
        ((EditText) screen.findViewById(R.id.again_bind_phone_phone_old)).setText(number);
        ((EditText) screen.findViewById(R.id.again_bind_phone_phone)).setText(ten());
        screen.findViewById(R.id.again_bind_phone_layout_tiem).performClick();
        waitForToast("两次绑定手机不一致~");
        ((EditText) screen.findViewById(R.id.again_bind_phone_phone)).setText(number);
        screen.findViewById(R.id.again_bind_phone_layout_tiem).performClick();
        waitForToast("发送成功");
        ((EditText) screen.findViewById(R.id.again_bind_phone_code)).setText(smsCode("+1" + number));
        screen.findViewById(R.id.again_bind_phone_save).performClick();
        waitForToast("绑定成功");
        assertEquals("+1" + number, call(URLs.API_URL_USERINFO, token).getJSONObject("response").getJSONObject("profile").getString("mobile"));
    }
}
