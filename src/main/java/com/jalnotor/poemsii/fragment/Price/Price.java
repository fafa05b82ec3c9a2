/*
 * Shows a live quote screen for one selected equity or derivative symbol and keeps it updated from
 * pushed field messages. Picking a symbol in the auto-complete box unsubscribes the previous
 * stream, writes the new quote and market to the shared environment, resets the views and
 * subscribes through the equity or derivative real-time client for that market. updateQuoteInfo
 * parses each pushed JSON message and writes changed values into text views, which briefly flash.
 * It also caches projected auction values in fields, then derives change, percent change, colours
 * and the blinking of the projected boxes from the market state. onResume and onPause subscribe
 * and unsubscribe around the time the screen is shown.
 */
package com.jalnotor.poemsii.fragment.Price;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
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

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragmentActivity.BaseRealtimeFragment;
import com.jalnotor.poemsii.model.QuoteInfoModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.resource.SignalRJSClientDerivative;
import com.jalnotor.poemsii.resource.SignalRJSClientEquity;
import com.jalnotor.poemsii.util.SpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The view fields below are filled in onActivityCreated, and every update method writes into them,
 * so none of those methods may run before that callback has finished.
 */
public class Price extends BaseRealtimeFragment {
        /**
         * Static, so one handler is shared by every instance; its only use is posting the delayed
         * reset of the flash background in setText, and the no-argument constructor binds it to
         * the looper of the thread that loads the class.
         */
        private static Handler mHandler = new Handler();
        private Animation animation;
        AutoCompleteTextView acSymbol;
        ArrayAdapter<String> adapter;
        /**
         * Suggestion list for the auto-complete box, with equity names first and derivative names
         * after them; it is rebuilt in onActivityCreated and in updateAutoComplete.
         */
        String[] allSym;

        //view
        LinearLayout loPriceChg;
        TextView tvLbPriceVol,
                tvPriceFlag,
                tvPriceTime,
                tvPriceFullName,
                tvPriceSymbol,
                tvPriceLast,
                tvPriceChg,
                tvPricePerChg,
                tvPricePrior,
                tvPricePrjOC,
                tvPricePrjVol,
                tvPriceAvg,
                tvPriceHi,
                tvPriceLo,
                tvPriceVal,
                tvPriceVol,
                tvPriorPSettle,
                tvProjVolOpenInt,
                tvProjOCLot;
        LinearLayout  loPrjOCLots,loPrjVolOpenInt;


        /**
         * Market state for the SET branch. It starts from the global market status and is replaced
         * whenever a SET message carries field R300, and it is compared with the global state to
         * pick which projected values and labels to show.
         */
        String sMarketMode = Resource.MktStatus.getMarketState();

        // data stock info
        private double dOpn1Prc = 0,
                dPrjOpn1Prc = 0,
                dPrjOpn2Prc = 0,
                dOpn2Prc = 0,
                dPrjClsePrc = 0,
                dClsePrc = 0;
        /**
         * Projected volumes from fields R51, R53 and R55. Like the cached prices declared just
         * above (fields R56, R50, R52, R58, R54 and R12), they are not displayed directly; after
         * each message the market state chooses which one to show.
         */
        private double dPrjOpn1Vol = 0,
                dPrjOpn2Vol = 0,
                dOpn1Vol = 0,
                dOpn2Vol = 0,
                dPrjClseVol = 0;


        // animation
        AnimationDrawable volumeAnimation, priceAnimation;
        /**
         * Holds at most one running animator per layout, so a new blink or a clear cancels the
         * earlier animation on that view instead of stacking a second one.
         */
        private final Map<View, ObjectAnimator> blinkAnimators = new HashMap<>();

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Only inflates the layout; views are looked up later, in onActivityCreated.
            View v = inflater.inflate(R.layout.price, container, false);
            return v;

        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Views are found through the activity's hierarchy rather than the fragment root,
            // which holds the inflated price layout by this callback; findViewById returns the
            // first view with each id anywhere in the activity.
            acSymbol = getActivity().findViewById(R.id.acSymbolPrice);
            tvPriceFlag = getActivity().findViewById(R.id.tvPriceFlag);
            tvPriceTime = getActivity().findViewById(R.id.tvPriceTime);
            tvPriceFullName = getActivity().findViewById(R.id.tvPriceFullName);
            tvPriceSymbol = getActivity().findViewById(R.id.tvPriceSymbol);
            tvPriceLast = getActivity().findViewById(R.id.tvPriceLast);
            tvPriceChg = getActivity().findViewById(R.id.tvPriceChg);
            tvPricePerChg = getActivity().findViewById(R.id.tvPricePerChg);
            tvPricePrior = getActivity().findViewById(R.id.tvPricePrior);
            tvPricePrjOC = getActivity().findViewById(R.id.tvPricePrjOC);
            tvPricePrjVol = getActivity().findViewById(R.id.tvPricePrjVol);
            tvPriceAvg = getActivity().findViewById(R.id.tvPriceAvg);
            tvPriceHi = getActivity().findViewById(R.id.tvPriceHi);
            tvPriceLo = getActivity().findViewById(R.id.tvPriceLo);
            tvPriceVal = getActivity().findViewById(R.id.tvPriceVal);
            tvPriceVol = getActivity().findViewById(R.id.tvPriceVol);
            loPriceChg = getActivity().findViewById(R.id.loBgPriceChg);
            tvPriorPSettle = getActivity().findViewById(R.id.tvPriorPSettle);
            loPrjOCLots = getActivity().findViewById(R.id.loPrjOCLots);
            loPrjVolOpenInt = getActivity().findViewById(R.id.loPrjVolOpenInt);
            tvProjOCLot = getActivity().findViewById(R.id.tvProjOCLots);
            tvProjVolOpenInt = getActivity().findViewById(R.id.tvProjVolOpenInt);
            tvLbPriceVol = getActivity().findViewById(R.id.tvLbPriceVol);

            try {
                // Array length is the sum of both lists; for example, 3 SET names and 2 TFEX names
                // give length 5, and the TFEX names land at indexes 3 and 4 because of the
                // quoteSET.size() offset.
                allSym = new String[ Resource.quoteSET.size() +  Resource.vAllQuoteNameTFEX.size()];
                for (int i = 0; i <  Resource.quoteSET.size(); i++) {
                    allSym[i] =  Resource.quoteSET.get(i);
                }

                for (int i = 0; i <  Resource.vAllQuoteNameTFEX.size(); i++) {
                    allSym[i +  Resource.quoteSET.size()] =  Resource.vAllQuoteNameTFEX.get(i);
                }

                // Any exception while building the list is only printed, and the box is then left
                // without this adapter.
                adapter = new ArrayAdapter<String>(getActivity(), R.layout.tv_autocomplete, allSym);
                acSymbol.setAdapter(adapter);

            } catch (Exception E) {
                E.printStackTrace();
            }

            try {
                // AllCaps turns typed text to upper case before it is used as an exact key in
                // hQuoteInfoModel.
                acSymbol.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
                // The drop-down height is a third of the screen width, for example 360 px on a
                // screen 1080 px wide.
                acSymbol.setDropDownHeight(screenWidth / 3);
                acSymbol.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String sKey;
                        try {
                            // Without a connection the symbol is not changed, and only a toast
                            // with the text of Constant.INVALID_PIN is shown.
                            if (Resource.checkInternetPresent(getActivity())) {
                                sKey = (String) parent.getItemAtPosition(position);
                                HideSoftInput();
                                acSymbol.dismissDropDown();
                                // A name missing from hQuoteInfoModel leaves the current symbol,
                                // its views and its subscription untouched.
                                QuoteInfoModel tmpQuoteInfoModel =  Resource.hQuoteInfoModel.get(sKey);
                                if (tmpQuoteInfoModel != null) {
                                    // The unsubscribe runs before the environment is switched,
                                    // because MonitorQuote reads the active market from poemsEnv
                                    // and would otherwise target the new symbol's market.
                                    if (actQuoteInfoModel != null)
                                        MonitorQuote("Unmonitor");
                                    actQuoteInfoModel = tmpQuoteInfoModel;
                                    if (actQuoteInfoModel.getIsSET()) {
                                        Resource.poemsEnv.setActiveQuote((String) parent.getItemAtPosition(position));
                                        Resource.poemsEnv.setActiveMarket("SET");
                                        // An equity of security type M gets one more unsubscribe
                                        // call after the active market has been set to SET.
                                        if(actQuoteInfoModel.getsSecurityType().equalsIgnoreCase("M"))
                                                MonitorQuote("Unmonitor");
                                    } else {
                                        Resource.poemsEnv.setActiveQuote((String) parent.getItemAtPosition(position));
                                        Resource.poemsEnv.setActiveMarket("TFEX");
                                    }

                                    // initView resets the views and, through initPriceView,
                                    // subscribes to the new symbol; the new quote and market are
                                    // then saved with SpUtil.
                                    initView();

                                    acSymbol.clearFocus();
                                    SpUtil.setQuote(getActivity(), Resource.poemsEnv.getActiveQuote());
                                    SpUtil.setMarket(getActivity(), Resource.poemsEnv.getActiveMarket());

                                }
                            } else {
                                Toast.makeText(getActivity(), Constant.INVALID_PIN, Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });


                // Handles the keyboard search key, where the typed text is used as the symbol
                // instead of a picked item.
                acSymbol.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            try {
                                if (Resource.checkInternetPresent(getActivity())) {
                                    acSymbol.dismissDropDown();
                                    // Text that is not an exact key selects all of the text and
                                    // reopens the list so the user can correct it.
                                    if ( Resource.hQuoteInfoModel.get(acSymbol.getText().toString()) == null) {
                                        acSymbol.selectAll();
                                        acSymbol.showDropDown();
                                    } else {
                                        HideSoftInput();

                                        // The old market's stream is unsubscribed by its channel
                                        // name before actQuoteInfoModel and the environment are
                                        // switched.
                                        if (Resource.poemsEnv.getActiveMarket().equalsIgnoreCase("SET")) {
                                            SignalRJSClientEquity.getInstant().unsub("StockInfo", "SET");
                                        } else {
                                            SignalRJSClientDerivative.getInstant().unsub("TFEXStockInfo", "TFEX");
                                        }
                                        actQuoteInfoModel = ( Resource.hQuoteInfoModel.get(acSymbol.getText().toString()));

                                        if (actQuoteInfoModel.getIsSET()) {
                                            Resource.poemsEnv.setActiveQuote(acSymbol.getText().toString());
                                            Resource.poemsEnv.setActiveMarket("SET");
                                            // For security type M, both the equity StockInfo and
                                            // StockTicker streams are unsubscribed, followed by
                                            // delayTime(400) on the equity client.
                                            if(actQuoteInfoModel.getsSecurityType().equalsIgnoreCase("M")) {
                                                SignalRJSClientEquity.getInstant().unsub("StockInfo", "SET");
                                                SignalRJSClientEquity.getInstant().unsub("StockTicker", "SET");
                                                SignalRJSClientEquity.getInstant().delayTime(400);
                                            }

                                        } else {
                                            Resource.poemsEnv.setActiveQuote(acSymbol.getText().toString());
                                            Resource.poemsEnv.setActiveMarket("TFEX");
                                        }

                                        initView();

                                        acSymbol.clearFocus();
                                        SpUtil.setQuote(getActivity(), Resource.poemsEnv.getActiveQuote());
                                        SpUtil.setMarket(getActivity(), Resource.poemsEnv.getActiveMarket());
                                    }
                                    // Returning true consumes the search action whether or not the
                                    // symbol was found; false is returned for other actions, when
                                    // there is no connection and after an exception.
                                    return true;

                                } else {
                                    Toast.makeText(getActivity(), "Invalid PIN", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return false;
                    }
                });

                acSymbol.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the box opens the full suggestion list without any typing.
                        acSymbol.showDropDown();
                    }
                });

                // Shows the symbol already stored as active, then starts the index marquee for
                // this screen.
                initView();
                loadMarketIndexMarquee("Price");

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onResume() {
            super.onResume();
            // Subscribes on every resume to the active quote in the active market.
            MonitorQuote("Monitor");
        }

        @Override
        public void onPause() {
            super.onPause();
            // An empty active quote skips the unsubscribe.
            if(!Resource.poemsEnv.getActiveQuote().equalsIgnoreCase(""))
                MonitorQuote("Unmonitor");
        }


        /**
         * Order matters: clearing first sets the sentinel texts (such as time 00:00:00) that later
         * messages check, then the labels and subscription are set, and last the bottom fragment
         * is replaced.
         */
        private void initView() {
            Resource.realtime = "realtime_stock_info";
            clearStockInfoView();
            initPriceView(Resource.MktStatus.getMarketState());
            initViewPagePrice(false);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Restored state is only logged; nothing is read from the bundle.
            if (savedInstanceState != null) {
                Log.d("Price onCreate", "for break");
            }
        }

        /**
         * str is a market state name and is used only for the SET labels; without an active model
         * nothing is labelled or subscribed.
         */
        public void initPriceView(String str) {
            if (actQuoteInfoModel != null) {
                if (actQuoteInfoModel.getIsSET()) {
                    tvPriorPSettle.setText("Prior");
                    tvProjOCLot.setText(Resource.getLabelPriceWithMarketStatus(str));
                    tvProjVolOpenInt.setText(Resource.getLabelVolumeWithMarketStatus(str));
                } else {
                    // TFEX symbols get fixed labels, a black projected price and no blinking,
                    // whatever the market state.
                    tvPriorPSettle.setText("P.Settle");
                    tvProjOCLot.setText("Last Trade");
                    tvPricePrjOC.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                    tvProjVolOpenInt.setText("Open Int.");
                    blinkProjectPriceVolume(false, loPrjOCLots, tvPricePrjOC, loPrjVolOpenInt, tvPricePrjVol);
                }
                // Also reached from updatedataMarketStatus, so each market status message repeats
                // the subscribe call.
                MonitorQuote("Monitor");
            }

        }


        /**
         * The flag is passed to a new PriceBottom. Every call creates a fresh instance and
         * replaces whatever is in lo_price_bottom under the tag price_bottom.
         */
        public void initViewPagePrice(boolean bollsLayout45) {
            fragmentTransaction =  getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.lo_price_bottom, new PriceBottom(bollsLayout45), "price_bottom");
            fragmentTransaction.commit();
        }

        private void clearStockInfoView() {
            Double zero = 0.0;
            // Clears the cached projected prices and volumes, so values from the previous symbol
            // cannot reach the projected box.
            dOpn1Prc = dPrjOpn1Prc = dPrjOpn2Prc = dOpn2Prc = dPrjClsePrc = dClsePrc = 0; //stock
            dPrjOpn1Vol = dPrjOpn2Vol = dPrjClseVol = 0;

            setText(tvPriceSymbol, Resource.poemsEnv.getActiveQuote());
            setText(tvPriceFlag, "");
            // 00:00:00 marks that no time has arrived yet; updateQuoteInfo skips the change
            // calculation while the time view still shows it.
            setText(tvPriceTime, "00:00:00");
            setText(tvPriceFullName, "-");

            setText(tvPriceLast, Resource.numberFormat(zero));
            setText(tvPriceChg, Resource.numberFormat(zero));
            // An empty change string selects the neutral change background.
            loPriceChg.setBackground(Resource.checkColor(Resource.context, ""));
            setText(tvPricePerChg, Resource.numberFormat(zero) + "%");
            setText(tvPricePrior, Resource.numberFormat(zero));
            setText(tvPricePrjOC, Resource.numberFormat(zero));
            setText(tvPricePrjVol, Resource.numberFormatWithOutDigit(zero));
            setText(tvPriceAvg, Resource.numberFormat(zero));
            setText(tvPriceHi, Resource.numberFormat(zero));
            setText(tvPriceLo, Resource.numberFormat(zero));
            setText(tvPriceVal, Resource.numberFormat(zero));
            setText(tvPriceVol, Resource.numberFormatWithOutDigit(zero));
            // Both projected boxes stop blinking and stay invisible until a blink mode shows them
            // again.
            clearBlink(loPrjVolOpenInt);
            clearBlink(loPrjOCLots);


        }

        private void clearBlink(LinearLayout sender) {
            // The animation ends on gray_blink as its background, and alpha 0 then hides the box.
            manageBlinkEffect(false, sender, ContextCompat.getColor(getContext(), R.color.gray), ContextCompat.getColor(getContext(), R.color.gray_blink));
            sender.setAlpha(0.0f);
        }

        /**
         * "Monitor", in any case, subscribes; any other string unsubscribes. The subscribe keys on
         * the active quote, the unsubscribe passes the active market name, and the client is
         * chosen from the active market, so the environment must still hold the market to stop
         * when this runs.
         */
        protected void MonitorQuote(String free) {
            if (free.equalsIgnoreCase("Monitor")) {
                if (Resource.poemsEnv.getActiveMarket().equalsIgnoreCase("SET"))
                    SignalRJSClientEquity.getInstant().sub("StockInfo", Resource.poemsEnv.getActiveQuote());
                else
                    SignalRJSClientDerivative.getInstant().sub("TFEXStockInfo", Resource.poemsEnv.getActiveQuote());

            } else {
                if (Resource.poemsEnv.getActiveMarket().equalsIgnoreCase("SET"))
                    SignalRJSClientEquity.getInstant().unsub("StockInfo", Resource.poemsEnv.getActiveMarket());
                else
                    SignalRJSClientDerivative.getInstant().unsub("TFEXStockInfo", Resource.poemsEnv.getActiveMarket());

            }
        }


        protected void HideSoftInput() {
            // Hides the keyboard using the auto-complete box's window token; HIDE_NOT_ALWAYS
            // leaves a keyboard that was forced open.
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(acSymbol.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }


        @Override
        public void updateQuoteInfo(String quotedata) throws Exception {
            // Expected message shape: s is the market, k the symbol, and fids an array of objects,
            // each with a field code i and a value v. A missing key throws JSONException to the
            // caller.
            JSONObject jsonObject = new JSONObject(quotedata);
            String market = jsonObject.getString("s");
            String quote = jsonObject.getString("k");
            JSONArray jArr = jsonObject.getJSONArray("fids");

            if (market.equalsIgnoreCase("SET")) {
                // Messages for any other symbol are ignored, so a message for a previous
                // subscription cannot overwrite the current view.
                if (quote.equalsIgnoreCase(Resource.poemsEnv.getActiveQuote())) {

                    // A prior of "0" falls back to the IPO price, so colours and change are then
                    // measured against that price.
                    String sPrior = actQuoteInfoModel.getPrior().equalsIgnoreCase("0") ? actQuoteInfoModel.getsIPOPrice() : actQuoteInfoModel.getPrior();
                    String ceiling = actQuoteInfoModel.getCeiling();
                    String floor = actQuoteInfoModel.getFloor();

                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject itemQuote = jArr.getJSONObject(i);
                        JSONObject fids = itemQuote;
                        String fieldCode = fids.getString("i");
                        // Field R1 is skipped, and codes with no branch below fall through with no
                        // effect.
                        if (!fieldCode.equalsIgnoreCase("R1")) {
                            if (fieldCode.equalsIgnoreCase("R8")) {
                                String fielValue = fids.getString("v");
                                // The literal text null is shown as an empty flag.
                                setText(tvPriceFlag, fielValue.equalsIgnoreCase("null") ? "" : fids.getString("v"));
                            } else if (fieldCode.equalsIgnoreCase("R18")) {
                                if (market.equalsIgnoreCase("SET")) {
                                    // A value containing a colon is taken as a ready time; any
                                    // other value is read as a long and converted with
                                    // ConvertMilliSecoundToDate.
                                    if (fids.getString("v").contains(":"))
                                        setText(tvPriceTime, fids.getString("v"));
                                    else
                                        setText(tvPriceTime,  Resource.ConvertMilliSecoundToDate(fids.getLong("v")));
                                } else{
                                    setText(tvPriceTime, fids.getString("v"));
                                }

                            } else if (fieldCode.equalsIgnoreCase("R2")) {
                                setText(tvPriceFullName, fids.getString("v"));
                            } else if (fieldCode.equalsIgnoreCase("R15")) {
                                setText(tvPriceLast, Resource.numberFormat(fids.getDouble("v")));
                            } else if (fieldCode.equalsIgnoreCase("R10")) {
                                // Whenever R10 arrives, the prior view is filled from sPrior taken
                                // from the model, not from the message value.
                                setText(tvPricePrior, Resource.numberFormat(sPrior));
                            } else if (fieldCode.equalsIgnoreCase("R20")) {
                                setText(tvPriceAvg, Resource.numberFormat(fids.getDouble("v")));
                            } else if (fieldCode.equalsIgnoreCase("R13")) {
                                setText(tvPriceHi, Resource.numberFormat(fids.getDouble("v")));
                            } else if (fieldCode.equalsIgnoreCase("R14")) {
                                setText(tvPriceLo, Resource.numberFormat(fids.getDouble("v")));
                            } else if (fieldCode.equalsIgnoreCase("R102")) {
                                // Value and volume are shown without decimals.
                                setText(tvPriceVal, Resource.numberFormatWithOutDigit(fids.getDouble("v")));
                            } else if (fieldCode.equalsIgnoreCase("R101")) {
                                setText(tvPriceVol, Resource.numberFormatWithOutDigit(fids.getDouble("v")));
                            } else if (fieldCode.equalsIgnoreCase("R300")) {
                                // R300 replaces the local SET market state, which the projected
                                // section below uses for this message and later ones.
                                if(market.equalsIgnoreCase("SET"))
                                  sMarketMode = fids.getString("v");
                            }
                            else if (fieldCode.equalsIgnoreCase("R56")) {
                                // These fields only update the cache; the visible projected value
                                // is chosen after the loop.
                                dOpn1Prc = fids.getDouble("v");
                            } else if (fieldCode.equalsIgnoreCase("R50")) {
                                dPrjOpn1Prc = fids.getDouble("v");
                            } else if (fieldCode.equalsIgnoreCase("R52")) {
                                dPrjOpn2Prc = fids.getDouble("v");
                            } else if (fieldCode.equalsIgnoreCase("R58")) {
                                dOpn2Prc = fids.getDouble("v");
                            } else if (fieldCode.equalsIgnoreCase("R54")) {
                                dPrjClsePrc = fids.getDouble("v");
                            } else if (fieldCode.equalsIgnoreCase("R12")) {
                                dClsePrc = fids.getDouble("v");
                            } //vol
                            else if (fieldCode.equalsIgnoreCase("R51")) {
                                dPrjOpn1Vol = fids.getDouble("v");
                            } else if (fieldCode.equalsIgnoreCase("R53")) {
                                dPrjOpn2Vol = fids.getDouble("v");
                            } else if (fieldCode.equalsIgnoreCase("R55")) {
                                dPrjClseVol = fids.getDouble("v");
                            } else if (fieldCode.equalsIgnoreCase("R57")) {
                            } else if (fieldCode.equalsIgnoreCase("R59")) {
                            }
                        }
                    }
                    // Each price is coloured against prior, ceiling and floor with
                    // Resource.checkColor, using the text just written into its view.
                    tvPriceLast.setTextColor(Resource.checkColor(Resource.context, sPrior, ceiling, floor, tvPriceLast.getText().toString()));
                    tvPriceAvg.setTextColor(Resource.checkColor(Resource.context, sPrior, ceiling, floor, tvPriceAvg.getText().toString()));
                    tvPriceHi.setTextColor(Resource.checkColor(Resource.context, sPrior, ceiling, floor, tvPriceHi.getText().toString()));
                    tvPriceLo.setTextColor(Resource.checkColor(Resource.context, sPrior, ceiling, floor, tvPriceLo.getText().toString()));
                    // projected price and volume by market state
                    if (sMarketMode.equalsIgnoreCase("") && !Resource.MktStatus.getMarketState().equalsIgnoreCase("")) {
                        // nothing to update
                    } else {
                        // An empty local state while the global status is known leaves the
                        // projected box and labels untouched. Otherwise the branches are tested in
                        // order and either the local or the global state can match, so the first
                        // match wins: with local Pre-Open2 and global Open1, this first branch
                        // shows the Open1 projected price and volume.
                        if (sMarketMode.equalsIgnoreCase("starup")
                                || sMarketMode.equalsIgnoreCase("Open1") || sMarketMode.equalsIgnoreCase("Intermission")
                                || Resource.MktStatus.getMarketState().equalsIgnoreCase("starup") || Resource.MktStatus.getMarketState().equalsIgnoreCase("Open1")
                                || Resource.MktStatus.getMarketState().equalsIgnoreCase("Intermission")
                        ) {
                            setText(tvPricePrjOC, Resource.numberFormat(dPrjOpn1Prc));
                            setText(tvPricePrjVol, Resource.numberFormatWithOutDigit(dPrjOpn1Vol));

                        } else if (sMarketMode.equalsIgnoreCase("Pre-Open1") || Resource.MktStatus.getMarketState().equalsIgnoreCase("Pre-Open1")) {
                            if(market.equalsIgnoreCase("SET"))
                                setText(tvPricePrjOC, Resource.numberFormat(dPrjOpn1Prc));
                            else
                               setText(tvPricePrjOC, (dPrjOpn1Prc == 0) ? "0.00" :Resource.numberFormat(dPrjOpn1Prc));

                            setText(tvPricePrjVol, Resource.numberFormatWithOutDigit(dPrjOpn1Vol));

                        } else if (sMarketMode.equalsIgnoreCase("Pre-Open2") || Resource.MktStatus.getMarketState().equalsIgnoreCase("Pre-Open2")) {
                            setText(tvPricePrjOC, Resource.numberFormat(dPrjOpn2Prc));
                            setText(tvPricePrjVol, Resource.numberFormatWithOutDigit(dPrjOpn2Vol));

                        } else if (sMarketMode.equalsIgnoreCase("Open2") || Resource.MktStatus.getMarketState().equalsIgnoreCase("Open2")) {
                            setText(tvPricePrjOC, Resource.numberFormat(dPrjOpn2Prc));
                            setText(tvPricePrjVol, Resource.numberFormatWithOutDigit(dPrjOpn2Vol));

                        }else if (sMarketMode.equalsIgnoreCase("AfterMarket") || Resource.MktStatus.getMarketState().equalsIgnoreCase("AfterMarket")) {
                            // After the market, the box shows the close price from R12 together
                            // with the projected close volume from R55.
                            setText(tvPricePrjOC, Resource.numberFormat(dClsePrc));
                            setText(tvPricePrjVol, Resource.numberFormatWithOutDigit(dPrjClseVol));

                        } else if (sMarketMode.equalsIgnoreCase("Pre-Close")
                                || sMarketMode.equalsIgnoreCase("OffHour") || sMarketMode.equalsIgnoreCase("Closed") || sMarketMode.equalsIgnoreCase("Closed2")
                                || Resource.MktStatus.getMarketState().equalsIgnoreCase("Pre-Close") ||
                                Resource.MktStatus.getMarketState().equalsIgnoreCase("OffHour") ||
                                Resource.MktStatus.getMarketState().equalsIgnoreCase("Closed") ||
                                Resource.MktStatus.getMarketState().equalsIgnoreCase("Closed2")
                        ) {
                            setText(tvPricePrjOC, Resource.numberFormat(dPrjClsePrc));
                            setText(tvPricePrjVol, Resource.numberFormatWithOutDigit(dPrjClseVol));
                        }
                        // Labels follow only the local state sMarketMode, not the global status.
                        tvProjOCLot.setText(Resource.getLabelPriceWithMarketStatus(sMarketMode));
                        tvProjVolOpenInt.setText(Resource.getLabelVolumeWithMarketStatus(sMarketMode));
                    }
                    // calculate change
                    if (!tvPriceTime.getText().toString().equalsIgnoreCase("00:00:00")) {
                        // Change is computed only once a time has arrived. Prior and last are read
                        // back from their formatted texts with commas removed, so both texts must
                        // parse as numbers.
                        double dPrior = Double.parseDouble(tvPricePrior.getText().toString().replace(",", ""));
                        double dLast = Double.parseDouble(tvPriceLast.getText().toString().replace(",", ""));
                        // A zero prior shows "-" for the percent change and leaves the change view
                        // as it was.
                        if (dPrior != 0) {
                            // Example: prior 10.00 and last 10.50 give a change of 0.50; the
                            // divisor, last minus change, equals the prior of 10.00, so the
                            // percent change is 5.00%.
                            double sChg = dLast - dPrior;
                            setText(tvPriceChg, Resource.changeFormat(sChg));
                            loPriceChg.setBackground(Resource.checkColor(Resource.context, tvPriceChg.getText().toString()));

                            if (sChg != 0 && (-1 * sChg) + dLast != 0)
                                setText(tvPricePerChg, Resource.changeFormat(sChg / ((-1 * sChg) + dLast) * 100) + "%"); //calc percent change
                            else
                                tvPricePerChg.setText("0.00%");
                        } else
                            tvPricePerChg.setText("-");
                    }

                    // blink
                    if (!Resource.getBlinkWithMarketStatus(Resource.MktStatus.getMarketState())) {
                        // The blink flag comes from the global market state. When it is false, the
                        // projected price gets its price colour and blinkProjectPriceVolume clears
                        // both boxes; when it is true, the text is black and the boxes blink.
                        tvPricePrjOC.setTextColor(Resource.checkColor(Resource.context, sPrior, ceiling, floor, tvPricePrjOC.getText().toString()));
                        blinkProjectPriceVolume(Resource.getBlinkWithMarketStatus(Resource.MktStatus.getMarketState()), loPrjOCLots, tvPricePrjOC, loPrjVolOpenInt, tvPricePrjVol);
                    } else {
                        tvPricePrjOC.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                        blinkProjectPriceVolume(Resource.getBlinkWithMarketStatus(Resource.MktStatus.getMarketState()), loPrjOCLots, tvPricePrjOC, loPrjVolOpenInt, tvPricePrjVol);
                    }

                }
            } else {
                // Derivative path: it runs for any market other than SET, only for the active
                // symbol, and only if the active model is not an equity.
                if (quote.equalsIgnoreCase(Resource.poemsEnv.getActiveQuote())) {
                    if (!actQuoteInfoModel.getIsSET()) {
                        String ceiling = actQuoteInfoModel.getCeiling();
                        String floor = actQuoteInfoModel.getFloor();

                        for (int i = 0; i < jArr.length(); i++) {
                            JSONObject itemQuote = jArr.getJSONObject(i);
                            JSONObject fids = itemQuote;
                            String fieldCode = fids.getString("i");
                            if (!fieldCode.equalsIgnoreCase("R1")) {
                                if (fieldCode.equalsIgnoreCase("R8")) {
                                    String fielValue = fids.getString("v");
                                    setText(tvPriceFlag, fielValue.equalsIgnoreCase("null") ? "" : fids.getString("v"));
                                } else if (fieldCode.equalsIgnoreCase("R18")) {
                                    setText(tvPriceTime, fids.getString("v"));
                                } else if (fieldCode.equalsIgnoreCase("R2")) {
                                    setText(tvPriceFullName, fids.getString("v"));
                                } else if (fieldCode.equalsIgnoreCase("R15")) {

                                    // Prices are formatted with the symbol's decimal count after
                                    // commas are removed; here the model is looked up again by the
                                    // active quote.
                                    setText(tvPriceLast, Resource.numberTfexFormat(fids.getString("v").replace(",", ""),  Resource.hQuoteInfoModel.get(Resource.poemsEnv.getActiveQuote()).getsDecimalInPrice()));
                                } else if (fieldCode.equalsIgnoreCase("R16")) {
                                } else if (fieldCode.equalsIgnoreCase("R203")) {
                                    // R203 is shown exactly as received in the projected box,
                                    // which TFEX labels as Last Trade.
                                    setText(tvPricePrjOC, fids.getString("v"));
                                } else if (fieldCode.equalsIgnoreCase("R217")) {
                                    String value = fids.getString("v");

                                    // A T marker is stripped before formatting and appended again,
                                    // so "1,200T" is formatted from 1200 and shown with T at the
                                    // end.
                                    if (value.contains("T")) {
                                        value = value.replace("T", "");
                                        setText(tvPricePrjVol, Resource.numberTfexFormatWithOutDigit(value.replace(",", ""),  actQuoteInfoModel.getsDecimalInPrice()) + "T");
                                    } else {
                                        setText(tvPricePrjVol, Resource.numberTfexFormatWithOutDigit(value.replace(",", ""),  actQuoteInfoModel.getsDecimalInPrice()));
                                    }
                                } else if (fieldCode.equalsIgnoreCase("R20")) {
                                    setText(tvPriceAvg, Resource.numberTfexFormat(fids.getString("v").replace(",", ""),  actQuoteInfoModel.getsDecimalInPrice()));
                                } else if (fieldCode.equalsIgnoreCase("R13")) {
                                    setText(tvPriceHi, Resource.numberTfexFormat(fids.getString("v").replace(",", ""),  actQuoteInfoModel.getsDecimalInPrice()));
                                } else if (fieldCode.equalsIgnoreCase("R14")) {
                                    setText(tvPriceLo, Resource.numberTfexFormat(fids.getString("v").replace(",", ""),  actQuoteInfoModel.getsDecimalInPrice()));
                                } else if (fieldCode.equalsIgnoreCase("R102")) {
                                    // Value and volume are shown without decimals.
                                    setText(tvPriceVal, Resource.numberFormatWithOutDigit(fids.getString("v").replace(",", "")));
                                } else if (fieldCode.equalsIgnoreCase("R101")) {
                                    setText(tvPriceVol, Resource.numberFormatWithOutDigit(fids.getString("v").replace(",", "")));
                                }
                               else if (fieldCode.equalsIgnoreCase("R10")) {
                                    setText(tvPricePrior, Resource.numberTfexFormat(fids.getString("v").replace(",", ""), Resource.hQuoteInfoModel.get(Resource.poemsEnv.getActiveQuote()).getsDecimalInPrice()));
                                }

                            }

                        }
                        // The shown prior serves as the colour reference only when it holds a
                        // value; empty, 0.00 or "-" turns all five prices black. Average is
                        // compared against "0" rather than its own text.
                        if (!tvPricePrior.getText().toString().isEmpty() && !tvPricePrior.getText().toString().equalsIgnoreCase("0.00") && !tvPricePrior.getText().toString().equalsIgnoreCase("-")) {
                            tvPricePrior.setTextColor(Resource.checkColor(Resource.context, tvPricePrior.getText().toString(), ceiling, floor, tvPricePrior.getText().toString()));
                            tvPriceLast.setTextColor(Resource.checkColor(Resource.context, tvPricePrior.getText().toString(), ceiling, floor, tvPriceLast.getText().toString()));
                            tvPriceHi.setTextColor(Resource.checkColor(Resource.context, tvPricePrior.getText().toString(), ceiling, floor, tvPriceHi.getText().toString()));
                            tvPriceLo.setTextColor(Resource.checkColor(Resource.context, tvPricePrior.getText().toString(), ceiling, floor, tvPriceLo.getText().toString()));
                            tvPriceAvg.setTextColor(Resource.checkColor(Resource.context, tvPricePrior.getText().toString(), ceiling, floor, "0"));
                        } else {
                            tvPricePrior.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                            tvPriceLast.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                            tvPriceHi.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                            tvPriceLo.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                            tvPriceAvg.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                        }

                        // calculate change
                        if (!tvPriceTime.getText().toString().equalsIgnoreCase("00:00:00")) {
                            // Like the SET path, this runs only after a time has arrived, reading
                            // prior and last back from their texts with commas removed.
                            double dPrior = Double.parseDouble(tvPricePrior.getText().toString().replace(",", ""));
                            double dLast = Double.parseDouble(tvPriceLast.getText().toString().replace(",", ""));
                            if (dPrior != 0) {
                                double sChg = dLast - dPrior;
                                // Change uses the symbol's decimals through changeTfexFormat,
                                // while percent change uses changeFormat with the same formula as
                                // the SET path.
                                setText(tvPriceChg, Resource.changeTfexFormat(sChg, Resource.hQuoteInfoModel.get(Resource.poemsEnv.getActiveQuote()).getsDecimalInPrice()));
                                loPriceChg.setBackground(Resource.checkColor(Resource.context, tvPriceChg.getText().toString()));

                                if (sChg != 0 && (-1 * sChg) + dLast != 0)
                                    setText(tvPricePerChg, Resource.changeFormat(sChg / ((-1 * sChg) + dLast) * 100) + "%"); //calc percent change
                                else
                                    tvPricePerChg.setText("0.00%");
                            } else
                                tvPricePerChg.setText("-");
                        }

                    }
                }
            }
        }


        /**
         * Rebuilds the suggestion list from the current name lists and should run whenever
         * Resource.quoteSET or vAllQuoteNameTFEX changes. Exceptions are printed and never reach
         * the caller.
         */
        public void updateAutoComplete() throws Exception {
            try {
                allSym = new String[Resource.quoteSET.size() + Resource.vAllQuoteNameTFEX.size()];
                for (int i = 0; i < Resource.quoteSET.size(); i++) {
                    allSym[i] = Resource.quoteSET.get(i);
                }

                for (int i = 0; i < Resource.vAllQuoteNameTFEX.size(); i++) {
                    allSym[i + Resource.quoteSET.size()] = Resource.vAllQuoteNameTFEX.get(i);
                }
                adapter = new ArrayAdapter<String>(getActivity(), R.layout.tv_autocomplete, allSym);
                acSymbol.setAdapter(adapter);
            } catch (Exception E) {
                E.printStackTrace();
            }
        }

        /**
         * Handles a market status message. Each R403 field resets the labels and resubscribes
         * through initPriceView with its value, then sets blinking from the global market state
         * for equities and turns it off for derivatives; actQuoteInfoModel must already be set.
         */
        public void updatedataMarketStatus(String quotedata) throws JSONException {
            JSONObject jsonObject = new JSONObject(quotedata);
            String market = jsonObject.getString("s");
            String quote = jsonObject.getString("k");
            JSONArray jArr = jsonObject.getJSONArray("fids");

            if (Resource.MktStatus != null) {
                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject itemQuote = jArr.getJSONObject(i);
                    JSONObject fids = itemQuote;
                    String fieldCode = fids.getString("i");
                    if (fieldCode.equalsIgnoreCase("R403")) {
                        initPriceView(fids.getString("v"));
                        if(actQuoteInfoModel.getIsSET())
                          blinkProjectPriceVolume(Resource.getBlinkWithMarketStatus(Resource.MktStatus.getMarketState()), loPrjOCLots, tvPricePrjOC, loPrjVolOpenInt, tvPricePrjVol);
                        else
                          blinkProjectPriceVolume(false, loPrjOCLots, tvPricePrjOC, loPrjVolOpenInt, tvPricePrjVol);
                    }
                }
            }
        }

        /**
         * Works from the texts of the projected price and volume views, so it must run after they
         * are written; empty text counts as 0 and any other text must parse once commas are
         * removed.
         */
        private void blinkProjectPriceVolume(boolean blinkMode, LinearLayout sender, TextView itemPrjPriceOC, LinearLayout blinkPVType, TextView itemPrjVolAndOpenInt) {
            if (blinkMode) {
                String bliActPrice = (itemPrjPriceOC.getText().toString().equalsIgnoreCase("")) ? "0" : itemPrjPriceOC.getText().toString().replace(",", "");  // remove ,
                double d_sAcPrice = Double.parseDouble((bliActPrice));
                //blink
                if (d_sAcPrice != 0) {
                    // Direction compares the model's prior with the projected price: with a prior
                    // of 10, a projected 9.5 blinks in the down colour, 10.5 in the up colour, and
                    // 10 in gray_blink.
                    double dACPriorClose = Double.parseDouble(actQuoteInfoModel.getPrior());
                    double dPrjOC = Double.parseDouble(tvPricePrjOC.getText().toString().replace(",", ""));
                    if (dACPriorClose > dPrjOC) {
                        manageBlinkEffect(blinkMode, sender, getResources().getColor(R.color.gray), getResources().getColor(R.color.down));
                    } else if (dACPriorClose < dPrjOC) {
                        manageBlinkEffect(blinkMode, sender, getResources().getColor(R.color.gray), getResources().getColor(R.color.up));
                    } else {
                        manageBlinkEffect(blinkMode, sender, getResources().getColor(R.color.gray), getResources().getColor(R.color.gray_blink));
                    }
                    // Alpha 1 makes the box visible again after an earlier clearBlink.
                    sender.setAlpha(1.0f);
                } else {
                    clearBlink(sender);
                }

                String bliACVol = (!itemPrjVolAndOpenInt.getText().toString().equalsIgnoreCase("")) ? itemPrjVolAndOpenInt.getText().toString().replace(",", "") : "0"; // remove ,
                double itemPVO = Double.parseDouble(bliACVol);
                // The volume box blinks in the blink colour whenever the volume is non-zero; it
                // has no up or down direction.
                if (itemPVO != 0) {
                    manageBlinkEffect(blinkMode, blinkPVType, getResources().getColor(R.color.gray), getResources().getColor(R.color.blink));
                    blinkPVType.setAlpha(1.0f);
                } else {
                    clearBlink(blinkPVType);
                }
            } else {
                clearBlink(sender);
                clearBlink(blinkPVType);
            }

        }

        /**
         * Writes only when the text differs, ignoring case, so unchanged fields do not flash. A
         * change paints an orange background, and the shared handler removes it after
         * Constant.BLINK_TIME ms.
         */
        private static void setText(final TextView tvActive, final String sData) {
            if (!tvActive.getText().toString().equalsIgnoreCase(sData)) {
                tvActive.setText(sData);
                tvActive.setBackgroundColor(Color.rgb(252, 163, 0));
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        // set background to transparent
                        tvActive.setBackgroundColor(Color.TRANSPARENT);
                    }
                }, Constant.BLINK_TIME);
            }
        }

        private void manageBlinkEffect(Boolean blinkMode, LinearLayout sender, int activeColor, int tenporaryColor) {
            // The old animator for this view is cancelled, so two animators never drive the same
            // background.
            ObjectAnimator previous = blinkAnimators.remove(sender);
            if (previous != null)
                previous.cancel();
            // The colour runs from white through the active colour to the temporary one;
            // ArgbEvaluator is set only for blinking, so that channels are blended rather than raw
            // ints.
            ObjectAnimator colorFade = ObjectAnimator.ofInt(sender, "backgroundColor", Color.WHITE, activeColor, tenporaryColor);
            // When blinking, each leg lasts 500 ms and reverses forever, and the animator stays in
            // the map until the next call for this view.
            if (blinkMode) {
                blinkAnimators.put(sender, colorFade);
                colorFade.setDuration(500);
                colorFade.setEvaluator(new ArgbEvaluator());
                colorFade.setRepeatMode(ValueAnimator.REVERSE);
                colorFade.setRepeatCount(ValueAnimator.INFINITE);
                colorFade.start();
            } else {
                // Without blinking, end() applies the final value, the temporary colour, at once,
                // and nothing is stored in the map.
                colorFade.end();
            }
        }

}
