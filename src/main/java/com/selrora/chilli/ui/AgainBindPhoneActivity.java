/*
 * Screen for re-binding a phone number. The user types the new number twice, taps the timer area
 * to request an SMS code, then submits that code. sendMessage posts the prefixed number to the
 * verify endpoint and stores the number and code the server returns. sendCode later posts that
 * stored number with the typed code to the bind endpoint. On success it rewrites the mobile field
 * of the profile cached under "WXResponse" in preferences. The isClick flag and the MyCount timer
 * together block new code requests for 60 seconds after each successful send.
 */
package com.selrora.chilli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selrora.chilli.R;
import com.selrora.chilli.bean.meta.MetaRoot;
import com.selrora.chilli.bean.mobile.Mobile;
import com.selrora.chilli.bean.mobile.MobileRoot;
import com.selrora.chilli.bean.user.ProFile;
import com.selrora.chilli.bean.user.WxRoot;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.constants.URLs;
import com.selrora.chilli.utils.JsonUtils;
import com.selrora.chilli.utils.NetUtils;
import com.selrora.chilli.utils.PreferenceUtils;
import com.selrora.chilli.utils.T;

import java.util.HashMap;
import java.util.Map;

/**
 * Both request methods share state with the click handlers through the fields below, so the order
 * is fixed: the code must be requested before saving makes sense.
 */
public class AgainBindPhoneActivity extends BaseActivity{
    private ImageView backImage;
    private TextView titleTex;
    private LinearLayout timeLayout;
    private TextView time;
    private EditText phoneEdit;
    private Button saveBtn;
    private EditText codeEdit;
    private EditText oldEdit;

    /**
     * Built once in initView and reused for every send, so calling start again restarts the same
     * 60-second countdown.
     */
    private MyCount mc;
    /**
     * Holds the raw input after a click, then the prefixed form once sendMessage runs; each click
     * reads it again from the edit text, so the prefix is never added twice.
     */
    private String mobile;
    private String code;
    private String old;

    /**
     * Number as the verify response returns it; sendCode sends this value rather than the typed
     * text and writes it into the cached profile.
     */
    private String jsonPhone;
    private String jsonCode;

    /**
     * True from a successful send until the countdown finishes; while true, taps on the timer area
     * do nothing.
     */
    private boolean isClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.again_bind_phone_activity);
        initView();
    }

    @Override
    public void reLoadData() {
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // 60 000 ms total with a 1 000 ms tick interval, giving about one onTick call per second.
        mc = new AgainBindPhoneActivity.MyCount(60 * 1000, 1000);
        backImage = (ImageView) findViewById(R.id.common_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgainBindPhoneActivity.this.finish();
            }
        });
        titleTex = (TextView) findViewById(R.id.common_title);
        titleTex.setText("绑定手机");

        timeLayout = (LinearLayout) findViewById(R.id.again_bind_phone_layout_tiem);
        time = (TextView) findViewById(R.id.again_bind_phone_tiem);
        phoneEdit = (EditText) findViewById(R.id.again_bind_phone_phone);
        saveBtn = (Button) findViewById(R.id.again_bind_phone_save);
        codeEdit = (EditText) findViewById(R.id.again_bind_phone_code);
        oldEdit = (EditText) findViewById(R.id.again_bind_phone_phone_old);

        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both numbers are trimmed before validation, so trailing spaces do not cause a
                // length or mismatch error.
                mobile = phoneEdit.getText().toString().trim();
                old = oldEdit.getText().toString().trim();
                String message = isEmpty();
                if (message == null) {
                    // Valid taps are silently ignored while a countdown runs, so no second SMS can
                    // be requested in that window.
                    if (!isClick){
                        sendMessage();
                    }
                } else {
                    T.showShort(baseContext, message);
                }
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                code = codeEdit.getText().toString().trim();
                // Only the code's length is checked here; whether the number was verified is left
                // to the server's answer.
                if (isTrue()){
                    sendCode();
                }else{
                    T.showShort(baseContext, "验证码不能为空或位数不对");
                }
            }
        });
    }

    /**
     * 发送到服务器保存，并更新本地的wxroot
     */
    private void sendCode() {
        showProgressDialog("正在请求..");
        Map<String, String> headParams = new HashMap<>();
        // Both requests carry the same Authorization header taken from Constants for this context.
        headParams.put("Authorization", Constants.getAuthorization(baseContext));
        Map<String, String> params = new HashMap<>();
        params.put("mobile", jsonPhone);
        params.put("authcode", code);
        NetUtils.postStringReq(URLs.API_URL_MOBILE_BIND, params, headParams,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        MetaRoot mr = JsonUtils.fromJson(s, MetaRoot.class);
                        String stat = mr.getMeta().getStat();
                        String code = mr.getMeta().getCode();
                        // Success needs both the meta stat "ok" and the code "200"; any other pair
                        // counts as a failure.
                        if ("ok".equals(stat) && "200".equals(code)){
                            //根据服务器返回的数据，更新本地的WXResonse
                            String wxResponse = PreferenceUtils.getPrefString(baseContext, "WXResponse", null);
                            // The cache is patched only when a profile JSON already exists; it is
                            // parsed, edited and written back whole with Gson.
                            if (!TextUtils.isEmpty(wxResponse)) {
                                WxRoot wr = JsonUtils.fromJson(wxResponse, WxRoot.class);
                                ProFile pf = wr.getResponse().getProfile();
                                pf.setMobile(jsonPhone);
                                String saveJson = new Gson().toJson(wr);
                                PreferenceUtils.setPrefString(baseContext, "WXResponse", saveJson);
                            }
                            T.showShort(baseContext, "绑定成功");
                            finish();
                        }else{
                            T.showShort(baseContext, "绑定失败");
                        }
                        // Reached on both branches, so the progress dialog is closed whether or
                        // not binding succeeded.
                        dissProgressDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        T.showShort(baseContext, "绑定失败");
                        dissProgressDialog();
                    }
                });
    }

    /**
     * 发送验证码
     */
    public void sendMessage() {
        showProgressDialog("正在请求..");
        // A 10-character number gets "+1" and an 11-character one gets "+86", e.g. "1234567890"
        // becomes "+11234567890".
        if (mobile.length() == 10) {
            mobile = "+1" + mobile;
        } else {
            mobile = "+86" + mobile;
        }

        Map<String, String> headParams = new HashMap<>();
        headParams.put("Authorization", Constants.getAuthorization(baseContext));
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        NetUtils.postStringReq(URLs.API_URL_MOBILE_VERIFY, params, headParams,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        MobileRoot mr = JsonUtils.fromJson(s, MobileRoot.class);
                        String stat = mr.getMeta().getStat();
                        String code = mr.getMeta().getCode();

                        if ("ok".equals(stat) && "200".equals(code)) {
                            Mobile m = mr.getResponse();
                            // Kept for sendCode, which runs in a separate request after the user
                            // enters the code.
                            jsonPhone = m.getMobile();
                            jsonCode = m.getAuthcode();
                            T.showShort(baseContext, "发送成功");
                            // Set together with starting the timer, so the lock and the countdown
                            // begin at the same moment.
                            isClick = true;
                            mc.start();
                        } else {
                            T.showShort(baseContext, "发送失败");
                        }
                        dissProgressDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        T.showShort(baseContext, "发送失败");
                        dissProgressDialog();
                    }
                });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick and onFinish calls, which would otherwise update views
        // of a destroyed activity.
        mc.cancel();
    }



    /**
     * Inner, non-static class so its callbacks can write to the time view and clear isClick on the
     * outer activity.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, e.g. 59 400 ms left shows as 59.
            String second = String.valueOf(millisUntilFinished / 1000);
            time.setText(second + "秒后重新接受验证码");
            if (second.equals("00")){
                time.setText("接收短信大约需要59秒钟");
            }
        }

        @Override
        public void onFinish() {
            time.setText("收不到验证码?");
            // Clearing the flag here is the only thing that allows the next code request.
            isClick = false;
        }

    }

    /**
     * 判断是否为空
     */
    private String isEmpty() {
        // Returns null when input is valid, otherwise the first failing message: empty, then
        // length not 10 or 11, then the two entries differing.
        String message = null;
        if (mobile.equals("")) {
            message = "电话不能为空~";
        } else if (mobile.length() != 10 && mobile.length() != 11) {
            message = "电话长度不正确~";
        } else if (!mobile.equals(old)){
            message = "两次绑定手机不一致~";
        }
        return message;
    }

    /**
     * 验证码判断
     */
    private boolean isTrue(){
        // True only for a code of exactly six characters; an empty string already fails the length
        // test.
        return !(code.equals("") || code.length() != 6);
    }

    /**
     * Static helper so callers can open this screen with just a Context.
     */
    public static void AgainBindPhoneIntent(Context c){
        Intent intent = new Intent(c, AgainBindPhoneActivity.class);
        c.startActivity(intent);
    }
}
