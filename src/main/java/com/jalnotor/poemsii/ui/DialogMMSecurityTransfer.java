/*
 * Shows a security transfer confirmation panel and checks the user's input before handing control
 * back to the caller. setDataPopup fills the read-only account, symbol, date and transferable
 * fields. The user types a share amount and a PIN. On confirm, onClick checks three things in
 * order: the amount is non-empty and non-zero, it does not exceed the displayed transferable
 * figure, and the PIN is non-empty. Only when all three pass does it notify the listener; the
 * caller then reads getTransfer and getPIN. clearValue resets every field so one instance can be
 * reused.
 */
package com.jalnotor.poemsii.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.listener.ReturnDataListener;
import com.jalnotor.poemsii.model.SecurityTransferModel;
import com.jalnotor.poemsii.resource.Resource;

import java.text.DecimalFormat;

public class DialogMMSecurityTransfer extends LinearLayout implements View.OnClickListener {

    private TextView tvDlgSecurityTransferFromAccount;
    private TextView tvDlgSecurityTransferToAccount;
    private TextView tvDlgSecurityTransferEffectiveDate;
    private TextView tvDlgSecurityTransferSymbol;
    private TextView tvDlgSecurityTransferTransferAble;


    private EditText edDlgSecurityTransferPin;
    private EditText edDlgSecurityTransfer;

    private Button btnDlgSecurityTransferConfirm;
    private Button btnDlgSecurityTransferCancel;

    /**
     * Public and possibly null; both the cancel and submit paths check it before calling, so an
     * unset listener just makes the buttons do nothing.
     */
    public ReturnDataListener listener;

    public DialogMMSecurityTransfer(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.dialog_security_transfer, this);

        this.initView();

    }

    public void setReturnDataListener(ReturnDataListener listener) {
        this.listener = listener;
    }

    /**
     * The transferable figure is formatted here by Resource.numberFormatWithOutDigit, and onClick
     * later parses that same displayed text back (commas removed) for the limit check, so this
     * display format is what the entered amount is compared against.
     */
    public void setDataPopup(String sTransFromNo, String sTransToNo, String sEffectiveDate, SecurityTransferModel actSecurityTransferModel) {
        this.tvDlgSecurityTransferFromAccount.setText(sTransFromNo);
        this.tvDlgSecurityTransferToAccount.setText(sTransToNo);
        this.tvDlgSecurityTransferSymbol.setText(actSecurityTransferModel.getSymbolFmt2());
        this.tvDlgSecurityTransferEffectiveDate.setText(sEffectiveDate);
        this.tvDlgSecurityTransferTransferAble.setText(Resource.numberFormatWithOutDigit((actSecurityTransferModel.getTransferable())));
    }

    private void initView() {

        tvDlgSecurityTransferFromAccount = (TextView) findViewById(R.id.tvDlgSecurityTransferFromAccount);
        tvDlgSecurityTransferToAccount = (TextView) findViewById(R.id.tvDlgSecurityTransferToAccount);
        tvDlgSecurityTransferEffectiveDate = (TextView) findViewById(R.id.tvDlgSecurityTransferEffectiveDate);
        tvDlgSecurityTransferSymbol = (TextView) findViewById(R.id.tvDlgSecurityTransferSymbol);
        tvDlgSecurityTransferTransferAble = (TextView) findViewById(R.id.tvDlgSecurityTransferTransferAble);

        edDlgSecurityTransfer = (EditText) findViewById(R.id.edDlgSecurityTransfer);
        // Commas are stripped before reformatting so text already grouped by an earlier pass, such
        // as "1,500", goes to the formatter as "1500" and is grouped again instead of being passed
        // in with separators.
        edDlgSecurityTransfer.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // reformat the entered amount once the field loses focus
                if (!hasFocus) {
                    edDlgSecurityTransfer.setText(Resource.numberFormatWithOutDigit(edDlgSecurityTransfer.getText().toString().replace(",", "")));
                }
            }
        });

        edDlgSecurityTransferPin = (EditText) findViewById(R.id.edDlgSecurityTransferPin);

        btnDlgSecurityTransferConfirm = (Button) findViewById(R.id.btnDlgSecurityTransferConfirm);
        btnDlgSecurityTransferConfirm.setOnClickListener(this);
        btnDlgSecurityTransferCancel = (Button) findViewById(R.id.btnDlgSecurityTransferCancel);
        btnDlgSecurityTransferCancel.setOnClickListener(this);
    }

    private void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Empties both the display fields and the inputs, including the PIN, so a reused panel does
     * not show the previous transfer.
     */
    public void clearValue() {
        tvDlgSecurityTransferFromAccount.setText("");
        tvDlgSecurityTransferToAccount.setText("");
        tvDlgSecurityTransferSymbol.setText("");
        tvDlgSecurityTransferEffectiveDate.setText("");
        tvDlgSecurityTransferTransferAble.setText("");

        edDlgSecurityTransfer.setText("");
        edDlgSecurityTransferPin.setText("");
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by the view tag set in the layout, not by id, so these tag
        // strings must match the layout's tags exactly.
        if (v.getTag().equals("\u0e3aBTN_SECURITY_TRANSFER_CANCEL")) {
            if (listener != null) {
                // return data
                listener.onReturnData(DialogMMSecurityTransfer.this, v, new Object[]{v.getTag(), false});
            }
        } else if (v.getTag().equals("\u0e3aBTN_SECURITY_TRANSFER_SUBMIT")) {
            // First check: a blank field, or one that parses to zero after trimming and removing
            // commas (for example "0" or "0.00"), shows this prompt.
            if ((edDlgSecurityTransfer.getText().toString().trim().equals("")) || (Double.parseDouble(edDlgSecurityTransfer.getText().toString().trim().replace(",", "")) == 0)) {
                Toast.makeText(getContext(), "Please input No. of shares", Toast.LENGTH_SHORT).show();
            } else if (Double.parseDouble(edDlgSecurityTransfer.getText().toString().replace(",", "")) > Double.parseDouble(tvDlgSecurityTransferTransferAble.getText().toString().replace(",", ""))) {
                // Reached when the entered amount is larger than the transferable figure, both
                // compared with commas removed; for example "1,500" against "1,000" gives 1500 >
                // 1000.
                Toast.makeText(getContext(), "Please Input transfer unit must not be exceed than transferable unit", Toast.LENGTH_SHORT).show();
            } else if (edDlgSecurityTransferPin.getText().toString().trim().equals("")) {
                // The PIN is checked last, so this prompt appears only after the amount has passed
                // both earlier checks.
                Toast.makeText(getContext(), "Please input PIN", Toast.LENGTH_SHORT).show();
            } else {
                // Success sends the same payload as cancel (the tag and false), so the caller must
                // use the tag to tell confirm from cancel and then read getTransfer and getPIN.
                if (listener != null) {
                    // return data
                    listener.onReturnData(DialogMMSecurityTransfer.this, v, new Object[]{v.getTag(), false});
                }
            }
        }
    }

    /**
     * Text containing "A", "M" or "L" is returned unchanged, and so is "-". Any other value has
     * its commas removed and is shown as a grouped whole number, for example "1234567" gives
     * "1,234,567". Text that does not parse, including "", gives "0".
     */
    public static String numberFormat(String value) {

        try {
            DecimalFormat formatter = new DecimalFormat("#,##0");

            if (!value.contains("A") && !value.contains("M") && !value.contains("L")) {
                if (value.equalsIgnoreCase("") || value == null || !value.equalsIgnoreCase("-"))
                    return formatter.format(Double.parseDouble(value.replace(",", "")));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "0";
        }

        return value;

    }

    /**
     * Follows the same rules as numberFormat but always shows two decimals, so "1234.5" gives
     * "1,234.50". Text containing "A", "M" or "L", and "-", is returned as is, and unparseable
     * text gives "0".
     */
    public static String priceFormat(String value) {

        try {
            DecimalFormat formatter = new DecimalFormat("#,##0.00");

            if (!value.contains("A") && !value.contains("M") && !value.contains("L")) {
                if (value.equalsIgnoreCase("") || value == null || !value.equalsIgnoreCase("-"))
                    return formatter.format(Double.parseDouble(value.replace(",", "")));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "0";
        }
        return value;

    }

    /**
     * Returns the PIN exactly as typed, without trimming.
     */
    public String getPIN() {
        return edDlgSecurityTransferPin.getText().toString();
    }

    /**
     * Removes the grouping commas added by the focus listener, so "1,500" comes back as "1500" and
     * can be parsed.
     */
    public String getTransfer() {
        return edDlgSecurityTransfer.getText().toString().replace(",", "");
    }

}
