/*
 * A row view for one plan stock: it inflates the quote row layout into itself, shows the symbol
 * and the amount formatted by Resource.numberFormat, and keeps the security id on the item.
 */
package com.jalnotor.poemsii.fragment.SBP;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;

public class SBPPlanItem extends LinearLayout {
	TextView tvStockSymbol, tvStockAmount;
	String sSecId;
	
	public SBPPlanItem(Context context, String sStockSymbol, String sStockAmount, String sSecId) {
		super(context);
		setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.lv_sbp_show_quote, this, true);
        // Called after inflation so that findViewById in init can find the row's text views.
        init(sStockSymbol, sStockAmount, sSecId);
	}

	private void init(String sStockSymbol, String sStockAmount, String sSecId){
		tvStockSymbol = (TextView) findViewById(R.id.sbpQuoteName);
		tvStockSymbol.setText(sStockSymbol);
		
		tvStockAmount = (TextView) findViewById(R.id.sbpQuoteAmount);
		tvStockAmount.setText(Resource.numberFormat(sStockAmount));
		
		this.sSecId = sSecId;
	}
}
