/*
 * Builds a simpler price-step panel from a layout: a price box, add and subtract buttons and a
 * close icon, reporting through a ReturnDataListener as the TFEX price dialog does but with no
 * order types. Steps are computed with BigDecimal from decimal strings, and the result is shown
 * without formatting and sent along with the button's tag.
 */
package com.jalnotor.poemsii.ui;

import java.math.BigDecimal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.listener.ReturnDataListener;
import com.jalnotor.poemsii.resource.Resource;

public class DialogTFEXPriceOption extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	EditText edTfexPriceDlg;
	ImageView imgClosePrice;
	public ReturnDataListener listener;
	Button btnSubTfexPrice;
	Button btnAddTfexPrice;

	/**
	 * Set from text by setTfexStepSize; it is zero until then, so a step leaves the number
	 * unchanged.
	 */
	private double tfexSpread;
	String tradePrice;

	public DialogTFEXPriceOption(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.dialog_trade_price_condition,this);
		initView(tradePrice);
	}
	private boolean check;
	public void setPrice(String price) {
		this.tradePrice = price;
		// Shown through Resource.numberFormat, while tradePrice keeps the raw string.
		edTfexPriceDlg.setText(Resource.numberFormat(price));
	}

	public void setReturnDataListener(ReturnDataListener mListener) {
		this.listener = mListener;
	}

	public void setTfexStepSize(String tfexStepSize) {
		this.tfexSpread = Double.parseDouble(tfexStepSize);
	}

	private void initView(String octerPrice) {
		edTfexPriceDlg = (EditText) findViewById(R.id.edPriceDlgOpt);

		imgClosePrice = (ImageView) findViewById(R.id.imgPriceConditionClose);
		imgClosePrice.setOnClickListener(this);

		btnAddTfexPrice = (Button) findViewById(R.id.btnAddPriceDlgOpt);
		btnAddTfexPrice.setOnClickListener(this);

		btnSubTfexPrice = (Button) findViewById(R.id.btnSubPriceDlgOpt);
		btnSubTfexPrice.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		check=false;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getTag().equals("TFEX_PRICE_OPT_DIALOG_CLOSE")) {
			if (listener != null) {
				listener.onReturnData(this, v, new Object[] { v.getTag(), false });
			}
		} else if (v.getTag().equals("PRICE_OPT_ADD_WITH_STEP")) {
			// An empty box is skipped before parsing. Text that still fails to parse once commas
			// are removed ends the click, with no change to the box or the listener.
			if (!edTfexPriceDlg.getText().toString().equalsIgnoreCase("")) {
				try {
					tradePrice = increaseTfex(Double.parseDouble(edTfexPriceDlg.getText().toString().replace(",", "")));
				} catch (NumberFormatException e) {
					return;
				}
				edTfexPriceDlg.setText(tradePrice);
				// The new value goes to the listener as a plain string, together with the button's
				// tag.
				listener.onReturnData(this, v, new Object[] { v.getTag(), tradePrice });
			}
		} else if (v.getTag().equals("PRICE_OPT_SUB_WITH_STEP")) {
			if (!edTfexPriceDlg.getText().toString().equalsIgnoreCase("")) {
				try {
					tradePrice = decreaseTfex(Double.parseDouble(edTfexPriceDlg
							.getText().toString().replace(",", "")));
				} catch (NumberFormatException e) {
					return;
				}
				edTfexPriceDlg.setText(tradePrice);
				listener.onReturnData(this, v, new Object[] { v.getTag(), tradePrice });
			}
		}
	}

	protected String increaseTfex(double price) {
		// Both operands pass through String.valueOf into BigDecimal, so 1.1 plus a 0.1 step gives
		// "1.2" rather than the double sum 1.2000000000000002; toPlainString keeps very small or
		// large results out of exponent notation.
		return new BigDecimal(String.valueOf(price)).add(new BigDecimal(String.valueOf(tfexSpread))).toPlainString();
	}

	protected String decreaseTfex(double price) {
		return new BigDecimal(String.valueOf(price)).subtract(new BigDecimal(String.valueOf(tfexSpread))).toPlainString();
	}
	
	protected void showLastPrice(View v, String price) {
		edTfexPriceDlg.setText(price);
		listener.onReturnData(this, v, new Object[] { v.getTag(), price });
	}

	private void enableTfexDialogIncDecPrice(boolean enabled) {
		btnSubTfexPrice.setEnabled(enabled);
		btnAddTfexPrice.setEnabled(enabled);
	}
}
