/*
 * Shows a form for settling a stock transaction deduction. The user picks an account, enters an
 * amount and a due date, types the trading PIN, and sends the form to the gateway.
 * onActivityCreated looks up every view in the host activity, wires the listeners, and then starts
 * an ATS rate lookup for the current customer and account type. The chosen date lives in
 * myCalendar: the date picker listener writes to it, and updateSettleDueDate formats it into the
 * due date field. The send button validates the fields before sendSettle posts them on a
 * background task, shows the server's message and clears the form.
 */
package com.jalnotor.poemsii.fragment;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragmentActivity.MoneymanagementParent;
import com.jalnotor.poemsii.resource.Resource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MMDeductionSettleForm extends MoneymanagementParent

{
	LinearLayout loBtnSettleAccount, loBtnTradingSend, loBtnTradingClear, loBackToDeductionMenu;
	EditText edSettleAmount, edTradingPassword;
	TextView tvSettleAccount, edSettleDueDate;
	ImageView imgSettleDueDate;
	
	/**
	 * Holds the date the picker opens at and the due date text is built from. It starts at the
	 * current date, and clearing the form does not reset it, so the picker reopens at the last
	 * date chosen.
	 */
	final Calendar myCalendar = Calendar.getInstance();

	/**
	 * Copies the picked date into myCalendar. DatePicker's month is zero-based, as Calendar.MONTH
	 * is, so no adjustment is needed.
	 */
	DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			myCalendar.set(Calendar.YEAR, year);
			myCalendar.set(Calendar.MONTH, monthOfYear);
			myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			updateSettleDueDate();
		}

	};

	/**
	 * Stores the customer code and account type in the inherited fields before any view exists.
	 * getFrontAccountAndAcountType then runs on these values.
	 */
	public MMDeductionSettleForm(String sCustCode,String sActType) {
		mmActCust = sCustCode;
		mmActAcctType = sActType;
		getFrontAccountAndAcountType();

	}
	
	 @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                             Bundle savedInstanceState) {
	        View view = inflater.inflate(R.layout.form_deduct_settle, container, false);
	        return view;
	    }
	
	/**
	 * Formats myCalendar with the shared MM date pattern in the device locale. This text is what
	 * sendSettle posts as stockDate, so changing the pattern changes the request.
	 */
	protected void updateSettleDueDate() {

		String myFormat = Constant.MM_DATE_FORMAT;
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());

		edSettleDueDate.setText(sdf.format(myCalendar.getTime()));

	}

	/**
	 * Views are found through getActivity().findViewById, so the form's layout must already be in
	 * the activity when this runs. getATSRate and the super call come last, after every field is
	 * set.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {

		// Register Broadcast Receiver
		registerReceiveBroadcast();
		// The receiver and filter are prepared by registerReceiveBroadcast, so that call must come
		// before this registration.
		getActivity().getApplicationContext().registerReceiver(acctTypeReceiver, filter);

		// Create parent layout
		parentLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.moneymanagement, null);
		// Create view for view select account

		viewSelectAccount = getActivity().getLayoutInflater().inflate(R.layout.popup_account_select, null);
		viewSelectAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (puSelectAccount.isShowing()) {
					puSelectAccount.dismiss();
				}

			}
		});

		// This first popup is a placeholder; each click on the account button builds a new one.
		puSelectAccount = new PopupWindow(viewSelectAccount, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		
		tvSettleAccount = (TextView) getActivity().findViewById(R.id.tvSettleAccount);
		// A null or empty list shows an empty account.
		tvSettleAccount.setText(listAccItemsAll != null && !listAccItemsAll.isEmpty() ? listAccItemsAll.get(0) : "");
		
		edSettleDueDate = (TextView) getActivity().findViewById(R.id.edSettleDueDate);
		edSettleDueDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDatePicker();

			}
		});

		imgSettleDueDate = (ImageView) getActivity().findViewById(R.id.imgSettleDueDate);
		imgSettleDueDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePicker();
			}
		});
		
		edSettleAmount = (EditText) getActivity().findViewById(R.id.edSettleAmount);
		loBtnSettleAccount = (LinearLayout) getActivity().findViewById(R.id.loBtnSettleAccount);

		loBtnSettleAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup height is chosen from arrayAccount's count. For example, five rows
				// exceed four, so the height is fixed at 500 pixels; three rows use wrap content.
				createAccountListAll(true, false, "");
				if (listAccItemsAll != null && listAccItemsAll.size() > 0) {
					createListAcctTypeUnderCustCode();
					puSelectAccount = new PopupWindow(viewSelectAccount, LayoutParams.MATCH_PARENT,
							arrayAccount.getCount() > 4 ? 500 : LayoutParams.WRAP_CONTENT, true);
					puSelectAccount.setAnimationStyle(R.style.PopupAcctAnimation);
					puSelectAccount.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);

				}
			}
		});
		
		tvShowAccount = (TextView) viewSelectAccount.findViewById(R.id.tvShowAccount);
		// Appends the customer code to the label's existing text each time this method runs.
		tvShowAccount.setText(tvShowAccount.getText().toString() + mmActCust);
		lvAccount = (ListView) viewSelectAccount.findViewById(R.id.lvAccount);
		// The clicked position is used as an index into listAccItemsAll, so that list must keep
		// the same order as the rows shown.
		lvAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (puSelectAccount.isShowing()) {
					puSelectAccount.dismiss();
				}
				tvSettleAccount.setText(listAccItemsAll.get(position).toString());

				mmActAcctType = listAccItemsAll.get(position).toString();

				getFrontAccountAndAcountType();
			}
		});
		
		edTradingPassword = (EditText) getActivity().findViewById(R.id.edTradingPassword);

		loBtnTradingSend = (LinearLayout) getActivity().findViewById(R.id.loBtnTradingSend);
		loBtnTradingSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Checks run in this order: password, empty amount, lone dot, zero value,
					// empty date. For example, "1,250.50" loses its comma to become 1250.5 and
					// passes. "abc" throws NumberFormatException, which the catch below reports.
					if (edTradingPassword.getText().toString().equalsIgnoreCase("")) {
						Toast.makeText(getActivity(), "Invalid Trading Password", Toast.LENGTH_SHORT).show();
					} else if (edSettleAmount.getText().toString().equalsIgnoreCase("")) {
						Toast.makeText(getActivity(), "Invalid Deduction Settle of Stock Transaction Amount",
								Toast.LENGTH_SHORT).show();
					} else {
						// Double.parseDouble rejects a lone ".", so it is turned into "0". The
						// user then gets the amount message instead of the generic error.
						if (edSettleAmount.getText().toString().length() == 1 &&  
							edSettleAmount.getText().toString().equalsIgnoreCase(".")) {
							edSettleAmount.setText("0");
						} 
						
						// Commas are stripped only for this check; sendSettle sends the field text
						// with its commas.
						if (Double.parseDouble(edSettleAmount.getText().toString().replace(",","")) == 0){
							Toast.makeText(getActivity(), "Invalid Deduction Settle of Stock Transaction Amount",
									Toast.LENGTH_SHORT).show();
						} else if (edSettleDueDate.getText().toString().equalsIgnoreCase("")) {
							Toast.makeText(getActivity(), "Invalid Deduction Settle of Stock Transaction Date",
									Toast.LENGTH_SHORT).show();
						} else {
							sendSettle();
						}
					} 
				} catch (NumberFormatException e) {
					Toast.makeText(getActivity(), "Please check your data.", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}

		});
	
		loBtnTradingClear = (LinearLayout) getActivity().findViewById(R.id.loBtnTradingClear);
		loBtnTradingClear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearFormSettle();
			}

		});
		
		loBackToDeductionMenu = (LinearLayout) getActivity().findViewById(R.id.loBtnBackToDeducMenu);
		loBackToDeductionMenu.setOnClickListener(new View.OnClickListener() {
    		    
    		    @Override
    		    public void onClick(View v) {
    		    	hideKeyboard(v);
    		    	FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
    		    	// The back button also reads listAccItemsAll.get(0); before the list is built it
    		    	// passes the account this form was opened with.
    		    	fragmentTransaction.replace(R.id.mmForm, new MMDeductionForm(mmActCust, listAccItemsAll.isEmpty() ? mmActAcctType : listAccItemsAll.get(0)),
    		    				"money_management_deduction");
    		    	fragmentTransaction.commit();

    		    }
    		 });
		
		// The lookup uses the account type known at this moment; later account changes do not
		// repeat it here.
		getATSRate();
		super.onActivityCreated(savedInstanceState);

	}
	/**
	 * Starts a new MMGetATSRate task on each call and keeps it in mmGetATSRate.
	 */
	private void getATSRate() {
		mmGetATSRate = new MMGetATSRate(getActivity(), mmActCust, mmActAcctType);
		mmGetATSRate.execute();
	}

	/**
	 * Opens the picker at myCalendar's current date, so reopening it shows the last date chosen.
	 */
	protected void showDatePicker() {
		new DatePickerDialog(getActivity(), date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
				myCalendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * Parameters are read from the fields on the UI thread before the task starts, so edits made
	 * during the request do not change it. The same amount text is sent as both osAmount and
	 * stockAmount. Resource.addBaseParam adds the shared request parameters.
	 */
	protected void sendSettle() {
		Vector<String[]> vParams = new Vector<>();
		vParams.add(new String[] { "fn", "MM_DEDUCT" });
		vParams.add(new String[] { "pin", edTradingPassword.getText().toString() });
		vParams.add(new String[] { "frontAccount", mmActsFrontAccount });
		vParams.add(new String[] { "acctType", mmActsAccountTypeNo });
		vParams.add(new String[] { "osAmount", edSettleAmount.getText().toString() });
		vParams.add(new String[] { "stockAmount", edSettleAmount.getText().toString() });
		vParams.add(new String[] { "stockDate", edSettleDueDate.getText().toString() });
		Resource.addBaseParam(vParams);

		// The network call runs in doInBackground, off the UI thread. The UI updates go through
		// showToast and clearFormSettle.
		new AsyncTask<String, Integer, Boolean>() {

			@Override
			protected Boolean doInBackground(String... params) {
				try {

					HttpClient client = Resource.getHttpClient();
					HttpPost post = new HttpPost(Resource.GatewayURL);
					List<NameValuePair> nameValuePairs = new ArrayList<>();
					// Each String[] pair becomes a name and value, form-encoded in UTF-8.
					for (int i = 0; i < vParams.size(); i++) {
						String[] param = vParams.get(i);
						nameValuePairs.add(new BasicNameValuePair(param[0], param[1]));
					}
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

					HttpResponse res = client.execute(post);
					HttpEntity resEnt = res.getEntity();
					// With no response body, nothing is shown and the form keeps its contents.
					if (resEnt != null) {

						final String resEntityString = EntityUtils.toString(resEnt);
						// The reply must be a JSON array whose first element holds "status" and
						// "msg". A network or parse failure is logged and the user sees a short
						// message.
						JSONObject jObj = new JSONArray(resEntityString).getJSONObject(0);
						jObj.getInt("status");

						String msg = jObj.getString("msg");

						// The server's msg is shown as it is, and the form is cleared once a reply
						// parses.
						showToast(msg);

						clearFormSettle();
					}
				} catch (Exception e) {
					Log.d("Trade Set exception", e.toString());
					// getActivity returns null once the fragment is detached, and then no message
					// is shown.
					if (getActivity() != null)
						showToast("Unable to submit. Please try again.");
				}

				return false;
			}
		}.execute();
	}

	/**
	 * Posts to the UI thread because the background task calls this, and a Toast must be made on
	 * the UI thread.
	 */
	protected void showToast(final String msg) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Runs on the UI thread so the background task can call it. The account and myCalendar are
	 * left unchanged.
	 */
	protected void clearFormSettle() {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				edSettleAmount.setText("");
				edSettleDueDate.setText("");
				edTradingPassword.setText("");
				
			}
		});
	}

	/**
	 * Expects "cust,type" or "cust,type,ats". For example, "C001,02,1.5" sets the customer to
	 * C001, the type to 02 and ATS to 1.5. With only two parts, ATS keeps its earlier value; with
	 * fewer than two, separated[1] throws.
	 */
	@Override
	public void updateAccount(String acctType) {
		String[] separated = acctType.split(",");

		mmActCust = separated[0];
		mmActAcctType = separated[1];

		tvSettleAccount.setText(mmActAcctType);
		getFrontAccountAndAcountType();
		if(separated.length == 3){
			ATS = separated[2];
		}
		
	}
	
}
