/*
 * Shows a single web page inside this app's screen, with a back button, a title and a button that
 * opens a share popup. The page address, title, icon URL, description and share URL are read from
 * the launching intent in onCreate. The share popup is built before initView runs, because the
 * share button's listener uses it. The page is loaded once, with the stored Authorization
 * preference sent as a header when one is saved. Every later navigation inside the page is
 * blocked, and a progress dialog follows the page's start and finish callbacks.
 */
package com.selrora.chilli.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selrora.chilli.R;
import com.selrora.chilli.utils.PreferenceUtils;
import com.selrora.chilli.utils.T;
import com.selrora.chilli.utils.UIUtils;
import com.selrora.chilli.utils.WeiXinUtils;

import java.util.HashMap;
import java.util.Map;

public class WebLocalActivityViewActivity extends BaseActivity {

	private WebView mWebView;
	private ProgressDialog mProgressDialog;
	private String mTitle;
	private String mUrl;
	// 微信分享
	private ImageView mShareBtn;
	private String mDescr;
	private String mIconUrl;
	private String mShareUrl;
	private PopupWindow mPopupWindow;

	private ImageView backImage;
	private TextView titleText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_activity);
		// These extra keys match WebViewIntent below, but that helper sets only title and url, so
		// icon, descr and shareurl stay null when the screen is started that way.
		mTitle = getIntent().getStringExtra("title");
		mUrl = getIntent().getStringExtra("url");
		mIconUrl=getIntent().getStringExtra("icon");
		mDescr=getIntent().getStringExtra("descr");
		mShareUrl=getIntent().getStringExtra("shareurl");
		// This is called only for its side effect before any share tap can happen; its return
		// value is not kept.
		WeiXinUtils.getIWXAPI(baseContext);
		// 分享的图片
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.logo);
		// mPopupWindow must exist before initView attaches the share button listener, which calls
		// mPopupWindow.isShowing(); the logo bitmap is what the share clicks hand to
		// wechatShareWithIcon along with the icon URL.
		initPop(bmp,mDescr,mTitle,mShareUrl,mIconUrl);
		initView();

	}

	/**
	 * 初始化界面控件
	 */
	private void initView() {
		// WebView remote content debugging is switched on for every build from API 19 up, the
		// first level that has this static method.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		// With no url extra, none of the toolbar views get listeners and nothing loads, so the
		// bare layout is all that shows.
		if (mUrl != null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage("页面加载中...");
			backImage = (ImageView) findViewById(R.id.common_back);
			backImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			titleText = (TextView) findViewById(R.id.common_title);
			titleText.setText(mTitle);
			mShareBtn = (ImageView) findViewById(R.id.common_share);
			mShareBtn.setVisibility(View.VISIBLE);
			mShareBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The guard stops a second tap from showing the popup again while it is open;
					// it is anchored to the bottom of the webview.
					if (!mPopupWindow.isShowing()) {
						mPopupWindow.showAtLocation(
								(View) findViewById(R.id.webview), Gravity.BOTTOM, 0,
								0);
					}
				}
			});
			mWebView = (WebView) findViewById(R.id.webview);
			UIUtils.enableWebViewAppcached(mWebView);
			mWebView.getSettings().setJavaScriptEnabled(true);
			// Page JavaScript can call the BaseActivity.WebViewInterFace methods through the
			// global name WebInterface.
			mWebView.addJavascriptInterface(new BaseActivity.WebViewInterFace(), "WebInterface");
			mWebView.setWebViewClient(new WebViewClient() {

				/**
				 * 拦截页面内的所有跳转
				 */
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Returning true stops the WebView from following any link or redirect, so
					// only the first URL is ever shown here.
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// The isFinishing check keeps the dialog window from being shown or dismissed
					// once the activity has begun to close.
					if(!isFinishing()){
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
					}
				
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					if(!isFinishing()){
						if (!mProgressDialog.isShowing()) {
							mProgressDialog.show();
						}
					}

				}

			});
			// The preference is read twice with the same key and default. A missing or empty value
			// falls through to a plain load with no header.
			if (!TextUtils.isEmpty(PreferenceUtils.getPrefString(baseContext, "Authorization", ""))) {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Authorization",PreferenceUtils.getPrefString(baseContext, "Authorization", ""));
				mWebView.loadUrl(mUrl, headers);
			} else {
				mWebView.loadUrl(mUrl);
			}
		}

	}
	/**
	 * 跳转至Webview界面
	 * @param c
	 * @param name
	 * @param url
	 */
	public static void WebViewIntent(Context c,String name,String url){
	    // Only the title and url extras are set, so the screen opens with no share description,
	    // icon or share URL.
	    Intent intent=new Intent(c,com.selrora.chilli.ui.WebLocalActivityViewActivity.class);
		intent.putExtra("title", name);
		intent.putExtra("url", url);
		c.startActivity(intent);
	}
	/**
     * 跳转至带authorization的Webview界面
     * @param c
     * @param name
     * @param url
     * @param authorization
     */
	public static void goToWebViewActivity(Context c,String name,String url,String authorization){
		Intent intent=new Intent(c,com.selrora.chilli.ui.WebLocalActivityViewActivity.class);
		intent.putExtra("title", name);
		intent.putExtra("url", url);
		intent.putExtra("authorization", authorization);
		c.startActivity(intent);
	}
	/**
	 * Builds a full-width, wrap-height popup from pop_share. Each icon calls wechatShareWithIcon
	 * with the same arguments except the first one, which is 0 for the friend share and 1 for the
	 * moments share, as the click comments mark. The popup is then dismissed.
	 */
	private void initPop(final Bitmap bitmap, final String descr,
			final String title, final String url, final String iconurl) {

		View view = LayoutInflater.from(baseContext).inflate(
				R.layout.pop_share, null);
		mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ImageView weixin = (ImageView) view
				.findViewById(R.id.pop_share_img_weixin);
		ImageView pengyouquan = (ImageView) view
				.findViewById(R.id.pop_share_img_pengyouquan);
		weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 分享微信朋友
				T.showShort(baseContext, "正在分享");
				WeiXinUtils.wechatShareWithIcon(0, bitmap, descr, title, url, iconurl);
				mPopupWindow.dismiss();
			}
		});
		pengyouquan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 分享微信朋友圈
				T.showShort(baseContext, "正在分享");
				WeiXinUtils.wechatShareWithIcon(1, bitmap, descr, title, url, iconurl);
				mPopupWindow.dismiss();
			}
		});
		// A tap on the popup's root area closes it. The empty listener on the options panel below
		// takes taps there, so they never reach the root's dismiss.
		view.findViewById(R.id.pop_share_root).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});
		// 点击弹窗内容区域时不关闭
		view.findViewById(R.id.pop_share_opiont).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				});

	}
}
