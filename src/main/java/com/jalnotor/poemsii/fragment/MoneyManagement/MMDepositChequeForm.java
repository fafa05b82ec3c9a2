/*
 * Cheque deposit form holding an amount, cheque number, date, bank and branch, read and filled by
 * another component through the public accessors. Tapping the date text or the calendar icon opens
 * a DatePickerDialog seeded from the shared myCalendar. A picked date is stored in that calendar
 * and shown as text formatted with Constant.MM_DATE_FORMAT. All accessors use views bound in
 * onActivityCreated, so they throw a NullPointerException if called before it.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MMDepositChequeForm extends Fragment {

    /**
     * Starts at the current date and keeps the last chosen date, so the picker reopens on it even
     * after clearForm.
     */
    final Calendar myCalendar = Calendar.getInstance();
    EditText edDepositChequeAmount, edDepositChequeNO, edDepositChequeBank, edDepositChequeBlanch;
    TextView edDepositChequeDate;
    ImageView imgDepositCalenda;

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        return paramLayoutInflater.inflate(R.layout.form_cheque, paramViewGroup, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        edDepositChequeAmount = (EditText) getActivity().findViewById(R.id.edDepositChequeAmount);

        edDepositChequeDate = (TextView) getActivity().findViewById(R.id.edDepositChequeDate);
        edDepositChequeDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                showDatePicker();
            }
        });
        edDepositChequeBank = (EditText) getActivity().findViewById(R.id.edDepositChequeBank);
        // edDepositChequeBlanch is bound to R.id.edDepositChequeBanch, and getBranch reads it.
        edDepositChequeBlanch = (EditText) getActivity().findViewById(R.id.edDepositChequeBanch);
        edDepositChequeNO = (EditText) getActivity().findViewById(R.id.edDepositChequeNo);
        imgDepositCalenda = (ImageView) getActivity().findViewById(R.id.imgDepositChequeCalenda);
        imgDepositCalenda.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * monthOfYear is zero-based like Calendar.MONTH and is stored unchanged, e.g. December arrives
     * as 11.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDepositChequeDate();
        }

    };

    protected void showDatePicker() {
        // The picker is preset from myCalendar, not parsed from the date text, so an edited or
        // cleared field does not move it.
        DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(),
                date, myCalendar.get(Calendar.YEAR), myCalendar
                .get(Calendar.MONTH), myCalendar
                .get(Calendar.DAY_OF_MONTH));
        mDatePicker.show();
    }

    protected void updateDepositChequeDate() {
        String myFormat = Constant.MM_DATE_FORMAT;
        // Formatting uses the device's default locale, so any month or day names in the pattern
        // follow the device language.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
        edDepositChequeDate.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * All five text fields are emptied, while myCalendar keeps its last date.
     */
    public void clearForm() {
        edDepositChequeAmount.setText("");
        edDepositChequeDate.setText("");
        edDepositChequeBank.setText("");
        edDepositChequeBlanch.setText("");
        edDepositChequeNO.setText("");
    }

    public void setAmount(String depositChequeAmount) {
        edDepositChequeAmount.setText(depositChequeAmount);
    }

    public String getAmount() {
        return edDepositChequeAmount.getText().toString();
    }

    public String getChequeNo() {
        return edDepositChequeNO.getText().toString();
    }

    /**
     * Returns the formatted date text, which is empty after clearForm.
     */
    public String getChequeDate() {
        return edDepositChequeDate.getText().toString();
    }

    public String getBank() {
        return edDepositChequeBank.getText().toString();
    }

    public String getBranch() {
        return edDepositChequeBlanch.getText().toString();
    }
}
