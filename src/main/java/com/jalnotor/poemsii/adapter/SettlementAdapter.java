/*
 * Builds rows for settlement entries. getView inflates settlement_data_element once per recycled
 * row, caches its four text views in a ViewHolder tag, and shades rows alternately. It fills in
 * trade and due dates, the settlement value passed through Resource.settlement, and the net
 * balance passed through Resource.numberFormat.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.SettlementModel;
import com.jalnotor.poemsii.resource.Resource;

public class SettlementAdapter extends ArrayAdapter<SettlementModel> {

	private Context context;
	private SettlementModel[] settlementModel;

	/**
	 * The adapter starts with no items; getItem reads only what is later added through add or
	 * addAll.
	 */
	public SettlementAdapter(Context context, SettlementModel[] settlementModel) {
		super(context, R.layout.settlement);
		this.context = context;
		this.settlementModel = settlementModel;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		ViewHolder holder = null;

		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.settlement_data_element, parent, false);
			holder = new ViewHolder();
			holder.tvTradeDate = (TextView) view.findViewById(R.id.settlement_trade_date);
			holder.tvDueDate = (TextView) view.findViewById(R.id.settlement_due_date);
			holder.tvSettlement = (TextView) view.findViewById(R.id.settlement_act);
			holder.tvNetBalance = (TextView) view.findViewById(R.id.settlement_net);
			view.setTag(holder);
		}

		holder = (ViewHolder) view.getTag();
		SettlementModel fca = getItem(position);
		
		// Parity picks the shade: position 0 is even, 1 is odd, 2 is even again. It is reapplied
		// on every bind because recycled rows keep their old background.
		if(position%2 == 0) {
			view.setBackgroundColor(Resource.context.getResources().getColor(R.color.even));
		}else {
			view.setBackgroundColor(Resource.context.getResources().getColor(R.color.odd));
		}

		holder.tvTradeDate.setText(fca.getDisplayTradeDate());
		holder.tvDueDate.setText(fca.getDisplayDueDate());
		
		holder.tvSettlement.setText(Resource.settlement(fca.getSettlement()));
		// The color comes from the net balance, not from the settlement value, so the settlement
		// and net balance cells on one row always share the color Resource.checkColor gives for
		// that balance.
		holder.tvSettlement.setTextColor(Resource.checkColor(fca.getNetBalance()));
		
		holder.tvNetBalance.setText(Resource.numberFormat(fca.getNetBalance()));
		holder.tvNetBalance.setTextColor(Resource.checkColor(fca.getNetBalance()));
		
		

		return view;
	}

	public class ViewHolder {
		public TextView tvTradeDate, tvDueDate, tvSettlement, tvNetBalance;
	}

}
