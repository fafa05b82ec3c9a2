package com.jalnotor.poemsii.fragment.SBP;

import android.content.Context;
import android.widget.LinearLayout;

import com.jalnotor.poemsii.adapter.SbpPortAdapter;
import com.jalnotor.poemsii.model.PortfolioSetModel;

/**
 * One row of the plan portfolio: the SbpPortAdapter row of the item.
 */
public class SbpShowPortItem extends LinearLayout {

	public SbpShowPortItem(Context context, PortfolioSetModel item) {
		super(context);
		SbpPortAdapter row = new SbpPortAdapter(context, null);
		row.add(item);
		addView(row.getView(0, null, this));
	}
}
