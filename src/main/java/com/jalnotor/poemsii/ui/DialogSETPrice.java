/*
 * Lets the user pick an order price, either as a number or as one of five special price types. The
 * numeric price is stepped up or down through Resource.increaseSET and Resource.decreaseSET, using
 * the instrument type of the currently active quote. The five radio buttons (ATO, ATC, MP, MO, ML)
 * behave as one exclusive group, but that exclusivity is kept by hand in onClick, and a second
 * click on the selected button clears it. Each change, whether a step or a radio selection or
 * deselection, is reported to the listener as the tag plus a price, so the listener must be set
 * before the user interacts. setPrice supplies the numeric price that comes back when a special
 * price is cleared.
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
import com.jalnotor.poemsii.model.QuoteInfoModel;
import com.jalnotor.poemsii.resource.Resource;

public class DialogSETPrice extends LinearLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    RadioButton rdATC;
    RadioButton rdATO;
    RadioButton rdMP;
    RadioButton rdMO;
    RadioButton rdML;
    EditText edSetPriceDlg;
    ImageView imgCloseSetPrice;
    Button btnAddSpread;
    Button btnSubSpread;
    /**
     * The last numeric price. setPrice sets it, the spread buttons replace it, and it is shown
     * again when a selected radio is clicked off.
     */
    String tradePrice;
    private QuoteInfoModel actQuoteInfoModel;
    // set after a radio button is selected by click, so a second click on it unchecks it
    private boolean check;

    public ReturnDataListener listener;

    /**
     * Stores the quote model and wires the views; no price is shown until setPrice is called.
     */
    public DialogSETPrice(Context context, QuoteInfoModel actQuoteInfoModel) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dialog_trade_set_price, this);
        this.actQuoteInfoModel = actQuoteInfoModel;
        this.initView(tradePrice);
    }

    /**
     * Formats the value through Resource.numberFormat for display while keeping the raw string for
     * later restores.
     */
    public void setPrice(String tradePrice) {
        this.tradePrice = tradePrice;
        this.edSetPriceDlg.setText(Resource.numberFormat(tradePrice));
    }

    public void setReturnDataListener(ReturnDataListener listener) {
        this.listener = listener;
    }

    private void initView(String defPrice) {
        edSetPriceDlg = (EditText) findViewById(R.id.edPrice);

        imgCloseSetPrice = (ImageView) findViewById(R.id.imgPriceClose);
        imgCloseSetPrice.setOnClickListener(this);

        btnAddSpread = (Button) findViewById(R.id.btnAddPrice);
        btnAddSpread.setOnClickListener(this);

        btnSubSpread = (Button) findViewById(R.id.btnSubPrice);
        btnSubSpread.setOnClickListener(this);

        // Each radio gets both listeners. A click first changes the checked state (firing
        // onCheckedChanged, which clears check) and then calls onClick. Because a RadioButton that
        // is already checked does not toggle on click, check stays true only when the user clicks
        // the one already selected.
        rdATC = (RadioButton) findViewById(R.id.rdATC);
        rdATC.setOnClickListener(this);
        rdATC.setOnCheckedChangeListener(this);

        rdATO = (RadioButton) findViewById(R.id.rdATO);
        rdATO.setOnClickListener(this);
        rdATO.setOnCheckedChangeListener(this);

        rdMP = (RadioButton) findViewById(R.id.rdMP);
        rdMP.setOnClickListener(this);
        rdMP.setOnCheckedChangeListener(this);

        rdMO = (RadioButton) findViewById(R.id.rdMO);
        rdMO.setOnClickListener(this);
        rdMO.setOnCheckedChangeListener(this);

        rdML = (RadioButton) findViewById(R.id.rdML);
        rdML.setOnClickListener(this);
        rdML.setOnCheckedChangeListener(this);

    }

    /**
     * Any change in checked state, whether from the user or from setChecked, resets the flag. The
     * flag can therefore be true in onClick only when the click did not change the radio's state.
     */
    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        check = false;
    }

    @Override
    public void onClick(View v) {
        // For an unchecked ATO: its click checks it, which clears check, so the else branch
        // selects it. For ATO already selected: nothing toggles, check is still true, and the
        // first branch unchecks it, enables the spread buttons again and restores tradePrice.
        if (v.getTag().equals("ATO")) {
            if (check) {
                rdATO.setChecked(false);
                enableInbtnDebtnPrdedt(true);
                showLastPrice(v, Resource.numberFormat(tradePrice));
            } else {
                // Unchecks the other four so only one special price stays selected, then disables
                // stepping and reports an empty price, since a special price has no numeric value.
                if (rdATC.isChecked() || rdMP.isChecked() || rdMO.isChecked() || rdML.isChecked()) {
                    rdATC.setChecked(false);
                    rdMP.setChecked(false);
                    rdMO.setChecked(false);
                    rdML.setChecked(false);
                }
                check = true;
                enableInbtnDebtnPrdedt(false);
                showLastPrice(v, "");
            }
        } else if (v.getTag().equals("ATC")) {
            if (check) {
                rdATC.setChecked(false);
                enableInbtnDebtnPrdedt(true);
                showLastPrice(v, Resource.numberFormat(tradePrice));
            } else {
                if (rdATO.isChecked() || rdMP.isChecked() || rdMO.isChecked() || rdML.isChecked()) {
                    rdATO.setChecked(false);
                    rdMP.setChecked(false);
                    rdMO.setChecked(false);
                    rdML.setChecked(false);
                }
                check = true;
                enableInbtnDebtnPrdedt(false);
                showLastPrice(v, "");
            }
        } else if (v.getTag().equals("MP")) {
            if (check) {
                rdMP.setChecked(false);
                enableInbtnDebtnPrdedt(true);
                showLastPrice(v, Resource.numberFormat(tradePrice));
            } else {
                if (rdATC.isChecked() || rdATO.isChecked() || rdMO.isChecked() || rdML.isChecked()) {
                    rdATC.setChecked(false);
                    rdATO.setChecked(false);
                    rdMO.setChecked(false);
                    rdML.setChecked(false);
                }
                check = true;
                enableInbtnDebtnPrdedt(false);
                showLastPrice(v, "");
            }
        } else if (v.getTag().equals("MO")) {
            if (check) {
                rdMO.setChecked(false);
                enableInbtnDebtnPrdedt(true);
                showLastPrice(v, Resource.numberFormat(tradePrice));
            } else {
                if (rdATC.isChecked() || rdATO.isChecked() || rdMP.isChecked() || rdML.isChecked()) {
                    rdATO.setChecked(false);
                    rdMP.setChecked(false);
                    rdATC.setChecked(false);
                    rdML.setChecked(false);
                }
                check = true;
                enableInbtnDebtnPrdedt(false);
                showLastPrice(v, "");
            }
        } else if (v.getTag().equals("ML")) {
            if (check) {
                rdML.setChecked(false);
                enableInbtnDebtnPrdedt(true);
                showLastPrice(v, Resource.numberFormat(tradePrice));
            } else {
                if (rdATC.isChecked() || rdATO.isChecked() || rdMP.isChecked() || rdMO.isChecked()) {
                    rdATO.setChecked(false);
                    rdMP.setChecked(false);
                    rdMO.setChecked(false);
                    rdATC.setChecked(false);
                }
                check = true;
                enableInbtnDebtnPrdedt(false);
                showLastPrice(v, "");
            }
        } else if (v.getTag().equals("PRICE_DIALOG_CLOSE")) {
            if (listener != null) {
                // return data
                listener.onReturnData(DialogSETPrice.this, v, new Object[]{v.getTag(), false});
            }
        } else if (v.getTag().equals("PRICE_ADD_WITH_SPREAD")) {
            // An empty field does nothing. Otherwise the shown price, with commas removed, is
            // passed with the active quote's instrument type to Resource, and the returned string
            // becomes the new tradePrice. It is shown as returned and reported to the listener.
            if (!edSetPriceDlg.getText().toString().equalsIgnoreCase("")) {
                double size = Double.parseDouble(edSetPriceDlg.getText().toString().replace(",", ""));
                tradePrice = Resource.increaseSET(Resource.hQuoteInfoModel.get(Resource.poemsEnv.getActiveQuote()).getsInstrumentType(), size);
                edSetPriceDlg.setText(tradePrice);
                listener.onReturnData(DialogSETPrice.this, v, new Object[]{v.getTag(), tradePrice});
            }
        } else if (v.getTag().equals("PRICE_SUB_WITH_SPREAD")) {
            // Mirrors the add step, using Resource.decreaseSET to move the price down.
            if (!edSetPriceDlg.getText().toString().equalsIgnoreCase("")) {
                double size = Double.parseDouble(edSetPriceDlg.getText().toString().replace(",", ""));
                tradePrice = Resource.decreaseSET(Resource.hQuoteInfoModel.get(Resource.poemsEnv.getActiveQuote()).getsInstrumentType(), size);
                edSetPriceDlg.setText(tradePrice);
                listener.onReturnData(DialogSETPrice.this, v, new Object[]{v.getTag(), tradePrice});
            }
        }
    }

    /**
     * When the radio is now checked, the field shows its tag (for example "ATO"); otherwise it
     * shows the given price. The listener always receives the tag and the price argument, which is
     * "" for a selection and the formatted tradePrice for a deselection.
     */
    protected void showLastPrice(View rd, String price) {
        if (((RadioButton) rd).isChecked()) {
            edSetPriceDlg.setText(rd.getTag().toString());
        } else {
            edSetPriceDlg.setText(price);
        }

        listener.onReturnData(DialogSETPrice.this, rd, new Object[]{rd.getTag(), price});
    }

    /**
     * Turns both spread buttons on or off together; they are off while a special price is
     * selected, because there is no number to step.
     */
    private void enableInbtnDebtnPrdedt(boolean enable) {
        btnSubSpread.setEnabled(enable);
        btnAddSpread.setEnabled(enable);
    }

    /**
     * Each setChecked(false) fires onCheckedChanged and clears check. The listener is not
     * notified, and the price field text is left as it is.
     */
    public void clear() {
        rdATC.setChecked(false);
        rdATO.setChecked(false);
        rdMP.setChecked(false);
        rdMO.setChecked(false);
        rdML.setChecked(false);
        enableInbtnDebtnPrdedt(true);
    }

    /**
     * Reports the first checked radio again in the fixed order ATC, ATO, MP, MO, ML, putting its
     * tag in the field and sending an empty price; if none is checked, nothing happens.
     */
    public void checkRadioButton() {
        if (rdATC.isChecked()) {
            showLastPrice(rdATC, "");
        } else if (rdATO.isChecked()) {
            showLastPrice(rdATO, "");
        } else if (rdMP.isChecked()) {
            showLastPrice(rdMP, "");
        } else if (rdMO.isChecked()) {
            showLastPrice(rdMO, "");
        } else if (rdML.isChecked()) {
            showLastPrice(rdML, "");
        }
    }

}
