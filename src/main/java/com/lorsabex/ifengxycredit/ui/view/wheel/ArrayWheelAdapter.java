package com.lorsabex.ifengxycredit.ui.view.wheel;

/**
 * 数组数据的Wheel适配器
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    private T[] items;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public int getMaximumLength() {
        int max = 0;
        for (T item : items) {
            max = Math.max(max, item.toString().length());
        }
        return max;
    }
}
