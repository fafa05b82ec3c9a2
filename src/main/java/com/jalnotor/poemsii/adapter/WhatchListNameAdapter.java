/*
 * Shows watch-list names in striped rows, inflating each row once and reusing its ViewHolder from
 * the view's tag. Names come from getItem, which reads the ArrayAdapter's own list.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.WatchListNameModel;
import com.jalnotor.poemsii.resource.Resource;

public class WhatchListNameAdapter extends ArrayAdapter<WatchListNameModel> {
	private WatchListNameModel[] listModels;
	private Context context;
	private boolean showChg = true;
	private Handler mHandler = new Handler();

	

	public WhatchListNameAdapter(Context context,
			WatchListNameModel[] listModels) {
		super(context, R.layout.watchlist_menu);
		this.context = context;
		this.listModels = listModels;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		WatchListNameModel watchListModel = getItem(position);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.lv_watchlist_name_item,
					parent, false);

			// The holder is built only for a freshly inflated row. A recycled row already carries
			// one in its tag, and the cast below depends on that.
			ViewHolder holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.tvWatchListName);

			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();

		// The stripe colour comes from the shared Resource.context. It is set on every bind
		// because recycled rows can come from either parity.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Resource.context.getResources()
					.getColor(R.color.even));
		} else {
			convertView.setBackgroundColor(Resource.context.getResources()
					.getColor(R.color.odd));
		}

		holder.name.setText(watchListModel.getName());

		return convertView;
	}

	public class ViewHolder {
		public TextView name;
		public String market;

	}
}
