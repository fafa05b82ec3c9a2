/*
 * Shows the unconfirmed executions for the active account as a grouped list, with commission, VAT
 * and net totals. On activity creation it binds the views, builds the account picker popup and
 * starts GetUnofficialConfirm; picking another account runs getUnofficialData instead. Both loads
 * post the same form request to Resource.GatewayURL, keep the reports that have a non-empty
 * InternalOrderId, and sort them by Way, StockId, Channel, Price and Quantity. They hand the list
 * to showUnofficialData, which folds it into section, per-stock and per-side total rows. Running
 * sums live in fields, so resetAllData runs before each load.
 */
package com.jalnotor.poemsii.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.UnofficialWithSectionAdapter;
import com.jalnotor.poemsii.adapter.UnofficialWithSectionAdapter.Item;
import com.jalnotor.poemsii.adapter.UnofficialWithSectionAdapter.Section;
import com.jalnotor.poemsii.adapter.UnofficialWithSectionAdapter.UnofficialRow;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.resource.Resource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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

public class UnofficialConfirm extends Fragment{
	/**
	 * Dialog id handled by case 0 in createDialog, which getUnofficial uses when the server
	 * answers status -999 or -998.
	 */
	private static final int DELETE_DIALOG = 0;
	protected String quote = "";
	protected String side = "";
	/**
	 * Running sums for the stock group that showUnofficialData is building. When the StockId or
	 * Way changes they are written out as one Item row, with average price dAmount / dVolume.
	 */
	double dVolume = 0,dPrice = 0,dAmount = 0,dComm = 0,dVat = 0,dNet = 0;
	/**
	 * Running sums over every stock group of the current Way, written out as that side's Total row
	 * and zeroed when the Way changes.
	 */
	double dTotalVolumeBySide = 0,dAvgPriceBySide = 0,dTotalAmountBySide = 0,dTotalCommBySide = 0,dTotalVatBySide = 0,dTotalNetBySide = 0;
	/**
	 * Grand totals copied from the response's Total array by the background loads and shown by
	 * showUnofficialData; resetAllData zeroes them.
	 */
	protected double totalComm,totalNet;
	private double totalVat;
	/**
	 * Initial load task, started in onActivityCreated; the progress dialog's cancel listener and
	 * onDestroy both cancel it through this field.
	 */
	protected GetUnofficialConfirm getUnofficial;
	// The load that an account change starts, cancelled with the screen as getUnofficial is.
	protected AsyncTask<String, Integer, ArrayList<JSONObject>> getUnofficialByAccount;
	/**
	 * One adapter for the whole life of the fragment; each load replaces its rows through setRows
	 * and re-attaches it to lvUnofficial.
	 */
	private UnofficialWithSectionAdapter adapter = new UnofficialWithSectionAdapter();

	ListView lvCover;
	LinearLayout loCoverUnofficial;
	ListView lvSell;
	LinearLayout loSellUnofficial;
	ListView lvBuy;
	LinearLayout loBuyUnofficial;
	ListView lvShort;
	LinearLayout loShortUnofficial;
	
	
	TextView tvUnofficialBtnAccount,tvUnofficialBtnPortfolio;
	private ListView lvUnofficial;
	LinearLayout loPrevius,loNext;
	TextView tvNoData;
	LinearLayout loNoData;
	private ProgressBar pgbUnofficial;
	private TextView tvTotalNetLabel;
	ViewFlipper vfHeader;
	private TextView tvTotalComm,tvTotalVat,tvTotalNet;
	/**
	 * Handler for the thread that constructs the fragment; runPager is posted to it and removed
	 * from it in onPause.
	 */
	private final Handler handler = new Handler();
	private Runnable runPager;
	/**
	 * Detached copy of the layout, inflated in onActivityCreated and used only as the parent view
	 * passed to PopupWindow.showAtLocation.
	 */
	protected RelativeLayout parentLayout;
	PopupWindow puSelectAccount;
	private View viewSelectAccount;
    private ArrayAdapter<String> arrayAcclistAdapter;
	/**
	 * Filtered, sorted reports from the latest non-empty load, handed to UnofficialConfirmDetail
	 * on a row tap; resetAllData clears it.
	 */
	protected ArrayList<JSONObject> array;
	private TextView tvShowAccount;
	/**
	 * Popup entries in list order, so a tap's position in lvAccount indexes straight into this
	 * list.
	 */
	List<String> listAccItems;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are not looked up here; onActivityCreated finds them through the activity once
        // this view is attached.
        View view = inflater.inflate(R.layout.unofficial_confirm, container, false);
        return view;
    }

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
		// Looked up through the activity rather than the fragment's view, so these ids must be
		// unique among the views the activity shows.
		lvUnofficial = (ListView) getActivity().findViewById(R.id.lvUnofficial);
		tvUnofficialBtnAccount = (TextView) getActivity().findViewById(R.id.tvUnofficialBtnAccount);
		tvUnofficialBtnPortfolio = (TextView) getActivity().findViewById(R.id.tvUnofficialBtnPortfolio);
		loPrevius = (LinearLayout) getActivity().findViewById(R.id.loPrevPage);
		loNext = (LinearLayout) getActivity().findViewById(R.id.loNextPage);
		loNoData = (LinearLayout)getActivity().findViewById(R.id.LoNoData);
		tvNoData = (TextView) getActivity().findViewById(R.id.tvNoData);
		vfHeader = (ViewFlipper) getActivity().findViewById(R.id.vfUnofficialHeaderData);
		tvTotalComm = (TextView) getActivity().findViewById(R.id.tvUnofficialTotalComm);
		tvTotalVat = (TextView) getActivity().findViewById(R.id.tvUnofficialTotalVat);
		tvTotalNet = (TextView) getActivity().findViewById(R.id.tvUnofficialTotalNet);
		tvTotalNetLabel = (TextView) getActivity().findViewById(R.id.tvLabelTotalNet);
		pgbUnofficial = (ProgressBar) getActivity().findViewById(R.id.pgbUnofficial);

		parentLayout = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.unofficial_confirm, null);
		lvUnofficial.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Section rows are ignored; only Item rows lead anywhere.
				UnofficialRow temp = (UnofficialRow) adapter.getItem(position);
				if (temp instanceof Item) {
					FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
					String quote = ((Item) temp).quote;
					String side = ((Item) temp).side;
					// Skips the per-side total rows, whose quote is built as "Total " plus a label
					// such as " Buy :". A stock whose StockId held "Total" or a colon would be
					// skipped as well.
					if(!quote.contains("Total") && !quote.contains(":")){
						fragmentTransaction.replace(R.id.head_content, new UnofficialHeaderDetail(),Constant.FRAGMENT_UNOFFICIAL_HEADER_DETAIL);
						// Passes the current array field, so the detail screen gets all reports of
						// the latest load, not just this stock's.
						fragmentTransaction.replace(R.id.body_content, new UnofficialConfirmDetail(quote, side, array),Constant.FRAGMENT_UNOFFICIAL_DETAIL);
						fragmentTransaction.commit();
					}
				}
			}
        });
		// The list shows two pages of columns. Next sets every Item's showFirst to false and flips
		// the header to its second child, so the header and rows stay on the same page.
		loNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UnofficialRow temp;
				for(int i=0;i<adapter.getCount();i++){
					temp = (UnofficialRow) adapter.getItem(i);
					if(temp instanceof Item){
						((Item) temp).showFirst = false;
					}
				}
				adapter.notifyDataSetChanged();
				vfHeader.setDisplayedChild(1);
				loNext.setVisibility(View.INVISIBLE);
				loPrevius.setVisibility(View.VISIBLE);
			}
		});
		// Mirror of Next: returns to the first page of columns and header child 0.
		loPrevius.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UnofficialRow temp;
				for(int i=0;i<adapter.getCount();i++){
					temp = (UnofficialRow) adapter.getItem(i);
					if(temp instanceof Item){
						((Item) temp).showFirst = true;
					}
				}
				adapter.notifyDataSetChanged();
				vfHeader.setDisplayedChild(0);
				loNext.setVisibility(View.VISIBLE);
				loPrevius.setVisibility(View.INVISIBLE);
			}
		});
		tvUnofficialBtnAccount.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The popup is rebuilt on each tap. With more than four accounts its height is
				// capped at 500 pixels so the list scrolls; otherwise it wraps its content.
				// arrayAcclistAdapter and viewSelectAccount are set later in this method, and a
				// tap can only come after the method returns.
				puSelectAccount = new PopupWindow(viewSelectAccount,LayoutParams.MATCH_PARENT,(arrayAcclistAdapter.getCount()) > 4 ? 500 : LayoutParams.WRAP_CONTENT, true);
				puSelectAccount.setAnimationStyle(R.style.PopupAcctAnimation);
				puSelectAccount.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
			}
		});
		// createAccountList leaves account type "0" out of the picker, so when it is active the
		// first entry of Resource.getAccountType() is made active before loading.
		if(Resource.sAcctType.equalsIgnoreCase("0")){
			Vector<JSONObject> vAccount = Resource.getAccountType();
			JSONObject jsAcct = (JSONObject) vAccount.get(0);
			Resource.setActiveAccount(jsAcct);
			Resource.selectAccountActive(jsAcct.toString());
		}
		// The constructor already shows the progress dialog; execute then runs onPreExecute, which
		// resets state before the request goes out.
		getUnofficial = new GetUnofficialConfirm(getActivity());
		getUnofficial.execute();
		handler.post(runPager);
		// Set after the possible account switch above, so the label names the account that will be
		// loaded.
		tvUnofficialBtnAccount.setText(Resource.sAcctTypeFullName);
		viewSelectAccount = getActivity().getLayoutInflater().inflate(R.layout.popup_account_select, null);
		// Tapping the popup's own root view, outside the list rows, closes it.
		viewSelectAccount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				 if (puSelectAccount.isShowing()) {
					 puSelectAccount.dismiss();
				 }
			}
		});
		tvShowAccount = (TextView) viewSelectAccount.findViewById(R.id.tvShowAccount);
		tvShowAccount.setText("User ID : " + Resource.sLoginName);
		final ListView lvAccount = (ListView) viewSelectAccount.findViewById(R.id.lvAccount);
		lvAccount.setOnItemClickListener(new OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	        	// The account is switched first so that getUnofficialData builds its request from
	        	// the new Resource values. clearSummary then shows zero totals while the load
	        	// runs.
	        	Resource.selectAccountActive(listAccItems.get(position));
	        	if (puSelectAccount.isShowing()) {
					 puSelectAccount.dismiss();
				 }
	        	tvUnofficialBtnAccount.setText(Resource.sAcctTypeFullName);
	        	getUnofficialData();
	        	clearSummary();
	        }
		});
		// Built last, once viewSelectAccount exists; the account button's height check reads this
		// adapter's count.
		createAccountList(lvAccount);
    	super.onActivityCreated(savedInstanceState);
    }
	
	/**
	 * Shows zero in the three summary fields; the real values arrive with showUnofficialData.
	 */
	protected void clearSummary() {
		tvTotalComm.setText("0");
		tvTotalVat.setText("0");
		tvTotalNet.setText("0");
	}

	@Override
	public void onDestroy() {
		// cancel(true) interrupts a running request, and a cancelled AsyncTask skips
		// onPostExecute, so no rows are built after destruction.
		if(getUnofficial!=null)getUnofficial.cancel(true);
		if(getUnofficialByAccount!=null)getUnofficialByAccount.cancel(true);
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// Stops runPager from running while the fragment is paused.
		handler.removeCallbacks(runPager);
		super.onPause();
	}
	
	@Override
	public void onResume() {
		// If any of the four Resource connection values is null, the app restarts from its launch
		// activity. NEW_TASK with CLEAR_TOP starts it fresh, finish closes this activity and
		// System.exit(2) ends the process, so super.onResume is not reached.
		if(Resource.GatewayURL == null || Resource.token == null || Resource.cometURL == null || Resource.SLSServerURL == null){
			Intent i = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage( getActivity().getBaseContext().getPackageName() );
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			getActivity().finish();
			System.exit(2);
		}
		super.onResume();
	}

	protected void showFirstPage(Boolean showFirst) {
	}
	
	private void createAccountList(final ListView lv) {
		// Rebuilt from Resource.getAccountType on each call, listing only stock accounts (isStock
		// "1") other than type "0". Customers with more than one code in Resource.listCustCode see
		// full names; the others see short names. A JSON error stops the loop and keeps the
		// entries added so far.
		listAccItems = new ArrayList<String>();
		Vector<JSONObject> vAcctType = Resource.getAccountType();
		try {			
			for (int i = 0; i < vAcctType.size(); i++){
				JSONObject jsAcctType = (JSONObject) vAcctType.get(i);
				if(jsAcctType.getString("isStock").equalsIgnoreCase("1") && !jsAcctType.getString("sAcctType").equalsIgnoreCase("0")){					
					listAccItems.add(Resource.listCustCode.size() > 1 ? jsAcctType.getString("sAcctTypeFullName")
																		 : jsAcctType.getString("sAcctTypeName"));
				}
			}
		} catch (Exception e) {}

		arrayAcclistAdapter = new ArrayAdapter<String>(Resource.context, R.layout.lv_popup_item, R.id.tvPopupItem, listAccItems);
		lv.setAdapter(arrayAcclistAdapter);
	}

	public void getUnofficialData(){
		// Clears rows, sums and totals first, because showUnofficialData adds onto the field
		// state.
		resetAllData();
		// Form fields fn and frontAccount plus Resource's base parameters; final because the
		// anonymous task reads it on its worker thread.
		final Vector<String[]> vParams = new Vector<String[]>();
		vParams.add(new String[] { "fn", "STOCK_GETUNCONFIRMATION" });
		vParams.add(new String[] { "frontAccount", Resource.sFrontAccount});
		Resource.addBaseParam(vParams);
		getUnofficialByAccount = new AsyncTask<String, Integer, ArrayList<JSONObject>>(){
			@Override
			protected void onPreExecute() {
				pgbUnofficial.setVisibility(View.VISIBLE);
				// Hides the no-data text and shows the Next arrow while loading.
				showNoData(false);
				super.onPreExecute();
			}
			@Override
			protected void onPostExecute(ArrayList<JSONObject> result) {
				pgbUnofficial.setVisibility(View.GONE);
				// Null covers no reports, a status other than 1, and any exception. The first two
				// have already posted the no-data view; the last has posted a toast.
				if(result!=null){
					showUnofficialData(result);
				}else{
					showNoData(true);
				}
				super.onPostExecute(result);
			}
			@Override
			protected ArrayList<JSONObject> doInBackground(String... params) {
					try{
						// Unlike GetUnofficialConfirm, this uses Resource's shared client and does
						// not check connectivity first.
						HttpClient client = Resource.getHttpClient();
						HttpPost post = new HttpPost(Resource.GatewayURL);

						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
						for (int i = 0; i < vParams.size(); i++) {
							String[] param = vParams.get(i);
							nameValuePairs.add(new BasicNameValuePair(param[0],
									param[1]));
						}
						post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
						HttpResponse response = client.execute(post);
						HttpEntity resEntity = response.getEntity();
						Log.d("POEMS","resEntity.toString(); = "+ resEntity.toString());
						if (resEntity != null) {
							String resEntityString = EntityUtils.toString(resEntity);
							// The reply is a JSON array whose first element carries an int status
							// and a msg; on status 1, msg holds a second JSON document as a
							// string.
							JSONArray jArr = new JSONArray(resEntityString);
							JSONObject jsObj = jArr.getJSONObject(0);

							int status = jsObj.getInt("status");
							if(status==1){
								JSONObject jsObjMsg =new JSONObject(jsObj.getString("msg"));
								JSONObject jsUnconfirmation = jsObjMsg.getJSONObject("Unconfirmation");
								JSONArray jsTotal = jsUnconfirmation.getJSONArray("Total");
								
								// Each element overwrites the totals, so with several entries only
								// the last one counts; with none, they stay at zero from
								// resetAllData.
								for (int i = 0; i < jsTotal.length(); i++) {
									totalComm = jsTotal.getJSONObject(i).getDouble("totalComm");
									totalVat = jsTotal.getJSONObject(i).getDouble("totalVat");
									totalNet = jsTotal.getJSONObject(i).getDouble("totalNetAmount");
								}
								JSONArray jsArrExecutionReports = jsUnconfirmation.getJSONArray("ExecutionReports");
								// An empty report list posts the no-data view and returns null, so
								// onPostExecute shows no-data again and builds no rows.
								if(jsArrExecutionReports.length()!=0){
									array = new ArrayList<JSONObject>();
									
									for (int i = 0; i < jsArrExecutionReports.length(); i++) {
										try {
											// Reports with an empty InternalOrderId are dropped;
											// one without the key throws, is logged and is
											// skipped.
											if(!jsArrExecutionReports.getJSONObject(i).getString("InternalOrderId").equalsIgnoreCase("")){	
												array.add(jsArrExecutionReports.getJSONObject(i));
											}
										} catch (JSONException e) {
											Log.d("UnofficialConfirm-showUnofficial()",e.toString());
										}
									}
									// Sorting by Way and then StockId puts each side's reports
									// together, and each stock within a side together, which the
									// single pass in showUnofficialData needs for grouping.
									// Strings compare lowercased, matching the case-insensitive
									// checks there. Channel, Price and Quantity only fix the order
									// inside a group. A missing key leaves the comparison at the
									// value reached so far.
									Collections.sort(array, new Comparator<JSONObject>() {
							            @Override
							            public int compare(JSONObject lhs, JSONObject rhs) {
							            	int compare = 0;
								            	try {
													compare = lhs.getString("Way").toLowerCase().compareTo(rhs.getString("Way").toLowerCase());
													if(compare == 0) {
								                        compare = lhs.getString("StockId").toLowerCase().compareTo(rhs.getString("StockId").toLowerCase());
								                    }
								            		if (compare == 0) {
								                		compare = lhs.getString("Channel").toLowerCase().compareTo(rhs.getString("Channel").toLowerCase());
								                	}
								            		if (compare == 0) {
								                		compare = Double.compare(lhs.getDouble("Price"), rhs.getDouble("Price"));
								                	}
								            		 if (compare == 0) {
								                		 compare = Double.compare(lhs.getDouble("Quantity"), rhs.getDouble("Quantity"));
								                	 }
												} catch (JSONException e) {
													e.printStackTrace();
												}
							            	 return compare;
							            }
									});
									// Returns the field itself, so array and the posted result are
									// the same list until the next load.
									return array;
								}else{
									showNoData();
									return null;
								}
							}else{
								// Every status other than 1, including -999 and -998, which
								// getUnofficial answers with a dialog, just leads to the no-data
								// view here.
								showNoData();
								return null;
							}
						}
					} catch (Exception e) {
						// Any failure, including a reply that does not have the expected JSON
						// shape, ends here with a short toast and a null result.
						System.out.println(getActivity() + " Get Unofficial Error " + e.toString());
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getActivity(), "Get Unofficial error", Toast.LENGTH_SHORT).show();
							}
						});
						
					}
				return null;
			}
			
		}.execute();
	}
	/**
	 * Posts showNoData(true) to the UI thread so the background loaders can call it.
	 */
	protected void showNoData() {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showNoData(true);
			}
		});
	}
	/**
	 * Turns the sorted reports into list rows with a single pass that carries running state in the
	 * d* fields, quote and side. It reads result, not the field array, which a later load may have
	 * replaced by then. It assumes resetAllData ran first, so quote and side start empty.
	 */
	protected void showUnofficialData(ArrayList<JSONObject> result) {
		// Example: sorted reports B/AAA 100@10, B/AAA 200@11, B/BBB 50@20 and S/AAA 10@12 give
		// these rows. Section B; AAA with 300 shares at an average of 3200/300 ≈ 10.67; BBB with
		// 50 at 20; Total Buy with 350 shares and amount 4200; Section S; AAA with 10 at 12; Total
		// Sell with 10 and amount 120.
		List<UnofficialRow> rows = new ArrayList<UnofficialRow>();
		for (int i = 0; i < result.size(); i++) {
			try {
				JSONObject jsObjData = result.get(i);
				
				// A new Way closes the previous stock group and the side total before adding a
				// section header. On the first report only the header is added, because nothing is
				// open yet.
				if(side.compareToIgnoreCase(jsObjData.getString("Way")) != 0){
					if(i!=0){
						rows.add(new Item(quote,side,dVolume,(dAmount/dVolume), dAmount, dComm, dVat, dNet,true));
						String totalSide;
						// Maps Way codes B, S and C to labels; any other code gets "Short", so its
						// row reads "Total Short" without a colon.
						if(side.equalsIgnoreCase("B")) totalSide = " Buy :"; else if(side.equalsIgnoreCase("S")) totalSide = " Sell :"; else if(side.equalsIgnoreCase("C")) totalSide = " Cover :"; else totalSide = "Short";
						rows.add(new Item("Total " + totalSide,side,dTotalVolumeBySide,0, dTotalAmountBySide, dTotalCommBySide, dTotalVatBySide, dTotalNetBySide,true));
						quote = "";
						side = "";
						// All sums are zeroed and quote is emptied, so the branch below starts a
						// fresh group from this report.
						dVolume = dPrice = dAmount = dComm = dVat = dNet = 0;dTotalVolumeBySide = dAvgPriceBySide = dTotalAmountBySide = dTotalCommBySide = dTotalVatBySide = dTotalNetBySide = 0;
					}
					rows.add(new Section(jsObjData.getString("Way")));
				}
				// An empty quote means no group is open, either at the first report or right after
				// a side change, so the side totals also start from this report.
				if(quote.equalsIgnoreCase("")){
					quote = jsObjData.getString("StockId");
					side = jsObjData.getString("Way");
					dVolume = jsObjData.getDouble("Quantity");
					dPrice = jsObjData.getDouble("Price");
					dAmount = jsObjData.getDouble("Quantity") * jsObjData.getDouble("Price");
					dComm = jsObjData.getDouble("CommissionFee");
					dVat = jsObjData.getDouble("Vat");
					dNet = jsObjData.getDouble("NetAmount");
					
					dTotalVolumeBySide = dVolume ;
					dTotalAmountBySide = dAmount;
					dTotalCommBySide = dComm;
					dTotalVatBySide = dVat ;
					dTotalNetBySide = dNet;
				}else if(quote.equalsIgnoreCase(jsObjData.getString("StockId")) && side.equalsIgnoreCase(jsObjData.getString("Way"))){
					dVolume = dVolume + jsObjData.getDouble("Quantity");
					dPrice  = dPrice  + jsObjData.getDouble("Price");
					dAmount = dAmount + jsObjData.getDouble("Quantity") * jsObjData.getDouble("Price");
					dComm   = dComm + jsObjData.getDouble("CommissionFee");
					dVat    = dVat + jsObjData.getDouble("Vat");
					dNet    = dNet + jsObjData.getDouble("NetAmount");
					
					dTotalVolumeBySide = dTotalVolumeBySide + jsObjData.getDouble("Quantity");
					dTotalAmountBySide = dTotalAmountBySide+ jsObjData.getDouble("Quantity") * jsObjData.getDouble("Price");
					dTotalCommBySide = dTotalCommBySide+ jsObjData.getDouble("CommissionFee");
					dTotalVatBySide = dTotalVatBySide+ jsObjData.getDouble("Vat");
					dTotalNetBySide = dTotalNetBySide+ jsObjData.getDouble("NetAmount");
				}else{
					// A new stock within the same side: the finished group becomes a row, a new
					// group starts from this report, and the side sums keep growing. A group whose
					// total quantity is zero gets an average of Infinity or NaN, since double
					// division does not throw.
					rows.add(new Item(quote,side,dVolume,(dAmount/dVolume), dAmount, dComm, dVat, dNet,true));
					quote = jsObjData.getString("StockId");
					side = jsObjData.getString("Way");
					dVolume = jsObjData.getDouble("Quantity");
					dPrice = jsObjData.getDouble("Price");
					dAmount = jsObjData.getDouble("Quantity") * jsObjData.getDouble("Price");
					dComm = jsObjData.getDouble("CommissionFee");
					dVat = jsObjData.getDouble("Vat");
					dNet = jsObjData.getDouble("NetAmount");
					dTotalVolumeBySide = dTotalVolumeBySide + dVolume ;
					dTotalAmountBySide = dTotalAmountBySide + dAmount;
					dTotalCommBySide   = dTotalCommBySide + dComm;
					dTotalVatBySide    = dTotalVatBySide + dVat;
					dTotalNetBySide    = dTotalNetBySide + dNet;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The last open group and its side total have no later report to close them, so they are
		// written here. With an empty result, both rows come from the reset state.
		rows.add(new Item(quote,side,dVolume,(dAmount/dVolume), dAmount, dComm, dVat, dNet,true));
		String totalSide;
			if(side.equalsIgnoreCase("B")) totalSide = " Buy :"; else if(side.equalsIgnoreCase("S")) totalSide = " Sell :"; else if(side.equalsIgnoreCase("C")) totalSide = " Cover :"; else totalSide = "Short";
		rows.add(new Item("Total " + totalSide,side,dTotalVolumeBySide,0, dTotalAmountBySide, dTotalCommBySide, dTotalVatBySide, dTotalNetBySide,true));
		// Rows go to the adapter on the UI thread; the summary texts below are set directly, since
		// this method runs from onPostExecute.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.setRows(rows);
				lvUnofficial.setAdapter(adapter);
			}
		});
		tvTotalComm.setText(Resource.numberFormat(totalComm));
		tvTotalVat.setText(Resource.numberFormat(totalVat));
		tvTotalNet.setText(Resource.numberFormat(totalNet));	
		// A positive net reads as received; zero or a negative net reads as paid.
		tvTotalNetLabel.setText(totalNet > 0 ? "Net Received :" : "Net Paid :");
		
	}
	/**
	 * true shows the no-data text and hides both page arrows. false hides the text, shows Next and
	 * returns the header to its first page; it leaves Previous as it is.
	 */
	private void showNoData(boolean show){
		if(show){
			tvNoData.setVisibility(View.VISIBLE);
			loNext.setVisibility(View.GONE);
			loPrevius.setVisibility(View.GONE);
		}else{
			tvNoData.setVisibility(View.GONE);
			loNext.setVisibility(View.VISIBLE);
			vfHeader.setDisplayedChild(0);
		}
	}
	/**
	 * Zeroes every field that showUnofficialData and the loaders add to, clears array in place and
	 * empties the list. Both callers run on the UI thread, where runOnUiThread runs the block at
	 * once, so the list is empty before the request starts.
	 */
	protected void resetAllData() {
		quote = "";
		side = "";
		dVolume = dPrice = dAmount = dComm = dVat = dNet = 0;
		dTotalVolumeBySide = dAvgPriceBySide = dTotalAmountBySide = dTotalCommBySide = dTotalVatBySide = dTotalNetBySide = 0;
		totalComm = totalVat = totalNet = 0;
		if(array != null){
			array.clear();
		}
		try {
			adapter.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					List<UnofficialRow> rows = new ArrayList<UnofficialRow>();
					adapter.setRows(rows);
					lvUnofficial.setAdapter(adapter);
				}
			});
		}
		// Only Previous is hidden here; Next is left to showNoData.
		loPrevius.setVisibility(View.INVISIBLE);
    }

	/**
	 * Only id 0 is handled: it shows ConfirmDialogFragment with the confirm-logout title and the
	 * server's message.
	 */
	private void createDialog(int dialog, String msg) {
		DialogFragment dialogFragment = null;
		switch (dialog) {
		case 0:
			dialogFragment = ConfirmDialogFragment.newInstance(
					R.string.confirm_logout_title, msg);
			break;
		}
		dialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
	}

	/**
	 * Posts the toast to the UI thread so the background request can report the server's message.
	 */
	protected void showToast(final String msg) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Initial load: shows a cancellable progress dialog, resets state before running, fetches in
	 * the background and builds the rows when reports arrive. Unlike getUnofficialData, it checks
	 * connectivity and answers status -999 and -998 with a dialog.
	 */
	class GetUnofficialConfirm extends AsyncTask<Object, Integer, ArrayList<JSONObject>> {

		Context context;
		boolean thLanguage;
		public GetUnofficialConfirm(Context context) {
			this.context = context;
			// The dialog is kept in Resource.ProgressDlg and shown as soon as the task is
			// constructed. Back cancels the task through the getUnofficial field, which
			// onActivityCreated sets right after this constructor returns.
			Resource.ProgressDlg = ProgressDialog.show(this.context, "","Get Unofficial Confirmation...");
			Resource.ProgressDlg.setCanceledOnTouchOutside(false);
			Resource.ProgressDlg.setCancelable(true);
			Resource.ProgressDlg.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					getUnofficial.cancel(true);
				}
			});
		}

		protected void onPreExecute() {
			Resource.ProgressDlg.show();
			resetAllData();
			super.onPreExecute();
		}

		protected ArrayList<JSONObject> doInBackground(Object... arg0) {
			ArrayList<JSONObject> list = null;
			try {
				// Exceptions that getUnofficial does not catch itself end as a null result, which
				// onPostExecute ignores.
				list = getUnofficial();
			} catch (Exception e) {
			}
			return list;
		}

		protected void onPostExecute(ArrayList<JSONObject> result) {
			// hide keeps the dialog object in Resource.ProgressDlg rather than dismissing it.
			Resource.ProgressDlg.hide();
			// On null nothing changes here; the paths that got a server answer have already posted
			// no-data, a toast or a dialog from the background.
			if(result!=null){
				showUnofficialData(result);
			}
			super.onPostExecute(result);
		}

		public ArrayList<JSONObject> getUnofficial() {

			// Without a connection, only a toast is shown and null is returned.
			if (Resource.checkInternetPresent(getActivity())) {
				HttpClient client = new DefaultHttpClient();
				HttpPost post;
				try {
					post = new HttpPost(Resource.GatewayURL);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("fn", "STOCK_GETUNCONFIRMATION"));
					nameValuePairs.add(new BasicNameValuePair("frontAccount", Resource.sFrontAccount));
					
					Resource.addBaseNameValuePairs(nameValuePairs);

					post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
					HttpResponse response = client.execute(post);
					HttpEntity resEntity = response.getEntity();
					if (resEntity != null) {
						String resEntityString = EntityUtils.toString(resEntity);
						JSONArray jArr = new JSONArray(resEntityString);
						JSONObject jsObj = jArr.getJSONObject(0);

						int status = jsObj.getInt("status");
						// msg is read for every status: it is a JSON document on status 1, and
						// otherwise text for the dialog or toast.
						String msg = jsObj.getString("msg");
						if(status==1){
							JSONObject jsObjMsg =new JSONObject(msg);
							JSONObject jsUnconfirmation = jsObjMsg.getJSONObject("Unconfirmation");
							JSONArray jsTotal = jsUnconfirmation.getJSONArray("Total");
							
							for (int i = 0; i < jsTotal.length(); i++) {
								totalComm = jsTotal.getJSONObject(i).getDouble("totalComm");
								totalVat = jsTotal.getJSONObject(i).getDouble("totalVat");
								totalNet = jsTotal.getJSONObject(i).getDouble("totalNetAmount");
							}
							JSONArray jsArrExecutionReports = jsUnconfirmation.getJSONArray("ExecutionReports");
							if(jsArrExecutionReports.length()!=0){
								array = new ArrayList<JSONObject>();
								
								for (int i = 0; i < jsArrExecutionReports.length(); i++) {
									try {
										if(!jsArrExecutionReports.getJSONObject(i).getString("InternalOrderId").equalsIgnoreCase("")){	
											array.add(jsArrExecutionReports.getJSONObject(i));
										}
									} catch (JSONException e) {
										Log.d("UnofficialConfirm-showUnofficial()",e.toString());
									}
								}
								Collections.sort(array, new Comparator<JSONObject>() {
						            @Override
						            public int compare(JSONObject lhs, JSONObject rhs) {
						            	int compare = 0;
							            	try {
												compare = lhs.getString("Way").toLowerCase().compareTo(rhs.getString("Way").toLowerCase());
												if(compare == 0) {
								                        compare = lhs.getString("StockId").toLowerCase().compareTo(rhs.getString("StockId").toLowerCase());
									            }
											 	if (compare == 0) {
									                	 compare = lhs.getString("Channel").toLowerCase().compareTo(rhs.getString("Channel").toLowerCase());
									            }
											 	if (compare == 0) {
									                	 compare = Double.compare(lhs.getDouble("Price"), rhs.getDouble("Price"));
									            }
											 	 if (compare == 0) {
									                	 compare = Double.compare(lhs.getDouble("Quantity"), rhs.getDouble("Quantity"));
									            }
											} catch (JSONException e) {
												e.printStackTrace();
											}
										 return compare;
						            }
								});
								return array;
							}else{
								showNoData();
								return null;
							}
						}else if(status == -999 || status == -998){
							createDialog(DELETE_DIALOG, msg);
						}else{
							showNoData();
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
			} else {
				Resource.showToast("Please check your internet signal");
			}
			return null;
		}
	}
}
