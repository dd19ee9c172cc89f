/*
 * Decides the state after a drag by which half of the view the finger is released over, while a
 * tap with no drag flips it. It draws the on or off drawable when that drawable has an intrinsic
 * width, and otherwise paints a rounded track with a round knob. The listener gets the name passed
 * to SetOnChangedListener and is called only when a touch changes the state, while setChecked
 * changes it silently.
 */
package com.lorsabex.ifengxycredit.ui.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lorsabex.ifengxycredit.ui.R;

/**
 * 滑动开关，点击或滑动切换开/关
 */
public class SlipButton extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private Drawable onDrawable, offDrawable;
	private boolean nowChoose = false;
	private boolean onSlip = false;
	private float downX, nowX;
	private String strName;
	private OnChangedListener chgLsn;

	public SlipButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		onDrawable = getResources().getDrawable(R.drawable.on_btn);
		offDrawable = getResources().getDrawable(R.drawable.off_btn);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Without intrinsic drawable sizes, the default is 50×28 dp, for example 100×56 px at
		// density 2, which resolveSize then fits to the parent's constraints.
		int w = onDrawable.getIntrinsicWidth() > 0 ? onDrawable.getIntrinsicWidth() : (int) (50 * density);
		int h = onDrawable.getIntrinsicHeight() > 0 ? onDrawable.getIntrinsicHeight() : (int) (28 * density);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		float r = h / 2f;
		// While dragging, the knob center is clamped to [r, w − r]. For example, w = 100 and h =
		// 56 give r = 28, so nowX = 10 draws the knob at 28, on the off side.
		float knobX = onSlip ? Math.max(r, Math.min(w - r, nowX)) : (nowChoose ? w - r : r);
		boolean on = knobX > w / 2f;
		Drawable d = on ? onDrawable : offDrawable;
		if (d.getIntrinsicWidth() > 0) {
			d.setBounds(0, 0, w, h);
			d.draw(canvas);
			return;
		}
		rect.set(0, 0, w, h);
		paint.setColor(on ? 0xFFFF8C00 : 0xFFCCCCCC);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(0xFFFFFFFF);
		canvas.drawCircle(knobX, r, r - 2, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			nowX = downX;
			break;
		case MotionEvent.ACTION_MOVE:
			nowX = event.getX();
			// Once the finger moves farther than the system touch slop, the gesture stays a drag
			// until UP or CANCEL resets it.
			onSlip = onSlip || Math.abs(nowX - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
			break;
		case MotionEvent.ACTION_UP:
			boolean choose = onSlip ? event.getX() > getWidth() / 2f : !nowChoose;
			onSlip = false;
			if (choose != nowChoose) {
				nowChoose = choose;
				if (chgLsn != null) {
					chgLsn.OnChanged(strName, nowChoose);
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			onSlip = false;
			break;
		}
		invalidate();
		return true;
	}

	public void SetOnChangedListener(String name, OnChangedListener l) {
		strName = name;
		chgLsn = l;
	}

	public void setChecked(boolean checked) {
		nowChoose = checked;
		invalidate();
	}

	public interface OnChangedListener {
		void OnChanged(String strName, boolean CheckState);
	}
}
