/*
 * Lets the user ask for a cash withdrawal by check. isEmpty copies the trimmed name and address
 * fields into fields and returns true when both have text, so it must run before checkBalance,
 * which sends those copies. The request goes through Volley to the pickup API with method CHECK
 * and the stored Authorization header. The callbacks show a result toast and dismiss the progress
 * dialog. On success a local broadcast tells listeners in the app that a check request was made.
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

public class WithdrawCheckActivity extends BaseActivity {
    private ImageView backImage;
    private TextView titleText;
    private Button checkBtn;
    private EditText nameEdit;
    private EditText addressEdit;
    /**
     * These are filled by isEmpty on each tap, and checkBalance sends these values, not the live
     * text.
     */
    private String name;
    private String address;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_check_activity);
        initView();
    }
    private void initView(){
        backImage = (ImageView) findViewById(R.id.common_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText=(TextView)findViewById(R.id.common_title);
        titleText.setText("使用支票提现");
        checkBtn=(Button)findViewById(R.id.witchdraw_check_btn);
        checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite its name, isEmpty returns true when both fields have text.
                if(isEmpty()){
                    checkBalance();
                }else{
                    T.showShort(baseContext,"提现姓名与地址不能为空!");
                }
            }
        });
        nameEdit=(EditText)findViewById(R.id.withdraw_check_name);
        addressEdit=(EditText)findViewById(R.id.withdraw_check_address);
    }

    /**
     * 支票提现
     */
    private void checkBalance() {
        showProgressDialog("正在提现...");
        Map<String, String> map = new HashMap<>();
        map.put("method", "CHECK");
        map.put("check_name", name);
        map.put("check_address", address);
        Map<String, String> headParams = new HashMap<>();
        headParams.put("Authorization", Constants.getAuthorization(baseContext));
        // Volley delivers both listeners on the main thread, so they can show toasts and finish
        // directly.
        NetUtils.postStringReq(URLs.API_URL_MY_PICKUP, map,
                headParams, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The reply is parsed into CheckRoot, and success needs both stat "ok" and
                        // code "200".
                        CheckRoot cr = JsonUtils.fromJson(s, CheckRoot.class);
                        if (cr.getMeta().getStat().equals("ok")
                                && cr.getMeta().getCode().equals("200")) {
                            T.showShort(baseContext, "提现成功,请等待审核");
                            // This is a local broadcast with action "com.onion.share" and
                            // CheckStat set to true; only receivers registered with
                            // LocalBroadcastManager in this process get it.
                            Intent intent = new Intent(
                                    "com.onion.share");
                            intent.putExtra("CheckStat", true);
                            LocalBroadcastManager.getInstance(baseContext).sendBroadcast(intent);
                            finish();
                        } else {
                            T.showShort(baseContext, "提现失败");
                        }
                        // The dialog is still dismissed after finish() is requested, because
                        // finish does not destroy the activity at once.
                        dissProgressDialog();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network and server errors show the same toast as a rejected reply, and
                        // the screen stays open for another try.
                        T.showShort(baseContext, "提现失败");
                        dissProgressDialog();
                    }
                });
    }
    /**
     * 读取输入框，姓名与地址都不为空时返回true
     */
    public boolean isEmpty(){
        name=nameEdit.getText().toString().trim();
        address=addressEdit.getText().toString().trim();
        // Both values are trimmed, so for example a name of "  A  " is sent as "A", while an
        // address made only of spaces returns false.
        return !("".equals(name) || null==name ||"".equals(address) || null == address);
    }
    public static void WithDrawCheckIntent(Context c){
        Intent intent=new Intent(c,WithdrawCheckActivity.class);
        c.startActivity(intent);
    }
}
