/*
 * Shows the picture named by the image_path extra, decoded at a bounded size, and waits for a tap
 * on one of the two title buttons. The OK button cuts the largest centred square of that bitmap,
 * writes it as a quality-90 JPEG and returns its path. The back button only finishes. mBitmap is
 * set once in onCreate and read in onClick, so onClick relies on onCreate having produced a
 * bitmap.
 */
package com.selrora.chilli.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrora.chilli.R;
import com.selrora.chilli.constants.Constants;
import com.selrora.chilli.utils.T;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The crop screen that UIUtils.startActivityCropImage opens: shows the picture and, on OK, cuts
 * its centred square, saves it as a JPEG in Constants.cropDir and returns the path as
 * "output_path".
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {
	public static final String EXTRA_IMAGE_PATH = "image_path";
	/**
	 * Passed as both the requested width and the requested height to the sampled decoder.
	 */
	private static final int MAX_SIDE = 1024;

	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image_activity);
		mBitmap = Constants.decodeSampledBitmapFromResource(getIntent().getStringExtra(EXTRA_IMAGE_PATH), MAX_SIDE, MAX_SIDE);
		// When decoding fails the screen finishes before any listener is attached, so onClick
		// never runs with a null mBitmap.
		if (mBitmap == null) {
			T.showShort(baseContext, "图片无法打开");
			finish();
			return;
		}
		((ImageView) findViewById(R.id.crop_image)).setImageBitmap(mBitmap);
		((TextView) findViewById(R.id.common_title)).setText(R.string.title_crop);
		TextView okText = (TextView) findViewById(R.id.common_right);
		okText.setText(R.string.label_ok);
		okText.setVisibility(View.VISIBLE);
		okText.setOnClickListener(this);
		findViewById(R.id.common_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.common_right) {
			// Worked example: an 800x600 bitmap gives side 600, x offset (800-600)/2 = 100 and y
			// offset 0, which is its middle 600x600 square.
			int side = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
			Bitmap square = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - side) / 2, (mBitmap.getHeight() - side) / 2, side, side);
			// The millisecond timestamp gives each crop a new name. The directory is not created
			// here.
			File output = new File(Constants.cropDir, System.currentTimeMillis() + "_crop.jpg");
			try {
				FileOutputStream out = new FileOutputStream(output);
				square.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.close();
			} catch (IOException e) {
				// On a write failure the method returns before setResult and finish, so the screen
				// stays open for another try.
				T.showShort(baseContext, "图片保存失败");
				return;
			}
			// The result is set only on success. The back button reaches finish with no result, so
			// the caller sees the default cancelled result.
			setResult(RESULT_OK, new Intent().putExtra("output_path", output.getPath()));
		}
		finish();
	}
}
