/*
 * Shows research items as a striped list of date plus headline. getView reuses recycled rows
 * through a ViewHolder tag and colours each row by position parity. It picks the headline in the
 * language the item asks for, falling back to the other language's text when that one is empty.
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

public class ResearchAdapter extends ArrayAdapter<ResearchModel> {
	private Context context;
	private ResearchModel[] researchModel;

	public ResearchAdapter(Context context,
			ResearchModel[] researchModel) {
		super(context, R.layout.research_sub_list);
		this.context = context;
		this.researchModel = researchModel;
	}

	public class ViewHolder {
		public TextView time;
		public TextView research_header;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder = null;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.lv_research_item, parent, false);
			holder = new ViewHolder();
			holder.time = (TextView)rowView.findViewById(R.id.tvTimeResearch);
			holder.research_header  = (TextView)rowView.findViewById(R.id.tvSubResearch);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		ResearchModel item = getItem(position);
		// Positions 0, 2 and 4 get the even colour and 1, 3 and 5 get the odd one; the colour is
		// set on every bind because a recycled row keeps its old background.
		if (position%2 == 0) {
			rowView.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
		} else {
			rowView.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
		}
		holder.time.setText(item.getsIndate());
		
		// With isShowEng true and getDetail() returning "", getDetail_t() is shown instead;
		// comparing with "" ignoring case is just an emptiness test.
		if(item.isShowEng()) {
			holder.research_header.setText(item.getDetail().equalsIgnoreCase("") ? item.getDetail_t():item.getDetail());
		}else {
			holder.research_header.setText(item.getDetail_t().equalsIgnoreCase("") ? item.getDetail():item.getDetail_t());
		}
		
		return rowView;
	}
}
