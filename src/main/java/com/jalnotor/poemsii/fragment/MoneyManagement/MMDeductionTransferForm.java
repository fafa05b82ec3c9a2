/*
 * Collects a transfer-fee deduction made of a number of transactions and a PIN, and posts it
 * through the inherited sendDeduct. The fee amount is derived rather than typed: when the count
 * field loses focus, the amount becomes count × 100. Sending first clears that focus so the amount
 * matches the latest count, then checks PIN, amount and count, locks the screen and sends. The
 * MM_DEDUCT reply is handled the same way as the settlement form: status and message come from the
 * first object of a JSON array.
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

public class MMDeductionTransferForm extends MMDeductionParent {

    LinearLayout loBackToDeductionMenu;
    EditText edTransferFeeAmount;
    EditText edTransferFeeNumOfShare;
    EditText edTradingPassword;
    LinearLayout loBtnTradingSend;
    LinearLayout loBtnTradingClear;

    /**
     * The inherited account fields are set before getFrontAccountAndAcountType is called.
     */
    public MMDeductionTransferForm(String mmActCust, String mmActAcctType) {
        this.mmActCust = mmActCust;
        this.mmActAcctType = mmActAcctType;
        getFrontAccountAndAcountType();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.form_deduct_transfer, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The inherited charfilter is the only input filter on the count field.
        edTransferFeeNumOfShare = (EditText)getActivity().findViewById(R.id.edTransferFeeNumOfShare);
        edTransferFeeNumOfShare.setFilters(new InputFilter[]{charfilter});
        edTransferFeeNumOfShare.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Commas are removed from the visible text before parsing. For example "1,234"
                // becomes "1234", and the amount is set to Resource.numberFormat(123400.0). Empty
                // or non-numeric text throws, which shows a toast and blanks the amount.
                if(!hasFocus) {
                    try {
                        edTransferFeeNumOfShare.setText(edTransferFeeNumOfShare.getText().toString().replace(",", ""));
                        double num = Double.parseDouble(edTransferFeeNumOfShare.getText().toString());
                        edTransferFeeAmount.setText(Resource.numberFormat(Double.valueOf(num * 100)));
                    } catch (Exception e) {
                        Log.d("Stock Transfer Fee", e.toString());
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), "Please check No. of Transaction", Toast.LENGTH_SHORT).show();
                            }
                        });
                        edTransferFeeAmount.setText("");
                    }
                    // The length is measured on the comma-free text written above, so "123" stays
                    // as it is while "1234" is reformatted. Commas are stripped again before
                    // reformatting so a formatted value is never formatted twice.
                    if(String.valueOf(edTransferFeeNumOfShare.getText()).length() > 3){
                        String tmpStr = "";
                        tmpStr = Resource.numberFormatWithOutDigit(edTransferFeeNumOfShare.getText().toString().replace(",", ""));
                        edTransferFeeNumOfShare.setText(tmpStr);
                    }
                }
            }
        });
        // Assigned after the focus listener is registered. The listener reads it only when a focus
        // change is handled, which happens after this method has returned.
        edTransferFeeAmount = (EditText)getActivity().findViewById(R.id.edTransferFeeAmount);

        edTradingPassword = (EditText)getActivity().findViewById(R.id.edTradingPassword);
        loBtnTradingSend = (LinearLayout)getActivity().findViewById(R.id.loBtnTradingSend);
        loBtnTradingSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If the count field has focus, this fires the focus listener, which
                    // recomputes the amount before it is checked. If the field has no focus, the
                    // amount already reflects its last blur.
                    edTransferFeeNumOfShare.clearFocus();
                    if (edTradingPassword.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(getActivity(), Constant.INVALID_PIN, Toast.LENGTH_SHORT).show();
                    } else {
                        if (edTransferFeeAmount.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(getActivity(), "Invalid Deduction Stock Transfer Fee Amount", Toast.LENGTH_SHORT).show();
                        } else {
                            // A lone "." becomes "0", so it fails the zero check instead of
                            // throwing. The same treatment is repeated for the count below.
                            if(edTransferFeeAmount.getText().toString().length() == 1 && edTransferFeeAmount.getText().toString().equalsIgnoreCase("."))
                            {
                                edTransferFeeAmount.setText("0");
                            }
                            if (Double.parseDouble(edTransferFeeAmount.getText().toString().replace(",", "")) == 0) {
                                Toast.makeText(getActivity(), "Invalid Deduction Stock Transfer Fee Amount", Toast.LENGTH_SHORT).show();
                            } else {
                                if (edTransferFeeNumOfShare.getText().toString().equalsIgnoreCase("")) {
                                    Toast.makeText(getActivity(), "Invalid Deduction Stock Transfer Fee No. of Trasaction", Toast.LENGTH_SHORT).show();
                                } else {
                                    if(edTransferFeeNumOfShare.getText().toString().length() == 1 && edTransferFeeNumOfShare.getText().toString().equalsIgnoreCase("."))
                                    {
                                        edTransferFeeNumOfShare.setText("0");
                                    }
                                    // Commas are stripped because the focus handler may have
                                    // inserted them, for example "1,234". Text that still cannot
                                    // be parsed falls into the NumberFormatException catch.
                                    if (Double.parseDouble(edTransferFeeNumOfShare.getText().toString().replace(",", "")) == 0) {
                                        Toast.makeText(getActivity(), "Invalid Deduction Stock Transfer Fee No. of Trasaction", Toast.LENGTH_SHORT).show();
                                    } else {
                                        if (Resource.checkInternetPresent(getActivity())) {
                                            // The lock set here is lifted only in the MM_DEDUCT
                                            // case of onRequestCompleted. The keyboard is hidden
                                            // after the request is handed off.
                                            setUnTouchUserInterface();
                                            sendTransferFee();
                                            hideKeyboard(loBtnTradingSend);
                                        } else {
                                            showToast("Please check your internet connection.");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                catch(NumberFormatException e)
                {
                    Toast.makeText(getActivity(), "Please check your data.", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });
        loBtnTradingClear = (LinearLayout)getActivity().findViewById(R.id.loBtnTradingClear);
        loBtnTradingClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearFormTransferFee();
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
    public void onRequestStart(RequestType requestType) {
        super.onRequestStart(requestType);
    }

    @Override
    public void onRequestEnd() {
        super.onRequestEnd();
    }

    @Override
    public void onRequestCompleted(RequestType requestType, String results) {
        try {
            switch (requestType) {
                // Unlocking happens before parsing, so a non-array body still leaves the screen
                // usable. The JSON error is reported with a toast.
                case MM_DEDUCT:
                    clearUnTouchUserInterface();
                    showResult(new JSONArray(results));
                    break;
            }
        } catch (JSONException e) {
            // The error is logged under the same tag as the focus handler. It is then reported as
            // MM_DEDUCT, and super.onRequestCompleted still runs with the raw results.
            Log.d("Stock Transfer Fee", e.toString());
            onRequestFailed(RequestType.MM_DEDUCT);
        }
        super.onRequestCompleted(requestType, results);
    }

    @Override
    public void onRequestFailed(RequestType requestType) {
        super.onRequestFailed(requestType);
    }

    /**
     * Reads only the first element. An empty array or a missing field goes to onRequestFailed.
     * Status 1 shows the message and clears the form, -999 and -998 both open dialog 0, and any
     * other status shows the message only.
     */
    private void showResult(JSONArray jsonArray) {
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            int status = jsonObject.getInt("status");
            String msg = jsonObject.getString("msg");
            if(status == 1) {
                showToast(msg);
                clearFormTransferFee();
            }else if(status==-999) {
                createDialog(0,msg);
            }else if(status==-998) {
                createDialog(0,msg);
            } else {
                showToast(msg);
            }
        } catch (JSONException e) {
            onRequestFailed(RequestType.MM_DEDUCT);
        }
    }

    /**
     * osAmount is sent exactly as displayed, which is the output of Resource.numberFormat.
     * stockTrans is sent as shown, and may have been reformatted on blur. Unlike the settlement
     * form there is no stockAmount or stockDate.
     */
    protected void sendTransferFee() {
        if(Resource.checkInternetPresent(getActivity())) {
            try {
                HashMap<String,String> postDeductDataHashMap = new HashMap<>();
                postDeductDataHashMap.put("pin", edTradingPassword.getText().toString());
                postDeductDataHashMap.put("osAmount", edTransferFeeAmount.getText().toString());
                postDeductDataHashMap.put("stockTrans", edTransferFeeNumOfShare.getText().toString());
                sendDeduct(postDeductDataHashMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            Resource.showToast("Please check your internet signal");
        }
    }

    /**
     * Runs on the UI thread so the success path of showResult can call it. Emptying the count does
     * not fire the focus listener, so no toast appears.
     */
    protected void clearFormTransferFee() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                edTransferFeeAmount.setText("");
                edTransferFeeNumOfShare.setText("");
                edTradingPassword.setText("");
            }
        });
    }
}
