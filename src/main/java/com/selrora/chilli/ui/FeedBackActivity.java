/*
 * Collects a feedback text and a phone number and posts them to the feedback endpoint. initView
 * wires the back icon to finish and the title-bar right text to a submit handler. That handler
 * calls isEmpty, which copies both fields into phone and content, then checks connectivity and
 * phone format before loadFeedback sends those cached values. A progress dialog covers the request
 * and is dismissed on both the response and the error path. Only a reply whose meta stat is "ok"
 * and code is "200" closes the screen.
 */
package com.selrora.chilli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selrora.chilli.R;
import com.selrora.chilli.bean.meta.MetaRoot;
import com.selrora.chilli.utils.JsonUtils;
import com.selrora.chilli.utils.NetUtils;
import com.selrora.chilli.utils.T;
import com.selrora.chilli.utils.UIUtils;
import com.selrora.chilli.constants.URLs;

import java.util.HashMap;
import java.util.Map;

/*
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {

	private ImageView backImage;
	private TextView titleText;
	private TextView rightText;
	private EditText contentEdit;
	private EditText phoneEdit;

	/**
	 * Filled by isEmpty on each submit tap and read by loadFeedback, so they hold the field text
	 * as it was at the last tap.
	 */
	private String phone;
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);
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
		titleText.setText("意见反馈");
		rightText = (TextView) findViewById(R.id.common_right);
		rightText.setText("发布");
		rightText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in this order: both fields non-empty, network up, phone valid. The
				// first failing check shows its toast and no request is sent.
				if (isEmpty()) {

					if (NetUtils.isNetworkConnected(baseContext)) {
						if (UIUtils.isValidMobilePhonenumber(phone)) {

							loadFeedback();
						} else {
							T.showShort(
									baseContext,
									"手机格式有错, 请重新输入...");
						}
					} else {
						T.showShort(
								baseContext,
								"网络异常,请检查您网络链接...");
					}
				} else {
					T.showShort(baseContext,
							"电话或反馈内容不能为空!");
				}

			}
		});
		contentEdit = (EditText) findViewById(R.id.feedback_content);
		phoneEdit = (EditText) findViewById(R.id.feedback_phone);
	}

	private void loadFeedback() {
		showProgressDialog(getString(R.string.show_message));

		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("content", content);
		NetUtils.postStringReq(URLs.API_URL_MY_FEEDBACK, params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String s) {
						MetaRoot mr = JsonUtils.fromJson(s, MetaRoot.class);
						// Success needs a parsed reply with stat "ok" and code "200"; it thanks
						// the user and finishes, while anything else shows the failure toast and
						// keeps the screen open.
						if (mr != null && mr.getMeta().getStat().equals("ok")
								&& mr.getMeta().getCode().equals("200")) {
							T.showShort(baseContext, "谢谢您提出的意见");
							finish();
						} else {
							T.showShort(baseContext, "失败了...");
						}

						dissProgressDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						T.showShort(baseContext, "失败了...");
						dissProgressDialog();
					}
				});
	}

	private boolean isEmpty() {
		content = contentEdit.getText().toString();
		phone = phoneEdit.getText().toString();
		// True only when both fields hold at least one character, e.g. content "abc" with an empty
		// phone gives false.
		return !TextUtils.isEmpty(content) && !TextUtils.isEmpty(phone);
	}

	/**
	 * Starts this screen from any Context with no extras.
	 */
	public static void FeedBackIntent(Context c) {
		Intent intent = new Intent(c, FeedBackActivity.class);
		c.startActivity(intent);
	}
}
