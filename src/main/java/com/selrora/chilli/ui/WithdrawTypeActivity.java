/*
 * Offers two withdrawal methods. Each row starts the screen for that method and then finishes this
 * chooser, so pressing back from the chosen screen skips it.
 */
package com.selrora.chilli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrora.chilli.R;

public class WithdrawTypeActivity extends BaseActivity {
    private ImageView backImage;
    private TextView titleText;
    private RelativeLayout checkLayout;
    private RelativeLayout paypalLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_type_activity);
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
        titleText.setText("提现方式");
        checkLayout=(RelativeLayout)findViewById(R.id.withdraw_type_check);
        paypalLayout=(RelativeLayout)findViewById(R.id.withdraw_type_paypal);
        // The check row opens WithdrawCheckActivity, whose success path finishes it and broadcasts
        // the result.
        checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithdrawCheckActivity.WithDrawCheckIntent(baseContext);
                // Finishing here takes the chooser off the back stack once a method is picked.
                WithdrawTypeActivity.this.finish();
            }
        });
        // The second row starts PayPalActivity through its static helper, in the same way.
        paypalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayPalActivity.PayPalIntent(baseContext);
                WithdrawTypeActivity.this.finish();
            }
        });
    }
    public static void WithdrawTypeIntent(Context c){
        // No extras are needed; the screen builds itself from its layout alone.
        Intent intent=new Intent(c,WithdrawTypeActivity.class);
        c.startActivity(intent);
    }
}
