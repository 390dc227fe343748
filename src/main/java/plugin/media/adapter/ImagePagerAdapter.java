/*
 * Backs a ViewPager with one page per URL. Each page is inflated when the pager asks for it, and
 * its image loads through the shared ImageLoader while a loading view is shown until the load
 * ends. Pages are not reused; destroyItem drops the view from the container.
 */
package plugin.media.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import mdm.plugin.util.engine.ResourcesUtil;

/**
 * 图片翻页适配器
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context context;
	private String[] imageUrlSet;
	private DisplayImageOptions options;

	public ImagePagerAdapter(Context context, String[] imageUrlSet) {
		this.context = context;
		this.imageUrlSet = imageUrlSet;
		// No stub image is set here, because the page's loading view fills that role while the
		// image loads.
		options = new DisplayImageOptions.Builder()
				.showImageOnFail(ResourcesUtil.getDrawResIndentifier("imgbrowse_loading_error"))
				.cacheInMemory()
				.cacheOnDisc()
				.build();
	}

	@Override
	public int getCount() {
		return imageUrlSet.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key, so a match is decided by
		// identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The page is inflated without attaching, since it is added to the container explicitly
		// below.
		View view = LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutResIndentifier("imgbrowse_pager_item"), container, false);
		ImageView image = (ImageView) view.findViewById(ResourcesUtil.getIDResIndentifier("image"));
		final View loading = view.findViewById(ResourcesUtil.getIDResIndentifier("loading"));
		ImageLoader.getInstance().displayImage(imageUrlSet[position], image, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				loading.setVisibility(View.VISIBLE);
			}

			// Each way a load can end (failed, complete or cancelled) hides the loading view, so
			// it does not stay up once the load ends.
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				loading.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				loading.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				loading.setVisibility(View.GONE);
			}
		});
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
