/*
 * Shows a five-level order book (bid and offer prices and volumes) for the active quote and
 * repaints it from pushed JSON messages. updatePriceDepth parses each message and drops any whose
 * key is not the active quote plus OddLot_Sym. It routes every field tag to updatePrc or
 * updateVol, which write the cell and flash its background through the class-wide mHandler. It
 * then applies special first-level texts and "-" placeholders, and finally colours every price
 * cell against the prior, ceiling and floor. The cells must be bound in onActivityCreated before
 * any update or clearView call; onPause blanks them and onDetach unregisters the inherited
 * receiver.
 */
package com.jalnotor.poemsii.fragment.Trade;

import android.content.Context;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class TradeBidOffer extends BaseRealtimeFragment {
    /**
     * Static, so every instance of this fragment shares one handler. Each pending background reset
     * is posted with its TextView as the token, so removing callbacks for one cell never cancels
     * another cell's reset.
     */
    static private Handler mHandler = new Handler();

    public TradeBidOffer() {

    }

    /**
     * Keeps the default of 5 unless a row count is given here. The framework recreates fragments
     * through the no-argument constructor, so a value passed here is not kept across recreation.
     */
    public TradeBidOffer(int AmountShowRow) {
        this.AmountShowRow = AmountShowRow;
    }

    /**
     * Level 1 to 5 cells for each column, looked up in onActivityCreated and written by updatePrc,
     * updateVol, the placeholder pass and clearView.
     */
    TextView tvBidVolLv01, tvBidVolLv02, tvBidVolLv03, tvBidVolLv04, tvBidVolLv05;
    TextView tvBidPrcLv01, tvBidPrcLv02, tvBidPrcLv03, tvBidPrcLv04, tvBidPrcLv05;
    TextView tvOfferVolLv01, tvOfferVolLv02, tvOfferVolLv03, tvOfferVolLv04, tvOfferVolLv05;
    TextView tvOfferPrcLv01, tvOfferPrcLv02, tvOfferPrcLv03, tvOfferPrcLv04, tvOfferPrcLv05;
    TextView tvOfferVolPrv, tvOfferPrcPrv, tvBidVolPrv, tvBidPrcPrv;
    LinearLayout loOfferVolBar, loBidVolBar;

    /**
     * Appended to the active quote when matching a message key, and checked in onCreateView and
     * updatePriceDepth to choose the odd-lot layout and branch.
     */
    String OddLot_Sym = "";

    Runnable bidVolRun1, bidVolRun2, bidVolRun3, bidVolRun4, bidVolRun5;
    Runnable offerVolRun1, offerVolRun2, offerVolRun3, offerVolRun4, offerVolRun5;
    Runnable bidPrcRun1, bidPrcRun2, bidPrcRun3, bidPrcRun4, bidPrcRun5;
    Runnable offerPrcRun1, offerPrcRun2, offerPrcRun3, offerPrcRun4, offerPrcRun5;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A value other than the empty default inflates the odd-lot layout; otherwise the regular
        // layout is used. Either layout must contain every id bound in onActivityCreated.
        if (OddLot_Sym != "") {
            View v = inflater.inflate(R.layout.oddlot_bid_offer, container, false);
            return v;
        } else {

            View v = inflater.inflate(R.layout.trade_bid_offer, container, false);
            return v;
        }
    }

    Context context;

    @Override
    public void onDetach() {
        try {
            // Unregistering a receiver that was never registered throws, so the error is caught
            // and printed and detachment still reaches super.onDetach.
            this.getActivity().getApplicationContext().unregisterReceiver(receiver);
        } catch (Exception error) {
            error.printStackTrace();
        }
        super.onDetach();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        // Lookups go through the activity rather than this fragment's view, so each id must be
        // unique across the whole activity and the fragment view must already be attached.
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

        // Runs after the cell lookups so row hiding happens once the views exist.
        this.initPriceView();

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Always call the superclass method first
        super.onPause();
        // Blanks every cell to "-" so a paused screen does not show stale depth when it returns,
        // until new messages arrive.
        clearView();

    }

    /**
     * Offer bar rows for levels 2 to 5. Level 1 has no field because it is never hidden.
     */
    LinearLayout loOfferBarLevel02, loOfferBarLevel03, loOfferBarLevel04, loOfferBarLevel05;

    /**
     * Number of offer bar rows kept visible. Only 1 to 4 hide anything; 5 or any other value
     * leaves all rows shown.
     */
    int AmountShowRow = 5;

    private void initPriceView() {
        loOfferBarLevel02 = (LinearLayout) getActivity().findViewById(R.id.loOfferBarLevel02);
        loOfferBarLevel03 = (LinearLayout) getActivity().findViewById(R.id.loOfferBarLevel03);
        loOfferBarLevel04 = (LinearLayout) getActivity().findViewById(R.id.loOfferBarLevel04);
        loOfferBarLevel05 = (LinearLayout) getActivity().findViewById(R.id.loOfferBarLevel05);

        // Each case hides the rows above the count. For example, AmountShowRow 3 hides levels 4
        // and 5, and 1 hides levels 2 through 5. Bid cells are not touched here.
        switch (AmountShowRow) {
            case 1:
                loOfferBarLevel02.setVisibility(View.GONE);
                loOfferBarLevel03.setVisibility(View.GONE);
                loOfferBarLevel04.setVisibility(View.GONE);
                loOfferBarLevel05.setVisibility(View.GONE);
                break;
            case 2:
                loOfferBarLevel03.setVisibility(View.GONE);
                loOfferBarLevel04.setVisibility(View.GONE);
                loOfferBarLevel05.setVisibility(View.GONE);
                break;
            case 3:

                loOfferBarLevel04.setVisibility(View.GONE);
                loOfferBarLevel05.setVisibility(View.GONE);
                break;
            case 4:
                loOfferBarLevel05.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void updatePriceDepth(String jsonData) throws Exception {

        // The message must carry "s" (the market state, compared with "SET" below), "k" (the quote
        // key) and a "fids" array. A missing key makes the JSON getters throw, and the whole
        // update is abandoned.
        JSONObject rcvObjectData = new JSONObject(jsonData);
        String state = rcvObjectData.getString("s");
        String key = rcvObjectData.getString("k");
        JSONArray fids = rcvObjectData.getJSONArray("fids");

        // Messages for any other quote are ignored entirely, so the cells only reflect the active
        // symbol.
        if (key.equalsIgnoreCase(Resource.poemsEnv.getActiveQuote() + OddLot_Sym)) {

            String ceiling, floor, prior;

            // A prior of "0" from the quote model falls back to the IPO price, so colouring still
            // has a reference price before the first trade.
            if (actQuoteInfoModel.getPrior().equalsIgnoreCase("0")) {
                prior = actQuoteInfoModel.getsIPOPrice();
            } else {
                prior = actQuoteInfoModel.getPrior();
            }
            ceiling = actQuoteInfoModel.getCeiling();
            floor = actQuoteInfoModel.getFloor();


            if (OddLot_Sym != "") {
                if (actQuoteInfoModel.getPrior().equalsIgnoreCase("0")) {
                    prior = actQuoteInfoModel.getsIPOPrice();
                } else {
                    prior = actQuoteInfoModel.getPrior();
                }
                ceiling = actQuoteInfoModel.getCeiling();
                floor = actQuoteInfoModel.getFloor();
            }


            // These stay empty unless the message carries R303 or R308, so the first-level
            // overrides below only apply when those tags are present.
            String bidIDX = "", offerIDX = "";
            for (int i = 0; i < fids.length(); i++) {
                JSONObject fid = fids.getJSONObject(i);
                String fieldTag = fid.getString("i");

                if (fieldTag.equalsIgnoreCase("R30")) { // Bid Price level 1
                    // A literal "null" value is sent as "0". Since "0" is not "0.00", it takes the
                    // formatting path in updatePrc rather than the blank-or-zero branch.
                    updatePrc(bidPrcRun1, tvBidPrcLv01, (fid.getString("v").equalsIgnoreCase("null")) ? "0" : fid.getString("v"), state);
                } else if (fieldTag.equalsIgnoreCase("R31")) { // Bid Price level 2
                    updatePrc(bidPrcRun2, tvBidPrcLv02, (fid.getString("v").equalsIgnoreCase("null")) ? "0" : fid.getString("v"), state);

                } else if (fieldTag.equalsIgnoreCase("R32")) { // Bid Price level 3
                    updatePrc(bidPrcRun3, tvBidPrcLv03, (fid.getString("v").equalsIgnoreCase("null")) ? "0" : fid.getString("v"), state);

                } else if (fieldTag.equalsIgnoreCase("R33")) { // Bid Price level 4
                    updatePrc(bidPrcRun4, tvBidPrcLv04, (fid.getString("v").equalsIgnoreCase("null")) ? "0" : fid.getString("v"), state);

                } else if (fieldTag.equalsIgnoreCase("R34")) { // Bid Price level 5
                    updatePrc(bidPrcRun5, tvBidPrcLv05, (fid.getString("v").equalsIgnoreCase("null")) ? "0" : fid.getString("v"), state);

                } else if (fieldTag.equalsIgnoreCase("R35")) { // Bid Volume level 1
                    // Volumes are formatted before updateVol sees them, so its "0" test and its
                    // text comparison both use the formatted string.
                    updateVol(bidVolRun1, tvBidVolLv01, Resource.numberFormatWithOutDigit(fid.getString("v")));

                } else if (fieldTag.equalsIgnoreCase("R36")) {  // Bid Volume level 2
                    updateVol(bidVolRun2, tvBidVolLv02, Resource.numberFormatWithOutDigit(fid.getString("v")));

                } else if (fieldTag.equalsIgnoreCase("R37")) { // Bid Volume level 3
                    updateVol(bidVolRun3, tvBidVolLv03, Resource.numberFormatWithOutDigit(fid.getString("v")));

                } else if (fieldTag.equalsIgnoreCase("R38")) { // Bid Volume level 4
                    updateVol(bidVolRun4, tvBidVolLv04, Resource.numberFormatWithOutDigit(fid.getString("v")));

                } else if (fieldTag.equalsIgnoreCase("R39")) { // Bid Volume level 5
                    updateVol(bidVolRun5, tvBidVolLv05, Resource.numberFormatWithOutDigit(fid.getString("v")));

                } else if (fieldTag.equalsIgnoreCase("R40")) { // Offer Price level 1
                    updatePrc(offerPrcRun1, tvOfferPrcLv01, (fid.getString("v").equalsIgnoreCase("null")) ? "0" : fid.getString("v"), state);

                } else if (fieldTag.equalsIgnoreCase("R41")) { // Offer Price level 2
                    updatePrc(offerPrcRun2, tvOfferPrcLv02, (fid.getString("v").equalsIgnoreCase("null")) ? "0" : fid.getString("v"), state);

                } else if (fieldTag.equalsIgnoreCase("R42")) { // Offer Price level 3
                    updatePrc(offerPrcRun3, tvOfferPrcLv03, (fid.getString("v").equalsIgnoreCase("null")) ? "0" : fid.getString("v"), state);

                } else if (fieldTag.equalsIgnoreCase("R43")) { // Offer Price level 4
                    updatePrc(offerPrcRun4, tvOfferPrcLv04, (fid.getString("v").equalsIgnoreCase("null")) ? "0" : fid.getString("v"), state);

                } else if (fieldTag.equalsIgnoreCase("R44")) { // Offer Price level 5
                    updatePrc(offerPrcRun5, tvOfferPrcLv05, (fid.getString("v").equalsIgnoreCase("null")) ? "0" : fid.getString("v"), state);

                } else if (fieldTag.equalsIgnoreCase("R45")) { // Offer Volume level 1
                    updateVol(offerVolRun1, tvOfferVolLv01, Resource.numberFormatWithOutDigit(fid.getString("v")));
                } else if (fieldTag.equalsIgnoreCase("R46")) { // Offer Volume level 2
                    updateVol(offerVolRun2, tvOfferVolLv02, Resource.numberFormatWithOutDigit(fid.getString("v")));

                } else if (fieldTag.equalsIgnoreCase("R47")) { // Offer Volume level 3
                    updateVol(offerVolRun3, tvOfferVolLv03, Resource.numberFormatWithOutDigit(fid.getString("v")));

                } else if (fieldTag.equalsIgnoreCase("R48")) { // Offer Volume level 4
                    updateVol(offerVolRun4, tvOfferVolLv04, Resource.numberFormatWithOutDigit(fid.getString("v")));

                } else if (fieldTag.equalsIgnoreCase("R49")) { // Offer Volume level 5
                    updateVol(offerVolRun5, tvOfferVolLv05, Resource.numberFormatWithOutDigit(fid.getString("v")));

                } else if (fieldTag.equalsIgnoreCase("R303")) {
                    bidIDX = fid.getString("v");
                } else if (fieldTag.equalsIgnoreCase("R308")) {
                    offerIDX = fid.getString("v");
                }
                else if (fieldTag.equalsIgnoreCase("R10")) {
                    // A price in this message overrides the model's prior for this update only.
                    // For example, "1,234.50" has its comma stripped to "1234.50" before
                    // numberFormat is applied.
                    prior = Resource.numberFormat(fid.getString("v").replace(",", ""));

                } else if (fieldTag.equalsIgnoreCase("R300")) {
                    // Writes the shared Resource.marketStatus, which is visible outside this
                    // fragment, not just to this view.
                    Resource.marketStatus = fid.getString("v");

                }
                else if (fieldTag.equalsIgnoreCase("R10"))
                {
                    prior = fid.getString("v");
                }
            }



            // This runs after the loop, so it overwrites any level-1 price set by the same
            // message. For example, a bid flag of "O" shows "ATO" and a flag of "P" shows "MP";
            // any other flag leaves the price as is.
            if (bidIDX.equalsIgnoreCase("O") || bidIDX.equalsIgnoreCase("C")) {
                tvBidPrcLv01.setText("AT" + bidIDX);
            } else if (bidIDX.equalsIgnoreCase("P")) {
                tvBidPrcLv01.setText("M" + bidIDX);
            }




            if (offerIDX.equalsIgnoreCase("O") || offerIDX.equalsIgnoreCase("C")) {

                tvOfferPrcLv01.setText("AT" + offerIDX);
            } else if (offerIDX.equalsIgnoreCase("P")) {

                tvOfferPrcLv01.setText("M" + offerIDX);
            }
            // Each level whose volume cell the helper reports as "-" also gets its price set to
            // "-". This keeps a price from showing next to an empty volume, including one written
            // by the overrides above.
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
            // Colouring runs last, on the text now in each cell, so the placeholder and override
            // strings are passed to checkColor too. In the "SET" state, only a prior of exactly
            // "0" skips colouring.
            if (state.equalsIgnoreCase("SET")) {
                if (!prior.equalsIgnoreCase("0")) {
                    tvBidPrcLv01.setTextColor(Resource.checkColor(Resource.context, prior, ceiling, floor, tvBidPrcLv01.getText().toString()));
                    tvBidPrcLv02.setTextColor(Resource.checkColor(Resource.context, prior, ceiling, floor, tvBidPrcLv02.getText().toString()));
                    tvBidPrcLv03.setTextColor(Resource.checkColor(Resource.context, prior, ceiling, floor, tvBidPrcLv03.getText().toString()));
                    tvBidPrcLv04.setTextColor(Resource.checkColor(Resource.context, prior, ceiling, floor, tvBidPrcLv04.getText().toString()));
                    tvBidPrcLv05.setTextColor(Resource.checkColor(Resource.context, prior, ceiling, floor, tvBidPrcLv05.getText().toString()));

                    tvOfferPrcLv01.setTextColor(Resource.checkColor(Resource.context, prior, ceiling, floor, tvOfferPrcLv01.getText().toString()));
                    tvOfferPrcLv02.setTextColor(Resource.checkColor(Resource.context, prior, ceiling, floor, tvOfferPrcLv02.getText().toString()));
                    tvOfferPrcLv03.setTextColor(Resource.checkColor(Resource.context, prior, ceiling, floor, tvOfferPrcLv03.getText().toString()));
                    tvOfferPrcLv04.setTextColor(Resource.checkColor(Resource.context, prior, ceiling, floor, tvOfferPrcLv04.getText().toString()));
                    tvOfferPrcLv05.setTextColor(Resource.checkColor(Resource.context, prior, ceiling, floor, tvOfferPrcLv05.getText().toString()));

                }
            } else {
                // For any other state, the prior must also not be empty, "0.00" or "-" before the
                // cells are coloured; otherwise the previous colours stay.
                if (prior != "" && !prior.equalsIgnoreCase("0.00") && !prior.equalsIgnoreCase("0") && prior != "-") {
                    tvBidPrcLv01.setTextColor(Resource.checkColor(Resource.context, prior, ceiling, floor, tvBidPrcLv01.getText().toString()));
                    tvBidPrcLv02.setTextColor(Resource.checkColor(Resource.context, prior, ceiling, floor, tvBidPrcLv02.getText().toString()));
                    tvBidPrcLv03.setTextColor(Resource.checkColor(Resource.context, prior, ceiling, floor, tvBidPrcLv03.getText().toString()));
                    tvBidPrcLv04.setTextColor(Resource.checkColor(Resource.context, prior, ceiling, floor, tvBidPrcLv04.getText().toString()));
                    tvBidPrcLv05.setTextColor(Resource.checkColor(Resource.context, prior, ceiling, floor, tvBidPrcLv05.getText().toString()));

                    tvOfferPrcLv01.setTextColor(Resource.checkColor(Resource.context, prior, ceiling, floor, tvOfferPrcLv01.getText().toString()));
                    tvOfferPrcLv02.setTextColor(Resource.checkColor(Resource.context, prior, ceiling, floor, tvOfferPrcLv02.getText().toString()));
                    tvOfferPrcLv03.setTextColor(Resource.checkColor(Resource.context, prior, ceiling, floor, tvOfferPrcLv03.getText().toString()));
                    tvOfferPrcLv04.setTextColor(Resource.checkColor(Resource.context, prior, ceiling, floor, tvOfferPrcLv04.getText().toString()));
                    tvOfferPrcLv05.setTextColor(Resource.checkColor(Resource.context, prior, ceiling, floor, tvOfferPrcLv05.getText().toString()));

                }
            }


        }
    }

    /**
     * Price cells follow three paths. A value of "0.00" becomes "-" for SET quotes or the
     * formatted zero for others. A value equal to the formatted text already shown is left
     * untouched, with no flash. Any other value is written and flashed. SET states use
     * numberFormat, while other states use the quote's configured decimal places.
     */
    private void updatePrc(Runnable bidPrcRun, final TextView tvBidPrcLv01, String value, String state) {
        if (!value.equalsIgnoreCase("0.00")) {
            if (!tvBidPrcLv01.getText().toString().equalsIgnoreCase(Resource.numberFormat(value))) {
                tvBidPrcLv01.setBackgroundColor(0xFFFCA300);

                if (state.equalsIgnoreCase("SET")) {
                    tvBidPrcLv01.setText(Resource.numberFormat(value));
                } else {
                    tvBidPrcLv01.setText(Resource.numberTfexFormat(value, actQuoteInfoModel.getsDecimalInPrice()));
                }

                // Dropping the cell's pending reset first means rapid changes extend the
                // highlight. If two updates land within BLINK_TIME, only the reset from the later
                // one remains, so the background clears BLINK_TIME after the last change.
                mHandler.removeCallbacksAndMessages(tvBidPrcLv01);
                mHandler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        tvBidPrcLv01.setBackgroundColor(0x00000000);
                    }
                }, tvBidPrcLv01, SystemClock.uptimeMillis() + Constant.BLINK_TIME);
            }
        } else {
            if (actQuoteInfoModel.getIsSET()) {
                tvBidPrcLv01.setText("-");
            } else {
                tvBidPrcLv01.setText(Resource.numberFormat("0"));
            }

        }
    }

    /**
     * Works like updatePrc for volumes: a formatted "0" shows "-", an unchanged value is skipped,
     * and a new value is written and flashed with the same per-cell reset rule.
     */
    private void updateVol(Runnable bidVolRun, final TextView tvBidVolLv01, String value) {
        if (!value.equalsIgnoreCase("0")) {
            if (!tvBidVolLv01.getText().toString().equalsIgnoreCase(value)) {
                tvBidVolLv01.setBackgroundColor(0xFFFCA300);
                tvBidVolLv01.setText(value);
                mHandler.removeCallbacksAndMessages(tvBidVolLv01);
                mHandler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        tvBidVolLv01.setBackgroundColor(0x00000000);
                    }
                }, tvBidVolLv01, SystemClock.uptimeMillis() + Constant.BLINK_TIME);
            }
        } else {
            // Zero volume shows the placeholder without a flash. The placeholder pass in
            // updatePriceDepth then also blanks that level's price.
            tvBidVolLv01.setText("-");
        }
    }


    /**
     * Resets text only. Background highlights and text colours stay until their pending resets or
     * the next update, and calling this before onActivityCreated fails because the cells are still
     * null.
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
