/*
 * ImageView that applies layout parameters saved through setLP when its animation ends, so setLP
 * must be called before the animation finishes.
 */
package com.pelvaza.egmath.metro;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MovableTabView extends ImageView {
	private FrameLayout.LayoutParams mLP;

	public MovableTabView(Context context) {
		super(context);
	}

	public void setLP(FrameLayout.LayoutParams layoutParams) {
		mLP = layoutParams;
	}

	@Override
	protected void onAnimationEnd() {
		setLayoutParams(mLP);
		super.onAnimationEnd();
	}
}
