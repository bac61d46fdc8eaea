/*
 * Shows the user's profile page, opens related screens from it, signs the user out, and changes
 * the avatar. Each resume calls isLogin, which reads the stored "Authorization" token. With a
 * token, isLogin draws the cached "WXResponse" profile at once and starts refreshTask, whose
 * answer returns through handler as a message with what == 1 and redraws the same views. Without a
 * token, isLogin shows the logo and a login prompt. The authorization field, set by isLogin, gates
 * the menu clicks, and pf, filled by handler, feeds the settings screen's flags. Tapping the
 * avatar while signed in offers a camera shot or a local pick; both end in a result under
 * CROP_IMAGE_REQUESTCODE, whose file UploadAvatarTask uploads.
 */
package com.selrora.chilli.ui.frgment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selrora.chilli.R;
import com.selrora.chilli.bean.mobile.UploadAvatarRoot;
import com.selrora.chilli.bean.user.ProFile;
import com.selrora.chilli.bean.user.WaitNum;
import com.selrora.chilli.bean.user.WxRoot;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.constants.URLs;
import com.selrora.chilli.ui.AccountBalanceDetailActivity;
import com.selrora.chilli.ui.BaseActivity;
import com.selrora.chilli.ui.BindPhoneActivity;
import com.selrora.chilli.ui.FeedBackActivity;
import com.selrora.chilli.ui.HistoryRestaurantActivity;
import com.selrora.chilli.ui.LocalPhotoActivity;
import com.selrora.chilli.ui.LoginActivity;
import com.selrora.chilli.ui.MyAttentIonActivity;
import com.selrora.chilli.ui.MyReviewsActivity;
import com.selrora.chilli.ui.SetPositionActivity;
import com.selrora.chilli.ui.SettingActivity;
import com.selrora.chilli.ui.WaitRevewsActivity;
import com.selrora.chilli.ui.WebViewActivity;
import com.selrora.chilli.utils.JsonUtils;
import com.selrora.chilli.utils.NetUtils;
import com.selrora.chilli.utils.PreferenceUtils;
import com.selrora.chilli.utils.T;
import com.selrora.chilli.utils.UIUtils;
import com.selrora.chilli.view.BadgeView;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**.
 * 个人中心 fragment
 */

public class UserFragment extends Fragment implements View.OnClickListener {
    private Bundle bundle;
    private View rootView;
    private TextView phoneText;
    private TextView moneyText;
    private TextView waitText;
    private TextView nameText;
    private ImageView headImage;
    private ImageView bgImg;
    private LinearLayout balanceLayout;
    private LinearLayout waitReviewLayout;
    private LinearLayout historyLayout;
    private LinearLayout feedbackLayout;
    private LinearLayout discountLayout;
    private LinearLayout myAttentionLayout;
    private LinearLayout settingLayout;
    private LinearLayout settingPositionLayout;
    private LinearLayout myReviewLayout;

    /**
     * Copy of the stored token, refreshed by each isLogin call; null means signed out, and onClick
     * uses it to choose between a screen and the login screen.
     */
    private String authorization;
    private Button exitBtn;
    private RelativeLayout userInfoLayout;
    /**
     * Progress dialog built in onCreateView; handler dismisses it when a what == 1 answer arrives.
     */
    private ProgressDialog dialog;

    private View.OnClickListener mDialogClickListener;
    private Dialog mSelectImageDialog;
    /**
     * Badge attached to waitText that shows the count of reviews still to write; it is hidden when
     * the server reports "0" and on sign-out.
     */
    private BadgeView reviewView;

    /**
     * The two request codes must differ, because onActivityResult tells the crop and camera
     * results apart only by this number.
     */
    public static final int CROP_IMAGE_REQUESTCODE = 1;
    public static final int TAKEPICTURE_IMAGE_REQUESTCODE = 2;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bundle = getActivity().getIntent().getExtras();
    }

    private IWXAPI api;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_usercontent, container, false);
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("正在访问数据..");

        initView();
        return rootView;
    }

    /**
     * Finds every view in rootView and wires the click handlers; it runs from onCreateView, before
     * any isLogin call touches these fields.
     */
    private void initView() {
        userInfoLayout = (RelativeLayout) rootView.findViewById(R.id.content_user_info);

        // Must be created before initImageDialog runs, because that method hands this listener to
        // the dialog's three rows; a null here would leave them without a handler.
        mDialogClickListener=new DialogClickListener();
        headImage = (ImageView) rootView.findViewById(R.id.content_headimg);
        // A temporary handler that is active only until the first onResume, where isLogin replaces
        // it with one that can also open the image dialog.
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Constants.getAuthorization(getActivity())==null){
                    LoginActivity.LoginIntent(getActivity());
                }
            }
        });

        nameText = (TextView) rootView.findViewById(R.id.content_username);
        bgImg = (ImageView) rootView.findViewById(R.id.content_user_bgimg);
        exitBtn = (Button) rootView.findViewById(R.id.content_exit);
        phoneText = (TextView) rootView.findViewById(R.id.content_phone);
        moneyText = (TextView) rootView.findViewById(R.id.user_fragment_money);
        waitText = (TextView) rootView.findViewById(R.id.user_fragment_wait);

        historyLayout = (LinearLayout) rootView.findViewById(R.id.user_content_history);
        myReviewLayout = (LinearLayout) rootView.findViewById(R.id.user_content_my_reviews);
        myAttentionLayout = (LinearLayout) rootView.findViewById(R.id.user_content_my_attention);
        waitReviewLayout = (LinearLayout) rootView.findViewById(R.id.user_content_wait_reviews);
        feedbackLayout = (LinearLayout) rootView.findViewById(R.id.user_content_feedback);
        balanceLayout = (LinearLayout) rootView.findViewById(R.id.user_content_balance);
        settingLayout = (LinearLayout) rootView.findViewById(R.id.user_content_setting);
        discountLayout = (LinearLayout) rootView.findViewById(R.id.user_content_my_discount);
        settingPositionLayout = (LinearLayout) rootView.findViewById(R.id.user_setting_position);

        // The badge is tied to waitText, so it takes that view's place on screen rather than
        // sitting in its own layout slot.
        reviewView =new BadgeView(getActivity(),waitText);

        historyLayout.setOnClickListener(this);
        myReviewLayout.setOnClickListener(this);
        myAttentionLayout.setOnClickListener(this);
        waitReviewLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        balanceLayout.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        exitBtn.setOnClickListener(this);
        discountLayout.setOnClickListener(this);
        settingPositionLayout.setOnClickListener(this);

        // Built once per view; later avatar taps only show or dismiss this same dialog.
        initImageDialog();
    }

    /**
     * Menu rows that need an account check the authorization field and send a signed-out user to
     * the login screen. History, feedback and position open with no check.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_content_balance:
                if (authorization == null) {
                    LoginActivity.LoginIntent(getActivity());
                } else {
                    AccountBalanceDetailActivity.AccountBalanceDetailIntent(getActivity());
                }
                break;
            case R.id.user_content_my_discount:
                // Opens the discount page in a web view and passes the current token along, which
                // is null when the user is signed out.
                WebViewActivity.goToWebViewActivity(getActivity(),getString(R.string.content_discount),
                        URLs.API_URL_MY_DISCOUNT,authorization);
                break;
            case R.id.user_content_my_reviews:
                if (authorization == null) {
                    LoginActivity.LoginIntent(getActivity());
                } else {
                    MyReviewsActivity.MyReviewsIntent(getActivity());
                }
                break;
            case R.id.user_content_wait_reviews:
                if (authorization == null) {
                    LoginActivity.LoginIntent(getActivity());
                } else {
                    WaitRevewsActivity.WaitReviewsIntent(getActivity());
                }
                break;
            case R.id.user_content_my_attention:
                if (authorization == null) {
                    LoginActivity.LoginIntent(getActivity());
                } else {
                    MyAttentIonActivity.myAttentIonIntent(getActivity());
                }
                break;
            case R.id.user_content_history:
                HistoryRestaurantActivity.historyRestaurant(getActivity());
                break;
            case R.id.user_content_feedback:
                FeedBackActivity.FeedBackIntent(getActivity());
                break;
            case R.id.user_setting_position:
                SetPositionActivity.SettingPositionIntent(getActivity());
                break;
            case R.id.user_content_setting:
                // pf is null until the first server answer reaches handler, and isBindMobileNumber
                // then reports false even if a number is bound.
                SettingActivity.SettingIntent(getActivity(),canResetPassword(getActivity(), pf),isBindMobileNumber(pf));
                break;
            // Sign-out clears the token, the cached profile, the uid and the mobile from
            // preferences, then redraws through isLogin.
            case R.id.content_exit:
                PreferenceUtils.setPrefString(getActivity(), "Authorization", null);
                PreferenceUtils.setPrefString(getActivity(), "WXResponse", null);
                PreferenceUtils.setPrefString(getActivity(), "is_login", null);
                PreferenceUtils.setPrefString(getActivity(), "user_mobile", null);
                // isLogin now takes its signed-out branch and blanks the phone text. The next
                // lines also hide the phone row, the exit button and the badge, which that branch
                // leaves as they were.
                isLogin();
                phoneText.setVisibility(View.GONE);
                T.showShort(getActivity(), "退出成功");
                exitBtn.setVisibility(View.GONE);

                reviewView.hide();
                break;

            default:
                break;
        }
    }

    /**
     * Running isLogin on every resume redraws the header after the user returns from login, phone
     * binding or settings, and starts a fresh profile request.
     */
    @Override
    public void onResume() {
        super.onResume();
        isLogin();
    }
    /**
     * Last profile received from the server, or null before any answer. It is not reset on
     * sign-out.
     */
    ProFile pf;
    /**
     * Created with no Looper argument, so it uses the looper of the thread that builds the
     * fragment, and handleMessage touches views on that thread.
     */
    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is handled, which is the code refreshTask sends; other codes are
            // ignored, and so is an answer that comes after the fragment left its screen.
            if(msg.what==1 && isAdded()){
                String s=msg.obj.toString();
                WxRoot wr = JsonUtils.fromJson(s, WxRoot.class);
                // An answer that arrives after 退出登录 (authorization cleared by isLogin) draws nothing.
                if (authorization != null && wr.getMeta().getCode().equals("200") && wr.getMeta().getStat().equals("ok")) {
                    // The fresh JSON replaces the cached "WXResponse" only when a cached value
                    // already exists, so accounts without one keep that key empty.
                    // canResetPassword depends on that key staying empty.
                    if(!TextUtils.isEmpty(PreferenceUtils.getPrefString(getActivity(), "WXResponse", null))){
                        PreferenceUtils.setPrefString(getActivity(),"WXResponse",s);
                    }
                    pf = wr.getResponse().getProfile();
                    // Stores the uid under "is_login" and the mobile under "user_mobile". Sign-out
                    // clears both.
                    PreferenceUtils.setPrefString(getActivity(), "is_login", pf.getUid());
                    PreferenceUtils.setPrefString(getActivity(), "user_mobile", pf.getMobile());
                    Constants.imageLoader.displayImage(pf.getProfile_ico(), headImage, Constants.image_display_options);
                    Constants.imageLoader.displayImage(pf.getProfile_pic(), bgImg, Constants.image_display_options);

                    // An empty mobile turns the phone row into a "绑定手机号" link that opens the
                    // binding screen. A non-empty one is shown masked.
                    if (!pf.getMobile().equals("")) {
                        phoneText.setVisibility(View.VISIBLE);
                        String phone = pf.getMobile();

                        int subNum;
                        // Masks the middle of the number and keeps the last four digits. A
                        // 14-character number keeps its first 6 characters, so "+8613812345678"
                        // shows as "+86138****5678"; any other length keeps its first 5. The
                        // number must have at least 5 characters or substring throws.
                        if (phone.length() == 14) {
                            subNum = 6;
                        } else {
                            subNum = 5;
                        }
                        phone = phone.substring(0, subNum) + "****" + phone.substring(phone.length() - 4);
                        phoneText.setText(phone);
                    } else {
                        phoneText.setVisibility(View.VISIBLE);
                        phoneText.setText("绑定手机号");
                        // This listener stays on phoneText after a number is later bound, since
                        // the masked branch sets no new listener.
                        phoneText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                BindPhoneActivity.BindPhoneIntent(getActivity());
                            }
                        });
                    }

                    nameText.setText(pf.getNickname());
                    // Removes the login listener that the signed-out branch of isLogin puts on the
                    // name.
                    nameText.setOnClickListener(null);
                    exitBtn.setVisibility(View.VISIBLE);
                    WaitNum wn = wr.getResponse().getData();
                    String num=wn.getWait_review();
                    // The count arrives as a string, and only the exact text "0" hides the badge.
                    // Any other value, such as "3", is shown in white at badge position 4.
                    if(!"0".equals(num)){
                        reviewView.setText(num);
                        reviewView.setTextColor(getResources().getColor(R.color.white));
                        reviewView.setBadgePosition(4);
                        reviewView.show();
                    }else{
                        reviewView.hide();
                    }

                    moneyText.setText("");
                }
                // Runs for every what == 1 message while the fragment is added, including answers
                // whose code is not "200", so the dialog closes either way.
                dialog.dismiss();
            }
        }

    };

    /**
     * Fetches the user info with the token that Constants.getAuthorization returns, rather than
     * the authorization field, and forwards the raw body to handler as what == 1 with the JSON
     * string in obj.
     */
    private void refreshTask(){
        Map<String, String> headParams = new HashMap<String, String>();
        headParams.put("Authorization", Constants.getAuthorization(getActivity()));
        NetUtils.getStringReq(URLs.API_URL_USERINFO,headParams,new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.v("TAG",""+s);
                Message message=new Message();
                message.what=1;
                message.obj=s;
                handler.sendMessage(message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });

    }

    /*
   判断是否已登陆
    */
    private void isLogin() {
        // Reads the token on every call, so a sign-in or sign-out made on another screen shows up
        // on the next resume.
        authorization = PreferenceUtils.getPrefString(getActivity(), "Authorization", null);
        if (authorization != null) {
            // The request starts before the cached data is drawn. Its answer comes back later
            // through handler and overwrites these views with fresh values.
            refreshTask();
            String json = PreferenceUtils.getPrefString(getActivity(), "WXResponse", null);
            // With no cached "WXResponse", the header keeps its current images and text until
            // refreshTask's answer arrives.
            if (json!=null) {
                WxRoot wr = JsonUtils.fromJson(json, WxRoot.class);
                // This local pf hides the field of the same name, so values drawn from the cache
                // never reach the settings flags.
                final ProFile pf = wr.getResponse().getProfile();
                Constants.imageLoader.displayImage(pf.getProfile_ico(), headImage, Constants.image_display_options);
                Constants.imageLoader.displayImage(pf.getProfile_pic(), bgImg, Constants.image_display_options);

                if (!pf.getMobile().equals("")) {
                    phoneText.setVisibility(View.VISIBLE);
                    String phone = pf.getMobile();

                    int subNum;
                    if (phone.length() == 14) {
                        subNum = 6;
                    } else {
                        subNum = 5;
                    }
                    phone = phone.substring(0, subNum) + "****" + phone.substring(phone.length() - 4);
                    phoneText.setText(phone);
                } else {
                    phoneText.setVisibility(View.VISIBLE);
                    phoneText.setText("绑定手机号");

                    phoneText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BindPhoneActivity.BindPhoneIntent(getActivity());
                        }
                    });
                }

                nameText.setText(pf.getNickname());
                nameText.setOnClickListener(null);
                exitBtn.setVisibility(View.VISIBLE);
                WaitNum wn = wr.getResponse().getData();
                String num=wn.getWait_review();
                if(!"0".equals(num)){
                    reviewView.setText(num);
                    reviewView.setTextColor(getResources().getColor(R.color.white));
                    reviewView.setBadgePosition(4);
                    reviewView.show();
                }else{
                    reviewView.hide();
                }
            }

            // The listener reads the token from preferences at click time, so a tap after sign-out
            // still goes to login. When the dialog is already open, a tap does nothing.
            headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!TextUtils.isEmpty(PreferenceUtils.getPrefString(getActivity(), "Authorization", null))){
                        if(!mSelectImageDialog.isShowing()){
                            mSelectImageDialog.show();
                            return;
                        }
                    }else{
                        LoginActivity.LoginIntent(getActivity());
                    }
                }
            });

        } else {
            // The signed-out branch puts the same avatar listener on headImage, so a token saved
            // later by the login screen lets the next tap open the image dialog.
            headImage.setImageResource(R.drawable.logo);
            headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(!TextUtils.isEmpty(PreferenceUtils.getPrefString(getActivity(), "Authorization", null))){
                        if(!mSelectImageDialog.isShowing()){
                            mSelectImageDialog.show();
                            return;
                        }
                    }else{
                        LoginActivity.LoginIntent(getActivity());
                    }
                }
            });
            bgImg.setImageResource(R.drawable.logo);
            // Tapping the name opens the login screen; handler and the cached branch remove this
            // listener once a profile is drawn.
            nameText.setText("点击登录");
            phoneText.setText("");
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity.LoginIntent(getActivity());
                }
            });
        }
    }

    /**
     * True only when a token is stored and no cached "WXResponse" exists. With a token and a
     * cached response, it returns false, and it returns false whenever there is no token at all.
     */
    public boolean canResetPassword(Context context,ProFile proFile) {
        boolean result = false;
        if(!TextUtils.isEmpty(PreferenceUtils.getPrefString(context, "Authorization", null)) && TextUtils.isEmpty(PreferenceUtils.getPrefString(context, "WXResponse", null))) {
            result = true;
        }

        return result;
    }

    /**
     * True when a profile is present and its mobile is non-empty. A null profile or an empty
     * mobile counts as not bound.
     */
    public boolean isBindMobileNumber(ProFile proFile) {
        boolean isbind = false;

        if (proFile!=null && !TextUtils.isEmpty(proFile.getMobile())) {
            isbind = true;
        }
        return isbind;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CROP_IMAGE_REQUESTCODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The crop screen and LocalPhotoActivity both return the image file path under the
                // "output_path" extra; an empty or missing path uploads nothing.
                String path = data.getExtras().getString("output_path");
                if(!TextUtils.isEmpty(path)) {
                    // Each accepted result starts a new upload task; a second result arriving
                    // before the first upload ends starts a second upload.
                    new UploadAvatarTask().execute(path);
                }
            }
        } else if(requestCode == TAKEPICTURE_IMAGE_REQUESTCODE) {
            // After the camera writes avatar_take.png to the external cache, that same file is
            // passed to the cropper. Its result comes back under CROP_IMAGE_REQUESTCODE and is
            // then uploaded.
            if (resultCode == Activity.RESULT_OK) {
                UIUtils.startActivityCropImage(UserFragment.this,CROP_IMAGE_REQUESTCODE,getActivity().getExternalCacheDir().getPath() + "/avatar_take.png");
            }
        }
    }

    /**
     * The camera writes the full-size image to avatar_take.png in the app's external cache.
     * onActivityResult builds the same path, so the two must stay identical, and each shot
     * overwrites the last.
     */
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  //打开相机的Intent
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getActivity().getExternalCacheDir().getPath(),"avatar_take.png")));
        startActivityForResult(intent,TAKEPICTURE_IMAGE_REQUESTCODE);
    }

    /**
     * Builds the untitled avatar-source dialog once and sizes its window. The host activity must
     * be a BaseActivity, or the cast that reads mScreenWidth throws ClassCastException.
     */
    public void initImageDialog(){
        mSelectImageDialog = new Dialog(getActivity());
        mSelectImageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout container = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.select_image_dialog_layout, null);
        mSelectImageDialog.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        LinearLayout takePictureLayout = (LinearLayout) container.findViewById(R.id.take_picture);
        LinearLayout selectImageLayout = (LinearLayout) container.findViewById(R.id.select_fromlocal);
        LinearLayout cancelLayout = (LinearLayout) container.findViewById(R.id.cancel);

        takePictureLayout.setOnClickListener(mDialogClickListener);
        selectImageLayout.setOnClickListener(mDialogClickListener);
        cancelLayout.setOnClickListener(mDialogClickListener);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The dialog's current window attributes are copied first so that only the width changes,
        // for example a screen width of 1080 gives 864.
        lp.copyFrom(mSelectImageDialog.getWindow().getAttributes());
        lp.width = ((BaseActivity) getActivity()).mScreenWidth * 4 /5;
        mSelectImageDialog.getWindow().setAttributes(lp);
    }

    /**
     * Handles the three rows of the image dialog and closes the dialog after each choice, since
     * the dialog is reused for later taps.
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
                    // Started with CROP_IMAGE_REQUESTCODE, so the picker's result goes straight to
                    // the upload branch of onActivityResult, skipping the camera step.
                    Intent intent = new Intent(getActivity(), LocalPhotoActivity.class);
                    startActivityForResult(intent, CROP_IMAGE_REQUESTCODE);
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
     * Uploads the image at params[0] with the current Authorization header; on a "200" answer the
     * new avatar is shown.
     */
    class UploadAvatarTask extends AsyncTask<String,Void,String>{
        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread and reads the token again at upload time, so the header
            // matches whatever account is stored when the task starts.
            Map<String, String> headParams = new HashMap<String, String>();
            headParams.put("Authorization", Constants.getAuthorization(getActivity()));
            return NetUtils.uploadImage(URLs.API_URL_PROFILE_UPLOADAVATAR, params[0], headParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A failed upload gives "", so a null result or meta counts as not "200".
            UploadAvatarRoot uploadAvatarRoot = JsonUtils.fromJson(result,UploadAvatarRoot.class);
            // A "200" answer carries both the new icon and background URLs, and both views are
            // reloaded; any other answer leaves the current images in place.
            if(uploadAvatarRoot != null && uploadAvatarRoot.meta != null && uploadAvatarRoot.meta.getCode().equals("200")){
                Constants.imageLoader.displayImage(uploadAvatarRoot.response.getProfile_ico(), headImage, Constants.image_display_options);
                Constants.imageLoader.displayImage(uploadAvatarRoot.response.getProfile_pic(), bgImg, Constants.image_display_options);
            }
        }
    }
}
