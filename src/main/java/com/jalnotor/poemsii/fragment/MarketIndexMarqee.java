/*
 * Shows a sideways-scrolling strip of five market indices and two connection icons. It fills them
 * first from snapshots held in Resource, then keeps them current from local broadcasts.
 * onActivityCreated finds every view in the host activity, starts the scroll animation and calls
 * init, which paints the snapshot and then registers RealtimeReceiver. The receiver routes each
 * broadcast by its extra key to a JSON parser that updates the matching views. Views live in
 * static fields shared with the two static connection-icon methods, and onDetach unregisters the
 * receiver and clears those fields.
 */
package com.jalnotor.poemsii.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each text change goes through one of five helpers at the end of the class, which skip text that
 * is already shown and otherwise flash the view's background for 300 ms.
 */
public class MarketIndexMarqee extends Fragment {

	/**
	 * Static, so every instance of this fragment writes to the same views; whichever instance ran
	 * onActivityCreated last owns them until onDetach sets them all back to null.
	 */
	private static TextView setIndex;
	private static TextView setIndexChg;
	private static TextView setIndexPerChg;
	private static TextView setValue;
	private static TextView setTime;
	private static TextView setMktState;

	private static TextView setIndexFifty;
	private static TextView setIndexFiftyChg;
	private static TextView setIndexFiftyPerChg;
	private static TextView setFiftyValue;
	private static TextView setFiftyTime;

	private static TextView setIndexHundred;
	private static TextView setIndexHundredChg;
	private static TextView setIndexHundredPerChg;
	private static TextView setHundredValue;
	private static TextView setHundredTime;

	private static TextView setIndexHd;
	private static TextView setIndexHdChg;
	private static TextView setIndexHdPerChg;
	private static TextView setHdValue;
	private static TextView setHdTime;

	private static TextView maiIndex;
	private static TextView maiChg;
	private static TextView maiPerChg;
	private static TextView maiVal;
	private static TextView maiTime;

	private LinearLayout loMarketIndexMarqee;

	private Animation animation;

	/**
	 * Package-visible and static so the static updateSETConnection and updateTFEXConnection can
	 * reach the icons without a fragment instance.
	 */
	static ImageView imgCometDConnect;
	static ImageView imgSLSConnect;
	static LinearLayout loCometdConnect;
	static LinearLayout loSLSConnect;

	/**
	 * One Handler shared by every highlight reset, created when the class loads and bound to that
	 * thread's looper.
	 */
	private static Handler mHandler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Stays null if inflation throws; every failure is only printed, so the fragment then
		// simply has no view.
		View view = null;

		try {
			view = inflater.inflate(R.layout.market_index_update_marqee,
					container, false);
		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		} catch (NullPointerException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}

		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {

			// Views are looked up through the activity, not the inflated view, so the fragment's
			// layout must already be attached to the activity's hierarchy. Any exception in this
			// block skips the animation and init.
			imgCometDConnect = (ImageView) getActivity().findViewById(
					R.id.imgCometDConnect);
			imgSLSConnect = (ImageView) getActivity().findViewById(
					R.id.imgSLSConnect);
			loCometdConnect = (LinearLayout) getActivity().findViewById(
					R.id.loCometDConnect);
			// Tapping the SET connection area asks Resource to restart the SET real-time feed; the
			// TFEX area below does the same for TFEX.
			loCometdConnect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Resource.reCallSETRealtime();

				}
			});

			loSLSConnect = (LinearLayout) getActivity().findViewById(
					R.id.loSLSConnect);
			loSLSConnect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Resource.reCallTFEXRealtime();

				}
			});
			// SET

			loMarketIndexMarqee = (LinearLayout) getActivity().findViewById(
					R.id.loIndexMarquee);
			setIndex = (TextView) getActivity().findViewById(R.id.tvSetIndex);
			setIndexChg = (TextView) getActivity().findViewById(
					R.id.tvSetIndexChange);
			setIndexPerChg = (TextView) getActivity().findViewById(
					R.id.tvSetIndexPerChange);
			setValue = (TextView) getActivity().findViewById(R.id.tvSetValue);
			setMktState = (TextView) getActivity().findViewById(
					R.id.tvSetMktState);
			setTime = (TextView) getActivity().findViewById(R.id.tvSetTime);

			setIndexFifty = (TextView) getActivity().findViewById(
					R.id.tvSetFiftyIndex);
			setIndexFiftyChg = (TextView) getActivity().findViewById(
					R.id.tvSetFiftyIndexChange);
			setIndexFiftyPerChg = (TextView) getActivity().findViewById(
					R.id.tvSetFiftyIndexPerChange);
			setFiftyValue = (TextView) getActivity().findViewById(
					R.id.tvSetFiftyValue);
			setFiftyTime = (TextView) getActivity().findViewById(
					R.id.tvSetFiftyTime);

			setIndexHundred = (TextView) getActivity().findViewById(
					R.id.tvSetHundredIndex);
			setIndexHundredChg = (TextView) getActivity().findViewById(
					R.id.tvSetHundredIndexChange);
			setIndexHundredPerChg = (TextView) getActivity().findViewById(
					R.id.tvSetHundredIndexPerChange);
			setHundredValue = (TextView) getActivity().findViewById(
					R.id.tvSetHundredValue);
			setHundredTime = (TextView) getActivity().findViewById(
					R.id.tvSetHundredTime);

			setIndexHd = (TextView) getActivity()
					.findViewById(R.id.tvSetHDIndex);
			setIndexHdChg = (TextView) getActivity().findViewById(
					R.id.tvSetHDIndexChange);
			setIndexHdPerChg = (TextView) getActivity().findViewById(
					R.id.tvSetHDIndexPerChange);
			setHdValue = (TextView) getActivity().findViewById(R.id.tvSetHDValue);
			setHdTime = (TextView) getActivity().findViewById(R.id.tvSetHDTime);

			// MAI
			maiIndex = (TextView) getActivity().findViewById(R.id.tvMaiIndex);
			maiChg = (TextView) getActivity().findViewById(
					R.id.tvMaiIndexChange);
			maiPerChg = (TextView) getActivity().findViewById(
					R.id.tvMaiIndexPerChange);
			maiVal = (TextView) getActivity().findViewById(R.id.tvMaiVal);
			maiTime = (TextView) getActivity().findViewById(R.id.tvMaiTime);

			// Moves the strip from half its own width to the right to one full width to the left,
			// with no vertical motion. For a 2000 px strip that is +1000 px to -2000 px, or 3000
			// px over 40 s, about 75 px per second at a constant linear speed.
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
					0.5f, Animation.RELATIVE_TO_SELF, -1f,
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f);
			// INFINITE with RESTART makes the strip jump back to its start after each 40-second
			// pass instead of reversing.
			animation.setRepeatCount(Animation.INFINITE);
			animation.setRepeatMode(Animation.RESTART);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(40000);
			loMarketIndexMarqee.startAnimation(animation);

			// init must come after all the lookups above because it writes straight into these
			// static views.
			init();

		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	@Override
	public void onResume() {

		// Turns market-info streaming on while the fragment is visible; onDetach turns it off
		// again.
		if (Resource.cometD != null) {
			Resource.cometD.marketInfo(true);
		}
		try {
			// A device with a connection starts both icons as connected; without one, SET gets "0"
			// and TFEX gets State 2, which in each method selects its disconnected drawable.
			if (Resource.checkInternetPresent(getActivity())) {
				updateSETConnection("1");
				updateTFEXConnection("{State:1}");
			} else {
				updateSETConnection("0");
				updateTFEXConnection("{State:2}");
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		super.onResume();
	}

	@Override
	public void onDetach() {
		// receiver is null when init stopped before registering, so only a registered receiver is
		// removed from the application context.
		if (receiver != null) {
			getActivity().getApplicationContext().unregisterReceiver(receiver);
		}
		if (Resource.cometD != null) {
			Resource.cometD.marketInfo(false);
		}
		// The shared view fields are released so the destroyed activity's views can be collected.
		imgCometDConnect = imgSLSConnect = null;
		loCometdConnect = loSLSConnect = null;
		setIndex = setIndexChg = setIndexPerChg = setValue = setTime = setMktState = null;
		setIndexFifty = setIndexFiftyChg = setIndexFiftyPerChg = setFiftyValue = setFiftyTime = null;
		setIndexHundred = setIndexHundredChg = setIndexHundredPerChg = setHundredValue = setHundredTime = null;
		setIndexHd = setIndexHdChg = setIndexHdPerChg = setHdValue = setHdTime = null;
		maiIndex = maiChg = maiPerChg = maiVal = maiTime = null;
		super.onDetach();
	}

	/**
	 * Set only by RegisterRealtimeReceiver, so its nullness tells onDetach whether anything was
	 * registered.
	 */
	private RealtimeReceiver receiver;

	/**
	 * Each index row gets the same steps: last value, three text colours from the change, change
	 * text, percentage text, traded value and time.
	 */
	private void init() {
		try {
			// set
			setIndexText(setIndex, Resource.numberFormat(Resource.setInfo.getLast()));
			// The change value drives the colour of the index, the change and the percentage
			// alike, so all three always agree.
			setIndex.setTextColor(Resource.checkColor(Resource.setInfo.getChage()));
			setIndexChg.setTextColor(Resource.checkColor(Resource.setInfo.getChage()));
			setIndexText(setIndexChg, Resource.changeFormat(Resource.setInfo.getChage()));
			setIndexPerChg.setTextColor(Resource.checkColor(Resource.setInfo.getChage()));
			// getPerChange holds a fraction as text, so "0.0125" becomes 1.25 before changeFormat
			// and is shown with a "%" suffix.
			setIndexText(setIndexPerChg, Resource.changeFormat(Double.parseDouble(Resource.setInfo.getPerChange())*100) + "%");
			setTextMarketState(setMktState, Resource.setStatus.getMarketState());
			// Total value is divided by 1000.0 before formatting; for example, 52340000 is passed
			// on as 52340.0.
			setTextValue(setValue, Resource.mktValueFormatWithM(Resource.setStat.getTotalVal() / 1000.0));
			setTextTime(setTime, Resource.setInfo.getsTime());

			setIndexText(setIndexFifty, Resource.numberFormat(Resource.setFiftyInfo.getLast()));
			setIndexFifty.setTextColor(Resource.checkColor(Resource.setFiftyInfo.getChage()));
			setIndexFiftyChg.setTextColor(Resource.checkColor(Resource.setFiftyInfo.getChage()));
			setIndexText(setIndexFiftyChg, Resource.changeFormat(Resource.setFiftyInfo.getChage()));
			setIndexFiftyPerChg.setTextColor(Resource.checkColor(Resource.setFiftyInfo.getChage()));
			setIndexText(setIndexFiftyPerChg, Resource.changeFormat(Double.parseDouble(Resource.setFiftyInfo.getPerChange())*100) + "%");
			// The index rows keep their value as text, so it is parsed first; "52340000" / 1000
			// also gives 52340.0, because the parsed double makes the division floating-point.
			setTextValue(setFiftyValue, Resource.mktValueFormatWithM(Double.parseDouble(Resource.setFiftyInfo.getVal()) / 1000));
			setTextTime(setFiftyTime, Resource.setFiftyInfo.getsTime());

			setIndexText(setIndexHundred, Resource.numberFormat(Resource.setHundredInfo.getLast()));
			setIndexHundred.setTextColor(Resource.checkColor(Resource.setHundredInfo.getChage()));
			setIndexHundredChg.setTextColor(Resource.checkColor(Resource.setHundredInfo.getChage()));
			setIndexText(setIndexHundredChg, Resource.changeFormat(Resource.setHundredInfo.getChage()));
			setIndexHundredPerChg.setTextColor(Resource.checkColor(Resource.setHundredInfo.getChage()));
			setIndexText(setIndexHundredPerChg, Resource.changeFormat(Double.parseDouble(Resource.setHundredInfo.getPerChange())*100) + "%");
			setTextValue(setHundredValue, Resource.mktValueFormatWithM(Double.parseDouble(Resource.setHundredInfo.getVal()) / 1000));
			setTextTime(setHundredTime, Resource.setHundredInfo.getsTime());

			setIndexText(setIndexHd, Resource.numberFormat(Resource.setHDInfo.getLast()));
			setIndexHd.setTextColor(Resource.checkColor(Resource.setHDInfo.getChage()));
			setIndexHdChg.setTextColor(Resource.checkColor(Resource.setHDInfo.getChage()));
			setIndexText(setIndexHdChg, Resource.changeFormat(Resource.setHDInfo.getChage()));
			setIndexHdPerChg.setTextColor(Resource.checkColor(Resource.setHDInfo.getChage()));
			setIndexText(setIndexHdPerChg, Resource.changeFormat(Double.parseDouble(Resource.setHDInfo.getPerChange())*100) + "%");
			setTextValue(setHdValue, Resource.mktValueFormatWithM(Double.parseDouble(Resource.setHDInfo.getVal()) / 1000));
			setTextTime(setHdTime, Resource.setHDInfo.getsTime());

			// mai
			setIndexText(maiIndex, Resource.numberFormat(Resource.maiInfo.getLast()));
			maiIndex.setTextColor(Resource.checkColor(Resource.maiInfo.getChage()));
			maiChg.setTextColor(Resource.checkColor(Resource.maiInfo.getChage()));
			setIndexText(maiChg, Resource.changeFormat(Resource.maiInfo.getChage()));
			maiPerChg.setTextColor(Resource.checkColor(Resource.maiInfo.getChage()));
			setIndexText(maiPerChg, Resource.changeFormat(Double.parseDouble(Resource.maiInfo.getPerChange())*100) + "%");
			setTextValue(maiVal, Resource.mktValueFormatWithM(Double.parseDouble(Resource.maiInfo.getVal()) / 1000));
			setTextTime(maiTime, Resource.maiInfo.getsTime());

			// Registration comes last, so a NumberFormatException in any row leaves the method
			// before a receiver exists and no live updates arrive.
			RegisterRealtimeReceiver();

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Listens for the four real-time actions and the two connection-status actions in the default
	 * category, on the application context, so it has to be removed explicitly in onDetach.
	 */
	private void RegisterRealtimeReceiver() {
		IntentFilter filter = new IntentFilter();

		filter.addAction("realtime_set_status");
		filter.addAction("realtime_set_stat");
		filter.addAction("realtime_mai_stat");
		filter.addAction("realtime_set_info");
		filter.addAction("SET_CONNECTION_STATUS");
		filter.addAction("TFEX_CONNECTION_STATUS");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		receiver = new RealtimeReceiver();
		Context appContext = getActivity().getApplicationContext();
		// RECEIVER_NOT_EXPORTED only exists from API 33. With it, only broadcasts sent by this app
		// reach the receiver; before that the app's own signature permission does the same.
		if (Build.VERSION.SDK_INT >= 33) {
			appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			ContextCompat.registerReceiver(appContext, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		}
	}

	/**
	 * Dispatches on which extra key the intent carries, not on its action, and the first key
	 * matched in the chain wins. A missing extras bundle or any parse error is caught and printed,
	 * so one bad message never stops later ones.
	 */
	public class RealtimeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {

				if (intent.getExtras().containsKey("set_stat_realtime")) {
					String responseString = intent.getStringExtra("set_stat_realtime");
					updatedataSETStat(responseString);
				} else if (intent.getExtras().containsKey("set_stat_realtime")) {
					String responseString = intent.getStringExtra("set_stat_realtime");
					updatedataMAIStat(responseString);
				} else if (intent.getExtras().containsKey("set_status_realtime")) {
					String responseString = intent.getStringExtra("set_status_realtime");
					updatedataMarketStatus(responseString);
				} else if (intent.getExtras().containsKey("set_info_realtime")) {
					String responseString = intent.getStringExtra("set_info_realtime");
					updatedataMarketInfo(responseString);
				} else if (intent.getExtras().containsKey("tfex_Connection")) {
					String responseString = intent.getStringExtra("tfex_Connection");
					updateTFEXConnection(responseString);

				} else if (intent.getExtras().containsKey("set_Connection")) {
					String responseString = intent.getStringExtra("set_Connection");
					updateSETConnection(responseString);
				}

			} catch (Exception e) {

				e.printStackTrace();
			}

		}
	}

	/**
	 * Parses one index update of the form {s, k, fids:[{i, v}, ...]}. k selects the index row, and
	 * each fid in the array updates one part of that row in array order.
	 */
	public void updatedataMarketInfo(String responseString) throws JSONException, ParseException {

		if (responseString != null) {
			JSONObject jObj = new JSONObject(responseString);
			// The value is discarded, but getString throws JSONException when "s" is absent, so
			// every message must carry it.
			jObj.getString("s");
			String subName = jObj.getString("k");
			JSONArray fids = jObj.getJSONArray("fids");

			if (subName.equalsIgnoreCase("SETR")) {

				for (int j = 0; j < fids.length(); j++) {

					JSONObject data = fids.getJSONObject(j);

					String sfid = data.getString("i");

					// For each row, P9 is the index value, P11 the point change that also sets the
					// colours, and P17 the fractional change. Fids with empty branches are read
					// but change nothing.
					if (sfid.equalsIgnoreCase("P9")) {
						setIndexText(setIndex, Resource.numberFormat(data.getString("v")));
					} else if (sfid.equalsIgnoreCase("P18")) {
					} else if (sfid.equalsIgnoreCase("P11")) {
						setIndex.setTextColor(Resource.checkColor(data.getString("v")));
						setIndexChg.setTextColor(Resource.checkColor(data.getString("v")));
						setChangeText(setIndexChg, Resource.changeFormat(data.getString("v")));
					}

					else if (sfid.equalsIgnoreCase("P17")) {
						// P17 is a fraction, so 0.0042 becomes 0.42 both for the colour check and
						// for the "0.42%" text.
						setIndexPerChg.setTextColor(Resource.checkColor(data.getDouble("v") * 100));
						setChangeText(setIndexPerChg, Resource.changeFormat(data.getDouble("v") * 100) + "%");
					} else if (sfid.equalsIgnoreCase("P57")) {
						// Both P57 and P77 write into the same market-state view, so whichever
						// arrives later in the array is what remains shown.
						setTextMarketState(setMktState,data.getString("v"));
					} else if (sfid.equalsIgnoreCase("P77")) {
						setTextMarketState(setMktState,data.getString("v"));
					} else if (sfid.equalsIgnoreCase("P12")) {

					} else if (sfid.equalsIgnoreCase("P47")) {
						String time = "";
						// A value containing "T" is treated as a date-time string; anything else
						// is read as epoch milliseconds, and getLong throws if it is not numeric.
						if (data.getString("v").contains("T")) {
							time = Resource.StringToDatetime(data.getString("v"));
						} else {
							time = Resource.ConvertMilliSecoundToDate(data.getLong("v"));
						}
						// Only a SETR message carries the shared time, which is copied to all five
						// time views.
						setTextTime(setTime, time);
						setTextTime(setFiftyTime, time);
						setTextTime(setHundredTime, time);
						setTextTime(setHdTime, time);
						setTextTime(maiTime, time);
					}
				}

			} else if (subName.equalsIgnoreCase("SET50R")) {
				for (int j = 0; j < fids.length(); j++) {

					JSONObject data = fids.getJSONObject(j);

					String sfid = data.getString("i");

					if (sfid.equalsIgnoreCase("P9")) {
						setIndexText(setIndexFifty, Resource.numberFormat(data.getString("v")));
					} else if (sfid.equalsIgnoreCase("P18")) {
					} else if (sfid.equalsIgnoreCase("P11")) {
						setIndexFifty.setTextColor(Resource.checkColor(data.getString("v")));
						setIndexFiftyChg.setTextColor(Resource.checkColor(data.getString("v")));
						setChangeText(setIndexFiftyChg, Resource.changeFormat(data.getString("v")));
					}

					else if (sfid.equalsIgnoreCase("P17")) {
						setIndexFiftyPerChg.setTextColor(Resource.checkColor(data.getDouble("v") * 100));
						setChangeText(setIndexFiftyPerChg, Resource.changeFormat(data.getDouble("v") * 100) + "%");
					} else if (sfid.equalsIgnoreCase("P12")) {
						// P12 is divided by 1000 before formatting, the same scaling init uses for
						// the snapshot value.
						setTextValue(setFiftyValue, Resource.mktValueFormatWithM(data.getDouble("v") / 1000));
					} else if (sfid.equalsIgnoreCase("P47")) {

					}
				}

			} else if (subName.equalsIgnoreCase("SET100R")) {
				for (int j = 0; j < fids.length(); j++) {

					JSONObject data = fids.getJSONObject(j);

					String sfid = data.getString("i");

					if (sfid.equalsIgnoreCase("P9")) {
						setIndexText(setIndexHundred, Resource.numberFormat(data.getString("v")));
					} else if (sfid.equalsIgnoreCase("P18")) {
					} else if (sfid.equalsIgnoreCase("P11")) {
						setIndexHundred.setTextColor(Resource.checkColor(data.getString("v")));
						setIndexHundredChg.setTextColor(Resource.checkColor(data.getString("v")));
						setChangeText(setIndexHundredChg, Resource.changeFormat(data.getString("v")));
					}

					else if (sfid.equalsIgnoreCase("P17")) {
						setIndexHundredPerChg.setTextColor(Resource.checkColor(data.getDouble("v") * 100));
						setChangeText(setIndexHundredPerChg, Resource.changeFormat(data.getDouble("v") * 100) + "%");
					} else if (sfid.equalsIgnoreCase("P12")) {
						setTextValue(setHundredValue, Resource.mktValueFormatWithM(data.getDouble("v") / 1000));
					} else if (sfid.equalsIgnoreCase("P47")) {

					}
				}

			} else if (subName.equalsIgnoreCase("SETHDR")) {
				for (int j = 0; j < fids.length(); j++) {

					JSONObject data = fids.getJSONObject(j);

					String sfid = data.getString("i");

					if (sfid.equalsIgnoreCase("P9")) {
						setIndexText(setIndexHd, Resource.numberFormat(data.getString("v")));
					} else if (sfid.equalsIgnoreCase("P18")) {
					} else if (sfid.equalsIgnoreCase("P11")) {
						setIndexHd.setTextColor(Resource.checkColor(data.getString("v")));
						setIndexHdChg.setTextColor(Resource.checkColor(data.getString("v")));
						setChangeText(setIndexHdChg, Resource.changeFormat(data.getString("v")));
					}

					else if (sfid.equalsIgnoreCase("P17")) {
						setIndexHdPerChg.setTextColor(Resource.checkColor(data.getDouble("v") * 100));
						setChangeText(setIndexHdPerChg, Resource.changeFormat(data.getDouble("v") * 100) + "%");
					} else if (sfid.equalsIgnoreCase("P12")) {
						setTextValue(setHdValue, Resource.mktValueFormatWithM(data.getDouble("v") / 1000));
					} else if (sfid.equalsIgnoreCase("P47")) {

					}
				}

			} else if (subName.equalsIgnoreCase("MAIR")) {
				for (int j = 0; j < fids.length(); j++) {

					JSONObject data = fids.getJSONObject(j);

					String sfid = data.getString("i");

					if (sfid.equalsIgnoreCase("P9")) {
						// Unlike the other rows, the MAI index is read as a double, so a
						// non-numeric P9 throws JSONException here.
						setIndexText(maiIndex, Resource.numberFormat(data.getDouble("v")));
					} else if (sfid.equalsIgnoreCase("P18")) {
					} else if (sfid.equalsIgnoreCase("P11")) {
						maiIndex.setTextColor(Resource.checkColor(data.getString("v")));
						maiChg.setTextColor(Resource.checkColor(data.getString("v")));
						setChangeText(maiChg, Resource.changeFormat(data.getString("v")));
					}

					else if (sfid.equalsIgnoreCase("P17")) {
						maiPerChg.setTextColor(Resource.checkColor(data.getDouble("v") * 100));
						setChangeText(maiPerChg, Resource.changeFormat(data.getDouble("v") * 100) + "%");
					} else if (sfid.equalsIgnoreCase("P12")) {

					} else if (sfid.equalsIgnoreCase("P47")) {

					}
				}

			}

		}
	}

	/**
	 * Parses a market-status message with the same {s, k, fids} shape. There is no null check, so
	 * a null string throws inside the JSONObject constructor and is caught by the receiver.
	 */
	public void updatedataMarketStatus(String responseString) throws JSONException, ParseException {

		JSONObject jObj = new JSONObject(responseString);
		jObj.getString("s");
		jObj.getString("k");
		JSONArray fids = jObj.getJSONArray("fids");

		// Nothing is updated until Resource.setStatus has been loaded.
		if (Resource.setStatus != null) {
			for (int j = 0; j < fids.length(); j++) {

				JSONObject data = fids.getJSONObject(j);

				String sfid = data.getString("i");

				if (sfid.equalsIgnoreCase("P57")) {
					setTextMarketState(setMktState,data.getString("v"));
					// In the "StartUp" and "Pre-Open1" states (any case), every index view shows
					// its prior value in white instead of a live figure.
					if (data.getString("v").equalsIgnoreCase("StartUp") || data.getString("v").equalsIgnoreCase("Pre-Open1")) {

						setIndexText(setIndex, Resource.numberFormat(Resource.setInfo.getPrior()));
						setIndex.setTextColor(getActivity().getResources().getColor(R.color.white));

						setIndexText(setIndexFifty, Resource.numberFormat(Resource.setFiftyInfo.getPrior()));
						setIndexFifty.setTextColor(getActivity().getResources().getColor(R.color.white));

						setIndexText(setIndexHundred, Resource.numberFormat(Resource.setHundredInfo.getPrior()));
						setIndexHundred.setTextColor(getActivity().getResources().getColor(R.color.white));

						setIndexText(setIndexHd, Resource.numberFormat(Resource.setHDInfo.getPrior()));
						setIndexHd.setTextColor(getActivity().getResources().getColor(R.color.white));

						setIndexText(maiIndex, Resource.numberFormat(Resource.maiInfo.getPrior()));
						maiIndex.setTextColor(getActivity().getResources().getColor(R.color.white));
					}

				} else if (sfid.equalsIgnoreCase("P47")) {

					// Here P47 is always parsed as a date-time string, unlike
					// updatedataMarketInfo, which also accepts milliseconds.
					setTextTime(setTime, Resource.StringToDatetime(data.getString("v")));
					setTextTime(setFiftyTime, Resource.StringToDatetime(data.getString("v")));
					setTextTime(setHundredTime, Resource.StringToDatetime(data.getString("v")));
					setTextTime(setHdTime, Resource.StringToDatetime(data.getString("v")));
					setTextTime(maiTime, Resource.StringToDatetime(data.getString("v")));
				}
			}
		}
	}

	/**
	 * Updates the traded value for SET or MAI, chosen by the "s" name, and only once the matching
	 * Resource stat object exists.
	 */
	public void updatedataSETStat(String responseString) throws JSONException {
		if (responseString != null) {
			JSONObject jObj = new JSONObject(responseString);
			String name = jObj.getString("s");
			jObj.getString("k");
			JSONArray fids = jObj.getJSONArray("fids");
			if (name.equalsIgnoreCase("SET")) {

				if (Resource.setStat != null) {
					for (int j = 0; j < fids.length(); j++) {

						JSONObject data = fids.getJSONObject(j);

						String sfid = data.getString("i");

						if (sfid.equalsIgnoreCase("P12")) {
							// For example, a P12 of 87650000 is shown as
							// mktValueFormatWithM(87650.0).
							setTextValue(setValue, Resource.mktValueFormatWithM(data.getDouble("v") / 1000));
						} else if (sfid.equalsIgnoreCase("P73")) {

						}
					}
				}
			} else if (name.equalsIgnoreCase("MAI")) {

				if (Resource.maiStat != null) {

					for (int j = 0; j < fids.length(); j++) {

						JSONObject data = fids.getJSONObject(j);

						String sfid = data.getString("i");

						if (sfid.equalsIgnoreCase("P12")) {
							setTextValue(maiVal, Resource.mktValueFormatWithM(data.getDouble("v") / 1000));
						} else if (sfid.equalsIgnoreCase("P73")) {

						}
					}
				}
			}
		}
	}

	/**
	 * For "MAI", P12 / 1000 is written through String.valueOf instead of mktValueFormatWithM, so
	 * 1234567 appears as "1234.567".
	 */
	public void updatedataMAIStat(String responseString) throws JSONException {
		if (responseString != null) {
			JSONObject jObj = new JSONObject(responseString);
			String name = jObj.getString("s");
			jObj.getString("k");
			JSONArray fids = jObj.getJSONArray("fids");
			if (name.equalsIgnoreCase("MAI")) {

				if (Resource.maiStat != null) {

					for (int j = 0; j < fids.length(); j++) {

						JSONObject data = fids.getJSONObject(j);

						String sfid = data.getString("i");

						if (sfid.equalsIgnoreCase("P12")) {
							setTextValue(maiVal, String.valueOf(data.getDouble("v") / 1000));
						} else if (sfid.equalsIgnoreCase("P73")) {

						}
					}
				}
			}
		}

	}

	/**
	 * Static so it can be called without a fragment, which is why drawables come from
	 * Resource.context. Input is JSON with an int State, such as "{State:1}"; org.json accepts the
	 * unquoted key.
	 */
	public static void updateTFEXConnection(String connectString) throws Exception {
		int iState = new JSONObject(connectString).getInt("State");
		// Preloaded as the disconnected icon, so a State outside 0 to 2 falls through default and
		// still shows disconnected.
		Drawable imgConnect = Resource.context.getResources().getDrawable(R.drawable.sls_disconnect);

		// 0 = reconnecting, 1 = connected, 2 = disconnected
		switch (iState) {
		case 0:
			imgConnect = Resource.context.getResources().getDrawable(R.drawable.sls_reconnect);
			break;
		case 1:
			imgConnect = Resource.context.getResources().getDrawable(R.drawable.sls_connect);
			break;
		case 2:
			imgConnect = Resource.context.getResources().getDrawable(R.drawable.sls_disconnect);
			break;
		default:
			break;
		}
		imgSLSConnect.setImageDrawable(imgConnect);

	}

	/**
	 * Takes a bare code, not JSON: "1" is connected, "2" reconnecting, and "0" or any other text
	 * disconnected. This differs from TFEX, where 2 means disconnected.
	 */
	public static void updateSETConnection(String connectString) throws Exception {

		Drawable imgConnect;
		if (connectString.equalsIgnoreCase("1")) {
			imgConnect = Resource.context.getResources().getDrawable(R.drawable.cometd_connect);
		} else if (connectString.equalsIgnoreCase("2")) {
			imgConnect = Resource.context.getResources().getDrawable(R.drawable.cometd_reconnect);
		} else if (connectString.equalsIgnoreCase("0")) {
			imgConnect = Resource.context.getResources().getDrawable(R.drawable.cometd_disconnect);
		} else {
			imgConnect = Resource.context.getResources().getDrawable(R.drawable.cometd_disconnect);
		}

		imgCometDConnect.setImageDrawable(imgConnect);

	}

	/**
	 * Compares case-sensitively; when the text differs, sets it, paints the opaque 0xfffca300
	 * background and posts a reset to transparent 300 ms later. Equal text changes nothing, so
	 * repeated identical ticks do not flash.
	 */
	private void setIndexText(final TextView tvActive, final String value) {
		if (!tvActive.getText().toString().equals(value)) {
			tvActive.setText(value);
			tvActive.setBackgroundColor(0xfffca300);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					tvActive.setBackgroundColor(Color.TRANSPARENT);
				}
			}, 300);
		}
	}

	/**
	 * Same behaviour as setIndexText, kept as a separate entry point for change and percentage
	 * text.
	 */
	private void setChangeText(final TextView tvActive, final String value) {
		if (!tvActive.getText().toString().equals(value)) {
			tvActive.setText(value);
			tvActive.setBackgroundColor(0xfffca300);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					tvActive.setBackgroundColor(Color.TRANSPARENT);
				}
			}, 300);
		}
	}

	/**
	 * Compares ignoring case, so "52.3m" replacing "52.3M" neither updates the text nor flashes.
	 */
	private void setTextValue(final TextView tvActive, final String value) {
		String sTextView = (String) tvActive.getText().toString();
		if (!sTextView.equalsIgnoreCase(value)) {
			tvActive.setText(value);
			tvActive.setBackgroundColor(0xfffca300);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					tvActive.setBackgroundColor(Color.TRANSPARENT);
				}
			}, 300);
		}
	}

	/**
	 * Same case-insensitive compare-then-flash as setTextValue, used for the five time views.
	 */
	private void setTextTime(final TextView tvActive, final String value) {
		String sTextView = (String) tvActive.getText().toString();
		if (!sTextView.equalsIgnoreCase(value)) {
			tvActive.setText(value);
			tvActive.setBackgroundColor(0xfffca300);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					tvActive.setBackgroundColor(Color.TRANSPARENT);
				}
			}, 300);
		}
	}
	
	/**
	 * Same case-insensitive compare-then-flash, so a state differing only in letter case leaves
	 * the earlier text in place.
	 */
	private void setTextMarketState(final TextView tvActive, final String value) {
		String sTextView = (String) tvActive.getText().toString();
		if (!sTextView.equalsIgnoreCase(value)) {
			tvActive.setText(value);
			tvActive.setBackgroundColor(0xfffca300);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					tvActive.setBackgroundColor(Color.TRANSPARENT);
				}
			}, 300);
		}
	}
}
