/*
 * Lets a user recommend a dish for a store by typing a name, choosing a picture from the camera or
 * gallery through a bottom popup, and publishing. A chosen picture is shown in the image view,
 * then decoded, scaled to fit 512 by 512 and written as a JPEG into the crop directory, and
 * imagePath is pointed at that copy. Publishing trims the name, rejects an empty one, shows a
 * progress dialog and runs UploadTask, which posts the store id, the name and, when imagePath is
 * set, the photo as multipart data off the main thread. A reply whose meta code is "200" and which
 * carries an uploaded field sets Constants.isRecommend and closes the screen; any other outcome
 * reports failure.
 */
package com.selrora.chilli.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.selrora.chilli.R;
import com.selrora.chilli.bean.upload.UpLoadRoot;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.constants.URLs;
import com.selrora.chilli.utils.JsonUtils;
import com.selrora.chilli.utils.PreferenceUtils;
import com.selrora.chilli.utils.T;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 添加推荐
 * 
 */
public class AddRecommendActivity extends BaseActivity implements OnClickListener{
	private TextView leftText;
	private TextView titleText;
	private TextView rightText;
	private EditText name;
	private ImageView addImage;
	private PopupWindow popupWindow;
	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery result.
	 */
	private static final int CAMERA_CODE = 1;
	private static final int PHOTOS_CODE = 2;
	private static final int CROP_CODE = 3;
	/**
	 * Path of the file to upload; while it stays null no photo part is sent. After compression it
	 * names the crop copy, not the source picture.
	 */
	private String imagePath = null;
	/**
	 * Timestamp string that cameraIntent and the camera branch of onActivityResult both use to
	 * name the same capture file; compressFile overwrites it afterwards.
	 */
	private String time;
	/** 菜名*/
	private String recommendName = "";
	
	/**
	 * Store id from the launching intent, sent as the id part of the upload.
	 */
	private String storeId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_recommend);
		storeId = getIntent().getStringExtra("storeId");
		// time is restored so a camera result delivered to a recreated screen can still rebuild
		// the capture path.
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
	
	private void initView(){
		leftText=(TextView)findViewById(R.id.head_left_back);
		leftText.setText(R.string.cancel);

		leftText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AddRecommendActivity.this.finish();
			}
		});
		leftText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleText=(TextView)findViewById(R.id.head_left_title);
		titleText.setText(R.string.add_recommend_title);
		
		rightText=(TextView)findViewById(R.id.head_left_right);
		rightText.setText(R.string.release);

		// The name is read and trimmed at click time, so a name of only spaces becomes "" and is
		// rejected before any upload starts.
		rightText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				recommendName = name.getText().toString().trim();
				String message = isEmpty();
				if(message==null){
					showProgressDialog("正在上传");
					new UploadTask().execute(recommendName);
				}else {
					T.showShort(baseContext, message);
				}
			}
		});
		
		addImage = (ImageView) findViewById(R.id.add_commend_img);
		name = (EditText) findViewById(R.id.add_recommend_name);
		
		// The popup is built and shown on the first tap, then reused on later taps.
		addImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popupWindow == null){
					initPop();
				} else {
					popupWindow.showAtLocation((View) findViewById(R.id.add_commend_root),  Gravity.BOTTOM, 0, 0);
				}
			}
		});
		
	}
	
	/**
	 * Returns null when the trimmed name is non-empty, otherwise the message to show; the caller
	 * treats null as valid.
	 */
	private String isEmpty(){
		String message =null;
		if("".equals(recommendName)){
			message = "推荐菜菜名不能为空";
		}
		return message;
	}

	private void initPop(){
		View view = LayoutInflater.from(baseContext).inflate(R.layout.dialog_camera_option, null);
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		Button camera = (Button) view.findViewById(R.id.pop_camera);
		Button photos = (Button) view.findViewById(R.id.pop_photos);
		camera.setOnClickListener(this);
		photos.setOnClickListener(this);
		// Tapping pop_root dismisses the popup, while the do-nothing listener on pop_option makes
		// that view clickable so it takes its own taps.
		view.findViewById(R.id.pop_root).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		view.findViewById(R.id.pop_option).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		popupWindow.showAtLocation((View) findViewById(R.id.add_commend_root),  Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * Asks any app offering image content; the answer comes back under PHOTOS_CODE as a content
	 * Uri.
	 */
	private void photosIntent(){
		Intent imageIntent = new Intent();
		imageIntent.setType("image/*");
		imageIntent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(imageIntent, PHOTOS_CODE);
	}
	
	/**
	 * The camera writes to cacheDir/<time>.jpg, so time 12345 gives 12345.jpg; the result intent
	 * need not carry the path, so onActivityResult rebuilds it from time.
	 */
	private void cameraIntent(){
		time = System.currentTimeMillis()+"";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT ,  Uri.fromFile(new File(Constants.cacheDir, time +".jpg")));
		startActivityForResult(intent, CAMERA_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results change nothing, leaving any earlier picture and imagePath in place.
		if(resultCode == Activity.RESULT_OK){
			String path;
			if(requestCode == PHOTOS_CODE){
				Uri uri = data.getData();
				String[] proj = {MediaStore.Images.Media.DATA};
				// Resolves the content Uri to a file path via the DATA column; a document or cloud
				// Uri without one is copied to the cache first. The path is only used for display
				// and compression, and the compressed copy is what gets uploaded.
				Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
				path = null;
				if (cursor != null) {
					int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (column_index >= 0 && cursor.moveToFirst()) {
						path = cursor.getString(column_index);
					}
					cursor.close();
				}
				if (path == null) {
					// The fallback copy is named with the current milliseconds plus _pick.jpg.
					path = Constants.cacheDir + "/" + System.currentTimeMillis() + "_pick.jpg";
					try {
						InputStream in = getContentResolver().openInputStream(uri);
						OutputStream out = new FileOutputStream(path);
						IoUtils.copyStream(in, out, null);
						in.close();
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				Constants.imageLoader.displayImage(Scheme.FILE.wrap(path), addImage);
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				compressFile(path);
			} else if(requestCode == CAMERA_CODE){
				// Same expression cameraIntent used for EXTRA_OUTPUT, so both point at one file.
				imagePath = Constants.cacheDir+"/"+time+".jpg";
				Log.v("TAG", imagePath);
				Constants.imageLoader.displayImage(Scheme.FILE.wrap(imagePath), addImage);
				// A screen made anew while the camera was open has no popup.
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				compressFile(imagePath);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * imagePath is set to the crop file before decoding is checked, so when the bitmap is null or
	 * writing fails the path names a file that does not exist; upLoadImage then returns an empty
	 * string and onPostExecute shows the upload failure message.
	 */
	private void compressFile(String path){
		Bitmap bitmap =Constants.decodeSampledBitmapFromResource(path, 512, 512);
		// time now holds a fresh timestamp and no longer names the camera file.
		time = System.currentTimeMillis()+"";
		File file = new File(Constants.cropDir, time+"_crop.jpg");
		imagePath = Constants.cropDir+"/"+time+"_crop.jpg";
		if(bitmap != null){
			bitmap = zoomImage(bitmap, 512, 512);
			try {
				FileOutputStream os = new FileOutputStream(file);
				bitmap.compress(CompressFormat.JPEG, 100, os);
				os.flush();
				os.close();
			} catch (IOException e) {
				e.printStackTrace();
				file.delete();
			}finally{
				if(bitmap != null){
					bitmap.recycle();
				}
			}
		} else {
			T.showLong(baseContext, "文件错误");
		}
	}
	
	/** 缩放图片 */
	private Bitmap zoomImage(Bitmap bgBitmap, float newWidth, float newHeight) {
		// Example: 2000 by 1000 gives min(512/2000, 512/1000) = 0.256, a 512 by 256 result; 1000
		// by 2000 takes the other branch, min(512/1000, 512/2000) = 0.256, giving 256 by 512. A
		// 500 by 300 picture gets 1.024 and is scaled up.
		float width = bgBitmap.getWidth();
		float height = bgBitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = 0, scaleHeight =0;
		// One factor for both sides keeps the proportions: the picture fits the box, turned for a
		// portrait picture.
		if(width > height){
			scaleWidth = Math.min(newWidth / width, newHeight / height);
		} else {
			scaleWidth = Math.min(newHeight / width, newWidth / height);
		}
		scaleHeight = scaleWidth;
		
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bgBitmap, 0, 0, (int)width, (int)height, matrix, true);
	}

	/**
	 * Runs on the UploadTask worker thread. Returns the body on HTTP 200, null on any other status
	 * or exception, and an empty string when imagePath names a missing file; onPostExecute treats
	 * null and empty alike.
	 */
	private String upLoadImage(){
		String result = null;
		try {
			HttpClient httpclient = new DefaultHttpClient();
			httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
			HttpPost httppost = new HttpPost(URLs.API_URL_RECOMMEND_UPLOAD);
			// The token comes from preferences, with null as the default when none is stored.
			httppost.addHeader("Authorization", PreferenceUtils.getPrefString(baseContext, "Authorization", null));
			// Only the name part is sent as UTF-8 text/plain, so non-ASCII dish names keep their
			// characters.
			ContentType contentType = ContentType.create("text/plain", HTTP.UTF_8);
			MultipartEntity multipartEntity = new MultipartEntity();
			File file;
			FileBody fileBody;
			if(imagePath != null){
				file = new File(imagePath);
				if(!file.exists()){
					return "";
				}
				fileBody = new FileBody(file);
				multipartEntity.addPart("photo",fileBody);
			}
			multipartEntity.addPart("id", new StringBody(storeId));
			multipartEntity.addPart("name", new StringBody(recommendName,contentType));
			
			httppost.setEntity(multipartEntity);
			HttpResponse httpResponse = httpclient.execute(httppost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			Log.v("TAG", statusCode + "statusCode");
			if(statusCode == 200){
				result = EntityUtils.toString(httpResponse.getEntity(), HTTP.UTF_8);
				Log.v("TAG", result+"restule");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// Handles the two popup buttons, which initPop registers with this activity.
		switch(v.getId()){
			case R.id.pop_camera:
				cameraIntent();
				break;
			case R.id.pop_photos:
				photosIntent();
				break;
		}
		
	}
	
	 @Override
	 public void onBackPressed() {
		// A showing popup is closed before the usual back handling runs.
		if(popupWindow != null){
			if(popupWindow.isShowing()){
				popupWindow.dismiss();
			}
		}
		 
	 	super.onBackPressed();
	}
	 
	 /**
	  * Starts this screen for a store; the id travels as the storeId extra read in onCreate.
	  */
	 public static void addRecommendIntent(Activity activity,String id){
		 Intent intent = new Intent(activity, AddRecommendActivity.class);
		 intent.putExtra("storeId", id);
		 activity.startActivity(intent);
	 }
	 
	/**
	 * The name is passed as a parameter, but upLoadImage reads recommendName and imagePath from
	 * the activity fields.
	 */
	class UploadTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			return upLoadImage();
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty or null body skips JSON parsing; success needs every link from root to
			// uploaded to be non-null and the meta code to equal the string "200".
			UpLoadRoot upLoadRoot = TextUtils.isEmpty(result) ? null : JsonUtils.fromJson(result, UpLoadRoot.class);
			if(upLoadRoot != null && upLoadRoot.getMeta() != null && "200".equals(upLoadRoot.getMeta().getCode()) && upLoadRoot.getResponse() != null
					&& upLoadRoot.getResponse().getUpLoaded() != null){
				dissProgressDialog();
				Log.v("TAG",result);
				T.showShort(baseContext, "推荐成功，"+"我们会在1个工作日审核您的内容");
				Constants.isRecommend = true;
				finish();
			}else {
				T.showShort(baseContext, "上传失败");
				dissProgressDialog();
			}
		}
	}
}
