/*
 * Shows a five-level bid and offer depth ladder for the active quote and keeps it live from a
 * realtime feed. onResume subscribes to the equity or derivative depth channel, depending on the
 * quote model, and incoming messages reach updatePriceDepth, which overrides a base-class hook.
 * That method maps field ids onto twenty price and volume cells, briefly highlights changed cells
 * through a shared Handler, colours prices against the last, ceiling and floor, and then resizes
 * the two volume bars. onPause clears the cells and unsubscribes. onActivityCreated must bind
 * every cell before a message arrives, because the update path touches all of them.
 */
package com.jalnotor.poemsii.fragment.Price;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragmentActivity.BaseRealtimeFragment;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.resource.SignalRJSClientDerivative;
import com.jalnotor.poemsii.resource.SignalRJSClientEquity;

import org.json.JSONArray;
import org.json.JSONObject;

public class PriceBidOffer extends BaseRealtimeFragment {

    /**
     * The two horizontal bars whose layout weights are set from the bid and offer volume shares in
     * calBidOfferVolBar.
     */
    LinearLayout loOfferVolBar, loBidVolBar;
    Context context;
    TextView tvBidVolPrv, tvBidPrcPrv, tvBidVolLv01, tvBidPrcLv01, tvBidVolLv02, tvBidPrcLv02, tvBidVolLv03, tvBidPrcLv03, tvBidVolLv04, tvBidPrcLv04, tvBidVolLv05, tvBidPrcLv05;
    TextView tvOfferVolPrv, tvOfferPrcPrv, tvOfferVolLv01, tvOfferPrcLv01, tvOfferVolLv02, tvOfferPrcLv02, tvOfferVolLv03, tvOfferPrcLv03, tvOfferVolLv04, tvOfferPrcLv04, tvOfferVolLv05, tvOfferPrcLv05;
    /**
     * Passed to updatePrc and updateVol as the callback to cancel on the Handler before a new
     * reset is posted.
     */
    Runnable bidVolRun1, bidVolRun2, bidVolRun3, bidVolRun4, bidVolRun5, offerVolRun1, offerVolRun2, offerVolRun3, offerVolRun4, offerVolRun5;
    Runnable bidPrcRun1, bidPrcRun2, bidPrcRun3, bidPrcRun4, bidPrcRun5, offerPrcRun1, offerPrcRun2, offerPrcRun3, offerPrcRun4, offerPrcRun5;
    /**
     * Sums across the five levels, rebuilt from the per-level volumes on every calBidOfferVolBar
     * call.
     */
    private double dAllBidVol = 0;
    /**
     * Per-level volumes persist between messages, so a message that carries only some levels still
     * sizes the bars using the older values of the rest.
     */
    private double bidVol1, bidVol2, bidVol3, bidVol4, bidVol5 = 0;
    private double dAllOfferVol = 0;
    private double offerVol1, offerVol2, offerVol3, offerVol4, offerVol5 = 0;
    private double totalVolume = 0;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment; the background resets run there.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.price_bid_offer, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are found through the activity rather than this fragment's own view, so these ids
        // must resolve uniquely in the activity's whole hierarchy.
        loBidVolBar =  getActivity().findViewById(R.id.loBidVolBar);
        loOfferVolBar =  getActivity().findViewById(R.id.loOfferVolBar);

        tvBidVolLv01    = getActivity().findViewById(R.id.tvBidVolLv01);
        tvBidVolLv02    = getActivity().findViewById(R.id.tvBidVolLv02);
        tvBidVolLv03    = getActivity().findViewById(R.id.tvBidVolLv03);
        tvBidVolLv04    = getActivity().findViewById(R.id.tvBidVolLv04);
        tvBidVolLv05    = getActivity().findViewById(R.id.tvBidVolLv05);

        tvBidPrcLv01    = getActivity().findViewById(R.id.tvBidPrcLv01);
        tvBidPrcLv02    = getActivity().findViewById(R.id.tvBidPrcLv02);
        tvBidPrcLv03    = getActivity().findViewById(R.id.tvBidPrcLv03);
        tvBidPrcLv04    = getActivity().findViewById(R.id.tvBidPrcLv04);
        tvBidPrcLv05    = getActivity().findViewById(R.id.tvBidPrcLv05);

        tvOfferVolLv01    = getActivity().findViewById(R.id.tvOfferVolLv01);
        tvOfferVolLv02    = getActivity().findViewById(R.id.tvOfferVolLv02);
        tvOfferVolLv03    = getActivity().findViewById(R.id.tvOfferVolLv03);
        tvOfferVolLv04    = getActivity().findViewById(R.id.tvOfferVolLv04);
        tvOfferVolLv05    = getActivity().findViewById(R.id.tvOfferVolLv05);

        tvOfferPrcLv01    = getActivity().findViewById(R.id.tvOfferPrcLv01);
        tvOfferPrcLv02    = getActivity().findViewById(R.id.tvOfferPrcLv02);
        tvOfferPrcLv03    = getActivity().findViewById(R.id.tvOfferPrcLv03);
        tvOfferPrcLv04    = getActivity().findViewById(R.id.tvOfferPrcLv04);
        tvOfferPrcLv05    = getActivity().findViewById(R.id.tvOfferPrcLv05);

        initPriceView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a quote model there is no way to choose between the equity and derivative
        // channels, so nothing is subscribed.
        if(actQuoteInfoModel!=null){
            if(actQuoteInfoModel.getIsSET()){
                // Either client may not exist yet; the subscription is then skipped rather than
                // failing.
                if (SignalRJSClientEquity.getInstant() != null)
                    SignalRJSClientEquity.getInstant().sub("PriceDepth", Resource.poemsEnv.getActiveQuote());
            }else {
                if (SignalRJSClientDerivative.getInstant() != null)
                    SignalRJSClientDerivative.getInstant().sub("TFEXPriceDepth", Resource.poemsEnv.getActiveQuote());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cells are reset before unsubscribing, so a resumed screen starts from dashes instead of
        // stale prices.
        clearView();
        if(actQuoteInfoModel!=null){
            if(actQuoteInfoModel.getIsSET()){
                if (SignalRJSClientEquity.getInstant() != null)
                    SignalRJSClientEquity.getInstant().unsub("PriceDepth", "SET");
            }else {
                if (SignalRJSClientDerivative.getInstant() != null)
                    SignalRJSClientDerivative.getInstant().unsub("TFEXPriceDepth", "TFEX");
            }
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    private void initPriceView() {
        // Only the running totals are zeroed here; calBidOfferVolBar recomputes them from the
        // per-level volumes anyway.
        if (actQuoteBidOfferModel != null) {

            dAllBidVol = 0;
            dAllOfferVol = 0;
            totalVolume = 0;
        }
    }

    @Override
    public void updatePriceDepth(String subMessage) throws Exception {
        JSONObject jsnData = new JSONObject(subMessage);
        String sQuoteMarket = jsnData.getString("s");
        String sQuoteName = jsnData.getString("k");
        JSONArray jMsgData = jsnData.getJSONArray("fids");

        // Messages for any quote other than the active one are dropped whole, so a late message
        // from an old subscription cannot overwrite the ladder.
        if (sQuoteName.equalsIgnoreCase(Resource.poemsEnv.getActiveQuote())) {
            // The reference price for colouring falls back to the IPO price when the prior is
            // exactly "0"; an R10 field later in the same message replaces it.
            String sLast = actQuoteInfoModel.getPrior().equalsIgnoreCase("0") ? actQuoteInfoModel.getsIPOPrice() : actQuoteInfoModel.getPrior();
            String sCeiling = actQuoteInfoModel.getCeiling();
            String sFloor = actQuoteInfoModel.getFloor();

            // Flow markers are collected during the loop and applied only afterwards, so they
            // overwrite whatever level-1 price the same message set.
            String sFLOWBidData = "";
            String sFLOWOfferData = "";

            for (int i = 0; i < jMsgData.length(); i++) {
                JSONObject jMsgObj = jMsgData.getJSONObject(i);
                String sRID = jMsgObj.getString("i");

                // R30 to R34 are bid prices for levels 1 to 5, R35 to R39 bid volumes, R40 to R44
                // offer prices, R45 to R49 offer volumes; unmatched ids are ignored.
                if (sRID.equalsIgnoreCase("R1")) {
                    // this field is not shown here
                } else if (sRID.equalsIgnoreCase("R30")) {
                    // A literal "null" value is turned into "0", which is not "0.00", so updatePrc
                    // still formats and shows it rather than taking its dash branch.
                    updatePrc(bidPrcRun1, tvBidPrcLv01, jMsgObj.getString("v").equalsIgnoreCase("null") ? "0" : jMsgObj.getString("v"), sQuoteMarket);
                } else if (sRID.equalsIgnoreCase("R31")) {
                    updatePrc(bidPrcRun2, tvBidPrcLv02, jMsgObj.getString("v").equalsIgnoreCase("null") ? "0" : jMsgObj.getString("v"), sQuoteMarket);
                } else if (sRID.equalsIgnoreCase("R32")) {
                    updatePrc(bidPrcRun3, tvBidPrcLv03, jMsgObj.getString("v").equalsIgnoreCase("null") ? "0" : jMsgObj.getString("v"), sQuoteMarket);
                } else if (sRID.equalsIgnoreCase("R33")) {
                    updatePrc(bidPrcRun4, tvBidPrcLv04, jMsgObj.getString("v").equalsIgnoreCase("null") ? "0" : jMsgObj.getString("v"), sQuoteMarket);
                } else if (sRID.equalsIgnoreCase("R34")) {
                    updatePrc(bidPrcRun5, tvBidPrcLv05, jMsgObj.getString("v").equalsIgnoreCase("null") ? "0" : jMsgObj.getString("v"), sQuoteMarket);
                } else if (sRID.equalsIgnoreCase("R35")) {
                    // The numeric volume feeds the bar sizing while the formatted string goes to
                    // the cell; "null" counts as 0 for the bar.
                    bidVol1 = jMsgObj.getString("v").equalsIgnoreCase("null") ? 0 : jMsgObj.getDouble("v");
                    updateVol(bidVolRun1, tvBidVolLv01, Resource.numberFormatWithOutDigit(jMsgObj.getString("v")));
                } else if (sRID.equalsIgnoreCase("R36")) {
                    bidVol2 = jMsgObj.getString("v").equalsIgnoreCase("null") ? 0 : jMsgObj.getDouble("v");
                    updateVol(bidVolRun2, tvBidVolLv02, Resource.numberFormatWithOutDigit(jMsgObj.getString("v")));
                } else if (sRID.equalsIgnoreCase("R37")) {
                    bidVol3 = jMsgObj.getString("v").equalsIgnoreCase("null") ? 0 : jMsgObj.getDouble("v");
                    updateVol(bidVolRun3, tvBidVolLv03, Resource.numberFormatWithOutDigit(jMsgObj.getString("v")));
                } else if (sRID.equalsIgnoreCase("R38")) {
                    bidVol4 = jMsgObj.getString("v").equalsIgnoreCase("null") ? 0 : jMsgObj.getDouble("v");
                    updateVol(bidVolRun4, tvBidVolLv04, Resource.numberFormatWithOutDigit(jMsgObj.getString("v")));
                } else if (sRID.equalsIgnoreCase("R39")) {
                    bidVol5 = jMsgObj.getString("v").equalsIgnoreCase("null") ? 0 : jMsgObj.getDouble("v");
                    updateVol(bidVolRun5, tvBidVolLv05, Resource.numberFormatWithOutDigit(jMsgObj.getString("v")));
                } else if (sRID.equalsIgnoreCase("R40")) {
                    updatePrc(offerPrcRun1, tvOfferPrcLv01, jMsgObj.getString("v").equalsIgnoreCase("null") ? "0" : jMsgObj.getString("v"), sQuoteMarket);
                } else if (sRID.equalsIgnoreCase("R41")) {
                    updatePrc(offerPrcRun2, tvOfferPrcLv02, jMsgObj.getString("v").equalsIgnoreCase("null") ? "0" : jMsgObj.getString("v"), sQuoteMarket);
                } else if (sRID.equalsIgnoreCase("R42")) {
                    updatePrc(offerPrcRun3, tvOfferPrcLv03, jMsgObj.getString("v").equalsIgnoreCase("null") ? "0" : jMsgObj.getString("v"), sQuoteMarket);
                } else if (sRID.equalsIgnoreCase("R43")) {
                    updatePrc(offerPrcRun4, tvOfferPrcLv04, jMsgObj.getString("v").equalsIgnoreCase("null") ? "0" : jMsgObj.getString("v"), sQuoteMarket);
                } else if (sRID.equalsIgnoreCase("R44")) {
                    updatePrc(offerPrcRun5, tvOfferPrcLv05, jMsgObj.getString("v").equalsIgnoreCase("null") ? "0" : jMsgObj.getString("v"), sQuoteMarket);
                } else if (sRID.equalsIgnoreCase("R45")) {
                    offerVol1 = jMsgObj.getString("v").equalsIgnoreCase("null") ? 0 : jMsgObj.getDouble("v");
                    updateVol(offerVolRun1, tvOfferVolLv01, Resource.numberFormatWithOutDigit(jMsgObj.getString("v")));
                } else if (sRID.equalsIgnoreCase("R46")) {
                    offerVol2 = jMsgObj.getString("v").equalsIgnoreCase("null") ? 0 : jMsgObj.getDouble("v");
                    updateVol(offerVolRun2, tvOfferVolLv02, Resource.numberFormatWithOutDigit(jMsgObj.getString("v")));
                } else if (sRID.equalsIgnoreCase("R47")) {
                    offerVol3 = jMsgObj.getString("v").equalsIgnoreCase("null") ? 0 : jMsgObj.getDouble("v");
                    updateVol(offerVolRun3, tvOfferVolLv03, Resource.numberFormatWithOutDigit(jMsgObj.getString("v")));
                } else if (sRID.equalsIgnoreCase("R48")) {
                    offerVol4 = jMsgObj.getString("v").equalsIgnoreCase("null") ? 0 : jMsgObj.getDouble("v");
                    updateVol(offerVolRun4, tvOfferVolLv04, Resource.numberFormatWithOutDigit(jMsgObj.getString("v")));
                } else if (sRID.equalsIgnoreCase("R49")) {
                    offerVol5 = jMsgObj.getString("v").equalsIgnoreCase("null") ? 0 : jMsgObj.getDouble("v");
                    updateVol(offerVolRun5, tvOfferVolLv05, Resource.numberFormatWithOutDigit(jMsgObj.getString("v")));
                } else if (sRID.equalsIgnoreCase("R303")) {
                    sFLOWBidData = jMsgObj.getString("v");
                } else if (sRID.equalsIgnoreCase("R308")) {
                    sFLOWOfferData = jMsgObj.getString("v");
                } else if (sRID.equalsIgnoreCase("R10")) {
                    // Commas are stripped before numberFormat so a value such as "1,234.50" can be
                    // reformatted.
                    sLast = Resource.numberFormat(jMsgObj.getString("v").replace(",", ""));
                }
            }

            // A marker of "O" gives the text "ATO", "C" gives "ATC" and "P" gives "MP"; any other
            // value, including none, leaves the level-1 price alone.
            if (sFLOWBidData.equalsIgnoreCase("O") || sFLOWBidData.equalsIgnoreCase("C")) {
                tvBidPrcLv01.setText("AT" + sFLOWBidData);
            } else if (sFLOWBidData.equalsIgnoreCase("P")) {
                tvBidPrcLv01.setText("M" + sFLOWBidData);
            }

            if (sFLOWOfferData.equalsIgnoreCase("O") || sFLOWOfferData.equalsIgnoreCase("C")) {
                tvOfferPrcLv01.setText("AT" + sFLOWOfferData);
            } else if (sFLOWOfferData.equalsIgnoreCase("P")) {
                tvOfferPrcLv01.setText("M" + sFLOWOfferData);
            }

            // When the volume cell's content is reported as the "-" literal, the matching price
            // cell is blanked too, so a level never shows a price without a volume.
            if ((Resource.checkNullValue(tvBidVolLv01) == "-")) {
                tvBidPrcLv01.setText("-");
                tvBidVolLv01.setText("-");
            }
            if ((Resource.checkNullValue(tvBidVolLv02) == "-")) {
                tvBidPrcLv02.setText("-");
                tvBidVolLv02.setText("-");
            }
            if ((Resource.checkNullValue(tvBidVolLv03) == "-")) {
                tvBidPrcLv03.setText("-");
                tvBidVolLv03.setText("-");
            }
            if ((Resource.checkNullValue(tvBidVolLv04) == "-")) {
                tvBidPrcLv04.setText("-");
                tvBidVolLv04.setText("-");
            }
            if ((Resource.checkNullValue(tvBidVolLv05) == "-")) {
                tvBidPrcLv05.setText("-");
                tvBidVolLv05.setText("-");
            }

            if ((Resource.checkNullValue(tvOfferVolLv01) == "-")) {
                tvOfferPrcLv01.setText("-");
                tvOfferVolLv01.setText("-");
            }
            if ((Resource.checkNullValue(tvOfferVolLv02) == "-")) {
                tvOfferPrcLv02.setText("-");
                tvOfferVolLv02.setText("-");
            }
            if ((Resource.checkNullValue(tvOfferVolLv03) == "-")) {
                tvOfferPrcLv03.setText("-");
                tvOfferVolLv03.setText("-");
            }
            if ((Resource.checkNullValue(tvOfferVolLv04) == "-")) {
                tvOfferPrcLv04.setText("-");
                tvOfferVolLv04.setText("-");
            }
            if ((Resource.checkNullValue(tvOfferVolLv05) == "-")) {
                tvOfferPrcLv05.setText("-");
                tvOfferVolLv05.setText("-");
            }
            // SET quotes skip colouring only when the reference is "0"; other markets also skip
            // "", "0.00" and "-". Each cell is coloured from its displayed text, flow labels
            // included.
            if (sQuoteMarket.equalsIgnoreCase("SET")) {
                if (!sLast.equalsIgnoreCase("0")) {
                    tvBidPrcLv01.setTextColor(Resource.checkColor(Resource.context, sLast, sCeiling, sFloor, tvBidPrcLv01.getText().toString()));
                    tvBidPrcLv02.setTextColor(Resource.checkColor(Resource.context, sLast, sCeiling, sFloor, tvBidPrcLv02.getText().toString()));
                    tvBidPrcLv03.setTextColor(Resource.checkColor(Resource.context, sLast, sCeiling, sFloor, tvBidPrcLv03.getText().toString()));
                    tvBidPrcLv04.setTextColor(Resource.checkColor(Resource.context, sLast, sCeiling, sFloor, tvBidPrcLv04.getText().toString()));
                    tvBidPrcLv05.setTextColor(Resource.checkColor(Resource.context, sLast, sCeiling, sFloor, tvBidPrcLv05.getText().toString()));
                    tvOfferPrcLv01.setTextColor(Resource.checkColor(Resource.context, sLast, sCeiling, sFloor, tvOfferPrcLv01.getText().toString()));
                    tvOfferPrcLv02.setTextColor(Resource.checkColor(Resource.context, sLast, sCeiling, sFloor, tvOfferPrcLv02.getText().toString()));
                    tvOfferPrcLv03.setTextColor(Resource.checkColor(Resource.context, sLast, sCeiling, sFloor, tvOfferPrcLv03.getText().toString()));
                    tvOfferPrcLv04.setTextColor(Resource.checkColor(Resource.context, sLast, sCeiling, sFloor, tvOfferPrcLv04.getText().toString()));
                    tvOfferPrcLv05.setTextColor(Resource.checkColor(Resource.context, sLast, sCeiling, sFloor, tvOfferPrcLv05.getText().toString()));
                }
            } else {
                if (!(sLast.equals("") || sLast.equalsIgnoreCase("0.00") || sLast.equalsIgnoreCase("0") || sLast.equals("-"))) {
                    tvBidPrcLv01.setTextColor(Resource.checkColor(Resource.context, sLast, sCeiling, sFloor, tvBidPrcLv01.getText().toString()));
                    tvBidPrcLv02.setTextColor(Resource.checkColor(Resource.context, sLast, sCeiling, sFloor, tvBidPrcLv02.getText().toString()));
                    tvBidPrcLv03.setTextColor(Resource.checkColor(Resource.context, sLast, sCeiling, sFloor, tvBidPrcLv03.getText().toString()));
                    tvBidPrcLv04.setTextColor(Resource.checkColor(Resource.context, sLast, sCeiling, sFloor, tvBidPrcLv04.getText().toString()));
                    tvBidPrcLv05.setTextColor(Resource.checkColor(Resource.context, sLast, sCeiling, sFloor, tvBidPrcLv05.getText().toString()));
                    tvOfferPrcLv01.setTextColor(Resource.checkColor(Resource.context, sLast, sCeiling, sFloor, tvOfferPrcLv01.getText().toString()));
                    tvOfferPrcLv02.setTextColor(Resource.checkColor(Resource.context, sLast, sCeiling, sFloor, tvOfferPrcLv02.getText().toString()));
                    tvOfferPrcLv03.setTextColor(Resource.checkColor(Resource.context, sLast, sCeiling, sFloor, tvOfferPrcLv03.getText().toString()));
                    tvOfferPrcLv04.setTextColor(Resource.checkColor(Resource.context, sLast, sCeiling, sFloor, tvOfferPrcLv04.getText().toString()));
                    tvOfferPrcLv05.setTextColor(Resource.checkColor(Resource.context, sLast, sCeiling, sFloor, tvOfferPrcLv05.getText().toString()));
                }
            }
            // Runs last so the bars reflect every volume field this message carried.
            calBidOfferVolBar();
        }
    }

    /**
     * Compares the market-specific formatted value with the cell's current text, so an unchanged
     * price causes no highlight and no redraw.
     */
    private void updatePrc(Runnable pRunnable, final TextView tv, String val, String sQuoteMarket) {
        // Only the exact string "0.00" takes the empty branch; "0" or "0.0" are formatted as
        // ordinary prices.
        if (!val.equalsIgnoreCase("0.00")) {
            if (!tv.getText().toString().equalsIgnoreCase(sQuoteMarket.equalsIgnoreCase("SET") ? Resource.numberFormat(val) : String.valueOf(Resource.numberTfexFormat(val, actQuoteInfoModel.getsDecimalInPrice())))) {
                // The highlight colour is set first and cleared to transparent after
                // Constant.BLINK_TIME, giving a brief flash on each change.
                tv.setBackgroundColor(-220416);
                if (sQuoteMarket.equalsIgnoreCase("SET")) {
                    tv.setText(Resource.numberFormat(val));
                } else {
                    tv.setText(Resource.numberTfexFormat(val, actQuoteInfoModel.getsDecimalInPrice()));
                }
                if (pRunnable != null) {
                    mHandler.removeCallbacks(pRunnable);
                }
                // The reset closes over this cell, so several quick changes each queue their own
                // reset; the earliest one to fire clears the highlight.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv.setBackgroundColor(Color.TRANSPARENT);
                    }
                }, Constant.BLINK_TIME);
            }
        } else {
            // The empty case depends on the quote model's market, not the message's "s" field: SET
            // shows a dash, others a formatted zero.
            if (actQuoteInfoModel.getIsSET()) {
                tv.setText("-");
            } else {
                tv.setText(Resource.numberFormat("0"));
            }
        }
    }

    /**
     * Takes an already formatted string; only the exact text "0" counts as empty and becomes "-",
     * without a highlight.
     */
    private void updateVol(Runnable pRunnable, final TextView tv, final String val) {
        if (!val.equalsIgnoreCase("0")) {
            // A case-insensitive text comparison against the cell decides whether the value
            // changed and should flash.
            if (!tv.getText().toString().equalsIgnoreCase(val)) {
                tv.setBackgroundColor(-220416);
                tv.setText(val);
                if (pRunnable != null) {
                    mHandler.removeCallbacks(pRunnable);
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv.setBackgroundColor(Color.TRANSPARENT);
                    }
                }, Constant.BLINK_TIME);
            }
        } else {
            tv.setText("-");
        }
    }

    /**
     * Example: bid levels summing to 300 and offers to 100 give a total of 400, a bid share of 75
     * and an offer share of 25, truncated to int weights.
     */
    private void calBidOfferVolBar() {
        dAllBidVol = 0;
        dAllOfferVol = 0;
        totalVolume = 0;
        dAllBidVol = bidVol1 + bidVol2 + bidVol3 + bidVol4 + bidVol5;
        dAllOfferVol = offerVol1 + offerVol2 + offerVol3 + offerVol4 + offerVol5;
        totalVolume = dAllBidVol + dAllOfferVol;
        double dBidVolTmp;
        double dOfferVolTmp;
        // A zero side gets weight 1 instead of dividing; when both sides are zero the total is 0
        // but neither division runs, so both bars get weight 1.
        dBidVolTmp = (dAllBidVol != 0) ? (dAllBidVol * 100) / totalVolume : 1;
        dOfferVolTmp = (dAllOfferVol != 0) ? (dAllOfferVol * 100) / totalVolume : 1;

        // Bar height is the font_size_label dimension converted to whole pixels.
        LinearLayout.LayoutParams bidParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                (int) Resource.context.getResources().getDimension(R.dimen.font_size_label), (int) dBidVolTmp);

        LinearLayout.LayoutParams offerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                (int) Resource.context.getResources().getDimension(R.dimen.font_size_label), (int) dOfferVolTmp);

        // weights are crossed: with full-width children a larger weight gives a narrower bar
        loOfferVolBar.setLayoutParams(bidParams);
        loBidVolBar.setLayoutParams(offerParams);

        // A bar is hidden only when its side is zero and the other side has volume; with both
        // zero, both stay visible at equal weight.
        if (dAllBidVol == 0 && dAllOfferVol > 0)
        {
            loBidVolBar.setVisibility(View.GONE);
        }
        else
        {
            loBidVolBar.setVisibility(View.VISIBLE);
        }
        if (dAllOfferVol == 0 && dAllBidVol > 0)
        {
            loOfferVolBar.setVisibility(View.GONE);
        }
        else
        {
            loOfferVolBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the given string under the "msg" argument key; no subscription happens until
     * onResume.
     */
    public static PriceBidOffer newInstance(String onSub) {
        PriceBidOffer f = new PriceBidOffer();

        Bundle args = new Bundle();
        args.putString("msg", onSub);
        f.setArguments(args);

        return f;
    }

    /**
     * Resets all twenty price and volume cells to "-" but leaves the volume fields, bar sizes and
     * any pending highlight resets as they are.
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
