/*
 * Presents a money-transfer form for one customer: the user picks source and destination account
 * types from a bottom popup list, enters an amount and trading password and, when the source label
 * contains "Net", a settle date, then sends the transfer. The constructor and updateAccount seed
 * the from/to IDs from the customer's account-type list, using entry 1 as the default destination
 * or "-" when there is only one entry. The list-item handler overwrites those IDs as the user
 * chooses. The send button validates the fields before sendTransfter posts them to the gateway on
 * a background task, shows the server's message and clears the form, while the history button
 * swaps MMTransferHistory into the same container.
 */
package com.jalnotor.poemsii.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragmentActivity.MoneymanagementParent;
import com.jalnotor.poemsii.resource.Resource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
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

/**
 * The class is its own click listener only for the history button; every other control gets an
 * anonymous listener inside onActivityCreated.
 */
public class MMTransferForm extends MoneymanagementParent implements OnClickListener {
	LinearLayout loSettleDate;
	LinearLayout loBtnTransferFromAccount;
	LinearLayout loBtnTransferToAccount;
	LinearLayout btnTransferHistory;
	LinearLayout loBtnTradingSend;
	LinearLayout loBtnTradingClear;
	
	TextView tvTransferFromAccount;
	TextView tvTransferToAccount;
	TextView edTransferSettleDate;
	EditText edTransferAmount;
	
	EditText edTradingPassword;
	
	ImageView imgTransferSettleCalenda;
	/**
	 * Holds the chosen settle date between picker openings; it starts at the current time, so the
	 * first picker opens on today.
	 */
	final Calendar myCalendar = Calendar.getInstance();
	
	/**
	 * The two IDs are what the request sends; transferFromAccID can also hold the marker "A" or
	 * "N" set by the list handler, and the send check keys on "N" to demand a settle date.
	 */
	String transferFromAccID, transferToAccID, transferFromAccType, transferToAccType;

	/**
	 * Records which button opened the shared popup, so the list-item handler knows whether to fill
	 * the source or the destination.
	 */
	protected boolean fromAccount;
	
	
	public HashMap<String, JSONObject> hAccountDetail;
	
	/**
	 * Runs before any view exists, so only IDs are set here; getAllAcctTypeUnderCustCode has to
	 * fill listAccItemsAll before the size check reads it. With two or more types the second
	 * becomes the destination, and with one the destination is "-".
	 */
	public MMTransferForm(String sCustCode, String sActType){
		this.mmActCust = sCustCode;
		this.mmActAcctType = sActType;
		this.transferFromAccID = Resource.getAccountWithCustAndAcctType(sCustCode, sActType);
		
		getAllAcctTypeUnderCustCode();
		
		if(listAccItemsAll.size() > 1 ){
			this.transferToAccID = Resource.getAccountWithCustAndAcctType(sCustCode, listAccItemsAll.get(1));
		}else{
			this.transferToAccID = "-";
		}
		
		getFrontAccountAndAcountType();
		
	}
	
	
	
	/**
	 * DatePicker months are zero-based like Calendar.MONTH, so the picked values are copied into
	 * myCalendar unchanged.
	 */
	DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

	    @Override
	    public void onDateSet(DatePicker view, int year, int monthOfYear,
	            int dayOfMonth) {
	        myCalendar.set(Calendar.YEAR, year);
	        myCalendar.set(Calendar.MONTH, monthOfYear);
	        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	        updateTransferSettleDate();
	    }

	};
	
	
	/**
	 * Formats as dd/MM/yy, so day 5 of month 3 shows as 05/03/ followed by the two-digit year;
	 * sendTransfter sends this text unchanged as settleDate.
	 */
	protected void updateTransferSettleDate() {
		 String myFormat = "dd/MM/yy";
		 SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());

		 edTransferSettleDate.setText(sdf.format(myCalendar.getTime()));
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		View view = inflater.inflate(R.layout.form_transfer, container, false);
		return view;
	}

	 /**
	  * Views are looked up through the activity rather than the returned view, which works only
	  * because the fragment's layout is attached by this point.
	  */
	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
		 
		 registerReceiveBroadcast();
	   
		edTransferAmount = (EditText)getActivity().findViewById(R.id.edTransAmount);
	
		edTransferSettleDate = (TextView)getActivity().findViewById(R.id.edTransferSettleDate);
		edTransferSettleDate.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showDatePicker();
			}
		});
		
		imgTransferSettleCalenda = (ImageView)getActivity().findViewById(R.id.imgTransferSettleCalenda);
		imgTransferSettleCalenda.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showDatePicker();
			}
		});
		
		loSettleDate = (LinearLayout)getActivity().findViewById(R.id.loTransferSettleDate);
		// The settle date row starts hidden and is shown only when a source containing "Net" is
		// picked.
		loSettleDate.setVisibility(View.GONE);
		
		hAccountDetail = new HashMap<String, JSONObject>();

        // This separate inflation of the form layout is used only as the anchor passed to
        // showAtLocation.
        parentLayout = (LinearLayout)getActivity().getLayoutInflater()
        .inflate(R.layout.form_transfer, null);
		viewSelectAccount = getActivity().getLayoutInflater()
		.inflate(R.layout.popup_account_select, null);
		// Tapping the popup's background, outside the list rows, closes it.
		viewSelectAccount.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(puSelectAccount.isShowing())puSelectAccount.dismiss();
			}
		});
      // This first popup is replaced by a new one each time an account button opens it.
      puSelectAccount = new PopupWindow(viewSelectAccount, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
	  
      tvTransferFromAccount = (TextView)getActivity().findViewById(R.id.tvTransferFromAccount);
      tvTransferFromAccount.setText(this.mmActAcctType);

      tvTransferToAccount = (TextView)getActivity().findViewById(R.id.tvTransferToAccount);
      // Mirrors the constructor's default destination, so the label matches transferToAccID before
      // any choice is made.
      tvTransferToAccount.setText(listAccItemsAll.size() > 1 ? listAccItemsAll.get(1) : "-");
      
	  loBtnTransferFromAccount = (LinearLayout)getActivity().findViewById(R.id.loBtnTranferFromAccount);
	  loBtnTransferFromAccount.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					// The source popup opens only when the rebuilt list has at least two entries,
					// while the destination popup below needs just one and is built with the
					// current source label passed in.
					createAccountListAll(true, true, "");	
				if(listAccItemsAll != null && listAccItemsAll.size() >= 2)
				{
					createListAcctTypeUnderCustCode();
					fromAccount = true;
					// Height is capped at 500 pixels once there are more than four accounts;
					// otherwise the popup wraps its content.
					puSelectAccount = new PopupWindow(viewSelectAccount,ViewGroup.LayoutParams.MATCH_PARENT, arrayAccount.getCount()>4?500:ViewGroup.LayoutParams.WRAP_CONTENT, true);
					puSelectAccount.setAnimationStyle(R.style.PopupAcctAnimation);
					puSelectAccount.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
				}
			}
	});
 
		  loBtnTransferToAccount = (LinearLayout)getActivity().findViewById(R.id.loBtnTranferToAccount);
		  loBtnTransferToAccount.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					createAccountListAll(false, false, tvTransferFromAccount.getText().toString());	

					if(listAccItemsAll != null && listAccItemsAll.size() > 0)
					{
						createListAcctTypeUnderCustCode();
						fromAccount = false;
						puSelectAccount = new PopupWindow(viewSelectAccount,ViewGroup.LayoutParams.MATCH_PARENT, arrayAccount.getCount()>4?500:ViewGroup.LayoutParams.WRAP_CONTENT, true);
						puSelectAccount.setAnimationStyle(R.style.PopupAcctAnimation);
						puSelectAccount.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
					}
				}
		});
		  
		tvShowAccount = (TextView) viewSelectAccount.findViewById(R.id.tvShowAccount);
		tvShowAccount.setText(tvShowAccount.getText().toString()+ mmActCust + (fromAccount?" From ":" To "));
		lvAccount = (ListView) viewSelectAccount.findViewById(R.id.lvAccount);
		
		lvAccount.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(puSelectAccount.isShowing())puSelectAccount.dismiss();
				
				getFrontAccountAndAcountType();

				
				// For the source, a label containing "ATS" or "Net" stores the marker "A" or "N"
				// instead of a looked-up ID, and only "N" shows the settle date row; other labels
				// resolve both the ID and the front account through Resource.
				if(fromAccount){
					tvTransferFromAccount.setText(listAccItemsAll.get(arg2).toString());
					
					if(listAccItemsAll.get(arg2).toString().contains("ATS")){
						transferFromAccID = "A";
						loSettleDate.setVisibility(View.GONE);
					}else if(listAccItemsAll.get(arg2).toString().contains("Net")){
						transferFromAccID = "N";
						loSettleDate.setVisibility(View.VISIBLE);
					}else{
						transferFromAccID = Resource.getAccountWithCustAndAcctType(mmActCust, listAccItemsAll.get(arg2).toString());
						transferFromAccType = Resource.getFrontAccountWithCustAndAcctType(mmActCust, listAccItemsAll.get(arg2).toString());
						loSettleDate.setVisibility(View.GONE);
					}
				}else{
					tvTransferToAccount.setText(listAccItemsAll.get(arg2).toString());
					transferToAccID = Resource.getAccountWithCustAndAcctType(mmActCust, listAccItemsAll.get(arg2).toString());
					transferToAccType = Resource.getFrontAccountWithCustAndAcctType(mmActCust, listAccItemsAll.get(arg2).toString());
				}
			}
		});
		 
		
		btnTransferHistory = (LinearLayout)getActivity().findViewById(R.id.btnTransferHistory);
		btnTransferHistory.setOnClickListener(this);
		
		edTradingPassword = (EditText)getActivity().findViewById(R.id.edTradingPassword);
		
		loBtnTradingSend = (LinearLayout)getActivity().findViewById(R.id.loBtnTradingSend);
		loBtnTradingSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try{
					// The checks run in order: identical labels (ignoring case), empty password, a
					// missing settle date when the source is "N", then an empty amount; the first
					// failure shows a toast and nothing is sent.
					if(tvTransferFromAccount.getText().toString().equalsIgnoreCase(tvTransferToAccount.getText().toString())){
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity(), "Please select different account to transfer money", Toast.LENGTH_SHORT).show();
							}
						});
						
					}else if(edTradingPassword.getText().toString().equalsIgnoreCase("")){
						Toast.makeText(getActivity(), "Invalid Trading Password", Toast.LENGTH_SHORT).show();
					}else if(transferFromAccID.equalsIgnoreCase("N") && edTransferSettleDate.getText().toString().equalsIgnoreCase("")){
						Toast.makeText(getActivity(), "Invalid Settle Date", Toast.LENGTH_SHORT).show();
					}else if(edTransferAmount.getText().toString().equalsIgnoreCase("")){
						Toast.makeText(getActivity(), "Invalid Transfer Amount", Toast.LENGTH_SHORT).show();
					}else{
						// A lone "." becomes "0", so the zero check reports it instead of
						// parseDouble throwing. Commas are stripped before parsing, so "1,000"
						// parses as 1000, and any other unparsable text lands in the
						// NumberFormatException handler.
						if(edTransferAmount.getText().toString().length() == 1 && edTransferAmount.getText().toString().equalsIgnoreCase(".")){
							edTransferAmount.setText("0");
						}
						if(Double.parseDouble(edTransferAmount.getText().toString().replace(",","")) == 0){
							Toast.makeText(getActivity(), "Invalid  Transfer Amount", Toast.LENGTH_SHORT).show();
						}else{
							sendTransfter();
						}
					}
				}catch(NumberFormatException e){
					Toast.makeText(getActivity(), "Please check your data.", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			}
		});
		
		loBtnTradingClear = (LinearLayout)getActivity().findViewById(R.id.loBtnTradingClear);
		loBtnTradingClear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearFormTransfer();
			}
		});
		
		// Starts the rate fetch for the current customer and type once every view has been wired.
		getATSRate();
		
		super.onActivityCreated(savedInstanceState);
	 }
	 
	 private void getATSRate(){
		 mmGetATSRate =  new MMGetATSRate(getActivity(),mmActCust,mmActAcctType);
		 mmGetATSRate.execute();
	 }
	 
	/**
	 * Opens on the date held in myCalendar, so the picker reopens on the last choice.
	 */
	protected void showDatePicker() {
		new DatePickerDialog(getActivity(), date, myCalendar
		        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
		        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
	}



	/**
	 * Posts to the UI thread because sendTransfter calls this from doInBackground; the account
	 * selections are left as they are.
	 */
	protected void clearFormTransfer() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				edTransferSettleDate.setText("");
				edTransferAmount.setText("");
				edTradingPassword.setText("");
			}
		});
	}


	/**
	 * The parameters are read from the fields on the calling thread before the task starts, then
	 * posted URL-encoded as UTF-8 to Resource.GatewayURL. The response is parsed as a JSON array
	 * whose first object carries status and msg; msg is shown and the form cleared. Any exception,
	 * whether from the network or from malformed JSON, shows a message pointing the user to the
	 * transfer history, since the outcome is then unknown.
	 */
	protected void sendTransfter() {
		Vector<String[]> vParams = new Vector<String[]>();
		vParams.add(new String[]{"fn","MM_TRANSFER"});
		vParams.add(new String[]{"pin",edTradingPassword.getText().toString()});
		vParams.add(new String[]{"frontAccount",this.mmActsFrontAccount});
		vParams.add(new String[]{"transFromAcct",this.transferFromAccID});
		vParams.add(new String[]{"transToAcct",this.transferToAccID});
		vParams.add(new String[]{"amount",this.edTransferAmount.getText().toString()});
		vParams.add(new String[]{"settleDate", edTransferSettleDate.getText().toString()});
		
		Resource.addBaseParam(vParams);
		
		AsyncTask<String, Integer, Boolean> tAsync = new AsyncTask<String, Integer, Boolean>() {
			 
			@Override
			protected Boolean doInBackground(String... arg0) {
				try {
					HttpClient client = Resource.getHttpClient();
					HttpPost post = new HttpPost(Resource.GatewayURL);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					
					for(int i=0; i < vParams.size(); i++){
						String[] param = vParams.get(i);
						nameValuePairs.add(new BasicNameValuePair(param[0],param[1]));
					}
					
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
					
					HttpResponse res = client.execute(post);
					
					HttpEntity resEnt = res.getEntity();
					
					if (resEnt != null) {
						String resEntityString = EntityUtils.toString(resEnt);
						JSONArray jArr = new JSONArray(resEntityString);
						JSONObject jObj = jArr.getJSONObject(0);
						// getInt throws when status is missing or not a number, which sends
						// control to the catch block.
						jObj.getInt("status");
						String msg = jObj.getString("msg");
					
							showToast(msg);
							clearFormTransfer();

					}
				} catch (Exception e) {
					Log.d("MM Transfer Form exception", e.toString());
					// The fragment may be detached by the time the request fails, so the toast is
					// skipped when there is no activity.
					if (getActivity() != null)
						showToast("Transfer result unknown. Please check your transfer history.");
				}
				return false;
			}
		 
		};
		
		tAsync.execute();
		
	}
	
	/**
	 * Wraps the toast in runOnUiThread so it can be called from the background task.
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
		// The history button is the only view registered with this listener, and the swap happens
		// only when its tag equals "transfer_history".
		if(view.getTag().equals("transfer_history")){
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
  					Context.INPUT_METHOD_SERVICE);
  		// Hides the keyboard before the form is replaced, so it does not stay over the history
  		// list.
  		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  		
		    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
				      .beginTransaction();
				      // History opens for the first account type in listAccItemsAll, not the one
				      // currently shown as the source.
				      fragmentTransaction.replace(R.id.mmForm, new MMTransferHistory(mmActCust, listAccItemsAll.get(0)),
			        "money_management_transfer_header_history");
			      fragmentTransaction.commit();
		}
	}


	/**
	 * Takes "cust,type" or "cust,type,ats". Both labels first take the new type, then the
	 * destination is reset from the rebuilt list, or set to "-" when it has fewer than two
	 * entries. A third field, when present, is stored in ATS.
	 */
	@Override
	public void updateAccount(String acctType) {
		String[] separated = acctType.split(",");
		mmActCust = separated[0];
		mmActAcctType = separated[1];
		
		tvTransferFromAccount.setText(mmActAcctType);
		tvTransferToAccount.setText(mmActAcctType);
		
		transferFromAccID = Resource.getAccountWithCustAndAcctType(mmActCust, mmActAcctType);
		transferFromAccType = Resource.getFrontAccountWithCustAndAcctType(mmActCust, mmActAcctType);
		
		
		// listAccItemsAll is rebuilt for the new customer before the default destination is read.
		getAllAcctTypeUnderCustCode();
		if(listAccItemsAll.size() > 1 ){
			tvTransferToAccount.setText(listAccItemsAll.get(1));
			
			transferToAccID = Resource.getAccountWithCustAndAcctType(mmActCust, listAccItemsAll.get(1));
			transferToAccType = Resource.getFrontAccountWithCustAndAcctType(mmActCust, listAccItemsAll.get(1));
		}else{
			tvTransferToAccount.setText("-");
			this.transferToAccID = "-";
			this.transferToAccType = "-";
		}
		
		getFrontAccountAndAcountType();
		
		if(separated.length == 3){
			ATS = separated[2];
		}
	}

}
