/*
 * Signs the user in with a login name and password typed into this screen. A tap on the login
 * button checks both fields and posts them, with the password passed through UIUtils.MD5Encode. On
 * a "200" meta code it stores the auth code, uid and mobile number in preferences, closes the
 * screen and may open the recommendation screen. The "login_from" extra, read in initData after
 * initView, decides that last step. Find-password closes this screen and opens its own.
 */
package com.selrora.chilli.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selrora.chilli.R;
import com.selrora.chilli.bean.mobile.RegisterRoot;
import com.selrora.chilli.utils.JsonUtils;
import com.selrora.chilli.utils.NetUtils;
import com.selrora.chilli.utils.PreferenceUtils;
import com.selrora.chilli.utils.T;
import com.selrora.chilli.utils.UIUtils;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.constants.URLs;

import java.util.HashMap;
import java.util.Map;

public class MobileLoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText mNickNameView;
    private EditText mPasswordView;
    private Button mBtnLogin;
    private TextView mFindPasswdView;

    /**
     * Copied from the "login_from" extra by initData. It defaults to 0, which opens nothing extra
     * after login.
     */
    public int mLoginFrom;
    private ImageView backImage;
    private TextView titleTex;
    private TextView mTitleRightView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_login_activity_layout);
        initView();
        initData();
    }

    public void initView() {

        backImage = (ImageView) findViewById(R.id.common_back);
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleTex = (TextView) findViewById(R.id.common_title);
        titleTex.setText(R.string.title_user_login);

        mNickNameView = (EditText) findViewById(R.id.nickname);
        mPasswordView = (EditText) findViewById(R.id.password);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(this);

        mFindPasswdView = (TextView) findViewById(R.id.user_findpasswd);
        mFindPasswdView.setOnClickListener(this);

    }

    public void initData() {
        mLoginFrom = getIntent().getIntExtra("login_from", 0);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
        case R.id.btn_login:
            String username = mNickNameView.getText().toString();
            String passwd = mPasswordView.getText().toString();
            // If either field is empty, the code stops here before any dialog or request, so no
            // dialog is left open.
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(passwd)) {
                T.showLong(baseContext, R.string.toast_user_login);
                return;
            }

            showProgressDialog("正在登录...");
            Map<String, String> params = new HashMap<String, String>();
            params.put("login", username);
            // The server gets the password only after UIUtils.MD5Encode, never as typed.
            params.put("password", UIUtils.MD5Encode(passwd));
            NetUtils.postStringReq(URLs.API_URL_LOCAL_LOGIN, params, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    RegisterRoot result = JsonUtils.fromJson(response, RegisterRoot.class);
                    // The meta code is compared as the string "200", and any other code counts as
                    // a wrong name or password. The dialog is dismissed on both paths below.
                    if (result.meta.getCode().equals("200")) {
                        // 登录成功
                        PreferenceUtils.setPrefString(baseContext, "Authorization",
                                result.response.authCode);
                        // These are the same "Authorization" and "is_login" keys LoginActivity
                        // writes, so either sign-in path leaves preferences in the same shape.
                        PreferenceUtils.setPrefString(baseContext, "is_login", result.response.profile.getUid());
                        PreferenceUtils.setPrefString(baseContext, "user_mobile", result.response.profile.getMobile());
                        // finish() only marks the activity to close; the code below still runs and
                        // starts the next screen through baseContext.
                        finish();
                        if (mLoginFrom == Constants.LOGINFROM.ADDRECOMMEND) {
                            // 登录成功，进入私房推荐
                            Intent intent = new Intent(baseContext, LocalEatRecommendActivity.class);
                            baseContext.startActivity(intent);
                        }
                    } else {
                        // 用户名或密码错误
                        T.showLong(baseContext, R.string.toast_username_or_password_error);
                    }
                    dissProgressDialog();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A network failure keeps the screen and the typed fields, so the user can
                    // retry.
                    dissProgressDialog();
                    T.showLong(baseContext, R.string.toast_network_error);
                }
            });
            break;
        case R.id.user_findpasswd:
            // As with register on the login screen, finding a password replaces this screen rather
            // than stacking on top of it.
            finish();
            Intent intent = new Intent(baseContext, FindPasswordActivity.class);
            startActivity(intent);
            break;

        default:
            break;
        }

    }
}
