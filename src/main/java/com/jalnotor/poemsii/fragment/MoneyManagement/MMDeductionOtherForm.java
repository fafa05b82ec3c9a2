/*
 * Collects an "other" deduction (a description, an amount and a PIN), checks it when the send
 * button is pressed and passes it to the parent's sendDeduct, which adds the selected account and
 * bank fields and sends an MM_DEDUCT request. The reply comes back through onRequestCompleted,
 * which unlocks the UI, parses the JSON and lets showResult show a toast or a dialog. The parent's
 * handler still runs afterwards. A success status or the Clear button empties the three fields
 * through clearFormOther.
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

public class MMDeductionOtherForm extends MMDeductionParent {

	LinearLayout loBtnTradingClear, loBtnTradingSend, loBackToDeductionMenu;
	EditText edOtherSpecify, edOtherAmount, edTradingPassword;

	/**
	 * Both fields are set before getFrontAccountAndAcountType, which takes no arguments; the
	 * parent's setParam and updateAccount keep the same order.
	 */
	public MMDeductionOtherForm(String mmActCust, String mmActAcctType) {
		super();
		this.mmActCust = mmActCust;
		this.mmActAcctType = mmActAcctType;
		getFrontAccountAndAcountType();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.form_deduct_other, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up on the activity, so this needs the layout from onCreateView to be
		// attached. super runs first, so the parent's account selector is already wired.
		edOtherSpecify = (EditText) getActivity().findViewById(
				R.id.edOtherSpecify);
		edOtherAmount = (EditText) getActivity()
				.findViewById(R.id.edOtherAmount);
		edTradingPassword = (EditText) getActivity().findViewById(
				R.id.edTradingPassword);

		loBtnTradingSend = (LinearLayout) getActivity().findViewById(
				R.id.loBtnTradingSend);
		loBtnTradingSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					// Checks run in a fixed order and stop at the first failure: PIN, empty
					// amount, zero amount, then empty description. Only after all of them pass is
					// the network checked.
					if (edTradingPassword.getText().toString()
							.equalsIgnoreCase("")) {

						Toast.makeText(getActivity(), Constant.INVALID_PIN,
								Toast.LENGTH_SHORT).show();

					} else if (edOtherAmount.getText().toString()
							.equalsIgnoreCase("")) {
						Toast.makeText(getActivity(),
								"Invalid Deduction Other Amount",
								Toast.LENGTH_SHORT).show();
					} else {
						// A lone "." is treated as zero and then rejected below
						if (edOtherAmount.getText().toString().length() == 1
								&& edOtherAmount.getText().toString()
										.equalsIgnoreCase(".")) {
							edOtherAmount.setText("0");
						}
						// Commas are stripped only for this check, so "1,250" parses as 1250.0 and
						// passes. "0", "0.00" or a lone "." (rewritten to "0" above) give zero and
						// are rejected. Text that Double cannot parse throws
						// NumberFormatException, which the catch below reports.
						if (Double.parseDouble(edOtherAmount.getText()
								.toString().replace(",", "")) == 0) {
							Toast.makeText(getActivity(),
									"Invalid Deduction Other Amount",
									Toast.LENGTH_SHORT).show();
						} else if (edOtherSpecify.getText().toString()
								.equalsIgnoreCase("")) {
							Toast.makeText(getActivity(),
									"Invalid Deduction Other Please specify",
									Toast.LENGTH_SHORT).show();
						} else {

							if (Resource.checkInternetPresent(getActivity())) {
								// The UI is locked before the request and unlocked in
								// onRequestCompleted when the MM_DEDUCT reply arrives.
								setUnTouchUserInterface();
								sendOther();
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
				clearFormOther();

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
				// JSONException goes to onRequestFailed, and the parent's handler is still called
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

	protected void sendOther() {

		if (Resource.checkInternetPresent(getActivity())) {
			try {
				// osAmount and otherAmount both carry the amount field's text. sendDeduct adds the
				// function name, account and bank keys to this same map.
				HashMap<String, String> param = new HashMap<String, String>();
				param.put("pin", edTradingPassword.getText().toString());
				param.put("osAmount", edOtherAmount.getText().toString());
				param.put("subOther", edOtherSpecify.getText().toString());
				param.put("otherAmount", edOtherAmount.getText().toString());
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
				clearFormOther();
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

	protected void clearFormOther() {

		// Posted with runOnUiThread so it works from the reply path as well as from the Clear
		// button.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				edOtherSpecify.setText("");
				edOtherAmount.setText("");
				edTradingPassword.setText("");
			}
		});

	}

}
