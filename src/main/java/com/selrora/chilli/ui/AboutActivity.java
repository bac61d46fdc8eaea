/*
 * Builds the About screen. After the layout is set, initView wires the back button, shows the
 * installed version name and routes taps on four rows to onClick. onClick decodes the logo into
 * the shared bitmap field, then either opens the store listing, opens one of two web pages through
 * WebViewActivity, or builds a share popup. The popup's buttons later read that bitmap and the
 * popupWindow field, so both must be assigned before the popup is used; onClick and initPop assign
 * them in that order.
 */
package com.selrora.chilli.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selrora.chilli.R;
import com.selrora.chilli.utils.T;
import com.selrora.chilli.utils.WeiXinUtils;
import com.selrora.chilli.constants.URLs;

/**
 * 关于我们界面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backImage;
    private TextView titleText;

    private LinearLayout shareLayout,reliefLayout,serviceLayout,aboutLayout;

    private TextView version;

    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById there looks up views in
        // it and would return null otherwise.
        setContentView(R.layout.about_activity);
        WeiXinUtils.getIWXAPI(baseContext);
        initView();
    }

    @Override
    public void reLoadData() {

    }

    private void initView(){
        backImage = (ImageView)findViewById(R.id.common_back);
        titleText = (TextView)findViewById(R.id.common_title);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutActivity.this.finish();
            }
        });
        titleText.setText("关于我们");

        shareLayout = (LinearLayout)findViewById(R.id.about_share);
        reliefLayout = (LinearLayout)findViewById(R.id.about_shengming);
        serviceLayout = (LinearLayout)findViewById(R.id.about_service);
        aboutLayout = (LinearLayout)findViewById(R.id.about_about);
        version = (TextView)findViewById(R.id.about_vser);
        // If reading the version fails, the error is only printed: the version text keeps whatever
        // the layout gives it, and setup goes on to attach the row listeners.
        try {
            String ver =getVersionName();
            version.setText(ver);
        } catch (Exception e) {
            e.printStackTrace();
        }

        shareLayout.setOnClickListener(this);
        reliefLayout.setOnClickListener(this);
        serviceLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);

    }

    /**
     * Static helper so other screens can open this one from any Context; it adds no extras or
     * flags.
     */
    public static void AboutIntent(Context c){
        Intent intent = new Intent(c,AboutActivity.class);
        c.startActivity(intent);
    }

    /**
     * 跳转到应用市场评分
      */
    public void review(){
        // The market URI carries this app's own package name as the id, and the view intent hands
        // it to whatever installed app handles that scheme.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // When no installed app handles the market URI, startActivity throws
            // ActivityNotFoundException; it is caught and printed, so the tap does nothing instead
            // of crashing.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Logo bitmap passed to both share calls; it is filled on each row tap in onClick, before
     * initPop creates the buttons that read it.
     */
    Bitmap bitmap;

    @Override
    public void onClick(View v) {
        // Decoded on every tap, whichever row was hit, so the share listeners have a bitmap ready
        // when they run later.
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
        switch (v.getId()){
            case R.id.about_about:{
                review();
                break;
            }
            case R.id.about_share:{
                initPop();
                break;
            }
            case R.id.about_service:{
                WebViewActivity.WebViewIntent(baseContext, "服务条款",URLs.API_URL_TERM);
                break;
            }
            case R.id.about_shengming:{
                WebViewActivity.WebViewIntent(baseContext,"免责声明",URLs.API_URL_DISCLAIMER);
                break;
            }
            default:{
                break;
            }
        }
    }

    private void initPop() {
        View view = LayoutInflater.from(baseContext).inflate(R.layout.pop_share, null);
        // A new window is built on each share tap, full width and as tall as its content, and
        // stored in the field that every listener inside it dismisses.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView weixin = (ImageView) view.findViewById(R.id.pop_share_img_weixin);
        ImageView pengyouquan = (ImageView)view.findViewById(R.id.pop_share_img_pengyouquan);
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both share buttons follow the same path: check through WeiXinUtils that the app
                // is installed, share with type 0 here and 1 in the second button, then dismiss
                // the popup whether or not the share ran.
                if (WeiXinUtils.isInstalledWeixin(baseContext)) {
                    T.showShort(baseContext, "正在分享");
                    WeiXinUtils.wechatShare(0, "推荐一个找西雅图美食的应用！", "随时随地找美食，享优惠，吃饭返现金，从辣椒点评手机客户端开始！", "http://r.app-site.example/dl.html", bitmap);
                } else {
                    T.showShort(baseContext, "手机未安装微信,分享失败");
                }
                popupWindow.dismiss();
            }
        });
        pengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WeiXinUtils.isInstalledWeixin(baseContext)) {
                    T.showShort(baseContext, "正在分享");
                    WeiXinUtils.wechatShare(1, "推荐一个找西雅图美食的应用！", "随时随地找美食，享优惠，吃饭返现金，从辣椒点评手机客户端开始！", "http://r.app-site.example/dl.html", bitmap);
                } else {
                    T.showShort(baseContext, "手机未安装微信,分享失败");
                }
                popupWindow.dismiss();
            }
        });

        // Tapping the popup's root view closes it without sharing.
        view.findViewById(R.id.pop_share_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // The empty listener makes this view clickable, so a tap on it is consumed here; if this
        // view lies inside the root, the tap never reaches the root listener that dismisses the
        // popup.
        view.findViewById(R.id.pop_share_opiont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // Shown at the bottom of the window that holds about_root; both offsets are zero, so it
        // sits flush against the bottom edge.
        popupWindow.showAtLocation((View) findViewById(R.id.about_root), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 获取当前版本号
     * @return 当前版本号
     * @throws Exception
     */
    private String getVersionName() throws Exception{
        // Flags 0 ask for basic info on this app's own package; a NameNotFoundException propagates
        // to initView, which catches it.
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
        String version = packInfo.versionName;
        return version;
    }
}
