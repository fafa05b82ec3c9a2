/*
 * Cash deposit form holding an amount and a date, which another component reads and fills through
 * the public getters and setters. Both the date text and the calendar icon open a DatePickerDialog
 * preset from the shared myCalendar. Picking a date writes it into that calendar and redraws the
 * text with Constant.MM_DATE_FORMAT. Every accessor touches views bound in onActivityCreated, so
 * calling one before it throws a NullPointerException.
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

public class MMDepositCashForm extends Fragment {

    /**
     * Starts at the current date and keeps the last picked date, so reopening the picker, even
     * after clearForm, shows that date.
     */
    final Calendar myCalendar = Calendar.getInstance();
    EditText edDepositCashAmount;
    TextView edDepositCashDate;
    ImageView imgDepositCalenda;

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        return paramLayoutInflater.inflate(R.layout.form_cash, paramViewGroup, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        edDepositCashAmount = (EditText) getActivity().findViewById(R.id.edDepositCashAmount);
        edDepositCashDate = (TextView) getActivity().findViewById(R.id.edDepositCashDate);
        edDepositCashDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                showDatePicker();
            }
        });
        imgDepositCalenda = (ImageView) getActivity().findViewById(R.id.imgDepositCashCalenda);
        imgDepositCalenda.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * The dialog reports a zero-based month like Calendar.MONTH, so monthOfYear is stored
     * unchanged, e.g. March arrives as 2.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDepositCashDate();
        }

    };

    protected void showDatePicker() {
        // The dialog opens on myCalendar's current year, month and day, not on the text shown in
        // the date field.
        DatePickerDialog mDatePicker = new DatePickerDialog(getActivity(),
                date, myCalendar.get(Calendar.YEAR), myCalendar
                .get(Calendar.MONTH), myCalendar
                .get(Calendar.DAY_OF_MONTH));
        mDatePicker.show();
    }

    protected void updateDepositCashDate() {
        String myFormat = Constant.MM_DATE_FORMAT;
        // Formatting uses the device's default locale, so any month or day names in the pattern
        // follow the device language.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
        edDepositCashDate.setText(sdf.format(myCalendar.getTime()));
    }

    public void setDepositCashAmount(String depositCashAmount) {
        edDepositCashAmount.setText(depositCashAmount);
    }

    public String getDepositCashAmount() {
        return edDepositCashAmount.getText().toString();
    }

    /**
     * Returns the same formatted text as getDateDeposit, and it is empty after clearForm.
     */
    public String getDepositCashDate() {
        return edDepositCashDate.getText().toString();
    }

    /**
     * Only the text fields are emptied; myCalendar keeps its last date for the next picker.
     */
    public void clearForm() {
        edDepositCashAmount.setText("");
        edDepositCashDate.setText("");
    }

    public String getDateDeposit() {
        return edDepositCashDate.getText().toString();
    }
}
