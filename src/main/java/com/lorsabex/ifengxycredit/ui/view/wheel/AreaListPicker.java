/*
 * Shows a dialog with three linked wheels for province, city and district, filled from JSON lists
 * in the app's assets under geo/. initProvince loads the provinces, plus the first province's
 * cities and districts, into the shared name and code arrays. The wheel listeners reload the city
 * and district arrays whenever an upper wheel moves and swap in new adapters. On confirm, the
 * three selected names are joined into one string for the callback and the dialog closes.
 */
package com.lorsabex.ifengxycredit.ui.view.wheel;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brataro.common.utils.ParseJsonCommon;
import com.lorsabex.ifengxycredit.ui.PhoenixCreditApp;
import com.lorsabex.ifengxycredit.ui.R;
import com.lorsabex.ifengxycredit.ui.entity.AreaInfo;
import com.lorsabex.ifengxycredit.ui.utils.AssetsUtil;

import java.util.ArrayList;
import java.util.List;

public class AreaListPicker extends MyDialog {

    /**
     * Province entries as parsed AreaInfo objects. If this is left empty, initProvince fills it
     * from the asset file; otherwise the supplied list is used as is.
     */
    private List<Object> provinceListData = new ArrayList<Object>();
    public String[] cityName;
    /**
     * Codes run parallel to cityName by index, and each code names the asset file that holds that
     * city's district list.
     */
    public String[] cityCode;
    public String[] areaName;
    public String[] provinceCode;
    public String[] provinceName;
    public CallBackDialog callBackDialog;
    public Context mContext;

    public AreaListPicker(Context context) {
        super(context);
        mContext = context;
        // Every constructor calls this one, so each picker uses the three-wheel layout.
        this.layoutId = R.layout.wheel_area_list;
    }

    public AreaListPicker(Context context, CallBackDialog _callBackDialog) {
        this(context);
        this.mContext = context;
        this.callBackDialog = _callBackDialog;
    }

    public AreaListPicker(Context context, List<Object> _provinceData,
                          CallBackDialog _callBackDialog) {
        this(context);
        this.mContext = context;
        this.callBackDialog = _callBackDialog;
        // A non-empty list here means initProvince skips reading the province asset file.
        this.provinceListData = _provinceData;
    }

    @Override
    public void initSetting(Window window) {
        // This must run before any adapter is built, because it fills provinceName, cityName and
        // areaName, which start as null.
        initProvince("geo/provincelist");
        final WheelView wv_province = (WheelView) window
                .findViewById(R.id.province);
        wv_province.setAdapter(new ArrayWheelAdapter<String>(provinceName));
        wv_province.setCyclic(false);

        final WheelView wv_city = (WheelView) window.findViewById(R.id.city);
        wv_city.setAdapter(new ArrayWheelAdapter<String>(cityName));
        wv_city.setCyclic(false);

        final WheelView wv_area = (WheelView) window.findViewById(R.id.area);
        wv_area.setAdapter(new ArrayWheelAdapter<String>(areaName));
        wv_area.setCyclic(false);

        OnWheelChangedListener wheelListener_province = new OnWheelChangedListener() {

            public void onChanged(WheelView wheel, int oldValue,
                                  int newValue) {
                // Cities are reloaded for the chosen province, then districts for its first city,
                // since the city wheel is reset to index 0. initCity has to run first so that
                // cityCode holds the new province's codes.
                initCity("geo/citylist_" + provinceCode[newValue]);
                wv_city.setAdapter(new ArrayWheelAdapter<String>(cityName));
                wv_city.setCurrentItem(0);

                initArea("geo/arealist_" + cityCode[0]);
                wv_area.setAdapter(new ArrayWheelAdapter<String>(areaName));
                wv_area.setCurrentItem(0);
            }
        };

        OnWheelChangedListener wheelListener_city = new OnWheelChangedListener() {

            public void onChanged(WheelView wheel, int oldValue,
                                  int newValue) {
                // Only the district wheel depends on the city, so the province arrays are left
                // unchanged.
                initArea("geo/arealist_" + cityCode[newValue]);
                wv_area.setAdapter(new ArrayWheelAdapter<String>(areaName));
                wv_area.setCurrentItem(0);
            }
        };

        wv_province.addChangingListener(wheelListener_province);

        wv_city.addChangingListener(wheelListener_city);


        // Font size scales with screen density and is truncated to an int: density 1.5 gives 27,
        // and density 3.0 gives 54.
        int textSize = (int) (PhoenixCreditApp.screenDensity * 18);
        wv_province.TEXT_SIZE = textSize;
        wv_city.TEXT_SIZE = textSize;
        wv_area.TEXT_SIZE = textSize;

        TextView btn_sure = (TextView) window
                .findViewById(R.id.btn_datetime_sure);
        TextView btn_cancel = (TextView) window
                .findViewById(R.id.btn_datetime_cancel);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String areaStr = provinceName[wv_province.getCurrentItem()]
                        + cityName[wv_city.getCurrentItem()]
                        + areaName[wv_area.getCurrentItem()];
                // When the province and city names match, the province is dropped so the name is
                // not repeated. Province "A", city "A" and district "B" yield "AB" rather than
                // "AAB".
                if (provinceName[wv_province.getCurrentItem()]
                        .equals(cityName[wv_city.getCurrentItem()])) {
                    areaStr = cityName[wv_city.getCurrentItem()]
                            + areaName[wv_area.getCurrentItem()];
                }
                if (callBackDialog != null) {
                    callBackDialog.calBackDialog(areaStr);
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
     * Replaces areaName with the names from the JSON array at the given asset path. Codes are not
     * kept, because no wheel below the district needs them.
     */
    private void initArea(String path) {

        List<Object> areaListData = new ArrayList<Object>();
        String areaJsonStr = AssetsUtil.getJsonFromAssetsFile(mContext, path);
        areaListData = ParseJsonCommon.parseArrayJson(areaJsonStr,
                AreaInfo.class);

        int areaCount = areaListData.size();
        areaName = new String[areaCount];
        for (int i = 0; i < areaCount; i++) {
            AreaInfo bean = (AreaInfo) areaListData.get(i);
            areaName[i] = bean.getName();
        }
    }

    /**
     * 初始化城市列表
     *
     * @param path
     */
    private void initCity(String path) {

        List<Object> cityListData = new ArrayList<Object>();
        String cityJsonStr = AssetsUtil.getJsonFromAssetsFile(mContext, path);
        cityListData = ParseJsonCommon.parseArrayJson(cityJsonStr,
                AreaInfo.class);

        int cityCount = cityListData.size();
        // Both arrays are rebuilt together, so cityName[i] and cityCode[i] always describe the
        // same entry.
        cityName = new String[cityCount];
        cityCode = new String[cityCount];
        for (int i = 0; i < cityCount; i++) {
            AreaInfo bean = (AreaInfo) cityListData.get(i);
            cityName[i] = bean.getName();
            cityCode[i] = bean.getCode();
        }
    }

    private void initProvince(String path) {

        if (provinceListData == null || provinceListData.isEmpty()) {
            String provinceJsonStr = AssetsUtil.getJsonFromAssetsFile(
                    mContext, path);
            provinceListData = ParseJsonCommon.parseArrayJson(provinceJsonStr,
                    AreaInfo.class);
        }

        int provinceCount = provinceListData.size();
        provinceName = new String[provinceCount];
        provinceCode = new String[provinceCount];

        for (int i = 0; i < provinceCount; i++) {
            AreaInfo bean = (AreaInfo) provinceListData.get(i);
            provinceName[i] = bean.getName();
            provinceCode[i] = bean.getCode();

        }

        // Preloads the first province's cities and that first city's districts, matching the
        // wheels' starting position at index 0.
        initCity("geo/citylist_" + provinceCode[0]);
        initArea("geo/arealist_" + cityCode[0]);
    }

    /**
     * Receives the joined place name when the user confirms.
     */
    public interface CallBackDialog {
        void calBackDialog(String returnStr);
    }
}
