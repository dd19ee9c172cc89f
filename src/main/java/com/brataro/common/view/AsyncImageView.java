/*
 * An ImageView subclass with only the layout-inflation constructor, adding no behavior of its own.
 */
package com.brataro.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 异步加载图片的ImageView
 */
public class AsyncImageView extends ImageView {

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
