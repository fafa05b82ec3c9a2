/*
 * Shows one order's fields and the list of its matched trades. The order values come in through
 * the constructor and survive recreation as an eleven-string array written in onSaveInstanceState
 * and read back in onCreate. onActivityCreated writes them into the layout's text views and then
 * starts a background POST to Resource.GatewayURL. Each match row in the JSON reply is posted to
 * the UI thread and appended to the OrderDetailAdapter. A failed request logs and shows a toast,
 * and the header fields keep the values they were given.
 */
package com.jalnotor.poemsii.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.OrderDetailAdapter;
import com.jalnotor.poemsii.model.OrderDetailMatchModel;
import com.jalnotor.poemsii.resource.Resource;

import java.util.ArrayList;
import java.util.List;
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

@SuppressLint("ValidFragment")
public class OrderStatusShowDetail extends Fragment {
	/**
	 * The eleven order values are kept as raw strings and are formatted only when shown; they are
	 * exactly the state saved in the bundle.
	 */
	private String orderNo, symbol, side, price1, pirce2, vol1, vol2, last_update, status;
	private String sendDate;
	private String entryDate;
	/**
	 * The only dialog id createDialog handles.
	 */
	private final static int DELETE_DIALOG = 0;
	/**
	 * Created empty in onActivityCreated and filled by the background task, which routes every add
	 * and notify through runOnUi.
	 */
	private OrderDetailAdapter adapter;
	ListView lvMatchOrder;
	TextView tvDetailOrderNo, tvDetailOrderTime, tvDetailOrderSide, tvDetailOrderSymbol;
	TextView tvDetailOrderPrice, tvDetailOrderVolume, tvDetailOrderMatchPrice, tvDetailOrderMatchVolume;
	TextView tvDetailOrderCancelUpdateTime, tvLabelOrderUpdate;
	private String actType;
	boolean isSet;

	/**
	 * The framework uses this constructor when it recreates the fragment, so in that case the
	 * fields come only from the saved array in onCreate.
	 */
	public OrderStatusShowDetail() {
	}
	
	/**
	 * orderDate becomes sendDate, which is sent to the server, while showOrderDate becomes
	 * entryDate, which is only displayed.
	 */
	public OrderStatusShowDetail(String orderNO, String orderDate, String showOrderDate, String symbol, String side, String price1, String price2, String vol1, String vol2, String last_update, String status) {
		this.orderNo = orderNO;
		this.sendDate = orderDate;
		this.entryDate = showOrderDate;
		this.symbol = symbol;
		this.side = side;
		this.price1 = price1;
		this.pirce2 = price2;
		this.vol1 = vol1;
		this.vol2 = vol2;
		this.last_update = last_update;
		this.status = status;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On first creation there is no bundle, so the values set by the constructor are kept.
		String[] saved = savedInstanceState == null ? null : savedInstanceState.getStringArray("order_detail_state");
		if (saved != null) {
			// Indexes must match the order written in onSaveInstanceState; for example, index 1 is
			// sendDate and index 2 is entryDate, and reordering only one side would swap them.
			orderNo = saved[0]; sendDate = saved[1]; entryDate = saved[2]; symbol = saved[3];
			side = saved[4]; price1 = saved[5]; pirce2 = saved[6]; vol1 = saved[7];
			vol2 = saved[8]; last_update = saved[9]; status = saved[10];
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Uses the same key and field order that onCreate reads back.
		outState.putStringArray("order_detail_state", new String[]{orderNo, sendDate, entryDate, symbol, side, price1, pirce2, vol1, vol2, last_update, status});
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.orderstatus_detail, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Views are looked up through the activity, not the inflated view, so the layout must
		// already be attached when this runs.
		tvDetailOrderNo = (TextView)getActivity().findViewById(R.id.tvDetailOrderNo);
		tvDetailOrderTime = (TextView)getActivity().findViewById(R.id.tvDetailOrderTime);
		tvDetailOrderSide = (TextView)getActivity().findViewById(R.id.tvDetailOrderSide);
		tvDetailOrderSymbol = (TextView)getActivity().findViewById(R.id.tvDetailOrderSymbol);
		tvDetailOrderPrice = (TextView)getActivity().findViewById(R.id.tvDetailOrderPrice);
		tvDetailOrderVolume = (TextView)getActivity().findViewById(R.id.tvDetailOrderVolume);
		tvDetailOrderMatchPrice = (TextView)getActivity().findViewById(R.id.tvDetailOrderMatchPrice);
		tvDetailOrderMatchVolume = (TextView)getActivity().findViewById(R.id.tvDetailOrderMatchVolume);
		tvDetailOrderCancelUpdateTime = (TextView)getActivity().findViewById(R.id.tvDetailOrderCancelUpdateTime);
		tvLabelOrderUpdate = (TextView)getActivity().findViewById(R.id.tvLabelOrderUpdate);
		lvMatchOrder = (ListView)getActivity().findViewById(R.id.lvOrderStatusDetail);
		tvDetailOrderNo.setText(orderNo);
		tvDetailOrderTime.setText(entryDate);
		tvDetailOrderSide.setText(side);
		// The side text is colored by Resource.checkColorBS from the same side string.
		tvDetailOrderSide.setTextColor(Resource.checkColorBS(side));
		tvDetailOrderSymbol.setText(symbol);
		// Prices go through numberFormat and volumes through numberFormatWithOutDigit; pirce2 and
		// vol2 fill the matched price and volume rows.
		tvDetailOrderPrice.setText(Resource.numberFormat(price1));
		tvDetailOrderVolume.setText(Resource.numberFormatWithOutDigit(vol1));
		tvDetailOrderMatchPrice.setText(Resource.numberFormat(pirce2));
		tvDetailOrderMatchVolume.setText(Resource.numberFormatWithOutDigit(vol2));
		// A status of "X" in any case switches the label to cancel wording in the down color;
		// every other status shows update wording in black. Both branches set the color of both
		// views.
		if (status.equalsIgnoreCase("X")) {
			tvLabelOrderUpdate.setText("Cancel Time : ");
			tvLabelOrderUpdate.setTextColor(Resource.context.getResources().getColor(R.color.down));
			tvDetailOrderCancelUpdateTime.setTextColor(Resource.context.getResources().getColor(R.color.down));
		} else {
			tvLabelOrderUpdate.setText("Update Time : ");
			tvLabelOrderUpdate.setTextColor(Resource.context.getResources().getColor(R.color.black));
			tvDetailOrderCancelUpdateTime.setTextColor(Resource.context.getResources().getColor(R.color.black));
		}
		tvDetailOrderCancelUpdateTime.setText(last_update);
		// The adapter starts with a null list and receives rows only through adapter.add.
		adapter = new OrderDetailAdapter(getActivity(), null);
		lvMatchOrder.setAdapter(adapter);
		try {
			// getOrderDetail builds its request from the sendDate and orderNo fields, not from
			// these arguments.
			getOrderDetail("", "");
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onActivityCreated(savedInstanceState); 
	}

	private void getTfexOrder() {
	}

	/**
	 * getActivity returns null once the fragment is detached; the runnable is then dropped, so
	 * late replies do not touch the UI.
	 */
	private void runOnUi(Runnable r) {
		Activity activity = getActivity();
		if (activity != null) {
			activity.runOnUiThread(r);
		}
	}

	private void getOrderDetail(String orderDate, String symbol) {
		// Name/value pairs in send order: the function name, then the order keys, then whatever
		// Resource.addBaseParam appends.
		final Vector<String[]> vParams = new Vector<String[]>();
		if (Resource.sIsStock.equalsIgnoreCase("1")) {
			vParams.add(new String[]{"fn", "STOCK_GETORDERDETAIL"});
		} else {
			vParams.add(new String[]{"fn", "DERIVATIVES_GETDEALINFO"});
		}
		vParams.add(new String[]{"sendDate", sendDate});
		vParams.add(new String[]{"orderNo", orderNo});
		vParams.add(new String[]{"frontAccount", Resource.sFrontAccount});
		Resource.addBaseParam(vParams);
		new AsyncTask<String, Integer, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				try {
					HttpClient client = Resource.getHttpClient();
					HttpPost post = new HttpPost(Resource.GatewayURL);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					// Each String[] becomes one form field, param[0]=param[1], URL-encoded as
					// UTF-8.
					for (int i = 0; i < vParams.size(); i++) {
						String[] param = vParams.get(i);
						nameValuePairs.add(new BasicNameValuePair(param[0], param[1]));
					}
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
					HttpResponse response = client.execute(post);
					HttpEntity resEntity = response.getEntity();
					Log.d("POEMS", "resEntity.toString(); = " + resEntity);
					if (resEntity != null) {
						String resEntityString = EntityUtils.toString(resEntity);
						// The reply must be a JSON array whose first object holds an int status;
						// only status 1 reads matches, and any other status returns false without
						// a message.
						JSONArray jArr = new JSONArray(resEntityString);
						JSONObject jsObj = jArr.getJSONObject(0);
						int status = jsObj.getInt("status");
						if (status == 1) {
							// Resource.sIsStock is read again here, when the reply arrives, to
							// choose the parser.
							if (Resource.sIsStock.equalsIgnoreCase("1")) {
								JSONObject jsMsg = jsObj.getJSONObject("msg");
									// Stock replies carry msg.OrderDetail rows with sTime,
									// nmrPrice and nmrVol; a missing key throws into the catch
									// below and shows the error toast.
									JSONArray jsArrOrder = jsMsg.getJSONArray("OrderDetail");
									for (int i = 0; i < jsArrOrder.length(); i++) {
										final JSONObject jsData = jsArrOrder.getJSONObject(i);
										final OrderDetailMatchModel orderMatch = new OrderDetailMatchModel();
										orderMatch.setOrder_match_time(jsData.getString("sTime"));
										// The price is read as a double before formatting; the
										// volume is read as a string.
										orderMatch.setOrder_match_price(Resource.numberFormat(Double.valueOf(jsData.getDouble("nmrPrice"))));
										orderMatch.setOrder_match_volume(Resource.numberFormatWithOutDigit(jsData.getString("nmrVol")));
										// Each row is posted separately, so rows are added in
										// reply order.
										runOnUi(new Runnable() {
											@Override
											public void run() {
												adapter.add(orderMatch);
												adapter.notifyDataSetChanged();
											}
										});
									}
							} else {
								JSONObject jsMsg = jsObj.getJSONObject("msg");
								// A derivatives reply without DealInfo counts as no matches and
								// still returns true; its rows use Time, Price and Qty.
								if (jsMsg.has("DealInfo")) {
									JSONArray jsArr = jsMsg.getJSONArray("DealInfo");
									for (int i = 0; i < jsArr.length(); i++) {
										final JSONObject jsData = jsArr.getJSONObject(i);
										final OrderDetailMatchModel orderMatch = new OrderDetailMatchModel();
										orderMatch.setOrder_match_time(jsData.getString("Time"));
										orderMatch.setOrder_match_price(Resource.numberFormat(Double.valueOf(jsData.getDouble("Price"))));
										orderMatch.setOrder_match_volume(Resource.numberFormatWithOutDigit(jsData.getString("Qty")));
										runOnUi(new Runnable() {
											@Override
											public void run() {
												adapter.add(orderMatch);
												adapter.notifyDataSetChanged();
											}
										});
									}
								}
							}
							return true;
						}
					}
				} catch (Exception e) {
					// Network, parse and missing-key errors all end here.
					System.out.println(getActivity() + "Get Detail Match Order " + e.toString());
					// This code runs on the background thread, so the toast is posted to the UI
					// thread.
					OrderStatusShowDetail.this.getActivity().runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(getActivity(), "Get Detail Match Order Error", Toast.LENGTH_SHORT).show();
						}
					});
				}
				return false;
			}
		}.execute();
	}

	/**
	 * Only DELETE_DIALOG builds a dialog, titled confirm_logout_title with msg as its text, and
	 * shows it under the tag "dialog".
	 */
	private void createDialog(int dialog, String msg) {
		DialogFragment dialogFragment = null;
		switch (dialog) {
		case DELETE_DIALOG:
			dialogFragment = ConfirmDialogFragment.newInstance(R.string.confirm_logout_title, msg);
		    break;
		}
		dialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");
	}
	
	/**
	 * Callable from any thread, because the toast is posted to the UI thread.
	 */
	protected void showToast(final String msg) {
		getActivity().runOnUiThread(new Runnable(){
		public void run() {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
