/*
 * Shows a one-wheel dialog listing the entries of Constant.RENT_METHOD. On confirm it hands the
 * selected index to the callback and closes; cancel only closes.
 */
package com.lorsabex.ifengxycredit.ui.view.wheel;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorsabex.ifengxycredit.ui.PhoenixCreditApp;
import com.lorsabex.ifengxycredit.ui.R;
import com.lorsabex.ifengxycredit.ui.entity.Constant;

public class HouseTypePicker extends MyDialog {

    public CallBackDialog callBackDialog;

    public HouseTypePicker(Context context) {
        super(context);
        this.layoutId = R.layout.wheel_house_type;
    }

    public HouseTypePicker(Context context, CallBackDialog _callBackDialog) {
        this(context);
        this.callBackDialog = _callBackDialog;
        this.layoutId = R.layout.wheel_house_type;
    }

    @Override
    public void initSetting(Window window) {
        final WheelView wv_method = (WheelView) window
                .findViewById(R.id.method);
        // Each wheel position is an index into Constant.RENT_METHOD, and that index is what the
        // confirm button reports.
        wv_method.setAdapter(new ArrayWheelAdapter<String>(Constant.RENT_METHOD));
        wv_method.setCyclic(false);

        // Uses the same density-scaled size as the other pickers, so density 2.0 gives 36.
        int textSize = (int) (PhoenixCreditApp.screenDensity * 18);
        wv_method.TEXT_SIZE = textSize;

        TextView btn_sure = (TextView) window
                .findViewById(R.id.btn_datetime_sure);
        TextView btn_cancel = (TextView) window
                .findViewById(R.id.btn_datetime_cancel);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int returnInt = wv_method.getCurrentItem();
                if (callBackDialog != null) {
                    // The index is passed on instead of the text, so the receiver has to look the
                    // label up in Constant.RENT_METHOD itself.
                    callBackDialog.calBackDialog(returnInt);
                }
                close();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                close();
            }
        });

    }

    public interface CallBackDialog {
        void calBackDialog(int returnInt);
    }

}
