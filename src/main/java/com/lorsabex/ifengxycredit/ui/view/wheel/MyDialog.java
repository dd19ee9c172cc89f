/*
 * Abstract base dialog: open() shows it, stops outside touches from cancelling it, installs the
 * layoutId view, then hands the window to the subclass's initSetting, while close() dismisses it.
 */
package com.lorsabex.ifengxycredit.ui.view.wheel;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Wheel选择器基础类
 *
 */
public abstract class MyDialog extends Dialog {

    /**
     * 当前Dialog的界面ID
     */
    public int layoutId;

    public MyDialog(Context context) {
        super(context);
    }

    public MyDialog(Context context, int _layoutId) {
        super(context);
        this.layoutId = _layoutId;
    }

    public void open() {
        show();
        this.setCanceledOnTouchOutside(false);
        Window window = getWindow();
        // The content is set after show(), so initSetting can find the views of this layout.
        window.setContentView(layoutId);
        initSetting(window);
    }

    public void close() {
        dismiss();
    }

    /**
     * 初始化
     *
     * @param window
     */
    public abstract void initSetting(Window window);

}
