/*
 * Collects app-wide constants in one place: server result codes and JSON fragments for checking
 * replies, integer mode and request-code flags for screens, photo-picking codes, and string and
 * icon arrays for pickers. The bank name arrays pair with their icon arrays by index: XY_BANKES
 * and XY_BANK_ICONS have 12 entries each, and BANKES and BANK_ICONS have 14 each. Entry i of a
 * name array goes with icon i, so both arrays must be edited together to stay aligned.
 */
package com.lorsabex.ifengxycredit.ui.entity;

import com.lorsabex.ifengxycredit.ui.R;

public class Constant {

    /**************************以下设置跟网络请求有关**************************/
    public static String RESULT_OK = "0000";
    /**
     * Holds the same code as RESULT_NO_PASSWORD, so a reply carrying it matches both constants;
     * the request that produced it decides which meaning applies.
     */
    public static String EMAIL_UN_USE = "6001";
    public static String RESULT_NO_PASSWORD = "6001";

    public static final String HAS_THE_REPAYMENT = "1";

    public static int REQUEST_TYPE_A = 1;
    public static int REQUEST_TYPE_B = 2;

    public static int REGISTER = 0;
    public static int FORGET_PASSWORD = 1;

    public static int RENT = 0;
    public static int DEPOSIT = 1;
    public static int RED_LIST_SIZE = 0;

    public static String SERVICE_ERROR="请求失败";
    /**
     * The RESULT_OK code written as a quoted JSON key-value pair under the HTTP_REQUEST_OK key, so
     * as literal text it only matches response text written with no spaces around the colon.
     */
    public static String JSONSTRING_OK = "\"retCode\":\"0000\"";
    public static String PASSWORD_ERROR="\"retCode\":\"5001\"";

    public static String HTTP_REQUEST_OK = "retCode";

    public static int IO_BUFFER_SIZE=2048;

    public static int LEASE_LAYOUT = 0;
    public static int END_PAYMENT_LAYOUT = 1;

    public static int JU_ZHU_ADDRESS = 0;
    public static int HU_JI_ADDRESS = 1;
    public static int COMPANY_ADDRESS = 2;


    /**************************以下设置页面跳转常量**************************/
    public static int REQUEST_CODE = 200;

    /**************************以下设置拍照常量**************************/
    public static final String KEY_PHOTO_PATH = "photo_path";

    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;

    //加解密用的密钥和向量
    public static String KEY="YOUR_CIPHER_KEY";
    public static String IV="YOUR_IV";

    public static String ENTERNO="YOUR_ENTER_NO";

    public static final int REQUEST_CONTACT=1;

    /**
     * Twelve installment labels; index 0 is the first period, so installment n sits at index n -
     * 1.
     */
    public static String[] HOUSE_FEN_QI=new String[]{"第一期","第二期","第三期","第四期","第五期","第六期",
            "第七期","第八期","第九期","第十期","第十一期","第十二期"};

    //银行卡数组
    public static String[] XY_BANKES={"招商银行","工商银行","广发银行","邮储银行","农业银行","中国银行",
            "中信银行","光大银行","民生银行","兴业银行","上海银行","浦发银行"};

    //银行卡对应的图标
    public static int[] XY_BANK_ICONS = {
            R.drawable.bank_icon_zs, R.drawable.bank_icon_gs, R.drawable.bank_icon_gf, R.drawable.bank_icon_yc,
            R.drawable.bank_icon_ny, R.drawable.bank_icon_zg, R.drawable.bank_icon_zx, R.drawable.bank_icon_gd,
            R.drawable.bank_icon_ms, R.drawable.bank_icon_xy, R.drawable.bank_icon_sh, R.drawable.bank_icon_pf
    };

    //借记银行卡数组
    public static String[] BANKES={"招商银行","工商银行","广发银行","邮储银行","农业银行","中国银行","建设银行",
                            "交通银行","中信银行","光大银行","华夏银行","平安银行","兴业银行","浦发银行"};

    //借记卡的对应的图标
    public static int[] BANK_ICONS = {
            R.drawable.bank_icon_zs, R.drawable.bank_icon_gs, R.drawable.bank_icon_gf, R.drawable.bank_icon_yc,
            R.drawable.bank_icon_ny, R.drawable.bank_icon_zg, R.drawable.bank_icon_js, R.drawable.bank_icon_jt,
            R.drawable.bank_icon_zx, R.drawable.bank_icon_gd, R.drawable.bank_icon_hx, R.drawable.bank_icon_pa,
            R.drawable.bank_icon_xy, R.drawable.bank_icon_pf
    };

    //付款月数选项
    public static String [] RENT_METHOD={"付款一个月","付款两个月","付款三个月","付款四个月","付款五个月",
    "付款六个月","付款七个月","付款八个月","付款九个月","付款十个月","付款十一个月","付款一年"};

    /**
     * Index 0 is automatic repayment and index 1 is manual repayment.
     */
    public static String[] PAY_METHOD={"自动还款","主动还款"};
}
