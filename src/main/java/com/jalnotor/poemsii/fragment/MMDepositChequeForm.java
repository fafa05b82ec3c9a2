/*
 * Holds a cheque-deposit form with amount, bank, branch, cheque number and a date field filled
 * only from a date picker. Tapping the date text or the calendar icon opens the picker at the last
 * date picked, and the choice is written into the date field as text. Public getters and setAmount
 * let the hosting code read and fill the fields, and clearForm empties all five. myCalendar is
 * shared between the picker and the listener and keeps its value after clearForm.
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

public class MMDepositChequeForm extends Fragment{
	EditText edDepositChequeAmount, edDepositChequeBank, edDepositChequeNO, edDepositChequeBlanch;
	TextView edDepositChequeDate;
	ImageView imgDepositCalenda;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.form_cheque, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The views are found through the activity, so the inflated form must already be attached
		// when this runs.
		edDepositChequeAmount = (EditText) getActivity().findViewById(R.id.edDepositChequeAmount);
		
		edDepositChequeDate = (TextView) getActivity().findViewById(R.id.edDepositChequeDate);
		edDepositChequeDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				showDatePicker();
				
			}
		});
		edDepositChequeBank = (EditText) getActivity().findViewById(R.id.edDepositChequeBank);
		// getBranch reads this field, which is bound to the edDepositChequeBanch view.
		edDepositChequeBlanch = (EditText) getActivity().findViewById(R.id.edDepositChequeBanch);
		edDepositChequeNO = (EditText) getActivity().findViewById(R.id.edDepositChequeNo);
		
		imgDepositCalenda = (ImageView) getActivity().findViewById(R.id.imgDepositChequeCalenda);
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
			updateDepositChequeDate();
		}
	};
	
	protected void updateDepositChequeDate(){
		String myFormat = Constant.MM_DATE_FORMAT;
		// Uses the device's default locale, so month names and digits in the text may differ
		// between devices.
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
		edDepositChequeDate.setText(sdf.format(myCalendar.getTime()));
	}
	
	/**
	 * Only the text is cleared; the picker still reopens at the last date chosen.
	 */
	public void clearForm() {
		edDepositChequeAmount.setText("");
		edDepositChequeDate.setText("");
		edDepositChequeBank.setText("");
		edDepositChequeBlanch.setText("");
		edDepositChequeNO.setText("");
		
	}
	
	public void setAmount(String value){
		edDepositChequeAmount.setText(value);
	}
	
	/**
	 * Returns the text exactly as typed, with no parsing or separator removal.
	 */
	public String getAmount(){
		return edDepositChequeAmount.getText().toString();
	}
	
	public String getChequeNo(){
		return edDepositChequeNO.getText().toString();
	}
	
	public String getChequeDate(){
		return edDepositChequeDate.getText().toString();
	}
	
	public String getBank(){
		return edDepositChequeBank.getText().toString();
	}
	
	public String getBranch(){
		return edDepositChequeBlanch.getText().toString();
	}
	
}
