/*
 * Shows a full-screen progress dialog in which two images take turns flipping about the Y axis
 * around the center of their container. show turns the current image from 0 to 90 degrees. When
 * that ends, DisplayNextView posts SwapViews to the container; SwapViews hides both images, picks
 * the next one by the parity of mIndex and turns it from -90 back to 0. DisplayNextView1 then
 * starts the first half again on the new image, so the two listeners and SwapViews keep the cycle
 * running. mStartAnimView, mIndex and the center point are shared by all three steps.
 */
package com.dalretra.mdm.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import mdm.plugin.util.common.DeviceUtil;
import mdm.plugin.util.common.ImageUtil;
import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.engine.ResourcesUtil;

public class CusProgressDialog3D extends Dialog {

    private static final String TAG = CusProgressDialog3D.class.getSimpleName();
    private Context context;
    private View contentView;

    private int screenW;
    private int screenH;

    private ImageView progressImg1 = null;
    private ImageView progressImg2 = null;
    /**
     * The image that the next 0-to-90 half turn runs on; SwapViews replaces it on every flip.
     */
    private ImageView mStartAnimView = null;

    private View mContainer = null;

    /**
     * Milliseconds for each half turn, so a full flip from one image to the other takes twice
     * this.
     */
    private int mDuration = 150;

    private float mCenterX = 0.0f;
    private float mCenterY = 0.0f;
    private float mDepthZ = 0.0f;

    /**
     * Counts flips; even values select progressImg1 and odd values select progressImg2.
     */
    private int mIndex = 0;

    private CusProgressDialog3D(Context context, int theme) {
        super(context, theme);
        // init is called here, so the public constructor, which chains to this one, gets its views
        // set up.
        init(context);
    }

    private CusProgressDialog3D(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public CusProgressDialog3D(Context context) {
        this(context, ResourcesUtil.getStyleResIndentifier("MDMProgressDialog"));
    }

    private void init(Context context) {
        this.context = context;
        screenW = DeviceUtil.getDeviceWidth(context);
        screenH = DeviceUtil.getDeviceHeight(context);

        contentView = LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutResIndentifier("mdm_progressdialog3d"), null);
        setContentView(contentView);

        progressImg1 = (ImageView) findViewById(ResourcesUtil.getIDResIndentifier("progressImg1"));
        progressImg2 = (ImageView) findViewById(ResourcesUtil.getIDResIndentifier("progressImg2"));
        mContainer = findViewById(ResourcesUtil.getIDResIndentifier("container"));
        // 默认从第一张图片开始进行Y轴旋转动画
        mStartAnimView = progressImg1;
        // The container has not been laid out yet, so it is measured by hand; its measured size is
        // the only size available when the center is computed.
        measureView(mContainer);

        // 将原点置为容器中心
        mCenterX = mContainer.getMeasuredWidth() / 2;
        // For both axes the integer division happens before the float conversion: a measured width
        // of 101 gives 50, stored as 50.0f.
        mCenterY = mContainer.getMeasuredHeight() / 2;

        Log.d(TAG, "3d旋转动画中心点X-->" + mCenterX);
        Log.d(TAG, "3d旋转动画中心点Y-->" + mCenterY);

        setCancelable(true);
        measureLayoutParams(this);
    }

    /**
     * Starts the first half turn on mStartAnimView before the dialog appears; on the first show
     * that is progressImg1.
     */
    @Override
    public void show() {

        // 从第一张图片开始旋转90度
        applyRotation(mStartAnimView, 0, 90);
        super.show();
    }

    /**
     * 设置正负图片
     */
    public void setDialogImg(Drawable drawable, Drawable reverseDrawable) {
        progressImg1.setImageDrawable(drawable);
        progressImg2.setImageDrawable(reverseDrawable);
    }

    /**
     * 设置并flash的图片
     *
     * @param imgPath        flash的图片路径
     * @param reverseImgPath 镜像图片
     */
    public void setDialogImage(String imgPath, String reverseImgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            LogUtil.i(TAG, "logo图片路径不能为空");
        } else if(TextUtils.isEmpty(reverseImgPath)){
              LogUtil.i(TAG, "logo镜像图片路径不能为空");
        }else {
            Bitmap bitmap = ImageUtil.getBitmap(context, imgPath);
            Bitmap bitmapReverse = ImageUtil.getBitmap(context, reverseImgPath);
            progressImg1.setImageBitmap(bitmap);
            progressImg2.setImageBitmap(bitmapReverse);
        }
    }

    /**
     * WARING:必须在MDMProgressDialog对象实例化完成，且show方法之前调用，否则无效。
     *
     * @param width  进度条图片宽度，
     * @param height 进度条图片高度，
     */
    public void setDialogImageLayout(int width, int height) {
        if(width > 0 && height > 0) {
            // A zero or negative value in either dimension changes nothing. Both images get the
            // same size, so the flip moves between two faces of equal size. The casts hold only
            // while both images sit in a FrameLayout.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)progressImg1.getLayoutParams();
            lp.width = width;
            lp.height = height;

            FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams)progressImg2.getLayoutParams();
            lp1.width = width;
            lp1.height = height;
        }
    }

    public void setMessage(CharSequence message) {
    }

    private void measureLayoutParams(Dialog dialog) {
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams wLp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        wLp.width = screenW;
        wLp.height = screenH;
        dialogWindow.setAttributes(wLp);
    }

    /**
     * 设置动画
     *
     * @param animView  开始动画的图片
     * @param fromAngle 从多少度开始
     * @param toAngle   转动到多少度
     */
    private void applyRotation(final View animView, float fromAngle, float toAngle) {
        final float centerX = mCenterX;
        final float centerY = mCenterY;

        // 获取对象，设置3D旋转
        final Rotate3dAnimation rotation = new Rotate3dAnimation(fromAngle, toAngle, centerX, centerY, mDepthZ, true);
        rotation.setDuration(mDuration); // 动画持续时间
        rotation.setFillAfter(true); // 动画结束后保持最终状态
        // This half uses true as the last Rotate3dAnimation argument and speeds up toward 90
        // degrees, where the image is edge-on. SwapViews follows with a false argument and a
        // slowing half, so the swap happens at the edge-on point.
        rotation.setInterpolator(new AccelerateInterpolator()); // 加速插值器
        rotation.setAnimationListener(new DisplayNextView()); // 监听动画播放情况
        animView.startAnimation(rotation); // 开始动画

    }

    /**
     * 动画结束，进行向第二张图片的动画
     */
    private final class DisplayNextView implements Animation.AnimationListener {

        public DisplayNextView() {
        }

        public void onAnimationStart(Animation animation) {
        }

        /**
         * Posting to the container runs the swap as a later message on the UI thread rather than
         * inside this animation callback.
         */
        public void onAnimationEnd(Animation animation) {

            //旋转动画结束，开始另一张图片的旋转动画
            mContainer.post(new SwapViews());
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }


    private final class DisplayNextView1 implements Animation.AnimationListener {

        public DisplayNextView1() {
        }

        public void onAnimationStart(Animation animation) {
        }

        /**
         * Restarting the same 0-to-90 half on the image just shown closes the loop, so flipping
         * repeats each time a half turn reaches its end.
         */
        public void onAnimationEnd(Animation animation) {

            //完成旋转，再次旋转当前图片，重复整个旋转过程
            applyRotation(mStartAnimView, 0, 90);
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * 切换显示的图片，并从-90度旋转到0度
     */
    private final class SwapViews implements Runnable {
        public void run() {

            // Both images are hidden first, so only the one chosen below is visible, whatever was
            // showing before.
            progressImg1.setVisibility(View.GONE);
            progressImg2.setVisibility(View.GONE);

            mIndex++;
            if (mIndex % 2 == 0) {
                mStartAnimView = progressImg1;
            } else {
                mStartAnimView = progressImg2;
            }
            mStartAnimView.setVisibility(View.VISIBLE);
            mStartAnimView.requestFocus();

            // Starting at -90 puts the new image edge-on, where the previous half ended, and it
            // then turns to face the viewer.
            final Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0, mCenterX, mCenterY, mDepthZ, false);
            rotation.setDuration(mDuration);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());
            rotation.setAnimationListener(new DisplayNextView1());

            mStartAnimView.startAnimation(rotation);
        }
    }

    /**
     * 测量控件大小
     *
     * @param v
     */
    private void measureView(View v) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The width spec is derived from lp.width against an unspecified parent spec of size zero.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int lpHeight = lp.height;

        int childHeightSpec;
        // A fixed positive height is measured EXACTLY. Zero, wrap_content or match_parent fall
        // back to UNSPECIFIED, so the container reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight,
                    View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
        }
        v.measure(childWidthSpec, childHeightSpec);
    }
}
