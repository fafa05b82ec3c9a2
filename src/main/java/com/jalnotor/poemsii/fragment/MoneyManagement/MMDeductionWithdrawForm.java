/*
 * Cheque withdraw-fee form: it takes a number of transactions and a trading PIN, derives a fee of
 * 100 per transaction and submits both as a deduction request. Losing focus on the count field
 * fills in the fee. The send button forces that recalculation, checks PIN, fee and count in turn,
 * locks the UI and calls sendWithdrawFee, which passes a three-key map to sendDeduct. The reply
 * reaches onRequestCompleted as a JSON array, and showResult acts on the status of its first
 * element, clearing the form only on status 1.
 */
package com.jalnotor.poemsii.fragment.MoneyManagement;

import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.resource.Resource;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMDeductionWithdrawForm extends MMDeductionParent {

    /**
     * Bound in onActivityCreated and null before it, so clearFormWithdrawFee and sendWithdrawFee
     * need the view to have been created.
     */
    EditText edWithdrawfeeTransaction, edWithdrawfeeAmount, edTradingPassword;
    LinearLayout loBtnTradingSend, loBtnTradingClear, loBackToDeductionMenu;

    /**
     * Both fields the parent declares are assigned before getFrontAccountAndAcountType runs.
     */
    public MMDeductionWithdrawForm(String mmActCust, String mmActAcctType) {
        this.mmActCust = mmActCust;
        this.mmActAcctType = mmActAcctType;
        getFrontAccountAndAcountType();
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        return paramLayoutInflater.inflate(R.layout.form_deduct_withdraw, paramViewGroup, false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        edWithdrawfeeTransaction = (EditText) getActivity().findViewById(R.id.edWithdrawfeeNumOfTransaction);
        // Typed characters pass through the parent's charfilter before the focus handler parses
        // them.
        edWithdrawfeeTransaction.setFilters(new InputFilter[]{charfilter});
        edWithdrawfeeTransaction.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Acts only when focus leaves the field, so the fee follows the finished count,
                // e.g. "12" parses to 12.0 and the fee field gets Resource.numberFormat(1200.0).
                if (hasFocus == false) {
                    try {
                        // Commas are stripped from the shown text itself, not just the parsed
                        // copy, so the length test below measures bare digits, e.g. "1,000"
                        // becomes "1000".
                        edWithdrawfeeTransaction.setText(edWithdrawfeeTransaction.getText().toString().replace(",", ""));
                        double sci = Double.parseDouble(edWithdrawfeeTransaction.getText().toString().replace(",", ""));
                        // Fee amount is 100 per transaction
                        edWithdrawfeeAmount.setText(Resource.numberFormat(sci * 100));


                    } catch (Exception e) {
                        // A blank or non-numeric count such as "" or "a" makes parseDouble throw,
                        // and the fee is cleared so the send button's empty-fee check rejects it.
                        Log.d("Stock Transfer Fee", e.toString());
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getActivity(), "Please check No. of Transaction", Toast.LENGTH_SHORT).show();
                            }
                        });
                        edWithdrawfeeAmount.setText("");
                    }

                    // Runs whether or not parsing succeeded: a stripped count of four or more
                    // characters, e.g. "1500", is rewritten through numberFormatWithOutDigit,
                    // while "150" stays as typed.
                    if (edWithdrawfeeTransaction.getText().length() > 3) {
                        edWithdrawfeeTransaction.setText(Resource.numberFormatWithOutDigit(edWithdrawfeeTransaction.getText().toString().replace(",", "")));
                    }
                }

            }
        });

        edWithdrawfeeAmount = (EditText) getActivity().findViewById(R.id.edWithdrawfeeAmount);
        edTradingPassword = (EditText) getActivity().findViewById(R.id.edTradingPassword);

        loBtnTradingSend = (LinearLayout) getActivity().findViewById(R.id.loBtnTradingSend);
        loBtnTradingSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Leaving the count field recomputes the fee from the count now shown.
                    edWithdrawfeeTransaction.clearFocus();
                    // Checks run in the order PIN, fee, count and stop at the first failure, each
                    // with its own toast.
                    if (edTradingPassword.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(getActivity(), Constant.INVALID_PIN, Toast.LENGTH_SHORT).show();
                    } else if (edWithdrawfeeAmount.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(getActivity(), "Invalid Deduction Stock Certificate Withdraw Fee Amount", Toast.LENGTH_SHORT).show();
                    } else {
                        // A lone "." becomes "0", so the zero test below rejects it with the fee
                        // message and parseDouble does not throw.
                        if (edWithdrawfeeAmount.getText().toString().length() == 1 && edWithdrawfeeAmount.getText().toString().equalsIgnoreCase(".")) {
                            edWithdrawfeeAmount.setText("0");

                        }
                        // Commas are removed before parsing; fee text that still is not a number
                        // throws NumberFormatException, handled by the outer catch.
                        if (Double.parseDouble(edWithdrawfeeAmount.getText().toString().replace(",", "")) == 0.0) {
                            Toast.makeText(getActivity(), "Invalid Deduction Stock Certificate Withdraw Fee Amount", Toast.LENGTH_SHORT).show();
                        } else if (edWithdrawfeeTransaction.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(getActivity(), "Invalid Deduction Stock Certificate Withdraw Fee No. of Trasaction", Toast.LENGTH_SHORT).show();
                        } else if (Double.parseDouble(edWithdrawfeeTransaction.getText().toString().replace(",", "")) == 0.0) {
                            Toast.makeText(getActivity(), "Invalid Deduction Stock Certificate Withdraw Fee No. of Trasaction", Toast.LENGTH_SHORT).show();
                        } else {
                            // The UI is locked before sending and released by
                            // clearUnTouchUserInterface when the MM_DEDUCT reply reaches
                            // onRequestCompleted.
                            if (Resource.checkInternetPresent(getActivity())) {
                                setUnTouchUserInterface();
                                sendWithdrawFee();
                                hideKeyboard(loBtnTradingSend);
                            } else {
                                showToast("Please check your internet connection.");
                            }
                        }
                    }
                } catch (NumberFormatException e) {
                    // Reached when fee or count text is still not a number after comma removal,
                    // e.g. "1.2.3"; nothing is sent and the UI was not locked.
                    Toast.makeText(getActivity(), "Please check your data.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }
        });

        loBtnTradingClear = (LinearLayout) getActivity().findViewById(R.id.loBtnTradingClear);
        loBtnTradingClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearFormWithdrawFee();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestStart(RequestType requestType)
    {
        super.onRequestStart(requestType);
    }

    @Override
    public void onRequestEnd()
    {
        super.onRequestEnd();

    }

    @Override
    public void onRequestCompleted(RequestType requestType, String result)
    {
        try {
            switch (requestType) {
                // A JSONException here shows a toast, and super.onRequestCompleted still runs for
                // every request type.
                case MM_DEDUCT: {
                    // The UI is released before parsing, so it is unlocked even when the reply is
                    // not a JSON array.
                    clearUnTouchUserInterface();
                    JSONArray jsonResult = new JSONArray(result);
                    showResult(jsonResult);
                    break;
                }

            }
        } catch (JSONException e) {
            // Only the MM_DEDUCT branch can throw here, and its parse error goes to
            // onRequestFailed.
            onRequestFailed(RequestType.MM_DEDUCT);
        }
        super.onRequestCompleted(requestType, result);
    }

    @Override
    public void onRequestFailed(RequestType requestType)
    {
        super.onRequestFailed(requestType);
    }

    private void showResult(JSONArray jsonArray)
    {
        try {
            // Only the first element is read; an empty array, or one lacking an int "status" or a
            // "msg", throws JSONException and ends in onRequestFailed.
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            int status = jsonObject.getInt("status");
            String msg = jsonObject.getString("msg");
            // Status 1 shows the message and empties the form; any status other than 1, -999 and
            // -998 only shows the message and keeps the entries.
            if ( status == 1 )
            {
                showToast(msg);
                clearFormWithdrawFee();
            }
            else if ( status == -999 || status == -998 )
            {
                // These two statuses show the message in a dialog with id 0 instead of a toast,
                // and the form stays filled.
                createDialog(0, msg);
            }
            else
            {
                showToast(msg);
            }
        } catch (JSONException ignored) {
            onRequestFailed(RequestType.MM_DEDUCT);
        }
    }

    protected void sendWithdrawFee() {
        // Connectivity is checked again because this protected method can be called without
        // passing through the send button's check.
        if (Resource.checkInternetPresent(getActivity())) {
            HashMap<String, String> map;
            try {
                map = new HashMap<String, String>();
                // Values go out as displayed text: the fee keeps any formatting from
                // Resource.numberFormat and the count any from numberFormatWithOutDigit, not the
                // comma-stripped forms used for validation.
                map.put("pin", edTradingPassword.getText().toString());
                map.put("osAmount", edWithdrawfeeAmount.getText().toString());
                map.put("stockWithdraw", edWithdrawfeeTransaction.getText().toString());
                sendDeduct(map);
            } catch (Exception e) {
                // Any exception while building the map or inside sendDeduct is only printed, with
                // no toast.
                e.printStackTrace();
            }
        } else {
            Resource.showToast("Please check your internet signal");
        }
    }

    protected void clearFormWithdrawFee() {
        // Posting through runOnUiThread sets the fields on the UI thread whichever thread calls
        // it, including from showResult inside the request callback.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                edWithdrawfeeAmount.setText("");
                edWithdrawfeeTransaction.setText("");
                edTradingPassword.setText("");

            }
        });
    }
}
