/*
 * Checks WXEntryActivity by launching it with the extras a WeChat answer carries. answer builds
 * such intents by hand, while the login test lets WeiXinUtils.loginWeiXin build the request and
 * replays it with a code added. Broadcasts on com.onion.wx are read through localBroadcasts, which
 * collects from the moment it is called.
 */
package com.selrora.chilli.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.selrora.chilli.JobTest;
import com.selrora.chilli.utils.WeiXinUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** WeChat's answers: a login code goes out as a broadcast, share results as toasts. */
public class WXEntryActivityTest extends JobTest {

    /**
     * errCode and transaction are always set, but code only when given, since share answers carry
     * none.
     */
    private static WXEntryActivity answer(int errCode, String transaction, String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("errCode", errCode).putExtra("transaction", transaction);
        if (code != null) {
            intent.putExtra("code", code);
        }
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void loginCodeIsBroadcastToTheApp() {
        // Registering a package named com.tencent.mm lets loginWeiXin go ahead and start its
        // request.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        WeiXinUtils.loginWeiXin(RuntimeEnvironment.getApplication());
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        List<Intent> sent = localBroadcasts("com.onion.wx");
        // Idling the main looper delivers the broadcast before the last one is read.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, request.putExtra("code", "wx-code-1")).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent broadcast = sent.get(sent.size() - 1);
        assertEquals("com.onion.wx", broadcast.getAction());
        // The broadcast is limited to this app's package.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), broadcast.getPackage());
        assertEquals("wx-code-1", broadcast.getStringExtra("code"));
        assertTrue(entry.isFinishing());
    }

    @Test
    public void resultsOfShareAndFailedLoginAreToasted() {
        answer(0, "share", null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        answer(-2, "share", null);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        // A failed login, errCode -4, toasts and finishes.
        assertTrue(answer(-4, "login", "x").isFinishing());
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // A login answer without the state of this app's request is not taken.
        List<Intent> sent = localBroadcasts("com.onion.wx");
        answer(0, "login", "x");
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // Idling first means the empty list shows that no broadcast was sent, not one still
        // queued.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(sent.isEmpty());
    }
}
