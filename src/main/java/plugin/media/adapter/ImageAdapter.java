/*
 * Backs a grid with one cell per URL in imageUrlSet. Each image loads through the shared
 * ImageLoader, with a loading placeholder, an error image and memory and disc caching.
 */
package plugin.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import mdm.plugin.util.engine.ResourcesUtil;

/**
 * 图片网格适配器
 */
public class ImageAdapter extends BaseAdapter {

	private Context context;
	private String[] imageUrlSet;
	private DisplayImageOptions options;

	public ImageAdapter(Context context, String[] imageUrlSet) {
		this.context = context;
		this.imageUrlSet = imageUrlSet;
		options = new DisplayImageOptions.Builder()
				.showStubImage(ResourcesUtil.getDrawResIndentifier("imgbrowse_loading"))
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
	public Object getItem(int position) {
		return imageUrlSet[position];
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids stay stable only while the array stays the
		// same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(ResourcesUtil.getLayoutResIndentifier("imgbrowse_grid_item"), parent, false);
		}
		ImageView image = (ImageView) view.findViewById(ResourcesUtil.getIDResIndentifier("image"));
		// This runs for reused cells too, so a recycled view is pointed at the URL for its new
		// position instead of keeping the old image.
		ImageLoader.getInstance().displayImage(imageUrlSet[position], image, options);
		return view;
	}
}
