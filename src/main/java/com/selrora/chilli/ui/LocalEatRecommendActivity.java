/*
 * Lets the user type the name of a local place to recommend and posts it to the server. The submit
 * button is the only view wired to this class's onClick. It sends the text as the "name" form
 * field, with the stored "Authorization" preference as a header. The screen closes when the JSON
 * reply carries meta code "200"; on any other code or a network error it stays open and shows an
 * error toast.
 */
package com.selrora.chilli.ui;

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
import com.selrora.chilli.constants.URLs;

import java.util.HashMap;
import java.util.Map;

public class LocalEatRecommendActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView titleTex;
    private EditText mRecommendView;
    private Button mBtnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.localeat_recommend_activity_layout);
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
        titleTex.setText(R.string.title_merecommend);
        mRecommendView = (EditText) findViewById(R.id.recommend_content);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);
    }

    /**
     * Called from onCreate after initView. It has no body, so the screen loads nothing before the
     * user types.
     */
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_submit:{
                String recommendContent = mRecommendView.getText().toString();
                // Empty text sends no request and shows a toast instead. Text made only of spaces
                // is not empty and is sent.
                if (!TextUtils.isEmpty(recommendContent)) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("name", recommendContent);

                    Map<String, String> headparams = new HashMap<String, String>();
                    // An absent token is sent as an empty Authorization header rather than being
                    // left out.
                    headparams.put("Authorization", PreferenceUtils.getPrefString(baseContext, "Authorization", ""));
                    NetUtils.postStringReq(URLs.API_URL_LOCAL_RESTAURANTRECOMMEND, params, headparams, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {

                            // The reply is parsed into the registration result type, whose meta
                            // code is compared as a string.
                            RegisterRoot result = JsonUtils.fromJson(s, RegisterRoot.class);
                            if (result.meta.getCode().equals("200")) {
                                T.showLong(baseContext, R.string.toast_submit_success);
                                // Closing only on success keeps the typed text on screen, so the
                                // user can retry after a failure.
                                finish();
                            } else {
                                T.showLong(baseContext, R.string.toast_submit_error);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            T.showLong(baseContext, R.string.toast_submit_error);
                        }
                    });
                }else{
                    T.showLong(baseContext,R.string.toast_contentcannot_empty);
                }
            }break;
        }
    }
}
