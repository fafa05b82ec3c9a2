/*
 * Holds a cash-deposit form with an amount field and a date field that is filled only from a date
 * picker. Tapping the date text or the calendar icon opens the picker at the last date picked, and
 * the choice is written back as text. Getters, a setter and clearForm let the hosting code read,
 * fill and reset the two fields.
 */
package com.jalnotor.poemsii.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class MMDepositCashForm extends Fragment {

	EditText  edDepositCashAmount;
	TextView edDepositCashDate;
	ImageView imgDepositCalenda;
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.form_cash, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The views are found through the activity, so the inflated form must already be attached
		// when this runs.
		edDepositCashAmount = (EditText) getActivity().findViewById(R.id.edDepositCashAmount);
		
		edDepositCashDate = (TextView) getActivity().findViewById(R.id.edDepositCashDate);
		edDepositCashDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				showDatePicker();
				
			}
		});
		
		imgDepositCalenda = (ImageView) getActivity().findViewById(R.id.imgDepositCashCalenda);
		imgDepositCalenda.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				showDatePicker();
				
			}
		});
		
		super.onActivityCreated(savedInstanceState);
	}
	
	protected void showDatePicker() {
		// Opens the picker at myCalendar's date, which is the current date until the user first
		// picks one.
		DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), date, myCalendar.get(Calendar.YEAR),myCalendar.get(Calendar.MONTH),myCalendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show();
		
	}
	/**
	 * Kept across picks so reopening the picker starts at the previous choice; clearForm does not
	 * reset it.
	 */
	final Calendar myCalendar = Calendar.getInstance();
	DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			myCalendar.set(Calendar.YEAR, year);
			// monthOfYear is zero-based, matching Calendar.MONTH, so it is stored without
			// adjustment.
			myCalendar.set(Calendar.MONTH, monthOfYear);
			myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateDepositCashDate();
		}
	};
	
	protected void updateDepositCashDate(){
		String myFormat = Constant.MM_DATE_FORMAT;
		// Uses the device's default locale, so month names and digits in the text may differ
		// between devices.
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
		edDepositCashDate.setText(sdf.format(myCalendar.getTime()));
	}
	
	public void setDepositCashAmount(String value){
		edDepositCashAmount.setText(value);
	}
	
	public String getDepositCashAmount(){
		return edDepositCashAmount.getText().toString();
	}
	
	public String getDepositCashDate(){
		return edDepositCashDate.getText().toString();
	}
	
	public void clearForm(){
		edDepositCashAmount.setText("");
		edDepositCashDate.setText("");
	}
	
	/**
	 * Returns the same text as getDepositCashDate.
	 */
	public String getDateDeposit(){
		return edDepositCashDate.getText().toString();
	}
}
