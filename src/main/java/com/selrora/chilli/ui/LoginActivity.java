/*
 * Signs the user in through the WeiXinUtils flow, and links on to the mobile login and register
 * screens. A local broadcast carrying a "code" extra starts a chain of handler messages on the
 * main thread. Message 0 posts the code from a background thread. Message 1 parses the reply,
 * stores the auth code and uid in preferences, and then fetches the profile. Message 2 closes the
 * screen, first opening the recommendation screen when the caller asked for it. The receiver is
 * registered while the view is built and unregistered in onDestroy.
 */
package com.selrora.chilli.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selrora.chilli.R;
import com.selrora.chilli.bean.user.WxRoot;
import com.selrora.chilli.utils.JsonUtils;
import com.selrora.chilli.utils.NetUtils;
import com.selrora.chilli.utils.PreferenceUtils;
import com.selrora.chilli.utils.T;
import com.selrora.chilli.utils.WeiXinUtils;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.constants.URLs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backImage;
    private TextView titleText;
    private RelativeLayout wxLayout;
    private TextView mUserRegisterView;
    private TextView mUserLoginView;

    /**
     * Read from the "login_from" extra, and 0 when the screen was opened by LoginIntent(Context)
     * with no extra. It is passed on to MobileLoginActivity and checked once login ends.
     */
    private int mLoginFrom;
    /**
     * Created as a field, so it binds to the main thread's looper. The network thread and the
     * receiver post here so that views, dialogs and finish() run on that thread. The what values
     * 0, 1 and 2 are the three steps of the login chain, each started by the step before.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                String code = (String) msg.obj;
                wxLogin(code);
            }
            if (msg.what == 1) {
                String json = (String) msg.obj;
                WxRoot wr = JsonUtils.fromJson(json, WxRoot.class);
                if (wr == null || wr.getResponse() == null) {
                    T.showShort(baseContext, "登录失败");
                    dissProgressDialog();
                    return;
                }
                // The auth code is saved before getUserInfo because that method reads the
                // Authorization header back from preferences rather than taking it as an argument.
                PreferenceUtils.setPrefString(baseContext, "Authorization", wr.getResponse().getAuthCode());
                PreferenceUtils.setPrefString(baseContext, "is_login", wr.getResponse().getProfile().getUid());
                getUserInfo(wr.getResponse().getProfile().getUid());
            }

            if (msg.what == 2) {
                // Step 2 ignores msg.obj; the profile was already saved as raw text under
                // "WXResponse".
                if (mLoginFrom == Constants.LOGINFROM.ADDRECOMMEND) {
                    // 登录成功，进入私房推荐
                    Intent intent = new Intent(baseContext, LocalEatRecommendActivity.class);
                    baseContext.startActivity(intent);
                }

                dissProgressDialog();
                finish();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        mLoginFrom = getIntent().getIntExtra("login_from", 0);
        initView();

    }

    /**
     * Only broadcasts with action "com.onion.wx" sent through LocalBroadcastManager reach this
     * receiver. A missing "code" extra passes null on to wxLogin.
     */
    private BroadcastReceiver login = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String code = intent.getStringExtra("code");
            Message message = new Message();
            message.what = 0;
            message.obj = code;
            handler.sendMessage(message);
        }
    };

    private void initView() {
        loginBroadcast();
        backImage = (ImageView) findViewById(R.id.common_back);
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText = (TextView) findViewById(R.id.common_title);
        titleText.setText("登录");

        wxLayout = (RelativeLayout) findViewById(R.id.login_wx);
        wxLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WeiXinUtils.loginWeiXin(baseContext);
            }
        });

        mUserRegisterView = (TextView) findViewById(R.id.user_register);
        mUserRegisterView.setOnClickListener(this);

        mUserLoginView = (TextView) findViewById(R.id.user_login);
        mUserLoginView.setOnClickListener(this);
    }

    private void loginBroadcast() {
        IntentFilter intentFilter = new IntentFilter("com.onion.wx");
        LocalBroadcastManager.getInstance(baseContext).registerReceiver(login, intentFilter);
    }

    private void wxLogin(String code) {
        showProgressDialog("正在获取数据");
        final List<NameValuePair> pairList = new ArrayList<NameValuePair>();
        pairList.add(new BasicNameValuePair("code", code));

        // NetUtils.doPost runs on a plain thread, so its result comes back as a message. The
        // dialog opened above stays up until step 1 or step 2 dismisses it.
        new Thread() {
            public void run() {
                String response = NetUtils.doPost(URLs.API_URL_USER_LOGIN, pairList);
                Message message = new Message();
                message.what = 1;
                message.obj = response;
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Fetches the profile for uid with the stored auth code as a header. On failure it only toasts
     * and closes the dialog, leaving this screen open for another try.
     */
    private void getUserInfo(String uid) {
        Map<String, String> headParams = new HashMap<String, String>();
        headParams.put("Authorization", PreferenceUtils.getPrefString(baseContext, "Authorization", null));
        String query = "?uid=" + uid;
        NetUtils.getStringReq(URLs.API_URL_USERINFO + query, headParams, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                PreferenceUtils.setPrefString(baseContext, "WXResponse", response);
                WxRoot wr = JsonUtils.fromJson(response, WxRoot.class);
                Message message = new Message();
                message.what = 2;
                message.obj = wr;
                handler.sendMessage(message);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                T.showShort(baseContext, "网络出问题了,请重试");
                dissProgressDialog();
            }
        });

    }

    public static void LoginIntent(Context c) {
        Intent intent = new Intent(c, LoginActivity.class);
        c.startActivity(intent);
    }

    /**
     * Stores from as "login_from". A value equal to Constants.LOGINFROM.ADDRECOMMEND sends the
     * user on to LocalEatRecommendActivity once login finishes.
     */
    public static void LoginIntent(Context c, int from) {
        Intent intent = new Intent(c, LoginActivity.class);
        intent.putExtra("login_from", from);
        c.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with loginBroadcast in initView; without it the receiver would outlive the
        // activity and still post to this handler.
        LocalBroadcastManager.getInstance(baseContext).unregisterReceiver(login);
    }

    @Override
    public void onClick(View v) {
        int viewid = v.getId();
        switch (viewid) {
        case R.id.user_register:
            // Register closes this screen first, while mobile login below carries login_from
            // forward and then closes it.
            finish();
            Intent intent = new Intent(this, RegisterActivity.class);
            startActivity(intent);
            break;
        case R.id.user_login:
            Intent mobileintent = new Intent(this, MobileLoginActivity.class);
            mobileintent.putExtra("login_from", mLoginFrom);
            startActivity(mobileintent);
            finish();
            break;
        }
    }
}
