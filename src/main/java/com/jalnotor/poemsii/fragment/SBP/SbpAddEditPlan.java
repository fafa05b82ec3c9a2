/*
 * Fragment screen for building or editing a periodic stock-buying plan: the user picks stocks in a
 * quote-selection activity, enters an amount on each row, picks an investment day and submits.
 * onActivityCreated binds the views and listeners, shows the existing plan's rows when a model is
 * given, and requests the package list, whose response maps each trading day to a package id and a
 * next trading date. Submit validates the row amounts, then either opens the OTP screen (new
 * registration) or shows a confirmation popup. Confirming sends an insert or update, or a delete
 * that is followed by an insert, and onRequestCompleted routes each response. The rows inside
 * loSbpAddEditList are the shared state that the total, the request payloads and the confirmation
 * dialog all read.
 */
package com.jalnotor.poemsii.fragment.SBP;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.activity.OTPRequest;
import com.jalnotor.poemsii.activity.SBPSelectQuote;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.listener.CallBackCalculate;
import com.jalnotor.poemsii.listener.PopupListener;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.SbpPlanModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.ui.BottomListPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives investment-day list picks and confirmation-dialog button taps through its listener
 * callbacks; each stock row is created with this fragment as its callback, so a row can ask for
 * the total to be recomputed.
 */
public class SbpAddEditPlan extends POEMSFragment implements PopupListener, CallBackCalculate {
	/**
	 * Messages shown by checkSbpStockAmount, one for each failed rule, placed after the symbols
	 * that broke it.
	 */
	String SBP_LIMIT_MAXIMUM_AMOUNT = "Maximum invest amount is 1,000,000";
	String SBP_INVALID_AMOUNT = "Investment value must be in multiple of 1000";
	String SBP_EMPTY_AMOUNT = "Please specify the investment amount in thousands";
	/**
	 * Used both as the x offset of the confirmation popup and as the request code for the OTP
	 * screen opened from showOTPRequest.
	 */
	protected static final int STATIC_INTEGER_VALUE = 0;
	private FragmentManager fm;
	private ScrollView scSBPAddEditPlan;
	private TextView tvSbpInfomation, tvAddEdit, tvClearNewPlan,
			tvSbpSubmitPlan;
	private boolean bNewRegis = false;
	/**
	 * sAccount fills the customer-code field; sPhone arrives in the OTP screen's result and is
	 * sent with a new-registration insert.
	 */
	private String sAccount, sPhone, sInvestDate;
	/**
	 * Both maps are keyed by the trading-day string from the package list, such as "20"; lookups
	 * strip "th" from the invest-date text to build that key.
	 */
	private HashMap<String, String> hMapiPID;
	private HashMap<String, String> hMapsNextTradingDate;
	private LinearLayout loSbpShowPlan, loInvestDateDropdown,
			loSbpAddEditList;
	private TextView tvSBPCustCode, tvSBPInvestDate;
	private TextView tvSBPPlanTotal;
	private JSONObject jsonNewSBP;
	private PopupWindow puSBPConfirmDialog;
	private SBPConfirmLinearLayout sbpConfirmLinearLayout;
	/**
	 * Days already taken by other plans; createInvestDateList hides these unless one equals this
	 * plan's own day.
	 */
	private String[] ignoreInvestDate = null;
	protected ArrayList<String> listInvestDateItem = new ArrayList<String>();

	private BottomListPopup investDatePopup;
	/**
	 * True while no confirmed submission is pending. Confirm OK sets it false, and cancel or a
	 * failed insert build sets it back to true; while it is false, Submit taps do nothing.
	 */
	boolean bWaitAddOrUpdate = true;
	private boolean modeEdit;
	private View sbpAddEditRootView;

	private JSONArray jsArrStockSelectionList;
	SbpHeader sbpHeader;

	/**
	 * Request codes for startActivityForResult; an OK result with any code other than
	 * SHOW_OTP_REQUEST is handled as a stock-selection result.
	 */
	private int SHOW_SBP_QUOTE = 1;
	private int SHOW_OTP_REQUEST = 2;

	private SbpPlanModel sbpPlanModel;
	private OnSBPNewRegisAddPlanListener mCallback;
	private ArrayList<String> arrStockSelection;

	/**
	 * Used for new registrations: the hosting activity receives the raw insert response text.
	 */
	public interface OnSBPNewRegisAddPlanListener {
		public void messageFromSbpAddEditPlanFragment(String message);
	}

	public SbpAddEditPlan(String account, Object sbpPlanModel2,
			Object object, boolean modeEdit2, JSONObject jsonNewSBP2,
			boolean bNewRegis2) {
	}

	public void addJsonNewSBPData(JSONObject jsonNewSBP) {
		this.jsonNewSBP = jsonNewSBP;
	}

	/**
	 * sbpPlanModel may be null; onActivityCreated only shows rows and a total when it is set.
	 */
	public SbpAddEditPlan(String account, SbpPlanModel model,
			String[] ignoreInvestDate, boolean modeEdit, boolean bNewRegis) {
		try {
			this.sbpPlanModel = model;
			this.ignoreInvestDate = ignoreInvestDate;
			this.jsonNewSBP = this.jsonNewSBP;
			this.modeEdit = modeEdit;

			if (bNewRegis) {
				this.sAccount = (this.jsonNewSBP != null) ? this.jsonNewSBP
						.getString("Custcode") : account;
				this.bNewRegis = bNewRegis;
			} else {
				this.sAccount = account;
			}

		} catch (JSONException e) {
		}
	}

	/**
	 * Only inflates the layout; views are located later through the activity in onActivityCreated
	 * rather than through this root.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.sbp_new_plan, container,
				false);

		return rootView;
	}

	/**
	 * With bNewRegis the account comes from the "Custcode" key of jsonNewSBP; if that key is
	 * missing, the JSONException is caught and sAccount stays null.
	 */
	public SbpAddEditPlan(String account, SbpPlanModel model,
			String[] ignoreInvestDate, boolean modeEdit,
			JSONObject jsonNewSBP, boolean bNewRegis) {
		try {
			this.sbpPlanModel = model;
			this.ignoreInvestDate = ignoreInvestDate;
			this.bNewRegis = bNewRegis;
			this.jsonNewSBP = jsonNewSBP;
			this.modeEdit = modeEdit;

			if (bNewRegis) {
				this.sAccount = this.jsonNewSBP.getString("Custcode");
			} else {
				this.sAccount = account;
			}

		} catch (JSONException e) {
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		fm = getActivity().getSupportFragmentManager();
		// set ID Objects
		scSBPAddEditPlan = (ScrollView) getActivity().findViewById(
				R.id.scSBPAddEditPlan);
		tvSbpInfomation = (TextView) getActivity().findViewById(
				R.id.tvSbpInfomation);
		loSbpShowPlan = (LinearLayout) getActivity().findViewById(
				R.id.loSPBShowPlan);
		// Tapping the plan area recomputes the total from the current rows.
		loSbpShowPlan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				calculateAmmount();
			}
		});
		loSbpAddEditList = (LinearLayout) getActivity().findViewById(
				R.id.loSbpAddEditList);
		tvSBPCustCode = (TextView) getActivity().findViewById(
				R.id.tvSBPCustCodeAddEdit);
		tvSBPInvestDate = (TextView) getActivity().findViewById(
				R.id.tvSBPInvestDate);
		tvSbpSubmitPlan = (TextView) getActivity().findViewById(
				R.id.tvSbpSubmitPlan);
		// Submit needs an investment day first. It is ignored while the confirmation popup is
		// open. With rows present and no pending request, it recomputes the total and then
		// validates. With no rows it only shows a toast, and while a request is pending it does
		// nothing.
		tvSbpSubmitPlan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty date text shows a toast and re-enables Submit.
				if (!tvSBPInvestDate.getText().toString().equalsIgnoreCase("")) {
					if (puSBPConfirmDialog == null) {
						if (loSbpAddEditList.getChildCount() == 0
								|| !bWaitAddOrUpdate) {
							if (bWaitAddOrUpdate) {
								Resource.showToast("Please add stock first.");
							}
						} else {
							calculateAmmount();
							checkSbpStockAmount();
						}
					}
				} else {
					Resource.showToast("Please select invest date.");
					enableSbpSubmit(true);
				}
			}

		});
		tvClearNewPlan = (TextView) getActivity().findViewById(
				R.id.tvClearNewPlan);
		// Clearing amounts is ignored while the confirmation popup is open.
		tvClearNewPlan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (puSBPConfirmDialog == null) {
					clearAmountSbpNewPlan();
				}
			}
		});
		loInvestDateDropdown = (LinearLayout) getActivity().findViewById(
				R.id.loSbpInvestDate);
		// The popup is built on the first tap and reused after that, so the list of days is fixed
		// once it has been built.
		loInvestDateDropdown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (investDatePopup == null) {
					createInvestDateList();
				} else {
					investDatePopup.show();
				}
			}
		});
		tvAddEdit = (TextView) getActivity().findViewById(R.id.tvSBPAddEdit);
		// Passes the current rows as a JSON array of Sec/Amt/SecID objects; the selection comes
		// back in onActivityResult.
		tvAddEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SBPSelectQuote.class);
				intent.putExtra("List", getStockInList());
				startActivityForResult(intent, SHOW_SBP_QUOTE);
			}
		});
		tvSBPPlanTotal = (TextView) getActivity().findViewById(
				R.id.tvSBPPlanTotal);
		// The total shows "0" until a plan model or selected rows provide a value.
		tvSBPPlanTotal.setText("0");

		// For an existing account, the header fragment must already be registered under this tag,
		// or this call throws a NullPointerException.
		if (bNewRegis == false) {
			sbpHeader = (SbpHeader) fm
					.findFragmentByTag(Constant.FRAGMENT_SBP_HEADER);
			sbpHeader.ShowBack(true);
		}
		if (sbpPlanModel != null) {
			showSBPPlan();
			// If reading or formatting the model's invest amount throws, the total shows a
			// formatted zero instead.
			try {
				tvSBPPlanTotal
						.setText(Resource.numberFormatWithOutDigit(sbpPlanModel
								.getNmrInvestAmount()));
			} catch (Exception e) {
				tvSBPPlanTotal
						.setText(Resource
								.numberFormatWithOutDigit((double) 0));
			}
		}
		showSBPAccount(sAccount);
		// The model's day, for example "20", is shown as "20 th".
		if (bNewRegis == false) {
			showInvestDate(sbpPlanModel.getiTradingDay() + " th");
		}
		// The response fills hMapiPID and hMapsNextTradingDate, which submit and the confirmation
		// dialog need later.
		getSBPPacketList();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// mCallback is set only when the host implements the listener; the new-registration branch
		// of onRequestCompleted calls it.
		if (context instanceof OnSBPNewRegisAddPlanListener)
			mCallback = (OnSBPNewRegisAddPlanListener) context;

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK OTP result stores the phone and inserts the plan. Any other OK result is read as a
		// stock selection, and the rows are rebuilt from scratch out of its "StockSelectionList"
		// JSON string. A non-OK result only re-enables Submit.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == SHOW_OTP_REQUEST) {
				if (data != null) {
					enableSbpSubmit(false);
					sPhone = data.getExtras().getString("Phone");
					addNewPlan();
				}
			} else {
				if (data != null
						&& data.getStringExtra("StockSelectionList") != null) {
					// Old rows are removed before parsing, so an empty array leaves no rows and
					// shows the information text.
					loSbpAddEditList.removeAllViews();

					try {
						jsArrStockSelectionList = new JSONArray(
								data.getStringExtra("StockSelectionList"));
					} catch (JSONException e) {
						e.printStackTrace();
					}

					if (jsArrStockSelectionList.length() == 0) {
						tvSbpInfomation.setVisibility(View.VISIBLE);
					} else {
						for (int i = 0; i < jsArrStockSelectionList.length(); i++) {
							try {
								showStockSelection(jsArrStockSelectionList
										.getJSONObject(i));
							} catch (JSONException e) {
							}
						}
						calculateAmmount();
						tvSbpInfomation.setVisibility(View.GONE);
					}
				}
			}
		} else {
			enableSbpSubmit(true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void enableSbpSubmit(boolean enable) {
		tvSbpSubmitPlan.setEnabled(enable);
	}

	@Override
	public void onPause() {
		// Dismisses the confirmation popup when the fragment pauses.
		if (puSBPConfirmDialog != null) {
			puSBPConfirmDialog.dismiss();
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallback = null;
	}

	@Override
	public void onDestroy() {
		if (puSBPConfirmDialog != null) {
			puSBPConfirmDialog.dismiss();
		}

		super.onDestroy();
	}

	@Override
	public void onRequestStart(RequestType requestType) {
		super.onRequestStart(requestType);
	}

	@Override
	public void onRequestEnd() {
		super.onRequestEnd();
	}

	@Override
	public void onRequestFailed(RequestType requestType) {

		super.onRequestFailed(requestType);
	}

	@Override
	public void onRequestCompleted(RequestType requestType, String resultStr) {
		JSONObject resultObj = null;
		// Routes each finished request by its type; the package-list, OTP and delete responses
		// each trigger the next step.
		switch (requestType) {
		case SBP_GET_PACKET_LIST:
			createSBPPacketListModel(resultStr);
			break;
		// For an existing account, insert and update show the server's Message when Success is
		// "true", then replace this screen with SbpPort. For a new registration, the raw response
		// goes to the host. Submit is re-enabled in both cases, including when parsing fails.
		case SBP_ADD_NEW_PLAN:
		case SBP_UPDATE:
			try {
				if (bNewRegis == false) {
					resultObj = new JSONObject(resultStr);
					String msg = resultObj.getString("Success");
					if (msg.equalsIgnoreCase("true")) {
						showToast(resultObj.getString("Message"));
					}
					showSbpPlan();
				} else {
					mCallback.messageFromSbpAddEditPlanFragment(resultStr);
				}
				enableSbpSubmit(true);
			} catch (JSONException e) {

			}
			enableSbpSubmit(true);
			break;
		// Deleting is the first half of moving an edited plan to another day; once it completes,
		// the plan is inserted again with the newly chosen day.
		case SBP_DELETE:
			addNewPlan();
			break;
		// A successful OTP response opens the OTP screen.
		case OTP:
			showOTPRequest(resultStr);
			break;
		default:
			break;
		}

	}

	// /
	// / POPUP
	// /
	@Override
	public void onPopupItemClick(String popupTag, int position, String name) {
		// The popup is hidden for any item click, and a position of -1 leaves the shown date
		// unchanged.
		if (popupTag.equalsIgnoreCase("INVEST_DATE")) {
			if (investDatePopup != null) {
				investDatePopup.hide();
			}

			if (position != -1) {
				showInvestDate(name);
			}
		}
	}

	@Override
	public void onCallBackCalculate() {
		calculateAmmount();
	}

	@Override
	public void onReturnData(View view, View senderView, Object[] data) {
		// OK closes the popup and marks a request as pending. In edit mode the chosen day is
		// compared with the model's day: for example, a model day of "5" and the text " 20 th"
		// give "20", which differs, so the plan is deleted and then reinserted. The same day
		// updates the plan in place. Outside edit mode the plan is inserted.
		if (senderView.getTag().equals("BTN_SBP_NEW_EDIT_OK")) {
			if (puSBPConfirmDialog != null) {
				puSBPConfirmDialog.dismiss();
				puSBPConfirmDialog = null;
				bWaitAddOrUpdate = false;
				if (modeEdit) {
					String sTradingDate = tvSBPInvestDate.getText().toString()
							.replace("th", "").trim();
					if (!sbpPlanModel.getiTradingDay().equalsIgnoreCase(
							sTradingDate)) {
						deletePlan();
					} else {
						updatePlan();
					}

				} else {
					addNewPlan();
				}
			}
		} else if (senderView.getTag().equals("BTN_SBP_NEW_EDIT_CANCEL")) {
			// Cancel clears the pending flag and re-enables Submit so the user can change the
			// plan.
			if (puSBPConfirmDialog != null) {
				puSBPConfirmDialog.dismiss();
				puSBPConfirmDialog = null;
				bWaitAddOrUpdate = true;
				enableSbpSubmit(true);
			}
		}
	}

	// end POPUP

	// /
	// / Normal FUNCTION
	// /

	private String randomRefCode() {
		return String.valueOf(new Random().nextInt((999 - 100) + 1) + 100);
	}

	private void showSBPAccount(String account) {
		tvSBPCustCode.setText(account);
	}

	/**
	 * Example: the list item "Date 20 th" becomes "date 20 th" and then " 20 th"; readers strip
	 * "th" and trim to get the key "20".
	 */
	private void showInvestDate(String tradingDate) {
		tvSBPInvestDate.setText(tradingDate.toLowerCase().replace("date", ""));
	}

	private void createInvestDateList() {

		// The only selectable investment days are 5, 20 and 28.
		String[] investDate = { "5", "20", "28" };
		listInvestDateItem.clear();

		boolean bIgnoreTradingDate = true;

		if (ignoreInvestDate == null || ignoreInvestDate.length == 0) {
			for (int i = 0; i < investDate.length; i++) {
				listInvestDateItem.add("Date " + investDate[i] + " th");
			}
		} else {
			// A day is dropped only when it is in ignoreInvestDate and differs from this plan's
			// own day, so an edited plan keeps its current day. Example: ignoring {"5","20"} with
			// a plan day of "20" lists "Date 20 th" and "Date 28 th". This branch needs
			// sbpPlanModel to be non-null.
			for (int ii = 0; ii < investDate.length; ii++) {
				bIgnoreTradingDate = true;
				for (int x = 0; x < ignoreInvestDate.length; x++) {
					if (investDate[ii].equalsIgnoreCase(ignoreInvestDate[x])) {
						if (!investDate[ii].equalsIgnoreCase(sbpPlanModel
								.getiTradingDay())) {
							bIgnoreTradingDate = false;
						}
					}
				}
				if (bIgnoreTradingDate) {
					listInvestDateItem.add("Date " + investDate[ii] + " th");
				}
			}
		}

		// When every day is filtered out, no popup is created; investDatePopup stays null and the
		// next tap rebuilds the list.
		if (listInvestDateItem.size() != 0) {
			parentLayout = (LinearLayout) getActivity().getLayoutInflater()
					.inflate(R.layout.sbp, null);
			investDatePopup = new BottomListPopup(
					"INVEST_DATE",
					getActivity(),
					parentLayout,
					getResources().getString(
							R.string.popup_show_sbp_invest_date),
					listInvestDateItem, this);
			investDatePopup.show();
		}

	}

	/**
	 * Requests the plan packages for the current user and account; the response is handled by
	 * createSBPPacketListModel.
	 */
	private void getSBPPacketList() {
		try {
			HashMap<String, String> hMapContentValue = new HashMap<String, String>();
			hMapContentValue.put("UserType", "U");
			hMapContentValue.put("UserID", Resource.userModel.getLogin());
			hMapContentValue.put("Ticket", Resource.userModel.getTicket());
			hMapContentValue.put("Account",
					Resource.currentAccount.getAccount());
			hMapContentValue.put("AppSource", Resource.poemsEnv.getAppSource());

			callRequest(hMapContentValue, RequestType.SBP_GET_PACKET_LIST,
					Resource.poemsEnv.getZeusSBP_URL()
							+ "/api/SBP/GetSBPPackageListService");

		} catch (Exception e) {

		}
	}

	/**
	 * Serializes the current rows as a JSON array string for the selection screen; a row that
	 * fails to serialize is skipped, and the rows before it are kept.
	 */
	private String getStockInList() {
		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < loSbpAddEditList.getChildCount(); i++) {
				StockSelectionItem selectionItem = (StockSelectionItem) loSbpAddEditList
						.getChildAt(i);
				JSONObject obj = new JSONObject();
				obj.put("Sec", selectionItem.getStockSelectionSymbol());
				obj.put("Amt", selectionItem.getStockSelectionAmount());
				obj.put("SecID", selectionItem.getsSecId());

				array.put(obj);
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return array.toString();
	}

	/**
	 * Each package maps its iTradingDay to its iPID and to its sNextTradingDate. A repeated day
	 * keeps the last package, and a parse failure leaves the maps filled only up to the failing
	 * entry.
	 */
	private void createSBPPacketListModel(String packetListResultStr) {
		try {
			JSONObject jo = new JSONObject(packetListResultStr);
			JSONArray ja = jo.getJSONArray("Data");

			hMapiPID = new HashMap<String, String>();
			hMapsNextTradingDate = new HashMap<String, String>();
			for (int i = 0; i < ja.length(); i++) {
				JSONObject packetObj = ja.getJSONObject(i);
				hMapiPID.put(packetObj.getString("iTradingDay"),
						packetObj.getString("iPID"));
				hMapsNextTradingDate.put(packetObj.getString("iTradingDay"),
						packetObj.getString("sNextTradingDate"));
			}

		} catch (JSONException e) {

		}
	}

	/**
	 * Shows the model's stock list as rows. An empty list shows the information text, and a null
	 * list leaves the view unchanged.
	 */
	private void showSBPPlan() {
		try {
			arrStockSelection = new ArrayList<String>();
			JSONArray stockListObjAry = sbpPlanModel.getsStockList_JSON();
			if (stockListObjAry != null) {
				if (stockListObjAry.length() > 0) {
					loSbpAddEditList.removeAllViews();
					tvSbpInfomation.setVisibility(View.GONE);
					for (int i = 0; i < stockListObjAry.length(); i++) {
						JSONObject objStockSelect = stockListObjAry
								.getJSONObject(i);
						showStockSelection(objStockSelect);
					}
				} else {
					tvSbpInfomation.setVisibility(View.VISIBLE);
				}
			}
		} catch (JSONException e) {
			e.toString();
		}
	}

	/**
	 * Clears every row's amount, then recalculates so the total drops to match.
	 */
	private void clearAmountSbpNewPlan() {
		if (loSbpAddEditList != null) {
			for (int i = 0; i < loSbpAddEditList.getChildCount(); i++) {
				StockSelectionItem stockSelectionItem = (StockSelectionItem) loSbpAddEditList
						.getChildAt(i);
				stockSelectionItem.cleardAmount();
			}
			calculateAmmount();
		}
	}

	/**
	 * Builds one row from Sec, Amt and SecID; a missing key stops that row before it is added to
	 * the list.
	 */
	private void showStockSelection(JSONObject objStockSelect) {
		try {
			StockSelectionItem stockSelectionItem = new StockSelectionItem(
					getContext(), this);
			stockSelectionItem.setStockSelectionSymbol(objStockSelect
					.getString("Sec"));
			stockSelectionItem.setStockSelectionAmount(Resource
					.numberFormatWithOutDigit(objStockSelect.getString("Amt")));
			stockSelectionItem.setsSecId(objStockSelect.getString("SecID"));
			loSbpAddEditList.addView(stockSelectionItem);
		} catch (JSONException e) {

		}
	}

	/**
	 * Sums the stock amounts; dot (".") and comma (",") are removed from
	 * each amount before parsing.
	 */
	public void calculateAmmount() {
		// Example: rows showing "1,000" and "25,000" give 1000 + 25000 = 26000, shown formatted. A
		// non-numeric amount throws NumberFormatException, which is not caught here.
		double total = 0;
		for (int i = 0; i < loSbpAddEditList.getChildCount(); i++) {
			StockSelectionItem stockSelectionItem = (StockSelectionItem) loSbpAddEditList
					.getChildAt(i);
			String amount = stockSelectionItem.getAmount();
			total += Double.parseDouble(amount.replace(",", "").replace(".", ""));
		}
		tvSBPPlanTotal.setText(Resource.numberFormatWithOutDigit(total));
	}

	/**
	 * Inserts a plan. It is called after confirmation, after the OTP result and after a delete
	 * completes; new registrations use a different endpoint and send extra customer fields.
	 */
	public void addNewPlan() {
		try {

			HashMap<String, String> hMapContentValue = new HashMap<String, String>();
			hMapContentValue.put("UserType", "U");
			hMapContentValue.put("UserID", Resource.userModel.getLogin());
			hMapContentValue.put("Ticket", Resource.userModel.getTicket());
			hMapContentValue.put("sAcctNo", Resource.currentAccount.getAccount());
			// Example: " 20 th" becomes " 20 " and then "20", which maps to that package's iPID.
			// If the package list has not loaded, the lookup throws and the catch below restores
			// Submit.
			hMapContentValue.put("iPID",
					hMapiPID.get(tvSBPInvestDate.getText().toString()
							.replace("th", "").trim()));
			// Strips the separators from the shown total, so "26,000" is sent as "26000".
			hMapContentValue.put("nmrInvestAmount", tvSBPPlanTotal.getText()
					.toString().replace(",", "").replace(".", ""));
			hMapContentValue.put("sJSONStockList", getStockList());
			hMapContentValue.put("AppSource", Resource.poemsEnv.getAppSource());
			// Adds the customer code, email, phone from the OTP screen and the bank fields; a
			// missing key falls into the same catch.
			if (bNewRegis == true) {
				hMapContentValue.put("sCustCode",
						jsonNewSBP.getString("Custcode"));
				hMapContentValue.put("sEmail", jsonNewSBP.getString("Email"));
				hMapContentValue.put("Phone", sPhone);
				JSONObject obj = jsonNewSBP.getJSONObject("Bank");
				hMapContentValue.put("BankNameThai",
						obj.getString("BankNameThai"));
				hMapContentValue.put("BankBranchNameThai",
						obj.getString("BankBranchNameThai"));
				hMapContentValue.put("BankAccountNo",
						obj.getString("BankAccountNo"));

			}

			callRequest(
					hMapContentValue,
					RequestType.SBP_ADD_NEW_PLAN,
					Resource.poemsEnv.getZeusSBP_URL()
							+ "/api/SBP/"
							+ ((bNewRegis == true) ? "InsertSBPPlan_before"
									: "InsertSBPPlan"));
		} catch (Exception e) {
			// Restores the idle state so the user can retry.
			bWaitAddOrUpdate = true;
			enableSbpSubmit(true);
			Resource.showToast("Unable to submit plan. Please try again.");
		}
	}

	/**
	 * Update Plan
	 */
	private void updatePlan() {
		try {

			HashMap<String, String> hMapContentValue = new HashMap<String, String>();
			hMapContentValue.put("iAID", sbpPlanModel.getiAID());
			hMapContentValue.put("sAcctNo", Resource.currentAccount.getAccount());
			hMapContentValue.put("iPID", sbpPlanModel.getiPID());
			hMapContentValue.put("nmrInvestAmount", tvSBPPlanTotal.getText()
					.toString().replace(",", "").replace(".", ""));
			hMapContentValue.put("sIP3", Resource.getIMEI());
			hMapContentValue.put("sJSONStockList", getStockList());
			hMapContentValue.put("UserID", Resource.userModel.getLogin());
			hMapContentValue.put("Ticket", Resource.userModel.getTicket());
			hMapContentValue.put("AppSource", Resource.poemsEnv.getAppSource());

			callRequest(hMapContentValue, RequestType.SBP_UPDATE, Resource.poemsEnv
					.getZeusSBP_URL() + "/api/SBP/UpdateSBPPlan");

		} catch (Exception e) {

		}
	}

	/**
	 * Delete Plan
	 */
	private void deletePlan() {
		// Deletes the plan identified by the model's iAID, adding the base ticket values first.
		try {
			HashMap<String, String> hMapRequest = new HashMap<String, String>();
			Resource.addBaseContentValueWithTicket(hMapRequest);
			hMapRequest.put("UserType", "U");
			hMapRequest.put("UserID", Resource.userModel.getLogin());
			hMapRequest.put("Account", Resource.currentAccount.getAccount());
			hMapRequest.put("sIP3", Resource.getIMEI());
			hMapRequest.put("sRemark", "Delete by mobile Android");
			hMapRequest.put("iAID", sbpPlanModel.getiAID());
			hMapRequest.put("AppSource", Resource.poemsEnv.getAppSource());
			callRequest(
					hMapRequest,
					RequestType.SBP_DELETE,
					Resource.poemsEnv.getZeusSBP_URL() + "/api/SBP/DeleteSBPPlan");
		} catch (Exception e) {

		}
	}

	/**
	 * Concatenates one object per row, then inserts commas at each "}{" boundary: two rows give
	 * "[{...},{...}]" and no rows give "[]". nmrPercent is fixed at "0.00", nmrPrice is the amount
	 * without commas, and only new registrations include the symbol.
	 */
	private String getStockList() {
		String stockListJson = "";
		for (int i = 0; i < loSbpAddEditList.getChildCount(); i++) {
			StockSelectionItem selectionItem = (StockSelectionItem) loSbpAddEditList
					.getChildAt(i);
			try {
				JSONObject obj = new JSONObject();
				obj.put(
						"iAIPID",
						hMapiPID.get(tvSBPInvestDate.getText().toString()
								.trim().replace("th", "")));
				obj.put("iSecID", selectionItem.getsSecId());

				obj.put("nmrPercent", "0.00");
				obj.put("nmrPrice", selectionItem.getStockSelectionAmount()
						.replace(",", ""));
				obj.put("sUpdate", "1");

				if (bNewRegis) {
					obj.put("sSec", selectionItem.getSymbol());
				}

				stockListJson += obj.toString();
			} catch (JSONException e) {

				e.printStackTrace();
			}

		}
		stockListJson = "[" + stockListJson.replace("}{", "},{") + "]";
		return stockListJson;
	}

	/**
	 * check sell symbol & amount
	 */

	private void checkSbpStockAmount() {
		// Checks each row against three rules and collects the offending symbols, each followed by
		// a comma. Examples: 2,000,000 exceeds the limit, 1,500 is not a multiple of 1000, and 0
		// passes the multiple check but fails the zero check.
		boolean bChkSbpStockAmount = true;
		String sSymbolWithOverAmount = "";
		String sSymbolWithNonMultyThousand = "";
		String sSymbolWithZeroAmount = "";
		String sErrMessage = "";

		for (int i = 0; i < loSbpAddEditList.getChildCount(); i++) {
			StockSelectionItem stockSelectionItem = (StockSelectionItem) loSbpAddEditList
					.getChildAt(i);
			Double dAmount = Double.parseDouble(stockSelectionItem
					.getAmount().replace(",", "").replace(".", ""));

			if (dAmount > 1000000) {
				sSymbolWithOverAmount += stockSelectionItem
						.getStockSelectionSymbol() + ",";
				bChkSbpStockAmount = false;
			}
			if (dAmount % 1000 != 0) {
				sSymbolWithNonMultyThousand += stockSelectionItem
						.getStockSelectionSymbol() + ",";
				bChkSbpStockAmount = false;
			}
			if (dAmount == 0) {
				sSymbolWithZeroAmount += stockSelectionItem
						.getStockSelectionSymbol() + ",";
				bChkSbpStockAmount = false;
			}
		}

		// Disables Submit before branching so another tap cannot start a second OTP or
		// confirmation flow.
		enableSbpSubmit(false);

		// A new registration with valid amounts goes to OTP; invalid amounts in either mode fall
		// through to the error message.
		if (bNewRegis && bChkSbpStockAmount) {
			// New registration is confirmed via OTP before the plan is added
			startActivityForResult(new Intent(getActivity(), OTPRequest.class),
					SHOW_OTP_REQUEST);
		} else {
			if (!sSymbolWithOverAmount.isEmpty()) {
				sErrMessage += sSymbolWithOverAmount + "\n"
						+ SBP_LIMIT_MAXIMUM_AMOUNT;
			}
			if (!(sSymbolWithOverAmount.isEmpty() || sSymbolWithZeroAmount
					.isEmpty())) {
				sErrMessage += "\n\n";
			}
			if (!sSymbolWithZeroAmount.isEmpty()) {
				sErrMessage += sSymbolWithZeroAmount + "\n"
						+ SBP_EMPTY_AMOUNT;
			}
			if (!(sSymbolWithZeroAmount.isEmpty() || sSymbolWithNonMultyThousand
					.isEmpty())) {
				sErrMessage += "\n\n";
			}
			if (!sSymbolWithNonMultyThousand.isEmpty()) {
				sErrMessage += sSymbolWithNonMultyThousand + "\n"
						+ SBP_INVALID_AMOUNT;
			}

			// Valid amounts for an existing account open the confirmation popup; otherwise the
			// collected message is shown as a toast.
			if (bChkSbpStockAmount) {
				showSbpConfirmDialog();
			} else {
				Resource.showToast(sErrMessage);
			}
		}
		// Submit stays disabled while the plan is confirmed. It is re-enabled by a non-OK activity
		// result, by a date-missing tap, or when an add or update request completes; after a
		// wrong amount it stays enabled so the user can correct it.
		enableSbpSubmit(!bChkSbpStockAmount);

	}

	/**
	 * Fills the confirmation view with the row count, one item per row, the mode label, the next
	 * trading date for the chosen day and the formatted total, then shows it centered and
	 * non-focusable.
	 */
	private void showSbpConfirmDialog() {
		sbpConfirmLinearLayout = new SBPConfirmLinearLayout(getActivity());
		sbpConfirmLinearLayout.setReturnDataListener(this);
		sbpConfirmLinearLayout.showTotalStockInPlan(String
				.valueOf(loSbpAddEditList.getChildCount()));
		for (int i = 0; i < loSbpAddEditList.getChildCount(); i++) {
			StockSelectionItem stockSelectionItem = (StockSelectionItem) loSbpAddEditList
					.getChildAt(i);
			SBPPlanItem sbpPlanItem = new SBPPlanItem(getActivity(),
					stockSelectionItem.getStockSelectionSymbol(),
					stockSelectionItem.getStockSelectionAmount(),
					stockSelectionItem.getsSecId());
			sbpConfirmLinearLayout.addStockList(sbpPlanItem);

		}
		sbpConfirmLinearLayout.showTransactionPlan((modeEdit) ? "Edit Plan"
				: "New Plan");
		// Uses the same key derivation as addNewPlan, so " 20 th" looks up "20".
		sbpConfirmLinearLayout.showInvestDate(hMapsNextTradingDate
				.get(tvSBPInvestDate.getText().toString().replace("th", "")
						.trim()));
		sbpConfirmLinearLayout.showSbpTotalAmount(Resource.numberFormat(
				tvSBPPlanTotal.getText().toString().replace(",", "")
						.replace(".", "")));

		parentLayout = (LinearLayout) getActivity().getLayoutInflater()
				.inflate(R.layout.sbp, null);
		// While this field is non-null, Submit and Clear ignore taps; onReturnData sets it back to
		// null.
		puSBPConfirmDialog = new PopupWindow(sbpConfirmLinearLayout,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		puSBPConfirmDialog.showAtLocation(parentLayout, Gravity.CENTER,
				STATIC_INTEGER_VALUE, 0);
	}

	/**
	 * Searches the model's stock list first, then the last selection result, matching the symbol
	 * case-insensitively. It returns "" when nothing matches or the model list fails to parse, and
	 * it needs sbpPlanModel to be non-null.
	 */
	public String getStockSecId(String sSymbol) {
		try {
			if (sbpPlanModel.getsStockList_JSON() != null) {
				JSONArray stockListObjAry = sbpPlanModel.getsStockList_JSON();
				for (int i = 0; i < stockListObjAry.length(); i++) {
					JSONObject objStockSelect = stockListObjAry
							.getJSONObject(i);
					if (objStockSelect.getString("Sec")
							.equalsIgnoreCase(sSymbol)) {
						return objStockSelect.getString("SecID");
					}
				}
			}
		} catch (JSONException e) {
			return "";
		}

		for (int i = 0; i < jsArrStockSelectionList.length(); i++) {
			try {
				JSONObject objStockSelect = jsArrStockSelectionList
						.getJSONObject(i);
				if (objStockSelect.getString("Sec").equalsIgnoreCase(sSymbol)) {
					return objStockSelect.getString("SecID");
				}
			} catch (JSONException e) {

			}
		}

		return "";
	}

	/**
	 * On Success true, passes UserID, Phone, OTPRefCode and OTPToken to the OTP screen. On false
	 * it does nothing, and a parse failure is only logged.
	 */
	private void showOTPRequest(String otpResultStr) {
		try {
			JSONObject jo = new JSONObject(otpResultStr);
			boolean isSucces = jo.getBoolean("Success");
			if (isSucces) {

				JSONObject data = jo.getJSONObject("Data");

				Intent in = new Intent(getActivity(), OTPRequest.class);
				in.putExtra("UserID", data.getString("UserID"));
				in.putExtra("Phone", data.getString("Phone"));
				in.putExtra("OTPRefCode", data.getString("OTPRefCode"));
				in.putExtra("OTPToken", data.getString("OTPToken"));
				startActivityForResult(in, STATIC_INTEGER_VALUE);
			}
		} catch (JSONException e) {

			Log.d("Request OTP", e.toString());
		}
	}

	/**
	 * Replaces the loSbp container with a new SbpPort fragment under its tag; called after an
	 * existing-account insert or update completes.
	 */
	public void showSbpPlan() {
		try {
			FragmentTransaction ft = getActivity()
					.getSupportFragmentManager().beginTransaction();
			SbpPort sbpPlanFragment2 = new SbpPort();
			ft.replace(R.id.loSbp, sbpPlanFragment2,
					Constant.FRAGMENT_SBP_PORT);
			ft.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
