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
	private Drawable localDrawable;

	public RatioWholeImageView(Context paramContext, AttributeSet paramAttributeSet)
	{
		super(paramContext, paramAttributeSet);
	}

	public void setDrawable(Drawable _drawable)
	{
		if (_drawable != null) {
			localDrawable = _drawable;
			setImageDrawable(localDrawable);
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
		bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
				: Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (localDrawable == null) {
			localDrawable = getDrawable();
		}
		try {
			int width = View.MeasureSpec.getSize(widthMeasureSpec);
			int intrinsicHeight = localDrawable.getIntrinsicHeight();
			int intrinsicWidth = localDrawable.getIntrinsicWidth();
			setMeasuredDimension(width, intrinsicHeight * width / intrinsicWidth);
		} catch (Exception ex) {
			System.out.println("localDrawable为null!");
			ex.printStackTrace();
			// fall back to default measuring so a measured dimension is always set
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
