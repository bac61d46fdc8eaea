/*
 * Screen for binding a phone number for the first time. A tap on the timer area validates the
 * number, adds a country prefix and posts it to the verify endpoint. It keeps the returned number
 * and session id, then starts a 60-second countdown that blocks repeat requests. The save button
 * posts the typed six-character code with that session id to the bind endpoint. On success it
 * writes the number into the profile JSON cached under "WXResponse". The verify response also maps
 * some server codes to messages about the number already being bound or badly formatted.
 */
package com.selrora.chilli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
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
 * Both requests share state through fields, so a code request must succeed before saving has a
 * session id to send.
 */
public class BindPhoneActivity extends BaseActivity {
    private ImageView backImage;
    private TextView titleTex;
    private LinearLayout timeLayout;
    private TextView time;
    private EditText phoneEdit;
    private Button saveBtn;
    private EditText codeEdit;

    /**
     * One timer instance serves every send; start after a later success restarts the countdown
     * from 60 seconds.
     */
    private MyCount mc;
    /**
     * Read again from the edit text on each tap, then replaced by its prefixed form inside
     * sendMessage.
     */
    private String mobile;
    private String code;

    /**
     * Number as echoed by the verify response, used only to patch the cached profile after
     * binding.
     */
    private String jsonPhone;
    private String jsonCode;

    /**
     * Guards the timer area: true from a successful send until onFinish runs.
     */
    private boolean isClick;
    /**
     * Session id from the verify response; the bind request sends it so the server can match the
     * code to that request.
     */
    private String mSessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.bind_phone_activity);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // 60 000 ms total, ticking every 1 000 ms.
        mc = new MyCount(60 * 1000, 1000);
        backImage = (ImageView) findViewById(R.id.common_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleTex = (TextView) findViewById(R.id.common_title);
        titleTex.setText("绑定手机");

        timeLayout = (LinearLayout) findViewById(R.id.bind_phone_layout_tiem);
        time = (TextView) findViewById(R.id.bind_phone_tiem);
        phoneEdit = (EditText) findViewById(R.id.bind_phone_phone);
        saveBtn = (Button) findViewById(R.id.bind_phone_save);
        codeEdit = (EditText) findViewById(R.id.bind_phone_code);

        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobile = phoneEdit.getText().toString().trim();
                // Here isEmpty returns true for acceptable input, so the send path runs on true.
                if (isEmpty()) {
                    // While a countdown is running, valid taps are dropped without any message.
                    if (!isClick){
                        sendMessage();
                    }
                } else {
                    T.showShort(baseContext, "电话号码不能为空或位数不对");
                }
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                code = codeEdit.getText().toString().trim();
                // Only the format of the code is checked locally; correctness is decided by the
                // bind endpoint.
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
        headParams.put("Authorization", Constants.getAuthorization(baseContext));
        Map<String, String> params = new HashMap<>();
        // Unlike the verify call, no phone number is sent; the server gets only the code and the
        // stored session id.
        params.put("code", code);
        params.put("session_id",mSessionId);
        NetUtils.postStringReq(URLs.API_URL_MOBILE_BIND, params, headParams,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        MetaRoot mr = JsonUtils.fromJson(s, MetaRoot.class);
                        // A null parse result skips every message but still reaches the dialog
                        // dismissal below.
                        if (mr!= null){
                            String stat = mr.getMeta().getStat();
                            String code = mr.getMeta().getCode();
                            if ("ok".equals(stat) && "200".equals(code)) {
                                //根据服务器返回的数据，更新本地的WXResonse
                                String wxResponse = PreferenceUtils.getPrefString(baseContext, "WXResponse", null);
                                // The profile is updated only if a cached profile JSON exists; the
                                // whole object is re-serialized and written back.
                                if (!TextUtils.isEmpty(wxResponse)){
                                    WxRoot wr = JsonUtils.fromJson(wxResponse, WxRoot.class);
                                    ProFile pf = wr.getResponse().getProfile();
                                    pf.setMobile(jsonPhone);
                                    String saveJson = new Gson().toJson(wr);
                                    PreferenceUtils.setPrefString(baseContext, "WXResponse", saveJson);
                                }
                                T.showShort(baseContext, "绑定成功");
                                finish();
                            } else {
                                T.showShort(baseContext, "绑定失败");
                            }
                        }
                        // Runs on every path of this listener, so the progress dialog never stays
                        // open after a response.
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
        // 10 characters become "+1" plus the digits. Anything else gets "+86" unless it already
        // contains it, so an 11-character entry such as "+8612345678" is sent unchanged.
        if (mobile.length() == 10) {
            mobile = "+1" + mobile;
        } else {
            if (!mobile.contains("+86")) {
                mobile = "+86" + mobile;
            }
        }

        Map<String, String> headParams = new HashMap<>();
        headParams.put("Authorization", Constants.getAuthorization(baseContext));
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        NetUtils.postStringReq(URLs.API_URL_MOBILE_VERIFY, params, headParams,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Logs at error level on every verify response, whatever its outcome.
                        Log.e("TAG", "getVerifyCode");

                        MobileRoot mr = JsonUtils.fromJson(s, MobileRoot.class);
                        if (mr!= null){
                            String stat = mr.getMeta().getStat();
                            String code = mr.getMeta().getCode();
                            if ("ok".equals(stat) && "200".equals(code)) {
                                Mobile m = mr.getResponse();
                                jsonPhone = m.getMobile();
                                jsonCode = m.getAuthcode();
                                // Stored before the timer starts; saving without a successful send
                                // leaves this field unset.
                                mSessionId = m.session_id;
                                T.showShort(baseContext, "发送成功");
                                mc.start();
                                isClick = true;
                            } else if ("313".equals(code) || "311".equals(code)) {
                                T.showShort(baseContext, "该手机号已被绑定");
                            } else if ("405".equals(code)) {
                                T.showShort(baseContext, "手机格式错误...");
                            }else {
                                T.showShort(baseContext, "发送失败");
                            }
                        }else{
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
        // Stops the countdown so its callbacks cannot touch this activity's views after
        // destruction.
        mc.cancel();
    }



    /**
     * Non-static inner class so its callbacks can update the time view and clear isClick.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left by truncation, e.g. 30 999 ms shows 30.
            String second = String.valueOf(millisUntilFinished / 1000);
            time.setText(second + "秒后重新获取验证码");
            if (second.equals("00")){
                time.setText("接收短信大约需要59秒钟");
            }
        }

        @Override
        public void onFinish() {
            time.setText("获取验证码");
            // Resetting the label and the flag lets the user request another code.
            isClick = false;
        }

    }

    /**
     * 判断是否为空
     */
    private boolean isEmpty() {
        // True when the number is non-empty and exactly 10 or 11 characters long.
        return !(mobile.equals("") || (mobile.length() != 10 && mobile.length() != 11));
    }

    /**
     * 验证码判断
     */
    private boolean isTrue(){
        // Accepts only a six-character code.
        return !(code.equals("") || code.length() != 6);
    }

    /**
     * Static launcher that starts this activity from any Context.
     */
    public static void BindPhoneIntent(Context c){
        Intent intent = new Intent(c, BindPhoneActivity.class);
        c.startActivity(intent);
    }
}
