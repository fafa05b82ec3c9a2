/*
 * Lets the user pick a trailing type and a based-on price for a smart order from two bottom
 * popups, and type a trailing amount; when opened for an existing order, it fills those fields
 * from the server. onActivityCreated looks up the views in the hosting activity, builds both
 * option lists, applies the defaults and then sends the STOCK_GETORDERS_TRAILING request. The
 * reply reaches onRequestCompleted and then showResult, and on status 1 initialSet overwrites the
 * defaults. The chosen positions live in indx_active_type and indx_active_base_on, which
 * getActiveType and getTrigger turn back into labels, while getAmount reads the static
 * edTrailingAmount.
 */
package com.jalnotor.poemsii.fragment.SmartOrder;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragmentActivity.BaseRealtimeFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.resource.Resource;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartOrderTrailing extends BaseRealtimeFragment{
	private static final int DELETE_DIALOG = 0;
	private  ListView lvTrailingType;
	private  ListView lvTrailingBaseOn;
	private  PopupWindow puSelectTrailingType;
	private  PopupWindow puSelectTrailingBaseOn;
	private  LinearLayout SelecterSmartOrderTrailingType;
	private  LinearLayout SelecterSmartOrderBaseOn;
	private ArrayAdapter<String> arrayListTypeAdapter;
	public  ArrayList<String> listTrailingType;
	private ArrayAdapter<String> arrayListBaseOnAdapter;
	public  ArrayList<String> listTrailingBaseOn;
	private  TextView tvShowTitleTrailingType;
	private  TextView tvShowTitleTrailingBaseOn;
	private LinearLayout parentLayout;
	private View viewSelectTrailing;
	private View viewSelectTrailingBaseOn;
	public  int indx_active_type;
	public  int indx_active_base_on;
	private TextView tvSelectedSmartOrderTrailingType;
	private TextView tvSelectedSmartOrderBaseOn;
	/**
	 * Static so getAmount reaches it through the class. It holds the view found by whichever
	 * instance last ran onActivityCreated.
	 */
	public static EditText edTrailingAmount;

	/**
	 * orderNo and sendDate are sent unchanged as request parameters by getOrderTrailing.
	 */
	String orderNo;
	String sendDate;
	String symbol;

	/**
	 * A non-empty orderNo means an existing order, so the symbol comes from the environment's
	 * active quote and the Symbol argument is ignored. Only an empty orderNo uses Symbol. A null
	 * orderNo also takes the first branch, because "".equals(null) is false.
	 */
	public SmartOrderTrailing(String orderNo,String Symbol,String SendDate){
		this.orderNo = orderNo;
		this.sendDate = SendDate;
		if(!"".equals(orderNo)){
			this.symbol = Resource.poemsEnv.getActiveQuote();
		}else{
			this.symbol = Symbol;
		}

	}
	/**
	 * Turns the stored position back into its label. It can only be called after
	 * createTrailingTypeList has filled the list, and the index must be 0 or 1 because the list
	 * holds two entries.
	 */
	public String getActiveType(){
		return listTrailingType.get(indx_active_type);
	}

	/**
	 * Same lookup against the three-entry based-on list, so the index must be between 0 and 2.
	 */
	public String getTrigger(){
		return listTrailingBaseOn.get(indx_active_base_on);
	}

	/**
	 * Returns the raw text, which may be empty. It needs the view to still exist, because
	 * onDestroyView can set the field to null.
	 */
	public String getAmount(){
		return SmartOrderTrailing.edTrailingAmount.getText().toString();
	}





	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
	                         Bundle savedInstanceState) {
		// Only inflates here; the child views are looked up through the activity in
		// onActivityCreated, once this layout is attached.
		return inflater.inflate(R.layout.smart_order_trailing_view, container, false);
	}

	@SuppressLint("InflateParams")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Inflated without a parent and never attached; it only serves as the parent view passed
		// to showAtLocation.
		parentLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.smart_order, null);
		// Looked up through getActivity(), so the fragment's layout must already be part of the
		// activity's view tree.
		edTrailingAmount = getActivity().findViewById(R.id.edTrailingAmount);
		/**Trailing Type*/
		tvSelectedSmartOrderTrailingType = getActivity().findViewById(R.id.tvSelectedSmartOrderTrailingType);
		// Each selector inflates its own copy of popup_selector, so the two popups have separate
		// title and list views. Tapping the popup's root closes it.
		viewSelectTrailing = getActivity().getLayoutInflater().inflate(R.layout.popup_selector, null);
		viewSelectTrailing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// puSelectTrailingType is assigned further down in this method, before any click
				// can be delivered.
				if (puSelectTrailingType.isShowing()) {
					puSelectTrailingType.dismiss();
				}
			}
		});
		tvShowTitleTrailingType = viewSelectTrailing.findViewById(R.id.tvShowTitle);
		tvShowTitleTrailingType.setText(getActivity().getResources().getString(R.string.smart_order));

		lvTrailingType = viewSelectTrailing.findViewById(R.id.lvOrder);
		// The position indexes listTrailingType directly, because the adapter wraps that same
		// list; it becomes the value getActiveType reads.
		lvTrailingType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (puSelectTrailingType.isShowing()) {
					puSelectTrailingType.dismiss();
				}
				tvSelectedSmartOrderTrailingType.setText(parent.getItemAtPosition(position).toString());
				indx_active_type = position;
			}
		});
		// BasedOn
		tvSelectedSmartOrderBaseOn = getActivity().findViewById(R.id.tvSelectedSmartOrderBaseOn);
		viewSelectTrailingBaseOn = getActivity().getLayoutInflater().inflate(R.layout.popup_selector, null);
		viewSelectTrailingBaseOn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (puSelectTrailingBaseOn.isShowing()) {
					puSelectTrailingBaseOn.dismiss();
				}
			}
		});
		tvShowTitleTrailingBaseOn = viewSelectTrailingBaseOn.findViewById(R.id.tvShowTitle);
		tvShowTitleTrailingBaseOn.setText(getActivity().getResources().getString(R.string.based_on));

		lvTrailingBaseOn = viewSelectTrailingBaseOn.findViewById(R.id.lvOrder);
		// Same pattern for based-on: close the popup, show the label and store the position that
		// getTrigger reads.
		lvTrailingBaseOn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (puSelectTrailingBaseOn.isShowing()) {
					puSelectTrailingBaseOn.dismiss();
				}
				tvSelectedSmartOrderBaseOn.setText(parent.getItemAtPosition(position).toString());
				indx_active_base_on = position;
			}
		});

		// Full width and content height; the last argument makes the popup focusable.
		puSelectTrailingType = new PopupWindow(viewSelectTrailing, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		SelecterSmartOrderTrailingType = getActivity().findViewById(R.id.SelecterSmartOrderTrailingType);
		SelecterSmartOrderTrailingType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				puSelectTrailingType.setAnimationStyle(R.style.PopupAcctAnimation);
				puSelectTrailingType.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);

				// Opening the type selector also closes SmartOrder's volume and price popups. The
				// based-on selector below does not do this.
				SmartOrder.hideVolPopup();
				SmartOrder.hidePrcPopup();

			}
		});

		puSelectTrailingBaseOn = new PopupWindow(viewSelectTrailingBaseOn, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		SelecterSmartOrderBaseOn = getActivity().findViewById(R.id.SelecterSmartOrderBaseOn);
		SelecterSmartOrderBaseOn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				puSelectTrailingBaseOn.setAnimationStyle(R.style.PopupAcctAnimation);
				puSelectTrailingBaseOn.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
			}
		});
		// Order matters. The lists must exist before setDefaultSelectedValue reads their first
		// entries, and the request goes last so that a server reply replaces the defaults.
		createTrailingTypeList();
		createTrailingBaseOn();
		setDefaultSelectedValue();
		getOrderTrailing();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// Clears the static field only while it still refers to the view currently in the
		// activity.
		if (getActivity() != null && edTrailingAmount == getActivity().findViewById(R.id.edTrailingAmount)) {
			edTrailingAmount = null;
		}
		super.onDestroyView();
	}


	@Override
	public void onRequestStart(RequestType requestType ) {
		super.onRequestStart(requestType);
	}

	@Override
	public void onRequestEnd() {
		super.onRequestEnd();
	}

	@Override
	public void onRequestFailed(RequestType requestType ) {
		// The request label and "Failed" are joined without a space.
		Resource.showToast(Resource.requestMessage.getRequestMessage(requestType)+"Failed");
	}

	@Override
	public void onRequestCompleted(RequestType requestType, String response) {
		// Only ORDER_TAILING replies are handled. Other types are ignored, and any exception from
		// showResult is swallowed.
		try {
			switch (requestType) {

				case ORDER_TAILING:
					showResult(response);
					break;
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Expects a JSON array whose first object has status and msg. On status 1, msg is itself a
	 * JSON string, e.g. [{"status":1,"msg":"{\"OrderDetail\":[...]}"}]. Status -999 or -998 opens
	 * DELETE_DIALOG, any other status shows msg as a toast, and a parse error is reported through
	 * onRequestFailed.
	 */
	protected void showResult(String response) {
		try {
			JSONArray jsonArrays = new JSONArray(response);
			JSONObject jsonObject;
			jsonObject = jsonArrays.getJSONObject(0);

			int status = jsonObject.getInt("status");
			String message = jsonObject.getString("msg");

			if(status == 1){
				// A successful reply with an empty msg keeps the defaults.
				if(!message.equalsIgnoreCase("")){
					JSONObject jO = new JSONObject(jsonObject.getString("msg"));
					JSONArray pfList = jO.getJSONArray("OrderDetail");
					initialSet(pfList);
				}
			}else if (status == -999 || status == -998) {
				createDialog(SmartOrderTrailing.DELETE_DIALOG, message);
			} else {
				showToast(message);
			}
		} catch (JSONException e) {
			onRequestFailed(RequestType.ORDER_TAILING);
		}
	}

	/**
	 * Reads only the first order detail. For example, BaseOn "B", TrailingType "P" and
	 * TrailingAmount "1.5" store CONDITION_TRIALING_BESTBID and CONDITION_TRIALING_PERCENTAGE,
	 * show their labels and put 1.5 in the amount. Any exception is printed and the remaining
	 * steps are skipped, so fields set before the failure keep their new values.
	 */
	private  void initialSet(JSONArray pfList){
		try{
			JSONObject jO = pfList.getJSONObject(0);
			int base_on_indx = convertBaseOnChrToInt(jO.getString("BaseOn"));
			indx_active_base_on = base_on_indx;
			int type_indx = convertTrialingTypeToInt(jO.getString("TrailingType"));
			indx_active_type = type_indx;
			tvSelectedSmartOrderTrailingType.setText(listTrailingType.get(type_indx));
			tvSelectedSmartOrderBaseOn.setText(listTrailingBaseOn.get(indx_active_base_on));
			edTrailingAmount.setText(jO.getString("TrailingAmount"));
		}catch (Exception e){e.printStackTrace();}

	}

	/**
	 * Maps L, B and O to constants that initialSet uses as positions in listTrailingBaseOn, so
	 * they must follow its order: last sale, best bid, best offer. Any other code returns 0.
	 */
	private int convertBaseOnChrToInt(String baseOn){
		int index =0;
		switch (baseOn){
			case "L":
				index = Constant.CONDITION_TRIALING_LASESALE;
				break;
			case "B":
				index = Constant.CONDITION_TRIALING_BESTBID;
				break;
			case "O":
				index = Constant.CONDITION_TRIALING_OFFER;
				break;
		}
		return index;
	}

	/**
	 * S and P map to positions in listTrailingType (spread, then percentage); any other code
	 * returns 0.
	 */
	private int convertTrialingTypeToInt(String trailingType){
		int index =0;
		switch (trailingType){
			case "S":
				index = Constant.CONDITION_TRIALING_SPREAD;
				break;
			case "P":
				index = Constant.CONDITION_TRIALING_PERCENTAGE;
				break;
		}
		return index;
	}
	/**
	 * Empties the amount and reapplies the defaults. The views and lists must already be set up.
	 */
	public  void clearAllValue(){
		edTrailingAmount.setText("");
		setDefaultSelectedValue();
	}
	/**
	 * Shows the first entry of each list and records the spread and last-sale constants as the
	 * active positions.
	 */
	protected  void setDefaultSelectedValue(){
		tvSelectedSmartOrderTrailingType.setText(listTrailingType.get(0));
		indx_active_type = Constant.CONDITION_TRIALING_SPREAD;
		tvSelectedSmartOrderBaseOn.setText(listTrailingBaseOn.get(0));
		indx_active_base_on = Constant.CONDITION_TRIALING_LASESALE;

	}

	/**
	 * The entry order here fixes the positions used by getActiveType and convertTrialingTypeToInt:
	 * spread, then percentage.
	 */
	protected void createTrailingTypeList(){
		listTrailingType = new ArrayList<String>();
		listTrailingType.add(getResources().getString(R.string.spread));
		listTrailingType.add(getResources().getString(R.string.percentage));
		arrayListTypeAdapter = new ArrayAdapter<String>(Resource.context, R.layout.lv_popup_item, R.id.tvPopupItem,
				listTrailingType);
		lvTrailingType.setAdapter(arrayListTypeAdapter);
	}

	/**
	 * The entry order fixes the positions used by convertBaseOnChrToInt: last sale, best bid, best
	 * offer.
	 */
	protected void createTrailingBaseOn(){
		listTrailingBaseOn = new ArrayList<String>();
		listTrailingBaseOn.add(getResources().getString(R.string.base_on_last_sale));
		listTrailingBaseOn.add(getResources().getString(R.string.base_on_best_bid));
		listTrailingBaseOn.add(getResources().getString(R.string.base_on_best_offer));
		arrayListBaseOnAdapter = new ArrayAdapter<String>(Resource.context, R.layout.lv_popup_item, R.id.tvPopupItem,
				listTrailingBaseOn);
		lvTrailingBaseOn.setAdapter(arrayListBaseOnAdapter);
	}

	/**Request API*/
	private void getOrderTrailing(){
		if (Resource.checkInternetPresent(getActivity())) {
			try{
				HashMap<String, String> value = new HashMap<>();
				value.put("fn","STOCK_GETORDERS_TRAILING");
				value.put("frontAccount",Resource.currentAccount.getsFrontAccount());
				value.put("orderNo",orderNo);
				value.put("sendDate",sendDate);
				Resource.addBaseContentValueWithTicket(value);
				callRequest(value,RequestType.ORDER_TAILING, Resource.poemsEnv.getkGateWay_URL());
			}catch (Exception e){e.printStackTrace();}
		} else {
			Resource.showToast("Please check your internet signal");
		}
	}


}
