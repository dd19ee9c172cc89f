/*
 * An ImageView that takes the full width offered by its parent and sets its height to keep the
 * drawable's aspect ratio. Measuring uses the drawable given to setDrawable, or else the one
 * already on the ImageView.
 */
package com.brataro.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 根据宽高的比例不变，设置自身的宽高为android:layout_width="fill_parent" 和android:layout_height="wrap_content"
 */
public class RatioWholeImageView extends ImageView
{
	private Drawable drawable;

	public RatioWholeImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setDrawable(Drawable _drawable)
	{
		// A null drawable is ignored and the previous one kept, but the view is still invalidated.
		if (_drawable != null) {
			drawable = _drawable;
			setImageDrawable(drawable);
		}
		this.invalidate();
	}

	public static Bitmap drawableToBitmap(Drawable drawable)
	{
		if (drawable == null) {
			return null;
		}
		Bitmap bitmap;
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// Opaque drawables get RGB_565 and all others ARGB_8888; the drawable needs a positive
		// intrinsic size for createBitmap to work.
		bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
				: Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The drawable is cached on first measure, so a later image set any way other than
		// setDrawable is not used for sizing.
		if (drawable == null) {
			drawable = getDrawable();
		}
		try {
			int width = View.MeasureSpec.getSize(widthMeasureSpec);
			int intrinsicHeight = drawable.getIntrinsicHeight();
			int intrinsicWidth = drawable.getIntrinsicWidth();
			// Multiplying before dividing keeps integer precision: width 1080 and a 400×300
			// drawable give height 300*1080/400 = 810.
			setMeasuredDimension(width, intrinsicHeight * width / intrinsicWidth);
		} catch (Exception ex) {
			// A missing drawable or a zero intrinsic width throws here, and default ImageView
			// measuring takes over.
			System.out.println("drawable为null!");
			ex.printStackTrace();
			// fall back to default measuring so a measured dimension is always set
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
