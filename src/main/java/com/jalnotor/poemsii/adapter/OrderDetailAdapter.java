/*
 * Binds OrderDetailMatchModel items to recycled rows showing match time, price and volume, with
 * views cached in a ViewHolder set as the row's tag and the background striped by position.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.OrderDetailMatchModel;
import com.jalnotor.poemsii.resource.Resource;

public class OrderDetailAdapter extends ArrayAdapter<OrderDetailMatchModel>{

	private Context context;
	private OrderDetailMatchModel[] orderDetailMathModel;
	
	public OrderDetailAdapter(Context context, OrderDetailMatchModel[] values) {
		// super gets no items, so rows come from whatever is added to the adapter; the layout
		// named here is not used since getView inflates lv_order_detail_item.
		super(context, R.layout.news);
		this.context = context;
		this.orderDetailMathModel = values;
		
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			
			LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			view = inflater.inflate(R.layout.lv_order_detail_item, parent, false);
			
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.order_time = (TextView) view.findViewById(R.id.tvDetailMathTime);
			viewHolder.order_price = (TextView) view.findViewById(R.id.tvDetailMatchPrice);
			viewHolder.order_volume = (TextView) view.findViewById(R.id.tvDetailMatchVolume);
			
			view.setTag(viewHolder);
		}
		
		ViewHolder holder = (ViewHolder) view.getTag();
		OrderDetailMatchModel orderDetailMathModel = getItem(position);
		if (position % 2 == 0) {
			view.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
		} else {
			view.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
		}
		
		// The three values are shown exactly as the model returns them, with no number formatting.
		holder.order_time.setText(orderDetailMathModel.getOrder_match_time());
		holder.order_price.setText(orderDetailMathModel.getOrder_match_price());
		holder.order_volume.setText(orderDetailMathModel.getOrder_match_volume());
		
		return view;
	}
	
	/*
	 * Holds views for recycling
	 */
	public class ViewHolder {
		/**
		 * These fields are private yet filled by getView, which works because Java lets the
		 * enclosing class read and write an inner class's private members.
		 */
		private TextView order_time;
		private TextView order_price;
		private TextView order_volume;
		private String orderNo;
	}

}
