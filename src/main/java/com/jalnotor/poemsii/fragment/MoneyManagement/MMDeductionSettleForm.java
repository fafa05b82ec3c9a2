/*
 * Collects a settlement deduction made of a due date picked from a date dialog, an amount and a
 * PIN, then posts it through the inherited sendDeduct. Pressing send checks the fields in a fixed
 * order, locks the screen and sends. The MM_DEDUCT reply is read as a JSON array whose first
 * object carries a status and a message. myCalendar holds the picked date and also seeds the
 * dialog, so it reopens on the last pick. Views are looked up in onActivityCreated, so the click
 * handlers and clearFormSettle depend on that having run first.
 */
package com.jalnotor.poemsii.fragment.MoneyManagement;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.resource.Resource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMDeductionSettleForm extends MMDeductionParent{

    LinearLayout loBackToDeductionMenu;
    TextView edSettleDueDate;
    ImageView imgSettleDueDate;
    EditText edSettleAmount;
    EditText edTradingPassword;
    LinearLayout loBtnTradingSend;
    LinearLayout loBtnTradingClear;
    /**
     * Starts at the moment the fragment is built. Each pick overwrites only year, month and day,
     * and the value is never reset, not even by clearFormSettle.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * Both inherited account fields are assigned before getFrontAccountAndAcountType runs, so that
     * call sees them set.
     */
    public MMDeductionSettleForm(String mmActAct, String mmAcctype) {
        this.mmActCust = mmActAct;
        this.mmActAcctType = mmAcctype;
        getFrontAccountAndAcountType();
    }

    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // DatePicker reports a zero-based month, which is the same base Calendar.MONTH uses,
            // so it is stored unchanged.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateSettleDueDate();
        }

    };
    /**
     * The formatted text in edSettleDueDate is sent as stockDate, so changing
     * Constant.MM_DATE_FORMAT changes what the server receives.
     */
    protected void updateSettleDueDate() {
        String myFormat = Constant.MM_DATE_FORMAT;
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());

        edSettleDueDate.setText(sdf.format(myCalendar.getTime()));
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.form_deduct_settle, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Lookups go through the activity rather than the inflated view, so the fragment's layout
        // must already be attached. The text field and the icon both open the same picker.
        edSettleDueDate = (TextView) getActivity().findViewById(R.id.edSettleDueDate);
        edSettleDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });
        imgSettleDueDate = (ImageView) getActivity().findViewById(R.id.imgSettleDueDate);
        imgSettleDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });

        edSettleAmount = (EditText)getActivity().findViewById(R.id.edSettleAmount);

        edTradingPassword = (EditText)getActivity().findViewById(R.id.edTradingPassword);
        loBtnTradingSend = (LinearLayout)getActivity().findViewById(R.id.loBtnTradingSend);
        loBtnTradingSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Checks run in this order: PIN, empty amount, lone ".", zero amount, empty
                    // date, then connectivity. The first failure shows a toast and nothing is
                    // sent. Unparseable text such as "1.2.3" throws NumberFormatException and
                    // reaches the "Please check your data." toast.
                    if (edTradingPassword.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(getActivity(), Constant.INVALID_PIN, Toast.LENGTH_SHORT).show();
                    } else {
                        if (edSettleAmount.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(getActivity(), "Invalid Deduction Settle of Stock Transaction Amount", Toast.LENGTH_SHORT).show();
                        } else {
                            // A lone "." would make parseDouble throw. Turning it into "0" shows
                            // the zero-amount message instead, and the field is left showing "0".
                            if(edSettleAmount.getText().toString().length() == 1 && edSettleAmount.getText().toString().equalsIgnoreCase("."))
                            {
                                edSettleAmount.setText("0");
                            }
                            // Commas are stripped only for this check, so "1,000.50" parses as
                            // 1000.5. The text sent later keeps its commas.
                            if (Double.parseDouble(edSettleAmount.getText().toString().replace(",", "")) == 0) {
                                Toast.makeText(getActivity(), "Invalid Deduction Settle of Stock Transaction Amount", Toast.LENGTH_SHORT).show();
                            } else {
                                if (edSettleDueDate.getText().toString().equalsIgnoreCase("")) {
                                    Toast.makeText(getActivity(), "Invalid Deduction Settle of Stock Transaction Date", Toast.LENGTH_SHORT).show();
                                } else {
                                    if (Resource.checkInternetPresent(getActivity())) {
                                        // Within this class the lock is lifted only by the
                                        // MM_DEDUCT case of onRequestCompleted.
                                        setUnTouchUserInterface();
                                        sendSettle();
                                        hideKeyboard(loBtnTradingSend);
                                    } else {
                                        showToast("Please check your internet connection.");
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
                clearFormSettle();
            }
        });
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
                // The screen is unlocked before parsing, so a body that is not a JSON array leaves
                // it usable. The parse error is reported to the user.
                case MM_DEDUCT:
                    clearUnTouchUserInterface();
                    showResult(new JSONArray(results));
                    break;
            }
        } catch (JSONException e) {
            // Parse failures are reported as MM_DEDUCT whatever type arrived.
            // super.onRequestCompleted below still runs with the raw results.
            onRequestFailed(RequestType.MM_DEDUCT);
            e.printStackTrace();
        }
        super.onRequestCompleted(requestType, results);
    }

    @Override
    public void onRequestFailed(RequestType requestType) {
        super.onRequestFailed(requestType);
    }

    /**
     * Only element 0 is read. An empty array or a missing status or msg throws JSONException and
     * goes to onRequestFailed. For example [{"status":1,"msg":"Done"}] shows "Done" and clears the
     * form. Statuses -999 and -998 both open dialog 0, and any other status only shows the
     * message.
     */
    private void showResult(JSONArray jsonArray) {
        try {
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            int status = jsonObject.getInt("status");
            String msg = jsonObject.getString("msg");
            if(status == 1) {
                showToast(msg);
                clearFormSettle();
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

    protected void showDatePicker() {
        // The first opening shows today's date. Later openings show the last picked date.
        new DatePickerDialog(getActivity(), date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Connectivity is checked again here and reported with Resource.showToast. The same amount
     * text, commas included, goes out as both osAmount and stockAmount. An exception is only
     * printed.
     */
    protected void sendSettle() {
        if(Resource.checkInternetPresent(getActivity())) {
            try {
                HashMap<String, String> postDeductDataHashMap =new HashMap<>();
                postDeductDataHashMap.put("pin", edTradingPassword.getText().toString());
                postDeductDataHashMap.put("osAmount", edSettleAmount.getText().toString());
                postDeductDataHashMap.put("stockAmount", edSettleAmount.getText().toString());
                postDeductDataHashMap.put("stockDate", edSettleDueDate.getText().toString());
                sendDeduct(postDeductDataHashMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            Resource.showToast("Please check your internet signal");
        }
    }

    /**
     * Posted to the UI thread so the success path of showResult can call it. The date field is
     * emptied, but myCalendar keeps the last pick.
     */
    protected void clearFormSettle() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                edSettleAmount.setText("");
                edSettleDueDate.setText("");
                edTradingPassword.setText("");
            }
        });
    }
}
