/*
 * Stacks a left menu under a SlidingView that wraps the centre view, both filling the layout, and
 * forwards width, scroll and listener calls to that SlidingView.
 */
package com.lorsabex.ifengxycredit.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：左侧菜单在下，中间视图在上
 */
public class SlidingMenu extends FrameLayout {
	private SlidingView mSlidingView;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Built up front so the width and listener setters work before setCenterView attaches it.
		mSlidingView = new SlidingView(context);
	}

	/**
	 * 中间视图向右滑开的距离
	 */
	public void setAlignScreenWidth(int width) {
		mSlidingView.setAlignWidth(width);
	}

	public void setLeftView(View view) {
		// Index 0 puts the menu at the bottom of the stack, so it stays behind the centre view
		// whatever the call order.
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setCenterView(View view) {
		mSlidingView.setView(view);
		addView(mSlidingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void showLeftView() {
		mSlidingView.smoothScrollTo(true);
	}

	public void showCenterView() {
		mSlidingView.smoothScrollTo(false);
	}

	public void setOnScrollOpenListener(SlidingView.OnScrollOpenListener listener) {
		mSlidingView.setOnScrollOpenListener(listener);
	}

	public void setOnScrollCloseListener(SlidingView.OnScrollCloseListener listener) {
		mSlidingView.setOnScrollCloseListener(listener);
	}
}
