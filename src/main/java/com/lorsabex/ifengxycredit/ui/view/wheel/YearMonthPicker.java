/*
 * Shows a dialog with a year wheel spanning START_YEAR to END_YEAR and a month wheel spanning 1 to
 * 12, both opened on the current date. On confirm, the wheel positions are turned back into a
 * four-digit year and a two-digit month, passed as strings to the callback, and the dialog closes.
 */
package com.lorsabex.ifengxycredit.ui.view.wheel;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorsabex.ifengxycredit.ui.PhoenixCreditApp;
import com.lorsabex.ifengxycredit.ui.R;

import java.text.DecimalFormat;
import java.util.Calendar;

public class YearMonthPicker extends MyDialog {

    /**
     * Year wheel item i shows START_YEAR + i. These bounds build the adapter and also convert
     * between positions and years in both directions.
     */
    private static int START_YEAR = 2015, END_YEAR = 2100;

    public CallBackDialog callBackDialog;

    public YearMonthPicker(Context context) {
        super(context);
        this.layoutId = R.layout.wheel_year_month;
    }

    public YearMonthPicker(Context context, CallBackDialog _callBackDialog) {
        this(context);
        this.callBackDialog = _callBackDialog;
    }

    @Override
    public void initSetting(Window window) {

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, which lines up with month wheel index 0 showing 1.
        int month = calendar.get(Calendar.MONTH);

        final WheelView wv_year = (WheelView) window.findViewById(R.id.year);
        wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));
        wv_year.setCyclic(true);
        wv_year.setLabel("年");
        // The position is the offset from START_YEAR, so in 2024 the wheel starts at item 9.
        wv_year.setCurrentItem(year - START_YEAR);

        final WheelView wv_month = (WheelView) window.findViewById(R.id.month);
        wv_month.setAdapter(new NumericWheelAdapter(1, 12));
        wv_month.setCyclic(true);
        wv_month.setLabel("月");
        wv_month.setCurrentItem(month);

        int textSize = (int) (PhoenixCreditApp.screenDensity * 18);
        wv_month.TEXT_SIZE = textSize;
        wv_year.TEXT_SIZE = textSize;

        TextView btn_sure = (TextView) window
                .findViewById(R.id.btn_datetime_sure);
        TextView btn_cancel = (TextView) window
                .findViewById(R.id.btn_datetime_cancel);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The pattern "00" pads single digits: month index 2 becomes 3 and is formatted as
                // "03".
                DecimalFormat decimal = new DecimalFormat("00");

                // Adding START_YEAR back reverses the offset used when the wheel was opened.
                String yearStr = (wv_year.getCurrentItem() + START_YEAR)
                        + "";
                String monthStr = decimal
                        .format(wv_month.getCurrentItem() + 1);
                if (callBackDialog != null) {
                    callBackDialog.calBackDialog(yearStr, monthStr);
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

    /**
     * Receives the year and the zero-padded month, both as strings.
     */
    public interface CallBackDialog {
        void calBackDialog(String year, String month);
    }

}
