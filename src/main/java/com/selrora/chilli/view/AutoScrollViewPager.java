package com.selrora.chilli.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A pager that moves to the next page every interval while started. With slide border mode 1
 * it goes round from the last page to the first; otherwise it stops at the last.
 */
public class AutoScrollViewPager extends ViewPager {
	public static final int SLIDE_BORDER_MODE_CYCLE = 1;

	/**
	 * Main looper, so page changes always run on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private long mInterval = 4000;
	private int mSlideBorderMode;
	private boolean mScrolling;

	private final Runnable mNext = new Runnable() {
		@Override
		public void run() {
			// A missing adapter counts as no pages.
			int count = getAdapter() == null ? 0 : getAdapter().getCount();
			if (count > 1) {
				int next = getCurrentItem() + 1;
				if (next < count) {
					setCurrentItem(next, true);
				} else if (mSlideBorderMode == SLIDE_BORDER_MODE_CYCLE) {
					// Jumps back without animation, so the pager does not scroll back through
					// every page.
					setCurrentItem(0, false);
				}
			}
			// Reposts even with one page or at the last page, so scrolling resumes when pages are
			// added; only stopAutoScroll ends it.
			mHandler.postDelayed(this, mInterval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		// Used from the next post on; a pending tick keeps its old delay.
		mInterval = interval;
	}

	public void setSlideBorderMode(int mode) {
		mSlideBorderMode = mode;
	}

	public void startAutoScroll() {
		// The flag keeps repeated starts from running two chains of ticks.
		if (!mScrolling) {
			mScrolling = true;
			mHandler.postDelayed(mNext, mInterval);
		}
	}

	public void stopAutoScroll() {
		mScrolling = false;
		mHandler.removeCallbacks(mNext);
	}
}
