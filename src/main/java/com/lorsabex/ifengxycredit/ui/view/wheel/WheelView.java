/*
 * Draws a vertical picker showing five rows centred on the selected item, with the selected row
 * framed by a highlight drawable and two lines. Dragging steps the selection one item per full row
 * of finger travel through setCurrentItem, which wraps or clamps the index, notifies each listener
 * with the old and new index, and redraws. onMeasure sizes the view from the adapter's longest
 * item plus an optional label. The label is drawn beside the selected text.
 */
package com.lorsabex.ifengxycredit.ui.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorsabex.ifengxycredit.ui.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择控件，上下拖动逐项切换
 */
public class WheelView extends View {

    /**
     * 可见的项数
     */
    private static final int VISIBLE_ITEMS = 5;

    /**
     * 文字大小（像素）
     */
    public int TEXT_SIZE = 24;

    private WheelAdapter adapter;
    private boolean isCyclic = false;
    private String label;
    private int currentItem = 0;
    private float lastY;
    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable bgDrawable;
    private Drawable centerDrawable;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bgDrawable = getResources().getDrawable(R.drawable.wheel_bg);
        centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项，越界时循环模式下绕回，否则取边界项
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (isCyclic) {
            // The double modulo keeps negative indexes in range: with 10 items, -1 gives (-1 % 10
            // + 10) % 10 = 9, and 12 gives 2.
            index = (index % count + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        // Listeners fire only on a real change and see currentItem already updated.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
            invalidate();
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemHeight() {
        // Each row is twice the text size. With TEXT_SIZE 24 a row is 48px and the preferred
        // height is 5 * 48 = 240px plus padding.
        return TEXT_SIZE * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int length = adapter != null ? adapter.getMaximumLength() : 0;
        if (label != null) {
            length += label.length() + 1;
        }
        // Each character is counted as TEXT_SIZE pixels wide, and the label adds one extra
        // character for the gap. A longest item of 4 with label "kg" gives (4 + 3) * 24 = 168px.
        int width = length * TEXT_SIZE + getPaddingLeft() + getPaddingRight();
        int height = VISIBLE_ITEMS * getItemHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        int top = (int) (centerY - itemHeight / 2f);
        bgDrawable.setBounds(0, 0, w, getHeight());
        bgDrawable.draw(canvas);
        centerDrawable.setBounds(0, top, w, top + itemHeight);
        centerDrawable.draw(canvas);
        paint.setColor(0xFFCCCCCC);
        paint.setStrokeWidth(2);
        canvas.drawLine(0, top, w, top, paint);
        canvas.drawLine(0, top + itemHeight, w, top + itemHeight, paint);
        if (adapter == null) {
            return;
        }
        paint.setTextSize(TEXT_SIZE);
        int count = adapter.getItemsCount();
        for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
            // Without cyclic wrapping, the index can fall outside 0..count-1 near the ends and is
            // passed to the adapter as is. A null result leaves that row empty.
            int index = currentItem + i;
            if (isCyclic && count > 0) {
                index = (index % count + count) % count;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            // Subtracting half of ascent plus descent centres the glyphs on the row's middle line
            // rather than sitting them on it as a baseline.
            float y = centerY + i * itemHeight - (paint.ascent() + paint.descent()) / 2;
            paint.setColor(i == 0 ? 0xFF333333 : 0xFFAAAAAA);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, w / 2f, y, paint);
            if (i == 0 && label != null) {
                paint.setTextAlign(Paint.Align.LEFT);
                // The label starts just right of the centred text, at half the view width plus
                // half the text width, then a quarter of TEXT_SIZE as a gap.
                canvas.drawText(label, (w + paint.measureText(text)) / 2f + TEXT_SIZE / 4f, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int itemHeight = getItemHeight();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            lastY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // Each full row of downward drag selects the previous item and moves lastY by one row,
            // so leftover travel carries over. A 110px drag with 48px rows steps twice and keeps
            // 14px.
            while (event.getY() - lastY >= itemHeight) {
                setCurrentItem(currentItem - 1);
                lastY += itemHeight;
            }
            while (lastY - event.getY() >= itemHeight) {
                setCurrentItem(currentItem + 1);
                lastY -= itemHeight;
            }
            break;
        }
        // Returning true, including for ACTION_DOWN, keeps the rest of the gesture coming to this
        // view.
        return true;
    }
}
