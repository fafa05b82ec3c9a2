/*
 * Drives a deposit screen that collects a deposit into a chosen account, paid by cash or by
 * cheque, and posts it to the gateway. onActivityCreated wires the account picker popup, the
 * cash/cheque toggle, the send and clear buttons and the PST bank autocomplete. showForm swaps a
 * cash or cheque child fragment into the form area and records which one is showing through the
 * selected state of the two toggle buttons, which validation, sending and clearing all read.
 * Sending runs the HTTP post off the UI thread and returns to it through showToast and clearForm,
 * while touching the bank field runs MMGetPSTBankInfo to refresh the bank list before opening its
 * drop-down.
 */
package com.jalnotor.poemsii.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragmentActivity.MoneymanagementParent;
import com.jalnotor.poemsii.resource.Resource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the deposit form's views and coordinates its two child fragments, which are always looked
 * up by the tags "money_management_deposit_cash" and "money_management_deposit_cheque"; those tags
 * must stay identical in showForm, the send check, sendDeposit and the two clear helpers.
 */
public class MMDepositForm extends MoneymanagementParent implements
		OnClickListener {
	AutoCompleteTextView acPSTBank;
	protected MMGetPSTBankInfo mmGetPSTBankInfo;
	LinearLayout btnDepositHistory, loDepositToAcct, loDepositBtnClear,
			loDepositBtnSend, cashForm, chequeForm;

	EditText edDepositRef;
	TextView tvDepositAccount;

	/**
	 * Stores the customer code and account type before any view exists, then calls
	 * getFrontAccountAndAcountType so that the account values used by sendDeposit are derived from
	 * these two inputs.
	 */
	public MMDepositForm(String sCustCode, String sActType) {
		mmActCust = sCustCode;
		mmActAcctType = sActType;
		getFrontAccountAndAcountType();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.form_deposit, container, false);
		return view;
	}

	/**
	 * Looks views up through getActivity().findViewById, which works here because this fragment's
	 * layout is attached by the time this callback runs.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		registerReceiveBroadcast();

		parentLayout = (LinearLayout) this.getActivity().getLayoutInflater()
				.inflate(R.layout.moneymanagement, null);
		viewSelectAccount = this.getActivity().getLayoutInflater()
				.inflate(R.layout.popup_account_select, null);
		viewSelectAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (puSelectAccount.isShowing()) {
					puSelectAccount.dismiss();

				}
			}
		});

		// Creates a first popup so the dismiss listener above has an object to test; each tap on
		// the account row below replaces it with a popup sized for the current list.
		puSelectAccount = new PopupWindow(viewSelectAccount,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		tvDepositAccount = (TextView) getActivity().findViewById(
				R.id.tvDepositAccount);
		tvDepositAccount.setText(mmActAcctType);

		loDepositToAcct = (LinearLayout) getActivity().findViewById(
				R.id.loDepositToAcct);
		loDepositToAcct.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Rebuilds the account list on every tap, so the popup only opens when the list
				// has at least one entry.
				createAccountListAll(false, false, "");
				if (listAccItemsAll != null && listAccItemsAll.size() > 0) {
					createListAcctTypeUnderCustCode();
					int iPopupWindowLong = WindowManager.LayoutParams.WRAP_CONTENT;

					// Caps the popup height once the list is long, e.g. 6 accounts give a height
					// of 500 pixels, while 3 accounts keep WRAP_CONTENT.
					if (arrayAccount.getCount() > 4)
						iPopupWindowLong = 500;

					puSelectAccount = new PopupWindow(viewSelectAccount,
							WindowManager.LayoutParams.MATCH_PARENT,
							iPopupWindowLong, true);

					puSelectAccount
							.setAnimationStyle(R.style.PopupAcctAnimation);

					puSelectAccount.showAtLocation(parentLayout,
							Gravity.BOTTOM, 0, 0);

				}
			}
		});

		tvShowAccount = (TextView) viewSelectAccount
				.findViewById(R.id.tvShowAccount);
		lvAccount = (ListView) viewSelectAccount.findViewById(R.id.lvAccount);
		lvAccount.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (puSelectAccount.isShowing()) {
					puSelectAccount.dismiss();
				}

				// The clicked position indexes listAccItemsAll directly, so the list adapter must
				// present the items in the same order as that list.
				mmActAcctType = listAccItemsAll.get(arg2).toString();
				tvDepositAccount.setText(mmActAcctType);
				getFrontAccountAndAcountType();
			}
		});

		loDepositBtnSend = (LinearLayout) getActivity().findViewById(
				R.id.loDepositBtnSend);
		loDepositBtnSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					FragmentManager fragmentManager = getActivity()
							.getSupportFragmentManager();

					// A deselected cash button means the cash child fragment is showing, because
					// showForm("Cash") clears cashForm and selects chequeForm; the else branch
					// therefore checks the cheque fragment.
					if (!cashForm.isSelected()) {

						MMDepositCashForm cash = (MMDepositCashForm) fragmentManager
								.findFragmentByTag("money_management_deposit_cash");
						
						// Each check shows a toast and returns, so only the first problem found is
						// reported and nothing is sent.
						if (cash.getDepositCashAmount().equalsIgnoreCase("")) {
							Toast.makeText(getActivity(),
									"Invalid Deposit Amount",
									Toast.LENGTH_SHORT).show();
							return;
						} else if (cash.getDepositCashAmount().length() == 1
								&& cash.getDepositCashAmount().equalsIgnoreCase(
										".")) {
							// A lone "." becomes "0" so the zero check below rejects it with the
							// amount message instead of a parse error.
							cash.setDepositCashAmount("0");
						}

						// Commas are stripped before parsing, e.g. "1,250.00" parses to 1250.0 and
						// passes, while "0.00" parses to 0 and is rejected; text that still fails
						// to parse lands in the NumberFormatException handler below.
						if (!cash.getDepositCashAmount().equalsIgnoreCase("")
								&& Double.parseDouble(cash
										.getDepositCashAmount().replace(",", "")) == 0) {
							Toast.makeText(getActivity(),
									"Invalid Deposit Amount",
									Toast.LENGTH_SHORT).show();
							return;
						}

						if (cash.getDateDeposit().equalsIgnoreCase("")) {
							Toast.makeText(getActivity(),
									"Invalid Deposit Date", Toast.LENGTH_SHORT)
									.show();
							return;
						}
					} else if (cashForm.isSelected()) {
						MMDepositChequeForm cheque = (MMDepositChequeForm) fragmentManager
								.findFragmentByTag("money_management_deposit_cheque");

						if (cheque.getAmount().equalsIgnoreCase("")) {
							Toast.makeText(getActivity(),
									"Invalid Deposit Amount",
									Toast.LENGTH_SHORT).show();
							return;
						} else if (cheque.getAmount().length() == 1
								&& cheque.getAmount().equalsIgnoreCase(".")) {
							cheque.setAmount("0");
						}

						if (!cheque.getAmount().equalsIgnoreCase("")
								&& Double.parseDouble(cheque.getAmount()
										.replace(",", "")) == 0) {
							Toast.makeText(getActivity(),
									"Invalid Deposit Amount",
									Toast.LENGTH_SHORT).show();
							return;
						}

						if (cheque.getChequeNo().equalsIgnoreCase("")) {
							Toast.makeText(getActivity(),
									"Invalid Deposit Cheque No.",
									Toast.LENGTH_SHORT).show();
							return;
						}

						if (cheque.getBank().equalsIgnoreCase("")) {
							Toast.makeText(getActivity(),
									"Invalid Deposit Cheque Bank",
									Toast.LENGTH_SHORT).show();
							return;
						}

						if (cheque.getBranch().equalsIgnoreCase("")) {
							Toast.makeText(getActivity(),
									"Invalid Deposit Cheque Branch",
									Toast.LENGTH_SHORT).show();
							return;
						}

						if (cheque.getChequeDate().equalsIgnoreCase("")) {
							Toast.makeText(getActivity(),
									"Invalid Deposit Cheque Date",
									Toast.LENGTH_SHORT).show();
							return;
						}

						if (cheque.getBank().equalsIgnoreCase("")) {
							Toast.makeText(getActivity(),
									"Invalid Deposit Bank", Toast.LENGTH_SHORT)
									.show();
							return;
						}
					}

					// The bank and reference fields are checked for both payment types, and
					// sendDeposit runs only when both are filled.
					if (acPSTBank.getText().toString().equalsIgnoreCase("")) {
						Toast.makeText(getActivity(),
								"Invalid Deposit PST Bank A/C",
								Toast.LENGTH_SHORT).show();
					} else if (edDepositRef.getText().toString()
							.equalsIgnoreCase("")) {
						Toast.makeText(getActivity(),
								"Invalid Deposit Reference", Toast.LENGTH_SHORT)
								.show();
					} else {
						sendDeposit();
					}
				} catch (NumberFormatException e) {
					Toast.makeText(getActivity(), "Please check your data.",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});

		loDepositBtnClear = (LinearLayout) getActivity().findViewById(
				R.id.loDepositBtnClear);
		loDepositBtnClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clearForm();
			}
		});

		cashForm = (LinearLayout) getActivity().findViewById(
				R.id.btnDepositWithCash);
		cashForm.setOnClickListener(this);

		chequeForm = (LinearLayout) getActivity().findViewById(
				R.id.btnDepositWithCheque);
		chequeForm.setOnClickListener(this);

		btnDepositHistory = (LinearLayout) getActivity().findViewById(
				R.id.btnDepositHistory);
		btnDepositHistory.setOnClickListener(this);

		// Must run after cashForm and chequeForm are assigned, since showForm sets their selected
		// state; it opens the cash form by default.
		showForm("Cash");

		acPSTBank = (AutoCompleteTextView) getActivity().findViewById(
				R.id.acPSTBank);
		acPSTBank.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {

				// Starts a fresh bank-info request on each touch event; returning false leaves the
				// touch unconsumed so the field still gains focus and shows its keyboard.
				mmGetPSTBankInfo = new MMGetPSTBankInfo(getActivity());
				mmGetPSTBankInfo.execute();
				return false;
			}
		});

		acPSTBank.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard once a bank is chosen so the picked value is visible.
				imm.hideSoftInputFromWindow(acPSTBank.getWindowToken(), 0);
			}
		});

		edDepositRef = (EditText) getActivity().findViewById(R.id.edDepositRef);

		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Called from MMGetPSTBankInfo.onPostExecute, so it shows whatever list
	 * Resource.arrPSTBankInfo holds at that moment, including an older list when the refresh
	 * failed.
	 */
	protected void showPSTBankDropDown() {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.tv_autocomplete, Resource.arrPSTBankInfo);
		acPSTBank.setAdapter(adapter);
		acPSTBank.showDropDown();
	}

	/**
	 * Dispatches on the view tag rather than the id, so the cash, cheque and history buttons must
	 * carry the tags "deposit_cash", "deposit_cheque" and "deposit_history".
	 */
	@Override
	public void onClick(View view) {
		if (view.getTag().equals("deposit_cash")) {
			showForm("Cash");
		} else if (view.getTag().equals("deposit_cheque")) {
			showForm("Cheque");
		} else if (view.getTag().equals("deposit_history")) {
			// Hide the keyboard

			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

			FragmentTransaction fragmentTransaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			// Replaces the whole money-management form area with the history screen for this
			// customer and the first entry of listAccItemsAll.
			fragmentTransaction.replace(R.id.mmForm, new MMDepositHistory(
					mmActCust, listAccItemsAll.get(0)),
					"money_management_deposit_header_history");

			fragmentTransaction.commit();
		}
	}

	/**
	 * Builds the request as key/value pairs in a fixed order: function name, account values, the
	 * payment-type fields, bank and reference, then the base parameters added by Resource.
	 */
	protected void sendDeposit() {
		final Vector<String[]> vParams = new Vector<String[]>();

		vParams.add(new String[] { "fn", "MM_DEPOSIT" });
		vParams.add(new String[] { "frontAccount", mmActsFrontAccount });
		vParams.add(new String[] { "acctType", mmActsAccountTypeNo });

		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();

		// Uses the same selected-state rule as the send button: a deselected cash button means the
		// cash fragment supplies date and amount.
		if (!cashForm.isSelected()) {
			MMDepositCashForm cash = (MMDepositCashForm) fragmentManager
					.findFragmentByTag("money_management_deposit_cash");

			if (cash != null) {
				vParams.add(new String[] { "cashDate", cash.getDateDeposit() });
				vParams.add(new String[] { "depBy", "cash" });
				vParams.add(new String[] { "cashAmount",
						cash.getDepositCashAmount() });
			}

		} else {
			MMDepositChequeForm cheque = (MMDepositChequeForm) fragmentManager
					.findFragmentByTag("money_management_deposit_cheque");

			vParams.add(new String[] { "depBy", "cheque" });
			vParams.add(new String[] { "chequeAmount", cheque.getAmount() });
			vParams.add(new String[] { "chequeNo", cheque.getChequeNo() });
			vParams.add(new String[] { "chequeDate", cheque.getChequeDate() });
			vParams.add(new String[] { "bank", cheque.getBank() });
			vParams.add(new String[] { "branch", cheque.getBranch() });
		}

		// The bank text the user picked is turned into the value sent as bankTrans through
		// Resource.hPSTBankInfo, so typed text that was never offered in the drop-down has no
		// matching entry.
		vParams.add(new String[] { "bankTrans",
				Resource.hPSTBankInfo.get(acPSTBank.getText().toString()) });
		vParams.add(new String[] { "refNo", edDepositRef.getText().toString() });

		Resource.addBaseParam(vParams);

		// Runs the network call off the UI thread; the task always returns false and the result is
		// never read, so all feedback goes through showToast and clearForm, which post back to the
		// UI thread.
		new AsyncTask<String, Integer, Boolean>() {
			@Override
			protected Boolean doInBackground(String... arg0) {
				try {
					HttpClient client = Resource.getHttpClient();
					HttpPost post = new HttpPost(Resource.GatewayURL);

					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

					for (int i = 0; i < vParams.size(); i++) {
						String[] param = vParams.get(i);
						nameValuePairs.add(new BasicNameValuePair(param[0],
								param[1]));
					}

					// Encodes the pairs as a UTF-8 form body.
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs,
							HTTP.UTF_8));
					HttpResponse res = client.execute(post);
					HttpEntity resEnt = res.getEntity();

					if (resEnt != null) {
						String resEntityString = EntityUtils.toString(resEnt);

						// Only the first element of the reply is read. Its msg is shown, and the
						// form is cleared only when the status is 1. A missing status or msg
						// throws, which skips both.
						JSONArray jArr = new JSONArray(resEntityString);
						JSONObject jObj = jArr.getJSONObject(0);

						int status = jObj.getInt("status");
						String msg = jObj.getString("msg");

						showToast(msg);
						if (status == 1)
							clearForm();
					}
				} catch (Exception e) {
					// Network and JSON failures are logged and reported to the user.
					Log.d("Trade Set exception", e.toString());
					if (getActivity() != null)
						showToast("Unable to confirm the deposit. Please check your deposit history.");
				}

				return false;
			}
		}.execute();
	}

	/**
	 * Posts the reset to the UI thread, so it is safe to call from the background task; if
	 * cashForm is selected the cheque fragment is showing, and clearFormDePositByCash resets that
	 * cheque fragment.
	 */
	protected void clearForm() {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (cashForm.isSelected())
					clearFormDePositByCash();
				else
					clearFormDepositByCheque();

				acPSTBank.setText("");
				edDepositRef.setText("");
			}
		});

	}

	protected void showToast(final String msg) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Despite its name this resets the cash fragment, and clearForm calls it when cashForm is not
	 * selected, which is when cash is showing; the null check covers the fragment not being
	 * attached.
	 */
	protected void clearFormDepositByCheque() {
		MMDepositCashForm cash = (MMDepositCashForm) getActivity()
				.getSupportFragmentManager().findFragmentByTag(
						"money_management_deposit_cash");
		if (cash != null)
			cash.clearForm();
	}

	protected void clearFormDePositByCash() {
		MMDepositChequeForm cheque = (MMDepositChequeForm) getActivity()
				.getSupportFragmentManager().findFragmentByTag(
						"money_management_deposit_cheque");
		if (cheque != null)
			cheque.clearForm();
	}

	/**
	 * Any value other than "Cash" (case ignored) opens the cheque form, and each call replaces the
	 * child fragment with a new, empty instance, so switching tabs discards what was typed.
	 */
	protected void showForm(String form) {
		if (form.equalsIgnoreCase("Cash")) {

			FragmentTransaction fragmentTransaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.loDepositWithCashCheque,
					new MMDepositCashForm(), "money_management_deposit_cash");

			fragmentTransaction.commit();

			cashForm.setSelected(false);
			chequeForm.setSelected(true);
		} else {

			FragmentTransaction fragmentTransaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.loDepositWithCashCheque,
					new MMDepositChequeForm(), "money_management_deposit_cheque");

			fragmentTransaction.commit();

			cashForm.setSelected(true);
			chequeForm.setSelected(false);
		}
	}

	/**
	 * Expects "customer,accountType", e.g. "C01,Savings" updates both values and the label; input
	 * with no comma or with two commas splits into a length other than 2 and is ignored.
	 */
	@Override
	public void updateAccount(String acctType) {
		String[] separated = acctType.split(",");
		if (separated.length == 2) {
			mmActCust = separated[0];
			mmActAcctType = separated[1];

			tvDepositAccount.setText(mmActAcctType);
			getFrontAccountAndAcountType();

		}

	}

	/**
	 * Fetches the PST bank list in the background, stores it in Resource, then opens the bank
	 * drop-down on the UI thread.
	 */
	public class MMGetPSTBankInfo extends AsyncTask<Object, Integer, Object> {

		Context context;

		public MMGetPSTBankInfo(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Reads every element of the reply and stores the PSTBankInfo array from each one whose
		 * status is 1; the empty catch means any failure leaves the stored list unchanged without
		 * telling the user.
		 */
		@Override
		protected Object doInBackground(Object... params) {
			try {
				String respone = getPOEMSBankInfo(context);

				JSONArray jsonArrRespone = new JSONArray(respone);

				for (int i = 0; i < jsonArrRespone.length(); i++) {
					JSONObject jObj = jsonArrRespone.getJSONObject(i);

					JSONObject jMsg = jObj.getJSONObject("msg");

					int nRespone = jObj.getInt("status");

					if (nRespone == 1) {
						JSONArray jsArr = jMsg.getJSONArray("PSTBankInfo");
						Resource.setPSTBankInfo(jsArr);
					}
				}

			} catch (Exception e) {
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {

			showPSTBankDropDown();
			super.onPostExecute(result);
		}

		/**
		 * Returns the raw reply body, or null when there is no connection, no entity or an I/O
		 * error; the connection manager is shut down only after a successful read.
		 */
		public String getPOEMSBankInfo(Context context) {
			String result = null;

			// Checks connectivity through the fragment's activity rather than the passed context;
			// without a connection it shows a toast and skips the request.
			if (Resource.checkInternetPresent(getActivity())) {

				try {
					HttpPost post = new HttpPost(Resource.GatewayURL);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("fn",
							"MM_GETPSTBANKINFO"));
					Resource.addBaseNameValuePairs(nameValuePairs);

					post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

					HttpClient client = Resource.getHttpClient();
					HttpResponse responseBankinfo = client.execute(post);
					HttpEntity resEntityBankInfo = responseBankinfo.getEntity();

					if (resEntityBankInfo != null) {
						result = new String(
								EntityUtils.toString(resEntityBankInfo));

					}
					client.getConnectionManager().shutdown();

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				Resource.showToast("Please check your internet signal");

			}

			return result;
		}
	}

}
