/*
 * Supplies list rows for choosing among a JsonUrlData's UrlList entries, each row showing the
 * entry's name. The currently selected entry is drawn in orange and the rest in white. getView
 * inflates the row layout by resource name only for new views and caches the TextView in a
 * ViewHolder for recycled ones. Clicks pass the row position to the listener, and refresh swaps in
 * new data and redraws.
 */
package plugin.tplayer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import mdm.plugin.util.engine.ResourcesUtil;

import plugin.tplayer.model.JsonUrlData;

/**
 * 选择视频url的适配器
 * @ClassName: SelectUrlAdapter 
 */
public class SelectUrlAdapter extends BaseAdapter {
	
	public interface SelectUrlItemOnclickListener{
		public void onItemClick(int position);
	}
	
	public Context context;
	public SelectUrlItemOnclickListener selectUrlItemOnclickListener;
	public JsonUrlData _jsonUrlData;

	private LayoutInflater mInflater = null;
	static class ViewHolder {
		// UI界面
		public Button bt_select_url_name;
		public TextView select_url_name;

	}

	public SelectUrlAdapter(Context context, JsonUrlData jsonUrlData, SelectUrlItemOnclickListener ItemOnclickListener) {
		super();
		this.mInflater = LayoutInflater.from(context);
		this._jsonUrlData = jsonUrlData;
		this.selectUrlItemOnclickListener = ItemOnclickListener;
		this.context = context;
	}
	@Override
	public int getCount() {
		return _jsonUrlData.UrlList.size();
	}

	// 获得某一位置的数据
	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the entry, so callers get an Integer.
		return position;
	}

	// 获得某指定的行
	@Override
	public long getItemId(int position) {
		return position;
	}

	public void refresh(JsonUrlData jsonUrlData) {
		this._jsonUrlData = jsonUrlData;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			// 使用自定义的布局
			convertView = mInflater.inflate(ResourcesUtil.getLayoutResIndentifier("tplayer_select_url_adapter"), null);

			holder.select_url_name = (TextView) convertView.findViewById(ResourcesUtil.getIDResIndentifier("select_url_name"));
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Assumes the position is within UrlList, which getCount guarantees for the list view's
		// calls.
		JsonUrlData.UrlList nt = _jsonUrlData.UrlList.get(position);

		if (nt != null) {

			holder.select_url_name.setText(nt.name);

			// getIndex is compared one-based against the zero-based position, so an index of 3
			// highlights position 2. Both branches set a color because a recycled view keeps the
			// color of its previous row.
			if (position == (_jsonUrlData.getIndex() - 1)) {
				holder.select_url_name.setTextColor(Color.rgb(255, 165, 0));
			}
			else{
				holder.select_url_name.setTextColor(Color.rgb(255, 255, 255));
			}

		}
		
		final int index = position;
		// The listener is replaced on every bind so a recycled view reports its current position,
		// not the one it was inflated for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectUrlItemOnclickListener.onItemClick(index);
			}
		});
		return convertView;
	}

}
