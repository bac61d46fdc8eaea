package com.selrora.chilli.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;

/**
 * The must-eat topic banner: a pager that draws one dot a page in the 10dp bottom padding of its
 * pages, under the topic names, the current one in red.
 */
public class BannerViewPager extends ViewPager {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mPageCount;

	public BannerViewPager(Context context) {
		super(context);
	}

	public void setPageCount(int pageCount) {
		mPageCount = pageCount;
		// Redraws the dots at once for the new count.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// With fewer than two pages no dots are drawn.
		if (mPageCount < 2) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		float radius = 3 * density;
		float gap = radius * 4;
		// The scroll offset is added because the canvas scrolls with the pages; it keeps the dots
		// still on screen. Density 2, 3 pages, width 720: radius 6, gap 24, first dot at 336.
		float x = getScrollX() + (getWidth() - gap * (mPageCount - 1)) / 2;
		// 5dp up puts the dots in the middle of the 10dp padding.
		float y = getHeight() - 5 * density;
		for (int i = 0; i < mPageCount; i++) {
			mPaint.setColor(i == getCurrentItem() ? Color.RED : Color.LTGRAY);
			canvas.drawCircle(x + i * gap, y, radius, mPaint);
		}
	}
}
