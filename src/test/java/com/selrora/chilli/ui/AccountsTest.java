/*
 * Walks the account screens against the replacement server: login by account or through WeChat,
 * SMS registration, avatar upload, and three ways of setting a new password. Each test starts with
 * input that must be rejected and waits for its toast. It then completes the flow and checks the
 * outcome from outside the screen, through preferences, started intents or a fresh sign-in.
 * newUser and loggedIn from JobTest create the accounts, and its setup resets the WeChat API and
 * the local broadcast manager before each test. Native graphics mode gives real JPEG bytes for the
 * avatar upload.
 */
package com.selrora.chilli.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selrora.chilli.JobTest;
import com.selrora.chilli.R;
import com.selrora.chilli.constants.URLs;
import com.selrora.chilli.utils.PreferenceUtils;
import com.selrora.chilli.utils.UIUtils;
import com.selrora.chilli.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Logging in, registering with an avatar, and recovering or changing the password. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountsTest extends JobTest {

    /**
     * The cast assumes the view with this id is an EditText.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Signs in directly against the server, hashing the password with MD5Encode as the app does.
     * It returns meta.code as a string, for example 200 on success and 403 for a wrong password.
     */
    private static String signIn(String login, String password) throws Exception {
        return call(URLs.API_URL_LOCAL_LOGIN, null, "login", login, "password", UIUtils.MD5Encode(password))
                .getJSONObject("meta").getString("code");
    }

    @Test
    public void loginByAccountStoresTheToken() throws Exception {
        // newUser returns the bare digits, which the login form accepts as the user name.
        String number = newUser("secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_wx).performClick();
        // No WeChat package is installed at this point, so the WeChat button only warns.
        waitForToast("手机未安装微信，或者版本过低");
        login.findViewById(R.id.user_login).performClick();
        // The account button starts the next screen and finishes the chooser; that intent is
        // reused so the next screen gets the same extras.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertTrue(login.isFinishing());

        MobileLoginActivity screen = Robolectric.buildActivity(MobileLoginActivity.class, next).setup().get();
        screen.findViewById(R.id.btn_login).performClick();
        waitForToast("用户名和密码不能为空");
        type(screen, R.id.nickname, number);
        type(screen, R.id.password, "wrong1");
        screen.findViewById(R.id.btn_login).performClick();
        waitForToast("用户名或密码错误");
        type(screen, R.id.password, "secret1");
        screen.findViewById(R.id.btn_login).performClick();
        waitFor(screen::isFinishing);
        // The token is read back from where the login stored it, then shown to be valid by a
        // profile request.
        String token = PreferenceUtils.getPrefString(screen, "Authorization", null);
        assertEquals(mobile, PreferenceUtils.getPrefString(screen, "user_mobile", null));
        assertEquals(mobile, call(URLs.API_URL_USERINFO, token).getJSONObject("response").getJSONObject("profile").getString("mobile"));
    }

    @Test
    public void weChatLoginOnADeviceWithWeChatLogsANewUserIn() throws Exception {
        // A PackageInfo that carries only the package name is enough for the app's installed check
        // to pass.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_wx).performClick();
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // A code that the sign-in service refuses leaves the login screen open.
        Robolectric.buildActivity(WXEntryActivity.class, new Intent(answer).putExtra("code", "")).setup();
        waitForToast("登录失败");
        assertFalse(login.isFinishing());
        // The unchanged intent completes the sign-in, and the login screen is finished from
        // outside it.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        waitFor(login::isFinishing);

        ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
        TabActivity tabs = controller.get();
        tabs.findViewById(R.id.tab_btn_user).performClick();
        // Switching tabs queues work on the main looper; idling once lets the user page attach
        // before its views are looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final TextView name = (TextView) tabs.findViewById(R.id.content_username);
        // The new account's name comes from the server, so the wait polls until it shows the
        // WeChat-user prefix.
        waitFor(() -> name.getText().toString().startsWith("微信用户"));
        TextView phone = (TextView) tabs.findViewById(R.id.content_phone);
        // With no number bound, the phone row shows the bind prompt and leads to
        // BindPhoneActivity.
        assertEquals("绑定手机号", phone.getText().toString());
        phone.performClick();
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        // Ends the tab screen's lifecycle inside the test instead of leaving it resumed when the
        // base class idles the looper afterwards.
        controller.pause().stop().destroy();
    }

    @Test
    public void registrationTakesAnSmsCodeThenNameAndPassword() throws Exception {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Five digits fail the format check.
        type(screen, R.id.phone_number, "12345");
        screen.findViewById(R.id.btn_getcheck_code).performClick();
        waitForToast("手机格式错误,请重新输入!");
        String number = ten();
        type(screen, R.id.phone_number, number);
        screen.findViewById(R.id.btn_getcheck_code).performClick();
        waitForToast("发送成功");
        // The code entry area appears only after a successful send.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.verify_container).getVisibility());
        String code = smsCode("+1" + number);
        // Same trick as elsewhere: the wrong code is 111111 when the real one is 000000, otherwise
        // 000000.
        type(screen, R.id.verify_code, code.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.btn_verify).performClick();
        waitForToast("验证码输入错误");
        type(screen, R.id.verify_code, code);
        screen.findViewById(R.id.btn_verify).performClick();
        waitForToast("校验成功");

        screen.findViewById(R.id.btn_register).performClick();
        waitForToast("用户名不能为空");
        type(screen, R.id.nickname, "n" + number);
        // abc is shorter than six characters, so it breaks the 6 to 15 rule; abc12345 passes.
        type(screen, R.id.password, "abc");
        screen.findViewById(R.id.btn_register).performClick();
        waitForToast("密码必须是6-15字母或数字");
        type(screen, R.id.password, "abc12345");
        screen.findViewById(R.id.btn_register).performClick();
        // Success shows as the avatar upload area appearing, with a token left in preferences.
        waitFor(() -> screen.findViewById(R.id.upload_container).getVisibility() == View.VISIBLE);
        assertTrue(PreferenceUtils.getPrefString(screen, "Authorization", null) != null);
        // The nickname works as a login name with the chosen password.
        assertEquals("200", signIn("n" + number, "abc12345"));
    }

    @Test
    public void avatarChosenAfterRegisteringIsUploaded() throws Exception {
        // loggedIn puts a token in preferences, which the avatar upload needs.
        loggedIn();
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        screen.findViewById(R.id.upload_avtar).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.select_fromlocal).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LocalPhotoActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The OK button stays disabled until an avatar has been uploaded.
        assertFalse(screen.findViewById(R.id.btn_ok).isEnabled());

        // A real 40 by 40 JPEG is written to the cache directory and returned as the picked file
        // under output_path.
        File avatar = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("output_path", avatar.getPath()));
        // The button is enabled only after the upload answer, so this wait also waits for the
        // server.
        waitFor(() -> screen.findViewById(R.id.btn_ok).isEnabled());
        String picture = call(URLs.API_URL_USERINFO, token).getJSONObject("response").getJSONObject("profile").getString("profile_pic");
        // The profile picture now points into the replacement server's files area.
        assertTrue(picture.startsWith("https://api.foodapp.example/files/"));
    }

    @Test
    public void forgottenPasswordIsReplacedBySmsCode() throws Exception {
        String number = newUser("secret1");
        FindPasswordActivity screen = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        // A fresh ten() number has no account, so the send is refused.
        type(screen, R.id.phone_number, ten());
        screen.findViewById(R.id.btn_getcheck_code).performClick();
        waitForToast("无效手机号");
        type(screen, R.id.phone_number, number);
        screen.findViewById(R.id.btn_getcheck_code).performClick();
        waitForToast("发送成功");
        // The code is looked up under mobile, which is the +1 form of the digits typed.
        type(screen, R.id.verify_code, smsCode(mobile));
        screen.findViewById(R.id.btn_verify).performClick();
        waitForToast("校验成功");
        type(screen, R.id.new_password, "newpass1");
        type(screen, R.id.two_password, "newpass2");
        screen.findViewById(R.id.btn_ok).performClick();
        waitForToast("两次输入的密码不一致");
        type(screen, R.id.two_password, "newpass1");
        screen.findViewById(R.id.btn_ok).performClick();
        waitForToast("密码修改成功");
        // The new password signs in with 200, and the old one is refused with 403.
        assertEquals("200", signIn(number, "newpass1"));
        assertEquals("403", signIn(number, "secret1"));
    }

    @Test
    public void passwordIsChangedBySmsToTheBoundUsNumber() throws Exception {
        loggedIn();
        // substring(2) drops the +1 prefix, leaving the ten digits that the bound-number check
        // compares against.
        String number = mobile.substring(2);
        // With is_bindmobile set to true, the screen takes the SMS path.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResetPasswordActivity.class).putExtra("is_bindmobile", true);
        ResetPasswordActivity screen = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        // A different number fails the check against the bound one.
        type(screen, R.id.phone_number, ten());
        screen.findViewById(R.id.btn_getcheck_code).performClick();
        waitForToast("您输入的手机号与您绑定的手机号不一致,请重新输入...");
        type(screen, R.id.phone_number, number);
        screen.findViewById(R.id.btn_getcheck_code).performClick();
        waitForToast("发送成功");
        type(screen, R.id.verify_code, smsCode(mobile));
        screen.findViewById(R.id.btn_verify).performClick();
        waitForToast("校验成功");
        type(screen, R.id.new_password, "changed1");
        type(screen, R.id.two_password, "changed1");
        screen.findViewById(R.id.btn_ok).performClick();
        waitForToast("密码修改成功");
        assertEquals("200", signIn(number, "changed1"));
    }

    @Test
    public void passwordIsChangedWithTheOldOneWhenNoPhoneIsBound() throws Exception {
        loggedIn();
        // Without is_bindmobile, the screen opens on the old-password step.
        ResetPasswordActivity screen = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.inputoldpassword_container).getVisibility());
        type(screen, R.id.old_password, "notmine1");
        screen.findViewById(R.id.btn_next).performClick();
        waitForToast("密码错误");
        type(screen, R.id.old_password, "secret1");
        screen.findViewById(R.id.btn_next).performClick();
        // A correct old password reveals the new-password form.
        waitFor(() -> screen.findViewById(R.id.register_container).getVisibility() == View.VISIBLE);
        type(screen, R.id.new_password, "abc");
        type(screen, R.id.two_password, "abc");
        screen.findViewById(R.id.btn_ok).performClick();
        // abc fails the length rule even though both entries match.
        waitForToast("密码必须是6-15位字母或数字");
        type(screen, R.id.new_password, "changed2");
        type(screen, R.id.two_password, "changed2");
        screen.findViewById(R.id.btn_ok).performClick();
        waitForToast("密码修改成功");
        // The full +1 mobile also works as a login name.
        assertEquals("200", signIn(mobile, "changed2"));
    }
}
