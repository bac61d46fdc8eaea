/*
 * Shows the user's account balance in two steps. initView first fills the head image, nickname and
 * balance from a JSON profile cached in preferences under "WXResponse", then refreshTask requests
 * the current amount with the stored authorization header. The network reply is passed to a
 * Handler as message 1, which parses it and replaces the balance text when the response meta
 * reports success. The title bar's right text opens the balance detail screen, and the button
 * opens the withdrawal type screen.
 */
package com.selrora.chilli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selrora.chilli.R;
import com.selrora.chilli.bean.pickup.PickupRoot;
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
 * 账户余额
 */
public class AccountBalanceActivity extends BaseActivity {

    private ImageView backImage;
    private TextView titleText, rightText;

    private Button pickupBtn;
    private ImageView headImg;
    private TextView nameText,balanceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_balance_acitivty);
        initView();
    }

    @Override
    public void reLoadData() {

    }

    private void initView() {
        backImage = (ImageView) findViewById(R.id.common_back);
        titleText = (TextView) findViewById(R.id.common_title);
        rightText = (TextView) findViewById(R.id.common_right);

        titleText.setText("账户余额");
        rightText.setText("账户明细");
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountBalanceActivity.this.finish();
            }
        });
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountBalanceDetailActivity.AccountBalanceDetailIntent(baseContext);
            }
        });

        pickupBtn = (Button) findViewById(R.id.account_balance_pickupBtn);
        pickupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进行提现
                WithdrawTypeActivity.WithdrawTypeIntent(baseContext);
            }
        });
        headImg = (ImageView) findViewById(R.id.account_balance_headimg);
        nameText = (TextView) findViewById(R.id.account_balance_name);
        balanceText = (TextView) findViewById(R.id.account_balance_balance);
        //设置初始数值
        String json = PreferenceUtils.getPrefString(baseContext, "WXResponse", null);
        if(json != null){
            WxRoot wr = JsonUtils.fromJson(json, WxRoot.class);
            Constants.imageLoader.displayImage(
                    wr.getResponse().getProfile().getProfile_ico(),
                    headImg,Constants.image_display_options);
            nameText.setText(wr.getResponse().getProfile().getNickname());
            // The cached amount is shown with a fixed dollar prefix; a successful refresh later
            // replaces it with the server's own currency string.
            balanceText.setText("$"+wr.getResponse().getProfile().getMoney());
        }
        //进行刷新
        refreshTask();
    }

    /**
     * 刷新返现金额
     */
    private void refreshTask(){
        // The progress dialog opened here is closed on both paths: in the error listener, or in
        // the handler after the response is parsed.
        showProgressDialog("正在请求数据..");
        Map<String, String> headParams = new HashMap<>();
        // Constants.getAuthorization supplies the header value, so the request is made on behalf
        // of the stored account.
        headParams.put("Authorization", Constants.getAuthorization(baseContext));
        NetUtils.getStringReq(
                URLs.API_URL_MY_PICKUP_INFO,
                headParams,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The raw response string travels as obj with what set to 1, the only code
                        // the handler acts on.
                        Message message = new Message();
                        message.what = 1;
                        message.obj = s;
                        handler.sendMessage(message);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        T.showShort(baseContext, "网络异常");
                        dissProgressDialog();
                    }
                });

    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other what value are ignored, and the progress dialog stays open.
            if(msg.what == 1){
                String s = msg.obj.toString();
                PickupRoot pr = JsonUtils.fromJson(s, PickupRoot.class);
                // Both checks must pass, code "200" and stat "ok"; otherwise a failure notice is
                // shown and the earlier balance stays. For example, currency "$" and money 12.5
                // give the text "$12.5".
                if(pr.getMeta().getCode().equals("200") && pr.getMeta().getStat().equals("ok")){
                    //更新界面数据
                    balanceText.setText(pr.getResponse().getCurrency() + pr.getResponse().getMoney());
                }else{
                    //请求失败提示
                    T.showShort(baseContext,"请求失败");
                }
                dissProgressDialog();
            }
        }
    };

    /**
     * Static helper that starts this screen from any Context, with no extras.
     */
    public static void AccountBalanceIntent(Context c){
        Intent intent = new Intent(c,AccountBalanceActivity.class);
        c.startActivity(intent);
    }
}
