package com.jalnotor.poemsii.fragment.SBP;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.poemsii.R;

/**
 * One stock of the plan being added or edited: its symbol and the amount to invest. A change of
 * focus on the amount makes the plan recalculate its total.
 */
public class StockSelectionItem extends LinearLayout {
	TextView tvStockSymbol;
	EditText edStockAmount;
	String sSecId;

	public StockSelectionItem(Context context, final SbpAddEditPlan sbpAddEditPlan) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.lv_sbp_add_item, this, true);
		tvStockSymbol = (TextView) findViewById(R.id.tvSbpStockSelectionSymbol);
		edStockAmount = (EditText) findViewById(R.id.edSbpStockSelectionAmount);
		edStockAmount.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				sbpAddEditPlan.onCallBackCalculate();
			}
		});
	}

	public String getStockSelectionSymbol() {
		return tvStockSymbol.getText().toString();
	}

	public void setStockSelectionSymbol(String symbol) {
		tvStockSymbol.setText(symbol);
	}

	public String getSymbol() {
		return getStockSelectionSymbol();
	}

	public String getStockSelectionAmount() {
		return edStockAmount.getText().toString();
	}

	public void setStockSelectionAmount(String amount) {
		edStockAmount.setText(amount);
	}

	/**
	 * The amount for sums and checks: an empty field counts as "0".
	 */
	public String getAmount() {
		String amount = getStockSelectionAmount();
		return amount.equals("") ? "0" : amount;
	}

	public void cleardAmount() {
		edStockAmount.setText("");
	}

	public String getsSecId() {
		return sSecId;
	}

	public void setsSecId(String sSecId) {
		this.sSecId = sSecId;
	}
}
