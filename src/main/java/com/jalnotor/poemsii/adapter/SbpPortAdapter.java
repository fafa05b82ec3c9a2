/*
 * Renders portfolio holding rows with symbol, available quantity, cost, last price, market value
 * and unrealized profit as an amount and a percent. getView inflates a row only when no recycled
 * view is offered and caches its seven text views in a ViewHolder on the row tag. On each bind it
 * formats the numeric strings through Resource helpers and colours both profit fields from their
 * own values with Resource.checkColor.
 */
package com.jalnotor.poemsii.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.PortfolioSetModel;
import com.jalnotor.poemsii.resource.Resource;

public class SbpPortAdapter extends ArrayAdapter<PortfolioSetModel> {

	private final Context context;
	PortfolioSetModel[] sbpPortList;

	public SbpPortAdapter(Context context, PortfolioSetModel[] sbpPortList) {
		super(context, R.layout.sbp_show_port);
		this.context = context;
		this.sbpPortList = sbpPortList;
	}

	public class ViewHolder {
		public TextView tvSbpPortSymbol;
		public TextView tvSbpPortUnrealized;
		public TextView tvSbpPortPerUnrealized;
		public TextView tvSbpPortCost;
		public TextView tvSbpPortLast;
		public TextView tvSbpPortAvailQ;
		public TextView tvSbpPortMktValue;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		ViewHolder holder = null;
		if (rowView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.lv_sbp_port_item, parent, false);
			holder = new ViewHolder();
			holder.tvSbpPortSymbol = (TextView) rowView.findViewById(R.id.tvSbpPortSymbol);
			holder.tvSbpPortUnrealized = (TextView) rowView.findViewById(R.id.tvSbpPortUnrealized);
			holder.tvSbpPortPerUnrealized = (TextView) rowView.findViewById(R.id.tvSbpPortPerUnrealized);
			holder.tvSbpPortCost = (TextView) rowView.findViewById(R.id.tvSbpPortCost);
			holder.tvSbpPortLast = (TextView) rowView.findViewById(R.id.tvSbpPortLast);
			holder.tvSbpPortAvailQ = (TextView) rowView.findViewById(R.id.tvSbpPortAvailQ);
			holder.tvSbpPortMktValue = (TextView)rowView.findViewById(R.id.tvSbpPortMktValue);
			 
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		PortfolioSetModel item = getItem(position);
		holder.tvSbpPortSymbol.setText(item.getSymbol());
		// Quantity, market value and unrealized amount go through the no-digit formatter, while
		// cost, last price and percent go through numberFormat.
		holder.tvSbpPortAvailQ.setText(Resource.numberFormatWithOutDigit(item.getAvial_q()));
		holder.tvSbpPortCost.setText(Resource.numberFormat(item.getCost()));
		holder.tvSbpPortLast.setText(Resource.numberFormat(item.getLast()));

		// The colour is chosen from the raw percent string, before any formatting is applied.
		holder.tvSbpPortPerUnrealized.setTextColor(Resource.checkColor(item.getPer_upl()));
		// "-" is shown as it is with no percent sign; any other value is formatted and "%" is
		// appended, so "12.5" becomes the result of numberFormat("12.5") followed by "%".
		String per_upl = (item.getPer_upl().equalsIgnoreCase("-") ? item.getPer_upl():Resource.numberFormat(item.getPer_upl()) + "%");
		holder.tvSbpPortPerUnrealized.setText(per_upl);
		holder.tvSbpPortMktValue.setText(Resource.numberFormatWithOutDigit(item.getMkt_value()));
		// Amount and percent are coloured separately, each from its own string.
		holder.tvSbpPortUnrealized.setTextColor(Resource.checkColor(item.getUpl()));
		holder.tvSbpPortUnrealized.setText(Resource.numberFormatWithOutDigit(item.getUpl()));

		return rowView;
	}
}
