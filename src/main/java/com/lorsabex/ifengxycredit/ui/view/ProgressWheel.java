/*
 * Draws a ring progress indicator: a full rim circle with an arc over it that grows clockwise from
 * the top, one degree per incrementProgress call. Stroke widths and the three colours are read
 * once in the constructor from styled attributes, with defaults. The volatile progress field and
 * postInvalidate let the counter methods be called from another thread while onDraw reads the
 * value.
 */
package com.lorsabex.ifengxycredit.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorsabex.ifengxycredit.ui.R;

/**
 * 圆环进度，每次加一度，满圈360度
 */
public class ProgressWheel extends View {
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private float barWidth, rimWidth;
	private volatile int progress = 0;

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
		barWidth = a.getDimension(R.styleable.ProgressWheel_barWidth, 10 * density);
		rimWidth = a.getDimension(R.styleable.ProgressWheel_rimWidth, 10 * density);
		barPaint.setColor(a.getColor(R.styleable.ProgressWheel_barColor, 0xFFFF8C00));
		rimPaint.setColor(a.getColor(R.styleable.ProgressWheel_rimColor, 0xFFDDDDDD));
		circlePaint.setColor(a.getColor(R.styleable.ProgressWheel_circleColor, Color.TRANSPARENT));
		a.recycle();
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(barWidth);
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(rimWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Shrinks the square by the thicker stroke, since strokes are centred on the path and
		// would otherwise be cut off. For example, 200x300 content with 10px strokes gives a 190px
		// square at offsets 5 and 55.
		float size = Math.min(w, h) - Math.max(barWidth, rimWidth);
		float left = getPaddingLeft() + (w - size) / 2;
		float top = getPaddingTop() + (h - size) / 2;
		bounds.set(left, top, left + size, top + size);
		// The circle colour defaults to transparent, so this fill shows nothing unless circleColor
		// is set.
		canvas.drawCircle(bounds.centerX(), bounds.centerY(), size / 2, circlePaint);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		// The sweep is the progress in degrees, starting at -90 (the top) and running clockwise,
		// so 90 calls draw a quarter ring.
		canvas.drawArc(bounds, -90, progress, false, barPaint);
	}

	/**
	 * 进度加一度（可在后台线程调用）
	 */
	public void incrementProgress(int color) {
		// Caps progress at 360, a full circle; later calls still request a redraw.
		if (progress < 360) {
			progress++;
		}
		postInvalidate();
	}

	/**
	 * 清空进度
	 */
	public void resetCount() {
		progress = 0;
		postInvalidate();
	}
}
