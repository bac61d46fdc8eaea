/*
 * Lets a user rate a store, write a review, attach up to nine photos from the camera or a picker,
 * and post it in stages. upLoadContent first posts the text and receives a review id and a share
 * link. It then starts one upImage task per photo, compressing any photo not yet compressed. Each
 * successful upload bumps index, and when index equals the photo count, upLoadCompleted posts the
 * id. On success it may share to WeiXinUtils, returns RESULT_OK and finishes. The grid list
 * pathData, the counter index and the file stem time are the state these steps share.
 */
package com.selrora.chilli.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.selrora.chilli.R;
import com.selrora.chilli.adapter.AddReviewGridAdapter;
import com.selrora.chilli.bean.review.AddReviewRoot;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.constants.URLs;
import com.selrora.chilli.utils.JsonUtils;
import com.selrora.chilli.utils.NetUtils;
import com.selrora.chilli.utils.T;
import com.selrora.chilli.utils.UIUtils;
import com.selrora.chilli.utils.WeiXinUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

/**
 * Screen for writing a review. It handles its own popup buttons through onClick, so the camera and
 * album choices route through one switch.
 */
public class AddReviewActivity extends BaseActivity implements View.OnClickListener {

    private String storeId, authorization;
    /**
     * Photo paths shown in the grid. The entry "1" is a placeholder that the adapter draws as the
     * add tile; every other entry is a local file path.
     */
    private List<String> pathData;
    private GridView mGridView;
    private AddReviewGridAdapter mAdapter;
    private RatingBar mRatingBar;
    private TextView titleText, rightText, leftText, ratingText;
    private EditText contentEdit, priceEdit;
    private PopupWindow popupWindow;
    private String rating = "", content = "", price = "";
    private final static int CAMERA_CODE = 1;
    private final static int PHOTOS_CODE = 2;
    /**
     * Millisecond stem of the camera's output file name. compressFile also overwrites it with a
     * new stem for each compressed copy.
     */
    private String time;
    /**
     * Count of photo uploads that the server answered "ok" for the current review; compared with
     * pathData.size() to detect the end.
     */
    private int index = 0;
    private ImageView pengyouquan;
    /**
     * True when the share toggle is on, in which case a share follows a successful post.
     */
    private boolean isClick;
    private boolean mIsUploadTicket;
    private LinearLayout postLayout;
    /**
     * Id returned by the first post; the photo uploads and the completion call both send it.
     */
    private String reviewId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_review_activity);
        // Keeps the keyboard hidden on entry and resizes the layout when it opens, so the fields
        // stay reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        storeId = getIntent().getStringExtra("storeId");
        message = getIntent().getStringExtra("Message");
        mIsUploadTicket = getIntent().getBooleanExtra("isUploadTicket", false);
        if (savedInstanceState != null) {
            time = savedInstanceState.getString("time");
        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera's file name is built from time, so it outlives a recreation while the camera is open.
        outState.putString("time", time);
    }

    @Override
    public void reLoadData() {

    }

    private void initView() {
        WeiXinUtils.getIWXAPI(baseContext);
        authorization = Constants.getAuthorization(baseContext);
        pathData = new ArrayList<String>();
        // Seeds the list with the add-tile placeholder so the grid shows a tile even before any
        // photo exists.
        pathData.add("1");
        leftText = (TextView) findViewById(R.id.head_left_back);
        leftText.setText(R.string.cancel);
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = (TextView) findViewById(R.id.head_left_title);
        titleText.setText("点评餐厅");
        rightText = (TextView) findViewById(R.id.head_left_right);
        rightText.setText("发表");
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rating = mRatingBar.getRating() + "";
                content = contentEdit.getText().toString().trim();
                // Posting needs a rating above zero and at least 15 units as counted by
                // UIUtils.getWordsLength; otherwise only a toast appears.
                if (mRatingBar.getRating() == 0 || UIUtils.getWordsLength(content) < 15) {
                    T.showShort(baseContext, "评分不能为0分或评论内容小于15个字");
                } else {
                    // The placeholder is removed before posting so pathData then holds only real
                    // photos, which the photo_upload flag and the upload count rely on.
                    if (pathData.contains("1")) {
                        pathData.remove("1");
                    }
                    price = priceEdit.getText().toString().trim();
                    upLoadContent();
                }
            }
        });
        pengyouquan = (ImageView) findViewById(R.id.add_review_pengyouquan);
        pengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips isClick and swaps the icon to match the new state.
                if (!isClick) {
                    isClick = true;
                    pengyouquan.setImageResource(R.drawable.share_02);
                } else {
                    isClick = false;
                    pengyouquan.setImageResource(R.drawable.share_01);
                }
            }
        });
        mGridView = (GridView) findViewById(R.id.add_review_grid);
        mAdapter = new AddReviewGridAdapter(baseContext, pathData, mScreenWidth) {
            @Override
            public void init(final int postion, AddReviewGridAdapter.AddReviewHolder holder) {

                // The adapter asks for each cell by position, so the placeholder and photo cells
                // are told apart by the stored value.
                final String path = pathData.get(postion);
                if ("1".equals(path)) {
                    holder.bgImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The placeholder counts toward size, so fewer than 10 entries means
                            // at most nine photos plus the add tile.
                            if (pathData.size() < 10) {
                                initPop();
                            } else {
                                T.showShort(baseContext, "最多上传九张");
                            }
                        }
                    });
                    holder.cancelImage.setVisibility(View.GONE);
                    Constants.imageLoader.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(R.drawable.add_review_img_bg + ""), holder.bgImage, Constants.image_display_options, new Constants.AnimateFirstDisplayListener());
                } else {
                    holder.cancelImage.setVisibility(View.VISIBLE);
                    holder.bgImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a photo removes it by the position bound when the cell was
                            // built, then redraws so later cells rebind to their new positions.
                            pathData.remove(postion);
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    Constants.imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(path), holder.bgImage, Constants.image_display_options, new Constants.AnimateFirstDisplayListener());
                    Constants.imageLoader.displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(R.drawable.delete_img + ""), holder.cancelImage, Constants.image_display_options, new Constants.AnimateFirstDisplayListener());
                }
            }
        };
        mGridView.setAdapter(mAdapter);
        mRatingBar = (RatingBar) findViewById(R.id.add_review_rating);
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Bands for the label: 0 clears it, (0,1], (1,2], (2,3] and (3,4] each get their
                // own word, and anything above 4 gets the top word; for example 3.5 falls in
                // (3,4].
                mRatingBar.setRating(v);
                if (v == 0) {
                    ratingText.setText("");
                } else if (0 < v && v <= 1) {
                    ratingText.setText("差");
                } else if (1 < v && v <= 2) {
                    ratingText.setText("一般");
                } else if (2 < v && v <= 3) {
                    ratingText.setText("好");
                } else if (3 < v && v <= 4) {
                    ratingText.setText("很好");
                } else {
                    ratingText.setText("非常好");
                }
            }
        });
        contentEdit = (EditText) findViewById(R.id.add_review_content);
        contentEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        priceEdit = (EditText) findViewById(R.id.add_review_price);
        ratingText = (TextView) findViewById(R.id.add_review_rating_text);
        postLayout = (LinearLayout) findViewById(R.id.add_review_post);
        // The extra post section appears only when the caller passed isUploadTicket as true.
        if (mIsUploadTicket) {
            postLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * First stage of posting: sends store id, rating, price and text with the saved authorization
     * header, and shows a progress dialog that later steps dismiss.
     */
    private void upLoadContent() {
        showProgressDialog("正在上传,请稍后...");
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", storeId);
        params.put("rating", rating);
        params.put("preson_price", price);
        params.put("comments", content);
        // Tells the server whether photos will follow; with the placeholder removed, any remaining
        // entry is a real photo.
        if (pathData.size() > 0) {
            params.put("photo_upload", "1");
        } else {
            params.put("photo_upload", "0");
        }
        Map<String, String> headParams = new HashMap<String, String>();
        headParams.put("Authorization", authorization);
        NetUtils.postStringReq(URLs.API_URL_REVIEW_CONTENT, params, headParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.v("TAG", s);
                AddReviewRoot result = JsonUtils.fromJson(s, AddReviewRoot.class);
                if (result != null) {
                    String stat = result.meta.getStat();
                    if ("ok".equals(stat)) {
                        // A review id is required; the share link and id are kept for the photo
                        // and completion requests.
                        if (result.response != null && !TextUtils.isEmpty(result.response.review_id)) {
                            shareHtml = result.response.share_url;
                            reviewId = result.response.review_id;
                            if (pathData.size() > 0) {
                                index = 0;
                                for (int i = 0; i < pathData.size(); i++) {
                                    String path = pathData.get(i);
                                    // Paths already holding "_crop" were written by compressFile,
                                    // so they are uploaded as they stand; others are shrunk first.
                                    // This runs on the main thread inside the response callback,
                                    // before each task starts.
                                    if (path.lastIndexOf("_crop") < 0) {
                                        path = compressFile(path);
                                    }
                                    new upImage().execute(path);
                                }
                            } else {
                                // With no photos there is nothing to upload, so this branch does
                                // the same finishing work that upLoadCompleted does after photos.
                                dissProgressDialog();
                                Constants.isReview = true;
                                Constants.isAddReview = true;
                                if (isClick) {
                                    // The price becomes "$" + price + "/人" only when one was
                                    // entered; an empty price stays empty in the share title.
                                    if (!TextUtils.isEmpty(price)) {
                                        price = "$" + price + "/人";
                                    }
                                    if (WeiXinUtils.isInstalledWeixin(baseContext)) {
                                        WeiXinUtils.wechatShare(1, message + " " + Constants.getRating(rating) + " " + price
                                                , content, shareHtml, BitmapFactory.decodeResource(getResources(),
                                                R.drawable.logo));
                                    } else {
                                        T.showLong(baseContext, "手机未安装微信,分享失败");
                                    }
                                }
                                Intent intent = new Intent();
                                intent.putExtra("review_id", storeId);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    } else {
                        T.showShort(baseContext, "添加评论失败...");
                        dissProgressDialog();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                T.showShort(baseContext, "网络请求失败..请稍后在试");
                dissProgressDialog();
            }
        });
    }

    /**
     * Sends one photo as a multipart POST with fields photo and review_id. It runs on the task's
     * worker thread and returns the response body for a 200 status. Otherwise it returns null,
     * which onPostExecute also treats as failure.
     */
    private String upLoadImage(String upPath) {
        String re = null;
        try {
            File file = new File(upPath);
            HttpClient httpclient = new DefaultHttpClient();
            httpclient.getParams().setParameter(
                    CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
            HttpPost httppost = new HttpPost(URLs.API_URL_REVIEW_PHOTO);
            httppost.addHeader("Authorization", authorization);
            MultipartEntity me = new MultipartEntity();
            FileBody fileBody = new FileBody(file);
            me.addPart("photo", fileBody);
            StringBody stringBody = new StringBody(reviewId);
            me.addPart("review_id", stringBody);
            httppost.setEntity(me);
            HttpResponse response = httpclient.execute(httppost);
            if (response.getStatusLine().getStatusCode() == 200) {
                re = EntityUtils.toString(response.getEntity(), "utf-8");
                Log.v("TAG", re + "restule");
            } else {
                // This runs on the task's thread: the screen is changed on the main thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        T.showShort(baseContext, "网络请求失败");
                        dissProgressDialog();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                public void run() {
                    T.showShort(baseContext, "网络请求失败..请稍后在试");
                    dissProgressDialog();
                }
            });
        }
        return re;
    }

    /**
     * Final stage: tells the server all photos for reviewId are in. Only an "ok" status closes the
     * dialog, sets the review flags in Constants, shares if chosen and finishes with RESULT_OK.
     */
    public void upLoadCompleted() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("review_id", reviewId);
        Map<String, String> headParams = new HashMap<String, String>();
        headParams.put("Authorization", authorization);
        NetUtils.postStringReq(URLs.API_URL_REVIEW_COMPETED, params, headParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                AddReviewRoot result = JsonUtils.fromJson(s, AddReviewRoot.class);
                if (result != null) {
                    String stat = result.meta.getStat();
                    if ("ok".equals(stat)) {
                        dissProgressDialog();
                        T.showShort(baseContext, "上传成功");
                        Constants.isReview = true;
                        Constants.isAddReview = true;
                        if (isClick) {
                            if (!TextUtils.isEmpty(price)) {
                                price = "$" + price + "/人";
                            }
                            if (WeiXinUtils.isInstalledWeixin(baseContext)) {
                                WeiXinUtils.wechatShare(1, message + " " + Constants.getRating(rating) + " " + price
                                        , content, shareHtml, BitmapFactory.decodeResource(getResources(), R.drawable.logo));
                            } else {
                                T.showLong(baseContext, "手机未安装微信,分享失败");
                            }
                        }
                        // The result intent carries storeId under the key review_id for the caller
                        // started through addReviewIntent with a request code.
                        Intent intent = new Intent();
                        intent.putExtra("review_id", storeId);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                T.showShort(baseContext, "网络请求失败..请稍后在试");
                dissProgressDialog();
            }
        });
    }

    /**
     * Builds a new bottom popup each time the add tile is tapped; the camera and album buttons go
     * to this activity's onClick.
     */
    private void initPop() {
        View view = LayoutInflater.from(baseContext).inflate(R.layout.dialog_camera_option, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        Button camera = (Button) view.findViewById(R.id.pop_camera);
        Button photos = (Button) view.findViewById(R.id.pop_photos);
        camera.setOnClickListener(this);
        photos.setOnClickListener(this);
        view.findViewById(R.id.pop_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // The empty listener takes taps on the option panel so they do not reach the root, whose
        // listener dismisses the popup.
        view.findViewById(R.id.pop_option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        popupWindow.showAtLocation((View) findViewById(R.id.add_review_root), Gravity.BOTTOM, 0, 0);
    }

    private void photosIntent() {
        // The current list goes to the picker, and its result replaces pathData in
        // onActivityResult.
        PhonePhotosActivity.phonePhotosIntent(this, PHOTOS_CODE, pathData);
    }

    private void cameraIntent() {
        // The stem is saved in the field, and in onSaveInstanceState, because the camera returns
        // no path; onActivityResult rebuilds the same file name from it.
        time = System.currentTimeMillis() + "";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.cacheDir, time + ".jpg")));
        startActivityForResult(intent, CAMERA_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored and leave pathData as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTOS_CODE) {
                // The picker's list replaces the old one; contains() drops repeated paths, so a
                // list a, b, a becomes a, b.
                pathData.clear();
                List<String> paths = data.getStringArrayListExtra("paths");
                for (int i = 0; i < paths.size(); i++) {
                    if (!pathData.contains(paths.get(i))) {
                        pathData.add(paths.get(i));
                    }
                }
                mAdapter.notifyDataSetChanged();
                // A screen made anew while the picker was open has no popup.
                if (!isFinishing() && popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
            } else if (requestCode == CAMERA_CODE) {
                String imagePath = Constants.cacheDir + "/" + time + ".jpg";
                // The new photo goes in at index 0, so an add-tile placeholder at the end stays
                // last.
                pathData.add(0, imagePath);
                mAdapter.notifyDataSetChanged();
                if (!isFinishing() && popupWindow != null && popupWindow.isShowing())
                    popupWindow.dismiss();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Writes a shrunk JPEG copy to Constants.cropDir named with a fresh time stem plus "_crop.jpg"
     * and returns that path. The suffix keeps the copy from being compressed again on a later
     * post. The path is returned even when writing fails.
     */
    private String compressFile(String path) {
        // Decoding with a target of 720 by 480 keeps large photos from loading at full size before
        // the exact scale in zoomImage.
        Bitmap bitmap = Constants.decodeSampledBitmapFromResource(path, 720, 480);
        time = System.currentTimeMillis() + "";
        File cropFile = new File(Constants.cropDir, time + "_crop.jpg");
        String imagePath = Constants.cropDir + "/" + time + "_crop.jpg";
        bitmap = zoomImage(bitmap, 720f, 480f);
        try {
            FileOutputStream fos = new FileOutputStream(cropFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            cropFile.delete();
        } finally {
            if (null != bitmap) {
                // The scaled bitmap is only needed for the write, so it is recycled once the
                // stream is done.
                bitmap.recycle();
            }
        }
        return imagePath;
    }

    private Bitmap zoomImage(Bitmap bgBitmap, float newWidth,
                             float newHeight) {
        // 获取这个图片的宽和高
        float width = bgBitmap.getWidth();
        float height = bgBitmap.getHeight();
        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 计算宽高缩放率
        float scaleWidth;
        float scaleHeight;
        // One factor for both sides keeps the proportions: the picture fits the box, turned
        // for a portrait picture.
        if (width > height) {
            // Landscape fits 720 by 480: 1440 by 960 gives min(0.5, 0.5) = 0.5, so 720 by 480, and
            // 1000 by 500 gives min(0.72, 0.96) = 0.72, so 720 by 360.
            scaleWidth = Math.min(newWidth / width, newHeight / height);
        } else {
            // Portrait fits 480 by 720: 960 by 1440 gives min(0.5, 0.5) = 0.5, so 480 by 720. A
            // 240 by 360 picture gives 2, so small pictures are enlarged.
            scaleWidth = Math.min(newHeight / width, newWidth / height);
        }
        scaleHeight = scaleWidth;
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // The whole source area is passed, and the matrix does the scaling; the last argument asks
        // for filtering while resampling.
        Bitmap bitmap = Bitmap.createBitmap(bgBitmap, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pop_camera:
                cameraIntent();
                break;
            case R.id.pop_photos:
                photosIntent();
                break;
            default:
                break;
        }
    }


    private String shareHtml;
    private String message;

    /**
     * One task per photo. doInBackground runs on a worker thread; onPostExecute runs on the main
     * thread, so index is only changed there.
     */
    class upImage extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            return upLoadImage(urls[0]);
        }

        @Override
        protected void onPostExecute(String s) {
            // A null body means upLoadImage already failed; this still shows a toast and closes
            // the dialog. A failed upload never adds to index, so upLoadCompleted is not reached
            // for that post.
            if (s != null) {
                AddReviewRoot result = JsonUtils.fromJson(s, AddReviewRoot.class);
                if (result != null) {
                    String stat = result.meta.getStat();
                    if ("ok".equals(stat)) {
                        // all images have been sent once the count of finished uploads reaches
                        // the list size
                        index++;
                        if (index == pathData.size()) {
                            upLoadCompleted();
                        }
                    }
                }
            } else {
                T.showShort(baseContext, "网络请求失败..请稍后在试");
                dissProgressDialog();
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Starts the screen from any Context without asking for a result.
     */
    public static void addReviewIntent(Context c, String id, String message, boolean isUploadTicket) {
        Intent intent = new Intent(c, AddReviewActivity.class);
        intent.putExtra("storeId", id);
        intent.putExtra("Message", message);
        intent.putExtra("isUploadTicket", isUploadTicket);
        c.startActivity(intent);
    }

    /**
     * Starts the screen with request code 3 so the calling activity gets the RESULT_OK set after a
     * successful post.
     */
    public static void addReviewIntent(Activity activity, String id, String message, boolean isUploadTicket) {
        Intent intent = new Intent(activity, AddReviewActivity.class);
        intent.putExtra("storeId", id);
        intent.putExtra("Message", message);
        intent.putExtra("isUploadTicket", isUploadTicket);
        activity.startActivityForResult(intent, 3);
    }
}
