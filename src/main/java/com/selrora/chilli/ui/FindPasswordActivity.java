/*
 * Runs a three-step password reset: request an SMS code for a phone number, submit that code, then
 * set a new password. initContainer shows one of three containers and records the step in
 * mCurrentProcess; the back icon and the back key both step back one container, or finish on step
 * one. The session id returned with the code in step one is kept in mSessionId and sent with both
 * the verification and the reset requests, so the steps depend on running in order. Each request
 * shows a progress dialog that its success and error callbacks both dismiss. A one-minute
 * countdown locks the resend link after each code is sent.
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
import com.selrora.chilli.utils.T;
import com.selrora.chilli.utils.UIUtils;
import com.selrora.chilli.view.SelectableRoundedImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码
 */
public class FindPasswordActivity extends BaseActivity implements
        View.OnClickListener {


    /**
     * 控件定义
     */
    // mobile
    public EditText mPhoneNumberView;
    public Button mBtnGetCode;
    // verify_code
    public EditText mVerifyCodeView;
    public Button mBtnVerify;
    public TextView mRegetCode;
    // reset
    public EditText mNewPasswordView;
    public EditText mTwoNewPasswordView;
    public Button mBtnRegister;

    private View mGetVerifyCodeContainer;
    private View mVerifyCodeContainer;
    private View mRegisterContainer;
    public Button mBtnOk;
    public TextView mTitleRightView;

    /**
     * Counts one minute in one-second ticks to re-enable the resend link; started after each
     * successful code request and cancelled in onDestroy.
     */
    private MyCount mTimer;
    private String mPhoneNumber;
    /**
     * Step numbers for initContainer; back navigation decrements mCurrentProcess, so it relies on
     * them being consecutive from 1.
     */
    public static final int PROCESS_ONE = 1;
    public static final int PROCESS_TWO = 2;
    public static final int PROCESS_THREE = 3;

    public int mCurrentProcess = PROCESS_ONE;

    public SelectableRoundedImageView mAvatarImageView;
    public Dialog mSelectImageDialog;

    /**
     * Set only from a successful get-code response and sent by verifyCode and update, so until
     * then it holds null.
     */
    private String mSessionId;
    public DialogClickListener mDialogClickListener;
    private String mVerifyCode;
    private ImageView backImage;
    private TextView titleTex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findpassword_activity);
        initView();
        initData();
    }

    private void initView() {
        // 60 000 ms in total with a tick every 1000 ms, so the resend label counts seconds down
        // over one minute.
        mTimer = new MyCount(60 * 1000, 1000);
        backImage = (ImageView) findViewById(R.id.common_back);
        backImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Steps back one container instead of leaving, e.g. from step 3 to step 2; only
                // step 1 finishes the activity.
                if (mCurrentProcess > 1) {
                    mCurrentProcess--;
                    initContainer(mCurrentProcess);
                } else {
                    finish();
                }
            }
        });
        titleTex = (TextView) findViewById(R.id.common_title);
        titleTex.setText(R.string.title_findpasswd);
        mTitleRightView = (TextView) findViewById(R.id.common_right);
        mTitleRightView.setText(R.string.label_pass);
        mTitleRightView.setOnClickListener(this);
        // mobile
        mPhoneNumberView = (EditText) findViewById(R.id.phone_number);
        mBtnGetCode = (Button) findViewById(R.id.btn_getcheck_code);
        mBtnGetCode.setOnClickListener(this);

        // verify code
        mVerifyCodeView = (EditText) findViewById(R.id.verify_code);
        mBtnVerify = (Button) findViewById(R.id.btn_verify);

        mRegetCode = (TextView) findViewById(R.id.reget_code);
        mRegetCode.setOnClickListener(this);
        // Shows the full 60 s value before any countdown; each successful send resets the label to
        // it again.
        mRegetCode.setText(getString(R.string.label_regetcheckcode, 60));

        mBtnVerify.setOnClickListener(this);

        // register

        mNewPasswordView = (EditText) findViewById(R.id.new_password);
        mTwoNewPasswordView = (EditText) findViewById(R.id.two_password);

        mBtnRegister = (Button) findViewById(R.id.btn_ok);

        mBtnRegister.setOnClickListener(this);

        mGetVerifyCodeContainer = findViewById(R.id.getcode_container);
        mVerifyCodeContainer = findViewById(R.id.verify_container);
        mRegisterContainer = findViewById(R.id.register_container);

        // Every launch starts at step one, with only the phone container visible.
        initContainer(PROCESS_ONE);

    }

    public void initData() {
        mDialogClickListener = new DialogClickListener();

        // mDialogClickListener must exist before this call because initImageDialog passes it to
        // each dialog row; in the other order the rows would get a null listener.
        initImageDialog();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {

            // The first-step button and the resend link both call getVerifyCode, so a resend
            // repeats the whole request and restarts the timer.
            case R.id.btn_getcheck_code:
            case R.id.reget_code:
                getVerifyCode();
                break;

            case R.id.btn_verify:

                verifyCode();
                break;

            case R.id.btn_ok:
                // Reads both password fields at tap time; all checks happen in update.
                update(mNewPasswordView.getText().toString(), mTwoNewPasswordView.getText().toString());
                break;

            default:
                break;

        }
    }

    /**
     * 校验验证码
     */
    private void verifyCode() {
        showProgressDialog("正在请求..");
        Map<String, String> headParams = new HashMap<>();
        // Sends an Authorization header from Constants.getAuthorization together with session_id
        // and the typed code.
        headParams.put("Authorization", Constants.getAuthorization(baseContext));
        Map<String, String> params = new HashMap<>();
        params.put("session_id", mSessionId);
        params.put("code", mVerifyCodeView.getText().toString());
        NetUtils.postStringReq(URLs.API_URL_PROFILE_VALIDATE, params, headParams,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        MetaRoot mr = JsonUtils.fromJson(s, MetaRoot.class);
                        // A reply that JsonUtils cannot map gives null and is handled like a
                        // network failure.
                        if (mr == null) {
                            T.showShort(baseContext, "校验失败");
                            dissProgressDialog();
                            return;
                        }
                        String stat = mr.getMeta().getStat();
                        String code = mr.getMeta().getCode();
                        // Moves to step three only when stat is "ok" and code is "200"; code "403"
                        // and every other code show their own toasts and leave the user on step
                        // two.
                        if ("ok".equals(stat) && "200".equals(code)) {
                            initContainer(PROCESS_THREE);

                            T.showShort(baseContext,
                                    "校验成功");
                        } else if ("403".equals(code)) {
                            T.showShort(
                                    baseContext,
                                    "手机号已使用");
                        } else {
                            T.showShort(baseContext,
                                    "验证码输入错误");
                        }
                        dissProgressDialog();
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        T.showShort(baseContext,
                                "校验失败");
                        dissProgressDialog();
                    }
                });

    }

    /**
     * 获取验证码
     */
    public void getVerifyCode() {
        // The raw field text is stored here and may be prefixed below, so mPhoneNumber ends up
        // holding the number as sent.
        mPhoneNumber=mPhoneNumberView.getText().toString();
        if (!UIUtils.isValidMobilePhonenumber(mPhoneNumber)) {
            T.showLong(baseContext,
                    "手机格式错误,请重新输入!");
        } else {
            showProgressDialog("正在请求..");

            // Ten characters get "+1"; otherwise "+86" is added unless already present, e.g.
            // "1234567890" becomes "+11234567890". The validity check above runs on the unprefixed
            // text.
            if (mPhoneNumber.length() == 10) {
                mPhoneNumber = "+1" + mPhoneNumber;
            } else if (!mPhoneNumber.contains("+86")) {
                mPhoneNumber = "+86" + mPhoneNumber;
            }

            Map<String, String> params = new HashMap<String, String>();

            params.put("mobile", mPhoneNumber);

            NetUtils.postStringReq(URLs.API_URL_FINDPASSWORD_GETCODE, params,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            // the response carries the session id, so it is not logged
                            Log.e("TAG", "getVerifyCode");
                            MobileRoot mr = JsonUtils.fromJson(s,
                                    MobileRoot.class);
                            // Success needs stat "ok" and code "200". Codes "403" and "306" have
                            // their own toasts, and any other code, like an unparsable body, shows
                            // the generic send-failure toast.
                            if (mr != null) {
                                String stat = mr.getMeta().getStat();
                                String code = mr.getMeta().getCode();

                                if ("ok".equals(stat) && "200".equals(code)) {
                                    Mobile m = mr.getResponse();
                                    // Kept for both later steps; each successful send replaces it.
                                    mSessionId = m.session_id;
                                    T.showShort(baseContext,
                                            "发送成功");
                                    mRegetCode.setText(getString(
                                            R.string.label_regetcheckcode, 60));
                                    // Disabled and greyed until MyCount.onFinish re-enables it,
                                    // which blocks repeated sends during the countdown.
                                    mRegetCode.setEnabled(false);
                                    mRegetCode
                                            .setTextColor(getResources()
                                                    .getColor(
                                                            R.color.gray_font_color));
                                    mTimer.start();
                                    initContainer(PROCESS_TWO);
                                } else if ("403".equals(code)) {
                                    T.showShort(
                                            baseContext,
                                            "手机号已使用");
                                } else if ("306".equals(code)) {
                                    T.showShort(
                                            baseContext,
                                            "无效手机号");
                                } else {
                                    T.showShort(baseContext,
                                            "发送失败");
                                }
                            } else {
                                T.showShort(baseContext,
                                        "发送失败");
                            }
                            dissProgressDialog();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            T.showShort(baseContext,
                                    "发送失败");
                            dissProgressDialog();
                        }
                    });
        }

    }

    /**
     * 数据校验
     *
     * @param password
     * @param two_password
     */
    public void update(String password, String two_password) {
        // Both entries must pass checkPassword before they are compared, so a too-short pair gets
        // the length toast rather than the mismatch one.
        if (checkPassword(password) && checkPassword(two_password)) {
            if (!password.equals(two_password)) {
                T.showLong(baseContext,
                        "两次输入的密码不一致");
            } else {
                showProgressDialog("正在请求..");
                Map<String, String> params = new HashMap<String, String>();
                // The password is sent as the value returned by UIUtils.MD5Encode, not as typed,
                // together with the session id from step one.
                params.put("password", UIUtils.MD5Encode(password));
                params.put("session_id", mSessionId);
                NetUtils.postStringReq(URLs.API_URL_PROFILE_RESETPASSWORD, params,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String s) {
                                Log.e("TAG", s + "getVerifyCode");
                                RegisterRoot registerRoot = JsonUtils.fromJson(
                                        s, RegisterRoot.class);
                                // Only meta code "200" counts as success here and stat is not
                                // consulted; success finishes the activity.
                                if (registerRoot != null
                                        && registerRoot.meta.getCode().equals(
                                        "200")) {
                                    T.showLong(
                                            baseContext,
                                            R.string.toast_password_modify_surccess);
                                    finish();
                                } else {
                                    T.showLong(
                                            baseContext,
                                            R.string.toast_password_modify_fail);
                                }

                                dissProgressDialog();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {


                                dissProgressDialog();
                                T.showLong(
                                        baseContext,
                                        R.string.toast_password_modify_fail);
                            }
                        });
            }
        } else {
            T.showLong(baseContext, R.string.toast_password_error);

        }

    }

    private boolean isTrue(String verifyCode) {
        return !verifyCode.equals("") && verifyCode.length() == 6;
    }

    public static void registerIntent(Context c) {
        Intent intent = new Intent(c, FindPasswordActivity.class);
        c.startActivity(intent);
    }

    /**
     * Records the step and shows exactly one container for steps 1 to 3; the title-bar right text
     * is hidden on every step.
     */
    public void initContainer(int process) {
        mCurrentProcess = process;
        switch (process) {
            case PROCESS_ONE:
                mGetVerifyCodeContainer.setVisibility(View.VISIBLE);
                mVerifyCodeContainer.setVisibility(View.GONE);
                mRegisterContainer.setVisibility(View.GONE);
                mTitleRightView.setVisibility(View.GONE);
                break;
            case PROCESS_TWO:
                mGetVerifyCodeContainer.setVisibility(View.GONE);
                mVerifyCodeContainer.setVisibility(View.VISIBLE);
                mRegisterContainer.setVisibility(View.GONE);
                mTitleRightView.setVisibility(View.GONE);
                break;
            case PROCESS_THREE:
                mGetVerifyCodeContainer.setVisibility(View.GONE);
                mVerifyCodeContainer.setVisibility(View.GONE);
                mRegisterContainer.setVisibility(View.VISIBLE);
                mTitleRightView.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same stepping rule as the back icon: decrement and redraw, finishing only from step one.
        if (mCurrentProcess > 1) {
            mCurrentProcess--;
            initContainer(mCurrentProcess);
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Asks the camera app to write to avatar_take.png in the external cache directory, with
     * request code 2.
     */
    public void takePhoto() {

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(baseContext.getExternalCacheDir()
                        .getPath(), "avatar_take.png")));
        startActivityForResult(intent, 2);
    }

    public void initImageDialog() {
        // Builds the photo-source dialog once; its three rows share mDialogClickListener.
        mSelectImageDialog = new Dialog(baseContext);
        mSelectImageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout container = (LinearLayout) LayoutInflater.from(
                baseContext).inflate(R.layout.select_image_dialog_layout, null);

        mSelectImageDialog.addContentView(container,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout _takepicture = (LinearLayout) container
                .findViewById(R.id.take_picture);
        LinearLayout _selectimage = (LinearLayout) container
                .findViewById(R.id.select_fromlocal);
        LinearLayout _cancel = (LinearLayout) container.findViewById(R.id.cancel);

        _takepicture.setOnClickListener(mDialogClickListener);
        _selectimage.setOnClickListener(mDialogClickListener);
        _cancel.setOnClickListener(mDialogClickListener);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        lp.copyFrom(mSelectImageDialog.getWindow().getAttributes());

        // The dialog is four fifths of mScreenWidth wide, e.g. 1080 px gives 864 px; multiplying
        // before dividing keeps integer precision.
        lp.width = mScreenWidth * 4 / 5;
        mSelectImageDialog.getWindow().setAttributes(lp);
    }

    public boolean checkPassword(String password) {
        boolean result = false;
        // Accepts 6 to 15 characters inclusive, e.g. 5 fails, 15 passes and 16 fails.
        if (!TextUtils.isEmpty(password)
                && (password.length() >= 6 && password.length() <= 15)) {
            result = true;
        } else {
            result = false;
        }
        return result;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no tick or finish callback updates the resend link after the
        // activity is gone.
        mTimer.cancel();
    }


    /**
     * Drives the resend link: each tick shows the whole seconds left, and the finish restores its
     * enabled state, text and colour.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Integer division drops the fraction, e.g. 42 800 ms left shows as 42.
            String second = String.valueOf(millisUntilFinished / 1000);
            mRegetCode.setText(getString(R.string.label_regetcheckcode, second));
        }

        @Override
        public void onFinish() {
            mRegetCode.setEnabled(true);
            mRegetCode.setText(R.string.get_checkcode);
            mRegetCode.setTextColor(getResources().getColor(
                    R.color.verifycode_font_color));
        }
    }

    /**
     * Handles the photo dialog rows and dismisses the dialog after any of them.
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
                    Intent intent = new Intent(baseContext,
                            LocalPhotoActivity.class);
                    // Opens LocalPhotoActivity with request code 1, distinct from the camera's
                    // request code 2.
                    startActivityForResult(intent, 1);
                    mSelectImageDialog.dismiss();
                    break;
                case R.id.cancel:
                    mSelectImageDialog.dismiss();
                    break;
            }
        }
    }

}
