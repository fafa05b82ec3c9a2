/*
 * Runs the header bar of a price screen: the back button pops the fragment back stack, rotate
 * opens the landscape chart activity, refresh reloads the Price fragment, and add-to-watchlist
 * opens a full-screen popup listing SET and TFEX watch lists. Tapping a list row starts
 * GetWatchListList, which posts to Resource.GatewayURL; a status-1 reply goes through
 * checkMaxInList and checkQuoteDupInList, and the AddQuoteToWatchList task then posts the add and
 * reports the result in an alert. Opening the popup also starts GetWatchListName, which fills the
 * SET rows. The steps share marketToAdd and noListToAdd and read Resource's static quote, market
 * and session fields.
 */
package com.jalnotor.poemsii.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.activity.PriceChartLand;
import com.jalnotor.poemsii.resource.Resource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceHeader extends Fragment {

	/**
	 * Label of the calling page: an empty string hides the back button, and any other value shows
	 * it as "Back to " plus the label. It is kept across recreation under the bundle key
	 * "callFrom".
	 */
	private String callFrom;

	/**
	 * The platform calls this no-argument constructor when it recreates the fragment; callFrom is
	 * then read back from the saved bundle in onCreateView.
	 */
	public PriceHeader() {
	}

	public PriceHeader(String callFrom) {
		this.callFrom = callFrom;
	}

	private TextView btnBack;
	private ImageView btnPriceRotatetion,btnPriceRefresh,btnAddToWatchList;
	/**
	 * A new popup is built on each add-to-watchlist tap, and the background and row click handlers
	 * dismiss it.
	 */
	PopupWindow puSelectWatchlist;
	private View viewSelectWatchlist;
	LinearLayout parentLayout;

	ListView lvSetWatchlist,lvTfexWatchlist;
	LinearLayout loSetlist,loTfexlist;
	FragmentManager fm;

	/**
	 * Default labels: the SET names are used when the name lookup's status is not 1, and the three
	 * TFEX names always fill the TFEX rows and label TFEX results.
	 */
	String[] arrSetWatchList = { "List1", "List2", "List3", "List4", "List5" };
	String[] arrTfexWatchList = { "List1", "List2", "List3" };
	/*name watch list*/
	private ArrayAdapter<String> arrayTfexAdapter;
	/**
	 * Holds the SET list names. WatchListName assigns it only when the name request returns a
	 * non-null result, and AddQuoteToWatchList reads it to label a SET result.
	 */
	ArrayAdapter<String> arrayAdapter;
	
	/**
	 * These are set when a list row is tapped and read later by checkQuoteDupInList when the fetch
	 * finishes. Each fetch sets them again from its own task before they are read.
	 */
	String marketToAdd, noListToAdd; 
	
	/**
	 * The header views are looked up through the activity's view hierarchy, so their ids must be
	 * on screen by the time this runs.
	 */
	public void onActivityCreated(Bundle savedInstanceState){
		fm = getActivity().getSupportFragmentManager();
		
		btnBack = (TextView)getActivity().findViewById(R.id.tvPriceBackToPageCall);
		btnBack.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Any exception from hiding the keyboard or popping the back stack is swallowed,
				// so the back tap never crashes.
				try {
					HideSoftInput();
					btnBack.setVisibility(View.INVISIBLE);
					fm.popBackStack();
				} catch (Exception e) {
				}
			}
			
		});
		
		btnPriceRotatetion =  (ImageView)getActivity().findViewById(R.id.btnPriceRotate);
		btnPriceRotatetion.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),PriceChartLand.class);
				startActivity(intent);
			}
		});
		
		btnPriceRefresh = (ImageView)getActivity().findViewById(R.id.btnPriceRefresh); 
		btnPriceRefresh.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The back button's visibility picks the tag: visible looks up the Price fragment
				// as "price_back", otherwise as "Price". If no fragment is found, refresh does
				// nothing.
				Price p = null;
				if(btnBack.getVisibility()==View.VISIBLE){
					p = (Price)fm.findFragmentByTag("price_back");
				}else{
					p = (Price)fm.findFragmentByTag("Price");
				}
				
				if(p!=null)p.initViewPagePrice();
				
			}
		});
		
		btnAddToWatchList = (ImageView)getActivity().findViewById(R.id.btnAddToWatchlist); 
		btnAddToWatchList.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// This layout is inflated only to serve as the anchor view for showAtLocation
				// below.
				parentLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.price, null);
				viewSelectWatchlist = getActivity().getLayoutInflater().inflate(R.layout.popup_watchlist_underbar, null);
				
				// A tap on the popup's root view, outside the rows, closes the popup.
				viewSelectWatchlist.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(puSelectWatchlist.isShowing()) {
							puSelectWatchlist.dismiss();
						}
					}
				});

				lvSetWatchlist = (ListView)viewSelectWatchlist.findViewById(R.id.lvSetlist);
				lvTfexWatchlist = (ListView)viewSelectWatchlist.findViewById(R.id.lvTfexlist);
				loSetlist = (LinearLayout)viewSelectWatchlist.findViewById(R.id.loSetlist);
				loTfexlist = (LinearLayout)viewSelectWatchlist.findViewById(R.id.loTfexlist);
					
				lvSetWatchlist.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						// An empty Resource.activeQuote means no quote is selected: a toast is
						// shown, no request is sent, and the popup still closes below.
						if((Resource.activeQuote.equalsIgnoreCase(""))){
							showToast("Please Select Quote!");
						}else{
							marketToAdd = "SET";
							// Row positions are 0-based and list numbers are 1-based, so tapping
							// the first row sends "1".
							noListToAdd = String.valueOf(position + 1);
							new GetWatchListList("SET", String.valueOf(position + 1)).execute();
						}
					
						if(puSelectWatchlist.isShowing()) {
							puSelectWatchlist.dismiss();
						}
					}
				});
				lvTfexWatchlist.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						if((Resource.activeQuote.equalsIgnoreCase(""))){
							showToast("Please Select Quote!");
						}else{
								marketToAdd = "TFEX";
								noListToAdd = String.valueOf(position + 1);
								new GetWatchListList("TFEX", String.valueOf(position + 1)).execute();
						}
					
						if(puSelectWatchlist.isShowing()) {
							puSelectWatchlist.dismiss();
						}
					}
				});

				// The popup is full screen and focusable, so it takes input until it is dismissed.
				puSelectWatchlist = new PopupWindow(viewSelectWatchlist, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
				puSelectWatchlist.showAtLocation(parentLayout, Gravity.TOP | Gravity.RIGHT, 0, 0);
				// Both sections start visible; a quote that has an entry in hUnderLyingList keeps
				// both.
				loSetlist.setVisibility(View.VISIBLE);
				loTfexlist.setVisibility(View.VISIBLE);
				
				// hide tfexWL in case SET symbol without underlying
				if(Resource.activeMarket.equalsIgnoreCase("SET")	&& 
						(Resource.hUnderLyingList.get(Resource.activeQuote) == null)){
					loTfexlist.setVisibility(View.GONE);
				}
				// hide setWL in case TFEX symbol without underlying
				if(Resource.activeMarket.equalsIgnoreCase("TFEX")	&& 
						(Resource.hUnderLyingList.get(Resource.activeQuote) == null)){
					loSetlist.setVisibility(View.GONE);
				}
			
				
				// The TFEX adapter is set at once, but the SET rows stay empty until the name
				// request completes.
				createListWatchList(); // set Adapter Set/Tfex
				
			
				
			}
		});
		
		
		// The label chosen here uses callFrom as set by the constructor or as restored in
		// onCreateView.
		if(callFrom.equalsIgnoreCase("")){
			btnBack.setVisibility(View.INVISIBLE);
		}else{
			btnBack.setVisibility(View.VISIBLE);
			btnBack.setText(("Back to ")+callFrom);
		}
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * Uses the back button's window token to close the soft keyboard of that window.
	 */
	protected void HideSoftInput() {
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(btnBack.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// callFrom is restored before inflation so it is ready when onActivityCreated reads
			// it.
			callFrom = savedInstanceState.getString("callFrom");
		}
		View view = inflater.inflate(R.layout.price_header, container, false);
		return view;
	}
	
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("callFrom", callFrom);
	}
	
	/**
	 * btnBack is only assigned in onActivityCreated, so this check lets callers use it before
	 * then.
	 */
	public void hideBackButton(){
		if(btnBack!=null)
			btnBack.setVisibility(View.INVISIBLE);
	}
	
	//set custom arrayPopup item
	private void createListWatchList(){
		// The name request runs in the background; WatchListName applies its result to the SET
		// list afterwards.
		new GetWatchListName(getActivity()).execute();
		
		arrayTfexAdapter = new ArrayAdapter<String>(Resource.context, R.layout.lv_popup_item, R.id.tvPopupItem, arrTfexWatchList);
		lvTfexWatchlist.setAdapter(arrayTfexAdapter);
	}
	
//Watch list name
	public void WatchListName(JSONArray result) throws JSONException{
		if(result != null ){
			 JSONObject resObj = result.getJSONObject(0);
			 if(resObj.getInt("status") == 1){
				 String sTemp[] = resObj.getString("msg").split(",");
				 ArrayList<String> listItems = new ArrayList<String>();
				 for(int i = 0; i < sTemp.length; i ++){
					 listItems.add(sTemp[i]);
				 }
				 arrayAdapter = new ArrayAdapter<String>(Resource.context, R.layout.lv_popup_item, R.id.tvPopupItem, listItems);
			 }else{ // status not 1: default names
				 arrayAdapter = new ArrayAdapter<String>(Resource.context, R.layout.lv_popup_item, R.id.tvPopupItem, arrSetWatchList);
			}
			lvSetWatchlist.setAdapter(arrayAdapter);
		 }
		
	}
	/**
	 * msg is the comma-separated contents of the chosen list and is also stored in
	 * Resource.currentWatchListList. Nineteen entries go on to the duplicate check and twenty give
	 * the alert. An empty msg splits into one empty entry, so it counts as one.
	 */
	public void checkMaxInList(String msg){
		Resource.currentWatchListList = msg.split(",");
		if((Resource.currentWatchListList.length)<20){
			checkQuoteDupInList(msg);
		}else{//quote in list >= 20; can not add
			showAlert("Add Quote", "You have reached the max watch lists");
		}
	}
	
	public void checkQuoteDupInList(String msg){
			boolean b = true;
			String temp[] = msg.split(","); // contain all quote in current list
		    for(int i = 0; i < temp.length; i++){ // loop for check dup quote
			   if(marketToAdd.equalsIgnoreCase("SET")) {
				   if(temp[i].equalsIgnoreCase(Resource.activeQuote+"@XBKK")){
					   b=false;
				   } 
			   }else if(marketToAdd.equalsIgnoreCase("TFEX")){
			    	   String[] temp2 = temp[i].split("/");
					   if(temp2[0].equalsIgnoreCase(Resource.activeQuote)){
						   b=false;
					   } 
			   }
		   }
	 
		// The add request starts only when no entry matched the active quote.
		if(b) new AddQuoteToWatchList(marketToAdd,noListToAdd).execute();
		else showAlert("Add Quote", "Some duplicate companies were skipped");
	   
	}
	
	/**
	 * Runs a blocking form POST, so it is called from doInBackground. The function
	 * STOCK_ADDTOWATCHLIST sends frontAccount and the instrument id from hSymbolToInstrumentId as
	 * "stock"; any other function sends custId and the quote symbol as "series". Returns the
	 * response body, or null when there is no entity or the request throws an I/O error.
	 */
	public String AddQuoteToWatchList(String sFunction, String sListNo) {
		String sResponse = null;
		try {
			HttpClient client = Resource.getHttpClient();
			HttpPost post = new HttpPost(Resource.GatewayURL);

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("fn", sFunction));	
			nameValuePairs.add(new BasicNameValuePair("listNO", sListNo));	
			nameValuePairs.add(new BasicNameValuePair((sFunction.equalsIgnoreCase("STOCK_ADDTOWATCHLIST")   ? "frontAccount" : "custId"),
														(sFunction.equalsIgnoreCase("STOCK_ADDTOWATCHLIST")  ? Resource.sFrontAccount : Resource.sLoginName))); 
			nameValuePairs.add(new BasicNameValuePair("quoteName", Resource.activeQuote));
			nameValuePairs.add(new BasicNameValuePair((sFunction.equalsIgnoreCase("STOCK_ADDTOWATCHLIST")   ? "stock" : "series"),
														(sFunction.equalsIgnoreCase("STOCK_ADDTOWATCHLIST")  ? Resource.hSymbolToInstrumentId.get(Resource.activeQuote) : Resource.activeQuote))); //for stock use instrumentId
			nameValuePairs.add(new BasicNameValuePair("token", Resource.token));
			nameValuePairs.add(new BasicNameValuePair("ticket", Resource.ticket));
			nameValuePairs.add(new BasicNameValuePair("_hash", Resource.md5(Resource.findDeviceID(Resource.context))));
			
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			
			HttpResponse response;
			response = client.execute(post);
			HttpEntity resEntity = response.getEntity();
			if (resEntity != null) {		    
			    String s = new String(EntityUtils.toString(resEntity));
			    Log.d("Watchlist", s);
			    sResponse = s;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sResponse;
	}
	
	/**
	 * Runs the add request off the UI thread and shows its outcome in an alert on the UI thread.
	 */
	class AddQuoteToWatchList extends AsyncTask<Object, Integer, JSONArray> {
		String sMarket, sListNo;

		public AddQuoteToWatchList(String sMarket, String sListNo)
		{
			this.sMarket = sMarket;
			this.sListNo = sListNo;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONArray doInBackground(Object... params) {
			JSONArray array = null;
			try {
				// "SET" maps to the stock function and every other market to the derivatives one.
				// A null or non-JSON response makes the JSONArray constructor throw, which is
				// caught and leaves array null.
				String respone = AddQuoteToWatchList( (sMarket.equalsIgnoreCase("SET") ? "STOCK_ADDTOWATCHLIST" : "DERIVATIVES_ADDTOWATCHLIST"), sListNo);
				array = new JSONArray(respone);
			} catch (Exception e) {
			}

			return array;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			try {
				String sStatus;
				// A null result means the add could not be confirmed, so it is reported as not
				// complete.
				if(result == null){
					showAlert("Add Quote", "To " + sMarket + " not complete");
					return;
				}
				JSONObject obj = result.getJSONObject(0);
				// Only status 1 reads as complete; any other value reports "not complete" with the
				// list name.
				if(obj.getInt("status") == 1){
					sStatus = "is complete";
				}else{
					sStatus = "not complete";
				}
				
				String listName = "";
				// The SET label comes from the names shown in the SET list, the TFEX label from the
				// fixed default array. sListNo is 1-based, so "3" reads index 2.
				if(sMarket.equalsIgnoreCase("SET")) listName = arrayAdapter.getItem(Integer.parseInt(sListNo)-1);
				else listName = arrTfexWatchList[Integer.parseInt(sListNo)-1];
				showAlert("Add Quote", "To " + sMarket+ ":" + listName + " " + sStatus);
				
			} catch (Exception e) {
				// Any exception while building the message is only logged, so in that case no
				// alert appears.
				Log.d("json array exception", "Add quote to watch not complete");
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Fetches the current entries of list sListNo in sMarket so they can be counted and checked
	 * for duplicates before the add.
	 */
	class GetWatchListList extends AsyncTask<Object, Integer, JSONArray> {

		String sMarket, sListNo;
		
		public GetWatchListList(String sMarket, String sListNo)
		{
			this.sMarket = sMarket;
			this.sListNo = sListNo;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONArray doInBackground(Object... params) {
			JSONArray array = null;
			try {
				// "SET" maps to STOCK_GETWATCHLIST and every other market to
				// DERIVATIVES_GETWATCHLIST.
				String respone = getWatchListList( (sMarket.equalsIgnoreCase("SET") ? "STOCK_GETWATCHLIST" : "DERIVATIVES_GETWATCHLIST") );
				array = new JSONArray(respone);
			} catch (Exception e) {
			}

			return array;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			try {
				if(result != null){
					JSONObject jObj = result.getJSONObject(0); //get Obj	
					// A status other than 1, like a null result, ends the flow silently with no
					// alert.
					if(jObj.getInt("status") == 1){
						String msg = jObj.getString("msg"); //get Str that contain list
							// check
							marketToAdd = sMarket;
							noListToAdd = sListNo;
							checkMaxInList(msg);
					}
				}
				
			} catch (JSONException e) {
				// A malformed reply object stops the add and tells the user the list could not be
				// loaded.
				e.printStackTrace();
				showAlert("Add Quote", "Unable to load the watch list");
			}
			super.onPostExecute(result);
		}
		
		/**
		 * STOCK_GETWATCHLIST sends frontAccount and any other function sends custId. The list
		 * number goes in the "listNo" field. Returns the body, or null on no entity or an I/O
		 * error.
		 */
		public String getWatchListList(String sFunction) {
			String sResponse = null;
			try {
				HttpClient client = Resource.getHttpClient();
				HttpPost post = new HttpPost(Resource.GatewayURL);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("fn", sFunction));
				nameValuePairs.add(new BasicNameValuePair((sFunction.equalsIgnoreCase("STOCK_GETWATCHLIST")   ? "frontAccount" : "custId"),
															(sFunction.equalsIgnoreCase("STOCK_GETWATCHLIST")  ? Resource.sFrontAccount : Resource.sLoginName)));
				nameValuePairs.add(new BasicNameValuePair("token", Resource.token));
				nameValuePairs.add(new BasicNameValuePair("ticket", Resource.ticket));
				nameValuePairs.add(new BasicNameValuePair("_hash", Resource.md5(Resource.findDeviceID(Resource.context))));
				nameValuePairs.add(new BasicNameValuePair("listNo", sListNo));

				post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
				
				HttpResponse response;
				response = client.execute(post);
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {		    
				    String s = new String(EntityUtils.toString(resEntity));
				    Log.d("Watchlist", s);
				    sResponse = s;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return sResponse;
		}
		
	}

	// watch list name
	class GetWatchListName extends AsyncTask<Object, Integer, JSONArray> {

		/**
		 * The caller passes the activity as context; it is used to read the device id for the
		 * hash.
		 */
		Context context;
		String flag;

		public GetWatchListName(Context context)
		{
			this.context = context;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONArray doInBackground(Object... params) {
			JSONArray array = null;
			try {
				String respone = getWatchListName();
				array = new JSONArray(respone);
			} catch (Exception e) {
			}

			return array;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			try {
				// WatchListName handles a null result itself, so a failed request leaves the SET
				// rows unchanged.
				WatchListName(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

		public String getWatchListName() {
			String sResponse = null;
			try {
				HttpClient client = Resource.getHttpClient();
				HttpPost post = new HttpPost(Resource.GatewayURL);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("fn", "STOCK_GETWATCHLISTNAME"));
				nameValuePairs.add(new BasicNameValuePair("token", Resource.token));
				nameValuePairs.add(new BasicNameValuePair("ticket", Resource.ticket));
				// Unlike the list and add requests, this one also sends the session id from
				// Resource.session.
				nameValuePairs.add(new BasicNameValuePair("_sessionID", Resource.session));
				nameValuePairs.add(new BasicNameValuePair("_hash", Resource.md5(Resource.findDeviceID(context))));

				post.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
				
				HttpResponse response;
				response = client.execute(post);
				HttpEntity resEntity = response.getEntity();
				if (resEntity != null) {		    
				    String s = new String(EntityUtils.toString(resEntity));
				    Log.d("Get watchlist list in price", s);
				    sResponse = s;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return sResponse;
		}
		
	}
	/**
	 * The dialog cannot be cancelled, so only its OK button closes it.
	 */
	protected void showAlert(String title, String msg) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton("OK", OnClickerListener());
		builder.show();
	}
	
	/**
	 * Each call returns a new listener whose only action is to dismiss the dialog.
	 */
	private DialogInterface.OnClickListener OnClickerListener() {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
	}
	
	/**
	 * Posting through runOnUiThread lets callers on any thread use this; on the UI thread the
	 * toast shows at once.
	 */
	protected void showToast(final String msg) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
}
