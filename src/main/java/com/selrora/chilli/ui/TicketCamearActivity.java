/*
 * Lets the user photograph receipts for a store with the system camera, turns each shot upright
 * off the main thread, and uploads the results with the store id. startIntent launches the camera
 * with a request code that marks which shot this is. onActivityResult passes the saved file to
 * RotateTask, whose compressFile adds the result to imagePaths and uploadImages, the two
 * collections that the post button and upLoadImage read. The upload thread reports to mHandler,
 * which on a good reply opens the review screen, broadcasts success and finishes. The time field
 * names the file being worked on and is shared by all these steps; onSaveInstanceState keeps it
 * and the collections across re-creation.
 */
package com.selrora.chilli.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.support.v4.content.LocalBroadcastManager;

import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.selrora.chilli.R;
import com.selrora.chilli.adapter.ViewPagerAdapter;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.constants.URLs;
import com.selrora.chilli.utils.ImageUtils;
import com.selrora.chilli.utils.LogUtils;
import com.selrora.chilli.utils.T;
import com.selrora.chilli.utils.UploadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TicketCamearActivity extends BaseActivity {
    /**
     * Shows the latest crop file; set in RotateTask.onPostExecute.
     */
    private ImageView image;
    private View eduBtn;
    private RelativeLayout captureLayout, okLayout, postLayout, cancelLayout;
    /**
     * Crop files keyed by file name. compressFile fills and undoes this together with imagePaths,
     * and upLoadImage sends its contents.
     */
    private Map<String, File> uploadImages;
    private ArrayList<String> imagePaths;
    // request code of the next capture; the ok button allows captures while it is below 4
    private int mCode = 1;
    private Uri uriFile;
    /**
     * Millisecond stamp naming the current file. startIntent sets it for the camera output,
     * onActivityResult reads it to find that file, and compressFile overwrites it with the crop
     * file's stamp, which doInBackground then reads.
     */
    private String time;
    private List<View> views;
    /**
     * Value of the StoreId extra, sent as restaurant_id.
     */
    private String storeId;
    /**
     * Four pages shown by the pager in showMenu.
     */
    private static final int[] pics = {R.drawable.p1, R.drawable.p2, R.drawable.p3, R.drawable.p4};
    private ViewPagerAdapter menuAdapter;
    /**
     * Created on the main thread and takes the upload thread's messages: what 0 means failure, and
     * what 1 carries the raw reply string. In both cases the progress dialog is dismissed first.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dissProgressDialog();
            switch (msg.what) {
                case 0:
                    T.showShort(baseContext, "上传失败 ");
                    break;
                case 1:
                    try {
                        Intent intent = null;
                        String msgStr = (String) msg.obj;
                        // upLoadImage has already checked this reply for meta ok/200 and a
                        // non-empty restaurant id, so here it is read again only for the id and
                        // name passed to the review screen.
                        JSONObject responses = new JSONObject(msgStr).getJSONObject("response");
                        String restaurantId = responses.getJSONObject("restaurant").getString("id");
                        String restaurantName = responses.getJSONObject("restaurant").getString("name");
                        AddReviewActivity.addReviewIntent(baseContext, restaurantId, restaurantName, true);
                        T.showShort(baseContext, "上传成功");
                        // A local broadcast, delivered only to receivers in this app that are
                        // registered for this action.
                        intent = new Intent("com.onion.share");
                        intent.putExtra("IsSucces", true);
                        LocalBroadcastManager.getInstance(baseContext).sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // finish runs even when parsing throws, so a what 1 message always closes the
                    // screen.
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_camera_activity);
        storeId = getIntent().getStringExtra("StoreId");
        // The compressing and uploading dialogs can't be closed with the back key and stay until
        // the code dismisses them.
        mProgressDialog.setCancelable(false);
        // time is restored before initView because initView opens the camera only when time is
        // null. Without this, a re-created screen would start a fresh capture.
        if (savedInstanceState != null) {
            time = savedInstanceState.getString("time");
        }
        initView();
        // The rest is restored after initView, because initView replaces both collections with
        // empty ones and would wipe it.
        if (savedInstanceState != null) {
            mCode = savedInstanceState.getInt("code");
            imagePaths.addAll(savedInstanceState.getStringArrayList("paths"));
            uploadImages.putAll((Map<String, File>) savedInstanceState.getSerializable("files"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A screen made anew while the camera is in front keeps its photos and the file name the
        // camera writes to.
        outState.putString("time", time);
        outState.putInt("code", mCode);
        outState.putStringArrayList("paths", imagePaths);
        outState.putSerializable("files", (Serializable) uploadImages);
    }

    private void initView() {
        uploadImages = new HashMap<String, File>();
        imagePaths = new ArrayList<String>();

        views = new ArrayList<>();

        captureLayout = (RelativeLayout) findViewById(R.id.ticket_camera_layout__capture);
        cancelLayout = (RelativeLayout) findViewById(R.id.ticket_camera_layout__cancel);
        okLayout = (RelativeLayout) findViewById(R.id.ticket_camera_layout__ok);
        postLayout = (RelativeLayout) findViewById(R.id.ticket_camera_layout_post);
        image = (ImageView) findViewById(R.id.ticket_ticket_camera_image);
        eduBtn = findViewById(R.id.ticket_camer_activity_edu);

        eduBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });

        captureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIntent(mCode);
            }
        });

        okLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCode < 4) {
                    startIntent(mCode);
                } else {
                    T.showShort(baseContext, "只能上传三张图片");
                }
            }
        });

        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        postLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks imagePaths, which compressFile fills together with uploadImages.
                // upLoadImage starts its thread only when uploadImages is not empty.
                if (imagePaths.size() > 0) {
                    upLoadImage();
                } else {
                    T.showShort(baseContext, "请上传一张小票");
                }
            }
        });

        // The camera opens as soon as the screen is first created, using request code 1.
        if (time == null) {
            startIntent(1);
        }
    }

    private void startIntent(int code) {
        // A new stamp for each shot gives each capture its own cache file, named <millis>.jpg.
        time = System.currentTimeMillis() + "";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        uriFile = Uri.fromFile(new File(Constants.cacheDir, time + ".jpg"));
        // With EXTRA_OUTPUT the camera writes the full photo to this file instead of returning a
        // thumbnail in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriFile);
        startActivityForResult(intent, code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture changes neither the buttons nor mCode, so the same request code is
        // used on the next try.
        if (resultCode == RESULT_OK) {
            // The path is rebuilt from time, the same name startIntent gave the camera, rather
            // than taken from data.
            String imagePath = Constants.cacheDir + "/" + time + ".jpg";
            new RotateTask().execute(imagePath);
            // Request codes 1 and 2 leave room for another shot, so the ok button stays and mCode
            // moves on; code 3 hides the ok button and leaves mCode at 3. Trace: the first shot
            // uses 1, ok then sends 2, and ok again sends 3.
            if (requestCode == 1 || requestCode == 2) {
                okLayout.setVisibility(View.VISIBLE);
                captureLayout.setVisibility(View.GONE);
                postLayout.setVisibility(View.VISIBLE);
                cancelLayout.setVisibility(View.INVISIBLE);
                mCode = mCode + 1;
            } else {
                okLayout.setVisibility(View.INVISIBLE);
                captureLayout.setVisibility(View.GONE);
                postLayout.setVisibility(View.VISIBLE);
                cancelLayout.setVisibility(View.INVISIBLE);
                return;
            }
        }
    }

    /**
     * Handles one captured file: the dialog opens on the main thread, compressFile runs in the
     * background, and the result is shown in image and the dialog closed back on the main thread.
     */
    class RotateTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog("正在压缩图片");
        }

        @Override
        protected String doInBackground(String... params) {
            compressFile(params[0]);
            // time is read after compressFile has replaced it, so this names the crop file just
            // written. If the decode returned null, compressFile left time at the capture stamp.
            return Constants.cropDir + "/" + time + "_crop.jpg";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // wrap adds the file scheme so the image loader reads the path from local storage.
            Constants.imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(s), image);
            dissProgressDialog();
        }
    }

    public void upLoadImage() {
        showProgressDialog("正在上传..");
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("restaurant_id", storeId);
        // telephone is always sent empty.
        params.put("telephone", "");
        if (uploadImages.size() > 0) {
            new Thread() {
                public void run() {
                    try {
                        String uploadUrl = URLs.API_URL_UPLOAD_TICKET;
                        String s = UploadUtil.upLoadImages(uploadUrl, params, uploadImages);
                        LogUtils.e("TicketCamera", uploadUrl);
                        LogUtils.e("TicketCamera", s + "s");
                        if (!TextUtils.isEmpty(s)) {
                            JSONObject json = new JSONObject(s);
                            JSONObject meta = json.getJSONObject("meta");
                            String stat = meta.getString("stat");
                            String code = meta.getString("code");
                            // Success needs stat "ok", code "200" and a non-empty restaurant id.
                            // An empty reply, a JSON error or an upload exception leads to what 0
                            // instead.
                            if (stat.equals("ok") && code.equals("200")) {
                                JSONObject response = json.getJSONObject("response");
                                JSONObject restaurant = response.getJSONObject("restaurant");
                                String id = restaurant.getString("id");
                                if (!TextUtils.isEmpty(id)) {
                                    Message message = new Message();
                                    message.what = 1;
                                    // The raw reply is passed on so the handler can read the
                                    // restaurant id and name from it.
                                    message.obj = s;
                                    mHandler.sendMessage(message);
                                } else {
                                    mHandler.sendEmptyMessage(0);
                                }
                            } else {
                                mHandler.sendEmptyMessage(0);
                            }
                        } else {
                            mHandler.sendEmptyMessage(0);
                        }
                        dissProgressDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(0);
                    }

                }
            }.start();
        }
    }

    // Downscales the captured photo, rotates it upright by its EXIF orientation and saves it as a crop file for upload
    private void compressFile(String path) {
        // Stays 0 when reading EXIF fails or the orientation is not one of the three rotations, so
        // the picture is saved unturned.
        int degree = 0;
        try {
            File imageFile = new File(path);
            ExifInterface exifInterface = new ExifInterface(imageFile.getAbsolutePath());
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
            Log.v("", "Exif orientation: " + orientation);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Calls the ImageUtils decoder with 720 and 480, not the method of the same name in this
        // class. A null result, such as from an unreadable file, adds nothing to either
        // collection.
        Bitmap bitmap = ImageUtils.decodeSampledBitmapFromResource(path, 720, 480);
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // Rotating by 90 or 270 swaps the sides, so a 720x480 bitmap becomes 480x720. With degree
        // 0 the matrix is identity and the size is kept.
        Bitmap distBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
        // A fresh stamp gives the crop file a name apart from the capture file.
        time = System.currentTimeMillis() + "";
        File cropImage = new File(Constants.cropDir, time + "_crop.jpg");
        String realPath = Constants.cropDir + "/" + time + "_crop.jpg";
        FileOutputStream fs = null;
        // Both collections are filled before the write and undone in the catch, so a failed write
        // leaves neither holding the file.
        imagePaths.add(realPath);
        uploadImages.put(cropImage.getName(), cropImage);
        try {
            fs = new FileOutputStream(cropImage);
            if (distBitmap != null) {
                // JPEG at quality 100, so the only size saving comes from the reduced decode.
                distBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fs);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fs);
            }
            fs.flush();
            fs.close();
        } catch (IOException e) {
            e.printStackTrace();
            cropImage.delete();
            imagePaths.remove(realPath);
            uploadImages.remove(cropImage.getName());
        } finally {
            // Only the decoded source is recycled here.
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Landscape fits a newWidth x newHeight box, portrait the turned box. For example, 480x720 to
     * 720x480 gives the scale 1.0, so the output is still 480x720.
     */
    private Bitmap zoomImage(Bitmap bgBitmap, float newWidth, float newHeight) {
        float width = bgBitmap.getWidth();
        float height = bgBitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = 0, scaleHeight = 0;
        // One factor for both sides keeps the proportions: the picture fits the box, turned
        // for a portrait picture.
        if (width > height) {
            scaleWidth = Math.min(newWidth / width, newHeight / height);
        } else {
            scaleWidth = Math.min(newHeight / width, newWidth / height);
        }
        scaleHeight = scaleWidth;
        matrix.postScale(scaleWidth, scaleHeight);
        // The whole source is scaled with filtering. A 1440x960 picture into a 720x480 box gets
        // min(0.5, 0.5) = 0.5 and comes out 720x480.
        Bitmap newBitmap = Bitmap.createBitmap(bgBitmap, 0, 0, (int) width,
                (int) height, matrix, true);
        return newBitmap;
    }

    /**
     * Decodes in two passes. The first reads only outWidth and outHeight without allocating
     * pixels; the second decodes the pixels at the sample size chosen from them.
     */
    public static Bitmap decodeSampledBitmapFromResource(String imagePath,
                                                         int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Stays 1 when both sides already fit, for example 700x400 against 720x480.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // The smaller ratio keeps the decoded picture from shrinking below the request by more
            // than rounding. For 4000x3000 against 720x480, the width ratio is round(5.56) = 6 and
            // the height ratio is round(6.25) = 6, giving 6, which the decoder treats as the power
            // of two 4.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * Shows a full-screen focusable popup holding a pager over the four pics, and its close view
     * dismisses the popup.
     */
    private void showMenu() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popView = mLayoutInflater.inflate(R.layout.ticket_camer_menu, null);
        final PopupWindow pop = new PopupWindow(popView, width, height, true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        ViewPager menuPager = (ViewPager) popView.findViewById(R.id.ticket_camer_viewpager);
        View close = popView.findViewById(R.id.ticket_camer_menu_close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
            }
        });
        // Cleared first so that opening the menu again rebuilds the four pages instead of adding
        // four more.
        views.clear();
        ImageView iv;
        for (int i = 0; i < pics.length; i++) {
            iv = new ImageView(TicketCamearActivity.this);
            iv.setLayoutParams(mParams);
            iv.setImageResource(pics[i]);
            views.add(iv);
        }

        menuAdapter = new ViewPagerAdapter(views);
        menuPager.setAdapter(menuAdapter);
        // eduBtn only supplies the window token. Gravity 0 with offsets 0,0 puts the full-screen
        // popup at the top-left corner.
        pop.showAtLocation(eduBtn, 0, 0, 0);
    }
}
