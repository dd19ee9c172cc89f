/*
 * Tracks the touched grid points in order, draws the lines between them, and on finger-up passes
 * the resulting string to the listener. Callers either compare that string with verifyPassword
 * against the value saved in the "lock" preferences, or call isSuccess to save the current gesture
 * as the new password. The error flag only switches the drawing color, and the next touch-down or
 * clearPassword resets it.
 */
package com.lorsabex.ifengxycredit.ui.lock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brataro.common.view.LightToastView;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格手势密码，密码为依次连接的点序号（0-8）组成的字符串
 */
public class LocusPassWordView extends View {
	private static final int MIN_LENGTH = 4;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<Integer> points = new ArrayList<Integer>();
	private float moveX, moveY;
	private boolean drawing = false;
	private boolean error = false;
	private OnCompleteListener mCompleteListener;
	private SharedPreferences sp;

	public LocusPassWordView(Context context) {
		this(context, null);
	}

	public LocusPassWordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		sp = context.getSharedPreferences("lock", Context.MODE_PRIVATE);
	}

	/**
	 * Returns the side of one grid cell, which is a third of the smaller view dimension; for
	 * example, a 900×1200 view gives 300.
	 */
	private float cell() {
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	/**
	 * Centers the square grid in the view. With a cell of 300 in a 900×1200 view, point 4 sits at
	 * x = 0 + 1.5×300 = 450 and, by pointY, at y = 150 + 1.5×300 = 600.
	 */
	private float pointX(int i) {
		return (getWidth() - 3 * cell()) / 2 + (i % 3 + 0.5f) * cell();
	}

	private float pointY(int i) {
		return (getHeight() - 3 * cell()) / 2 + (i / 3 + 0.5f) * cell();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = cell() / 4;
		int color = error ? 0xFFFF3333 : 0xFF3399FF;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(r / 4);
		paint.setColor(color);
		for (int i = 1; i < points.size(); i++) {
			canvas.drawLine(pointX(points.get(i - 1)), pointY(points.get(i - 1)), pointX(points.get(i)), pointY(points.get(i)), paint);
		}
		if (drawing && !points.isEmpty()) {
			int last = points.get(points.size() - 1);
			canvas.drawLine(pointX(last), pointY(last), moveX, moveY, paint);
		}
		for (int i = 0; i < 9; i++) {
			boolean selected = points.contains(i);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(selected ? color : 0xFFCCCCCC);
			canvas.drawCircle(pointX(i), pointY(i), r, paint);
			if (selected) {
				paint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(pointX(i), pointY(i), r / 3, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		moveX = event.getX();
		moveY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			points.clear();
			error = false;
			drawing = true;
			addTouchedPoint();
			break;
		case MotionEvent.ACTION_MOVE:
			addTouchedPoint();
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			// A single touched point is discarded, while two or more are reported, and any longer
			// minimum is left to isSuccess.
			if (points.size() < 2) {
				points.clear();
			} else if (mCompleteListener != null) {
				mCompleteListener.onComplete(toPassword());
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			drawing = false;
			points.clear();
			break;
		}
		invalidate();
		return true;
	}

	private void addTouchedPoint() {
		for (int i = 0; i < 9; i++) {
			// The hit radius of cell/3 is less than half the distance between neighboring centers,
			// so one touch sample adds at most one point, and a point already chosen is never
			// added again.
			if (!points.contains(i) && Math.hypot(moveX - pointX(i), moveY - pointY(i)) < cell() / 3) {
				points.add(i);
			}
		}
	}

	private String toPassword() {
		StringBuilder sb = new StringBuilder();
		for (int i : points) {
			sb.append(i);
		}
		return sb.toString();
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		mCompleteListener = listener;
	}

	/**
	 * 与已保存的手势密码比较
	 */
	public boolean verifyPassword(String password) {
		// A null argument is rejected before the comparison, and the stored default, when nothing
		// is saved, is an empty string.
		return password != null && password.equals(sp.getString("password", ""));
	}

	/**
	 * 清除绘制的轨迹
	 */
	public void clearPassword() {
		points.clear();
		error = false;
		invalidate();
	}

	/**
	 * 保存新的手势密码，""为删除
	 */
	public void resetPassWord(String password) {
		sp.edit().putString("password", password).commit();
	}

	public boolean isPasswordEmpty() {
		return sp.getString("password", "").length() == 0;
	}

	/**
	 * 刚绘制的手势至少连接4个点时保存为新密码
	 */
	public boolean isSuccess() {
		// Fewer than four points marks the gesture as an error and keeps the old password;
		// otherwise the drawn sequence, such as 0,4,8,5 giving "0485", is saved.
		if (points.size() < MIN_LENGTH) {
			error = true;
			invalidate();
			LightToastView.showToast(getContext(), "至少连接" + MIN_LENGTH + "个点，请重新绘制");
			return false;
		}
		resetPassWord(toPassword());
		return true;
	}

	public interface OnCompleteListener {
		void onComplete(String password);
	}
}
