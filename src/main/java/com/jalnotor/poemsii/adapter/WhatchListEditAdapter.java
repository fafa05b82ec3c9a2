/*
 * Shows watch-list names in striped rows, each with a delete control. A delete removes the entry
 * from the adapter, then rebuilds the shared Resource.currentWatchListList from the names that
 * remain, so that static list follows the adapter after each delete. Rows come from the
 * ArrayAdapter's own list, and the constructor keeps only the context.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.WatchListNameModel;
import com.jalnotor.poemsii.resource.Resource;

import java.util.ArrayList;

public class WhatchListEditAdapter extends ArrayAdapter<WatchListNameModel> {
	private Context context;

	@Override
	public int getCount() {
		return super.getCount();
	}

	public WhatchListEditAdapter(Context context,
			WatchListNameModel[] listModels) {
		super(context, R.layout.watchlist_menu);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final WatchListNameModel watchListNameModel = getItem(position);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.lv_watchlist_edit_item,
					parent, false);
		}

		// A fresh holder and listener are made on every bind, so the listener always refers to the
		// delete view of the row now shown.
		final ViewHolder viewHolder = new ViewHolder();

		viewHolder.name = (TextView) convertView
				.findViewById(R.id.tvWatchListEditName);
		viewHolder.btnDel = (LinearLayout) convertView
				.findViewById(R.id.loWatchlistDeleteQuote);
		// The position is stored on the view, so the click handler reads the row's position as of
		// its latest bind.
		viewHolder.btnDel.setTag(position);
		viewHolder.btnDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int currentPos = (Integer) viewHolder.btnDel.getTag();
				WatchListNameModel model = getItem(currentPos);
				remove(model);
				notifyDataSetChanged();
				// Joins the names with a trailing comma, e.g. "A,B,". split drops the trailing
				// empty piece, giving ["A","B"]. With no items left, the string stays empty and
				// the list is reset to empty.
				String quoteList = "";
				for (int i = 0; i < getCount(); i++) {
					quoteList += getItem(i).getName() + ",";
				}
				if (quoteList.length() != 0) {
					Resource.currentWatchListList = new ArrayList<String>();
					String[] quoteArray = quoteList.split(",");
					for (int i = 0; i < quoteArray.length; i++) {
						Resource.currentWatchListList.add(quoteArray[i]);
					}
				} else {
					Resource.currentWatchListList = new ArrayList<String>();
				}
			}
		});
		convertView.setTag(viewHolder);

		final ViewHolder holder = (ViewHolder) convertView.getTag();
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Resource.context.getResources()
					.getColor(R.color.even));
		} else {
			convertView.setBackgroundColor(Resource.context.getResources()
					.getColor(R.color.odd));
		}

		// Set item views based on your views and data model

		holder.name.setText(watchListNameModel.getName());

		return convertView;
	}

	public class ViewHolder {
		public TextView name;
		public String market;
		public LinearLayout btnDel;
	}

}
