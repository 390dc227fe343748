/*
 * Shows image URLs supplied by the web page in native views, and encodes local images as Base64
 * data URIs for JavaScript. open checks the index, stores the count in the static gridViewCount
 * and starts ImageBrowseActivity with the URLs, the index and the show flag as extras. showImage
 * then fills an Activity with one of three layouts: a single image, a swipeable pager, or a grid
 * whose taps switch to the pager. Images load through Universal Image Loader, configured in
 * onCreate. The Base64 methods build data URI strings and pass them to the cbImageToBase64 and
 * cbImagesToBase64 callbacks.
 */
package plugin.media.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.dalretra.mdm.util.JSUtil;
import com.dalretra.mdm.view.MDMDialog;
import com.dalretra.mdm.view.SuperImageView;

import java.util.ArrayList;
import java.util.List;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.DeviceUtil;
import mdm.plugin.util.common.ImageUtil;
import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.engine.ResourcesUtil;
import mdm.plugin.util.file.FileTools;

import plugin.media.activity.ImageBrowseActivity;
import plugin.media.adapter.ImageAdapter;
import plugin.media.adapter.ImagePagerAdapter;
import plugin.media.util.ExtendedImageDownloader;

public class ImageBrowsePlugin extends BasePlugin {
    private static final String TAG = ImageBrowsePlugin.class.getSimpleName();

    public static final String CB_PICK = "cbPick";
    public static final String JS_OBJ = "tmbImageBrowser";
    public static boolean hasImgLoaded = false;
    /**
     * Progress dialog for the single-image view; each showSingleImage call creates a new one, and
     * the load listener shows and dismisses it.
     */
    private MDMDialog mMDMDialog;

    public static final String CB_IMAGE_TO_BASE64 = "cbImageToBase64";
    public static final String CB_IMAGES_TO_BASE64 = "cbImagesToBase64";
    public static final String LOCAL_PIC_PREFIX = "file:///";
    /**
     * Data URI headers that encode2Base64 puts in front of the encoded bytes, so the page can use
     * the result directly as an image source.
     */
    public static final String BASE64_JPG_PREFIX = "data:image/jpeg;base64,";
    public static final String BASE64_PNG_PREFIX = "data:image/png;base64,";

    public static final String NET_IMAGE_TYPE = "netImg";

    /**
     * showFlag values: 0 is the grid, 1 a single image and 2 the pager. In showImage any value
     * other than 1 or 2 falls through to the grid.
     */
    public static final int SHOW_GRIDVIEW_IMAGE = 0;
    public static final int SHOW_SINGLE_IMAGE = 1;
    public static final int SHOW_SINGLE_GALLERY = 2;

    public static int RESULT_LOAD_IMAGE = 1;

    /**
     * Static, so it keeps the length of the last set passed to open across all plugin instances.
     */
    public static int gridViewCount = 0;

    public ImageBrowsePlugin(){}

    public ImageBrowsePlugin(Context context){
        super(context);
    }

    /**
     * 初始化图片加载组件的参数配置
     *
     * @param context
     */
    private void initImageLodingConfig(Context context) {
        // Global loader setup: threads below normal priority, a 2 MB (2 * 1024 * 1024 bytes)
        // memory cache that keeps one size per image, and disc-cache files named by MD5. It also
        // sets a custom downloader and LIFO ordering, so the most recently requested images load
        // first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .memoryCacheSize(2 * 1024 * 1024)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .imageDownloader(new ExtendedImageDownloader(context))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        // Configures the shared ImageLoader singleton that getInstance returns elsewhere, for
        // example to the grid's PauseOnScrollListener.
        ImageLoader.getInstance().init(config);
    }

    /**
     * 用于web端传回来的图片路径来显示图片
     * @param imageUrlSet 图片的路径路径集合
     */
    @JavascriptInterface
    public void open(String[] imageUrlSet, String activeIndex, int showFlag) {

        LogUtil.d(TAG, "图片浏览组件open方法被调用, activeIndex:" + activeIndex + ",showFlag:" + showFlag);
        // activeIndex arrives as a string and is parsed here. With 3 URLs, "2" passes (2 <= 2),
        // while "3" is ignored without any callback; a non-numeric string makes parseInt throw
        // NumberFormatException.
        if (Integer.parseInt(activeIndex) <= imageUrlSet.length - 1) {
            LogUtil.d(TAG, "imageUrlSet length:" + imageUrlSet.length +" activeIndex: "+ activeIndex + " showFlag:" + showFlag);
            Intent intent = new Intent(this.getContext(), ImageBrowseActivity.class);
            intent.putExtra("typeId", ImageBrowsePlugin.NET_IMAGE_TYPE);
            intent.putExtra("activeIndex", activeIndex);
            intent.putExtra("showFlag", showFlag);
            intent.putExtra("imageUrlSet", imageUrlSet);
            // Recorded before the activity starts; the cast on the next line requires getContext()
            // to be an Activity.
            gridViewCount = imageUrlSet.length;
            ((Activity) this.getContext()).startActivity(intent);
        }
    }

    /**
     * 用于web端传回来的图片路径来显示图片
     * @param imageUrlSet 图片的路径路径集合
     */
    @JavascriptInterface
    public void open(String[] imageUrlSet) {

        // Single-set shortcut that shows element 0 in single-image mode.
        open(imageUrlSet, "0", SHOW_SINGLE_IMAGE);
    }

    /**
     * 根据显示标志showFlag加载图片 <br/>
     * @param activeIndex 被点击的图片的在图片列表的下标
     * @param showFlag 显示标志来展示单张图片，包含图片列表的图片数组
     * @param context 必须是ImageBrowseActivity的上下文
     * @param imageUrlSet 包含网络路径
     */
    public void showImage(String activeIndex, int showFlag, String[] imageUrlSet, Context context) {
        // context must be an Activity: the chosen view replaces its whole content, which is how a
        // grid tap swaps to the pager within the same activity.
        View convertView;
        // A one-element set is always shown as a single image, whatever showFlag says. Otherwise
        // flag 2 selects the pager and anything else the grid. In single mode the parsed index is
        // used as it stands, so it must lie within the array.
        if (SHOW_SINGLE_IMAGE == showFlag || (imageUrlSet != null && 1 == imageUrlSet.length)) {
            convertView = showSingleImage(imageUrlSet[Integer.parseInt(activeIndex)]);
        } else if (SHOW_SINGLE_GALLERY == showFlag) {
            convertView = showImagePager(imageUrlSet, Integer.parseInt(activeIndex));
        } else {
            convertView = showGridViewImage(imageUrlSet, activeIndex, showFlag, context);
        }
        ((Activity)context).setContentView(convertView);
    }

    /**
     * 单张图片
     *
     * @param url
     * @return
     */
    private View showSingleImage(final String url) {
        // Inflated without a parent; showImage installs the returned layout through
        // setContentView.
        View imageBrowserLayout = LayoutInflater.from(this.getContext()).inflate(ResourcesUtil.getLayoutResIndentifier("imgbrowse_single_browse"), null);
        //加载标题栏
        showHeaderView(imageBrowserLayout);
        SuperImageView imageView = (SuperImageView) imageBrowserLayout.findViewById(ResourcesUtil.getIDResIndentifier("image_view"));
        try {
            // Each call overwrites mMDMDialog, and the anonymous listener reads the field, so the
            // listener acts on whichever dialog was created last.
            mMDMDialog = new MDMDialog(getContext(), getContext().getString(ResourcesUtil.getStringResIndentifier("imgbrowse_loading")));
            ImageBrowseActivity context = (ImageBrowseActivity) this.getContext();
            // Uses the activity's static imageLoader. The listener shows the dialog when loading
            // starts and dismisses it on failure, completion or cancellation.
            ImageBrowseActivity.imageLoader.displayImage(url, imageView
                    , new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            mMDMDialog.show();
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            mMDMDialog.dismiss();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            mMDMDialog.dismiss();
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            mMDMDialog.dismiss();
                        }
                    });
        } catch (Exception e) {
            // Exceptions thrown during setup, including a failed cast of getContext() to
            // ImageBrowseActivity, land here. The dialog is dismissed if it exists and a toast is
            // shown, yet the layout is still returned and displayed.
            LogUtil.e(TAG, "Download image or show local image occurs errors:" + e);
            if (mMDMDialog != null) mMDMDialog.dismiss();
            Toast.makeText(getContext(), "图片无法加载!", Toast.LENGTH_SHORT).show();
        }
        return imageBrowserLayout;
    }

    /**
     * Grid模式显示
     *
     * @param imageUrlSet
     * @param activeIndex
     * @param showFlag
     * @param sscontext
     * @return
     */
    private View showGridViewImage(final String[] imageUrlSet, String activeIndex, int showFlag, Context sscontext) {
        View browserLayout = LayoutInflater.from(this.getContext()).inflate(ResourcesUtil.getLayoutResIndentifier("imgbrowse_grid_browse"), null);
        //加载标题栏
        showHeaderView(browserLayout);
        GridView gridView = (GridView) browserLayout.findViewById(ResourcesUtil.getIDResIndentifier("gridview"));
        // The adapter gets sscontext, the activity passed to showImage, while inflation uses the
        // plugin's own context.
        gridView.setAdapter(new ImageAdapter(sscontext, imageUrlSet));
        // Pauses the shared loader while the grid scrolls and while it flings (both flags true),
        // so cells that only pass by are not loaded.
        gridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        final String[] urlSet = imageUrlSet;
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // A tap re-enters showImage with the tapped position in pager mode, replacing the
                // grid. Tapping the fourth cell, for example, opens the pager at index 3 with the
                // header 4/N.
                showImage(String.valueOf(position), SHOW_SINGLE_GALLERY, urlSet, getContext());
            }
        });
        return browserLayout;
    }

    /**
     * 翻页显示图片
     *
     * @param imageUrlSet
     * @return
     */
    private View showImagePager(final String[] imageUrlSet, int position) {
        View convertView = LayoutInflater.from(getContext()).inflate(ResourcesUtil.getLayoutResIndentifier("imgbrowse_selected_from_net"), null);
        TextView header_left = (TextView) convertView.findViewById(ResourcesUtil.getIDResIndentifier("text_net_left"));
        // The left header label finishes the hosting activity; it does not go back to the grid.
        header_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
        final TextView header_middle = (TextView) convertView.findViewById(ResourcesUtil.getIDResIndentifier("text_net_middle"));
        final ViewPager pager = (ViewPager) convertView.findViewById(ResourcesUtil.getIDResIndentifier("pager"));

        // The gap between pages comes from a dimension resource looked up by name at runtime.
        int margin = (int) getContext().getResources().getDimension(ResourcesUtil.getDimenIndentifier("imgbrowse_detail_pager_margin"));
        pager.setPageMargin(margin);

        pager.setAdapter(new ImagePagerAdapter(this.getContext(), imageUrlSet));
        // The change listener is attached after setCurrentItem, so the initial header text is set
        // explicitly further down.
        pager.setCurrentItem(position);
        final int pagerLength = imageUrlSet.length;
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Shows the 1-based page number over the total; index 0 of 5 images shows 1/5.
                header_middle.setText(String.valueOf(position + 1) + "/" + String.valueOf(pagerLength));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        header_middle.setText(String.valueOf(position + 1) + "/" + String.valueOf(pagerLength));
        return convertView;
    }

    /**
     * Links the return_back label, which both the single and the grid layouts must contain, to
     * finishing the activity.
     */
    private void showHeaderView(View imageBrowserLayout) {
        TextView returnTextView = (TextView) imageBrowserLayout.findViewById(ResourcesUtil.getIDResIndentifier("return_back"));
        returnTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }

    /**
     * 打开图片浏览界面
     */
    @JavascriptInterface
    public void pick() {
        // Starts the activity with no extras, so it gets no typeId, activeIndex or image set; with
        // plain startActivity, no result comes back to this plugin.
        Intent intent = new Intent(getContext(), ImageBrowseActivity.class);
        ((Activity) getContext()).startActivity(intent);
    }

    /**
     * 将本地图片进行Base64编码，通过JS回调传递
     */
    @JavascriptInterface
    public void imageToBase64(String imgPath) {
        // Always calls back, passing an empty string when the image cannot be encoded.
        JSUtil.loadJS(JS_OBJ, CB_IMAGE_TO_BASE64, encode2Base64(imgPath));
    }

    /**
     * 将多张本地图片进行Base64编码，通过JS回调传递
     */
    @JavascriptInterface
    public void imagesToBase64(String[] imgPaths) {
        // A null or empty array is only logged, and no callback is sent.
        if (checkImgPaths(imgPaths)) {
            List<String> base64List = new ArrayList<String>();
            // Paths are encoded in order, so the i-th result belongs to the i-th path; failures
            // stay in the list as empty strings, keeping the positions aligned.
            for (String imgPath : imgPaths) {
                base64List.add(encode2Base64(imgPath));
            }
            String[] base64Arrays = base64List.toArray(new String[0]);

            // Builds a JS array literal by wrapping each value in single quotes, so results A and
            // B give tmbImageBrowser.cbImagesToBase64(['A','B']). Base64 data URIs contain no
            // single quotes, and an empty result appears as ''.
            StringBuilder js = new StringBuilder();

            js.append("javascript:").append(JS_OBJ);
            js.append(".").append(CB_IMAGES_TO_BASE64);
            // 以JS字符串数组的形式传递
            js.append("(").append("['").append(TextUtils.join("','", base64Arrays)).append("']").append(")");

            JSUtil.executeJS(js.toString());
        } else {
            LogUtil.i(TAG, "图片路径数组至少要有一个元素");
        }
    }

    /**
     * 将图片路径所对应的图片用Base64进行编码
     *
     * @param imgPath 图片路径
     * @return 返回Base64编码，若异常返回空字符串
     */
    private String encode2Base64(String imgPath) {
        // Returns either a full data URI or "". An unknown file type, an empty encoding or any
        // type other than jpg, jpeg or png all lead to "".
        String baseData = "";
        //获取图片
        Bitmap bitmap = ImageUtil.getBitmap(getContext(), imgPath);
        //获取图片类型
        String imgType = FileTools.getFileType(imgPath);

        // The bitmap is already loaded at this point, but without a type it is not encoded.
        if (TextUtils.isEmpty(imgType)) {
            LogUtil.i(TAG, "图片文件类型无法获取，不能转换");
            return baseData;
        } else {
            //Base64编码
            baseData = ImageUtil.bitmapToBase64(bitmap, imgType, 100);
            // Encoding uses quality 100 in the detected type; the type is compared without regard
            // to case, so "JPG" also gets the jpeg header.
            if (!TextUtils.isEmpty(baseData)) {
                if (imgType.equalsIgnoreCase("jpg") || imgType.equalsIgnoreCase("jpeg")) {
                    return BASE64_JPG_PREFIX + baseData;
                } else if(imgType.equalsIgnoreCase("png")){
                    return BASE64_PNG_PREFIX + baseData;
                }
            }
        }

        return "";
    }

    /**
     * 验证图片路径是否为空
     *
     * @param imgPaths
     * @return
     */
    private boolean checkImgPaths(String[] imgPaths) {
        return !(imgPaths == null || imgPaths.length == 0);
    }


    @Override
    public void onCreate(Context context, Bundle savedInstanceState) {
        // Loader configuration runs when the plugin's onCreate gets a context; the grid's
        // PauseOnScrollListener relies on the ImageLoader singleton configured here.
        initImageLodingConfig(context);
    }
}
