package com.selrora.chilli.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image with rounded corners, and an optional coloured label with text in its top-left corner
 * (the cash-back label of the must-eat lists).
 */
public class SelectableRoundedImageView extends ImageView {
	private final float mRadius;
	private final Path mClip = new Path();
	/**
	 * Path and bounds are reused so onDraw allocates nothing.
	 */
	private final RectF mBounds = new RectF();
	private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String mLabel = "";

	public SelectableRoundedImageView(Context context) {
		this(context, null);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRadius = 6 * density;
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextSize(12 * density);
	}

	/** Shows content on a label of the given colour; an empty content shows no label. */
	public void setLabelColorAndContent(int color, String content) {
		mLabelPaint.setColor(color);
		// Null is stored as empty so onDraw needs no null check.
		mLabel = content == null ? "" : content;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mBounds.set(0, 0, getWidth(), getHeight());
		mClip.reset();
		mClip.addRoundRect(mBounds, mRadius, mRadius, Path.Direction.CW);
		canvas.save();
		// The clip goes on before drawing, so both the image and the label get rounded corners.
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		if (!TextUtils.isEmpty(mLabel)) {
			float padding = mTextPaint.getTextSize() / 2;
			// Density 2 gives text 24 px, padding 12 and a 36 px label, baseline at 26.4.
			float height = mTextPaint.getTextSize() + padding;
			canvas.drawRect(0, 0, mTextPaint.measureText(mLabel) + 2 * padding, height, mLabelPaint);
			canvas.drawText(mLabel, padding, height - padding * 0.8f, mTextPaint);
		}
		// Restores the clip saved above so later drawing is not clipped.
		canvas.restore();
	}
}
