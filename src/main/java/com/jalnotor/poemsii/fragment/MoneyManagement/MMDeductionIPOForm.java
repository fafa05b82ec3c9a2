/*
 * Fragment form for an IPO deduction: it takes an IPO name, an amount and a PIN, checks them when
 * the send button is pressed, and passes them to the parent's sendDeduct through sendIPO. An
 * MM_DEDUCT reply unlocks the interface and goes to showResult, which reports the status and
 * clears the form on status 1. The clear button clears the same fields directly.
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

public class MMDeductionIPOForm extends MMDeductionParent
{
	public MMDeductionIPOForm(String mmActCust, String mmActAcctType)
	{
		this.mmActCust = mmActCust;
		this.mmActAcctType = mmActAcctType;
		getFrontAccountAndAcountType();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.form_deduct_ipo, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// get all components
		edIPOName = (EditText)getActivity().findViewById(R.id.edIPOName);
		edIPOAmount = (EditText)getActivity().findViewById(R.id.edIPOAmount);
		edTradingPassword = (EditText)getActivity().findViewById(R.id.edTradingPassword);
		
		loBtnTradingSend = (LinearLayout)getActivity().findViewById(R.id.loBtnTradingSend);
		loBtnTradingSend.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{					
				try
				{
					// The checks run in the order PIN, amount, then name; the first one that fails
					// shows its message and stops the send.
					if(edTradingPassword.getText().toString().equalsIgnoreCase(""))
					{
						Toast.makeText(getActivity(), Constant.INVALID_PIN, Toast.LENGTH_SHORT).show();
						return;
					}

					if (edIPOAmount.getText().toString().equalsIgnoreCase(""))
					{
						Toast.makeText(getActivity(), "Invalid Deduction for IPO Amount", Toast.LENGTH_SHORT).show();
						return;
					}	
					
					// A lone "." becomes "0" so it reaches the zero check below, instead of making
					// parseDouble throw.
					if(edIPOAmount.getText().toString().length() == 1 && edIPOAmount.getText().toString().equalsIgnoreCase("."))
					{
						edIPOAmount.setText("0");
					}
					
					// Commas are stripped only for this check; sendIPO sends the field text as
					// typed.
					double amt = Double.parseDouble(edIPOAmount.getText().toString().replace(",", ""));

					if (amt == 0)
					{
						Toast.makeText(getActivity(), "Invalid Deduction for IPO Amount", Toast.LENGTH_SHORT).show();
						return;
					}		
					
					if(edIPOName.getText().toString().equalsIgnoreCase(""))
					{
						Toast.makeText(getActivity(), "Invalid Deduction IPO Name", Toast.LENGTH_SHORT).show();
						return;
					} 	
	        		
        			// setUnTouchUserInterface runs before the request, and onRequestCompleted
        			// calls clearUnTouchUserInterface when the MM_DEDUCT reply comes back.
        			if (Resource.checkInternetPresent(getActivity()))
        			{
        				setUnTouchUserInterface();
        				sendIPO();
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
		
		loBtnTradingClear = (LinearLayout)getActivity().findViewById(R.id.loBtnTradingClear);
		loBtnTradingClear.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{		
				clearFormIPO();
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
			switch(req)
			{
				// The UI is unlocked before the JSON is parsed, so a malformed reply still unlocks
				// it and shows an error message.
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
	
	LinearLayout loBackToDeductionMenu;
	LinearLayout loBtnTradingSend;
	LinearLayout loBtnTradingClear;

	EditText edIPOName;
	EditText edIPOAmount;
	EditText edTradingPassword;
	
	/**
	 * The same amount text is sent under both osAmount and ipoAmount, together with the IPO name
	 * and the PIN. Any exception while building the map or sending it is only printed.
	 */
	protected void sendIPO()
	{
		if (Resource.checkInternetPresent(getActivity())) // Check Internet first
		{
			try
			{				
				HashMap<String, String> h = new HashMap<String, String>();
				h.put("pin",edTradingPassword.getText().toString());
				h.put("osAmount", edIPOAmount.getText().toString());
				h.put("ipoAmount", edIPOAmount.getText().toString());
				h.put("ipoName", edIPOName.getText().toString());
				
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
	 * Reads only the first element of the reply. Status 1 shows the message and clears the form,
	 * -999 and -998 open a dialog with it, and any other status passes it to showToast. A missing
	 * status or msg key reports MM_DEDUCT as failed.
	 */
	private void showResult(JSONArray result)
	{
		JSONObject json;

		try
		{
			json = result.getJSONObject(0);
			int status = json.getInt("status"); // status = 1 is ok
			String msg = json.getString("msg");
		
			if (status == 1)
			{
				showToast(msg);
				clearFormIPO();
			}									
			else if (status == -999 || status == -998)
			{
				createDialog(0, msg);
			}
			else
				showToast(msg);
		}
		catch (JSONException e)
		{
			onRequestFailed(RequestType.MM_DEDUCT);
		}
	}
	
	/**
	 * Clears the name, amount and PIN on the UI thread; it is called by the clear button and after
	 * a status 1 reply.
	 */
	protected void clearFormIPO()
	{
		getActivity().runOnUiThread(new Runnable()
		{				
			@Override
			public void run()
			{
				edIPOAmount.setText("");
				edIPOName.setText("");
				edTradingPassword.setText("");
			}
		});
	}
}
