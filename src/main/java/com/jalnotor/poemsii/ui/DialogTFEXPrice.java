/*
 * Builds a TFEX order-price panel from a layout: a price box, step-up and step-down buttons, six
 * order-type radio buttons and a close icon, all wired to this view's own click and checked-change
 * handlers. Callers set the base price, the step size and a ReturnDataListener, and each action
 * reports back through onReturnData with an array of the clicked view's tag and a value. A shared
 * check flag is reset by every checked-state change and set by onClick, so a second click on the
 * selected order type clears it, and a click on a new type unchecks the others. Choosing one of
 * the mo_fak, mo_fok, mp_day or ml_day types disables the step buttons and shows the button's tag
 * in place of a price.
 */
package com.jalnotor.poemsii.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.listener.ReturnDataListener;
import com.jalnotor.poemsii.resource.Resource;

public class DialogTFEXPrice extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	Context context;
/**
 * True after onClick has just selected an order type and no checked state has changed since;
 * onCheckedChanged sets it back to false, so a click that finds it true is a repeat click on the
 * button already selected.
 */
private boolean check;
	EditText edTfexPriceDlg;
	ImageView imgClosePrice;
	public ReturnDataListener listener;
	Button btnSubTfexPrice;
	Button btnAddTfexPrice;
	RadioButton rdLimitFAK;
	RadioButton rdLimitFOK;
	RadioButton rdMoFAK;
	RadioButton rdMoFOK;
	RadioButton rdMPDay;
	RadioButton rdMLDay;
	
	/**
	 * Price step used by the add and subtract buttons; it stays zero until setTfexStepSize is
	 * called, and then a step only reformats the current number.
	 */
	private double tfexSpread;
	/**
	 * Last price set by the caller or produced by a step; the limit branches format and show it
	 * again whenever an order type is picked or cleared.
	 */
	String tradePrice;

	public DialogTFEXPrice(Context context) {
		super(context);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.dialog_trade_tfex_price,
				this);
		initView(tradePrice);
	}

	/**
	 * Keeps the raw string for later reformatting and shows it using the decimal count of the
	 * active quote, taken from Resource.
	 */
	public void setPrice(String price) {
		this.tradePrice = price;
		edTfexPriceDlg.setText(Resource.numberTfexFormat(price, Resource
				.hQuoteInfoModel.get(Resource.poemsEnv.getActiveQuote())
				.getsDecimalInPrice()));
	}

	public void setReturnDataListener(ReturnDataListener mListener) {
		this.listener = mListener;
	}

	/**
	 * Parses with Double.parseDouble, so "0.1" gives 0.1, while an empty or non-numeric string
	 * throws NumberFormatException and leaves the old step in place.
	 */
	public void setTfexStepSize(String tfexStepSize) {
		this.tfexSpread = Double.parseDouble(tfexStepSize);
	}

	/**
	 * Must run after the layout is inflated, since every view is looked up in it; each button and
	 * radio button is registered here for clicks, and each radio button also for checked changes,
	 * so the two handlers below see all of them.
	 */
	private void initView(String octerPrice) {
		edTfexPriceDlg = (EditText) findViewById(R.id.edTfexPriceDlg);
		
		imgClosePrice = (ImageView) findViewById(R.id.imgTfexPriceClose);
		imgClosePrice.setOnClickListener(this);

		btnAddTfexPrice = (Button) findViewById(R.id.btnAddTfexPriceDlg);
		btnAddTfexPrice.setOnClickListener(this);

		btnSubTfexPrice = (Button) findViewById(R.id.btnSubTfexPriceDlg);
		btnSubTfexPrice.setOnClickListener(this);
		
		rdLimitFAK = (RadioButton)findViewById(R.id.rdTfexLimitFak);
		rdLimitFAK.setOnClickListener(this);
		rdLimitFAK.setOnCheckedChangeListener(this);
		rdLimitFOK =(RadioButton)findViewById(R.id.rdTfexLimitFok);
		rdLimitFOK.setOnClickListener(this);
		rdLimitFOK.setOnCheckedChangeListener(this);
		rdMoFAK = (RadioButton)findViewById(R.id.rdTfexMoFak);
		rdMoFAK.setOnClickListener(this);
		rdMoFAK.setOnCheckedChangeListener(this);
		rdMoFOK = (RadioButton)findViewById(R.id.rdTfexMoFok);
		rdMoFOK.setOnClickListener(this);
		rdMoFOK.setOnCheckedChangeListener(this);

		rdMPDay = (RadioButton)findViewById(R.id.rdTfexMpDay);
		rdMPDay.setOnClickListener(this);
		rdMPDay.setOnCheckedChangeListener(this);

		rdMLDay = (RadioButton)findViewById(R.id.rdTfexMlDay);
		rdMLDay.setOnClickListener(this);
		rdMLDay.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Runs on every state change, including the setChecked(false) calls made by onClick and
		// clear, so any programmatic uncheck also resets the flag.
		check=false;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getTag().equals("TFEX_PRICE_DIALOG_CLOSE")) {
			if (listener != null) {
				listener.onReturnData(this, v, new Object[] { v.getTag(), false });
			}
		} 
		// Limit types: a first click (check false) unchecks the other five buttons and sets check;
		// a repeat click on the checked button finds check still true, because a radio button does
		// not uncheck itself on click, and clears it. In both cases the formatted base price is
		// shown and the step buttons stay enabled.
		if(v.getTag().equals(context.getResources().getString(R.string.limit_fak))) {
			if (check) {
				rdLimitFAK.setChecked(false);
			} else {
				if(rdLimitFOK.isChecked()||rdMoFAK.isChecked()
						||rdMoFOK.isChecked()||rdMPDay.isChecked()||rdMLDay.isChecked()) {
					rdLimitFOK.setChecked(false);
					rdMoFAK.setChecked(false);
					rdMoFOK.setChecked(false);
					rdMPDay.setChecked(false);
					rdMLDay.setChecked(false);
				}
				// Set only after the other buttons are unchecked, because each of those
				// setChecked(false) calls runs onCheckedChanged and would reset check to false.
				check = true;
			}
			showLastPrice(v,Resource.numberTfexFormat(tradePrice,
					Resource.hQuoteInfoModel.get(Resource.poemsEnv.getActiveQuote())
					.getsDecimalInPrice()));
			
			enableTfexDialogIncDecPrice(true);
		}
		if(v.getTag().equals(context.getResources().getString(R.string.limit_fok))) {
			if (check) {
				rdLimitFOK.setChecked(false);
			} else {
				if(rdLimitFAK.isChecked()||rdMoFAK.isChecked()
						||rdMoFOK.isChecked()||rdMPDay.isChecked()||rdMLDay.isChecked()) {
					rdLimitFAK.setChecked(false);
					rdMoFAK.setChecked(false);
					rdMoFOK.setChecked(false);
					rdMPDay.setChecked(false);
					rdMLDay.setChecked(false);
				}
				check = true;
			}
			showLastPrice(v,Resource.numberTfexFormat(tradePrice,
					Resource.hQuoteInfoModel.get(Resource.poemsEnv.getActiveQuote())
					.getsDecimalInPrice()));
			
			enableTfexDialogIncDecPrice(true);
		}
		// The mo_fak, mo_fok, mp_day and ml_day buttons use the same select-or-clear toggle, but
		// selecting disables the step buttons and passes an empty price, while clearing re-enables
		// them and restores the formatted base price.
		if(v.getTag().equals(context.getResources().getString(R.string.mo_fak))) {
			if (check) {
				rdMoFAK.setChecked(false);
				enableTfexDialogIncDecPrice(true);
				showLastPrice(v,Resource.numberTfexFormat(tradePrice,
						Resource.hQuoteInfoModel.get(Resource.poemsEnv.getActiveQuote())
						.getsDecimalInPrice()));
			}
			else{
				enableTfexDialogIncDecPrice(false);

				if(rdLimitFOK.isChecked()||rdLimitFAK.isChecked()
						||rdMoFOK.isChecked()||rdMPDay.isChecked()
						||rdMLDay.isChecked()) {
					rdLimitFOK.setChecked(false);
					rdLimitFAK.setChecked(false);
					rdMoFOK.setChecked(false);
					rdMPDay.setChecked(false);
					rdMLDay.setChecked(false);
				}
				check = true;
			
				// The button is now checked, so showLastPrice puts its tag text in the box unless
				// the tag contains LIMIT, while the listener receives the empty price.
				showLastPrice(v,"");
			}

			
		}
		if(v.getTag().equals(context.getResources().getString(R.string.mo_fok))) {
			if (check) {
				rdMoFOK.setChecked(false);
				enableTfexDialogIncDecPrice(true);
				showLastPrice(v,Resource.numberTfexFormat(tradePrice,
						Resource.hQuoteInfoModel.get(Resource.poemsEnv.getActiveQuote())
						.getsDecimalInPrice()));
			}
			else{
			
				if(rdLimitFOK.isChecked()||rdLimitFAK.isChecked()
						||rdMoFAK.isChecked()||rdMPDay.isChecked()||rdMLDay.isChecked()) {
					rdLimitFAK.setChecked(false);
					rdLimitFOK.setChecked(false);
					rdMoFAK.setChecked(false);
					rdMPDay.setChecked(false);
					rdMLDay.setChecked(false);
				}
				check = true;
				enableTfexDialogIncDecPrice(false);
				
				showLastPrice(v,"");
			}
		}
		if(v.getTag().equals(context.getResources().getString(R.string.mp_day))) {
			if (check) {
				rdMPDay.setChecked(false);
				enableTfexDialogIncDecPrice(true);
				showLastPrice(v,Resource.numberTfexFormat(tradePrice,
						Resource.hQuoteInfoModel.get(Resource.poemsEnv.getActiveQuote())
						.getsDecimalInPrice()));
			}
			else{
				if(rdLimitFOK.isChecked()||rdLimitFAK.isChecked()
						||rdMoFAK.isChecked()||rdMoFOK.isChecked()||rdMLDay.isChecked()) {
					rdLimitFAK.setChecked(false);
					rdLimitFOK.setChecked(false);
					rdMoFAK.setChecked(false);
					rdMoFOK.setChecked(false);
					rdMLDay.setChecked(false);
				}
				check = true;
				enableTfexDialogIncDecPrice(false);
				
				showLastPrice(v,"");
			}
		}
		// This last tag test heads an else-if chain, so the step-button tags below are reached
		// only when the tag is not ml_day.
		if(v.getTag().equals(context.getResources().getString(R.string.ml_day))) {
			if (check) {
				rdMLDay.setChecked(false);
				enableTfexDialogIncDecPrice(true);
				
				showLastPrice(v,Resource.numberTfexFormat(tradePrice,
						Resource.hQuoteInfoModel.get(Resource.poemsEnv.getActiveQuote())
						.getsDecimalInPrice()));
			}else{
			
				if(rdLimitFOK.isChecked()||rdLimitFAK.isChecked()
						||rdMoFAK.isChecked()||rdMoFOK.isChecked()||rdMPDay.isChecked()) {
					rdLimitFAK.setChecked(false);
					rdLimitFOK.setChecked(false);
					rdMoFAK.setChecked(false);
					rdMoFOK.setChecked(false);
					rdMPDay.setChecked(false);
				}
				check = true;
				enableTfexDialogIncDecPrice(false);
			
				showLastPrice(v, "");
			}
		} else if (v.getTag().equals("PRICE_ADD_WITH_STEP")) {
			if (!edTfexPriceDlg.getText().toString().equalsIgnoreCase("")) {
				// Commas are removed before parsing, so grouped text such as "1,234.5" reads as
				// 1234.5. The stepped, formatted result replaces both tradePrice and the box text
				// and is sent to the listener with the tag.
				tradePrice = increaseTfex(Double.parseDouble(edTfexPriceDlg.getText().toString().replace(",", "")));
				edTfexPriceDlg.setText(tradePrice);
				listener.onReturnData(this, v, new Object[] { v.getTag(), tradePrice });
			}
		} else if (v.getTag().equals("PRICE_SUB_WITH_STEP")) {
			if (!edTfexPriceDlg.getText().toString().equalsIgnoreCase("")) {
				tradePrice = decreaseTfex(Double.parseDouble(edTfexPriceDlg
						.getText().toString().replace(",", "")));
				edTfexPriceDlg.setText(tradePrice);
				listener.onReturnData(this, v, new Object[] { v.getTag(), tradePrice });
			}
		}
	}

	/**
	 * The add and subtract buttons are always switched together; clear turns both back on.
	 */
	private void enableTfexDialogIncDecPrice(boolean enabled) {
		btnSubTfexPrice.setEnabled(enabled);
		btnAddTfexPrice.setEnabled(enabled);
	}

	/**
	 * The double sum can carry binary noise, as in 0.1 + 0.2 giving 0.30000000000000004; the
	 * result goes through numberTfexFormat with the active quote's decimal count before it is
	 * shown.
	 */
	protected String increaseTfex(double price) {
		return Resource.numberTfexFormat(
				String.valueOf(price + tfexSpread),
				Resource.hQuoteInfoModel.get(Resource.poemsEnv.getActiveQuote())
						.getsDecimalInPrice());
	}

	/**
	 * Mirrors increaseTfex with the step subtracted.
	 */
	protected String decreaseTfex(double price) {
		return Resource
				.numberTfexFormat(String.valueOf(price - tfexSpread), Resource
						.hQuoteInfoModel.get(Resource.poemsEnv.getActiveQuote())
						.getsDecimalInPrice());
	}

	/**
	 * v must be a RadioButton because of the cast. A checked button whose tag lacks LIMIT shows
	 * its tag text; in any other case the given price is shown. The listener always receives the
	 * given price, so a cleared market-type button reports the formatted base price.
	 */
	protected void showLastPrice(View v, String price) {
		if (((RadioButton) v).isChecked()&& !v.getTag().toString().contains("LIMIT")) {
			edTfexPriceDlg.setText(v.getTag().toString());
		} else {
			edTfexPriceDlg.setText(price);
		}
		// Called without a null check, so a listener must be set before any order type is clicked
		// or replayed.
		listener.onReturnData(this, v, new Object[] { v.getTag(), price });
	}

	/**
	 * Unchecks all six order types and re-enables the step buttons; each uncheck resets check
	 * through onCheckedChanged, so the next click on any type selects it.
	 */
	public void clear() {
		rdLimitFAK.setChecked(false);
		rdLimitFOK.setChecked(false);
		rdMoFAK.setChecked(false);
		rdMoFOK.setChecked(false);
		rdMPDay.setChecked(false);
		rdMLDay.setChecked(false);
		enableTfexDialogIncDecPrice(true);
	}

	/**
	 * Replays the first checked type, testing limit_fak, limit_fok, mo_fak, mo_fok, mp_day and
	 * then ml_day, through showLastPrice so the box and the listener get the current state again;
	 * nothing happens when none is checked.
	 */
	public void checkRadioButton() {
		if (rdLimitFAK.isChecked()) {
			showLastPrice(rdLimitFAK, Resource.numberTfexFormat(tradePrice,
					Resource.hQuoteInfoModel.get(Resource.poemsEnv.getActiveQuote())
					.getsDecimalInPrice()));
		} else if(rdLimitFOK.isChecked()) {
			showLastPrice(rdLimitFOK, Resource.numberTfexFormat(tradePrice,
					Resource.hQuoteInfoModel.get(Resource.poemsEnv.getActiveQuote())
					.getsDecimalInPrice()));
		} else if(rdMoFAK.isChecked()) {
			showLastPrice(rdMoFAK, "");
		} else if(rdMoFOK.isChecked()) {
			showLastPrice(rdMoFOK, "");
		} else if(rdMPDay.isChecked()) {
			showLastPrice(rdMPDay, "");
		} else if(rdMLDay.isChecked()) {
			showLastPrice(rdMLDay, "");
		}
	}

}
