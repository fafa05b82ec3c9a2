/*
 * Shows a live price panel for one quote, the "active quote", and lets the user switch quotes
 * through a symbol autocomplete. All quote state lives in static `Resource` fields (`activeQuote`,
 * `activeMarket`, `actQuoteInfoModel`, `setStatus`), and `SpUtil` persists the choice.
 * `onActivityCreated` restores that choice, finds the views and wires the listeners, then calls
 * `initView`, which resets the header, fills it for the current market state and builds the child
 * `ViewPager`. `RealtimeReceiver` then passes stock-info JSON to `updatedata` and market-status
 * JSON to `updatedataMarketStatus`, which rewrite the header fields and the projected price and
 * volume blinking. `onDetach` unregisters the receiver and unsubscribes the current quote.
 */
package com.jalnotor.poemsii.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;

import com.efoad.views.ViewPagerIndicator;
import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.PriceViewPagerAdapter;
import com.jalnotor.poemsii.adapter.PriceViewPagerWithNewLibChartAdapter;
import com.jalnotor.poemsii.model.QuoteBidOfferModel;
import com.jalnotor.poemsii.model.QuoteInfoModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Price extends Fragment {

	/**
	 * Static, so the static `PageListener` can write it; it holds the last selected pager page and
	 * is shared by every instance of this fragment.
	 */
	static int currentPage = 0;

	/**
	 * Rebuilt on each `initViewPagePrice` call; `clearStockInfoView` sets it to null just before
	 * that happens.
	 */
	PriceViewPagerAdapter priceAdapter;
	/**
	 * Registered in `onActivityCreated` and unregistered in `onDetach`, both through the
	 * application context.
	 */
	private RealtimeReceiver receiver;
	/**
	 * The child pages given to `PriceViewPagerAdapter`; `initViewPagePrice` creates a fresh set
	 * each time the view is rebuilt.
	 */
	private PriceBidOffer priceBidOffer;
	private PriceSaleByTime priceSaleByTime;
	private PriceChart priceChart;
	private PriceChart_NewLib priceChartNewLib;
	private PriceDeal priceDeal;
	private PriceCloseHistory priceCloseHistory;
	FragmentManager fragmentManager;
	private Fragment mContent;
	private Animation animation;
	/**
	 * Reassigned from the layouts' backgrounds in `blinkProjectPriceVolume`, so each holds
	 * whichever drawable was last set there.
	 */
	AnimationDrawable priceAnimation, volumeAnimation;

	PriceViewPagerWithNewLibChartAdapter priceNewLibAdapter;
	/**
	 * Recreated with each pager rebuild; it only records the selected page in `currentPage`.
	 */
	private PageListener pageListener;

	/**
	 * Its suggestion list is the SET symbols followed by the TFEX names, built in
	 * `onActivityCreated`.
	 */
	AutoCompleteTextView acSymbol;
	/**
	 * Header fields: `clearStockInfoView` resets them to placeholders and `updatedata` overwrites
	 * them from the "fids" entries of each message.
	 */
	TextView tvPriceFlag, tvPriceFullName, tvPriceSymbol, tvPriceLast, tvPriceTrend, tvPriceChg, tvPricePerChg, tvPricePrior, tvPricePrjOC,
			tvPricePrjVol, tvPriceVol, tvPriceVal, tvPriceHi, tvPriceAvg, tvPriceLo, tvPriceTime, tvProjOCLot, tvProjVolOpenInt;
	/**
	 * `blinkProjectPriceVolume` casts the backgrounds of `loPrjOCLots` and `loPrjVolOpenInt` to
	 * `AnimationDrawable`, so these layouts must keep animation-list backgrounds.
	 */
	LinearLayout loPriceChg, loPrjOCLots, loPrjVolOpenInt;

	ViewPager viewPager;

	/**
	 * Attached to `viewPager` after each adapter change so the indicator follows the new pages.
	 */
	ViewPagerIndicator pageIndicator;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// `attachToRoot` is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.price, container, false);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		DisplayMetrics dm = getResources().getDisplayMetrics();

		if (dm.heightPixels <= 480) {
			int widthPixels = dm.widthPixels;
		}

		// The active quote and market come back from preferences. `actQuoteInfoModel` is null when
		// the saved symbol has no entry in `hQuoteInfoModel`, and `initPriceView` then leaves the
		// header at its placeholders.
		Resource.activeQuote = SpUtil.getQuote(getActivity());
		Resource.activeMarket = SpUtil.getMarket(getActivity());
		Resource.actQuoteInfoModel = Resource.hQuoteInfoModel.get(Resource.activeQuote);

		acSymbol = (AutoCompleteTextView) getActivity().findViewById(R.id.acSymbolPrice);

		tvPriceFlag = (TextView) getActivity().findViewById(R.id.tvPriceFlag);
		tvPriceTime = (TextView) getActivity().findViewById(R.id.tvPriceTime);
		tvPriceFullName = (TextView) getActivity().findViewById(R.id.tvPriceFullName);
		tvPriceSymbol = (TextView) getActivity().findViewById(R.id.tvPriceSymbol);
		tvPriceLast = (TextView) getActivity().findViewById(R.id.tvPriceLast);
		tvPriceTrend = (TextView) getActivity().findViewById(R.id.tvPriceTrend);
		tvPriceChg = (TextView) getActivity().findViewById(R.id.tvPriceChg);
		tvPricePerChg = (TextView) getActivity().findViewById(R.id.tvPricePerChg);
		tvPricePrior = (TextView) getActivity().findViewById(R.id.tvPricePrior);
		tvPricePrjOC = (TextView) getActivity().findViewById(R.id.tvPricePrjOC);
		tvPricePrjVol = (TextView) getActivity().findViewById(R.id.tvPricePrjVol);
		tvPriceAvg = (TextView) getActivity().findViewById(R.id.tvPriceAvg);
		tvPriceHi = (TextView) getActivity().findViewById(R.id.tvPriceHi);
		tvPriceLo = (TextView) getActivity().findViewById(R.id.tvPriceLo);
		tvPriceVal = (TextView) getActivity().findViewById(R.id.tvPriceVal);
		tvPriceVol = (TextView) getActivity().findViewById(R.id.tvPriceVol);
		loPriceChg = (LinearLayout) getActivity().findViewById(R.id.loBgPriceChg);

		loPrjOCLots = (LinearLayout) getActivity().findViewById(R.id.loPrjOCLots);
		loPrjVolOpenInt = (LinearLayout) getActivity().findViewById(R.id.loPrjVolOpenInt);

		tvProjOCLot = (TextView) getActivity().findViewById(R.id.tvProjOCLots);
		tvProjVolOpenInt = (TextView) getActivity().findViewById(R.id.tvProjVolOpenInt);

		viewPager = (ViewPager) getActivity().findViewById(R.id.pvPrice);
		pageIndicator = (ViewPagerIndicator) getActivity().findViewById(R.id.viewpager_indicator);

		try {
			// One array holds both markets: SET symbols fill the first slots and TFEX names are
			// placed after them. For example, 3 SET and 2 TFEX entries land at indices 0–2 and
			// 3–4.
			String[] allSym = new String[Resource.quoteSET.size() + Resource.vAllQuoteNameTFEX.size()];
			int i;
			for (i = 0; i < Resource.quoteSET.size(); i++) {
				allSym[i] = Resource.quoteSET.get(i);
			}
			for (i = 0; i < Resource.vAllQuoteNameTFEX.size(); i++) {
				allSym[Resource.quoteSET.size() + i] = Resource.vAllQuoteNameTFEX.get(i);
			}

			ArrayAdapter<String> adapter;
			adapter = new ArrayAdapter<String>(getActivity(), R.layout.tv_autocomplete, allSym);
			acSymbol.setAdapter(adapter);
			// Typed text is forced to upper case because the search action looks up the model maps
			// with the exact text in the field.
			acSymbol.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
			// Fixed drop-down height, in pixels.
			acSymbol.setDropDownHeight(300);
			acSymbol.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					try {
						if (Resource.checkInternetPresent(getActivity())) {
							String temp = (String) arg0.getItemAtPosition(arg2);
							HideSoftInput();
							acSymbol.dismissDropDown();

							QuoteInfoModel tempInfo = Resource.hQuoteInfoModel.get(temp);
							QuoteBidOfferModel tempDepth = Resource.hQuoteBidOfferModel.get((String) arg0.getItemAtPosition(arg2));

							if ((tempInfo != null) && (tempDepth != null)) {
								// Unsubscribing must happen before `activeQuote` is overwritten,
								// because both `stockInfo` and `MonitorQuote` read the current
								// `Resource.activeQuote` and `activeMarket`.
								if (Resource.actQuoteInfoModel != null) {
									if (Resource.actQuoteInfoModel.getIsSET()) {
										Resource.cometD.stockInfo(Resource.activeQuote, false);
									} else {
										MonitorQuote("Unmonitor");
									}
								}
								Resource.actQuoteInfoModel = tempInfo;
								Resource.actQuoteBidOfferModel = tempDepth;
								// The market comes from the new model's `getIsSET`: SET quotes
								// subscribe through `cometD.stockInfo`, other quotes through
								// `realTimePrice` "Monitor" on TFEX.
								if (Resource.actQuoteInfoModel.getIsSET()) {
									Resource.activeQuote = (String) arg0.getItemAtPosition(arg2);
									Resource.activeMarket = "SET";
									Resource.cometD.stockInfo(Resource.activeQuote, true);
								} else {
									Resource.activeQuote = (String) arg0.getItemAtPosition(arg2);
									Resource.activeMarket = "TFEX";
									Resource.realTimePrice("Monitor", "TFEX", Resource.activeQuote);
								}
								// `initView` resets the header and rebuilds the pages for the new
								// `activeQuote`, so it must run after the fields above are set.
								initView();
								acSymbol.clearFocus();
								// Saved so the next `onActivityCreated` restores this quote and
								// market.
								SpUtil.setQuote(getActivity(), Resource.activeQuote);
								SpUtil.setMarket(getActivity(), Resource.activeMarket);
							}
						} else {
							// Shown when `checkInternetPresent` returns false; the selection is
							// then ignored.
							Toast.makeText(getActivity(), "Invalid Trading Password", Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			acSymbol.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
					try {
						if (arg1 == EditorInfo.IME_ACTION_SEARCH) {
							if (Resource.checkInternetPresent(getActivity())) {
								acSymbol.dismissDropDown();
								QuoteInfoModel tempInfo = Resource.hQuoteInfoModel.get(acSymbol.getText().toString());
								QuoteBidOfferModel tempDepth = Resource.hQuoteBidOfferModel.get(acSymbol.getText().toString());

								if (tempInfo != null && tempDepth != null) {
									HideSoftInput();
									// Here the old subscription is chosen by the `activeMarket`
									// string. For SET it turns off both `stockInfo` and
									// `priceTicker`, while the item-click path turns off only
									// `stockInfo`.
									if (Resource.activeMarket.equalsIgnoreCase("SET")) {
										Resource.cometD.stockInfo(Resource.activeQuote, false);
										Resource.cometD.priceTicker(Resource.activeQuote, false);
									} else {
										MonitorQuote("Unmonitor");
									}
									Resource.actQuoteInfoModel = tempInfo;
									Resource.actQuoteBidOfferModel = tempDepth;
									if (Resource.actQuoteInfoModel.getIsSET()) {
										Resource.activeQuote = acSymbol.getText().toString();
										Resource.activeMarket = "SET";
										Resource.cometD.stockInfo(Resource.activeQuote, true);
									} else {
										Resource.activeQuote = acSymbol.getText().toString();
										Resource.activeMarket = "TFEX";
										Resource.realTimePrice("Monitor", "TFEX", Resource.activeQuote);
									}
									initView();
									acSymbol.clearFocus();
									SpUtil.setQuote(getActivity(), Resource.activeQuote);
									SpUtil.setMarket(getActivity(), Resource.activeMarket);
									return true;
								} else {
									// An unknown symbol leaves the current quote in place and
									// reopens the suggestions with the text selected, so typing
									// replaces it.
									acSymbol.selectAll();
									acSymbol.showDropDown();
									return true;
								}
							} else {
								Toast.makeText(getActivity(), "Invalid Trading Password", Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}
			});

			acSymbol.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Selecting all the text and opening the list on tap lets one keystroke start
					// a new search.
					acSymbol.selectAll();
					acSymbol.showDropDown();
				}
			});

			// The view is built before the receiver is registered, so early broadcasts find the
			// header views already reset.
			initView();
			// `RealtimeReceiver` dispatches on extras keys, not on the action, so these two
			// actions only gate which broadcasts arrive.
			IntentFilter filter = new IntentFilter();
			filter.addAction("realtime_stock_info");
			filter.addAction("realtime_set_status");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			receiver = new RealtimeReceiver();
			// Only this app's broadcasts reach the receiver; before API 33 ContextCompat holds them to
			// the app's own signature permission.
			ContextCompat.registerReceiver(getActivity().getApplicationContext(), receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

			// The marquee is swapped into its container after the price panel is ready.
			loadMarketIndexMarquee();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The superclass call comes last, after all local setup.
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {

		// Session data is gone: restart the app from its launcher activity
		if (Resource.GatewayURL == null || Resource.token == null || Resource.cometURL == null || Resource.SLSServerURL == null) {
			Intent i = getActivity().getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			getActivity().finish();
			System.exit(2);
		}
		super.onResume();
	}

	private void initView() {

		clearStockInfoView();
		initPriceView(Resource.setStatus.getMarketState().toString());
		initViewPagePrice();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			Log.d("Price onCreate", "for break");

		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
	}

	protected void clearDataChildViewPager() {

	}

	private void initPriceView(String mktStatus) {

		if (Resource.actQuoteInfoModel != null) {
			if (Resource.actQuoteInfoModel.getIsSET()) {
				tvProjOCLot.setText(Resource.getLabelPriceWithMarketStatus(mktStatus));
				tvProjVolOpenInt.setText(Resource.getLabelVolumeWithMarketStatus(mktStatus));
				Resource.cometD.stockInfo(Resource.activeQuote, false);

				Resource.cometD.delayTime();
				try {
					// A parse failure on the cached data is only logged; the subscription on the
					// next step is still re-enabled.
					updatedata(Resource.actQuoteInfoModel.getQuoteData());
				} catch (Exception e) {
					e.printStackTrace();
				}
				Resource.cometD.stockInfo(Resource.activeQuote, true);

			} else {
				tvProjOCLot.setText("Lots");
				tvPricePrjOC.setTextColor(getActivity().getResources().getColor(R.color.black));
				tvProjVolOpenInt.setText("Open Int.");
				blinkProjectPriceVolume(false, loPrjOCLots, tvPricePrjOC, loPrjVolOpenInt, tvPricePrjVol);
				Resource.realTimePrice("Monitor", "TFEX", Resource.activeQuote);

			}

		}

	}

	public void initViewPagePrice() {
		// Each call makes new child fragments and a new adapter on the child fragment manager,
		// replacing whatever the pager showed before.
		priceBidOffer = new PriceBidOffer();
		priceSaleByTime = new PriceSaleByTime();
		priceChart = new PriceChart();
		priceDeal = new PriceDeal();
		priceCloseHistory = new PriceCloseHistory();
		priceAdapter = new PriceViewPagerAdapter(getChildFragmentManager(), priceBidOffer, priceSaleByTime, priceChart,
				priceDeal, priceCloseHistory);

		viewPager.setAdapter(priceAdapter);
		// Setting the offscreen limit to the page count keeps every page alive instead of letting
		// the pager destroy pages far from the current one.
		viewPager.setOffscreenPageLimit(priceAdapter.getCount());

		pageListener = new PageListener();
		viewPager.setOnPageChangeListener(pageListener);
		pageIndicator.setViewPager(viewPager);

	}

	private void clearStockInfoView() {

		setText(tvPriceSymbol, Resource.activeQuote);
		setText(tvPriceFlag, "");
		setText(tvPriceTime, "00:00:00");
		setText(tvPriceFullName, "-");
		setText(tvPriceLast, Resource.numberFormat(0.0));
		setText(tvPriceTrend, "");
		setText(tvPriceChg, Resource.numberFormat(0.0));
		loPriceChg.setBackgroundDrawable(Resource.checkColor(Resource.context, ""));
		setText(tvPricePerChg, Resource.numberFormat(0.0) + "%");
		setText(tvPricePrior, Resource.numberFormat(0.0));

		setText(tvPricePrjOC, Resource.numberFormat(0.0));
		setText(tvPricePrjVol, Resource.numberFormatWithOutDigit(0.0));
		setText(tvPriceAvg, Resource.numberFormat(0.0));
		setText(tvPriceHi, Resource.numberFormat(0.0));
		setText(tvPriceLo, Resource.numberFormat(0.0));
		setText(tvPriceVal, Resource.numberFormat(0.0));
		setText(tvPriceVol, Resource.numberFormatWithOutDigit(0.0));

		priceBidOffer = null;
		priceSaleByTime = null;
		priceChart = null;
		priceDeal = null;
		priceAdapter = null;

	}

	public void loadMarketIndexMarquee() {
		// The marquee goes into the activity's fragment manager, not the child manager, under the
		// tag "market_index_marqee". Any failure is only logged.
		try {
			FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.loPriceMarketIndexMarqee, new MarketIndexMarqee(), "market_index_marqee");
			ft.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected void MonitorQuote(String action) {

		Resource.realTimePrice(action, Resource.activeMarket, Resource.activeQuote);

	}

	protected void HideSoftInput() {
		// `HIDE_NOT_ALWAYS` hides the keyboard unless it was shown with a forced flag.
		InputMethodManager imm = (InputMethodManager) (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(acSymbol.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void updatedata(String responseString) throws Exception {
		// `sMarketMode` stays empty unless the message carries P57, which skips the
		// projected-value block after the loop.
		String prior, ceiling, floor, sMarketMode = "";
		// Expected shape: a source "s", a key "k" and a "fids" array of {"i": id, "v": value}. A
		// SET message is applied only when "k" equals the instrument id mapped from `activeQuote`.
		// Any other source must have "k" equal to `activeQuote` itself and a non-SET model.
		// Messages for other quotes are ignored.
		JSONObject jObj = new JSONObject(responseString);
		String name = jObj.getString("s");
		String subName = jObj.getString("k");
		JSONArray fids = jObj.getJSONArray("fids");
		if (name.equalsIgnoreCase("SET")) {
			if (subName.equalsIgnoreCase(Resource.hSymbolToInstrumentId.get(Resource.activeQuote))) {

				// Prior, ceiling and floor come from the cached model, not from the message, and
				// drive the colouring after the loop.
				prior = Resource.actQuoteInfoModel.getPrior();
				ceiling = Resource.actQuoteInfoModel.getCeiling();
				floor = Resource.actQuoteInfoModel.getFloor();

				for (int j = 0; j < fids.length(); j++) {
					JSONObject data = fids.getJSONObject(j);
					String sfid = data.getString("i");

					if (sfid.equalsIgnoreCase("P3")) {

					} else if (sfid.equalsIgnoreCase("P65")) {

						// The literal text "null" is shown as an empty flag.
						setText(tvPriceFlag, data.getString("v").equalsIgnoreCase("null") ? "" : data.getString("v"));

					} else if (sfid.equalsIgnoreCase("P47")) {
						if (name.equalsIgnoreCase("SET")) {
							// For SET, P47 carries milliseconds, which `ConvertMilliSecoundToDate`
							// turns into display text.
							setText(tvPriceTime, Resource.ConvertMilliSecoundToDate(data.getLong("v")));
						} else {
							setText(tvPriceTime, data.getString("v"));
						}

					} else if (sfid.equalsIgnoreCase("P1")) {

						setText(tvPriceFullName, data.getString("v"));

					} else if (sfid.equalsIgnoreCase("P9")) {

						setText(tvPriceLast, Resource.numberFormat(data.getDouble("v")));
						data.getDouble("v");

					} else if (sfid.equalsIgnoreCase("P900")) {

						setText(tvPriceTrend, data.getString("v"));

					} else if (sfid.equalsIgnoreCase("P11")) {

						setText(tvPriceChg, Resource.changeFormat(data.getDouble("v")));
						data.getDouble("v");

						// The change cell's background comes from `checkColor` applied to the raw
						// change value.
						loPriceChg.setBackgroundDrawable(Resource.checkColor(Resource.context, data.getString("v")));

					} else if (sfid.equalsIgnoreCase("P17")) {

						// P17 is a fraction scaled by 100 for display: 0.0125 becomes 1.25 before
						// formatting and gets a "%" suffix.
						setText(tvPricePerChg, Resource.changeFormat(data.getDouble("v") * 100) + "%");

					} else if (sfid.equalsIgnoreCase("P18")) {

						// P18 only triggers a refresh; the prior shown is the model's value, not
						// "v".
						setText(tvPricePrior, Resource.numberFormat(prior));

					} else if (sfid.equalsIgnoreCase("P82")) {

					} else if (sfid.equalsIgnoreCase("P1002")) {

						setText(tvPricePrjVol, Resource.numberFormatWithOutDigit(data.getString("v")));

					} else if (sfid.equalsIgnoreCase("P78")) {
						setText(tvPriceAvg, Resource.numberFormat(data.getDouble("v")));

					} else if (sfid.equalsIgnoreCase("P7")) {

						setText(tvPriceHi, Resource.numberFormat(data.getDouble("v")));

					} else if (sfid.equalsIgnoreCase("P8")) {

						setText(tvPriceLo, Resource.numberFormat(data.getDouble("v")));

					} else if (sfid.equalsIgnoreCase("P12")) {

						setText(tvPriceVal, Resource.numberFormatWithOutDigit(data.getDouble("v")));

					} else if (sfid.equalsIgnoreCase("P10")) {

						setText(tvPriceVol, Resource.numberFormatWithOutDigit(data.getDouble("v")));

					} else if (sfid.equalsIgnoreCase("P57")) {

						sMarketMode = data.getString("v");

					} else if (sfid.equalsIgnoreCase("P14")) {
						// Several ids write the projected price, each only in its market state:
						// P14 in starup, Open1 or Intermission; P49 in Pre-Open1 or Pre-OpentTemp;
						// P52 in Pre-Open2; P15 in Open2; P53 in Pre-Close, OffHour, Closed or
						// Closed2; P96 in AfterMarket. In any one state, only the matching id
						// changes the field.
						if (Resource.setStatus.getMarketState().equalsIgnoreCase("starup")
								|| Resource.setStatus.getMarketState().equalsIgnoreCase("Open1")
								|| Resource.setStatus.getMarketState().equalsIgnoreCase("Intermission")) {
							setText(tvPricePrjOC, Resource.numberFormat(data.getDouble("v")));
						}

					} else if (sfid.equalsIgnoreCase("P49")) {
						if (name.equalsIgnoreCase("SET")) {
							if (Resource.setStatus.getMarketState().equalsIgnoreCase("Pre-Open1")
									|| Resource.setStatus.getMarketState().equalsIgnoreCase("Pre-OpentTemp")) {
								setText(tvPricePrjOC, Resource.numberFormat(data.getDouble("v")));
							}
						} else {
							setText(
									tvPricePrjOC,
									Resource.numberFormat(data.getString("v").equalsIgnoreCase("") ? 0 : data.getDouble("v")));
						}

					} else if (sfid.equalsIgnoreCase("P52")) {
						if (Resource.setStatus.getMarketState().equalsIgnoreCase("Pre-Open2")) {
							setText(tvPricePrjOC, Resource.numberFormat(data.getDouble("v")));
						}

					} else if (sfid.equalsIgnoreCase("P15")) {
						if (Resource.setStatus.getMarketState().equalsIgnoreCase("Open2")) {
							setText(tvPricePrjOC, Resource.numberFormat(data.getDouble("v")));
						}

					} else if (sfid.equalsIgnoreCase("P53")) {

						if (Resource.setStatus.getMarketState().equalsIgnoreCase("Pre-Close")
								|| Resource.setStatus.getMarketState().equalsIgnoreCase("OffHour")
								|| Resource.setStatus.getMarketState().equalsIgnoreCase("Closed")
								|| Resource.setStatus.getMarketState().equalsIgnoreCase("Closed2")) {
							setText(tvPricePrjOC, Resource.numberFormat(data.getDouble("v")));
						}

					} else if (sfid.equalsIgnoreCase("P96")) {
						if (Resource.setStatus.getMarketState().equalsIgnoreCase("AfterMarket")) {
							setText(tvPricePrjOC, Resource.numberFormat(data.getDouble("v")));
						}

						// Projected volume
					} else if (sfid.equalsIgnoreCase("P91")) {
						// Projected volume follows the same pattern: P91 in Pre-Open1, P92 in
						// Pre-Open2, P93 in starup, Open1 or Intermission, P94 in Open2, and P95
						// in Pre-Close, OffHour, Closed, Closed2 or AfterMarket.
						if (Resource.setStatus.getMarketState().equalsIgnoreCase("Pre-Open1")) {
							setText(tvPricePrjVol, Resource.numberFormatWithOutDigit(data.getDouble("v")));
						}
					} else if (sfid.equalsIgnoreCase("P92")) {
						if (Resource.setStatus.getMarketState().equalsIgnoreCase("Pre-Open2")) {
							setText(tvPricePrjVol, Resource.numberFormatWithOutDigit(data.getDouble("v")));
						}
					} else if (sfid.equalsIgnoreCase("P93")) {
						if (Resource.setStatus.getMarketState().equalsIgnoreCase("starup")
								|| Resource.setStatus.getMarketState().equalsIgnoreCase("Open1")
								|| Resource.setStatus.getMarketState().equalsIgnoreCase("Intermission")) {
							setText(tvPricePrjVol, Resource.numberFormatWithOutDigit(data.getDouble("v")));
						}
					} else if (sfid.equalsIgnoreCase("P94")) {
						if (Resource.setStatus.getMarketState().equalsIgnoreCase("Open2")) {
							setText(tvPricePrjVol, Resource.numberFormatWithOutDigit(data.getDouble("v")));
						}
					} else if (sfid.equalsIgnoreCase("P95")) {
						if (Resource.setStatus.getMarketState().equalsIgnoreCase("Pre-Close")
								|| Resource.setStatus.getMarketState().equalsIgnoreCase("OffHour")
								|| Resource.setStatus.getMarketState().equalsIgnoreCase("Closed")
								|| Resource.setStatus.getMarketState().equalsIgnoreCase("Closed2")
								|| Resource.setStatus.getMarketState().equalsIgnoreCase("AfterMarket")) {
							setText(tvPricePrjVol, Resource.numberFormatWithOutDigit(data.getDouble("v")));
						}
					}
				}

				// Colours are set after all fields are written, by comparing each displayed value
				// with the model's prior, ceiling and floor.
				tvPriceLast.setTextColor(Resource.checkColor(Resource.context, prior, ceiling, floor, tvPriceLast.getText().toString()));
				tvPriceAvg.setTextColor(Resource.checkColor(Resource.context, prior, ceiling, floor, tvPriceAvg.getText().toString()));
				tvPriceHi.setTextColor(Resource.checkColor(Resource.context, prior, ceiling, floor, tvPriceHi.getText().toString()));
				tvPriceLo.setTextColor(Resource.checkColor(Resource.context, prior, ceiling, floor, tvPriceLo.getText().toString()));
				// When P57 arrived, the projected price and volume are overwritten from the cached
				// model for that mode. Those values replace any per-id values written in the loop
				// above.
				if (!sMarketMode.equalsIgnoreCase("")) {
					if (sMarketMode.equalsIgnoreCase("starup") || sMarketMode.equalsIgnoreCase("Open1")
							|| sMarketMode.equalsIgnoreCase("Intermission")) {
						setText(tvPricePrjOC, Resource.numberFormat(Resource.actQuoteInfoModel.getsOpenPrice1()));
						setText(tvPricePrjVol, Resource.numberFormatWithOutDigit(Resource.actQuoteInfoModel.getsOpenVolume1()));

					} else if (sMarketMode.equalsIgnoreCase("Pre-Open1") || sMarketMode.equalsIgnoreCase("Pre-OpentTemp")) {
						if (name.equalsIgnoreCase("SET")) {
							setText(tvPricePrjOC, Resource.numberFormat(Resource.actQuoteInfoModel.getsProjectOpenPrice1()));
						} else {
							setText(tvPricePrjOC, Resource.actQuoteInfoModel.getsProjectOpenPrice1().equalsIgnoreCase("") ? "0.00"
									: Resource.numberFormat(Resource.actQuoteInfoModel.getsProjectOpenPrice1()));
						}
						setText(tvPricePrjVol, Resource.numberFormatWithOutDigit(Resource.actQuoteInfoModel.getsProjectOpenVolume1()));

					} else if (sMarketMode.equalsIgnoreCase("Pre-Open2")) {
						setText(tvPricePrjOC, Resource.numberFormat(Resource.actQuoteInfoModel.getsProjectOpenPrice2()));
						setText(tvPricePrjVol, Resource.numberFormatWithOutDigit(Resource.actQuoteInfoModel.getsProjectOpenVolume2()));

					} else if (sMarketMode.equalsIgnoreCase("Open2")) {
						setText(tvPricePrjOC, Resource.numberFormat(Resource.actQuoteInfoModel.getsOpenPrice2()));
						setText(tvPricePrjVol, Resource.numberFormatWithOutDigit(Resource.actQuoteInfoModel.getsOpenVolume2()));

					} else if (sMarketMode.equalsIgnoreCase("AfterMarket")) {
						setText(tvPricePrjOC, Resource.numberFormat(Resource.actQuoteInfoModel.getsClosePrice()));
						setText(tvPricePrjVol, Resource.numberFormatWithOutDigit(Resource.actQuoteInfoModel.getsProjectCloseVolume()));

					} else if (sMarketMode.equalsIgnoreCase("Pre-Close") || sMarketMode.equalsIgnoreCase("OffHour")
							|| sMarketMode.equalsIgnoreCase("Closed") || sMarketMode.equalsIgnoreCase("Closed2")) {
						setText(tvPricePrjOC, Resource.numberFormat(Resource.actQuoteInfoModel.getsProjectClosePrice()));
						setText(tvPricePrjVol, Resource.numberFormatWithOutDigit(Resource.actQuoteInfoModel.getsProjectCloseVolume()));
					}
				}
				// In a non-blinking market state, the projected price is coloured like the other
				// prices. Otherwise it stays black and the blink animation shows the direction
				// instead.
				if (!Resource.getBlinkWithMarketStatus(Resource.setStatus.getMarketState())) {
					tvPricePrjOC.setTextColor(Resource.checkColor(Resource.context, prior, ceiling, floor,
							tvPricePrjOC.getText().toString()));
				} else {
					tvPricePrjOC.setTextColor(getActivity().getResources().getColor(R.color.black));
					blinkProjectPriceVolume(Resource.getBlinkWithMarketStatus(Resource.setStatus.getMarketState()), loPrjOCLots,
							tvPricePrjOC, loPrjVolOpenInt, tvPricePrjVol);
				}

			}
		} else {
			if (subName.equalsIgnoreCase(Resource.activeQuote)) {
				// if not Set
				if (!Resource.actQuoteInfoModel.getIsSET()) {
					ceiling = Resource.actQuoteInfoModel.getCeiling();
					floor = Resource.actQuoteInfoModel.getFloor();

					// TFEX values arrive as formatted strings, so commas are stripped before
					// reformatting: "1,234.5" becomes "1234.5".
					for (int j = 0; j < fids.length(); j++) {
						JSONObject data = fids.getJSONObject(j);
						String sfid = data.getString("i");

						if (sfid.equalsIgnoreCase("P3")) {

						} else if (sfid.equalsIgnoreCase("P65")) {

							setText(tvPriceFlag, data.getString("v").equalsIgnoreCase("null") ? "" : data.getString("v"));

						} else if (sfid.equalsIgnoreCase("P47")) {

							setText(tvPriceTime, data.getString("v"));

						} else if (sfid.equalsIgnoreCase("P1")) {

							setText(tvPriceFullName, data.getString("v"));

						} else if (sfid.equalsIgnoreCase("P9")) {

							setText(tvPriceLast, Resource.numberFormat(data.getString("v").replace(",", "")));

						} else if (sfid.equalsIgnoreCase("P11")) {

							// An empty change is treated as "0" for both the text and the
							// background colour.
							setText(tvPriceChg, Resource.changeFormat(data.getString("v").equalsIgnoreCase("") ? "0" : data
									.getString("v")));

							loPriceChg.setBackgroundDrawable(Resource.checkColor(Resource.context,
									data.getString("v").equalsIgnoreCase("") ? "0" : data.getString("v")));

						} else if (sfid.equalsIgnoreCase("P1017")) {

							setText(tvPricePrjOC, Resource.numberFormatWithOutDigit(data.getString("v").replace(",", "")));

						} else if (sfid.equalsIgnoreCase("P1002")) {
							String stemp = data.getString("v");
							// A trailing "T" marker is removed for number formatting and then
							// appended again: "1,200T" is formatted from "1200" and shown with
							// "T".
							if (stemp.contains("T")) {

								stemp = stemp.replace("T", "");

								setText(tvPricePrjVol, Resource.numberTfexFormatWithOutDigit(stemp.replace(",", "")) + "T");
							} else {
								setText(tvPricePrjVol, Resource.numberTfexFormatWithOutDigit(stemp.replace(",", "")));
							}

						} else if (sfid.equalsIgnoreCase("P78")) {

							// P78 blanks the average for non-SET quotes.
							tvPriceAvg.setText("");

						} else if (sfid.equalsIgnoreCase("P7")) {

							setText(tvPriceHi, Resource.numberFormat(data.getString("v").replace(",", "")));

						} else if (sfid.equalsIgnoreCase("P8")) {

							setText(tvPriceLo, Resource.numberFormat(data.getString("v").replace(",", "")));

						} else if (sfid.equalsIgnoreCase("P12")) {

							setText(tvPriceVal, Resource.numberFormat(data.getString("v").replace(",", "")));

						} else if (sfid.equalsIgnoreCase("P10")) {

							setText(tvPriceVol, Resource.numberFormatWithOutDigit(data.getString("v").replace(",", "")));

						} else if (sfid.equalsIgnoreCase("P1015")) {

							setText(tvPricePrior, Resource.numberTfexFormat(data.getString("v").replace(",", "")));

						}
					}
					// The percentage is derived from the displayed text: prior = last − change,
					// and percent = change / prior × 100. For example, last 105.00 and change
					// +5.00 give 5 / 100 × 100 = 5%. A zero change, a zero derived prior, or a
					// source other than TFEX shows "-".
					double dl = Double.parseDouble(tvPriceLast.getText().toString().replace(",", ""));
					double dch = Double.parseDouble(tvPriceChg.getText().toString().replace(",", "").replace("+", ""));

					if (name.equalsIgnoreCase("TFEX")) {
						if (dch != 0) {
							if (-1 * dch + dl != 0) {
								double pch = (dch / (-1 * dch + dl)) * 100;
								setText(tvPricePerChg, Resource.changeFormat(pch) + "%");
							} else {
								tvPricePerChg.setText("-");
							}
						} else {
							tvPricePerChg.setText("-");
						}
					} else {
						tvPricePerChg.setText("-");
					}

					// The prices stay black when the prior text is empty, "0.00" or "-". Otherwise
					// they are coloured against the displayed prior.
					if (!(!tvPricePrior.getText().toString().equals("") && !tvPricePrior.getText().toString().equalsIgnoreCase("0.00") && !tvPricePrior
							.getText().toString().equalsIgnoreCase("-"))) {
						tvPriceLast.setTextColor(getActivity().getResources().getColor(R.color.black));
						tvPriceHi.setTextColor(getActivity().getResources().getColor(R.color.black));
						tvPriceLo.setTextColor(getActivity().getResources().getColor(R.color.black));
					} else {

						tvPriceLast.setTextColor(Resource.checkColor(Resource.context, tvPricePrior.getText().toString(), ceiling, floor,
								tvPriceLast.getText().toString()));
						tvPriceHi.setTextColor(Resource.checkColor(Resource.context, tvPricePrior.getText().toString(), ceiling, floor,
								tvPriceHi.getText().toString()));
						tvPriceLo.setTextColor(Resource.checkColor(Resource.context, tvPricePrior.getText().toString(), ceiling, floor,
								tvPriceLo.getText().toString()));
					}

				}
			}
		}
	}

	public void updatedataMarketStatus(String responseString) throws JSONException {

		JSONObject jObj = new JSONObject(responseString);
		jObj.getString("s");
		jObj.getString("k");
		JSONArray fids = jObj.getJSONArray("fids");
		if (Resource.setStatus != null) {
			for (int j = 0; j < fids.length(); j++) {
				JSONObject data = fids.getJSONObject(j);

				if (data.getString("i").equalsIgnoreCase("P57")) {
					initPriceView(data.getString("v"));
					if (Resource.actQuoteInfoModel.getIsSET()) {
						blinkProjectPriceVolume(Resource.getBlinkWithMarketStatus(Resource.setStatus.getMarketState()), loPrjOCLots,
								tvPricePrjOC, loPrjVolOpenInt, tvPricePrjVol);
					} else {
						blinkProjectPriceVolume(false, loPrjOCLots, tvPricePrjOC, loPrjVolOpenInt, tvPricePrjVol);
					}

				}
			}
		}

	}

	private void blinkProjectPriceVolume(boolean b, LinearLayout loPrice, TextView tvPrice, LinearLayout loVolume, TextView tvVolume) {

		priceAnimation = (AnimationDrawable) loPrice.getBackground();
		volumeAnimation = (AnimationDrawable) loVolume.getBackground();
		priceAnimation.stop();
		volumeAnimation.stop();

		if (b) {
			if (Double.parseDouble(tvPrice.getText().toString().equalsIgnoreCase("") ? "0" : tvPrice.getText().toString().replace(",", "")) != 0) {
				double dPriorTemp = Double.parseDouble(Resource.actQuoteInfoModel.getPrior());
				// The comparison reads `tvPricePrjOC` directly rather than the `tvPrice`
				// parameter.
				double dTemp = Double.parseDouble(tvPricePrjOC.getText().toString().replace(",", ""));

				if (dPriorTemp > dTemp) {
					loPrice.setBackgroundResource(R.drawable.blink_down);
				} else if (dPriorTemp < dTemp) {
					loPrice.setBackgroundResource(R.drawable.blink_up);
				} else {
					loPrice.setBackgroundResource(R.drawable.blink_par);
				}
				loPrice.setAlpha(1);
				// The background is fetched again because `setBackgroundResource` installed a new
				// drawable object, and only that one should be started.
				priceAnimation = (AnimationDrawable) loPrice.getBackground();
				priceAnimation.start();
			} else {

				loPrice.setBackgroundResource(R.drawable.blink_par);
				loPrice.setAlpha(0);
				priceAnimation.stop();

			}
			if (Double.parseDouble(tvVolume.getText().toString().equalsIgnoreCase("") ? "0" : tvVolume.getText().toString().replace(",", "")) != 0) {
				loVolume.setBackgroundResource(R.drawable.blink_blink);
				loVolume.setAlpha(1);
				volumeAnimation = (AnimationDrawable) loVolume.getBackground();
				volumeAnimation.start();
			} else {
				loVolume.setBackgroundResource(R.drawable.blink_par);
				loVolume.setAlpha(0);
			}

		} else {
			loPrice.setBackgroundResource(R.drawable.blink_par);
			loPrice.setAlpha(0);
			loVolume.setBackgroundResource(R.drawable.blink_par);
			loVolume.setAlpha(0);
		}

	}

	public class RealtimeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (intent.getExtras().containsKey("stock_info_realtime")) {

					String responseString = intent.getStringExtra("stock_info_realtime");
					updatedata(responseString);

				} else if (intent.getExtras().containsKey("set_status_realtime")) {

					String responseString = intent.getStringExtra("set_status_realtime");
					updatedataMarketStatus(responseString);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Created when the class is initialized, so the delayed highlight resets run on that thread's
	 * looper.
	 */
	private static Handler mHandler = new Handler();

	// Sets the text and briefly highlights the view when the value changes
	private static void setText(final TextView tvActive, final String value) {

		final String sTextView = tvActive.getText().toString();

		if (!sTextView.equalsIgnoreCase(value)) {
			tvActive.setText(value);
			// Opaque orange marks a changed value for 300 ms, after which the background is
			// cleared to transparent.
			tvActive.setBackgroundColor(0xfffca300);
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					tvActive.setBackgroundColor(0x00000000);
				}
			}, 300L);
		}
	}

	private static class PageListener extends ViewPager.SimpleOnPageChangeListener {

		@Override
		public void onPageSelected(int position) {

			currentPage = position;
			showPageIndicator();
		}

	}

	private static void showPageIndicator() {
	}

	@Override
	public void onDetach() {

		getActivity().getApplicationContext().unregisterReceiver(receiver);
		Resource.cometD.stockInfo(Resource.activeQuote, false);
		Resource.realTimePrice("Unmonitor", Resource.activeMarket, Resource.activeQuote);

		super.onDetach();
	}

}
