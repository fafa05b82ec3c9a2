/*
 * Shows a form for deducting duty for power of attorney from a chosen account and posts it to the
 * gateway. The constructor stores the customer code and account type, and onActivityCreated then
 * looks up the form's views in the host activity and wires them up. Losing focus on the
 * transaction-count field recomputes the amount. Send checks the fields and calls sendDuty, which
 * posts in the background and then clears the form on the UI thread. An account can be changed
 * from the popup list or through updateAccount, and both refresh the inherited front account
 * fields that sendDuty sends.
 */
package com.jalnotor.poemsii.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragmentActivity.MoneymanagementParent;
import com.jalnotor.poemsii.resource.Resource;

import java.util.ArrayList;
import java.util.List;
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

public class MMDeductionDutyForm extends MoneymanagementParent {
	EditText edDutyAmount, edDutyNumOfShare, edTradingPassword;
	LinearLayout loBackToDeductionMenu, loBtnDutyAccount, loBtnTradingSend,loBtnTradingClear;

	TextView tvDutyAccount;

	/**
	 * Stores the customer code and account type, then derives mmActsFrontAccount and
	 * mmActsAccountTypeNo through the inherited method, so sendDuty has them even if the account
	 * is never changed.
	 */
	public MMDeductionDutyForm(String sCustCode, String sActType) {
		this.mmActCust = sCustCode;
		this.mmActAcctType = sActType;
		getFrontAccountAndAcountType();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.form_deduct_duty, container, false);
		return view;
	}

	public void onActivityCreated(Bundle savedInstanceState) {

		registerReceiveBroadcast();
		// The receiver is registered on the application context, not the activity.
		getActivity().getApplicationContext().registerReceiver(acctTypeReceiver, filter);

		parentLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.moneymanagement, null);
		viewSelectAccount = getActivity().getLayoutInflater().inflate(R.layout.popup_account_select, null);

		viewSelectAccount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (puSelectAccount.isShowing()) {
					puSelectAccount.dismiss();
				}
			}
		});
		// A popup is created here so the dismiss checks in both click handlers have a non-null
		// window before the account button is ever pressed; that button replaces it with a
		// correctly sized one.
		puSelectAccount = new PopupWindow(viewSelectAccount, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

		tvDutyAccount = (TextView) getActivity().findViewById(R.id.tvDutyAccount);
		// Starts with the first account of the list, or blank text when the list is null or empty.
		tvDutyAccount.setText(listAccItemsAll != null && !listAccItemsAll.isEmpty() ? listAccItemsAll.get(0) : "");
		edDutyNumOfShare = (EditText) getActivity().findViewById(R.id.edDutyNumOfShareFrom);

		edDutyNumOfShare.setFilters(new InputFilter[] { charfilter });

		// Recomputes the amount only on focus loss, so edits take effect when the user leaves the
		// field or when Send calls clearFocus.
		edDutyNumOfShare.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					try {
						edDutyNumOfShare.setText(edDutyNumOfShare.getText().toString().replace(",", ""));
						// Commas are removed first because the reformat below can add them back;
						// for example, 3 transactions gives 30.00 × 3 = 90.00, passed to
						// Resource.numberFormat.
						double d = Double.parseDouble((edDutyNumOfShare.getText().toString()));
						// Duty amount is 30 per transaction
						edDutyAmount.setText(Resource.numberFormat(30.00 * d));
					} catch (Exception e) {
						Log.d("Stock Transfer Fee", e.toString());
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity(), "Please check No. of Transaction",
										Toast.LENGTH_SHORT).show();
							}
						});
						// Any parse failure, including an empty field, shows a toast and blanks
						// the amount so Send rejects it.
						edDutyAmount.setText("");
					}

					// Only values longer than three characters are reformatted without decimals;
					// the commas this can add are stripped again before the next parse and in
					// sendDuty.
					if (edDutyNumOfShare.getText().length() > 3) {
						edDutyNumOfShare.setText(Resource
								.numberFormatWithOutDigit(edDutyNumOfShare.getText().toString().replace(",", "")));
					}
				}
			}
		});
		// Looked up after the listener is attached, but the listener only reads it on a later
		// focus change, when it is already set.
		edDutyAmount = (EditText) getActivity().findViewById(R.id.edDutyAmount);

		loBtnDutyAccount = (LinearLayout) getActivity().findViewById(R.id.loBtnDutyAccount);
		loBtnDutyAccount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				createAccountListAll(true, false, "");

				if (listAccItemsAll != null && listAccItemsAll.size() > 0) {
					createListAcctTypeUnderCustCode();
					puSelectAccount = new PopupWindow(viewSelectAccount, LayoutParams.MATCH_PARENT,
							(arrayAccount.getCount() > 4) ? 500 : LayoutParams.WRAP_CONTENT, true);
					puSelectAccount.setAnimationStyle(R.style.PopupAcctAnimation);
					puSelectAccount.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
				}
			}
		});

		tvShowAccount = (TextView) viewSelectAccount.findViewById(R.id.tvShowAccount);
		// The customer code is appended to the label's layout text, and the view is freshly
		// inflated on each onActivityCreated, so it is appended once.
		tvShowAccount.setText(tvShowAccount.getText().toString() + mmActCust);

		lvAccount = (ListView) viewSelectAccount.findViewById(R.id.lvAccount);
		lvAccount.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (puSelectAccount.isShowing()) {
					puSelectAccount.dismiss();
				}
				// The clicked position indexes listAccItemsAll directly; the chosen value becomes
				// both the shown text and mmActAcctType, and the next line refreshes the front
				// account from it.
				tvDutyAccount.setText(listAccItemsAll.get(arg2).toString());
				mmActAcctType = listAccItemsAll.get(arg2).toString();

				getFrontAccountAndAcountType();
			}
		});

		edTradingPassword = (EditText) getActivity().findViewById(R.id.edTradingPassword);

		loBtnTradingSend = (LinearLayout) getActivity().findViewById(R.id.loBtnTradingSend);
		loBtnTradingSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// Clearing focus fires the focus listener, so the amount is recomputed from
					// the current count before it is checked.
					edDutyNumOfShare.clearFocus();
					// Checks run in order: password, amount, zero amount, count, zero count; only
					// the first failure is shown and nothing is sent.
					if (edTradingPassword.getText().toString().equalsIgnoreCase("")) {
						Toast.makeText(getActivity(), "Invalid Trading Password", Toast.LENGTH_SHORT).show();
					}
					else if (edDutyAmount.getText().toString().equalsIgnoreCase("")) {
						Toast.makeText(getActivity(), "Invalid Deduction Duty For Power of Attorney Amount",
								Toast.LENGTH_SHORT).show();
					} else {
						// A lone "." is turned into "0" so it parses and is then rejected as a
						// zero amount.
						if (edDutyAmount.getText().toString().length() == 1
								&& edDutyAmount.getText().toString().equalsIgnoreCase(".")) {
							edDutyAmount.setText("0");
						}

						if (Double.parseDouble(edDutyAmount.getText().toString().replace(",", "")) == 0) {
							Toast.makeText(getActivity(), "Invalid Deduction Duty For Power of Attorney Amount",
									Toast.LENGTH_SHORT).show();
						}

						else if (edDutyNumOfShare.getText().toString().equalsIgnoreCase("")) {

							Toast.makeText(getActivity(),
									"Invalid Deduction Duty For Power of Attorney No. of Transaction",
									Toast.LENGTH_SHORT).show();
						} else if (Double
								.parseDouble((edDutyNumOfShare.getText().toString().replace(",", ""))) == 0) {
							Toast.makeText(getActivity(),
									"Invalid Deduction Duty For Power of Attorney No. of Transaction",
									Toast.LENGTH_SHORT).show();
						} else {							
							sendDuty();	
						}						
					}

				} catch (NumberFormatException e) {
					Toast.makeText(getActivity(), "Please check your data.", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});

		loBtnTradingClear = (LinearLayout) getActivity().findViewById(R.id.loBtnTradingClear);
		loBtnTradingClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearFormDuty();				
			}

		});

		loBackToDeductionMenu = (LinearLayout) getActivity().findViewById(R.id.loBtnBackToDeducMenu);
		loBackToDeductionMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideKeyboard(arg0);

				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

				// Going back passes the first account of the list, not the selected one; before the
				// list is built it passes the account this form was opened with.
				fragmentTransaction.replace(R.id.mmForm, new MMDeductionForm(mmActCust, listAccItemsAll.isEmpty() ? mmActAcctType : listAccItemsAll.get(0)),
						"money_management_deduction");
				fragmentTransaction.commit();
			}

		});

		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Builds the request on the calling thread from the current field values, so the background
	 * task reads no views. The count is sent as dutyFree next to the amount.
	 */
	protected void sendDuty() {
		final Vector<String[]> vParams = new Vector<String[]>();
		vParams.add(new String[] { "fn", "MM_DEDUCT" });
		vParams.add(new String[] { "pin", edTradingPassword.getText().toString() });
		vParams.add(new String[] { "frontAccount", mmActsFrontAccount });
		vParams.add(new String[] { "acctType", mmActsAccountTypeNo });
		vParams.add(new String[] { "osAmount", edDutyAmount.getText().toString().replace(",", "") });
		vParams.add(new String[] { "dutyFree", edDutyNumOfShare.getText().toString().replace(",", "") });
		
		Resource.addBaseParam(vParams);
		
		new AsyncTask<String, Integer, Boolean>() {
			
			// Runs off the UI thread, which is why the toast and the form reset are posted through
			// runOnUiThread helpers.
			protected Boolean doInBackground(String... arg0) {
				try {
					HttpClient client = Resource.getHttpClient();
					HttpPost post = new HttpPost(Resource.GatewayURL);

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					for (int i = 0; i < vParams.size(); i++) {
						String[] param = vParams.get(i);
						nameValuePairs.add(new BasicNameValuePair(param[0], param[1]));
					}
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

					HttpResponse res = client.execute(post);
					HttpEntity resEnt = res.getEntity();
					if (resEnt != null) {
						String resEntityString = EntityUtils.toString(resEnt);
						JSONArray jArray = new JSONArray(resEntityString);
						// Only the first element of the returned JSON array is read, and its "msg"
						// text is shown as it comes from the server.
						JSONObject jObj = jArray.getJSONObject(0);
						jObj.getInt("status");
						String msg = jObj.getString("msg");

						showToast(msg);							
						// The form is cleared whenever the server returns a body that parses,
						// whatever its status.
						clearFormDuty();
					}
				} catch (Exception e) {
					Log.d("Trade Set exception", e.toString());
					// Any failure after the request may have been sent leaves the outcome unknown,
					// so the user is told to check the account instead of resending.
					if (getActivity() != null)
						showToast("Deduction result unknown. Please check your account before sending again.");
				}

				return false;

			}

		}.execute();
	}
	
	protected void showToast(final String msg){
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	protected void clearFormDuty(){
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				edDutyAmount.setText("");
				edDutyNumOfShare.setText("");
				edTradingPassword.setText("");
			}
		});
	}

	/**
	 * Expects "customer,accountType" with an optional third part; for example, "A,B,C" sets the
	 * customer to A, the type to B and ATS to C. Fewer than two parts throws an index exception.
	 */
	public void updateAccount(String acctType) {
		String[] separated = acctType.split(",");
		this.mmActCust = separated[0];
		this.mmActAcctType = separated[1];
		this.tvDutyAccount.setText(this.mmActAcctType);
		getFrontAccountAndAcountType();

		if (separated.length == 3) {
			ATS = separated[2];
		}
	}
}
