/*
 * Screen with two modes, chosen by the launching intent. A typeId of NET_IMAGE_TYPE hands the URL
 * list, the start index and the show flag to ImageBrowsePlugin.showImage; anything else opens the
 * system gallery. A picked image is shown with two buttons: one picks again, the other sends its
 * path to the JS callback and closes the screen. The shared plugin context is saved on create and
 * restored on destroy.
 */
package plugin.media.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.dalretra.mdm.util.JSUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import mdm.plugin.base.BasePlugin;
import mdm.plugin.util.common.LogUtil;
import mdm.plugin.util.engine.ResourcesUtil;
import mdm.plugin.util.engine.StringUtil;

import plugin.media.base.ImageBrowsePlugin;

/**
 * 图片浏览界面：显示页面传来的图片，或从相册选择一张图片
 */
public class ImageBrowseActivity extends Activity {

	private static final String TAG = ImageBrowseActivity.class.getSimpleName();

	public static ImageLoader imageLoader = ImageLoader.getInstance();

	private ImageBrowsePlugin plugin;
	/** 打开本界面前插件共用的上下文，关闭时还原 */
	private Context savedContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is read before the plugin is built with this activity, so onDestroy restores the
		// context from before this screen opened.
		savedContext = BasePlugin.getContext();
		plugin = new ImageBrowsePlugin(this);
		Intent intent = getIntent();
		if (ImageBrowsePlugin.NET_IMAGE_TYPE.equals(intent.getStringExtra("typeId"))) {
			plugin.showImage(intent.getStringExtra("activeIndex"), intent.getIntExtra("showFlag", ImageBrowsePlugin.SHOW_SINGLE_IMAGE),
					intent.getStringArrayExtra("imageUrlSet"), this);
		} else {
			pickImage();
		}
	}

	// 打开系统相册选择图片
	private void pickImage() {
		startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
				ImageBrowsePlugin.RESULT_LOAD_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or any other request closes the screen and sends nothing to JS. This
		// also holds for a second pick started from the left button.
		if (requestCode != ImageBrowsePlugin.RESULT_LOAD_IMAGE || resultCode != RESULT_OK || data == null) {
			LogUtil.i(TAG, "没有选择图片");
			finish();
			return;
		}
		final String path = StringUtil.getAbosultePathByUri(this, data.getData());
		LogUtil.d(TAG, "选择的图片:" + path);
		// The layout is set only once an image is picked, so nothing is shown while the gallery is
		// open.
		setContentView(ResourcesUtil.getLayoutResIndentifier("imgbrowse_selected_from_sys"));
		ImageView imageView = (ImageView) findViewById(ResourcesUtil.getIDResIndentifier("selected_sys_img"));
		imageLoader.displayImage(path, imageView);
		ImageBrowsePlugin.hasImgLoaded = true;
		findViewById(ResourcesUtil.getIDResIndentifier("img_sys_left")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickImage();
			}
		});
		findViewById(ResourcesUtil.getIDResIndentifier("img_sys_right")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JSUtil.loadJS(ImageBrowsePlugin.JS_OBJ, 0, ImageBrowsePlugin.CB_PICK, BasePlugin.DATATYPE_TEXT, path);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		plugin.initContext(savedContext);
		super.onDestroy();
	}
}
