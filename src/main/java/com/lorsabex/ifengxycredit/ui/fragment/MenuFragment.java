/*
 * Drives the side menu: it shows the user's masked name and round avatar from the "fenghuang"
 * preferences, and turns taps into screen changes. onCreateView inflates the layout, loads the
 * preferences and wires every item to onClick. Each onResume starts setUserIconTask, whose
 * onPostExecute refreshes the name, avatar, exit button and gift dot. Home, help and settings
 * always open. Other items go to login while no phone is stored. Exit opens a confirm dialog whose
 * buttons also route through onClick; confirming clears the preferences and returns to the guide
 * screen.
 */
package com.lorsabex.ifengxycredit.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brataro.common.utils.AndroidUtils;
import com.brataro.common.utils.CodeString;
import com.brataro.common.view.AsyncImageView;
import com.brataro.common.view.LightDialog;
import com.lorsabex.ifengxycredit.ui.GuideActivity;
import com.lorsabex.ifengxycredit.ui.MainActivity;
import com.lorsabex.ifengxycredit.ui.PhoenixCreditApp;
import com.lorsabex.ifengxycredit.ui.R;
import com.lorsabex.ifengxycredit.ui.lock.LocusPassWordView;
import com.lorsabex.ifengxycredit.ui.login.LoginActivity;
import com.lorsabex.ifengxycredit.ui.rent.BillListActivity;
import com.lorsabex.ifengxycredit.ui.set.SetActivity;
import com.lorsabex.ifengxycredit.ui.set.SetRedActivity;
import com.lorsabex.ifengxycredit.ui.set.SetSafeActivity;
import com.lorsabex.ifengxycredit.ui.set.UseHelpActivity;
import com.lorsabex.ifengxycredit.ui.set.UserInfoActivity;
import com.lorsabex.ifengxycredit.ui.utils.AsyncDownImage;
import com.lorsabex.ifengxycredit.ui.utils.Util;

/**
 * 菜单界面
 */
public class MenuFragment extends Fragment implements View.OnClickListener {
    /** 本Fragment布局视图 */
    private View view;
    private AsyncImageView userIcon;// 用户图像
    /**
     * Built in initMainView with one pool slot per available processor; setUserIcon uses it to
     * fetch the "userIcon" URL into the cache directory when no local head image path is stored.
     */
    private AsyncDownImage asyncDownThread;
    private TextView name;// 用户名
    private TextView homepage;// 主页
    private TextView userinfo;// 用户信息
    private TextView updatepwd;// 安全设置
    private TextView bill;// 租赁记录列表
    private TextView red;// 新人红包
    private View redDot;// 新人红包红点
    /**
     * dialog, msg, ok and cancel stay null until showdialog runs, so the ok and cancel branches in
     * onClick can match only after the dialog has been built.
     */
    private LightDialog dialog;
    private TextView msg;
    private TextView ok;// 确定
    private TextView cancel;// 取消

    private TextView help;// 使用帮助
    private TextView set;// 设置
    private TextView exit;// 退出
    /**
     * Holds the keys phone, realname, giftStatus, headimgpath, userIcon and image; setExit wipes
     * all of them except version.
     */
    private SharedPreferences sp = null;

    // 在视图创建时执行的方法
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 使用View inflater = inflater.inflate()方法指定本Fragment加载的布局文件
        view = inflater.inflate(R.layout.layout_fragment_menu, container,
                false);
        // 初始化菜单界面
        initMainView();
        return view;
    }

    /**
     * 初始化菜单界面
     */
    private void initMainView() {

        // Must be loaded here, before onResume runs, because setUserIcon, setRed and onClick all
        // read sp.
        sp = getActivity().getSharedPreferences("fenghuang", Context.MODE_PRIVATE);
        int maxPool = Runtime.getRuntime().availableProcessors();
        asyncDownThread = new AsyncDownImage(maxPool, false);
        // 获取用户图像
        userIcon = (AsyncImageView) view.findViewById(R.id.head_icon);
        name = (TextView) view.findViewById(R.id.card_id);

        homepage = (TextView) view.findViewById(R.id.set_homepage);
        homepage.setOnClickListener(this);
        userinfo = (TextView) view.findViewById(R.id.set_user_info);
        userinfo.setOnClickListener(this);
        updatepwd = (TextView) view.findViewById(R.id.set_update_pwd);
        updatepwd.setOnClickListener(this);
        red = (TextView) view.findViewById(R.id.set_red);
        red.setOnClickListener(this);
        redDot = view.findViewById(R.id.red_dot);
        bill = (TextView) view.findViewById(R.id.set_bill);
        bill.setOnClickListener(this);
        help = (TextView) view.findViewById(R.id.set_msg);
        help.setOnClickListener(this);
        set = (TextView) view.findViewById(R.id.set);
        set.setOnClickListener(this);

        exit = (TextView) view.findViewById(R.id.set_exit);
        exit.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // doInBackground returns null at once, so the work happens in onPostExecute on the UI
        // thread; the menu is refreshed on every resume, for example after coming back from login
        // or user info.
        new setUserIconTask().execute();
        super.onResume();
    }

    // 红点
    private void setRed() {
        // Only a value of 1 shows the dot; a missing key reads as 0 and hides it. Tapping the red
        // item writes 0.
        int giftStatus = sp.getInt("giftStatus", 0);
        if (giftStatus == 1) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.GONE);
        }
    }

    // 获取用户头像
    private void setUserIcon() {
        // An empty phone means no one is logged in, so exit is hidden; INVISIBLE keeps its layout
        // space.
        if (sp.getString("phone", "").equals("")) {
            exit.setVisibility(View.INVISIBLE);
        } else {
            exit.setVisibility(View.VISIBLE);
        }

        String realName = sp.getString("realname", "");
        String phone = sp.getString("phone", "");
        if (!CodeString.isEmpty(realName)) {
            // Only the first character of the real name is kept, so "Alice" becomes "A**".
            name.setText(realName.subSequence(0, 1) + "**");
        } else {
            if (!phone.equals("")) {
                // Keeps the first 3 and last 4 digits, so "13812345678" becomes "138****5678". A
                // phone of 4 characters or fewer is shown unmasked, and a 5-character phone
                // repeats digits ("12345" becomes "123****2345").
                if (phone.length() > 4) {
                    phone = phone.substring(0, 3) + "****"
                            + phone.substring(phone.length() - 4);
                }
                name.setText(phone);
            } else {
                // With neither a name nor a phone, tapping the name reaches the empty-phone branch
                // of onClick and opens login.
                name.setOnClickListener(this);
            }
        }

        Bitmap bm = null;
        try {
            String headImgPath = sp.getString("headimgpath", "");
            if (CodeString.isEmpty(headImgPath)) {
                // With no local path, the download of "userIcon" is started, and meanwhile the
                // cached copy of "image" is tried. Its file name is taken from the last "/"
                // onward, so ".../a/b.png" becomes cacheFileDir + "/b.png". A URL with no "/"
                // makes substring(-1) throw, which the catch below absorbs.
                asyncDownThread.loadDrawable(sp.getString("userIcon", ""),
                        PhoenixCreditApp.cacheFileDir, userIcon);
                String imageUrl = sp.getString("image", "");
                if (!CodeString.isEmpty(imageUrl)) {
                    String imgFullName = PhoenixCreditApp.cacheFileDir
                            + imageUrl.substring(imageUrl.lastIndexOf("/"));
                    bm = getSmallBitmap(imgFullName);
                }
            } else {
                bm = getSmallBitmap(headImgPath);
            }
            // A null bitmap, such as from a missing file, leaves the current image in place.
            // Otherwise the bitmap is rounded before display and then recycled if it has not been
            // already.
            if (bm != null) {
                userIcon.setImageBitmap(Util.toRoundBitmap(bm));
                if (!bm.isRecycled()) {
                    bm.recycle();
                }
            }
        } catch (Exception e) {
            // Failures are only logged; the name and exit button have already been set above.
            e.printStackTrace();
        }

    }

    /**
     * Returns the smaller of the rounded height and width ratios, so neither side drops far below
     * the request. For example, 800x600 against 200x200 gives ratios 4 and 3, so the result is 3.
     * An image already within bounds gives 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options,
                                      int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    private Bitmap getSmallBitmap(String filePath) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only reads the size into options without loading pixels. The second
        // decode applies the sample size. For a missing file the sizes are not above 200, so the
        // sample size stays 1 and the second decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, 200, 200);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Order matters: home, help and settings are checked before the login test, so they work
        // logged out. Every later view, the name included, goes to LoginActivity while phone is
        // empty.
        if (v == homepage) {
            ((MainActivity) getActivity()).showCenter();
        } else if (v == help) {
            intent = new Intent(getActivity(), UseHelpActivity.class);
        } else if (v == set) {
            intent = new Intent(getActivity(), SetActivity.class);
        } else if (sp.getString("phone", "").equals("")) {
            intent = new Intent(getActivity(), LoginActivity.class);

        } else if (v == userinfo) {// 用户信息
            intent = new Intent(getActivity(), UserInfoActivity.class);
        } else if (v == updatepwd) {// 安全设置
            intent = new Intent(getActivity(), SetSafeActivity.class);
        } else if (v == red) {// 新人红包
            try {
                // Writes 0 so that the next setRed keeps the dot hidden; a failed commit is only
                // logged.
                SharedPreferences.Editor editor = sp.edit();
                editor.putInt("giftStatus", 0);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent = new Intent(getActivity(), SetRedActivity.class);
            redDot.setVisibility(View.GONE);
        } else if (v == bill) {// 账单
            intent = new Intent(getActivity(), BillListActivity.class);
        } else if (v == exit) {// 退出
            // Reached only while logged in, since exit is hidden otherwise.
            showdialog();
        } else if (v == ok) {
            setExit();
        } else if (v == cancel) {
            dialog.cancel();
        }
        if (intent != null) {
            getActivity().startActivity(intent);
        }
    }

    // 退出
    private void setExit() {
        // The version is read before clear() so that it survives the wipe of the preferences.
        String versionStr = AndroidUtils.getAppVersion(getActivity());
        try {
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.putString("version", versionStr);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Resets the gesture lock password to an empty string on logout.
        new LocusPassWordView(getActivity()).resetPassWord("");
        Intent intent = new Intent(getActivity(), GuideActivity.class);
        getActivity().startActivity(intent);
        // Finishing the host activity removes the menu from the back stack, so Back cannot return
        // to the logged-in screen.
        getActivity().finish();
    }

    /**
     * 获取用户头像异步线程
     *
     */
    private class setUserIconTask extends AsyncTask<Void, Void, Object> {
        @Override
        protected Object doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            setUserIcon();
            setRed();
        }
    }

    private void showdialog() {
        // initSetting attaches this fragment as the listener for ok and cancel, so their clicks
        // arrive in onClick.
        dialog = new LightDialog(getActivity(), R.layout.dialog_ok_cancel) {
            @Override
            public void initSetting(Window window) {
                msg = (TextView) window.findViewById(R.id.message);
                msg.setText("确定退出账户？");
                ok = (TextView) window.findViewById(R.id.ok);
                ok.setOnClickListener(MenuFragment.this);
                cancel = (TextView) window.findViewById(R.id.cancel);
                cancel.setOnClickListener(MenuFragment.this);
            }
        };
        dialog.open();
    }

}
