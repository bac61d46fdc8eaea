/*
 * Lets the user pick images from the device media store and returns the chosen paths to the
 * caller. phonePhotosIntent starts it for a result, passing earlier picks as "SaveData", which go
 * to the grid adapter together with the path list. getImages reads JPEG and PNG entries on a
 * background thread and hands the paths to mHandler, which appends them to pathData on the main
 * thread and refreshes the grid. The "完成" text returns the adapter's picked paths under "paths"
 * with RESULT_OK. compressFile and zoomImage scale an image down and write a JPEG copy into
 * Constants.cropDir.
 */
package com.selrora.chilli.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrora.chilli.R;
import com.selrora.chilli.adapter.PhonePhotosGridAdapter;
import com.selrora.chilli.constants.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机图库选择页面
 */
public class PhonePhotosActivity extends BaseActivity {
    private ImageView backImage;
    private TextView titleText;
    private GridView mGridView;
    private PhonePhotosGridAdapter mAdapter;
    private List<String> pathData;
    private TextView rightText;
    private String time;
    private ArrayList<String> saveData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_photos_activity);
        // Null when the starter passed no list under "SaveData".
        saveData = getIntent().getStringArrayListExtra("SaveData");
        initView();
    }

    private void initView() {
        pathData = new ArrayList<>();
        backImage = (ImageView) findViewById(R.id.common_back);
        // With back hidden, the screen is left through the done text or the system back key.
        backImage.setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.common_title);
        rightText = (TextView) findViewById(R.id.common_right);
        titleText.setText("请选择图片");
        rightText.setText("完成");
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter tracks the picks; the ArrayList cast is what putStringArrayListExtra
                // needs.
                List<String> data = (ArrayList) mAdapter.getSavePath();
                Log.e("TAG", "" + data.size());
                Intent result = new Intent();
                result.putStringArrayListExtra("paths", (ArrayList<String>) data);
                // The caller reads "paths" in onActivityResult under the request code it gave
                // phonePhotosIntent.
                setResult(RESULT_OK, result);
                finish();
            }
        });
        mGridView = (GridView) findViewById(R.id.phone_photos_gridview);
        mAdapter = new PhonePhotosGridAdapter(baseContext, pathData, saveData);
        mGridView.setAdapter(mAdapter);
        getImages();
    }

    private String compressFile(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // The current time in milliseconds names the output file.
        time = System.currentTimeMillis() + "";
        File cropFile = new File(Constants.cropDir, time + "_crop.jpg");
        String imagePath = Constants.cropDir + "/" + time + "_crop.jpg";
        // Fits the picture within 720 by 480, or 480 by 720 for a portrait picture.
        bitmap = zoomImage(bitmap, 720, 480);
        try {
            FileOutputStream fos = new FileOutputStream(cropFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            // If writing fails, the partial file is removed and the method returns null.
            cropFile.delete();
            imagePath = null;
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        return imagePath;
    }

    private Bitmap zoomImage(Bitmap bgBitmap, float newWidth, float newHeight) {
        float width = bgBitmap.getWidth();
        float height = bgBitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = 0;
        float scaleHeight = 0;
        // One factor for both sides keeps the proportions: the picture fits the box, turned
        // for a portrait picture.
        if (width > height) {
            // A 1440 by 960 picture gives min(0.5, 0.5) = 0.5, so 720 by 480; a 960 by 1440 one
            // takes the else branch and gives 480 by 720.
            scaleWidth = Math.min(newWidth / width, newHeight / height);
        } else {
            scaleWidth = Math.min(newHeight / width, newWidth / height);
        }
        scaleHeight = scaleWidth;
        matrix.postScale(scaleWidth, scaleHeight);
        // Copies the whole source through the scale matrix; true turns on filtering for a smoother
        // result.
        Bitmap bitmap = Bitmap.createBitmap(bgBitmap, 0, 0, (int) width,
                (int) height, matrix, true);
        return bitmap;
    }


    /**
     * Created on the main thread, so handleMessage runs there; message 1 carries the list of paths
     * found.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // pathData is the list the adapter holds, so appending and notifying shows the new
                // images.
                pathData.addAll((List<String>) msg.obj);
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    private void getImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = PhonePhotosActivity.this.getContentResolver();
                // Selects rows whose MIME type is either JPEG or PNG, sorted by DATE_MODIFIED,
                // ascending by default.
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);
                Log.e("TAG", "" + mCursor.getCount());
                List<String> paths = new ArrayList<>();
                while (mCursor.moveToNext()) {
                    // The DATA column holds each image's file path.
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    // Collected here and handed to the grid's list on the main thread.
                    paths.add(path);
                }
                mCursor.close();
                Log.e("TAG", "" + paths.size());
                // Sends message 1 so the grid is updated on the main thread, never from this
                // worker.
                mHandler.obtainMessage(1, paths).sendToTarget();
            }
        }).start();
    }

    /**
     * save must be an ArrayList for the cast to work; code comes back to the caller with the
     * result.
     */
    public static void phonePhotosIntent(Activity activity, int code, List<String> save) {
        Intent intent = new Intent(activity, PhonePhotosActivity.class);
        intent.putStringArrayListExtra("SaveData", (ArrayList<String>) save);
        activity.startActivityForResult(intent, code);
    }
}
