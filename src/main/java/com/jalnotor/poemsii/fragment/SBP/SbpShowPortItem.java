package com.jalnotor.poemsii.fragment.SBP;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.model.PortfolioSetModel;
import com.jalnotor.poemsii.resource.Resource;

/**
 * One row of the plan portfolio, shown the same way as a SbpPortAdapter row.
 */
public class SbpShowPortItem extends LinearLayout {

	public SbpShowPortItem(Context context, PortfolioSetModel item) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.lv_sbp_port_item, this, true);

		((TextView) findViewById(R.id.tvSbpPortSymbol)).setText(item.getSymbol());
		((TextView) findViewById(R.id.tvSbpPortAvailQ)).setText(Resource.numberFormatWithOutDigit(item.getAvial_q()));
		((TextView) findViewById(R.id.tvSbpPortCost)).setText(Resource.numberFormat(item.getCost()));
		((TextView) findViewById(R.id.tvSbpPortLast)).setText(Resource.numberFormat(item.getLast()));

		TextView tvSbpPortPerUnrealized = (TextView) findViewById(R.id.tvSbpPortPerUnrealized);
		tvSbpPortPerUnrealized.setTextColor(Resource.checkColor(item.getPer_upl()));
		// "-" (zero cost) is shown as is; any other value is formatted and gets "%".
		tvSbpPortPerUnrealized.setText(item.getPer_upl().equalsIgnoreCase("-") ? item.getPer_upl() : Resource.numberFormat(item.getPer_upl()) + "%");
		((TextView) findViewById(R.id.tvSbpPortMktValue)).setText(Resource.numberFormatWithOutDigit(item.getMkt_value()));

		TextView tvSbpPortUnrealized = (TextView) findViewById(R.id.tvSbpPortUnrealized);
		tvSbpPortUnrealized.setTextColor(Resource.checkColor(item.getUpl()));
		tvSbpPortUnrealized.setText(Resource.numberFormatWithOutDigit(item.getUpl()));
	}
}
