/*
 * Stand-in for the SlidingMenu library, which is not served: a small working replacement with
 * only the members the app calls. It takes the activity's content, lays the menu over its left
 * side (menu, shadow, then a see-through strip of the behind offset) and shows or hides it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private LinearLayout behind;
	private int shadowWidth, shadowDrawable, behindOffset;

	public SlidingMenu(Context context) {
		super(context);
	}

	// Only the left menu exists here.
	public void setMode(int mode) {
	}

	// The menu opens by toggle() only; touch gestures are not followed.
	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = resId;
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	// The menu appears at once, without a fade.
	public void setFadeDegree(float degree) {
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			addView(child);
		}
		content.addView(this);
	}

	public void setMenu(int layoutResId) {
		behind = new LinearLayout(getContext());
		behind.addView(LayoutInflater.from(getContext()).inflate(layoutResId, behind, false),
				new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		View shadow = new View(getContext());
		shadow.setBackgroundResource(shadowDrawable);
		behind.addView(shadow, new LinearLayout.LayoutParams(shadowWidth, LayoutParams.MATCH_PARENT));
		behind.setPadding(0, 0, behindOffset, 0);
		behind.setVisibility(GONE);
		addView(behind);
	}

	public void toggle() {
		behind.setVisibility(behind.getVisibility() == VISIBLE ? GONE : VISIBLE);
	}

	public void toggle(boolean animate) {
		toggle();
	}
}
