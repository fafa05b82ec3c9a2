/*
 * Shows a five-level bid and offer price-depth board for the active quote, whose stream key is the
 * active quote with OddLot_Sym appended. onResume subscribes to the "PriceDepth" channel through
 * SignalRJSClientEquity and onPause unsubscribes. Each pushed message reaches updatePriceDepth,
 * which routes each field id to updatePrc or updateVol; these set a cell's text and flash its
 * background orange for Constant.BLINK_TIME through one static Handler. After those per-field
 * updates, the method applies auction codes, blanks levels with no volume and colours every price
 * against prior, ceiling and floor. The views are bound in onActivityCreated, and the update and
 * clear methods depend on that having run first.
 */
package com.jalnotor.poemsii.fragment.OddLot;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragmentActivity.BaseRealtimeFragment;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.resource.SignalRJSClientEquity;

import org.json.JSONArray;
import org.json.JSONObject;

public class OddlotBidOffer extends BaseRealtimeFragment {
    /**
     * Level 01 is the best bid or offer and level 05 the deepest; each price cell is paired with
     * the volume cell of the same level.
     */
    TextView tvBidVolLv01, tvBidVolLv02, tvBidVolLv03, tvBidVolLv04, tvBidVolLv05;
    TextView tvBidPrcLv01, tvBidPrcLv02, tvBidPrcLv03, tvBidPrcLv04, tvBidPrcLv05, tvBidPrcPrv, tvBidVolPrv;
    TextView tvOfferVolLv01, tvOfferVolLv02, tvOfferVolLv03, tvOfferVolLv04, tvOfferVolLv05;
    TextView tvOfferPrcLv01, tvOfferPrcLv02, tvOfferPrcLv03, tvOfferPrcLv04, tvOfferPrcLv05, tvOfferPrcPrv, tvOfferVolPrv;
    /**
     * Offer rows 2 to 5 only; level 1 is never hidden by initPriceView.
     */
    private LinearLayout loOfferBarLevel02, loOfferBarLevel03, loOfferBarLevel04, loOfferBarLevel05;
    LinearLayout  loBidVolBar, loOfferVolBar;
    /**
     * Static, so every instance shares one Handler, bound to the looper of the thread that first
     * initializes the class. Each delayed reset is posted with its TextView as the token, so
     * removeCallbacksAndMessages(textView) cancels only that cell's pending reset.
     */
    private static Handler mHandler = new Handler();
    Runnable offerPrcRun1 , offerPrcRun2 , offerPrcRun3 , offerPrcRun4 , offerPrcRun5 ;
    Runnable bidPrcRun1   , bidPrcRun2   , bidPrcRun3   , bidPrcRun4   , bidPrcRun5   ;
    Runnable offerVolRun1 , offerVolRun2 , offerVolRun3 , offerVolRun4 , offerVolRun5 ;
    Runnable bidVolRun1   , bidVolRun2   , bidVolRun3   , bidVolRun4   , bidVolRun5   ;

    /**
     * Number of offer rows to show, 1 to 5; any other value falls into the default branch of
     * initPriceView and leaves all five rows visible.
     */
    int AmountShowRow = 5;
    /**
     * Suffix appended to the active quote to build both the subscription key and the key that
     * incoming messages must match.
     */
    String OddLot_Sym = "";
    Context context;
    /**
     * Keeps the default of five rows and sets only the symbol suffix.
     */
    public OddlotBidOffer(String symbol) {
        OddLot_Sym = symbol;
    }

    /**
     * Leaves OddLot_Sym at its initial empty literal, so onCreateView picks trade_bid_offer.
     */
    public OddlotBidOffer(int amountshowrow) {
        AmountShowRow = amountshowrow;
    }

    public OddlotBidOffer() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Compares against the empty literal that OddLot_Sym starts with, so the no-argument and
        // row-count constructors select trade_bid_offer and the symbol constructor normally
        // selects oddlot_bid_offer.
        if(OddLot_Sym != ""){
            return inflater.inflate(R.layout.oddlot_bid_offer, container, false);
        }else{
            return inflater.inflate(R.layout.trade_bid_offer, container, false);
        }
    }

    @Override
    public void onDetach() {
        // unregisterReceiver throws for a receiver that is not registered, so the call is wrapped
        // to let super.onDetach still run.
        try {
            getActivity().getApplicationContext().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the activity, so whichever layout was inflated must define
        // every one of these ids. The fields stay null until this method has run.
        tvBidVolLv01 = (TextView) getActivity().findViewById(R.id.tvBidVolLv01);
        tvBidVolLv02 = (TextView) getActivity().findViewById(R.id.tvBidVolLv02);
        tvBidVolLv03 = (TextView) getActivity().findViewById(R.id.tvBidVolLv03);
        tvBidVolLv04 = (TextView) getActivity().findViewById(R.id.tvBidVolLv04);
        tvBidVolLv05 = (TextView) getActivity().findViewById(R.id.tvBidVolLv05);
        tvBidPrcLv01 = (TextView) getActivity().findViewById(R.id.tvBidPrcLv01);
        tvBidPrcLv02 = (TextView) getActivity().findViewById(R.id.tvBidPrcLv02);
        tvBidPrcLv03 = (TextView) getActivity().findViewById(R.id.tvBidPrcLv03);
        tvBidPrcLv04 = (TextView) getActivity().findViewById(R.id.tvBidPrcLv04);
        tvBidPrcLv05 = (TextView) getActivity().findViewById(R.id.tvBidPrcLv05);
        tvOfferVolLv01 = (TextView) getActivity().findViewById(R.id.tvOfferVolLv01);
        tvOfferVolLv02 = (TextView) getActivity().findViewById(R.id.tvOfferVolLv02);
        tvOfferVolLv03 = (TextView) getActivity().findViewById(R.id.tvOfferVolLv03);
        tvOfferVolLv04 = (TextView) getActivity().findViewById(R.id.tvOfferVolLv04);
        tvOfferVolLv05 = (TextView) getActivity().findViewById(R.id.tvOfferVolLv05);
        tvOfferPrcLv01 = (TextView) getActivity().findViewById(R.id.tvOfferPrcLv01);
        tvOfferPrcLv02 = (TextView) getActivity().findViewById(R.id.tvOfferPrcLv02);
        tvOfferPrcLv03 = (TextView) getActivity().findViewById(R.id.tvOfferPrcLv03);
        tvOfferPrcLv04 = (TextView) getActivity().findViewById(R.id.tvOfferPrcLv04);
        tvOfferPrcLv05 = (TextView) getActivity().findViewById(R.id.tvOfferPrcLv05);

        // Row hiding runs after the lookups so the row-count setting applies to the freshly bound
        // layout.
        initPriceView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the active quote is not an odd-lot quote, the current subscription is dropped and the
        // board blanked before any new subscribe below.
        if (!Resource.checkOddlotQuote(Resource.poemsEnv.getActiveQuote())) {
            monitor("Unmonitor");
            clearView();
        }
        // Subscribes whenever some quote is active; monitor itself still refuses unless the info
        // model exists and reports SET.
        if (Resource.poemsEnv.getActiveQuote() != "") {
            monitor("Monitor");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Blanks the board and drops the stream, so a later onResume starts from dashes and
        // subscribes afresh.
        clearView();
        monitor("Unmonitor");
    }

    /**
     * Does nothing unless actQuoteOddLotInfoModel is non-null, getIsSET() is true and a client
     * instance exists. Any action other than "Monitor", compared ignoring case, unsubscribes, so
     * "Unmonitor" and "unmonitor" behave the same.
     */
    public void monitor(String action) {
        if (actQuoteOddLotInfoModel != null && actQuoteOddLotInfoModel.getIsSET() && SignalRJSClientEquity.getInstant() != null) {
            if (action.equalsIgnoreCase("Monitor")) {
                SignalRJSClientEquity.getInstant().sub("PriceDepth", Resource.poemsEnv.getActiveQuote()+OddLot_Sym);
            } else {
                SignalRJSClientEquity.getInstant().unsub("PriceDepth", Resource.poemsEnv.getActiveQuote()+OddLot_Sym);
            }
        }
    }

  private void initPriceView() {
        loOfferBarLevel02 = (LinearLayout) getActivity().findViewById(R.id.loOfferBarLevel02);
        loOfferBarLevel03 = (LinearLayout) getActivity().findViewById(R.id.loOfferBarLevel03);
        loOfferBarLevel04 = (LinearLayout) getActivity().findViewById(R.id.loOfferBarLevel04);
        loOfferBarLevel05 = (LinearLayout) getActivity().findViewById(R.id.loOfferBarLevel05);

        // default sits on case 5 and falls into its break, so values such as 0 or 7 show all rows.
        // With 3, levels 4 and 5 are hidden and levels 1 to 3 stay. Bid rows are not touched here.
        switch (AmountShowRow){
            default:
            case 5:
                break;
            case 4:
                loOfferBarLevel05.setVisibility(View.GONE);
                break;
            case 3:
                loOfferBarLevel04.setVisibility(View.GONE);
                loOfferBarLevel05.setVisibility(View.GONE);
                break;
            case 2:
                loOfferBarLevel03.setVisibility(View.GONE);
                loOfferBarLevel04.setVisibility(View.GONE);
                loOfferBarLevel05.setVisibility(View.GONE);
                break;
            case 1:
                loOfferBarLevel02.setVisibility(View.GONE);
                loOfferBarLevel03.setVisibility(View.GONE);
                loOfferBarLevel04.setVisibility(View.GONE);
                loOfferBarLevel05.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void updatePriceDepth(String message) throws Exception {
        // Expected shape: "s" is the market, "k" the stream key and "fids" an array of objects
        // with "i" (field id) and "v" (value). A missing key throws JSONException, which passes
        // out through throws Exception.
        JSONObject objSig = new JSONObject(message);
        String M = objSig.getString("s");
        String K = objSig.getString("k");
        JSONArray jA = objSig.getJSONArray("fids");

        // Messages for any other key are ignored, so one stream can carry several symbols.
        if (K.equalsIgnoreCase(Resource.poemsEnv.getActiveQuote() + OddLot_Sym)) {
            String i, E = "", S = "", valPrice = "";
            // These reads assume actQuoteOddLotInfoModel is set; Prior is the reference used for
            // colouring below.
            String Ceiling = actQuoteOddLotInfoModel.getCeiling();
            String Floor = actQuoteOddLotInfoModel.getFloor();
            String Prior = actQuoteOddLotInfoModel.getPrior();

            // A prior of "0" is replaced by the IPO price so a newly listed symbol still has a
            // reference for colouring.
            if (Prior.equalsIgnoreCase("0")) {
                Prior = actQuoteOddLotInfoModel.getsIPOPrice();
            } else {
                Prior = actQuoteOddLotInfoModel.getPrior();
            }
            // Fields are applied in array order; a later id overwrites anything an earlier one set
            // for the same cell.
            for (int k = 0; k < jA.length(); k++) {
                JSONObject c = jA.getJSONObject(k);
                i = c.getString("i");

                // R30 to R34 carry bid prices for levels 1 to 5. A literal text "null" becomes "0"
                // before updatePrc formats it.
                if (i.equalsIgnoreCase("R30")) {
                    valPrice = c.getString("v");
                    updatePrc(bidPrcRun1, tvBidPrcLv01, valPrice.equalsIgnoreCase("null") ? "0" : c.getString("v"), M);
                } else if (i.equalsIgnoreCase("R31")) {
                    valPrice = c.getString("v");
                    updatePrc(bidPrcRun2, tvBidPrcLv02, valPrice.equalsIgnoreCase("null") ? "0" : c.getString("v"), M);
                } else if (i.equalsIgnoreCase("R32")) {
                    valPrice = c.getString("v");
                    updatePrc(bidPrcRun3, tvBidPrcLv03, valPrice.equalsIgnoreCase("null") ? "0" : c.getString("v"), M);
                } else if (i.equalsIgnoreCase("R33")) {
                    valPrice = c.getString("v");
                    updatePrc(bidPrcRun4, tvBidPrcLv04, valPrice.equalsIgnoreCase("null") ? "0" : c.getString("v"), M);
                } else if (i.equalsIgnoreCase("R34")) {
                    valPrice = c.getString("v");
                    updatePrc(bidPrcRun5, tvBidPrcLv05, valPrice.equalsIgnoreCase("null") ? "0" : c.getString("v"), M);
                } else if (i.equalsIgnoreCase("R35")) {
                    // R35 to R39 carry bid volumes, formatted with no decimals before updateVol
                    // compares them, so its zero test sees the formatted string.
                    updateVol(bidVolRun1, tvBidVolLv01, Resource.numberFormatWithOutDigit(c.getString("v")));
                } else if (i.equalsIgnoreCase("R36")) {
                    updateVol(bidVolRun2, tvBidVolLv02, Resource.numberFormatWithOutDigit(c.getString("v")));
                } else if (i.equalsIgnoreCase("R37")) {
                    updateVol(bidVolRun3, tvBidVolLv03, Resource.numberFormatWithOutDigit(c.getString("v")));
                } else if (i.equalsIgnoreCase("R38")) {
                    updateVol(bidVolRun4, tvBidVolLv04, Resource.numberFormatWithOutDigit(c.getString("v")));
                } else if (i.equalsIgnoreCase("R39")) {
                    updateVol(bidVolRun5, tvBidVolLv05, Resource.numberFormatWithOutDigit(c.getString("v")));
                } else if (i.equalsIgnoreCase("R40")) {
                    valPrice = c.getString("v");
                    updatePrc(offerPrcRun1, tvOfferPrcLv01, valPrice.equalsIgnoreCase("null") ? "0" : c.getString("v"), M);
                } else if (i.equalsIgnoreCase("R41")) {
                    valPrice = c.getString("v");
                    updatePrc(offerPrcRun2, tvOfferPrcLv02, valPrice.equalsIgnoreCase("null") ? "0" : c.getString("v"), M);
                } else if (i.equalsIgnoreCase("R42")) {
                    valPrice = c.getString("v");
                    updatePrc(offerPrcRun3, tvOfferPrcLv03, valPrice.equalsIgnoreCase("null") ? "0" : c.getString("v"), M);
                } else if (i.equalsIgnoreCase("R43")) {
                    valPrice = c.getString("v");
                    updatePrc(offerPrcRun4, tvOfferPrcLv04, valPrice.equalsIgnoreCase("null") ? "0" : c.getString("v"), M);
                } else if (i.equalsIgnoreCase("R44")) {
                    valPrice = c.getString("v");
                    updatePrc(offerPrcRun5, tvOfferPrcLv05, valPrice.equalsIgnoreCase("null") ? "0" : c.getString("v"), M);
                } else if (i.equalsIgnoreCase("R45")) {
                    // R45 to R49 carry offer volumes for levels 1 to 5.
                    updateVol(offerVolRun1, tvOfferVolLv01, Resource.numberFormatWithOutDigit(c.getString("v")));
                } else if (i.equalsIgnoreCase("R46")) {
                    updateVol(offerVolRun2, tvOfferVolLv02, Resource.numberFormatWithOutDigit(c.getString("v")));
                } else if (i.equalsIgnoreCase("R47")) {
                    updateVol(offerVolRun3, tvOfferVolLv03, Resource.numberFormatWithOutDigit(c.getString("v")));
                } else if (i.equalsIgnoreCase("R48")) {
                    updateVol(offerVolRun4, tvOfferVolLv04, Resource.numberFormatWithOutDigit(c.getString("v")));
                } else if (i.equalsIgnoreCase("R49")) {
                    updateVol(offerVolRun5, tvOfferVolLv05, Resource.numberFormatWithOutDigit(c.getString("v")));
                } else if (i.equalsIgnoreCase("R303")) {
                    E = c.getString("v");
                } else if (i.equalsIgnoreCase("R308")) {
                    S = c.getString("v");
                } else if (i.equalsIgnoreCase("R10")) {
                    Prior = Resource.numberFormat(c.getString("v").replace(",", ""));
                } else if (i.equalsIgnoreCase("R300")) {
                    Resource.marketStatus = c.getString("v");
                } else if (i.equalsIgnoreCase("R10")) {
                    Prior = c.getString("v");
                }
            }
            // Applied after the loop, so it overrides any R30 price already written. "O" or "C"
            // gives "ATO" or "ATC", and "P" gives "MP". The text uses E as received, so "o" would
            // show "ATo". Any other code leaves the price as set.
            if (E.equalsIgnoreCase("O") || E.equalsIgnoreCase("C")) {
                tvBidPrcLv01.setText("AT" + E);
            } else {
                if (E.equalsIgnoreCase("P")) {
                    tvBidPrcLv01.setText("M" + E);
                }
            }
            if (S.equalsIgnoreCase("O") || S.equalsIgnoreCase("C")) {
                tvOfferPrcLv01.setText("AT" + S);
            } else {
                if (S.equalsIgnoreCase("P")) {
                    tvOfferPrcLv01.setText("M" + S);
                }
            }

            // A level whose volume Resource.checkNullValue reports as "-" has its price blanked
            // too, so no price is left beside an empty volume. This runs for all ten levels after
            // the codes above, so it can also replace an "ATO" label.
            if (Resource.checkNullValue(tvBidVolLv01) == "-") {
                tvBidPrcLv01.setText("-");
                tvBidVolLv01.setText("-");
            }
            if (Resource.checkNullValue(tvBidVolLv02) == "-") {
                tvBidPrcLv02.setText("-");
                tvBidVolLv02.setText("-");
            }
            if (Resource.checkNullValue(tvBidVolLv03) == "-") {
                tvBidPrcLv03.setText("-");
                tvBidVolLv03.setText("-");
            }
            if (Resource.checkNullValue(tvBidVolLv04) == "-") {
                tvBidPrcLv04.setText("-");
                tvBidVolLv04.setText("-");
            }
            if (Resource.checkNullValue(tvBidVolLv05) == "-") {
                tvBidPrcLv05.setText("-");
                tvBidVolLv05.setText("-");
            }
            if (Resource.checkNullValue(tvOfferVolLv01) == "-") {
                tvOfferPrcLv01.setText("-");
                tvOfferVolLv01.setText("-");
            }
            if (Resource.checkNullValue(tvOfferVolLv02) == "-") {
                tvOfferPrcLv02.setText("-");
                tvOfferVolLv02.setText("-");
            }
            if (Resource.checkNullValue(tvOfferVolLv03) == "-") {
                tvOfferPrcLv03.setText("-");
                tvOfferVolLv03.setText("-");
            }
            if (Resource.checkNullValue(tvOfferVolLv04) == "-") {
                tvOfferPrcLv04.setText("-");
                tvOfferVolLv04.setText("-");
            }
            if (Resource.checkNullValue(tvOfferVolLv05) == "-") {
                tvOfferPrcLv05.setText("-");
                tvOfferVolLv05.setText("-");
            }

            // For SET, colouring needs only a non-zero prior. Other markets also require it to be
            // non-empty and neither "0.00" nor "-". checkColor reads each cell's current text, so
            // dashes and auction labels are passed in as well.
            if (M.equalsIgnoreCase("SET")) {
                if (!Prior.equalsIgnoreCase("0")) {
                    tvBidPrcLv01.setTextColor(Resource.checkColor(Resource.context, Prior, Ceiling, Floor, tvBidPrcLv01.getText().toString()));
                    tvBidPrcLv02.setTextColor(Resource.checkColor(Resource.context, Prior, Ceiling, Floor, tvBidPrcLv02.getText().toString()));
                    tvBidPrcLv03.setTextColor(Resource.checkColor(Resource.context, Prior, Ceiling, Floor, tvBidPrcLv03.getText().toString()));
                    tvBidPrcLv04.setTextColor(Resource.checkColor(Resource.context, Prior, Ceiling, Floor, tvBidPrcLv04.getText().toString()));
                    tvBidPrcLv05.setTextColor(Resource.checkColor(Resource.context, Prior, Ceiling, Floor, tvBidPrcLv05.getText().toString()));
                    tvOfferPrcLv01.setTextColor(Resource.checkColor(Resource.context, Prior, Ceiling, Floor, tvOfferPrcLv01.getText().toString()));
                    tvOfferPrcLv02.setTextColor(Resource.checkColor(Resource.context, Prior, Ceiling, Floor, tvOfferPrcLv02.getText().toString()));
                    tvOfferPrcLv03.setTextColor(Resource.checkColor(Resource.context, Prior, Ceiling, Floor, tvOfferPrcLv03.getText().toString()));
                    tvOfferPrcLv04.setTextColor(Resource.checkColor(Resource.context, Prior, Ceiling, Floor, tvOfferPrcLv04.getText().toString()));
                    tvOfferPrcLv05.setTextColor(Resource.checkColor(Resource.context, Prior, Ceiling, Floor, tvOfferPrcLv05.getText().toString()));
                }
            } else {
                if (Prior != "" && !Prior.equalsIgnoreCase("0.00") && !Prior.equalsIgnoreCase("0") && Prior != "-") {
                    tvBidPrcLv01.setTextColor(Resource.checkColor(Resource.context, Prior, Ceiling, Floor, tvBidPrcLv01.getText().toString()));
                    tvBidPrcLv02.setTextColor(Resource.checkColor(Resource.context, Prior, Ceiling, Floor, tvBidPrcLv02.getText().toString()));
                    tvBidPrcLv03.setTextColor(Resource.checkColor(Resource.context, Prior, Ceiling, Floor, tvBidPrcLv03.getText().toString()));
                    tvBidPrcLv04.setTextColor(Resource.checkColor(Resource.context, Prior, Ceiling, Floor, tvBidPrcLv04.getText().toString()));
                    tvBidPrcLv05.setTextColor(Resource.checkColor(Resource.context, Prior, Ceiling, Floor, tvBidPrcLv05.getText().toString()));
                    tvOfferPrcLv01.setTextColor(Resource.checkColor(Resource.context, Prior, Ceiling, Floor, tvOfferPrcLv01.getText().toString()));
                    tvOfferPrcLv02.setTextColor(Resource.checkColor(Resource.context, Prior, Ceiling, Floor, tvOfferPrcLv02.getText().toString()));
                    tvOfferPrcLv03.setTextColor(Resource.checkColor(Resource.context, Prior, Ceiling, Floor, tvOfferPrcLv03.getText().toString()));
                    tvOfferPrcLv04.setTextColor(Resource.checkColor(Resource.context, Prior, Ceiling, Floor, tvOfferPrcLv04.getText().toString()));
                    tvOfferPrcLv05.setTextColor(Resource.checkColor(Resource.context, Prior, Ceiling, Floor, tvOfferPrcLv05.getText().toString()));
                }
            }
        }
    }

    /**
     * mRunnable is not read; the reset task is built inline below. Only the exact string "0.00"
     * counts as an empty level: a SET quote shows "-" and any other shows a formatted zero. A
     * "null" price arrives as "0", so it takes the normal path.
     */
    private void updatePrc(Runnable mRunnable, final TextView textView, String newValue, String tbContent) {
        if (!newValue.equalsIgnoreCase("0.00")) {
            // The flash is skipped when the formatted value already matches the cell. For example,
            // if the cell shows "12.50" and "12.5" formats to "12.50", nothing changes.
            if (!textView.getText().toString().equalsIgnoreCase(Resource.numberFormat(newValue))) {
                textView.setBackgroundColor(Color.rgb(252, 163, 0));
                // SET prices use numberFormat; other markets format with the model's per-symbol
                // decimal count.
                if (tbContent.equalsIgnoreCase("SET")) {
                    textView.setText(Resource.numberFormat(newValue));
                } else {
                    textView.setText(Resource.numberTfexFormat(newValue, actQuoteOddLotInfoModel.getsDecimalInPrice()));
                }

                // Cancelling this cell's pending reset first means rapid updates keep it
                // highlighted until BLINK_TIME after the last change.
                mHandler.removeCallbacksAndMessages(textView);
                // Scheduled by uptime with the view as token, so the cancel above and later calls
                // can target this one cell.
                mHandler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        textView.setBackgroundColor(Color.TRANSPARENT);
                    }
                }, textView, SystemClock.uptimeMillis() + Constant.BLINK_TIME);
            }
        } else {
            if (actQuoteOddLotInfoModel.getIsSET()) {
                textView.setText("-");
            } else {
                textView.setText(Resource.numberFormat("0"));
            }
        }
    }

    private void updateVol(Runnable mRunnable, final TextView textView, String newValue) {
        // A formatted volume of "0" is shown as "-" without a flash; any other value flashes only
        // when it differs from the current text.
        if (!newValue.equalsIgnoreCase("0")) {
            if (!textView.getText().toString().equalsIgnoreCase(newValue)) {
                textView.setBackgroundColor(Color.rgb(252, 163, 0));
                textView.setText(newValue);
                // Same per-cell cancel-and-repost as in updatePrc, sharing the one static Handler.
                mHandler.removeCallbacksAndMessages(textView);
                mHandler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        textView.setBackgroundColor(Color.TRANSPARENT);
                    }
                }, textView, SystemClock.uptimeMillis() + Constant.BLINK_TIME);
            }
        } else {
            textView.setText("-");
        }
    }

    /**
     * Sets all twenty price and volume cells to "-" but leaves background colours and pending
     * resets alone, so a running flash still clears on schedule. It needs onActivityCreated to
     * have bound the views, because onResume and onPause both call it.
     */
    public void clearView() {
        tvBidVolLv01.setText("-");
        tvBidVolLv02.setText("-");
        tvBidVolLv03.setText("-");
        tvBidVolLv04.setText("-");
        tvBidVolLv05.setText("-");
        tvBidPrcLv01.setText("-");
        tvBidPrcLv02.setText("-");
        tvBidPrcLv03.setText("-");
        tvBidPrcLv04.setText("-");
        tvBidPrcLv05.setText("-");
        tvOfferVolLv01.setText("-");
        tvOfferVolLv02.setText("-");
        tvOfferVolLv03.setText("-");
        tvOfferVolLv04.setText("-");
        tvOfferVolLv05.setText("-");
        tvOfferPrcLv01.setText("-");
        tvOfferPrcLv02.setText("-");
        tvOfferPrcLv03.setText("-");
        tvOfferPrcLv04.setText("-");
        tvOfferPrcLv05.setText("-");
    }
}
