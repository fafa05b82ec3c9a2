/*
 * Collects a rights-subscription deduction (a stock, an amount, a number of shares and a PIN),
 * validates it when the send button is pressed and passes it to the parent's sendDeduct as an
 * MM_DEDUCT request. The reply comes back to onRequestCompleted, which unlocks the UI and hands
 * the parsed array to showResult. The parent then still handles its own reply types. A success
 * status or the Clear button empties all four fields through clearFormRight.
 */
package com.jalnotor.poemsii.fragment.MoneyManagement;

import android.os.Bundle;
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

public class MMDeductionRightForm extends MMDeductionParent {

	LinearLayout loBtnTradingClear, loBtnTradingSend, loBackToDeductionMenu;
	EditText edRightStock, edRightAmount, edRightNumOfShare, edTradingPassword;

	/**
	 * Both fields are assigned before getFrontAccountAndAcountType runs, since it takes no
	 * arguments; the parent's setParam and updateAccount keep the same order.
	 */
	public MMDeductionRightForm(String mmActCust, String mmActAcctType) {
		super();
		this.mmActCust = mmActCust;
		this.mmActAcctType = mmActAcctType;
		getFrontAccountAndAcountType();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.form_deduct_right, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		edRightStock = (EditText) getActivity().findViewById(R.id.edRightStock);
		edRightNumOfShare = (EditText) getActivity().findViewById(
				R.id.edRightNumOfShare);
		edRightAmount = (EditText) getActivity().findViewById(
				R.id.edRightAmount);
		edTradingPassword = (EditText) getActivity().findViewById(
				R.id.edTradingPassword);

		loBtnTradingSend = (LinearLayout) getActivity().findViewById(
				R.id.loBtnTradingSend);
		loBtnTradingSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					// Checks run in a fixed order: PIN, empty amount, zero amount, empty share
					// count, zero share count, then empty stock. The first failure shows its toast
					// and nothing is sent.
					if (edTradingPassword.getText().toString()
							.equalsIgnoreCase("")) {

						Toast.makeText(getActivity(), Constant.INVALID_PIN,
								Toast.LENGTH_SHORT).show();

					} else if (edRightAmount.getText().toString()
							.equalsIgnoreCase("")) {
						Toast.makeText(getActivity(),
								"Invalid Deduction Right Subscription Amount",
								Toast.LENGTH_SHORT).show();
					} else {
						// A lone "." is treated as zero and then rejected below
						if (edRightAmount.getText().toString().length() == 1
								&& edRightAmount.getText().toString()
										.equalsIgnoreCase(".")) {
							edRightAmount.setText("0");
						}
						// Commas are removed only for parsing, so "2,500" gives 2500.0 and passes.
						// "0" or a lone "." (rewritten to "0" above) is rejected.
						if (Double.parseDouble(edRightAmount.getText()
								.toString().replace(",", "")) == 0) {
							Toast.makeText(getActivity(),
									"Invalid Deduction Right Subscription Amount",
									Toast.LENGTH_SHORT).show();
						} else if (edRightNumOfShare.getText().toString()
								.equalsIgnoreCase("")) {
							Toast.makeText(
									getActivity(),
									"Invalid Deduction Right Subscription No. of shares",
									Toast.LENGTH_SHORT).show();
						}

						else if (Double.parseDouble(edRightNumOfShare.getText()
								.toString().replace(",", "")) == 0) {
							// Reached when the share count parses to zero, for example "0" or
							// "0,000". Unlike the amount, a lone "." here is not rewritten, so
							// parsing it throws and the catch shows "Please check your data."
							Toast.makeText(
									getActivity(),
									"Invalid Deduction Right Subscription  No. of shares",
									Toast.LENGTH_SHORT).show();
						} else if (edRightStock.getText().toString()
								.equalsIgnoreCase("")) {
							Toast.makeText(getActivity(),
									"Invalid Deduction Right Subscription Stock",
									Toast.LENGTH_SHORT).show();
						} else {

							if (Resource.checkInternetPresent(getActivity())) {
								// The UI is locked before the request and unlocked in
								// onRequestCompleted when the MM_DEDUCT reply arrives.
								setUnTouchUserInterface();
								sendRight();
								hideKeyboard(loBtnTradingSend);
							} else {
								showToast("Please check your internet connection.");
							}

						}
					}

				} catch (NumberFormatException e) {
					Toast.makeText(getActivity(), "Please check your data.",
							Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});

		loBtnTradingClear = (LinearLayout) getActivity().findViewById(
				R.id.loBtnTradingClear);
		loBtnTradingClear.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				clearFormRight();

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
	public void onRequestStart(RequestType rType) {
		super.onRequestStart(rType);
	}

	@Override
	public void onRequestEnd() {
		super.onRequestEnd();
	}

	@Override
	public void onRequestCompleted(RequestType rType, String result) {
		try {
			switch (rType) {
			case MM_DEDUCT:
				// The UI is unlocked before parsing, so a malformed reply still releases it. A
				// JSONException goes to onRequestFailed, and the parent's handler still runs
				// afterwards.
				clearUnTouchUserInterface();
				JSONArray res = new JSONArray(result);
				showResult(res);
				break;
			}
		} catch (JSONException e) {
			onRequestFailed(RequestType.MM_DEDUCT);
		}

		super.onRequestCompleted(rType, result);
	}

	@Override
	public void onRequestFailed(RequestType rType) {
		super.onRequestFailed(rType);
	}

	protected void sendRight() {

		if (Resource.checkInternetPresent(getActivity())) {
			try {
				// osAmount and xrAmount both carry the amount text, and xrQyStock carries the
				// share-count text. sendDeduct then adds the function name, account and bank keys
				// to this same map.
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("pin", edTradingPassword.getText().toString());
				param.put("osAmount", edRightAmount.getText().toString());
				param.put("xrAmount", edRightAmount.getText().toString());
				param.put("xrStock", edRightStock.getText().toString());
				param.put("xrQyStock", edRightNumOfShare.getText().toString());
				sendDeduct(param);

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Resource.showToast("Please check your internet signal");
		}

	}

	private void showResult(JSONArray res) {

		try {

			// Only the first array element is read, and it must hold an int status and a string
			// msg; otherwise the JSONException goes to onRequestFailed. Status 1 shows the message
			// and clears the form, -999 and -998 open a dialog with it, and any other value only
			// shows it.
			JSONObject jObj = res.getJSONObject(0);
			int status = jObj.getInt("status");
			String msg = jObj.getString("msg");

			switch (status) {
			case 1:
				showToast(msg);
				clearFormRight();
				break;
			case -999:
			case -998:
				createDialog(0, msg);
				break;
			default:
				showToast(msg);
				break;
			}

		} catch (JSONException e) {
			onRequestFailed(RequestType.MM_DEDUCT);
		}
	}

	protected void clearFormRight() {

		// Posted with runOnUiThread so it works from the reply path as well as from the Clear
		// button.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				edRightStock.setText("");
				edRightAmount.setText("");
				edRightNumOfShare.setText("");
				edTradingPassword.setText("");

			}
		});

	}

}
