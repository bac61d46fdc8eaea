/*
 * Receives the WeChat SDK's result after a share or login request. It shows a toast for failures
 * and successful shares, forwards a successful login's authorization code by local broadcast, and
 * finishes the activity in every case.
 */
package com.selrora.chilli.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.v4.content.LocalBroadcastManager;

import com.selrora.chilli.ui.BaseActivity;
import com.selrora.chilli.utils.T;
import com.selrora.chilli.utils.WeiXinUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	private TextView textView;
	private Context mContext;
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		textView = new TextView(this);
		textView.setTextSize(1);
		textView.setLayoutParams(new ViewGroup.LayoutParams(500, 500));
		setContentView(textView);
		mContext = this;
		api = WeiXinUtils.getIWXAPI(this);
		// Dispatches the launching intent to onReq or onResp on this activity, so mContext must be
		// set before this call.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Bundle result = new Bundle();
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// Only the transaction "share" marks a share; any other value is treated as a
				// login and cast to SendAuth.Resp.
				if (resp.transaction.equals("share")) {
					T.showShort(mContext, "分享成功");
					finish();
				} else if (!WeiXinUtils.isLoginState(((SendAuth.Resp) resp).state)) {
					T.showShort(this, "登录失败");
					finish();
				} else {
					String code = ((SendAuth.Resp) resp).code;
					Intent intent = new Intent("com.onion.wx");
					intent.setPackage(getPackageName());
					intent.putExtra("code", code);
					// Receivers registered for action "com.onion.wx" get the code, and the local
					// broadcast keeps it inside this process.
					LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
					finish();
				}
				break;
			default:
				if (resp.transaction.equals("share")) {
					T.showShort(mContext, "分享失败");
				} else {
					T.showShort(this, "登录失败");
				}
				finish();
				break;
		}
	}
}
