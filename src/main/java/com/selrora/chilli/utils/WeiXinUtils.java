/*
 * Wraps the WeChat SDK for login and webpage sharing around one lazily created, registered IWXAPI
 * kept in a static field. Login first checks that the app is installed and supports the API, then
 * sends an auth request carrying a random state, which isLoginState later matches against a reply.
 * wechatShareWithIcon stores its share details in static fields and starts bitmapTask. That task
 * downloads the thumbnail in the background, then builds and sends the message, falling back to
 * the given bitmap.
 */
package com.selrora.chilli.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.SecureRandom;

public class WeiXinUtils {
	// 应用id
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

	/**
	 * Created once by getIWXAPI and then reused. wechatShare and bitmapTask use it directly, so
	 * getIWXAPI must have run before either of them.
	 */
	private static IWXAPI api;
	/**
	 * These share fields are written by wechatShareWithIcon and read by bitmapTask only when the
	 * download finishes. A second call before then replaces what the first one sends.
	 */
	private static String content;
	private static String title;
	private static String url;
	private static String bitmapUrl;
	private static int flag;
	private static Bitmap bitmap;
	/**
	 * State of the latest login request, compared by isLoginState; it stays null until loginWeiXin
	 * sends a request.
	 */
	private static String loginState;


	/**
	 * 获取IWXAPI的对象
	 * 
	 * @param context
	 * @return
	 */
	public static IWXAPI getIWXAPI(Context context) {
		if (api == null) {
			api = WXAPIFactory.createWXAPI(context, APP_ID, true);
			api.registerApp(APP_ID);
		}
		return api;
	}

	/**
	 * 登陆微信
	 * @param context
	 */
	public static void loginWeiXin(Context context){
		if(launchWeiXin(context)){
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			// SecureRandom gives an unpredictable 64-bit value, written as up to 16 hex digits, so
			// a reply can be tied to this request.
			loginState = Long.toHexString(new SecureRandom().nextLong());
			req.state = loginState;
			req.transaction = "login";
			WeiXinUtils.getIWXAPI(context).sendReq(req);
		}
	}

	/**
	 * Whether a login answer carries the state of the last login request.
	 */
	public static boolean isLoginState(String state) {
		return loginState != null && loginState.equals(state);
	}

	/**
	 * 启动微信
	 * 
	 * @return true表示已安装且支持，false表示未安装或版本不支持
	 */
	public static boolean launchWeiXin(Context context) {
		boolean launch = isInstalledWeixin(context);
		if (!launch){
			T.showShort(context,"手机未安装微信，或者版本过低");
		}
		return launch;
	}

	public static boolean isInstalledWeixin(Context context){
		return WeiXinUtils.getIWXAPI(context).isWXAppInstalled()&&WeiXinUtils.getIWXAPI(context).isWXAppSupportAPI();
	}

	public static void wechatShare(int flag, String title, String content, String url,Bitmap bitmap) {
		WXWebpageObject webpage = new WXWebpageObject();
		if (url!=null) {
			webpage.webpageUrl = url;
		}
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = content;

		msg.setThumbImage(bitmap);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "share";
		req.message = msg;
		// A flag of 0 sends to a single chat session; any other value posts to the timeline.
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	public static void wechatShareWithIcon(int flag, Bitmap bitmap,String content, String title, String url,String bitmapUrl) {
		WeiXinUtils.content = content;
		WeiXinUtils.title = title;
		WeiXinUtils.flag = flag;
		WeiXinUtils.url = url;
		WeiXinUtils.bitmapUrl = bitmapUrl;
		WeiXinUtils.bitmap = bitmap;

		// The download runs on a background thread, and the message is sent from onPostExecute on
		// the main thread.
		new bitmapTask().execute(bitmapUrl);
	}
	
	static class bitmapTask extends AsyncTask<String, Void, Bitmap>{

		@Override
		protected Bitmap doInBackground(String... params) {
			String url = params[0];
			Bitmap bitmap = NetUtils.getBitmap(url);
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = content;
			// A failed download gives null here, so the caller's bitmap is used as the thumbnail.
			if (result == null) {
				msg.setThumbImage(bitmap);
			}else{
				msg.setThumbImage(result);
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = "share";
			req.message = msg;
			req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		}
	}
}
