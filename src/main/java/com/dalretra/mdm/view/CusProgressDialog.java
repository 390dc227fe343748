/*
 * Shows a full-screen, centered progress dialog whose progress image spins without end next to a
 * logo image. The public constructor applies a themed style. init then inflates the layout, finds
 * both images, prepares the rotation and sizes the window to the device screen. Callers may swap
 * the logo or change its size before calling show, which starts the spin and then displays the
 * dialog.
 */
package com.dalretra.mdm.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import mdm.plugin.util.common.DeviceUtil;
import mdm.plugin.util.common.ImageUtil;
import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.engine.ResourcesUtil;

public class CusProgressDialog extends Dialog {

    private static final String TAG = CusProgressDialog.class.getSimpleName();
    private Context context;
    private View contentView;
    private ImageView progressImg;
    private ImageView logoImg;
    private Animation rotateAnim;

    /**
     * Length in milliseconds of one full turn, applied to the loaded animation in init.
     */
    private int duration = 1000;

    private int screenW;
    private int screenH;

    private CusProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    private CusProgressDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CusProgressDialog(Context context) {
        // This is the only constructor that runs init, so it is the one that leaves the views and
        // the animation ready for show.
        this(context, ResourcesUtil.getStyleResIndentifier("MDMProgressDialog"));
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        screenW = DeviceUtil.getDeviceWidth(context);
        screenH = DeviceUtil.getDeviceHeight(context);

        contentView = LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutResIndentifier("mdm_progressdialog"), null);
        logoImg = (ImageView) contentView.findViewById(ResourcesUtil.getIDResIndentifier("logoImg"));
        setContentView(contentView);
        progressImg = (ImageView) contentView.findViewById(ResourcesUtil.getIDResIndentifier("progressImg"));

        rotateAnim = AnimationUtils.loadAnimation(context, ResourcesUtil.getAnimResIndentifier("mdm_rotate"));
        rotateAnim.setDuration(duration);
        // INFINITE repeats the turn with no end, so show has to start it only once.
        rotateAnim.setRepeatCount(Animation.INFINITE);
        measureLayoutParams(this);
    }


    private void measureLayoutParams(Dialog dialog) {
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams wLp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        // The window takes the full screen size reported by DeviceUtil, and the gravity set above
        // centers its content.
        wLp.width = screenW;
        wLp.height = screenH;
        dialogWindow.setAttributes(wLp);
    }

    /**
     * 设置dialog的图片
     *
     * @param drawable
     */
    public void setDialogImg(Drawable drawable) {
        logoImg.setImageDrawable(drawable);
    }

    /**
     * 设置并flash的图片
     *
     * @param imgPath flash的图片路径
     */
    public void setDialogImage(String imgPath) {
        // An empty or null path only logs a message and keeps the current logo.
        if (TextUtils.isEmpty(imgPath)) {
            LogUtil.i(TAG, "进度条图片路径不能为空");
        } else {
            Bitmap bitmap = ImageUtil.getBitmap(context, imgPath);
            logoImg.setImageBitmap(bitmap);
        }
    }

    /**
     * WARING:必须在MDMProgressDialog对象实例化完成，且show方法之前调用，否则无效。
     *
     * @param width  进度条图片宽度，
     * @param height 进度条图片高度，
     */
    public void setDialogImageLayout(int width, int height) {
        // A zero or negative value in either dimension leaves the layout untouched. The cast holds
        // only while logoImg sits in a LinearLayout. The values are written into the existing
        // params, so they apply at the next layout pass.
        if(width > 0 && height > 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)logoImg.getLayoutParams();
            lp.width = width;
            lp.height = height;
        }
    }

    @Override
    public void show() {
        // The animation starts before super.show so it is already running when the window appears.
        progressImg.startAnimation(rotateAnim);
        super.show();
    }

    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        super.setOnCancelListener(listener);
    }


}
