/*
 * Takes a PayPal account name and submits a withdrawal to it. The button handler calls isEmpty,
 * which trims the field and stores it in name, and calls checkBalance only when the text is
 * non-blank. checkBalance posts the method and account with the Authorization header to the
 * withdrawal endpoint. A response whose meta stat is "ok" and code is "200" sends a local
 * broadcast with action "com.onion.share" and CheckStat true, then closes the screen. Other
 * responses and network errors show a failure toast, and the progress dialog is dismissed on both
 * paths.
 */
package com.selrora.chilli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selrora.chilli.R;
import com.selrora.chilli.bean.check.CheckRoot;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.constants.URLs;
import com.selrora.chilli.utils.JsonUtils;
import com.selrora.chilli.utils.NetUtils;
import com.selrora.chilli.utils.T;

import java.util.HashMap;
import java.util.Map;

/**
 * Paypal提现界面
 */
public class PayPalActivity extends BaseActivity {
    private Button checkBtn;
    private ImageView backImage;
    private TextView titleText;
    /**
     * Filled by isEmpty; checkBalance reads it, so isEmpty must run first.
     */
    private String name;
    private EditText nameEdit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paypal_activity);
        initView();
    }

    private void initView() {
        backImage = (ImageView) findViewById(R.id.common_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.common_title);
        titleText.setText("使用PayPal提现");
        checkBtn = (Button) findViewById(R.id.witchdraw_paypal_btn);
        checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty returns true when the trimmed text is non-blank, so the request goes out
                // only then, with name already set.
                if (isEmpty()) {
                    checkBalance();
                } else {
                    T.showShort(baseContext, "提现账号不能为空!");
                }
            }
        });
        nameEdit = (EditText) findViewById(R.id.withdraw_paypal_name);
    }

    private void checkBalance() {
        // Stays up until one of the two callbacks dismisses it.
        showProgressDialog("正在提现...");
        Map<String, String> map = new HashMap<>();
        map.put("method", "PAYPAL");
        map.put("paypal_account", name);
        Map<String, String> headParams = new HashMap<>();
        headParams.put("Authorization", Constants.getAuthorization(baseContext));
        NetUtils.postStringReq(URLs.API_URL_MY_PICKUP, map, headParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                CheckRoot cr = JsonUtils.fromJson(s, CheckRoot.class);
                // Both stat and code must match for the withdrawal to count as submitted.
                if (cr != null && cr.getMeta().getStat().equals("ok") && cr.getMeta().getCode().equals("200")){
                    T.showShort(baseContext, "提现成功,请等待审核");
                    // LocalBroadcastManager delivers this only to receivers registered with it in
                    // this app for the same action.
                    Intent intent = new Intent("com.onion.share");
                    intent.putExtra("CheckStat", true);
                    LocalBroadcastManager.getInstance(baseContext).sendBroadcast(intent);
                    // Closes only after the broadcast is sent; on failure the user stays to retry.
                    finish();
                }else {
                    T.showShort(baseContext,"提现失败");
                }
                dissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                T.showShort(baseContext, "提现失败");
                dissProgressDialog();
            }
        });
    }

    public boolean isEmpty() {
        // Trimming makes input made only of spaces count as blank; true means there is an account
        // to send.
        name = nameEdit.getText().toString().trim();
        if ("".equals(name) || name == null) {
            return false;
        }
        return true;
    }

    /**
     * Opens this screen from any context.
     */
    public static void PayPalIntent(Context c) {
        Intent intent = new Intent(c, PayPalActivity.class);
        c.startActivity(intent);
    }
}
