/*
 * Styles itself as a red badge with white centred text, hidden at first. It then swaps the target
 * out of its parent for a FrameLayout at the same index with the target's own layout params. The
 * frame holds the target and then the badge, so the badge draws on top. setBadgePosition only
 * changes the badge's gravity inside that frame. The target must already have a parent, or the
 * cast and lookup fail.
 */
package com.selrora.chilli.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small count shown over a target view: the target is wrapped in a frame that also holds the
 * badge. Hidden until show().
 */
public class BadgeView extends TextView {
	public static final int POSITION_TOP_LEFT = 1;
	public static final int POSITION_TOP_RIGHT = 2;
	public static final int POSITION_BOTTOM_LEFT = 3;
	public static final int POSITION_BOTTOM_RIGHT = 4;
	public static final int POSITION_CENTER = 5;

	public BadgeView(Context context, View target) {
		super(context);
		setBackgroundColor(Color.RED);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		// 3dp, doubled to give 6dp on each side horizontally and none vertically.
		int padding = Math.round(3 * getResources().getDisplayMetrics().density);
		setPadding(padding * 2, 0, padding * 2, 0);
		setVisibility(View.GONE);
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams params = target.getLayoutParams();
		// The target must leave its old parent before the frame can take it, since Android throws
		// when adding a view that already has a parent.
		parent.removeView(target);
		FrameLayout frame = new FrameLayout(context);
		frame.addView(target);
		frame.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Reusing the target's index and layout params keeps the surrounding layout as it was.
		parent.addView(frame, index, params);
		// Runs after the addView above, so getLayoutParams in setBadgePosition already returns
		// FrameLayout params for its cast.
		setBadgePosition(POSITION_TOP_RIGHT);
	}

	public void setBadgePosition(int position) {
		int gravity;
		switch (position) {
		case POSITION_TOP_LEFT:
			gravity = Gravity.TOP | Gravity.LEFT;
			break;
		case POSITION_BOTTOM_LEFT:
			gravity = Gravity.BOTTOM | Gravity.LEFT;
			break;
		case POSITION_BOTTOM_RIGHT:
			gravity = Gravity.BOTTOM | Gravity.RIGHT;
			break;
		case POSITION_CENTER:
			gravity = Gravity.CENTER;
			break;
		// Any unlisted value, as well as POSITION_TOP_RIGHT, ends up at the top right.
		default:
			gravity = Gravity.TOP | Gravity.RIGHT;
		}
		((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravity;
		requestLayout();
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
