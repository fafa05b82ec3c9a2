/*
 * A fragment form for moving money between a customer's accounts, where the user picks source and
 * target accounts from bottom popups, optionally a currency and a settle date, then enters an
 * amount and PIN. onActivityCreated binds the views and ends by requesting the customer's bank
 * accounts, and that response fills the account list, picks default From and To entries and may
 * start a currency lookup. Account picks, the fetch response and updateAccount write the
 * transferFrom/transferTo IDs and the bank code fields, and sendTransfter reads them. Every server
 * reply comes back through onRequestCompleted, dispatched on its RequestType.
 */
package com.jalnotor.poemsii.fragment.MoneyManagement;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragmentActivity.MoneymanagementParent;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.CurrencyModel;
import com.jalnotor.poemsii.model.MessageModel;
import com.jalnotor.poemsii.model.MultiBankModel;
import com.jalnotor.poemsii.resource.Resource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MMTransferForm extends MoneymanagementParent implements OnClickListener {

	 /**
	  * Tells the shared account-list click handler which side the popup is filling: true for the
	  * From button, false for the To button.
	  */
	 protected boolean fromAccount;
     TextView tvTransferFromAccount;
     TextView tvTransferToAccount;
     LinearLayout loBtnTransferFromAccount;
     LinearLayout loBtnTransferToAccount;
     LinearLayout loBtnTradingSend;
     LinearLayout loBtnTradingClear;
    
     ImageView imgTransferSettleCalenda;
     TextView edTransferSettleDate;
     EditText edTransferAmount;
     EditText edTradingPassword;
     private TextView tvTransferCurrency;
     
     /**
      * Created empty in onActivityCreated and not read or filled anywhere else in this class.
      */
     public HashMap<String,JSONObject> hAccountDetail;
     String transferFromAcc;
     String transferFromAccType;
     String transferFromAccID;
     String transferToAcc;
     String transferToAccID;
     String transferToAccType;
     private LinearLayout loBtnCurrency;
     LinearLayout loSettleDate;

     /**
      * Starts at the current date and keeps the last picked date, so the date dialog reopens on
      * it.
      */
     final Calendar myCalendar = Calendar.getInstance();
	 DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

	    @Override
	    public void onDateSet(DatePicker view, int year, int monthOfYear,
	            int dayOfMonth) {
	        // The calendar is updated field by field before formatting, so the label always shows
	        // the date held in myCalendar.
	        myCalendar.set(Calendar.YEAR, year);
	        myCalendar.set(Calendar.MONTH, monthOfYear);
	        myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
	        updateTransferSettleDate();
	    }

	};

 
	    /**
	     * Only stores the customer and account type and resolves the front account; no views exist
	     * yet, so all view work waits for onActivityCreated.
	     */
	    @SuppressLint("ValidFragment")
		public MMTransferForm(String mmActCust, String mmActAcctType) {
			this.mmActCust = mmActCust;
			this.mmActAcctType = mmActAcctType;
			getFrontAccountAndAcountType();
		}
	    
	    /**
	     * Formats the held date with Constant.MM_DATE_FORMAT in the device's default locale, and
	     * that text is later sent as settleDate.
	     */
	    protected void updateTransferSettleDate() {
	        String myFormat = Constant.MM_DATE_FORMAT;
	        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.getDefault());
	        edTransferSettleDate.setText(sdf.format(myCalendar.getTime()));
	    }
	    
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.form_transfer, container, false);
			return view;
		}
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			// Views are looked up through the activity rather than the inflated view, so these
			// lookups need the form layout attached to the activity first.
			edTransferAmount=(EditText)getActivity().findViewById(R.id.edTransAmount);
			
			
			edTransferSettleDate=(TextView)getActivity().findViewById(R.id.edTransferSettleDate);
			edTransferSettleDate.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MMTransferForm.this.showDatePicker();
				}
			});
			
			
			imgTransferSettleCalenda=(ImageView)getActivity().findViewById(R.id.imgTransferSettleCalenda);
			imgTransferSettleCalenda.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MMTransferForm.this.showDatePicker();
				}
			});
			
			loBtnCurrency=(LinearLayout)getActivity().findViewById(R.id.loBtnTransferUnit);
			loBtnCurrency.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The currency popup opens only when the selected From account ID is "H" or
					// "O"; for any other ID the tap does nothing.
					if(transferFromAccID.equalsIgnoreCase("H") || transferFromAccID.equalsIgnoreCase("O")){
						createCurrencyList();
						// Installed again on every tap, replacing the listener set on
						// lvSelectBottom at the end of onActivityCreated, so a picked row is read
						// from currencyModel rather than Resource.hCurrency.
						lvSelectBottom.setOnItemClickListener(new OnItemClickListener() {
						
							@Override
							public void onItemClick(AdapterView<?> parent, View rootView,
									int position, long id) {
								currentCurrency=currencyModel.getMsg().get(position);
								tvTransferCurrency.setText(currentCurrency.getValue());
								if (puSelectBottom.isShowing()) puSelectBottom.dismiss();
							}
						});

						showSelectBottom("Currency");
					}
					
				}
			});
			tvTransferCurrency=(TextView)getActivity().findViewById(R.id.tvTransferCurrency);
			
			loSettleDate=(LinearLayout)getActivity().findViewById(R.id.loTransferSettleDate);
			// Hidden by default; it is shown only when a From account whose name contains "Net" is
			// picked.
			loSettleDate.setVisibility(View.GONE);

			hAccountDetail=new HashMap<String, JSONObject>();
			
			tvTransferFromAccount=(TextView)getActivity().findViewById(R.id.tvTransferFromAccount);
			tvTransferToAccount=(TextView)getActivity().findViewById(R.id.tvTransferToAccount);
			
			loBtnTransferFromAccount=(LinearLayout)getActivity().findViewById(R.id.loBtnTranferFromAccount);
			loBtnTransferFromAccount.setOnClickListener(new OnClickListener()  {
				@Override
				public void onClick(View v) {

					  // Rebuilds listAccItemsAll for the From side and opens the popup only when
					  // at least one entry exists.
					  createAccountListAll(true,true,"");
					  if (listAccItemsAll!=null && listAccItemsAll.size()>=1) {
						   createListAcctTypeUnderCustCode();
						   fromAccount = true;
						   // Width -1 fills the parent. Height is capped at 800 pixels when the
						   // list has more than four rows, otherwise it wraps its content. The
						   // final true makes the popup focusable.
						   puSelectAccount = new PopupWindow(viewSelectAccount, -1 , 
							        arrayAccount.getCount() > 4 ? 800:LayoutParams.WRAP_CONTENT, true);
						   puSelectAccount.setAnimationStyle(R.style.PopupAcctAnimation);
						   puSelectAccount.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
					  }
				}
			});
			
			loBtnTransferToAccount=(LinearLayout)getActivity().findViewById(R.id.loBtnTranferToAccount);
			loBtnTransferToAccount.setOnClickListener(new OnClickListener()  {
				@Override
				public void onClick(View v) {
					
					  // Passes the current From label as the third argument, so the To list is
					  // built knowing which account is already the source.
					  createAccountListAll(false,false,tvTransferFromAccount.getText().toString());
					  if (listAccItemsAll!=null && listAccItemsAll.size() > 0) {
						   createListAcctTypeUnderCustCode();
						   fromAccount = false;
						   puSelectAccount = new PopupWindow(viewSelectAccount, -1 , 
								   arrayAccount.getCount() > 4 ? 800:LayoutParams.WRAP_CONTENT, true);
						   puSelectAccount.setAnimationStyle(R.style.PopupAcctAnimation);
						   puSelectAccount.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
					  }
				}
			});
			
			loGlobalRemark=(LinearLayout)getActivity().findViewById(R.id.loGlobalRemark);
			// Evaluated once here, so the " From " or " To " suffix reflects fromAccount at
			// creation and does not change when the popups later flip the flag.
			tvShowAccount.setText(tvShowAccount.getText().toString() + mmActCust + (fromAccount?" From ":" To "));
			lvAccount.setOnItemClickListener(new OnItemClickListener() {
												@Override
												public void onItemClick(
														AdapterView<?> parent, View rootView, int position,
														long id) {
													if (puSelectAccount.isShowing())
														puSelectAccount.dismiss();
													
													// Re-resolves the front account values from the
													// parent before the picked row is applied.
													getFrontAccountAndAcountType();
													
													if (fromAccount) {
														// Bank fields are cleared before each From pick, so
														// a non-bank choice never carries bank details from
														// an earlier bank choice.
														bankCode="";
														bankAccountNo="";
														bankBranchCode="";
														
														
														tvTransferFromAccount.setText(listAccItemsAll.get(position));
														// A name containing "Net" switches the source to ID
														// "N", which makes the settle date required by the
														// send checks.
														if(listAccItemsAll.get(position).contains("Net")){
															transferFromAccID="N";
															loSettleDate.setVisibility(View.VISIBLE);
															loGlobalRemark.setVisibility(View.GONE);
															
														}else{
															loSettleDate.setVisibility(View.GONE);
															
															if(bankModel != null){
																
																// The list puts bank entries first: with two banks,
																// positions 0 and 1 go through setTransferFromATS,
																// while position 3 is resolved by name through
																// userModel.
																if(position < bankModel.getMsg().size()){
																	setTransferFromATS(position);
																}else{
																	transferFromAccID = Resource.userModel.getAcctTypeCharWithCustAndAcctType(mmActCust,
																			listAccItemsAll.get(position));
																	transferFromAccType = Resource.userModel.getAcctTypeNoWithCustAndAcctType(mmActCust,
																			listAccItemsAll.get(position));
																}
                                                                
																
															}else{
																transferFromAccID = Resource.userModel.getAcctTypeCharWithCustAndAcctType(mmActCust,
																		listAccItemsAll.get(position));
																transferFromAccType = Resource.userModel.getAcctTypeNoWithCustAndAcctType(mmActCust,
																		listAccItemsAll.get(position));
															
															}
															
															
															
															
															// "H" or "O" sources fetch currencies and show the
															// remark panel; any other source is fixed to "THB".
															if(transferFromAccID.equalsIgnoreCase("H") || transferFromAccID.equalsIgnoreCase("O")){
																getCurrency();
																
																loGlobalRemark.setVisibility(View.VISIBLE);
																
															}else{
																tvTransferCurrency.setText("THB");
																
																loGlobalRemark.setVisibility(View.GONE);
															}
															
															
														}
													} else {
														// Only the To ID and type are set here; the bank
														// fields belong to the From side alone.
														tvTransferToAccount.setText(listAccItemsAll.get(position)); 
														transferToAccID = Resource.userModel.getAcctTypeCharWithCustAndAcctType(mmActCust,
																				listAccItemsAll.get(position));
														transferToAccType = Resource.userModel.getAcctTypeNoWithCustAndAcctType(mmActCust,
																				listAccItemsAll.get(position));
													}

												}
											});
			
			
			// Default currency handler that reads names from Resource.hCurrency by row; the
			// currency button replaces it with its own listener.
			lvSelectBottom = (ListView)viewSelectBottom.findViewById(R.id.lvCurrency);
			lvSelectBottom.setOnItemClickListener(new OnItemClickListener() {
								
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								tvTransferCurrency.setText(Resource.hCurrency.get(position));
								if (puSelectBottom.isShowing()) puSelectBottom.dismiss();
							}
			});

			edTradingPassword=(EditText)getActivity().findViewById(R.id.edTradingPassword);
			
			loBtnTradingSend=(LinearLayout)getActivity().findViewById(R.id.loBtnTradingSend);
			loBtnTradingSend.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {

						// Same labels on both sides only shows a toast; this branch has no return,
						// but it also skips every later branch, so no request is sent.
						if(tvTransferFromAccount.getText().toString().equalsIgnoreCase(tvTransferToAccount.getText().toString())){
							getActivity().runOnUiThread(new Runnable() {

								@Override
								public void run() {

									Toast.makeText(getActivity(),
											"Please select different account to transfer money",
											Toast.LENGTH_SHORT).show();

								}
							});


						}else if(edTradingPassword.getText().toString().equalsIgnoreCase("")){
							Toast.makeText(getActivity(),
									Constant.INVALID_PIN,
									Toast.LENGTH_SHORT).show();
							return;
						}else if(transferFromAccID.equalsIgnoreCase("N")
								&& edTransferSettleDate.getText().toString().equalsIgnoreCase("")){
							Toast.makeText(getActivity(),
									"Invalid Settle Date",
									Toast.LENGTH_SHORT).show();
							return;
						}else if(edTransferAmount.getText().toString().equalsIgnoreCase("")) {
							Toast.makeText(getActivity(),
									"Invalid Transfer Amount",
									Toast.LENGTH_SHORT).show();
							return;
						}else{

							// A lone "." is turned into "0", so it fails the zero check below
							// instead of failing to parse.
							if(edTransferAmount.getText().toString().length() == 1){
								if(edTransferAmount.getText().toString().equalsIgnoreCase(".")){
									edTransferAmount.setText("0");
								}
							}


							// Commas are stripped only for this check: "1,000.50" parses to 1000.5
							// and passes, "0.00" is rejected, and text such as "1.2.3" throws into
							// the catch below.
							if(Double.parseDouble(edTransferAmount.getText().toString().replace(",", "")) == 0){
								Toast.makeText(getActivity(),
										"Invalid  Transfer Amount",
										Toast.LENGTH_SHORT).show();
								return;
							}else if(tvTransferToAccount.getText().toString().equalsIgnoreCase("") ||
									tvTransferToAccount.getText().toString().equalsIgnoreCase("-")){
								Toast.makeText(getActivity(),
										"Invalid  Transfer To Account",
										Toast.LENGTH_SHORT).show();
								return;
							}else{
								if(Resource.checkInternetPresent(getActivity())){

									// The form is locked before sending and unlocked when the
									// MM_TRANSFER reply reaches onRequestCompleted.
									setUnTouchUserInterface();
									sendTransfter();
									hideKeyboard(loBtnTradingSend);

								}else{
									showToast("Please check your internet connection.");
								}
							}



						}



                    }catch (NumberFormatException e){
                        // Any amount text that Double.parseDouble cannot read ends up here, and
                        // nothing is sent.
                        Toast.makeText(getActivity(),
                                "Please check your data.",
                                Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

				}
			});
			
			// Clears only the entered values; account, currency and bank selections stay as they
			// are.
			loBtnTradingClear=(LinearLayout)getActivity().findViewById(R.id.loBtnTradingClear);
			loBtnTradingClear.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					clearFormTransfer();
					
				}
			});

			// Runs last so that every view the MM_GETBANKACCOUNT reply touches is already bound.
			getBankAccountTypeRWithCust();
			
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
		public void onRequestStart(RequestType type) {
			super.onRequestStart(type);
		}

		@Override
		public void onRequestEnd() {
			super.onRequestEnd();
		}
		@Override
		public void onRequestCompleted(RequestType type, final String json) {

			try {
				JSONArray jAry = null;
				// Each case parses the reply as a JSON array and reads its first element.
				switch (type) {
				case MM_TRANSFER:
					// Unlocks the form before parsing, so it is released even if the reply is not
					// valid JSON.
					clearUnTouchUserInterface();
					jAry = new JSONArray(json);
					showResult(jAry);
					break;
				case MM_GETCURRENCY:
					try {
						jAry = new JSONArray(json);
						// Any parse failure in this case is dropped and leaves currencyModel and
						// the currency label unchanged.
						currencyModel = new Gson().fromJson(jAry.get(0).toString(), CurrencyModel.class);
						
						if(currencyModel.getMsg().size() > 0){
							// A non-empty currency list sets the label to "USD" by default, not to
							// the first list entry.
							tvTransferCurrency.setText("USD");
						}
						
					} catch (JSONException e) {
					} catch (Exception e) {


					}
					break;
					case MM_GETBANKACCOUNT:
						try {



							// Reset first, so a failed parse leaves it null and the finally block
							// falls back to the non-bank defaults.
							bankModel = null;
							jAry = new JSONArray(json);
							bankModel = new Gson().fromJson(jAry.get(0).toString(),
									MultiBankModel.class);
							// fails when the response holds a message instead of a bank list
							bankModel.getMsg().size();

						} catch (JSONException e) {
							e.printStackTrace();



						}
						catch (Exception e) {

							// An error reply is read as a MessageModel and its text shown to the
							// user.
							messageModel = new Gson().fromJson(jAry.get(0).toString(),
									MessageModel.class);

							showToast(messageModel.getMsg());

						}finally {

								// Runs whether the bank fetch worked or not, rebuilding the From
								// list and choosing defaults from it.
								createAccountListAll(true, true, "");
								if (listAccItemsAll.size() != 0) {
									tvTransferFromAccount.setText(listAccItemsAll.get(0));


									loSettleDate.setVisibility(View.GONE);

									if(bankModel != null && bankModel.getMsg().size() > 0){
										// With bank entries present, the first bank becomes the
										// source.
										setTransferFromATS(0);

										// The first entry after the bank rows becomes the target:
										// with two banks that is listAccItemsAll.get(2).
										transferToAcc = listAccItemsAll.get(bankModel== null ? 1 : bankModel.getMsg().size());
										transferToAccID = Resource.userModel.getAcctTypeCharWithCustAndAcctType(mmActCust,
												listAccItemsAll.get(bankModel!=null? bankModel.getMsg().size() :1));
									}else{
										bankCode="";
										bankAccountNo="";
										bankBranchCode="";
										transferFromAcc = listAccItemsAll.get(0);
										transferFromAccID = Resource.userModel.getAcctTypeCharWithCustAndAcctType(mmActCust,
												listAccItemsAll.get(0));

										try{
											// With only one account, get(1) throws, the catch sets
											// the "-" placeholder and a null ID, and send later
											// rejects that placeholder.
											transferToAcc = listAccItemsAll.get(1);
											transferToAccID = Resource.userModel
													.getAcctTypeCharWithCustAndAcctType(mmActCust,listAccItemsAll.get(1));
										}catch (Exception e){
											transferToAcc = "-";
											transferToAccID = null;
										}
									}

									tvTransferToAccount.setText(transferToAcc);
								} else transferToAcc = "-";

								// The currency list is fetched for "H" or "O" front account types
								// no matter which default was chosen above.
								if (mmActsAccountTypeChar.equalsIgnoreCase("H") || mmActsAccountTypeChar.equalsIgnoreCase("O")) {
									getCurrency();
								}
						}

					break;

				}
			} catch (JSONException e) {
				// Only a malformed transfer reply is reported as a failure; malformed currency or
				// bank replies are handled inside their own cases.
				if (type == RequestType.MM_TRANSFER) {
					onRequestFailed(RequestType.MM_TRANSFER);
				}
			}
		}
		@Override
		public void onRequestFailed(RequestType type) {
			super.onRequestFailed(type);
		}
		
		private void showResult(JSONArray jAry) {
	        try {
	        JSONObject jObj = jAry.getJSONObject(0);
            int status = jObj.getInt("status");
            
            String msg = jObj.getString("msg");
            
            // Status 1 shows the message and clears the form, -999 or -998 shows it in a dialog,
            // and any other status only shows a toast.
            if (status == 1) {
            	showToast(msg);
            	clearFormTransfer();
            } else if (status == -999 || status == -998) {
            	createDialog(0, msg);
            } else {
            	showToast(msg);
            }
            
	        } catch (JSONException e) {
	        	// A reply without status or msg is treated as a failed transfer.
	        	onRequestFailed(RequestType.MM_TRANSFER);
	        }
	    }
		
		protected void showDatePicker() {
			// The dialog opens on the date held in myCalendar, and its listener writes the choice
			// back into it.
			new DatePickerDialog(getActivity(), date, myCalendar
							.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
					myCalendar.get(Calendar.DAY_OF_MONTH)).show();
		}

		protected void clearFormTransfer() {
			
			// Posted to the UI thread because showResult may call this from the request callback.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					edTransferSettleDate.setText("");
					edTransferAmount.setText("");
					edTradingPassword.setText("");
					

				}
			});
		}

		
		protected void sendTransfter() {
			// Connectivity is checked again even though the send button already checks it; without
			// a connection only a toast is shown and the form stays locked.
			if(Resource.checkInternetPresent(getActivity())){
				try {
					HashMap<String, String> params = new HashMap<String, String>();
					 params.put("fn", "MM_TRANSFER_MULTIBANK");
					 params.put("frontAccount",mmActsFrontAccount);
					 params.put("pin", edTradingPassword.getText().toString());
					 // Sends the one-letter account IDs, not the visible account names.
					 params.put("transFromAcct", transferFromAccID);
					 params.put("transToAcct", transferToAccID);

					// These are empty strings unless a bank entry was picked as the source through
					// setTransferFromATS.
					params.put("bankAccountNo", bankAccountNo);
					params.put("bankBranchCode", bankBranchCode);
					params.put("currency",tvTransferCurrency.getText().toString());
					params.put("bankCode", bankCode);

					 // Sent exactly as typed, commas included; the commas were removed only for
					 // the zero check.
					 params.put("amount", edTransferAmount.getText().toString());
					 params.put("settleDate", edTransferSettleDate.getText().toString());
					 
					 // Adds the shared base values to the parameters before the call.
					 Resource.addBaseContentValueWithTicket(params);

					 // The reply returns asynchronously through onRequestCompleted under
					 // MM_TRANSFER.
					 callRequest(params, RequestType.MM_TRANSFER,Resource.poemsEnv.getkGateWay_URL());

				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				Resource.showToast("Please check your internet signal");
			}
		}

		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			// Only a view tagged "transfer_history" does anything: it hides the keyboard and swaps
			// the history screen into R.id.mmForm.
			if (tag.equals("transfer_history")) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
						 Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				FragmentTransaction fragmentTransaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				fragmentTransaction
						.replace(
								R.id.mmForm,
								new MMTransferHistory(
										mmActCust,
										listAccItemsAll.get(0)),
										"money_management_transfer_header_history");
				fragmentTransaction.commit();
			}
		}
		
		/**
		 * Needs at least one account under aNewCust, since get(0) is read with no size check.
		 */
		public void updateAccount(String aNewCust) {
			mmActCust = aNewCust;
			listAccItemsAll = Resource.userModel.getAllAcctUnderCustCode(mmActCust);
			mmActAcctType = listAccItemsAll.get(0);
			tvTransferFromAccount.setText(mmActAcctType);
			tvTransferToAccount.setText(mmActAcctType);
			transferFromAccID = Resource.userModel.getAcctTypeCharWithCustAndAcctType(mmActCust, mmActAcctType);
			transferFromAccType = Resource.userModel.getAcctTypeNoWithCustAndAcctType(mmActCust, mmActAcctType);
			
			// With one account the To side falls back to "-" placeholders, which the send checks
			// reject.
			if (listAccItemsAll.size()>1){
				tvTransferToAccount.setText(listAccItemsAll.get(1));
				transferToAccID = Resource.userModel.getAcctTypeCharWithCustAndAcctType(mmActCust, listAccItemsAll.get(1));
				transferToAccType = Resource.userModel.getAcctTypeNoWithCustAndAcctType(mmActCust, listAccItemsAll.get(1));
			}
			else {
				tvTransferToAccount.setText("-");
				transferToAccID = "-";
				transferToAccType= "-";
			}
			
			getFrontAccountAndAcountType();
			
			// The currency branch depends on which popup was used last, not on the new customer
			// alone.
			if(fromAccount){
				if(mmActsAccountTypeChar.equalsIgnoreCase("H") || mmActsAccountTypeChar.equalsIgnoreCase("O")){
					getCurrency();


					loGlobalRemark.setVisibility(View.VISIBLE);

				}else{
					tvTransferCurrency.setText("THB");

					loGlobalRemark.setVisibility(View.GONE);
				}
			}else{
				tvTransferCurrency.setText("THB");

				loGlobalRemark.setVisibility(View.GONE);
			}
			// Fetches bank accounts again, and the reply resets the default From and To picks
			// through the MM_GETBANKACCOUNT handler.
			getBankAccountTypeRWithCust();

		                           }


    /**
     * Marks the source as bank ID "A" and copies that bank's code, account number and branch into
     * the fields sent with the transfer; position must be less than the bank list size.
     */
    private void setTransferFromATS(Integer position) {
        transferFromAccID = "A";
        currentBank = bankModel.getMsg().get(position);
        bankCode= currentBank.getBankCode();
        bankAccountNo= currentBank.getBankAccountNo();
        bankBranchCode=currentBank.getBankBranchCode();
    }
		
}
