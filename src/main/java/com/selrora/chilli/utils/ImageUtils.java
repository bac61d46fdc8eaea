package com.selrora.chilli.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.selrora.chilli.AppContext;
import com.selrora.chilli.constants.Constants;

/**
 * Bitmap helpers: sampled decoding and the blurred header background.
 */
public class ImageUtils {
	private static final int BLUR_RADIUS = 8;

	/** Decodes the file at about the given size; null when it can't be decoded. */
	public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
		return Constants.decodeSampledBitmapFromResource(path, reqWidth, reqHeight);
	}

	/** A box blur of the bitmap: each pixel becomes the mean of the square around it. */
	public static Drawable BoxBlurFilter(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] in = new int[width * height];
		int[] out = new int[width * height];
		// The result is ARGB_8888 whatever the source config.
		bitmap.getPixels(in, 0, width, 0, 0, width, height);
		// Rows first, from in to out.
		blurPass(in, out, width, height, 1, width);
		// Then columns, from out back to in, so in holds the final pixels.
		blurPass(out, in, height, width, width, 1);
		Bitmap blurred = Bitmap.createBitmap(in, width, height, Bitmap.Config.ARGB_8888);
		return new BitmapDrawable(AppContext.getAppContext().getResources(), blurred);
	}

	/** Averages along lines of length n (step between pixels), for count lines (lineStep apart). */
	private static void blurPass(int[] in, int[] out, int n, int count, int step, int lineStep) {
		for (int line = 0; line < count; line++) {
			int base = line * lineStep;
			for (int i = 0; i < n; i++) {
				int a = 0, r = 0, g = 0, b = 0, taken = 0;
				// Near an edge the window is cut off and divided by the pixels taken: pixel 0
				// averages 9, an inner pixel 17.
				for (int k = Math.max(0, i - BLUR_RADIUS); k <= Math.min(n - 1, i + BLUR_RADIUS); k++) {
					int c = in[base + k * step];
					// Unsigned shift, so an alpha above 127 is not taken as negative.
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					taken++;
				}
				out[base + i * step] = (a / taken) << 24 | (r / taken) << 16 | (g / taken) << 8 | b / taken;
			}
		}
	}
}
