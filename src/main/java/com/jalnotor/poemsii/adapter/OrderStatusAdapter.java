/*
 * Renders order rows from ArrayAdapter's own list. Each row holds seven text fields, a side colour
 * from Resource.checkColorBS, and a background that alternates by position. A cancel/edit toggle
 * is shown only for editable orders whose status is not final. The toggle's listener undoes each
 * change a tap makes. sort and getItemViewType only pass through to ArrayAdapter.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.OrderModel;
import com.jalnotor.poemsii.resource.Resource;

import java.util.Comparator;

public class OrderStatusAdapter extends ArrayAdapter<OrderModel> {

	private Context context;
	private OrderModel[]  orderModels;

	public OrderStatusAdapter(Context context, OrderModel[] orderModels) {
		super(context, R.layout.news);
		this.context = context;
		this.orderModels = orderModels;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if(v == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.lv_order_item, parent, false);
			
			final ViewHolder viewHolder = new ViewHolder();
			// The listener is attached once per inflated view and captures that view's holder, so
			// it keeps working when the row is recycled for another order.
			viewHolder.tgOrderEdit = (ToggleButton) v.findViewById(R.id.tgCancelOrder);
			// Revert every toggle so the button keeps its state
			viewHolder.tgOrderEdit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					// The branch reads the state the tap just set and writes the opposite, so a
					// tap that checks the button unchecks it again, and the reverse.
					if(viewHolder.tgOrderEdit.isChecked()){
						viewHolder.tgOrderEdit.setChecked(false);
					}else{
						viewHolder.tgOrderEdit.setChecked(true);
					}
				}
			});
			viewHolder.symbol = (TextView) v.findViewById(R.id.tvOrderSymbol);
			viewHolder.side = (TextView) v.findViewById(R.id.tvOrderSide);
			viewHolder.nmrPrice = (TextView) v.findViewById(R.id.tvOrderPriceS);
			viewHolder.avgExecPrice = (TextView) v.findViewById(R.id.tvOrderPriceE);
			viewHolder.nmrVol = (TextView) v.findViewById(R.id.tvOrderVolS);
			viewHolder.avgMatVol = (TextView) v.findViewById(R.id.tvOrderVolE);
			viewHolder.status = (TextView) v.findViewById(R.id.tvOrderStatus);
	        v.setTag(viewHolder);
        }
		
		ViewHolder holder = (ViewHolder) v.getTag();
		OrderModel orderModel = getItem(position);
		
		// Parity by position: even rows take R.color.even and odd rows R.color.odd, both resolved
		// through Resource.context.
		if (position % 2 == 0) {
			v.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
		} else {
			v.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
		}

		holder.symbol.setText(orderModel.getSymbol());
		holder.side.setText(orderModel.getSide());
		holder.nmrPrice.setText(orderModel.getNmrPrice());
		holder.avgExecPrice.setText(orderModel.getAvgExecPrice());
		holder.nmrVol.setText(orderModel.getNmrVol());
		holder.avgMatVol.setText(orderModel.getAvgMatVol());
		holder.status.setText(orderModel.getStatus());
		holder.side.setTextColor(Resource.checkColorBS(orderModel.getSide()));
		
		// Status codes are compared case-insensitively; for example, an editable order with status
		// "O" shows the toggle, while "m" or "X" hides it.
		if(orderModel.isOrderEdit() && !orderModel.getStatus().equalsIgnoreCase("M") && !orderModel.getStatus().equalsIgnoreCase("X")
				&& !orderModel.getStatus().equalsIgnoreCase("C") && !orderModel.getStatus().equalsIgnoreCase("T")
				&& !orderModel.getStatus().equalsIgnoreCase("R")) {
			// Visibility is set on both branches, so a recycled row never keeps the toggle state
			// of the order it showed before.
			holder.tgOrderEdit.setVisibility(View.VISIBLE);
		} else {
			holder.tgOrderEdit.setVisibility(View.GONE);
		}
		
		return v;
	}

	public void sort(Comparator<? super OrderModel> comparator) {
		super.sort(comparator);
	}

	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	public class ViewHolder {
		public ToggleButton tgOrderEdit;
		private TextView symbol, side, nmrPrice,avgExecPrice,nmrVol,avgMatVol,status;
		private String orderNo;
		private String sSendDate, sSendDate2;
        private String sEntryTime;
        private String sLastUpdTime;

	}
}
