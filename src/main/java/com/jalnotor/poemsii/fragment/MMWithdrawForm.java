/*
 * Collects and submits a withdrawal request: the account, currency, amount and trading password
 * are entered here, and the bank name and account are shown. onActivityCreated finds the views,
 * builds the account and currency popups and starts the bank-account fetch, so every click handler
 * depends on it having run first. The send button validates the input and calls sendWithdraw,
 * which posts the form to Resource.GatewayURL in the background, shows the reply's message and
 * clears the form. The currency button runs MMGetCurrency, which stores the server's list through
 * Resource.setCurrency and then opens the dropdown built from Resource.arrCurrency. State is
 * shared through fields inherited from MoneymanagementParent (mmActCust, mmActAcctType, BankName,
 * BankAccNo) and static Resource fields such as ProgressDlg, arrCurrency and hCurrency.
 */
package com.jalnotor.poemsii.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragmentActivity.MoneymanagementParent;
import com.jalnotor.poemsii.listener.IMoneymanagement;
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
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class MMWithdrawForm extends MoneymanagementParent implements OnClickListener {
	LinearLayout btnWithdrawHistory;
	TextView tvWithdrawAccount, tvWithdrawCurrency, tvCurrencyHeader,
			tvWithdrawBankName, tvWithdrawBankAccount;
	LinearLayout loBtnWithdrawAccount, loBtnCurrency, loBtnTradingSend,
			loBtnTradingClear;
	public PopupWindow puSelectCurrency;
	protected ListView lvCurrency;
	private ArrayAdapter<String> arrayCurrency;
	EditText edWithdrawAmount, edTradingPassword;
	protected MMGetCurrency mmGetCurrency;

	/**
	 * Stores the customer code and account type in the inherited fields before calling
	 * getFrontAccountAndAcountType, so that call sees the values passed in here.
	 */
	public MMWithdrawForm(String sCustCode, String sActType) {
		super();
		mmActCust = sCustCode;
		mmActAcctType = sActType;

		getFrontAccountAndAcountType();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is returned unattached; the form's widgets are looked up later through
		// getActivity().findViewById, so this layout must already be in the activity's hierarchy
		// when onActivityCreated runs.
		View view = inflater
				.inflate(R.layout.form_withdraw, container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Registers acctTypeReceiver on the application context with the inherited filter, after
		// registerReceiveBroadcast has been called.
		registerReceiveBroadcast();
		getActivity().getApplicationContext().registerReceiver(acctTypeReceiver, filter);
		
		// parentLayout is a freshly inflated layout that is never attached; it only serves as the
		// anchor view passed to showAtLocation for both popups.
		parentLayout = (LinearLayout) getActivity().getLayoutInflater()
				.inflate(R.layout.moneymanagement, null);
		viewSelectAccount = getActivity().getLayoutInflater().inflate(
				R.layout.popup_account_select, null);
		viewSelectAccount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (puSelectAccount.isShowing()) {
					puSelectAccount.dismiss();
				}
			}
		});
		// A first popup is created here so that the outside-click listener above always has a
		// window to test; the account button replaces it on each press.
		puSelectAccount = new PopupWindow(viewSelectAccount,
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);

		viewSelectCurrency = getActivity().getLayoutInflater().inflate(
				R.layout.popup_currency_select, null);
		viewSelectCurrency.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (puSelectCurrency.isShowing()) {
					puSelectCurrency.dismiss();
				}
			}
		});
		tvCurrencyHeader = (TextView) viewSelectCurrency
				.findViewById(R.id.tvSelectCurrencyTitle);

		tvWithdrawAccount = (TextView) getActivity().findViewById(
				R.id.tvWithdrawAccount);
		// Shows the first account when listAccItemsAll has been set, otherwise an empty string.
		tvWithdrawAccount
				.setText((listAccItemsAll != null) ? listAccItemsAll.get(0)
						: "");
		loBtnWithdrawAccount = (LinearLayout) getActivity().findViewById(
				R.id.loBtnWithdrawAccount);
		tvWithdrawCurrency = (TextView) getActivity().findViewById(
				R.id.tvWithdrawCurrency);
		loBtnWithdrawAccount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The list is rebuilt on every press, and a new popup is created so its height
				// follows the current count: with 6 accounts the height is fixed at 500 pixels,
				// with 3 it wraps its content.
				createAccountListAll(false, false, "");
				if (listAccItemsAll != null && listAccItemsAll.size() > 0) {
					createListAcctTypeUnderCustCode();
					puSelectAccount = new PopupWindow(viewSelectAccount,
							LinearLayout.LayoutParams.MATCH_PARENT,
							(arrayAccount.getCount() > 4) ? 500
									: LinearLayout.LayoutParams.WRAP_CONTENT,
							true);
					puSelectAccount.setAnimationStyle(R.style.PopupAcctAnimation);
					puSelectAccount.showAtLocation(parentLayout,
							Gravity.BOTTOM, 0, 0);
				}
			}
		});

		loBtnCurrency = (LinearLayout) getActivity().findViewById(
				R.id.loBtnWithdrawUnit);
		loBtnCurrency
				.setOnClickListener(new LinearLayout.OnClickListener() {

					public void onClick(View arg0) {
						// Currency choice is only offered for "H" and "O" account types
						if (mmActsAccountTypeChar.equalsIgnoreCase("H")
								|| mmActsAccountTypeChar
										.equalsIgnoreCase("O")) {
							// A new task is created on each press because an AsyncTask can be
							// executed only once; the field keeps it reachable from the progress
							// dialog's cancel listener.
							mmGetCurrency = new MMGetCurrency(getActivity());
							mmGetCurrency.execute();
						}

					}

				});

		tvShowAccount = (TextView) viewSelectAccount
				.findViewById(R.id.tvShowAccount);
		// Appends the customer code to the header's existing text, so the header grows each time
		// onActivityCreated runs.
		tvShowAccount.setText(tvShowAccount.getText().toString() + mmActCust);
		lvAccount = (ListView) viewSelectAccount.findViewById(R.id.lvAccount);
		lvAccount.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Picking an account updates mmActAcctType, resets the currency to THB and reruns
				// getFrontAccountAndAcountType with the new type; the bank fields are not
				// refreshed here.
				if (puSelectAccount.isShowing()) {
					puSelectAccount.dismiss();
				}
				tvWithdrawAccount.setText(listAccItemsAll.get(arg2));
				mmActAcctType = listAccItemsAll.get(arg2).toString();
				tvWithdrawCurrency.setText("THB");

				getFrontAccountAndAcountType();
			}
		});

		lvCurrency = (ListView) viewSelectCurrency
				.findViewById(R.id.lvCurrency);
		lvCurrency.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The list position is boxed and used as the key into Resource.hCurrency, so that
				// map's keys have to follow the same order as Resource.arrCurrency, from which the
				// adapter is built.
				tvWithdrawCurrency.setText(Resource.hCurrency.get(Integer.valueOf(arg2)));
				if (puSelectCurrency.isShowing()) {
					puSelectCurrency.dismiss();
				}
			}
		});

		tvWithdrawBankName = (TextView) getActivity().findViewById(
				R.id.tvWithdrawBankName);
		tvWithdrawBankName.setText(Resource.BankName);
		tvWithdrawBankAccount = (TextView) getActivity().findViewById(
				R.id.tvWithdrawBankAccount);
		// The bank account stays blank until updateAccount receives a four-part string.
		tvWithdrawBankAccount.setText("");

		edWithdrawAmount = (EditText) getActivity().findViewById(
				R.id.edWithdrawAmount);
		edTradingPassword = (EditText) getActivity().findViewById(
				R.id.edTradingPassword);

		btnWithdrawHistory = (LinearLayout) getActivity().findViewById(
				R.id.btnWithdrawHistory);
		btnWithdrawHistory.setOnClickListener(this);

		loBtnTradingSend = (LinearLayout) getActivity().findViewById(
				R.id.loBtnTradingSend);
		loBtnTradingSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: an empty password, then an empty amount; a lone "." becomes
				// "0" so it parses to zero and is rejected; commas are stripped only for the
				// parse, e.g. "1,500.25" gives 1500.25 and is sent, while "abc" throws
				// NumberFormatException and shows "Please check your data." sendWithdraw sends the
				// amount text exactly as typed.
				try {
					if (edTradingPassword.getText().toString()
							.equalsIgnoreCase("")) {
						Toast.makeText(getActivity(),
								"Invalid Trading Password", Toast.LENGTH_SHORT)
								.show();
					} else if (edWithdrawAmount.getText().toString()
							.equalsIgnoreCase("")) {
						Toast.makeText(getActivity(),
								"Invalid Withdraw Amount", Toast.LENGTH_SHORT)
								.show();
					} else {
						if (edWithdrawAmount.getText().toString().length() == 1
								&& edWithdrawAmount.getText().toString()
										.equalsIgnoreCase(".")) {
							edWithdrawAmount.setText("0");
						}
						if (Double.parseDouble(edWithdrawAmount.getText()
								.toString().replace(",", "")) == 0) {
							Toast.makeText(getActivity(),
									"Invalid  Withdraw Amount",
									Toast.LENGTH_SHORT).show();
						} else {
							sendWithdraw();
						}
					}
				} catch (NumberFormatException e) {
					Toast.makeText(getActivity(),
							"Please check your data.",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});

		loBtnTradingClear = (LinearLayout) getActivity().findViewById(
				R.id.loBtnTradingClear);
		loBtnTradingClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clearFormWithdraw();
			}
		});
		// The bank-account fetch starts only after all views are bound, and the superclass call
		// comes last.
		getBankAccountWithCust();
		super.onActivityCreated(savedInstanceState);
	}

	protected void clearFormWithdraw() {
		// Posted to the UI thread because it is also called from the withdraw task's
		// doInBackground.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				edWithdrawAmount.setText("");
				edTradingPassword.setText("");
			}
		});
	}

	protected void sendWithdraw() {
		// Every value is read from the views here on the UI thread before the task starts; the
		// final vector is then captured by the background task, and Resource.addBaseParam adds the
		// shared parameters to it.
		final Vector<String[]> vParams = new Vector<String[]>();
		vParams.add(new String[] { "fn", "MM_WITHDRAW" });
		vParams.add(new String[] { "pin", edTradingPassword.getText()
				.toString() });
		vParams.add(new String[] { "withdrawAmount", edWithdrawAmount.getText()
				.toString() });
		vParams.add(new String[] { "rec", "" });
		vParams.add(new String[] { "receiptBank", BankName });
		vParams.add(new String[] { "receiptBranch", "" });
		vParams.add(new String[] { "bankAcctNo", BankAccNo });
		vParams.add(new String[] { "frontAccount", mmActsFrontAccount });
		vParams.add(new String[] { "acctType", mmActsAccountTypeNo });
		vParams.add(new String[] { "remark", "" });
		vParams.add(new String[] { "currency", tvWithdrawCurrency.getText()
				.toString() });

		Resource.addBaseParam(vParams);
		AsyncTask<String, Integer, Boolean> bgWithdraw = new AsyncTask<String, Integer, Boolean>() {

			@Override
			protected Boolean doInBackground(String... arg0) {
				HttpResponse res;
				try {
					HttpClient client = Resource.getHttpClient();
					HttpPost post = new HttpPost(Resource.GatewayURL);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					// Each two-element String[] becomes one form field, and the form is encoded as
					// UTF-8.
					for (int i = 0; i < vParams.size(); i++) {
						String[] param = vParams.get(i);
						nameValuePairs.add(new BasicNameValuePair(param[0],
								param[1]));
					}
					post.setEntity((new UrlEncodedFormEntity(nameValuePairs,
							"UTF-8")));

					res = client.execute(post);
					// Get hold of the response entity
					HttpEntity resEnt = res.getEntity();

					if (resEnt != null) {

						// Read the content stream
						String resEntityString = EntityUtils.toString(resEnt);

						// The reply must be a JSON array; only its first object is read.
						// getInt("status") throws if the field is missing or not numeric, which
						// sends the reply to the failure branch even though the value is otherwise
						// unused.
						JSONArray jsonArrRespone = new JSONArray(
								resEntityString);
						JSONObject jO = jsonArrRespone.getJSONObject(0);
						jO.getInt("status");
						String msg = jO.getString("msg");
						showToast(msg);

						// The form is cleared after any parsed reply; on a network or JSON failure
						// an error message is shown, and the amount and password stay filled in.
						clearFormWithdraw();
					}

				} catch (Exception e) {
					Log.d("Trade Set exception", e.toString());
					if (getActivity() != null)
						showToast("Withdraw request failed. Please check the withdraw history before retrying.");
				}
				// The task has no onPostExecute, so this return value is never looked at and the
				// outcome reaches the user only through the toasts.
				return false;

			}

		};
		bgWithdraw.execute();

	}

	/**
	 * Wraps the toast in runOnUiThread so it can be called from background threads; getActivity()
	 * must still be non-null when the runnable runs.
	 */
	protected void showToast(final String msg) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		});

	}

	@Override
	public void onClick(View view) {
		// Acts only for a view tagged "withdraw_history": it hides the soft keyboard, then
		// replaces the mmForm container with the history fragment.
		if (view.getTag().equals("withdraw_history")) {

			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

			FragmentTransaction fragmentTransaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			// The history is opened for the currently selected account.
			fragmentTransaction.replace(R.id.mmForm, new MMWithdrawHistory(
					mmActCust, mmActAcctType),
					"money_management_withdraw_header_history");
			fragmentTransaction.commit();
		}

	}

	@Override
	public void updateAccount(String acctType) {
		// Two formats are handled. Four parts put parts 2 and 3 into the bank name and account,
		// e.g. "a,b,Bank,123" shows "Bank" and "123". Two parts set the customer and account type,
		// reset the bank fields to "-" and the currency to THB, then fetch the bank account again.
		// Any other count is ignored.
		String[] separated = acctType.split(",");
		if (separated.length == 4) {
			tvWithdrawBankName.setText(separated[2]);
			tvWithdrawBankAccount.setText(separated[3]);
			tvWithdrawAccount.setText(mmActAcctType);
		} else if (separated.length == 2) {
			mmActCust = separated[0];
			mmActAcctType = separated[1];
			getFrontAccountAndAcountType();
			BankAccNo = "-";
			BankName = "-";
			BankAccType = "-";
			tvWithdrawBankName.setText(BankName);
			tvWithdrawBankAccount.setText(BankAccNo);
			tvWithdrawCurrency.setText("THB");
			getBankAccountWithCust();
		}
	}

	/**
	 * Fetches the currency list while showing the shared Resource.ProgressDlg. The dialog is
	 * created and shown in the constructor, so instances must be built on the UI thread; it is
	 * marked non-cancelable, so its cancel listener runs only on a cancel made from code.
	 */
	public class MMGetCurrency extends AsyncTask<Object, Integer, Object> {
		Context context;
		private IMoneymanagement listener;

		public void setListener(IMoneymanagement listener) {
			this.listener = listener;
		}

		public MMGetCurrency(Context context) {
			this.context = context;
			Resource.ProgressDlg = ProgressDialog.show(this.context, "",
					"Get Currency");
			Resource.ProgressDlg.setCanceledOnTouchOutside(false);
			Resource.ProgressDlg.setCancelable(false);
			Resource.ProgressDlg.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mmGetCurrency.cancel(true);
				}
			});
		}

		@Override
		protected void onPreExecute() {
			// The dialog is shown again if it is not already showing.
			if (!Resource.ProgressDlg.isShowing()) {
				Resource.ProgressDlg.show();
			}
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			try {
				// Every object with status 1 hands its msg array to Resource.setCurrency. msg is
				// read before status, so an object without msg throws even when its status is not
				// 1. Any exception is returned as the result rather than thrown, so onPostExecute
				// can tell a failure apart from success.
				String respone = getCurrency(context);
				JSONArray jsonArrRespone = new JSONArray(respone);
				for (int i = 0; i < jsonArrRespone.length(); i++) {
					JSONObject jObj = jsonArrRespone.getJSONObject(i);
					JSONArray jMsg = jObj.getJSONArray("msg");
					int status = jObj.getInt("status");
					if (status == 1) {
						Resource.setCurrency(jMsg);
					}
				}
			} catch (Exception e) {
				Log.d("Get currency exception", e.toString());
				return e;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (Resource.ProgressDlg.isShowing()) {
				Resource.ProgressDlg.dismiss();
			}
			// When the fetch failed an error is shown instead of the dropdown.
			if (result instanceof Exception) {
				Toast.makeText(context, "Cannot get currency", Toast.LENGTH_SHORT).show();
			} else {
				showCurrencyDropDown();
			}
			super.onPostExecute(result);
		}

		/**
		 * Posts fn, token and the md5 of the device id through a new DefaultHttpClient rather than
		 * Resource.getHttpClient, and shuts down its connection manager after reading the reply.
		 * It returns null when the entity is missing or when a protocol or IO error is caught.
		 */
		public String getCurrency(Context context) {
			String jsonResponeCurrency = null;
			try {
				HttpPost post = new HttpPost(Resource.GatewayURL);
				List<NameValuePair> currencyValuePairs = new ArrayList<NameValuePair>();
				currencyValuePairs.add(new BasicNameValuePair("fn",
						"MM_GETCURRENCY"));
				currencyValuePairs.add(new BasicNameValuePair("token",
						Resource.token));
				currencyValuePairs.add(new BasicNameValuePair("_hash", Resource
						.md5(Resource.findDeviceID(context))));
				post.setEntity(new UrlEncodedFormEntity(currencyValuePairs));
				HttpClient client = new DefaultHttpClient();
				HttpResponse responseCurrency = client.execute(post);
				HttpEntity resEntityCurrency = responseCurrency.getEntity();
				if (resEntityCurrency != null) {
					jsonResponeCurrency = new String(
							EntityUtils.toString(resEntityCurrency));
				}
				client.getConnectionManager().shutdown();
				return jsonResponeCurrency;
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Uses whatever mmActCust and mmActAcctType hold at the moment of the call, and keeps the task
	 * in the inherited mmGetBankAccount field.
	 */
	private void getBankAccountWithCust() {
		mmGetBankAccount = new MMGetBankAccount(getActivity(), mmActCust,
				mmActAcctType);
		mmGetBankAccount.execute();
	}

	/**
	 * Uses the same height rule as the account popup, so more than four currencies give a
	 * 500-pixel window; a new window is built on every call.
	 */
	protected void showCurrencyDropDown() {
		createListCurrency();
		puSelectCurrency = new PopupWindow(viewSelectCurrency,
				LinearLayout.LayoutParams.MATCH_PARENT,
				(Resource.arrCurrency.length > 4) ? 500
						: LinearLayout.LayoutParams.WRAP_CONTENT, true);
		puSelectCurrency.setAnimationStyle(R.style.PopupAcctAnimation);
		puSelectCurrency.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * The adapter and header are set only when the array is non-empty; otherwise the list keeps
	 * its previous adapter and the header is left as it was.
	 */
	public void createListCurrency() {
		if (Resource.arrCurrency.length > 0) {
			arrayCurrency = new ArrayAdapter<String>(Resource.context,
					R.layout.lv_popup_item, R.id.tvPopupItem,
					Resource.arrCurrency);
			lvCurrency.setAdapter(arrayCurrency);
			tvCurrencyHeader.setText("Currency");
		}
	}

}
