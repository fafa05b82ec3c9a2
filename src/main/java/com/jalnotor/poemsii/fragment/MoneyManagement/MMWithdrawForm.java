/*
 * Runs the money-management withdraw form: a customer picks one of their accounts, a receiving
 * bank and, for some account types, a currency, then enters an amount and trading PIN and submits
 * a withdrawal through the gateway. The constructor and account switches derive the front account
 * and type fields (inherited), and onActivityCreated binds the views and sends the first
 * bank-account request. Responses return through the OnRequestListener callbacks: a bank response
 * can trigger a currency request, and a withdraw response is shown by showResult. Selection state
 * (currentBank, currencyModel, currentCurrency) is shared between click handlers, response
 * handlers and sendWithdraw, and clearVariable resets it whenever the account changes.
 */
package com.jalnotor.poemsii.fragment.MoneyManagement;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragmentActivity.MoneymanagementParent;
import com.jalnotor.poemsii.listener.OnRequestListener;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.CurrencyModel;
import com.jalnotor.poemsii.model.MessageModel;
import com.jalnotor.poemsii.model.MultiBankModel;
import com.jalnotor.poemsii.resource.Resource;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMWithdrawForm extends MoneymanagementParent implements OnClickListener,OnRequestListener {

	LinearLayout loBtnWithdrawAccount,loBtnWithdrawBank,loBtnCurrency;
	TextView  tvWithdrawAccount,tvWithdrawCurrency;
	EditText edWithdrawAmount,edTradingPassword;
	LinearLayout loBtnTradingClear,loBtnTradingSend;
	
	Dialog webViewDialog = null;
	private View btnRemark;
	
	/**
	 * Stores the customer code and account type in inherited fields, then derives
	 * mmActsFrontAccount, mmActsAccountTypeNo and mmActsAccountTypeChar, so they are set before
	 * onActivityCreated sends the first bank request.
	 */
	public MMWithdrawForm(String inputAcct, String mmAccountTypeChar){
		mmActCust = inputAcct;
		mmActAcctType = mmAccountTypeChar;
		getFrontAccountAndAcountType();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.form_withdraw, container,
				false);
		// Fills listAccItemsAll before onActivityCreated reads it to preselect the first account.
		createAccountListAll(false,false,"");
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tvSelectBottomHeader = (TextView) viewSelectBottom.findViewById(R.id.tvSelectCurrencyTitle);
		tvWithdrawAccount = (TextView) getActivity().findViewById(R.id.tvWithdrawAccount);
		// Preselects the first account, or shows empty text when the customer has no accounts.
		tvWithdrawAccount.setText(listAccItemsAll.size()!=0?listAccItemsAll.get(0):"");
		loBtnWithdrawAccount = (LinearLayout)getActivity().findViewById(R.id.loBtnWithdrawAccount);
		tvWithdrawCurrency = (TextView) getActivity().findViewById(R.id.tvWithdrawCurrency);

		loBtnWithdrawAccount.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listAccItemsAll!=null && listAccItemsAll.size()>0){
					createListAcctTypeUnderCustCode();
					try
			        {
			            // Caps the popup height at 800 pixels when there are more than four
			            // accounts and wraps content otherwise; any exception while showing is
			            // swallowed, so the form simply stays as it is.
			            puSelectAccount = new PopupWindow(viewSelectAccount, ViewGroup.LayoutParams.FILL_PARENT,arrayAccount.getCount()>4?800:ViewGroup.LayoutParams.WRAP_CONTENT,true);
			            puSelectAccount.setAnimationStyle(R.style.PopupAcctAnimation);
			            puSelectAccount.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
			        }catch (Exception e) {}
				}
			}
		});
		
		lvSelectBottom=(ListView)viewSelectBottom.findViewById(R.id.lvCurrency);
		
		loBtnWithdrawBank = (LinearLayout) getActivity().findViewById(R.id.loBtnWithdrawBank);
		loBtnWithdrawBank.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// bankModel is null after clearVariable until the next MM_GETBANKACCOUNT response,
				// so the chooser opens only once a bank list with at least one entry has arrived.
				if(bankModel!=null && bankModel.getMsg().size()>0){
					createMultiBankList();
					// The same lvSelectBottom serves both banks and currencies, so its item
					// listener is replaced each time a chooser opens and the last opened chooser
					// decides what a tap sets.
					lvSelectBottom.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(
								AdapterView<?> parent,
								View view,
								int position,
								long id) 
						{
							// Only currentBank changes here; sendWithdraw reads it for the
							// receiving bank fields.
							currentBank = bankModel.getMsg().get(position);
							if(puSelectBottom.isShowing())
								puSelectBottom.dismiss();
						}
					});
					showSelectBottom();
				}
			}
		});
		
		loBtnCurrency = (LinearLayout) getActivity().findViewById(R.id.loBtnWithdrawUnit);
		loBtnCurrency.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// The currency chooser is offered only for account type chars H or O, as
					// derived for the current account by getFrontAccountAndAcountType.
					if(mmActsAccountTypeChar.equalsIgnoreCase("H") || mmActsAccountTypeChar.equalsIgnoreCase("O")){
						createCurrencyList();
						lvSelectBottom.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(
									AdapterView<?> parent,
									View view,
									int position,
									long id) 
							{
								// The chosen value goes into tvWithdrawCurrency, whose text
								// sendWithdraw sends as the currency.
								currentCurrency = currencyModel.getMsg().get(position);
								tvWithdrawCurrency.setText(currentCurrency.getValue());
								if(puSelectBottom.isShowing())
									puSelectBottom.dismiss();
							}
						});		
						showSelectBottom("Currency");
					}
			}
		});
		
		//ListAccount
		tvShowAccount = (TextView)viewSelectAccount.findViewById(R.id.tvShowAccount);
		// Appends the customer code to the label's existing text.
		tvShowAccount.setText(tvShowAccount.getText()
				.toString()+mmActCust);
		lvAccount=(ListView)viewSelectAccount.findViewById(R.id.lvAccount);
		lvAccount.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(puSelectAccount.isShowing())
					puSelectAccount.dismiss();
				// Order matters: mmActAcctType is set before getFrontAccountAndAcountType so the
				// derived fields match the new account, and clearVariable runs before the new bank
				// request so no bank or currency from the previous account is kept.
				tvWithdrawAccount.setText(listAccItemsAll.get(position));
				mmActAcctType = listAccItemsAll.get(position);
				// The type char is looked up from the user model with the newly picked account,
				// because the inherited mmActsAccountTypeChar still belongs to the previous
				// account at this point.
				String typeChar = Resource.userModel.getAcctTypeCharWithCustAndAcctType(mmActCust, listAccItemsAll.get(position));
				if(typeChar.equalsIgnoreCase("H") || typeChar.equalsIgnoreCase("O")){
					getCurrency();
					loGlobalRemark.setVisibility(View.VISIBLE);
				}else{
					
					loGlobalRemark.setVisibility(View.GONE);
				}
				// Currency resets to THB; for H or O accounts a non-empty MM_GETCURRENCY response
				// later switches it to USD.
				tvWithdrawCurrency.setText("THB");
				getFrontAccountAndAcountType();
				clearVariable();
				getBankAccountTypePWithCust();
			}
		});	
		
		edWithdrawAmount = (EditText) getActivity().findViewById(R.id.edWithdrawAmount);
		edTradingPassword = (EditText) getActivity().findViewById(R.id.edTradingPassword);
		
		loBtnTradingSend = (LinearLayout) getActivity().findViewById(R.id.loBtnTradingSend);
		loBtnTradingSend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					// Checks run in order: PIN empty, amount empty, then amount zero. A lone "."
					// becomes "0", parses to 0 and is rejected; "1,000.50" has its commas
					// stripped, parses to 1000.5 and opens the confirm dialog; "abc" throws
					// NumberFormatException and shows the data-check toast.
					if(edTradingPassword.getText().toString().equalsIgnoreCase("")){
						Toast.makeText(getActivity(), Constant.INVALID_PIN, Toast.LENGTH_SHORT).show();
					}else if(edWithdrawAmount.getText().toString().equalsIgnoreCase("")){
						Toast.makeText(getActivity(), "Invalid Withdraw Amount", Toast.LENGTH_SHORT).show();
					}
					else{
						if(edWithdrawAmount.getText().toString().length()== 1 && edWithdrawAmount.getText().toString().equalsIgnoreCase(".")){
							edWithdrawAmount.setText("0");
						}
						if(Double.parseDouble(edWithdrawAmount.getText().toString().replace(",", ""))==0){
							Toast.makeText(getActivity(), "Invalid Withdraw Amount", Toast.LENGTH_SHORT).show();
						}else{
							showConfirmDialog();
						}
					}
					
					
				} catch (NumberFormatException e) {
					Toast.makeText(getActivity(), "Please check your data.", Toast.LENGTH_SHORT).show();
		  			e.printStackTrace();
				}
			}
		});
		btnRemark = getActivity().findViewById(R.id.btnRemark);
		btnRemark.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				// A new dialog is built on each tap and kept in the field so the close button
				// dismisses the current one.
				webViewDialog = new Dialog(getActivity());
				webViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				webViewDialog.setContentView(R.layout.urgent_popup);
				webViewDialog.setCancelable(true);
				
				((TextView)webViewDialog.findViewById(R.id.bt_close)).setOnClickListener(new OnClickListener() {
					@Override public void onClick(View v) {
					webViewDialog.dismiss(); }
					});
				
				// hide btn dontshow
				((TextView)webViewDialog.findViewById(R.id.bt_dontshowagain)).setVisibility(View.GONE);

				WebView wv = (WebView) webViewDialog.findViewById(R.id.wb_urgent_popup);

				//get dialog wxh from 90% of display wxh
				int wP = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
				int hP = (int) (getResources().getDisplayMetrics().heightPixels * 0.90);
				webViewDialog.getWindow().setLayout(wP, hP);

				wv.getSettings().setLoadWithOverviewMode(true);
				wv.getSettings().setUseWideViewPort(true);
				wv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
				wv.setScrollbarFadingEnabled(false);

				wv.getSettings().setDisplayZoomControls(true);
				wv.getSettings().setBuiltInZoomControls(true);
				wv.getSettings().setDefaultTextEncodingName("utf-8");
				wv.setScrollbarFadingEnabled(false);
				wv.setHorizontalScrollBarEnabled(false);
				wv.getSettings().setJavaScriptEnabled(true);
				wv.getSettings().setUserAgentString("AndroidWebView");
				
				// Clearing the cache, disk files included, loads the remark page without cached
				// copies each time it opens.
				wv.clearCache(true);
				wv.loadUrl(Resource.poemsEnv.getRemark_url());
				webViewDialog.show();
			}
		}); 
		
		loBtnTradingClear = (LinearLayout)getActivity().findViewById(R.id.loBtnTradingClear);
		loBtnTradingClear.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearFormWithdraw();
			}
		});
		
	    loGlobalRemark=(LinearLayout)getActivity().findViewById(R.id.loGlobalRemark);
		// Sent last, after every view is bound, because the response handlers write to
		// tvWithdrawCurrency and the selection state.
		getBankAccountTypePWithCust();
	}	
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	//OnRequestListener
	@Override
	public void onRequestStart(RequestType requestType) {
		// The progress text is chosen per request type.
		Resource.showProgressRequest(Resource.requestMessage.getRequestMessage(requestType));
	}

	@Override
	public void onRequestEnd() {
		Resource.hideProgressRequest();
	}

	@Override
	public void onRequestCompleted(RequestType responseName, String response) {
		try {
		switch (responseName) {
		case MM_WITHDRAW:
			// Re-enables the interface that sendOrder locked before sending, then shows the
			// server's answer.
			clearUnTouchUserInterface();
			showResult(new JSONArray(response));
			break;
		case MM_GETBANKACCOUNT:
			try {
				JSONArray bankArray = new JSONArray(response);
				// An empty array is sent to the IndexOutOfBoundsException branch, which shows the
				// bank area with no bank selected.
				if(bankArray.length()==0) throw new IndexOutOfBoundsException();
				bankModel = new Gson().fromJson(bankArray.get(0).toString(), MultiBankModel.class);
				if(bankModel.getMsg().size()!=0){
					setSelectMultiBank();
					showMultiBank();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
				showMultiBank();
			} catch (Exception e) {
				messageModel = new Gson().fromJson(new JSONArray(response).get(0).toString(), MessageModel.class);
				showToast(messageModel.getMsg());
				showMultiBank();
				e.printStackTrace();
			}finally{
				// The finally block runs whatever the bank branch did, so for H or O accounts the
				// currency request always follows the bank request.
				if(mmActsAccountTypeChar.equalsIgnoreCase("H") || mmActsAccountTypeChar.equalsIgnoreCase("O")){
					getCurrency();
				}
			}
			break;
		case MM_GETCURRENCY:
			try {
				// Only a non-empty currency list changes the label to USD; parse errors leave the
				// current text unchanged.
				currencyModel = new Gson().fromJson(new JSONArray(response).get(0).toString(), CurrencyModel.class);
				if(currencyModel.getMsg().size()>0){
					tvWithdrawCurrency.setText("USD");
				}
			} catch (JSONException e) {

			} catch (java.lang.Exception e) {

			}
			break;
		default:
			break;
	
		}
		} catch (JSONException e) {
			onRequestFailed(responseName);
		}
	}

	@Override
	public void onRequestFailed(RequestType responseName) {
		// Only the withdraw request locks the interface, so only it is unlocked here.
		if(responseName == RequestType.MM_WITHDRAW){
			clearUnTouchUserInterface();
		}
		String fnName = Resource.requestMessage.getRequestMessage(responseName);
		Resource.showToast(fnName+"Failed");
	}
	
	/**
	 * Status 1 is success and clears the amount and PIN; status -999 or -998 goes to
	 * createDialog(0, msg); any other status only shows the message.
	 */
	private void showResult(JSONArray array){
		try {
			JSONObject jsonObject = array.getJSONObject(0);
			int status = jsonObject.getInt("status");
			String msg = jsonObject.getString("msg");
			if(status==1){
				showToast(msg);
				clearFormWithdraw();
			}else if(status == -999 || status == -998){
		        createDialog(0,msg);	
			}else{
				showToast(msg);
			}
		} catch (JSONException e) {
			onRequestFailed(RequestType.MM_WITHDRAW);

		}
	}
	
	protected void clearFormWithdraw(){		
		// Posts the clearing to the UI thread, so callers do not need to be on it.
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				edWithdrawAmount.setText("");
				edTradingPassword.setText("");
			}
		});
	}
	
	/**
	 * Builds the gateway parameters: bank fields are empty strings when no bank is selected,
	 * frontAccount and acctType come from the derived fields, and the currency is whatever
	 * tvWithdrawCurrency currently shows. The shared base values are added before the call.
	 */
	protected void sendWithdraw(){
		if(Resource.checkInternetPresent(getActivity())) {
			try {
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("fn", "MM_WITHDRAW_MULTIBANK");
				item.put("pin", edTradingPassword.getText().toString());
				item.put("withdrawAmount", edWithdrawAmount.getText().toString());
				item.put("rec", "");
				item.put("receiptBank", currentBank != null ? currentBank.getBankNameEng() : "");
				item.put("receiptBranch", currentBank != null ? currentBank.getBankBranchNameEng() : "");
				item.put("bankAccountNo", currentBank != null ? currentBank.getBankAccountNo() : "");
				item.put("bankBranchCode", currentBank != null ? currentBank.getBankBranchCode() : "");
				item.put("bankCode", currentBank != null ? currentBank.getBankCode() : "");
				item.put("frontAccount", mmActsFrontAccount);
				item.put("acctType", mmActsAccountTypeNo);
				item.put("remark", "");
				item.put("currency", tvWithdrawCurrency.getText().toString());
				Resource.addBaseContentValueWithTicket(item);
				callRequest(item, RequestType.MM_WITHDRAW, Resource.poemsEnv.getkGateWay_URL());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Resource.showToast("Please check your internet signal");
		}
	}

	@Override
	public void onClick(View v) {
		// Opens the withdraw history: hides the keyboard, then replaces the mmForm container with
		// a history fragment for this customer and the first account.
		if( v.getTag().equals("withdraw_history") ){
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			FragmentManager fm = getActivity().getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			transaction.replace(R.id.mmForm, 
					new MMWithdrawHistory(mmActCust,listAccItemsAll.get(0))
					,"money_management_withdraw_header_history");
			transaction.commit();
		}
	}
	
	/**
	 * Switches to another customer and resets to that customer's first account, using the same
	 * order as an account pick: derive the fields after setting the account, clear the old
	 * selections, then request banks.
	 */
	public void updateAccount(String inputAccount){
		mmActCust = inputAccount;
		listAccItemsAll =Resource.userModel.getAllAcctUnderCustCode(mmActCust);
		mmActAcctType = listAccItemsAll.get(0);
		tvWithdrawAccount.setText(mmActAcctType);
		tvWithdrawCurrency.setText("THB");
		clearVariable();
		getFrontAccountAndAcountType();
		getBankAccountTypePWithCust();
	}
	
	/**
	 * Drops the chooser adapters and the bank and currency selections, so nothing from the
	 * previous account can be shown or sent.
	 */
	private void clearVariable(){
		adapterSelectBottom = null;
		arrSelectBottom = null;
		adapterSelectBottom=null;
		arrSelectBottom=null;
		hSelectBottom=null;
		hBankItem=null;
		bankModel=null;
		currentBank=null;
		currencyModel=null;
		currentCurrency=null;
	}
	
	/**
	 * Bank accounts are requested by front account only; the reply is handled under
	 * MM_GETBANKACCOUNT in onRequestCompleted.
	 */
	private void getBankAccountTypePWithCust(){
		if(Resource.checkInternetPresent(getActivity())) {
			try {
				HashMap<String, String> item = new HashMap<String, String>();
				item.put("fn", "MM_GETBANKACCOUNTTYPEP");
				item.put("frontAccount", mmActsFrontAccount);
				Resource.addBaseContentValueWithTicket(item);
				callRequest(item, RequestType.MM_GETBANKACCOUNT, Resource.poemsEnv.getkGateWay_URL());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			Resource.showToast("Please check your internet signal");
		}
	}
	
	/**
	 * Confirm starts sendOrder; Cancel has no listener, so the dialog just closes and nothing is
	 * sent.
	 */
	protected void showConfirmDialog(){
		new AlertDialog.Builder(getActivity())       
		  .setMessage(getResources().getString(R.string.mm_check_credit))
		  .setPositiveButton("Confirm", new DialogInterface.OnClickListener(){
			  public void onClick(DialogInterface dialog, int which) {
				  sendOrder();
			  	}
			  })
		  .setNegativeButton("Cancel", null)                       
		  .show();
	}
	
	/**
	 * Locks the interface before sending so the form cannot be changed or resubmitted while the
	 * request runs; the withdraw response or failure unlocks it.
	 */
	protected void sendOrder(){
		if(Resource.checkInternetPresent(getActivity())){
			setUnTouchUserInterface();
			sendWithdraw();
			hideKeyboard(loBtnTradingSend);
		}else{
			showToast("Please check your internet connection.");
		}

	}
}
