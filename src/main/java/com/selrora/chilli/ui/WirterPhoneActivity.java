/*
 * Collects a restaurant's phone number and uploads it together with images captured earlier, then
 * moves on to writing a review. The image map and path list arrive in the intent built by
 * WirterPhone. Tapping the right-hand text checks the field and calls upLoadImage, which posts
 * from a background thread and reports to mHandler with code 1 on success (carrying the raw JSON),
 * 0 when no restaurant comes back, and 2 on any exception. The handler runs on the main thread,
 * shows a toast, opens AddReviewActivity on success and closes the screen for codes 0 and 1.
 */
package com.selrora.chilli.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrora.chilli.R;
import com.selrora.chilli.utils.LogUtils;
import com.selrora.chilli.utils.T;
import com.selrora.chilli.utils.UploadUtil;
import com.selrora.chilli.constants.URLs;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WirterPhoneActivity extends BaseActivity {
	private Map<String, File> uploadImages;
	private ArrayList<String> imagePaths;
	private ImageView backImage;
	private TextView titleText;
	private EditText phone;
	private TextView rightText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wirter_phone_activity);
		// The map arrives as the Serializable that WirterPhone stored, and this cast to
		// Map<String, File> is unchecked.
		uploadImages = (Map<String, File>) getIntent().getSerializableExtra(
				"FileMap");
		imagePaths = getIntent().getStringArrayListExtra("ImagePaths");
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
		titleText.setText("填写店铺电话");
		phone = (EditText) findViewById(R.id.wirter_phone_ed);
		rightText = (TextView) findViewById(R.id.common_right);
		rightText.setText("上传");
		rightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed first, so input made only of spaces counts as empty.
				if (!phone.getText().toString().trim().equals("")) {
					upLoadImage();
				} else {
					T.showShort(baseContext, "请输入餐厅电话");
				}
			}
		});

	}

	public void upLoadImage() {
		String tel = phone.getText().toString().trim();
		if (!tel.equals("")) {
			showProgressDialog("正在上传..");
			final Map<String, Object> p = new HashMap<>();
			p.put("telephone", tel);
			// The request is made only when the map holds at least one image; with none, no thread
			// starts.
			if (uploadImages.size() > 0) {
				new Thread() {
					public void run() {
						try {
							// This is a blocking network call, which is why it runs on its own
							// thread; the phone number goes as the "telephone" field next to the
							// image files.
							String s = UploadUtil.upLoadImages(
									URLs.API_URL_UPLOAD_TICKET, p, uploadImages);
							LogUtils.e("TicketCamera", URLs.API_URL_UPLOAD_TICKET);
							LogUtils.e("TicketCamera", s + "s");
							JSONObject rootObject = new JSONObject(s);
							JSONObject metaObject = rootObject
									.getJSONObject("meta");
							String stat = metaObject.getString("stat");
							String code = metaObject.getString("code");
							// Success needs meta.stat to be "ok" and meta.code to be "200",
							// compared as strings, and then a non-empty response.restaurant.id.
							if (stat.equals("ok") && code.equals("200")) {
								JSONObject response = rootObject
										.getJSONObject("response");
								String id = response.getJSONObject(
										"restaurant").getString("id");
								if (!id.equals("")) {
									Message message = new Message();
									message.what = 1;
									// The whole JSON string is passed on so that the handler can
									// read the id and name again on the main thread.
									message.obj = s;
									mHandler.sendMessage(message);

								} else {
									mHandler.sendEmptyMessage(0);
								}
							} else {
								mHandler.sendEmptyMessage(0);
							}
							dissProgressDialog();
						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(2);
						}

					};
				}.start();
			}
		}
	}
	public static void WirterPhone(Context context,Map<String, File> map,ArrayList<String> paths){
		Intent intent=new Intent(context,WirterPhoneActivity.class);
		intent.putExtra("FileMap", (Serializable)map);
		intent.putStringArrayListExtra("ImagePaths", paths);
		context.startActivity(intent);
	}
	/**
	 * Created in a field initializer during construction on the main thread, so the no-arg Handler
	 * binds to the main looper and handleMessage may touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog is dismissed first for every message code.
			dissProgressDialog();
			switch (msg.what) {
			case 0:
				T.showShort(baseContext,
						"查无此餐厅，请与我们联系。 ");
				// An unknown restaurant closes the screen, but an upload failure (code 2) leaves
				// it open so the user can try again.
				finish();
				break;
			case 2:
				T.showShort(baseContext, "上传失败");
				break;
			case 1:
				T.showShort(baseContext, "上传成功");
				String obj = (String) msg.obj;
				try {
					JSONObject root = new JSONObject(obj);
					JSONObject response = root.getJSONObject("response");
					String id = response.getJSONObject("restaurant").getString(
							"id");
					String name = response.getJSONObject("restaurant")
							.getString("name");
					// Opens the review screen with the restaurant's id and name and the flag true.
					// The screen finishes even if this parse throws.
					AddReviewActivity.addReviewIntent(baseContext, id, name,
							true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
				break;
			}
		}
	};
}
