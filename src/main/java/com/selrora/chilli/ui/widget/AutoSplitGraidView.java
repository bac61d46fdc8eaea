/*
 * Splits its padded width into mGridCount equal cells and places child i in cell i, horizontally
 * centred and top-aligned. onMeasure limits each child to one cell of width and takes the tallest
 * child as the content height. Children past mGridCount are placed beyond the right edge rather
 * than wrapped.
 */
package com.selrora.chilli.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in one row of gridCount equal cells, each child centred in its cell.
 */
public class AutoSplitGraidView extends ViewGroup {
	private int mGridCount = 1;

	public AutoSplitGraidView(Context context) {
		super(context);
	}

	public void setGridCount(int gridCount) {
		// Clamped to at least 1, because the cell width is divided by this count.
		mGridCount = Math.max(1, gridCount);
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Example: width 330 with 15 padding on each side and 3 cells gives cell = 300/3 = 100.
		int cell = (width - getPaddingLeft() - getPaddingRight()) / mGridCount;
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, MeasureSpec.makeMeasureSpec(cell, MeasureSpec.AT_MOST), heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = (r - l - getPaddingLeft() - getPaddingRight()) / mGridCount;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Example: cell 100, a 60-wide child at i = 1 and left padding 15 give left = 15 + 100
			// + 20 = 135.
			int left = getPaddingLeft() + i * cell + (cell - child.getMeasuredWidth()) / 2;
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
		}
	}
}
