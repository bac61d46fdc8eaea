/*
 * Settings screen with rows for going back, about, clearing the cache and resetting the password.
 * SettingIntent passes two extras. can_resetpassword decides whether the reset row is shown, and
 * is_bindmobile is forwarded to ResetPasswordActivity. Clearing the cache runs CleanTask off the
 * UI thread, which deletes the entries directly inside Constants.cacheDir and Constants.cropDir.
 * The clear row stays unclickable until the task reports back on the UI thread.
 */
package com.selrora.chilli.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrora.chilli.R;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.utils.T;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener{

	//设置密码 是否需要显示出来
	private boolean mCanResetPassword;
	//是否绑定了手机号
	private boolean mIsUserBindMobile;

	/*标题*/
	private TextView titleText;
	/*返回*/
	private ImageView backImage;
	
	/*清除缓存*/
	private LinearLayout clearLayout;
	/*关于界面*/
	private LinearLayout aboutLayout;
	/*重置密码*/
	private LinearLayout mResetPassword;
	/*客户端更新，未使用*/
	private LinearLayout versionLayout;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.setting_activity);
		initView();
	}

	private void initView(){
		// Both flags default to false when the extras are absent, which hides the reset row.
		mCanResetPassword=getIntent().getBooleanExtra("can_resetpassword",false);
		mIsUserBindMobile=getIntent().getBooleanExtra("is_bindmobile",false);
		backImage = (ImageView) findViewById(R.id.common_back);
		backImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingActivity.this.finish();
			}
		});
		titleText = (TextView) findViewById(R.id.common_title);
		titleText.setText("设置");
		mResetPassword = (LinearLayout) findViewById(R.id.reset_password);
		if(mCanResetPassword){
			mResetPassword.setVisibility(View.VISIBLE);
		}else{
			mResetPassword.setVisibility(View.GONE);
		}
		// The listener is set even when the row is hidden; a GONE view receives no clicks.
		mResetPassword.setOnClickListener(this);
		clearLayout = (LinearLayout) findViewById(R.id.setting_clear);
		aboutLayout = (LinearLayout) findViewById(R.id.setting_about);
		aboutLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AboutActivity.AboutIntent(baseContext);
			}
		});
		clearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabling the row stops a second CleanTask from starting while one is running;
				// onPostExecute turns it back on.
				clearLayout.setClickable(false);
				new CleanTask().execute();
			}
		});
		 
	}

	/**
	 * The two booleans become the extras that initView reads back.
	 */
	public static void SettingIntent(Context c,boolean resetPassword,boolean isUserBindMobile){
		Intent intent = new Intent(c, SettingActivity.class);
		intent.putExtra("can_resetpassword",resetPassword);
		intent.putExtra("is_bindmobile",isUserBindMobile);
		c.startActivity(intent);
	}
	/**
	 * 清空缓存
	 */
	class CleanTask extends AsyncTask<Void, Void, Void>{
		//在后台删除缓存文件
		@Override
		protected Void doInBackground(Void... params)
		{	
			
			// listFiles returns null when the folder is missing or cannot be read, which is why
			// each array is null-checked below.
			File[] cachedfiles = Constants.cacheDir.listFiles();
			File[] cropfiles=Constants.cropDir.listFiles();
			if (cachedfiles != null && cachedfiles.length>0)
			{// 删除过去的数据
				// Only entries directly inside each folder are deleted, and File.delete removes a
				// directory only when it is empty.
				for (int i = 0; i < cachedfiles.length; i++)
				{
					if (cachedfiles[i].exists())
						cachedfiles[i].delete();
				}
				
			}
			if(cropfiles!=null &&cropfiles.length>0)
			{
				for (int i = 0; i < cropfiles.length; i++)
				{
					if (cropfiles[i].exists())
						cropfiles[i].delete();
				}
				
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result){
			super.onPostExecute(result);
			// This runs on the UI thread after doInBackground returns, so touching the view here
			// is allowed.
			clearLayout.setClickable(true);
			T.showShort(baseContext, "清除成功");
		}
	}

	@Override
	public void onClick(View v) {
		// Only the reset row uses the activity as its listener; the other rows have their own
		// listeners.
		int id=v.getId();
		switch (id) {
			case R.id.reset_password:
				Intent intent = new Intent(baseContext,ResetPasswordActivity.class);
				// The bind flag received from SettingIntent is passed on unchanged.
				intent.putExtra("is_bindmobile",mIsUserBindMobile);
				startActivity(intent);
				break;
		}
	}
}
