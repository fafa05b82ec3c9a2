/*
 * Fragment form that takes a number of transactions and a PIN, derives a duty amount at 30.00 per
 * transaction, and submits both through the parent's sendDeduct. When the count field loses focus,
 * the amount field is filled in. The send button checks the PIN, amount and count, calls
 * setUnTouchUserInterface and builds the request map in sendDuty. An MM_DEDUCT reply goes to
 * onRequestCompleted, which unlocks the interface and hands the JSON to showResult; a status 1
 * reply clears the form. The clear button resets the same three fields on the UI thread.
 */
package com.jalnotor.poemsii.fragment.MoneyManagement;

import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.resource.Resource;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMDeductionDutyForm extends MMDeductionParent
{
	public MMDeductionDutyForm(String mmActCust, String mmActAcctType)
	{
		this.mmActCust = mmActCust;
		this.mmActAcctType = mmActAcctType;
		getFrontAccountAndAcountType();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.form_deduct_duty, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		edDutyNumOfShare = (EditText) getActivity().findViewById(R.id.edDutyNumOfShareFrom);
		// setFilters replaces any filters declared in the layout, so charfilter becomes the only
		// input filter on the count field.
		edDutyNumOfShare.setFilters(new InputFilter[] { charfilter });

		edDutyNumOfShare.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// The amount is recomputed only when the field loses focus, not on every
				// keystroke.
				if (hasFocus == false)
				{
					try
					{
						// Commas left by an earlier formatting pass are stripped first so that
						// parseDouble can read the number.
						edDutyNumOfShare.setText(edDutyNumOfShare.getText().toString().replace(",", ""));
						
						double num = (Double.parseDouble(edDutyNumOfShare.getText().toString()));
						// The amount is 30.00 per transaction: typing 1,200 becomes 1200, which
						// gives 36000 before numberFormat formats it.
						edDutyAmount.setText(Resource.numberFormat(30.00 * num));
					}
					catch (Exception e)
					{
						// Empty or non-numeric text lands here: the user is warned and the amount
						// is blanked, so the send button will then reject it as an invalid amount.
						Log.d("Stock Transfer Fee", e.toString());

						getActivity().runOnUiThread(
								new Runnable()
								{
									@Override
									public void run()
									{
										Toast.makeText(
												getActivity(),
												"Please check No. of Transaction",
												Toast.LENGTH_SHORT).show();
									}
								});

						edDutyAmount.setText("");
					}
					
					// Counts longer than three characters are reformatted after the amount has
					// been computed; the next loss of focus strips those commas again before
					// parsing.
					if (edDutyNumOfShare.getText().length() > 3)
					{
						edDutyNumOfShare.setText(Resource
								.numberFormatWithOutDigit(edDutyNumOfShare
										.getText().toString()
										.replace(",", "")));
					}
				} 
			}
		});

		edDutyAmount = (EditText) getActivity().findViewById(R.id.edDutyAmount);
		edTradingPassword = (EditText) getActivity().findViewById(R.id.edTradingPassword);
		loBtnTradingSend = (LinearLayout) getActivity().findViewById(R.id.loBtnTradingSend);
		loBtnTradingSend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// If the count field has focus, clearing it fires the focus listener above, so
					// the amount is recomputed from the latest count before it is checked.
					edDutyNumOfShare.clearFocus();
					if (edTradingPassword.getText().toString().equalsIgnoreCase(""))
					{
						Toast.makeText(getActivity(), "Invalid PIN", Toast.LENGTH_SHORT).show();
						return;
					}

					if (edDutyAmount.getText().toString().equalsIgnoreCase(""))
					{
						Toast.makeText(getActivity(), "Invalid Deduction Duty For Power of Attorney Amount", Toast.LENGTH_SHORT).show();
						return;
					}

					// A lone "." is turned into "0" so it fails the zero check below with the
					// amount message, instead of making parseDouble throw.
					if (edDutyAmount.getText().toString().length() == 1 && edDutyAmount.getText().toString().equalsIgnoreCase("."))
					{
						edDutyAmount.setText("0");
					}

					double amt = Double.parseDouble(edDutyAmount.getText().toString().replace(",", ""));

					if (amt == 0)
					{
						Toast.makeText(getActivity(), "Invalid Deduction Duty For Power of Attorney Amount", Toast.LENGTH_SHORT).show();
						return;
					}

					if (edDutyNumOfShare.getText().toString().equalsIgnoreCase(""))
					{
						Toast.makeText(getActivity(), "Invalid Deduction Duty For Power of Attorney No. of Transaction", Toast.LENGTH_SHORT).show();
						return;
					}

					// The count may carry commas from the focus-loss formatting, so they are
					// stripped before parsing; a count that parses to zero is rejected.
					double share = Double.parseDouble(edDutyNumOfShare.getText().toString().replace(",", ""));

					if (share == 0)
					{
						Toast.makeText(getActivity(), "Invalid Deduction Duty For Power of Attorney No. of Transaction", Toast.LENGTH_SHORT).show();
						return;
					}

					// setUnTouchUserInterface is called before the request, and onRequestCompleted
					// calls clearUnTouchUserInterface when the MM_DEDUCT reply arrives.
					if (Resource.checkInternetPresent(getActivity()))
					{
						setUnTouchUserInterface();
						sendDuty();
						hideKeyboard(loBtnTradingSend);
					}
					else
					{
						showToast("Please check your internet connection.");
					}
				}
				catch (NumberFormatException e)
				{
					Toast.makeText(getActivity(), "Please check your data.", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});

		loBtnTradingClear = (LinearLayout) getActivity().findViewById(R.id.loBtnTradingClear);
		loBtnTradingClear.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				clearFormDuty();
			}
		});
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onRequestStart(RequestType req)
	{
		super.onRequestStart(req);
	}

	@Override
	public void onRequestEnd()
	{
		super.onRequestEnd();
	}

	@Override
	public void onRequestCompleted(RequestType req, String xml)
	{
		try
		{
			switch (req)
			{
			// The UI is unlocked before the JSON is parsed, so it is unlocked even when the reply
			// is malformed. In that case an error message is shown, and super is still called.
			case MM_DEDUCT:
				clearUnTouchUserInterface();
				showResult(new JSONArray(xml));
				break;
			}
		}
		catch (JSONException e)
		{
			onRequestFailed(RequestType.MM_DEDUCT);
		}
		super.onRequestCompleted(req, xml);
	}

	@Override
	public void onRequestFailed(RequestType req)
	{
		super.onRequestFailed(req);
	}

	LinearLayout loBtnTradingSend;
	LinearLayout loBtnTradingClear;

	EditText edDutyAmount;
	EditText edDutyNumOfShare;

	/**
	 * Builds the request map with commas stripped from both the amount and the count, and sends
	 * the count under the dutyFree key. Any exception while building the map or in sendDeduct is
	 * only printed.
	 */
	protected void sendDuty()
	{
		if (Resource.checkInternetPresent(getActivity())) // Check Internet first
		{
			try
			{
				HashMap<String, String> h = new HashMap<String, String>();
				h.put("pin", edTradingPassword.getText().toString());
				h.put("osAmount", edDutyAmount.getText().toString().replace(",", ""));
				h.put("dutyFree", edDutyNumOfShare.getText().toString().replace(",", ""));

				sendDeduct(h);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			Resource.showToast("Please check your internet signal");
		}
	}


	/**
	 * Only the first element of the reply is read. Status 1 shows the message and clears the form,
	 * -999 and -998 open a dialog, and any other status just shows the message. A missing key shows
	 * an error message.
	 */
	private void showResult(JSONArray result)
	{
		JSONObject json;

		try
		{
			json = result.getJSONObject(0);
			int status = json.getInt("status"); //  status = 1 is ok
			String msg = json.getString("msg");

			if (status == 1)
			{
				showToast(msg);
				clearFormDuty();
			}
			else if (status == -999 || status == -998)
			{
				createDialog(0, msg);
			}
			else
			{
				showToast(msg);
			}
		}
		catch (JSONException e)
		{
			onRequestFailed(RequestType.MM_DEDUCT);
		}
	}

	protected void clearFormDuty()
	{
		// Posted with runOnUiThread so the same method serves both the clear button and the
		// success path in showResult.
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				edDutyAmount.setText("");
				edDutyNumOfShare.setText("");
				edTradingPassword.setText("");
			}
		});
	}
}
