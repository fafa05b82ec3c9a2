/*
 * Renders research results for a quote search, with a date, headline, price and recommendation on
 * each row. Rows are inflated once and their four text views are cached in a ViewHolder on the row
 * tag. Backgrounds alternate by position. The headline follows the item's language flag and falls
 * back to the other language's text when that one is empty.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.ResearchModel;
import com.jalnotor.poemsii.resource.Resource;

public class ResearchQuoteSearchAdapter extends ArrayAdapter<ResearchModel> {
	private Context context;

	/**
	 * No items are passed in here; getItem reads the ArrayAdapter's own list, so rows appear only
	 * for items added to this adapter.
	 */
	public ResearchQuoteSearchAdapter(Context context) {
		super(context, R.layout.research_list_quote_search);
		this.context = context;
	}

	public class ViewHolder {
		public TextView tvDate;
		public TextView tvHeader;
		public TextView tvPrice;
		public TextView tvRec;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder = null;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.lv_research_quote_search_item,
					parent, false);
			holder = new ViewHolder();
			holder.tvDate = (TextView) rowView
					.findViewById(R.id.tvResearchListQuoteDate);
			holder.tvHeader = (TextView) rowView
					.findViewById(R.id.tvResearchListQuoteHeading);
			holder.tvPrice = (TextView) rowView
					.findViewById(R.id.tvResearchListQuotePrice);
			holder.tvRec = (TextView) rowView
					.findViewById(R.id.tvResearchListQuoteRec);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		ResearchModel item = getItem(position);
		// The background is reassigned on every bind so a recycled row never keeps its previous
		// stripe.
		if (position % 2 == 0) {
			rowView.setBackgroundColor(Resource.context.getResources()
					.getColor(R.color.even));

		} else {
			rowView.setBackgroundColor(Resource.context.getResources()
					.getColor(R.color.odd));
		}
		holder.tvDate.setText(item.getsIndate());

		// Example: with isShowEng false and getDetail_t() empty, getDetail() is shown; otherwise
		// getDetail_t() is shown.
		if (item.isShowEng()) {
			holder.tvHeader
					.setText(item.getDetail().equalsIgnoreCase("") ? item
							.getDetail_t() : item.getDetail());
		} else {
			holder.tvHeader
					.setText(item.getDetail_t().equalsIgnoreCase("") ? item
							.getDetail() : item.getDetail_t());
		}

		// Price and recommendation strings are shown exactly as the model holds them, with no
		// formatting.
		holder.tvPrice.setText(item.getPrice());
		
		holder.tvRec.setText(item.getRecommend());
		
		return rowView;
	}
}
