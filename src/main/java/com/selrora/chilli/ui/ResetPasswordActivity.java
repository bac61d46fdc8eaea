/*
 * Runs a password change as a series of steps in one screen, showing one input container at a time
 * through initContainer and tracking the step in mCurrentProcess. Users with a bound phone go
 * through three steps: enter the phone and request a code, enter the code to check it, then set a
 * new password. Other users enter the old password and then go straight to the new-password step.
 * Each server call stores or reuses mSessionId, so a later step depends on an earlier one having
 * succeeded. The back arrow and the system back key share one rule for stepping back or closing
 * the screen.
 */
package com.selrora.chilli.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selrora.chilli.R;
import com.selrora.chilli.bean.meta.MetaRoot;
import com.selrora.chilli.bean.mobile.Mobile;
import com.selrora.chilli.bean.mobile.MobileRoot;
import com.selrora.chilli.bean.mobile.RegisterRoot;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.constants.URLs;
import com.selrora.chilli.utils.JsonUtils;
import com.selrora.chilli.utils.NetUtils;
import com.selrora.chilli.utils.PreferenceUtils;
import com.selrora.chilli.utils.T;
import com.selrora.chilli.utils.UIUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends BaseActivity implements android.view.View.OnClickListener {
	/**
	 * Step values given to initContainer; PROCESS_SPECIAL (-1) is the old-password step, and 1 to
	 * 3 are the phone-code steps in order.
	 */
	public static final int PROCESS_SPECIAL = -1;
	public static final int PROCESS_ONE = 1;
	public static final int PROCESS_TWO = 2;
	public static final int PROCESS_THREE = 3;

	/** 当前进度 */
	public int mCurrentProcess = PROCESS_ONE;

	/** 选择头像Dialog */
	public Dialog mSelectImageDialog;
	/** 是否绑定过手机 */
	public boolean mIsBindPhone;
	/** 手机号输入框 */
	public EditText mPhoneNumberView;
	/** 获取验证码 */
	public Button mBtnGetCode;
	/** 重新发送验证码 */
	public TextView mRegetCode;
	/** 验证码 */
	public EditText mVerifyCodeView;
	/** 验证按钮 */
	public Button mBtnVerify;
	/** 新密码框 */
	public EditText mNewPasswordView;
	/** 确认密码 */
	public EditText mTwoNewPasswordView;
	/** 确定按钮 */
	public Button mBtnRegister;

	private String mPhoneNumber;
	/**
	 * Session id returned by the get-code or old-password request; verifyCode and update send it
	 * back, so it stays null until one of those calls succeeds.
	 */
	private String mSessionId;

	public DialogClickListener mDialogClickListener;
	/** 返回按钮 */
	private ImageView backImage;
	/** 头部的标题 */
	private TextView titleTex;
	/** 获取验证码Container */
	private View mGetVerifyCodeContainer;
	/** 验证验证码Container */
	private View mVerifyCodeContainer;
	/** 重新设置密码Container */
	private View mRegisterContainer;
	/** 定义的一个倒计时的内部类 */
	private MyCount mTimer;
	/**
	 * Old-password step, used only when the phone is not bound; its text is kept in mOldPassword
	 * for the later reset request.
	 */
	private View mInputOldPasswordContainer;
	private EditText mOldPasswordView;
	private String mOldPassword;
	private Button mBtnNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpassword_activity);
		initView();
		initData();
	}

	private void initView() {
		// Counts down 60 s in 1 s ticks for the resend link; it starts only after a code is sent
		// successfully.
		mTimer = new MyCount(60000, 1000);
		backImage = (ImageView) findViewById(R.id.common_back);
		// Same rule as onBackPressed: a bound user steps back one stage (3 to 2 to 1) and the
		// screen closes at stage 1; other users jump from any stage to the old-password step and
		// the screen closes only from there.
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mIsBindPhone) {
					if (mCurrentProcess > PROCESS_ONE) {
						mCurrentProcess--;
						initContainer(mCurrentProcess);
					} else {
						finish();
					}
				} else {
					if (mCurrentProcess == PROCESS_SPECIAL) {

						finish();
					} else {

						initContainer(PROCESS_SPECIAL);
					}
				}

			}
		});
		mInputOldPasswordContainer = findViewById(R.id.inputoldpassword_container);
		mOldPasswordView = (EditText) findViewById(R.id.old_password);
		mBtnNext = (Button) findViewById(R.id.btn_next);
		mBtnNext.setOnClickListener(this);
		titleTex = (TextView) findViewById(R.id.common_title);
		titleTex.setText(R.string.title_modify_password);
		mPhoneNumberView = (EditText) findViewById(R.id.phone_number);
		mBtnGetCode = (Button) findViewById(R.id.btn_getcheck_code);
		mBtnGetCode.setOnClickListener(this);
		mVerifyCodeView = (EditText) findViewById(R.id.verify_code);
		mBtnVerify = (Button) findViewById(R.id.btn_verify);
		mRegetCode = (TextView) findViewById(R.id.reget_code);
		mRegetCode.setOnClickListener(this);
		mRegetCode
				.setText(getString(R.string.label_regetcheckcode, 60));
		mBtnVerify.setOnClickListener(this);
		mNewPasswordView = (EditText) findViewById(R.id.new_password);
		mTwoNewPasswordView = (EditText) findViewById(R.id.two_password);
		mBtnRegister = (Button) findViewById(R.id.btn_ok);
		mBtnRegister.setOnClickListener(this);
		mGetVerifyCodeContainer = findViewById(R.id.getcode_container);
		mVerifyCodeContainer = findViewById(R.id.verify_container);
		mRegisterContainer = findViewById(R.id.register_container);
		// With no "is_bindmobile" extra this is false, so the screen opens on the old-password
		// step; registerIntent starts the screen that way.
		mIsBindPhone = getIntent().getBooleanExtra("is_bindmobile", false);
		// 判断是否绑定过手机 或者通过手机注册的用户
		if (mIsBindPhone) {
			initContainer(PROCESS_ONE);
		} else {
			initContainer(PROCESS_SPECIAL);
		}

	}

	public void initData() {
		mDialogClickListener = new DialogClickListener();
		// Reads the same extra again; initView has already used it to pick the first step.
		mIsBindPhone = getIntent().getBooleanExtra("is_bindmobile", false);
		// The click listener above must exist before the dialog is built, or the dialog rows would
		// get a null listener.
		initImageDialog();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The first-time button and the resend link both send a new code request.
		switch (id) {
		case R.id.btn_getcheck_code:// 第一次获取验证码的按钮
		case R.id.reget_code:// 设置验证码之后重新获取验证码的按钮
			getVerifyCode();
			break;
		case R.id.btn_verify:// 验证验证码按钮
			verifyCode();
			break;
		case R.id.btn_ok:// 注册、修改密码按钮
			update(mNewPasswordView.getText().toString(), mTwoNewPasswordView.getText().toString());
			break;
		case R.id.btn_next:
			// 验证用户输入的密码是否正确
			verifyOldPassword();
			break;
		default:
			break;
		}

	}

	/**
	 * Checks the SMS code against the session from getVerifyCode and moves to the new-password
	 * step only on stat "ok" with code "200".
	 */
	private void verifyCode() {
		showProgressDialog("正在请求..");
		Map<String, String> headParams = new HashMap<String, String>();
		headParams.put("Authorization", Constants.getAuthorization(baseContext));
		Map<String, String> params = new HashMap<String, String>();
		params.put("session_id", mSessionId);
		params.put("code", mVerifyCodeView.getText().toString());
		NetUtils.postStringReq(URLs.API_URL_PROFILE_VALIDATE, params, headParams,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						MetaRoot metaRoot = JsonUtils.fromJson(response, MetaRoot.class);
						if (metaRoot == null) {
							T.showShort(baseContext, "校验失败");
							dissProgressDialog();
							return;
						}
						// A null parse result has already been handled above; "403" gets its own
						// message and any other code is shown as a wrong code.
						String stat = metaRoot.getMeta().getStat();
						String code = metaRoot.getMeta().getCode();
						if ("ok".equals(stat) && "200".equals(code)) {
							initContainer(PROCESS_THREE);
							T.showShort(baseContext, "校验成功");
						} else if ("403".equals(code)) {
							T.showShort(baseContext, "手机号已使用");
						} else {
							T.showShort(baseContext, "验证码输入错误");
						}
						dissProgressDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						T.showShort(baseContext, "校验失败");
						dissProgressDialog();
					}
				});
	}

	// 获取验证码的方法
	public void getVerifyCode() {
		// The number is checked, given a country prefix, and compared with the saved "user_mobile"
		// before any request is made.
		mPhoneNumber = mPhoneNumberView.getText().toString();
		if (!UIUtils.isValidMobilePhonenumber(mPhoneNumber)) {
			T.showLong(baseContext, "手机格式错误,请重新输入!");
		} else {
			String savedMobile = PreferenceUtils.getPrefString(baseContext, "user_mobile", "");
			// Example: "13812345678" (11 digits) becomes "+8613812345678"; "4155550123" (10
			// digits) becomes "+14155550123". The saved mobile must match this prefixed form
			// exactly.
			if (mPhoneNumber.length() > 10) {
				if (!mPhoneNumber.contains("+86")) {
					mPhoneNumber = "+86" + mPhoneNumber;
				}
			} else {
				mPhoneNumber = "+1" + mPhoneNumber;
			}
			if (!savedMobile.equals(mPhoneNumber)) {
				T.showLong(baseContext, "您输入的手机号与您绑定的手机号不一致,请重新输入...");
			} else
			// 处理界面
			{
				showProgressDialog("正在请求..");
				// Adjusts the prefix again before sending; in both examples above the number
				// already starts with "+" and is sent unchanged.
				if (mPhoneNumber.length() == 10) {
					mPhoneNumber = "+1" + mPhoneNumber;
				} else if (!mPhoneNumber.startsWith("+")) {
					mPhoneNumber = "+86" + mPhoneNumber;
				}
				// 访问网络（重新获取验证码）
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", mPhoneNumber);
				NetUtils.postStringReq(URLs.API_URL_FINDPASSWORD_GETCODE, params, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("TAG", "getVerifyCode");
						MobileRoot mobileRoot = JsonUtils.fromJson(response, MobileRoot.class);
						if (mobileRoot != null) {
							String stat = mobileRoot.getMeta().getStat();
							String code = mobileRoot.getMeta().getCode();
							if ("ok".equals(stat) && "200".equals(code)) {

								Mobile mobile = mobileRoot.getResponse();
								// This session id is what verifyCode later sends with the typed
								// code.
								mSessionId = mobile.session_id;
								T.showShort(baseContext, "发送成功");
								mRegetCode.setText(getString(R.string.label_regetcheckcode,
										60));
								mRegetCode.setEnabled(false);
								mRegetCode.setTextColor(getResources().getColor(
										R.color.gray_font_color));
								// The resend link stays disabled and gray until MyCount.onFinish
								// turns it back on.
								mTimer.start();
								initContainer(PROCESS_TWO);
							} else if ("403".equals(code)) {
								T.showShort(baseContext, "手机号已使用");
							} else if ("306".equals(code)) {
								T.showShort(baseContext, "无效手机号");
							} else {
								T.showShort(baseContext, "发送失败");
							}
						}
						// 验证失败
						else {
							T.showShort(baseContext, "发送失败");
						}
						dissProgressDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						T.showShort(baseContext, "发送失败");

						dissProgressDialog();
					}
				});
			}
		}
	}

	// 验证当前输入的旧密码是否正确
	public void verifyOldPassword() {
		// An empty field stops here without a request; otherwise only the MD5 of the password is
		// sent.
		mOldPassword = mOldPasswordView.getText().toString();
		if (TextUtils.isEmpty(mOldPassword)) {
			T.showLong(baseContext, "旧密码不能为空...");
		} else {
			showProgressDialog("正在请求..");
			Map<String, String> headParams = new HashMap<String, String>();
			headParams.put("Authorization", Constants.getAuthorization(baseContext));
			Map<String, String> params = new HashMap<String, String>();
			params.put("password", UIUtils.MD5Encode(mOldPassword));

			NetUtils.postStringReq(URLs.API_URL_PROFILE_VERIFY_OLDPASSWORD, params, headParams,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.e("TAG", "getVerifyCode");
							MobileRoot mobileRoot = JsonUtils.fromJson(response, MobileRoot.class);
							if (mobileRoot != null) {
								String stat = mobileRoot.getMeta().getStat();
								String code = mobileRoot.getMeta().getCode();
								if ("ok".equals(stat) && "200".equals(code)) {
									Mobile mobile = mobileRoot.getResponse();
									// The returned session id is used by update, which skips the
									// code steps and goes straight to stage three.
									mSessionId = mobile.session_id;
									initContainer(PROCESS_THREE);
								} else {
									T.showShort(baseContext, "密码错误");
								}
							}
							// 验证失败
							else {
								T.showShort(baseContext, "密码错误");
							}
							dissProgressDialog();
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							T.showShort(baseContext, "密码错误");
							dissProgressDialog();
						}
					});
		}
	}

	/**
	 * Both fields must pass checkPassword (6 to 15 characters) and be equal before the request is
	 * made; any failure shows a toast and sends nothing.
	 */
	public void update(String password, String two_password) {
		// 验证密码是否符合规范
		if (checkPassword(password) && checkPassword(two_password)) {
			// 验证两次密码是否一致
			if (!password.equals(two_password)) {
				T.showLong(baseContext, "两次输入的密码不一致");
			} else {
				// 处理界面
				showProgressDialog("正在请求..");
				// 访问网络（修改密码、注册）
				Map<String, String> params = new HashMap<String, String>();
				// Both paths send the MD5 of the new password and the session id; the old-password
				// path also sends the MD5 of the old password as "password0".
				if (mIsBindPhone) {
					params.put("password", UIUtils.MD5Encode(password));
					params.put("session_id", mSessionId);
				} else {
					params.put("password", UIUtils.MD5Encode(password));
					params.put("password0", UIUtils.MD5Encode(mOldPassword));
					params.put("session_id", mSessionId);
				}
				NetUtils.postStringReq(URLs.API_URL_PROFILE_RESETPASSWORD, params,
						new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								Log.e("TAG", response + "getVerifyCode");
								// Success depends only on the meta code being "200"; the screen
								// then closes, and in every other case it stays open with a
								// failure toast.
								RegisterRoot registerRoot = JsonUtils.fromJson(response,
										RegisterRoot.class);
								// 修改密码成功
								if (registerRoot != null && registerRoot.meta.getCode().equals("200")) {
									T.showLong(baseContext, R.string.toast_password_modify_surccess);
									finish();
								} else {
									T.showLong(baseContext, R.string.toast_password_modify_fail);
								}
								dissProgressDialog();
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
								dissProgressDialog();
								T.showLong(baseContext, R.string.toast_password_modify_fail);
							}
						});
			}
		} else {
			T.showLong(baseContext, R.string.toast_password_error);
		}
	}

	/**
	 * 判断验证码是否为6位
	 * 
	 */
	private boolean isTrue(String s) {
		// True only for strings of exactly six characters, such as "123456".
		if (s.equals("") || s.length() != 6) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Handles the three rows of the image dialog: camera (request code 2), local photo picker
	 * (request code 1), or cancel; the dialog is dismissed in each case.
	 */
	class DialogClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			switch (viewId) {
			case R.id.take_picture:
				takePhoto();
				mSelectImageDialog.dismiss();
				break;
			case R.id.select_fromlocal:
				Intent intent = new Intent(baseContext, LocalPhotoActivity.class);
				startActivityForResult(intent, 1);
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
	 * Starts the screen without the "is_bindmobile" extra, so it opens on the old-password step.
	 */
	public static void registerIntent(Context context) {
		Intent intent = new Intent(context, ResetPasswordActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 显示当前有什么控件
	 * 
	 * @param process
	 *            进度
	 */
	public void initContainer(int process) {
		// Records the step before changing visibility so the back handlers see the current stage;
		// an unknown value changes the step but no containers.
		mCurrentProcess = process;
		switch (process) {
		case PROCESS_SPECIAL:
			mGetVerifyCodeContainer.setVisibility(View.GONE);
			mVerifyCodeContainer.setVisibility(View.GONE);
			mRegisterContainer.setVisibility(View.GONE);
			mInputOldPasswordContainer.setVisibility(View.VISIBLE);
			break;
		case PROCESS_ONE:
			mGetVerifyCodeContainer.setVisibility(View.VISIBLE);
			mVerifyCodeContainer.setVisibility(View.GONE);
			mRegisterContainer.setVisibility(View.GONE);
			mInputOldPasswordContainer.setVisibility(View.GONE);
			break;
		case PROCESS_TWO:// 获取的验证码
			mGetVerifyCodeContainer.setVisibility(View.GONE);
			mVerifyCodeContainer.setVisibility(View.VISIBLE);
			mRegisterContainer.setVisibility(View.GONE);
			mInputOldPasswordContainer.setVisibility(View.GONE);
			break;
		case PROCESS_THREE:

			mGetVerifyCodeContainer.setVisibility(View.GONE);
			mVerifyCodeContainer.setVisibility(View.GONE);
			mRegisterContainer.setVisibility(View.VISIBLE);
			mInputOldPasswordContainer.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 监听手机、平板上的返回键
	 */
	public void onBackPressed() {
		// Shares the back-arrow rule, so stepping back never goes below stage 1 for bound users.
		if (mIsBindPhone) {
			if (mCurrentProcess > PROCESS_ONE) {
				mCurrentProcess--;
				initContainer(mCurrentProcess);
			} else {
				finish();
			}
		} else {
			if (mCurrentProcess == PROCESS_SPECIAL) {

				finish();
			} else {

				initContainer(PROCESS_SPECIAL);
			}
		}

	}

	/**
	 * Results from request codes 1 and 2 are only passed on to the superclass.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 跳转到系统相机，拍照
	 */
	public void takePhoto() {
		// The photo is written to "avatar_take.png" in the external cache folder, so each new shot
		// replaces the last one.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 为了获取拍到的原图，用指定的名字作为文件名保存下来
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(baseContext.getExternalCacheDir().getPath(), "avatar_take.png")));
		startActivityForResult(intent, 2);
	}

	/**
	 * 创建更换头像选择Dialog
	 */
	public void initImageDialog() {
		// Built once at start-up and only shown later; it is not shown here.
		mSelectImageDialog = new Dialog(baseContext);
		mSelectImageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout container = (LinearLayout) LayoutInflater.from(baseContext).inflate(
				R.layout.select_image_dialog_layout, null);
		mSelectImageDialog.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		LinearLayout takePictureView = (LinearLayout) container.findViewById(R.id.take_picture);
		LinearLayout selectImageView = (LinearLayout) container.findViewById(R.id.select_fromlocal);
		LinearLayout cancelView = (LinearLayout) container.findViewById(R.id.cancel);
		takePictureView.setOnClickListener(mDialogClickListener);
		selectImageView.setOnClickListener(mDialogClickListener);
		cancelView.setOnClickListener(mDialogClickListener);
		// 调整Dialog大小
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(mSelectImageDialog.getWindow().getAttributes());
		// Dialog width is four fifths of the screen; for example, 1080 px gives 864 px.
		layoutParams.width = mScreenWidth * 4 / 5;
		mSelectImageDialog.getWindow().setAttributes(layoutParams);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it does not keep changing the views after the activity is
		// destroyed.
		mTimer.cancel();
	}


	/**
	 * Drives the resend-code link: each tick shows the seconds left, and when time runs out the
	 * link becomes clickable again.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() { // 定时完成

			mRegetCode.setEnabled(true);
			mRegetCode.setText(R.string.get_checkcode);
			mRegetCode.setTextColor(getResources().getColor(R.color.verifycode_font_color));
		}

		@Override
		public void onTick(long millisUntilFinished) { // 定时过程

			// Integer division drops the remainder: 59400 ms left shows as "59".
			String second = String.valueOf(millisUntilFinished / 1000);

			mRegetCode.setText(getString(R.string.label_regetcheckcode, second));
		}

	}

	// 检测密码格式
	public boolean checkPassword(String password) {
		// Null or empty fails; otherwise the length must be between 6 and 15 inclusive, so "abc12"
		// (5) fails and "abc123" (6) passes.
		boolean flag = false;
		if (!TextUtils.isEmpty(password)) {
			if ((password.length() >= 6) && (password.length() <= 15)) {
				flag = true;
			}
		}
		return flag;
	}
}
