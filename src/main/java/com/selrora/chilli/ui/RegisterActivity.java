/*
 * Runs a four-step phone sign-up in one screen, showing one container per step and tracking the
 * step in mCurrentProcess. Step one posts the phone number, keeps the returned session id and
 * starts a 60-second resend countdown. Step two posts that session id with the typed code, and
 * step three posts nickname, encoded password and the same session id, then stores the returned
 * auth code. Step four picks an avatar by camera or local picker and uploads it in the background,
 * enabling the OK button only on success. Back navigation steps mCurrentProcess down by one until
 * it leaves from step one.
 */
package com.selrora.chilli.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.selrora.chilli.R;
import com.selrora.chilli.bean.meta.MetaRoot;
import com.selrora.chilli.bean.mobile.Mobile;
import com.selrora.chilli.bean.mobile.MobileRoot;
import com.selrora.chilli.bean.mobile.RegisterRoot;
import com.selrora.chilli.bean.mobile.UploadAvatarRoot;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.constants.URLs;
import com.selrora.chilli.utils.JsonUtils;
import com.selrora.chilli.utils.NetUtils;
import com.selrora.chilli.utils.PreferenceUtils;
import com.selrora.chilli.utils.T;
import com.selrora.chilli.utils.UIUtils;
import com.selrora.chilli.view.SelectableRoundedImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements OnClickListener {
	/**
	 * Step numbers run 1 to 4 in order, so back navigation can move to the previous step by
	 * subtracting one.
	 */
	public static final int PROCESS_ONE = 1;
	public static final int PROCESS_TWO = 2;
	public static final int PROCESS_THREE = 3;
	public static final int PROCESS_FOUR = 4;
	// 步骤
	public int mCurrentProcess = PROCESS_ONE;
	public EditText mPhoneNumberView;
	public EditText mVerifyCodeView;
	public Button mBtnVerify;
	public Button mBtnRegister;
	private ImageView backImage;
	public SelectableRoundedImageView mAvatarImageView;
	private View mGetVerifyCodeContainer;
	private String mPhoneNumber;
	private String mVerifyCode;
	/**
	 * Set only when a code request succeeds and sent unchanged by verifyCode and register, so it
	 * stays null if neither code request has succeeded.
	 */
	private String mSessionId;
	public EditText mNickNameView;
	public EditText mPasswordView;
	private View mVerifyCodeContainer;
	private View mRegisterContainer;
	private View mUploadAvatarContainer;
	public Button mBtnGetCode;
	public Button mBtnOk;
	public TextView mRegetCode;
	/**
	 * Shared by every successful code request; each success calls start again, and onDestroy
	 * cancels it.
	 */
	private MyCount mTimer;
	public TextView mTitleRightView;
	private TextView titleTex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		initView();
		initData();
	}

	private void initView() {
		// 60,000 ms in total with 1,000 ms ticks, so onTick updates the resend label about once a
		// second for a minute.
		mTimer = new MyCount(60 * 1000, 1000);
		backImage = (ImageView) findViewById(R.id.common_back);
		backImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same rule as onBackPressed: go back one step, or close the screen when already
				// on step one.
				if (mCurrentProcess > PROCESS_ONE) {
					mCurrentProcess--;
					initContainer(mCurrentProcess);
				} else {
					finish();
				}
			}
		});
		titleTex = (TextView) findViewById(R.id.common_title);
		titleTex.setText(R.string.register);
		mTitleRightView = (TextView)findViewById(R.id.common_right);
		mTitleRightView.setText(R.string.label_pass);
		mTitleRightView.setOnClickListener(this);
		mPhoneNumberView = (EditText) findViewById(R.id.phone_number);
		mBtnGetCode = (Button) findViewById(R.id.btn_getcheck_code);
		mBtnGetCode.setOnClickListener(this);
		mVerifyCodeView = (EditText) findViewById(R.id.verify_code);
		mBtnVerify = (Button) findViewById(R.id.btn_verify);
		mRegetCode = (TextView)findViewById(R.id.reget_code);
		mRegetCode.setOnClickListener(this);
		// The initial label uses the integer 60; onTick later fills the same format with a String
		// of the remaining seconds.
		mRegetCode.setText(getString(R.string.label_regetcheckcode, 60));
		mBtnVerify.setOnClickListener(this);
		mNickNameView = (EditText) findViewById(R.id.nickname);
		mPasswordView = (EditText) findViewById(R.id.password);
		mBtnRegister = (Button) findViewById(R.id.btn_register);
		mBtnRegister.setOnClickListener(this);
		mGetVerifyCodeContainer = findViewById(R.id.getcode_container);
		mVerifyCodeContainer = findViewById(R.id.verify_container);
		mRegisterContainer = findViewById(R.id.register_container);
		mUploadAvatarContainer = findViewById(R.id.upload_container);
		mAvatarImageView = (SelectableRoundedImageView)findViewById(R.id.upload_avtar);
		mBtnOk = (Button)findViewById(R.id.btn_ok);
		mBtnOk.setOnClickListener(this);
		mAvatarImageView.setOnClickListener(this);
		// Starts on step one, which hides the other three containers and the title's right-hand
		// view.
		initContainer(PROCESS_ONE);
	}

	public void initData() {
		// The listener must exist before initImageDialog attaches it to the dialog rows; with the
		// calls reversed, the rows would get a null listener.
		mDialogClickListener = new DialogClickListener();
		initImageDialog();
	}

	/**
	 * Both code buttons request a new code, and both the title's right-hand view and the OK button
	 * just close the screen.
	 */
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.common_right:
			finish();
			break;
		case R.id.btn_getcheck_code:
			getVerifyCode();
			break;
		case R.id.reget_code:
			getVerifyCode();
			break;
		case R.id.btn_verify:
			verifyCode();
			break;
		case R.id.btn_ok:
			finish();
			break;
		case R.id.btn_register:
			register(mNickNameView.getText().toString(), mPasswordView
					.getText().toString());
			break;
		case R.id.upload_avtar:
			// The check keeps a second tap from calling show while the dialog is already up.
			if (!mSelectImageDialog.isShowing()) {
				mSelectImageDialog.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sends the session id and the typed code with an Authorization header from
	 * Constants.getAuthorization. It makes no local check of the code, so an empty field is still
	 * posted.
	 */
	private void verifyCode() {
		showProgressDialog("正在请求..");
		Map<String, String> headParams = new HashMap<String, String>();
		// 设置请求头
		headParams
				.put("Authorization", Constants.getAuthorization(baseContext));
		Map<String, String> params = new HashMap<String, String>();
		params.put("session_id", mSessionId);
		params.put("code", mVerifyCodeView.getText().toString());
		NetUtils.postStringReq(URLs.API_URL_PROFILE_VALIDATE, params, headParams,
				new Listener<String>() {

					public void onResponse(String response) {
						MetaRoot mr = JsonUtils.fromJson(response,
								MetaRoot.class);
						if (mr == null) {
							T.showShort(baseContext, "校验失败");
							dissProgressDialog();
							return;
						}
						String stat = mr.getMeta().getStat();
						String code = mr.getMeta().getCode();
						// Moves to step three only when stat is "ok" and code is "200"; a "403"
						// and every other reply leave the user on step two.
						if ("ok".equals(stat) && "200".equals(code)) {
							initContainer(PROCESS_THREE);
							T.showShort(baseContext, "校验成功");
						} else if ("403".equals(code)) {
							T.showShort(baseContext, "手机号已使用");
						} else {
							T.showShort(baseContext, "验证码输入错误");
						}
						// The progress dialog is dismissed on every path: unparsable reply, any
						// meta code, or a network error.
						dissProgressDialog();
					}
				}, new Response.ErrorListener() {

					public void onErrorResponse(VolleyError error) {
						T.showShort(baseContext, "校验失败");
						dissProgressDialog();
					}

				});
	}

	/**
	 * Reads and checks the phone number, normalises its prefix, then posts it without any request
	 * header, unlike verifyCode.
	 */
	public void getVerifyCode() {
		mPhoneNumber = mPhoneNumberView.getText().toString();
		if (!UIUtils.isValidMobilePhonenumber(mPhoneNumber)) {
			T.showLong(baseContext, "手机格式错误,请重新输入!");
		} else {
			showProgressDialog("正在请求..");
			// A 10-digit number such as 5551234567 becomes +15551234567. Any other valid number
			// without "+86", such as 13800000000, becomes +8613800000000, and one already
			// containing "+86" is left as is.
			if (mPhoneNumber.length() == 10) {
				mPhoneNumber = "+1" + mPhoneNumber;
			} else if (!mPhoneNumber.contains("+86")) {
				mPhoneNumber = "+86" + mPhoneNumber;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("mobile", mPhoneNumber);

			NetUtils.postStringReq(URLs.API_URL_PROFILE_REGISTER_GETCODE, params,
					new Listener<String>() {

						public void onResponse(String response) {
							Log.e("TAG", response + "getVerifyCode");
							MobileRoot mr = JsonUtils.fromJson(response,
									MobileRoot.class);
							if (null != mr) {
								String stat = mr.getMeta().getStat();
								String code = mr.getMeta().getCode();
								if ("ok".equals(stat) && "200".equals(code)) {
									Mobile mobile = mr.getResponse();
									// Later steps depend on this value; a failed request keeps
									// whatever session id an earlier success stored.
									mSessionId = mobile.session_id;
									T.showShort(baseContext, "发送成功");
									// Resetting the label to 60 and disabling it before
									// mTimer.start keeps resends blocked until MyCount.onFinish
									// re-enables the view.
									mRegetCode.setText(getString(R.string.label_regetcheckcode, 60));
									mRegetCode.setEnabled(false);
									mRegetCode.setTextColor(getResources().getColor(R.color.gray_font_color));
									mTimer.start();
									initContainer(PROCESS_TWO);
								} else if ("403".equals(code)) {
									T.showShort(baseContext, "手机号已使用");
								} else {
									T.showShort(baseContext, "发送失败");
								}
							} else {
								T.showShort(baseContext, "发送失败");
							}
							dissProgressDialog();
						}

					}, new Response.ErrorListener() {

						public void onErrorResponse(VolleyError error) {
							T.showShort(baseContext, "发送失败");
							dissProgressDialog();
						}

					});

		}
	}

	/**
	 * Checks run in order: empty nickname, empty password, then UIUtils.checkPassword. Only the
	 * first failing check shows a message, and no request is sent.
	 */
	public void register(String nickname, String password) {
		if (TextUtils.isEmpty(nickname)) {
			T.showLong(baseContext, "用户名不能为空");
		} else if (TextUtils.isEmpty(password)) {
			T.showLong(baseContext, "密码不能为空");
		} else if (!UIUtils.checkPassword(password)) {
			T.showLong(baseContext, "密码必须是6-15字母或数字");
		} else {
			showProgressDialog("正在请求..");
			Map<String, String> params = new HashMap<String, String>();
			params.put("nickname", nickname);
			// The server receives the value returned by UIUtils.MD5Encode, never the typed
			// password itself.
			params.put("password", UIUtils.MD5Encode(password));
			params.put("session_id", mSessionId);
			NetUtils.postStringReq(URLs.API_URL_PROFILE_REGISTER, params,
					new Listener<String>() {

						public void onResponse(String response) {
							RegisterRoot registerRoot = JsonUtils.fromJson(
									response, RegisterRoot.class);
							if (null != registerRoot) {
								// Unlike the other handlers, this one checks only the meta code,
								// not stat. On "200" it saves the auth code under the preference
								// key "Authorization" before showing the avatar step.
								if (registerRoot.meta.getCode().equals("200")) {
									// 保存授权码
									PreferenceUtils.setPrefString(
											baseContext,
											"Authorization",
											registerRoot.response.authCode);
									// Step four hides the back arrow, so the title bar gives no
									// way back to the register form.
									initContainer(PROCESS_FOUR);
								} else if (registerRoot.meta.getCode().equals(
										"403")
										|| registerRoot.meta.getCode().equals(
												"311")) {
									T.showShort(baseContext, "该手机号码已被注册");
								} else if (registerRoot.meta.getCode().equals(
										"405")) {
									T.showShort(baseContext, "无效的手机号");
								} else if (registerRoot.meta.getCode().equals(
										"306")) {
									T.showShort(baseContext, "输入的手机号与绑定的账号不同");
								} else {
									T.showShort(baseContext, "注册失败");
								}
							} else {
								T.showShort(baseContext, "注册失败");
							}
							dissProgressDialog();
						}

					}, new Response.ErrorListener() {

						public void onErrorResponse(VolleyError error) {
							T.showShort(baseContext, "注册失败");
							dissProgressDialog();
						}

					});
		}
	}

	/**
	 * Returns true only for a string of exactly six characters; a null argument would throw on
	 * equals.
	 */
	private boolean isTrue(String verifyCode) {
		if (verifyCode.equals("") || verifyCode.length() != 6) {
			return false;
		}
		return true;
	}

	/**
	 * 跳转注册页
	 * 
	 * @param c
	 */
	public static void registerIntent(Context c) {
		// Starts the screen from any Context with a plain explicit Intent and no extras or flags.
		Intent intent = new Intent(c, RegisterActivity.class);
		c.startActivity(intent);
	}

	/**
	 * Stores the step first, so back navigation and later callbacks agree on where the user is.
	 * Each known step shows exactly one of the four containers; any other value updates
	 * mCurrentProcess but changes no views.
	 */
	public void initContainer(int process) {
		mCurrentProcess = process;
		switch (process) {
		case PROCESS_ONE:
			mGetVerifyCodeContainer.setVisibility(View.VISIBLE);
			mVerifyCodeContainer.setVisibility(View.GONE);
			mRegisterContainer.setVisibility(View.GONE);
			mUploadAvatarContainer.setVisibility(View.GONE);
			mTitleRightView.setVisibility(View.GONE);
			titleTex.setText(R.string.register);
			break;
		case PROCESS_TWO:
			mGetVerifyCodeContainer.setVisibility(View.GONE);
			mVerifyCodeContainer.setVisibility(View.VISIBLE);
			mRegisterContainer.setVisibility(View.GONE);
			mUploadAvatarContainer.setVisibility(View.GONE);
			mTitleRightView.setVisibility(View.GONE);
			titleTex.setText(R.string.register);
			break;
		case PROCESS_THREE:
			mGetVerifyCodeContainer.setVisibility(View.GONE);
			mVerifyCodeContainer.setVisibility(View.GONE);
			mRegisterContainer.setVisibility(View.VISIBLE);
			mUploadAvatarContainer.setVisibility(View.GONE);
			mTitleRightView.setVisibility(View.GONE);
			titleTex.setText(R.string.register);
			break;
		case PROCESS_FOUR:
			mGetVerifyCodeContainer.setVisibility(View.GONE);
			mVerifyCodeContainer.setVisibility(View.GONE);
			mRegisterContainer.setVisibility(View.GONE);
			mUploadAvatarContainer.setVisibility(View.VISIBLE);
			mTitleRightView.setVisibility(View.VISIBLE);
			titleTex.setText(R.string.title_uploadavatar);
			backImage.setVisibility(View.GONE);
			// OK stays disabled until UploadAvatarTask gets a "200" reply.
			mBtnOk.setEnabled(false);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// In step four the back arrow is hidden, but the hardware back key still drops to step
		// three here.
		if (mCurrentProcess > PROCESS_ONE) {
			mCurrentProcess--;
			initContainer(mCurrentProcess);
		} else {
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the local picker started from the dialog, which returns the chosen
		// file path in the "output_path" extra. The upload starts only when that path is
		// non-empty.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				Bundle extras = data.getExtras();
				String path = extras.getString("output_path");	
				if(!TextUtils.isEmpty(path)){
					new UploadAvatarTask().execute(path);
				}
			}
		} else if (requestCode == 2) {
			// Request code 2 is the camera; this branch does not upload itself but passes the
			// cached avatar_take.png path to UIUtils.startActivityCropImage.
			if (resultCode == RESULT_OK) {
				String cropFileName = "avatar_take.png";
				int whereCameFrom = 1;
				// 裁减图片
				UIUtils.startActivityCropImage(this, whereCameFrom,baseContext.getExternalCacheDir().getPath() + "/" + cropFileName);
			}
		}
	}
	public void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// "output" is the value of MediaStore.EXTRA_OUTPUT, so the camera writes to the same
		// external-cache file that onActivityResult later hands to the crop step.
		intent.putExtra("output",
				Uri.fromFile(new File(baseContext.getExternalCacheDir().getPath(),
						"avatar_take.png")));
		startActivityForResult(intent, 2);
	}

	/**
	 * Builds the title-less avatar source dialog once, before any tap, wiring its three rows to
	 * mDialogClickListener.
	 */
	public void initImageDialog() {
		mSelectImageDialog = new Dialog(baseContext);
		mSelectImageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(
				baseContext).inflate(R.layout.select_image_dialog_layout, null);
		mSelectImageDialog.addContentView(dialogLayout,
				new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT));
		LinearLayout takePictureView = (LinearLayout) dialogLayout
				.findViewById(R.id.take_picture);
		LinearLayout selectImageView = (LinearLayout) dialogLayout
				.findViewById(R.id.select_fromlocal);
		LinearLayout cancelView = (LinearLayout) dialogLayout
				.findViewById(R.id.cancel);
		takePictureView.setOnClickListener(mDialogClickListener);
		selectImageView.setOnClickListener(mDialogClickListener);
		cancelView.setOnClickListener(mDialogClickListener);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(mSelectImageDialog.getWindow().getAttributes());
		// Integer arithmetic: on a screen 1080 wide the dialog is 1080*4/5 = 864 wide.
		lp.width = mScreenWidth * 4 / 5;
		mSelectImageDialog.getWindow().setAttributes(lp);
	}

	public DialogClickListener mDialogClickListener;
	public Dialog mSelectImageDialog;

	/**
	 * Every option dismisses the dialog; only the first two start another screen, with request
	 * codes 2 (camera) and 1 (local picker).
	 */
	class DialogClickListener implements OnClickListener {

		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.take_picture:
				takePhoto();
				mSelectImageDialog.dismiss();
				break;
			case R.id.select_fromlocal:
				Intent intent = new Intent(baseContext,LocalPhotoActivity.class);
				// Request code 1 must match the branch in onActivityResult that reads
				// "output_path".
				startActivityForResult(intent,1);
				mSelectImageDialog.dismiss();
				break;
			case R.id.cancel:
				mSelectImageDialog.dismiss();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Uploads the image at the given path off the main thread, then parses the reply on the main
	 * thread in onPostExecute.
	 */
	class UploadAvatarTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			Map<String, String> headParams = new HashMap<String, String>();
			// 设置请求头
			headParams
					.put("Authorization", Constants.getAuthorization(baseContext));
			return NetUtils.uploadImage(URLs.API_URL_PROFILE_UPLOADAVATAR, params[0], headParams);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			UploadAvatarRoot uploadAvatarRoot = JsonUtils.fromJson(result, UploadAvatarRoot.class);
			// An unparsable reply or any code other than "200" leaves OK disabled, so the user can
			// only leave through the title's right-hand view.
			if(uploadAvatarRoot != null && uploadAvatarRoot.meta.getCode().equals("200")){
				mBtnOk.setEnabled(true);
			}else{
				mBtnOk.setEnabled(false);
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops pending ticks from updating mRegetCode after the screen is gone.
		mTimer.cancel();
	}

	
	/**
	 * Counts down the resend delay on mRegetCode and re-enables it when time runs out.
	 */
	class MyCount extends CountDownTimer {   
	    public MyCount(long millisInFuture, long countDownInterval) {   
	        super(millisInFuture, countDownInterval);   
	    }   
	    @Override   
	    public void onFinish() { 
	    	// Restores the clickable state and colour that getVerifyCode turned off when it
	    	// started the countdown.
	    	mRegetCode.setEnabled(true);
	    	mRegetCode.setText(R.string.get_checkcode);
	    	mRegetCode.setTextColor(getResources().getColor(R.color.verifycode_font_color));
	    }   
	    @Override   
	    public void onTick(long millisUntilFinished) {   
	        // Integer division truncates, so 59,400 ms remaining is shown as 59.
	        String second = String.valueOf(millisUntilFinished / 1000);   
	        mRegetCode.setText(getString(R.string.label_regetcheckcode, second));  
	    }   
	}   
}
