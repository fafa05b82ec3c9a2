/*
 * Shows a trading account's orders in a sectioned list fetched from Resource.GatewayURL, and lets
 * the user cancel marked orders after entering a PIN. GetOrderStatus posts a stock or derivatives
 * request, chosen by Resource.sIsStock, caches the returned array in jsonArrOrder and hands it to
 * showOrderData. showOrderData filters rows by sOrderType and groups them under date sections in
 * the adapter. In edit mode the delete button gathers the marked items into one order list,
 * cancelOrder asks for the PIN, and CancelOrder posts it, reports each order's result and then
 * triggers a new fetch. Both tasks replace and later dismiss the shared Resource.ProgressDlg, and
 * picking another account in the popup clears the list and fetches again.
 */
package com.jalnotor.poemsii.fragment;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.OrderStatusWithSectionAdapter;
import com.jalnotor.poemsii.adapter.OrderStatusWithSectionAdapter.Item;
import com.jalnotor.poemsii.adapter.OrderStatusWithSectionAdapter.OrderRow;
import com.jalnotor.poemsii.adapter.OrderStatusWithSectionAdapter.Section;
import com.jalnotor.poemsii.resource.Resource;

import java.io.IOException;
import java.text.DecimalFormat;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderStatus extends Fragment{
	/**
	 * Id passed to createDialog to select its ConfirmDialogFragment branch.
	 */
	private static final int DELETE_DIALOG = 0;
	/**
	 * Inflated on its own in onActivityCreated and only used as the anchor view when the account
	 * popup is shown.
	 */
	protected RelativeLayout parentLayout;
	/**
	 * Popup content inflated from popup_account_select; tapping its background dismisses the
	 * popup.
	 */
	private View viewSelectAccount;
	
	private TextView tvShowAccount;
	TextView tvOrderBtnAccount, tvOrderBtnPortfolio;
	ListView lvAccount, lvOrderStatus;
	
	/**
	 * Recreated on every tap of the account button, so the isShowing checks in the listeners refer
	 * to the most recent popup.
	 */
	PopupWindow puSelectAccount;
	/**
	 * Labels in popup order; the clicked list position indexes straight into this list.
	 */
	private ArrayList<String> listAccItems;
	private ArrayAdapter<String> arrayAcclistAdapter;
	
	TextView tvOrderNoData;
	ProgressBar pgbOrder;
	
	/**
	 * True while the edit bar replaces the button bar; every new Item is built with this value as
	 * its mode.
	 */
	boolean bOrderEdit = false;
	/**
	 * Row filter: empty shows every order, "p" keeps statuses C, M, X, T and R, and any other
	 * value keeps PO, PC, PX and O.
	 */
	String sOrderType = "";
	
	LinearLayout loOrderStatusButton;
	RelativeLayout loOrderStatusEdit;
	ImageView imgBtnOrderDelete;
	
	/**
	 * Latest fetch task; the progress dialog's cancel listener and onDestroy cancel whatever this
	 * field holds at that moment.
	 */
	GetOrderStatus getOrderStatus;
	CancelOrder cancelOrder;
	private OrderStatusWithSectionAdapter adapter = new OrderStatusWithSectionAdapter();
	/**
	 * Formats derivative prices with grouping and two decimals, e.g. 1234.5 becomes 1,234.50.
	 */
	private DecimalFormat df = new DecimalFormat("#,##0.00");
	
	/**
	 * Last array received from a successful fetch, kept so showOrderWith can re-filter without a
	 * network call.
	 */
	protected JSONArray jsonArrOrder;
	
	/**
	 * PIN field created by cancelOrder; CancelOrder reads its text on the background thread when
	 * it builds the request.
	 */
	EditText edPin;
	private FragmentManager fm;
	
	public OrderStatus(String sOrderType) {
		this.sOrderType = sOrderType;
	}
	
	public OrderStatus(boolean bOrderEdit, String orderType) {
		this.bOrderEdit = bOrderEdit;
		this.sOrderType = orderType;
	}
	
	@Override
	public void onDestroy(){
		// Cancelling the AsyncTask stops an in-flight fetch from reaching onPostExecute after the
		// fragment is gone.
		if(getOrderStatus!= null)
			getOrderStatus.cancel(true);
		// The dialog is shared through Resource, so whichever task created it last is the one
		// dismissed here.
		if(Resource.ProgressDlg.isShowing())Resource.ProgressDlg.dismiss();
		super.onDestroy();
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.orderstatus, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Views are looked up on the activity, not on the inflated fragment view, so these ids
		// must already be in the activity's hierarchy when this runs.
		tvOrderNoData = (TextView)getActivity().findViewById(R.id.tvOrderNoData);
		
		pgbOrder = (ProgressBar)getActivity().findViewById(R.id.pgbOrder);
		
		tvOrderBtnAccount = (TextView)getActivity().findViewById(R.id.tvOrderBtnAccount);
		tvOrderBtnAccount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					// Height is 500 pixels when more than four accounts are listed, e.g. six
					// accounts give 500 while three wrap their content; the last argument makes
					// the popup focusable.
					puSelectAccount = new PopupWindow(viewSelectAccount, 
		                    LayoutParams.MATCH_PARENT, (arrayAcclistAdapter.getCount() > 4)?500:LayoutParams.WRAP_CONTENT, true);
		            puSelectAccount.setAnimationStyle(R.style.PopupAcctAnimation);
		            puSelectAccount.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
			}
		});
		
		lvOrderStatus = (ListView)getActivity().findViewById(R.id.lvOrderStatus);
		lvOrderStatus.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> p, View v, int position, long id) {
				Log.d("orderstatus:", "" + position);
				// Taps open details only outside edit mode and only on Item rows; Section headers
				// are ignored.
				if(!bOrderEdit){
					OrderRow temp = adapter.getItem(position);
					if(temp instanceof Item){
						// Copies the tapped Item's fields into a detail header and a detail body
						// fragment added to head_content and body_content, put on the back stack
						// so Back returns to this list.
						FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
						String orderNO  = ((OrderStatusWithSectionAdapter.Item) temp).orderNo;
						String orderDate  = ((OrderStatusWithSectionAdapter.Item) temp).sSendDate;
						String orderEntryDate  = ((OrderStatusWithSectionAdapter.Item) temp).sEntryDate;
						String symbol  = ((OrderStatusWithSectionAdapter.Item) temp).symbol;
						String side  = ((OrderStatusWithSectionAdapter.Item) temp).side;
						String price1  = ((OrderStatusWithSectionAdapter.Item) temp).nmrPrice;
						String price2  = ((OrderStatusWithSectionAdapter.Item) temp).avgExecPrice;
						String vol1  = ((OrderStatusWithSectionAdapter.Item) temp).nmrVol;
						String vol2  = ((OrderStatusWithSectionAdapter.Item) temp).avgMatVol;
						String last_update  = ((OrderStatusWithSectionAdapter.Item) temp).sLastUpdTime;
						String status  = ((OrderStatusWithSectionAdapter.Item) temp).status;

							fragmentTransaction.add(R.id.head_content, new OrderStatusShowDetailHeader(sOrderType), "order_detail_header");
							fragmentTransaction.add(R.id.body_content, new OrderStatusShowDetail(orderNO,orderDate,orderEntryDate,symbol,side,price1,price2,vol1,vol2,last_update,status), "order_detail");
							fragmentTransaction.addToBackStack("Order Status");
							fragmentTransaction.commit();
					}
				}
			}
		});
		
		loOrderStatusButton = (LinearLayout)getActivity().findViewById(R.id.loOrderStatusButton);
		loOrderStatusEdit = (RelativeLayout)getActivity().findViewById(R.id.loOrderStatusEdit);
		
		imgBtnOrderDelete = (ImageView)getActivity().findViewById(R.id.imgBtnOrderDelete);
		imgBtnOrderDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a comma-separated list of the Items marked for cancel: stock accounts
				// send frontAccount:orderNo:sendDate per order, derivatives only the order number,
				// e.g. orders 11 and 12 give "11,12" once the trailing comma is cut.
				String sOrderDelete = "";
				
				for(int i = 0; i < adapter.getCount(); i++){
					OrderRow temp = adapter.getItem(i);
					if(temp instanceof Item){
						boolean bEdit = ((OrderStatusWithSectionAdapter.Item) temp).cancel;
						if(bEdit){
							if(Resource.sIsStock.equalsIgnoreCase("1")){
								sOrderDelete += (Resource.sFrontAccount + ":" + ((OrderStatusWithSectionAdapter.Item) temp).orderNo + ":" + ((OrderStatusWithSectionAdapter.Item) temp).sSendDate + ",");
							}else{
								sOrderDelete += (((OrderStatusWithSectionAdapter.Item) temp).orderNo + ",");
							}

						}
					}
				}
				// An empty list means nothing was marked, so a toast is shown instead of asking
				// for the PIN.
				if(!sOrderDelete.equalsIgnoreCase("")){
					sOrderDelete = sOrderDelete.substring(0, sOrderDelete.length()-1);
					cancelOrder((Resource.sIsStock.equalsIgnoreCase("1"))?"STOCK_CANCELORDERS":"DERIVATIVES_CANCELORDERS", sOrderDelete);
				}else{
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getActivity(), "No order for cancel.", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
		
		tvOrderBtnPortfolio = (TextView)getActivity().findViewById(R.id.tvOrderBtnPortfolio);
		
		// Must run after the two bottom layouts are found above, since it only toggles their
		// visibility.
		manageShowBottomLayout(bOrderEdit);
		parentLayout  = (RelativeLayout)getActivity().getLayoutInflater().inflate(R.layout.orderstatus, null);
		viewSelectAccount = getActivity().getLayoutInflater().inflate(R.layout.popup_account_select, null);
		viewSelectAccount.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(puSelectAccount.isShowing()){
					puSelectAccount.dismiss();
				}
			}
		});
		
		tvShowAccount = (TextView)viewSelectAccount.findViewById(R.id.tvShowAccount);
		tvShowAccount.setText("User ID : " + Resource.sLoginName);
		
		tvOrderBtnAccount.setText(Resource.sAcctTypeFullName);
		
		lvAccount = (ListView)viewSelectAccount.findViewById(R.id.lvAccount);
		lvAccount.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,	int position, long id) {
				// Switches the active account by its label, then empties the list at once so the
				// previous account's orders are not shown while the new fetch runs.
				Resource.selectAccountActive(listAccItems.get(position));
				
				if(puSelectAccount.isShowing()){
					puSelectAccount.dismiss();
				}
				tvOrderBtnAccount.setText(Resource.sAcctTypeFullName);
				
				adapter.clearRow();
				adapter.notifyDataSetChanged();
				getOrderStatus();
			}
		});
		
		// createAccountList needs lvAccount from above and supplies arrayAcclistAdapter, which the
		// account button reads for the popup height; the first fetch then fills the order list.
		createAccountList();
		getOrderStatus();
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * Shows exactly one of the two bottom bars: the edit bar with the delete button in edit mode,
	 * the button bar otherwise.
	 */
	private void manageShowBottomLayout(boolean bOrderEdit2){
		if(bOrderEdit2){
			loOrderStatusEdit.setVisibility(View.VISIBLE);
			loOrderStatusButton.setVisibility(View.GONE);
		}else{
			loOrderStatusEdit.setVisibility(View.GONE);
			loOrderStatusButton.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Rebuilds the labels from Resource.getAccountType, keeping types whose isStock is 1 or whose
	 * sAcctType is 0; the full name is used when there is more than one customer code, the short
	 * name otherwise.
	 */
	private void createAccountList(){
		listAccItems = new ArrayList<String>();
		Vector<JSONObject> vAcctType = Resource.getAccountType();
		
		// Any JSON error ends the loop silently, leaving only the labels gathered so far.
		try{
			for(int i = 0; i < vAcctType.size(); i++) {
				JSONObject jsAcctType = vAcctType.get(i);
					if(jsAcctType.getString("isStock").equalsIgnoreCase("1") || jsAcctType.getString("sAcctType").equalsIgnoreCase("0")){
						listAccItems.add((String) ((Resource.listCustCode.size()>1)?jsAcctType.getString("sAcctTypeFullName"):jsAcctType.getString("sAcctTypeName")));
					}
				
			}
		}catch(Exception e){
			
		}
		arrayAcclistAdapter = new ArrayAdapter<String>(Resource.context, R.layout.lv_popup_item, R.id.tvPopupItem, listAccItems);
		lvAccount.setAdapter(arrayAcclistAdapter);
	}
	/**
	 * Starts a new task on each call and overwrites the field, so the cancel paths reach only the
	 * newest task.
	 */
	private void getOrderStatus(){
		try{
			getOrderStatus = new GetOrderStatus(getActivity());
			getOrderStatus.execute();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Asks for the PIN in a masked single-line field of at most 8 characters, prefilled with
	 * Resource.TradePasssword. The function name actually sent is chosen from Resource.sIsStock at
	 * the moment OK is pressed.
	 */
	protected void cancelOrder(final String sFnCancel, final String sOrderCancel) {
		LinearLayout.LayoutParams loParam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loParam.setMargins(10, 0, 10, 0);
		
		edPin = new EditText(getActivity());
		edPin.setTransformationMethod(PasswordTransformationMethod.getInstance());
		edPin.setLines(1);
		int maxLength = 8;
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(maxLength);
		edPin.setFilters(FilterArray);
		edPin.setLayoutParams(loParam);
		edPin.setText(Resource.TradePasssword);
		
		// OK is set as the negative button and Cancel as the positive one; Cancel only closes the
		// dialog, and only OK starts CancelOrder.
		new AlertDialog.Builder(getActivity()).setTitle("Please input PIN")
										  	  .setView(edPin)
										  	  .setNegativeButton("OK", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int which) {
													cancelOrder = new CancelOrder(getActivity(), (Resource.sIsStock.equalsIgnoreCase("1"))?"STOCK_CANCELORDERS":"DERIVATIVES_CANCELORDERS", sOrderCancel);
													cancelOrder.execute();
												}
											}).setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog,int which) {
												}
											}).show();

	}
	/**
	 * Posts to the UI thread, so it may be called from either thread.
	 */
	protected void showNoData(final boolean show){
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(show) 
					tvOrderNoData.setVisibility(View.VISIBLE);
				else
					tvOrderNoData.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * Turns the raw order array into adapter rows: for each order it may first add a date Section,
	 * then adds an Item if the order passes the sOrderType filter. An empty array only shows the
	 * no-data label.
	 */
	public void showOrderData(final JSONArray jsArrOrder){
		if(jsArrOrder.length() != 0){
			try{
				String SendDate = "";
				final List<OrderRow> rows = new ArrayList<OrderRow>();
				
				if(Resource.sIsStock.equalsIgnoreCase("1")){
					for(int i = 0; i < jsArrOrder.length(); i++){
						JSONObject jsData = jsArrOrder.getJSONObject(i);
						
						// A header is considered only when the send date differs from the previous
						// order's, so grouping follows array order: a date that comes back after
						// another date gets a second header.
						if (SendDate.compareToIgnoreCase(jsData.getString("sSendDate2")) != 0) {
							SendDate = jsData.getString("sSendDate2");
							boolean addSection = false;
							// Scans this and every later order with the same date and adds the
							// header only if at least one of them passes the current filter, so
							// filtered views get no empty date groups; with no filter the header
							// is always added.
							for(int j=i;j<jsArrOrder.length();j++){
								JSONObject jsData2 = jsArrOrder.getJSONObject(j);
								
								if(sOrderType.equalsIgnoreCase("")){
									addSection = true;
								}else if(sOrderType.equalsIgnoreCase("p")){
									if (SendDate.compareToIgnoreCase(jsData2.getString("sSendDate2")) == 0) {
										if(jsData2.getString("Status").equalsIgnoreCase("C") ||
										   jsData2.getString("Status").equalsIgnoreCase("M") ||
									   	   jsData2.getString("Status").equalsIgnoreCase("X") || 
									   	   jsData2.getString("Status").equalsIgnoreCase("T") || 
									   	   jsData2.getString("Status").equalsIgnoreCase("R")){
											addSection = true;
										}
									}
								}else{
									if (SendDate.compareToIgnoreCase(jsData2.getString("sSendDate2")) == 0) {
										if(jsData2.getString("Status").equalsIgnoreCase("PO") ||
										   jsData2.getString("Status").equalsIgnoreCase("PC") ||
									       jsData2.getString("Status").equalsIgnoreCase("PX") || 
									   	   jsData2.getString("Status").equalsIgnoreCase("O")){
											addSection = true;
										}
									}
								}
							}
							
							if(addSection)
								rows.add(new Section(SendDate));
						}
						
						String sOrderNo = jsData.getString("BrokerOrderId");
						// Strips the @XBKK suffix and marks a nonzero NVDR flag with -R, e.g.
						// ABC@XBKK with NVDR 1 becomes ABC-R.
						String sSec = jsData.getString("InstrumentId").replace("@XBKK", "");
						if(jsData.getInt("NVDR") != 0)
							sSec += "-R";
						
						String side = jsData.getString("Side");
						String nmrPrice = jsData.getString("Price");
						String avgExecPrice = jsData.getString("ExecutedValue");
						String nmrVol = jsData.getString("Volume");
						String avgMatVol = jsData.getString("Traded");
						String sStatus = jsData.getString("Status");
						String sSendDate = jsData.getString("sSendDate");
						// The entry date goes through DateFormat and is joined to the entry time
						// by a space.
						String sEntryDate = DateFormat(jsData.getString("sEntryDate")) + " " + jsData.getString("sEntryTime");
						String sLastUpdTime = jsData.getString("sLastUpdTime");
						
						
						if(sOrderType.equalsIgnoreCase("")){
							rows.add(new Item(sOrderNo, bOrderEdit, sSec, side, nmrPrice, avgExecPrice, nmrVol, avgMatVol, sStatus, sSendDate, sEntryDate, sLastUpdTime, false));
						}else if(sOrderType.equalsIgnoreCase("p")){
							if(sStatus.equalsIgnoreCase("C") || sStatus.equalsIgnoreCase("M") || sStatus.equalsIgnoreCase("X") || sStatus.equalsIgnoreCase("T") || sStatus.equalsIgnoreCase("R")){
								rows.add(new Item(sOrderNo, bOrderEdit, sSec, side, nmrPrice, avgExecPrice, nmrVol, avgMatVol, sStatus, sSendDate, sEntryDate, sLastUpdTime, false));
							}
						}else{
							if(sStatus.equalsIgnoreCase("PO") || sStatus.equalsIgnoreCase("PC") || sStatus.equalsIgnoreCase("PX") || sStatus.equalsIgnoreCase("O")){
								rows.add(new Item(sOrderNo, bOrderEdit, sSec, side, nmrPrice, avgExecPrice, nmrVol, avgMatVol, sStatus, sSendDate, sEntryDate, sLastUpdTime, false));
							}
						}
					}
				}else{
					// Derivatives rows are grouped by ValidityDate, and here a header is added on
					// every date change, even when the filter then drops every order of that date.
					for(int i = 0; i < jsArrOrder.length(); i++){
						JSONObject jsData = jsArrOrder.getJSONObject(i);
						
						if (SendDate.compareToIgnoreCase(jsData.getString("ValidityDate")) != 0) {
							SendDate = jsData.getString("ValidityDate");
								rows.add(new Section(jsData.getString("ValidityDate")));
						}
						
						String sOrderNo = jsData.getString("OrdNo");
						String sSec = jsData.getString("Series");
						// Side L becomes B and every other value becomes S.
						String side = (jsData.getString("Side").toUpperCase().equalsIgnoreCase("L"))?"B":"S";
						// Prices containing M are kept as text with commas removed; others are
						// parsed and reformatted, e.g. 1,234.5 becomes 1,234.50.
						String nmrPrice = ((jsData.getString("Price").contains("M"))?jsData.getString("Price").replace(",", ""):df.format(Double.parseDouble(jsData.getString("Price").replace(",", ""))));
						
						String avgExecPrice = jsData.getString("AvgMatchedPrice");
						String nmrVol = jsData.getString("Qty");
						String avgMatVol = jsData.getString("MatchedQty");
						String sStatus = jsData.getString("Status");
						String sSendDate = jsData.getString("ValidityDate");
						// The entry date slot of the Item gets EntryDateTime converted by
						// Resource.ConvertStringToDateTime.
						String sSendDate2 = Resource.ConvertStringToDateTime(jsData.getString("EntryDateTime"));
						
						String sLastUpdTime = jsData.getString("LastUpdateDate") + " " + jsData.getString("LastUpdateTime");
						
						if(sOrderType.equalsIgnoreCase("")){
							rows.add(new Item(sOrderNo, bOrderEdit, sSec, side, nmrPrice, avgExecPrice, nmrVol, avgMatVol, sStatus, sSendDate, sSendDate2, sLastUpdTime, false));
						}else if(sOrderType.equalsIgnoreCase("p")){
							if(sStatus.equalsIgnoreCase("C") || sStatus.equalsIgnoreCase("M") || sStatus.equalsIgnoreCase("X") || sStatus.equalsIgnoreCase("T") || sStatus.equalsIgnoreCase("R")){
								rows.add(new Item(sOrderNo, bOrderEdit, sSec, side, nmrPrice, avgExecPrice, nmrVol, avgMatVol, sStatus, sSendDate, sSendDate2, sLastUpdTime, false));
							}
						}else{
							if(sStatus.equalsIgnoreCase("PO") || sStatus.equalsIgnoreCase("PC") || sStatus.equalsIgnoreCase("PX") || sStatus.equalsIgnoreCase("O")){
								rows.add(new Item(sOrderNo, bOrderEdit, sSec, side, nmrPrice, avgExecPrice, nmrVol, avgMatVol, sStatus, sSendDate, sSendDate2, sLastUpdTime, false));
							}
						}
					}
				}
					
				// Rows are published on the UI thread; the adapter is attached only if any row
				// exists, so a filter that removes every order shows the no-data label.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showNoData(false);
						adapter.setRows(rows);
						
						if(adapter.getCount() > 0)
							lvOrderStatus.setAdapter(adapter);
						else
							showNoData(true);
					}
				});
				
			}catch (JSONException e) {
				// Rows are only published after the loop, so one missing key or malformed order
				// leaves the no-data label instead of a partial list.
				showNoData(true);
				e.printStackTrace();
			}
		}else{
			showNoData(true);
		}
	}
	/**
	 * Posts the cancel request off the UI thread and reports which orders were cancelled. Its
	 * constructor creates and shows the shared progress dialog, so it must run on the UI thread;
	 * cancelling that dialog cancels this task.
	 */
	class CancelOrder extends AsyncTask<Object, Integer, String>{
    	Context context;
    	private String sFnCancel, sOrderCancel;
    	private boolean failed;
    	public CancelOrder(Context context, String sFnCancel, String sOrderCancel){
    		this.context = context;
    		this.sFnCancel = sFnCancel;
    		this.sOrderCancel = sOrderCancel;
    		
    		Resource.ProgressDlg = ProgressDialog.show(this.context, "", "Cancel order " + sOrderCancel);
			Resource.ProgressDlg.setCanceledOnTouchOutside(false);
			Resource.ProgressDlg.setCancelable(true);
			Resource.ProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					CancelOrder.this.cancel(true);
				}
			});
    	}
		@Override
		protected void onPreExecute() {
			Resource.ProgressDlg.show();
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Object... params) {
			// failed is set only for exceptions escaping getCancelOrder; network and JSON errors
			// are caught inside it and just yield null.
			String s = null;
			try{
				s = getCancelOrder();
			}catch(Exception e){
				e.printStackTrace();
				failed = true;
			}
			return s;
		}
		@Override
		protected void onPostExecute(String result) {
			Resource.ProgressDlg.dismiss();
			if(failed) Resource.showToast("Cancel order failed");
			
			// On success the result is the server msg, a JSON array of ordNo and status entries
			// where status Y reads as cancelled, e.g. two entries give "NO. 11 is cancelled" and
			// "NO. 12 not cancelled" on separate lines.
			if(result != null){
				try{
					JSONArray jArr = new JSONArray(result);
					String sOrderCancel = "";
					for(int i=0;i<jArr.length();i++){
						JSONObject jsCancel = jArr.getJSONObject(i);
						sOrderCancel += "NO. " + jsCancel.getString("ordNo") + ((jsCancel.getString("status").equalsIgnoreCase("Y")?" is cancelled":" not cancelled")) + "\n";
					}
					
					// The result dialog's OK leaves edit mode and fetches again; a null result
					// skips it, so edit mode stays on.
					showResultCancelOrder(sOrderCancel);
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
		}
		
		/**
		 * Sends fn, orderList, the PIN typed in edPin, frontAccount and Resource.randomNo plus the
		 * base pairs as a UTF-8 form post. The reply's first object carries status and msg, and
		 * only status 1 returns msg.
		 */
		public String getCancelOrder(){
			if(Resource.checkInternetPresent(getActivity())){
		        try {
		        	HttpClient client = new DefaultHttpClient();
	            	HttpPost post = new HttpPost(Resource.GatewayURL);
	            	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	            	
	            	nameValuePairs.add(new BasicNameValuePair("fn", sFnCancel));
	            	nameValuePairs.add(new BasicNameValuePair("orderList", sOrderCancel));
	            	nameValuePairs.add(new BasicNameValuePair("password", edPin.getText().toString()));
	            	nameValuePairs.add(new BasicNameValuePair("frontAccount", Resource.sFrontAccount));
	            	nameValuePairs.add(new BasicNameValuePair("r", Resource.randomNo));
	            	Resource.addBaseNameValuePairs(nameValuePairs);
	            	
	            	post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
	            	
	            	HttpResponse response = client.execute(post);
	            	HttpEntity resEntity = response.getEntity();
	            	if(resEntity != null){
	            		String resEntityString = EntityUtils.toString(resEntity);
			    		JSONObject jsObj = new JSONArray(resEntityString).getJSONObject(0);
			    		int status = jsObj.getInt("status");
			    		String msg = jsObj.getString("msg");
			    		if(status == 1){
			    			return msg;
			    		}else{
			    			// Statuses -999 and -998 open the confirmation dialog fragment, any
			    			// other failure shows msg as a toast; both paths return null.
			    			if(status == -999 || status == -998)
					    		createDialog(DELETE_DIALOG, msg);
							else
								showToast(msg);
			    		}
	            	}
		        } catch (ClientProtocolException e) {
		            e.printStackTrace();
		        } catch (IOException e) {
		            e.printStackTrace();
		        } catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				// Without a connection no request is made and null is returned.
				Resource.showToast("Please check your internet signal");
			}
			return null;
		}
    }
	
	
	private void showResultCancelOrder(final String sOrderCancel){
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Builder cancelAlert = new AlertDialog.Builder(getActivity());
		    	cancelAlert.setIcon(android.R.drawable.ic_dialog_alert);
		    	cancelAlert.setTitle("Cancel order");
		    	cancelAlert.setMessage(sOrderCancel).setPositiveButton("OK", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        		// Resets the mode before fetching so the new Items are built out
				        		// of edit mode, then syncs the bottom bar and the header.
				        		bOrderEdit = false;
				        		getOrderStatus();
				        		manageShowBottomLayout(bOrderEdit);
				        		changeHeaderMode();
				           	}
		        	   }).show();
			}
		});
	}
	
	/**
	 * Looks up the header fragment tagged order_header; it must be present and be an
	 * OrderStatusHeader, or the cast or the call throws.
	 */
	private void changeHeaderMode(){
		fm = getActivity().getSupportFragmentManager();
		OrderStatusHeader header = (OrderStatusHeader)fm.findFragmentByTag("order_header");
		header.setHeaderMode(bOrderEdit);
	}
	
	/**
	 * Switches every existing Item's mode in place and redraws without fetching; sections are
	 * untouched, and the bottom bar is updated even when the list is empty.
	 */
	public void changToEditMode(boolean bEdit){
		bOrderEdit = bEdit;
		if(adapter.getCount() > 0){
			for(int i = 0; i < adapter.getCount(); i++){
				OrderRow temp = adapter.getItem(i);
				if(temp instanceof Item){
					((OrderStatusWithSectionAdapter.Item) temp).setMode(bOrderEdit);
				}
			}
			
			adapter.notifyDataSetChanged();
		}
		manageShowBottomLayout(bOrderEdit);
	}
	public boolean getEditMode(){
		return bOrderEdit;
	}
	
	/**
	 * Clears the list, stores the new filter and either fetches again or re-filters the cached
	 * jsonArrOrder; the edit mode field is left as it is.
	 */
	public void showOrderWith(boolean bOrderEdit, String orderType, boolean bRefresh){
		adapter.clearRow();
		adapter.notifyDataSetChanged();
		
		sOrderType = orderType;
		if(bRefresh){
			getOrderStatus();
		}else{
			showOrderData(jsonArrOrder);
		}
	}
	
    /**
     * Only DELETE_DIALOG builds a fragment: a ConfirmDialogFragment titled with
     * confirm_logout_title and showing msg.
     */
    private void createDialog(int dialog, String msg){
		DialogFragment 	dialogFragment = null;
		switch(dialog){
			case DELETE_DIALOG:
				dialogFragment = ConfirmDialogFragment.newInstance(R.string.confirm_logout_title, msg);
				break;
			default:
				break;
		}
		dialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
	}
	
	/**
	 * Posts to the UI thread so the task methods can call it from the background.
	 */
	protected void showToast(final String msg){
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Fetches the order list off the UI thread. Like CancelOrder, its constructor creates the
	 * shared progress dialog, whose cancel listener cancels the task held in the getOrderStatus
	 * field.
	 */
	class GetOrderStatus extends AsyncTask<Object, Integer, JSONArray>{
    	Context context;
    	private boolean failed;
    	public GetOrderStatus(Context context){
    		this.context = context;
    		
    		Resource.ProgressDlg = ProgressDialog.show(this.context, "", "Get order status...");
			Resource.ProgressDlg.setCanceledOnTouchOutside(false);
			Resource.ProgressDlg.setCancelable(true);
			Resource.ProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					getOrderStatus.cancel(true);
				}
			});
    	}
		@Override
		protected void onPreExecute() {
			Resource.ProgressDlg.show();
			super.onPreExecute();
		}
		@Override
		protected JSONArray doInBackground(Object... params) {
			JSONArray array = null;
			try{
				array = getOrderStatus();
			}catch(Exception e){
				e.printStackTrace();
				failed = true;
			}
			return array;
		}
		@Override
		protected void onPostExecute(JSONArray result) {
			// A non-null result replaces jsonArrOrder before it is shown; a null result keeps the
			// previous cache but shows the no-data label.
			Resource.ProgressDlg.dismiss();
			if(failed) Resource.showToast("Get order status failed");
			if(result != null){
				jsonArrOrder = result;
				showOrderData(result);
			}else{
				showNoData(true);
			}
			super.onPostExecute(result);
		}
		
		/**
		 * Builds a stock or derivatives order query by Resource.sIsStock, with empty m, startOrdNo
		 * and orderStatus fields. On status 1 msg is itself JSON object text whose OrderStatus
		 * array is returned; an empty msg or a missing key returns null.
		 */
		public JSONArray getOrderStatus(){
			if(Resource.checkInternetPresent(getActivity())){
		        try {
		        	HttpClient client = new DefaultHttpClient();
	            	HttpPost post = new HttpPost(Resource.GatewayURL);
	            	List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	            	
	            	if(Resource.sIsStock.equalsIgnoreCase("1")){
	            		nameValuePairs.add(new BasicNameValuePair("fn", "STOCK_GETORDERS"));
		            	nameValuePairs.add(new BasicNameValuePair("frontAccount", Resource.sFrontAccount));
		            	nameValuePairs.add(new BasicNameValuePair("m", ""));
	            	}else{
	            		nameValuePairs.add(new BasicNameValuePair("fn", "DERIVATIVES_GETORDERS"));
		            	nameValuePairs.add(new BasicNameValuePair("frontAccount", Resource.sFrontAccount));
		            	nameValuePairs.add(new BasicNameValuePair("startOrdNo", ""));
		            	nameValuePairs.add(new BasicNameValuePair("orderStatus", ""));
	            	}
	            	Resource.addBaseNameValuePairs(nameValuePairs);
	            	
	            	post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
	            	
	            	HttpResponse response = client.execute(post);
	            	HttpEntity resEntity = response.getEntity();
	            	if(resEntity != null){
	            		String resEntityString = EntityUtils.toString(resEntity);
			    		JSONObject jsObj = new JSONArray(resEntityString).getJSONObject(0);
			    		int status = jsObj.getInt("status");
			    		String msg = jsObj.getString("msg");
			    		
			    		if(status == 1){
			    			if(!msg.equalsIgnoreCase("")){
			    				JSONObject jsMsg = new JSONObject(msg);
			    				if(jsMsg.has("OrderStatus")){
	    							return jsMsg.getJSONArray("OrderStatus");
			    				}
			    			}
			    			return null;
			    		}else{
			    			if(status == -999 || status == -998)
					    		createDialog(DELETE_DIALOG, msg);
							else
								showToast(msg);
			    		}
	            	}
		        } catch (ClientProtocolException e) {
		            e.printStackTrace();
		        } catch (IOException e) {
		            e.printStackTrace();
		        } catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				Resource.showToast("Please check your internet signal");
			}
			return null;
		}
    }
	// Converts a yyyyMMdd date string to dd/MM/yyyy.
	protected String DateFormat(String iDate) {
		// Needs at least six characters: shorter input throws, and exactly six gives an empty day,
		// e.g. 12345678 becomes 78/56/1234 while 123456 becomes /56/1234.
		String y = iDate.substring(0, 4);
		String m = iDate.substring(4, 6);
		String d = iDate.substring(6);
		return d + "/" + m + "/" + y;
	}
}
