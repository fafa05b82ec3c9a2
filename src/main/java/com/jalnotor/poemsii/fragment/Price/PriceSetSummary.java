/*
 * Shows SET market statistics for the active quote and keeps them current from realtime
 * broadcasts. When the activity is created, it binds the text views, blanks them, fills them from
 * the quote JSON held by the inherited quote model, requests a summary from the equity API and
 * registers a receiver. Each realtime payload goes through updateQuoteInfo, which matches field
 * ids and writes values through setText; setText briefly highlights any value that changed.
 * Block-trade volume and value drive the average price, and the last price (or the prior price)
 * picks the spread step. The summary response fills market cap, PE, PBV and yield on the UI
 * thread; the receiver sits on the application context, so onDestroyView has to unregister it.
 */
package com.jalnotor.poemsii.fragment.Price;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.resource.Resource;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceSetSummary extends POEMSFragment {


    /**
     * Posts the highlight resets; because it is static it is shared by every instance, and the
     * no-argument constructor binds it to the looper of the thread that first loads the class.
     */
    private static Handler mHandler = new Handler();
    TextView tvIndustry,tvSector,tvCeiling,tvFloor,tvPE,tvPBV,tvYield,tvMargin,tvTsfc,tvSpread,tvBoardLot
            ,tvMktCap,tvCreditAcail;
    TextView tvBLvol,tvBLval,tvBLDeal,tvBLAvgPrc;
    
    private RealtimeReceiver receiver;
    private boolean getDataComplete = true;

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }




    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View aView =  inflater.inflate(R.layout.price_set_summary, container, false);
        return aView;
    }


    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Views are looked up in the activity rather than in this fragment's own view, so these
        // ids must be unique across the activity's whole view hierarchy.
        tvIndustry = (TextView) getActivity().findViewById(R.id.tvIndustry);
        tvSector = (TextView) getActivity().findViewById(R.id.tvSector);
        tvCeiling = (TextView) getActivity().findViewById(R.id.tvSetCeiling );
        tvFloor = (TextView) getActivity().findViewById(R.id.tvSetFloor );
        tvPE = (TextView) getActivity().findViewById(R.id.tvPE );
        tvPBV = (TextView) getActivity().findViewById(R.id.tvPBV );
        tvSector = (TextView) getActivity().findViewById(R.id.tvSector );
        tvYield = (TextView) getActivity().findViewById(R.id.tvYield );

        tvMargin = (TextView) getActivity().findViewById(R.id.tvMargin );
        tvSpread = (TextView) getActivity().findViewById(R.id.tvSpread );
        tvBoardLot = (TextView) getActivity().findViewById(R.id.tvBoardLot );

        tvTsfc= (TextView) getActivity().findViewById(R.id.tvTsfc );
        tvMktCap= (TextView) getActivity().findViewById(R.id.tvMktCap );
        tvCreditAcail= (TextView) getActivity().findViewById(R.id.tvCreditAcail );
        tvBLvol = (TextView) getActivity().findViewById(R.id.tvBLvol );
        tvBLval = (TextView) getActivity().findViewById(R.id.tvBLval );
        tvBLDeal = (TextView) getActivity().findViewById(R.id.tvBLDeal );
        tvBLAvgPrc = (TextView) getActivity().findViewById(R.id.tvAvgPrc );


        // Must follow the lookups, because setText dereferences every view it is given.
        initView();


        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("realtime_stock_info");
        iFilter.addAction("realtime_set_status");


        iFilter.addCategory(Intent.CATEGORY_DEFAULT);
        receiver = new RealtimeReceiver();
        // Registering on the application context keeps the receiver alive beyond this fragment
        // until it is unregistered; RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        ContextCompat.registerReceiver(getActivity().getApplicationContext(), receiver, iFilter, ContextCompat.RECEIVER_NOT_EXPORTED);


    }






    public void onDestroyView() {
        if (receiver != null) {
            // Uses the same application context as the registration; clearing the field prevents a
            // second unregister, which would throw IllegalArgumentException.
            getActivity().getApplicationContext().unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroyView();
    }

    public void onDetach() {
        super.onDetach();
    }


    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
    }


    private void initView() {

        clearStockInfoView();
        initPriceView(Resource.MktStatus.getMarketState());


    }
    private void initPriceView(String replay) {
        try {
            // If the cached quote fails to parse, the exception skips getQuoteSummary as well,
            // because both calls share this try block.
            updateQuoteInfo( actQuoteInfoModel.getQuoteData());
            getQuoteSummary();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    /**
     * Writes placeholder values; spread, board lot, market cap and the credit field are left for
     * later updates.
     */
    private void clearStockInfoView(){
        setText( tvIndustry,"-");
        setText( tvSector,"-");
        setText( tvCeiling,Resource.numberFormat(0.0) );
        setText(tvFloor,Resource.numberFormat(0.0) );
        setText(tvPE,Resource.numberFormat(0.0) );
        setText(tvPBV,Resource.numberFormat(0.0) );
        setText(tvYield,""  );
        setText( tvMargin, Resource.numberFormat(0.0) );
        setText(tvTsfc,Resource.numberFormat(0.0)  );

        setText(tvBLvol,"0"  );
        setText(tvBLval,"0"  );
        setText(tvBLDeal,"0"  );
        setText(tvBLAvgPrc,"0"  );



    }






		// Sets the text only when it changed and briefly highlights the view
		private static void setText(final TextView tvActive,final String sValue){
        // The comparison ignores case, so a new value that differs only in letter case is neither
        // written nor highlighted. Each change posts its own reset, so an earlier reset can clear
        // a newer highlight before that highlight's full BLINK_TIME has passed.
        if ( !tvActive.getText().toString().equalsIgnoreCase(sValue)){
            tvActive.setText(sValue);
            tvActive.setBackgroundColor(-220416);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvActive.setBackgroundColor(Color.TRANSPARENT);
                }
            }, Constant.BLINK_TIME);
        }
    }



    /**
     * Expects a JSON object with "s" (source), "k" (quote key) and a "fids" array of {"i": id,
     * "v": value}; a missing key throws JSONException to the caller. Payloads for another source
     * or quote are ignored.
     */
    public void updateQuoteInfo(String stockInfo) throws Exception {
        JSONObject joStock = new JSONObject( stockInfo);
        String sSourceQuote = joStock.getString("s");
        String sActiveQuote = joStock.getString("k");
        JSONArray jArrFixInfo = joStock.getJSONArray("fids");

        if ( (sSourceQuote.equalsIgnoreCase("SET") && (sActiveQuote.equalsIgnoreCase(Resource.poemsEnv.getActiveQuote())))){
            // The prior price colours the block-trade average and is the spread fallback when no
            // last price arrives.
            String sPrior = actQuoteInfoModel.getPrior();
            actQuoteInfoModel.getCeiling();
            actQuoteInfoModel.getFloor();
            // Stays 0.0 unless the payload carries R15, and that zero makes the spread fall back
            // to the prior price.
            double dLastPrice = 0.0;



            JSONObject joFixInfo;
            for (int iIndex = 0; iIndex < jArrFixInfo.length(); iIndex++) {
                joFixInfo = jArrFixInfo.getJSONObject(iIndex);
                String sFid = joFixInfo.getString("i");

                // Ids are compared case-insensitively, and only the first matching branch runs for
                // each entry.
                if ( sFid.equalsIgnoreCase("R5")) { //industry
                    setText(tvIndustry,  joFixInfo.getString("v") );
                }else if ( sFid.equalsIgnoreCase("R27")) { //margin
                    setText(tvMargin,  joFixInfo.getString("v") );
                }else if ( sFid.equalsIgnoreCase("R26")) {
                    setText(tvTsfc,  joFixInfo.getString("v") );
                }else if ( sFid.equalsIgnoreCase("")) { //yield
                    setText(tvYield, Resource.numberFormat( joFixInfo.getDouble("v")) );
                }else if ( sFid.equalsIgnoreCase("R205")) { //Credit Acail, not shown
                }else if ( sFid.equalsIgnoreCase("R4")) { //sector
                    setText(tvSector,  joFixInfo.getString("v") );
                }else if ( sFid.equalsIgnoreCase("-")) { //pe
                    setText(tvPE, Resource.numberFormat( joFixInfo.getDouble("v")) );
                }else if ( sFid.equalsIgnoreCase("-")) { //pbv
                    setText(tvPBV, Resource.numberFormat( joFixInfo.getDouble("v")) );
                }else if ( sFid.equalsIgnoreCase("R21")) { //ceiling
                    setText(tvCeiling, Resource.numberFormat( joFixInfo.getDouble("v")) );
                }else if ( sFid.equalsIgnoreCase("R22")) { //floor
                    setText(tvFloor, Resource.numberFormat( joFixInfo.getDouble("v")) );
                }else if ( sFid.equalsIgnoreCase("R11")) { //board lot
                    setText(tvBoardLot,Resource.numberFormatWithOutDigit( joFixInfo.getDouble("v")) );
                }
                else if ( sFid.equalsIgnoreCase("R15")) { //last
                    dLastPrice = joFixInfo.getDouble("v");

                }else if ( sFid.equalsIgnoreCase("R305")) { //bl-vol
                    // ShowAvgPrice reads back the displayed volume and value text, so it must run
                    // after that text is set; an update to either one recomputes the average.
                    setText(tvBLvol, Resource.numberNotRoundFormat( joFixInfo.getString("v")) );
                    ShowAvgPrice(sPrior);
                }else if ( sFid.equalsIgnoreCase("R306")) { //bl-val
                    // The value is rounded to the nearest whole number before formatting, e.g.
                    // 1234.6 becomes "1235".
                    setText(tvBLval, Resource.numberNotRoundFormat( String.valueOf(Math.round( joFixInfo.getDouble("v")))) );
                  ShowAvgPrice(sPrior);
                }
                else if ( sFid.equalsIgnoreCase("R307")) { //bl-deal
                    setText(tvBLDeal, Resource.numberNotRoundFormat( joFixInfo.getString("v")) );
                }

            }

            // Example: instrument type not L or U, no R15 in the payload, prior "150.5", which
            // gives a spread of "0.5". A prior that is not a number makes parseDouble throw.
            String sSpread = getSpread(actQuoteInfoModel.getsInstrumentType(),dLastPrice == 0.0 ? Double.parseDouble(actQuoteInfoModel.getPrior()):dLastPrice);
            setText(tvSpread, sSpread);
        }
    }





    /**
     * Strips commas from the displayed text and divides value by volume, e.g. "25,500" / "1,000"
     * gives 25.5. If either one is zero, a formatted "0" is shown instead. Text that is not
     * numeric makes parseDouble throw NumberFormatException. The text colour comes from checkColor
     * against the prior price.
     */
    public void ShowAvgPrice(String prior){
        Double vol=Double.parseDouble(tvBLvol.getText().toString().replace(",",""));
        Double val=Double.parseDouble(tvBLval.getText().toString().replace(",",""));
        if (vol!=0 && val!= 0){
            Double price=val/vol;
            setText(tvBLAvgPrc, Resource.numberFormat(price));
        }else{
            setText(tvBLAvgPrc, Resource.numberFormat("0"));
        }
        tvBLAvgPrc.setTextColor(Resource.checkColor(getActivity(),prior,tvBLAvgPrc.getText().toString()));
    }

    /**
     * Types L and U always get 0.01 whatever the price. Otherwise each threshold is an inclusive
     * lower bound: 400 gives "2", 25 gives "0.25", 24.99 gives "0.1" and 1.5 gives "0.01". A null
     * price throws NullPointerException on unboxing.
     */
    public String getSpread(String sInstrType,Double aLastPrice)
    {
        String aSpread = "0";

        if (sInstrType.equalsIgnoreCase("L") || sInstrType.equalsIgnoreCase("U") )
        {
            aSpread = "0.01";
        }
        else
        {
            if (aLastPrice >= 400)
                aSpread = "2";
            else if (aLastPrice >= 200)
                aSpread = "1";
            else if (aLastPrice >= 100)
                aSpread = "0.5";
            else if (aLastPrice >= 25)
                aSpread = "0.25";
            else if (aLastPrice >= 10)
                aSpread = "0.1";
            else if (aLastPrice >= 5)
                aSpread = "0.05";
            else if (aLastPrice >= 2)
                aSpread = "0.02";
            else
                aSpread = "0.01";
        }

		return aSpread;
    }






    /**
     * Stores the text under "msg"; nothing in this class reads that argument back.
     */
    public static PriceSetSummary newInstance(String text) {

        PriceSetSummary f = new PriceSetSummary();
        Bundle b = new Bundle();
        b.putString("msg", text);
        f.setArguments(b);
        return f;
    }





    /**
     * onReceive runs on the main thread, because the registration passes no handler, so updating
     * views here is allowed. Intents without the extra are ignored, and a null extras bundle is
     * caught by the generic catch.
     */
    public class RealtimeReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getExtras().containsKey("stock_info_realtime")){
                    String sStockInfo = intent.getStringExtra("stock_info_realtime");
                    updateQuoteInfo(sStockInfo);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Sends the active quote as InstrumentID to the GetSummary endpoint; the answer arrives in
     * onRequestCompleted as PRICE_SUMMARY.
     */
    private void getQuoteSummary(){

        try {

            HashMap<String, String> aParams;
            aParams = new HashMap<>();
            aParams.put("InstrumentID", Resource.poemsEnv.getActiveQuote());
            callRequest(aParams, RequestType.PRICE_SUMMARY,
                    Resource.poemsEnv.getZeusEquity_URL()+"/api/MarketEquity/GetSummary");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestStart(RequestType type) {
        super.onRequestStart(type);


    }


    @Override
    public void onRequestEnd() {
        super.onRequestEnd();

    }


    @Override
    public void onRequestFailed(RequestType type) {
        super.onRequestFailed(type);


    }




    /**
     * Only PRICE_SUMMARY is handled; if the result is not valid JSON, the error is printed and the
     * flag stays unchanged.
     */
    public void onRequestCompleted(final RequestType type, String result) {
        switch (type) {

            case PRICE_SUMMARY:
                try {
                    showQuoteStat(new JSONObject(result));
                    getDataComplete = false;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Writes directly, without the setText highlight. Fields are set in order, so a missing key
     * (e.g. dPE) leaves PBV and yield unchanged after market cap is already set. A null activity
     * after detach is caught and logged.
     */
    public void showQuoteStat(final JSONObject result1){
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        tvMktCap.setText(Resource.numFormatM(result1.getString("dMarketCap")));
                        tvPE.setText(Resource.numberFormat(result1.getString("dPE")));
                        tvPBV.setText(Resource.numberFormat(result1.getString("dPBV")));
                        tvYield.setText(Resource.numberFormat(result1.getString("dYield")));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception ex){
            Log.d("Show Quote Stat exception", ex.toString());
        }
    }
}
