/*
 * Shows a live summary of the SET index in views owned by the host activity. When the activity is
 * created it renders the SET quote already cached in Resource.hQuoteInfoModel, then sends a
 * gateway request whose reply, routed through onRequestCompleted, fills in PE and yield. Later
 * quote pushes arrive through updateQuoteInfo, which maps field codes to views, recomputes the
 * index change and percentage from the settlement price, and colours the figures. Changed values
 * flash a highlight that the shared Handler clears after Constant.BLINK_TIME.
 */
package com.jalnotor.poemsii.fragment.Market;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragmentActivity.BaseRealtimeFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.resource.Resource;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketSetDetail extends BaseRealtimeFragment {

    /**
     * Views are looked up from the activity, not from this fragment's inflated layout, so they
     * stay null until onActivityCreated runs.
     */
    TextView tvSetIndex, tvSetIndexChg, tvSetIndexPerChg,
            tvSetUp, tvSetDown, tvSetPar,
            tvSetVolume, tvSetValue, tvSetPE,
            tvSetYield, tvSetHi, tvSetLo;
    TextView tvMarketState,tvMarketTime;
    /**
     * The hi, lo and index values persist between pushes and feed the colour checks, so a push
     * without those fields reuses the earlier values.
     */
    private String index = "0",hi="0",lo="0",chg="0",val="0",vol="0";
    String prior;
    LinearLayout loBgChg;

    /**
     * A Handler built with no arguments posts to the looper of the thread that constructs the
     * fragment; it runs the delayed highlight clears and yield updates.
     */
    private Handler mHandler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // On any inflation failure the exception is printed and null is returned, leaving the
        // fragment without a view.
        try {
            return inflater.inflate(R.layout.market_set_detail, container, false);
        } catch (IllegalArgumentException i){
            i.printStackTrace();
        } catch (NullPointerException n){
            n.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        try{
            tvMarketState = (TextView) getActivity().findViewById(R.id.tvMarketState);
            tvMarketTime = (TextView) getActivity().findViewById(R.id.tvMarketTime);
            tvSetIndex = (TextView) getActivity().findViewById(R.id.tvMarketSetIndex);
            tvSetIndexChg = (TextView) getActivity().findViewById(R.id.tvMarketSetIndexChg);
            tvSetIndexPerChg = (TextView) getActivity().findViewById(R.id.tvMarketSetIndexPerChg);
            tvSetUp = (TextView) getActivity().findViewById(R.id.tvMarketSetNumUp);
            tvSetDown = (TextView) getActivity().findViewById(R.id.tvMarketSetNumDown);
            tvSetPar = (TextView) getActivity().findViewById(R.id.tvMarketSetNumPar);
            tvSetValue = (TextView) getActivity().findViewById(R.id.tvSetIndexValaue);
            tvSetVolume = (TextView) getActivity().findViewById(R.id.tvSetVol);
            tvSetHi = (TextView) getActivity().findViewById(R.id.tvSetHi);
            tvSetLo = (TextView) getActivity().findViewById(R.id.tvSetLo);
            tvSetPE = (TextView) getActivity().findViewById(R.id.tvSetPE);
            tvSetYield = (TextView) getActivity().findViewById(R.id.tvSetYield);
            loBgChg = (LinearLayout) getActivity().findViewById(R.id.loBgMarketSetSumChg);

            // The cached quote is drawn before the request is sent, so the screen shows data while
            // the PE and yield reply is pending.
            initMarketSetDetail();

            try {
                getMarketInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (ParseException pe){
            pe.printStackTrace();
        } catch (IllegalArgumentException i){
            i.printStackTrace();
        } catch (NullPointerException n){
            n.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        }

        super.onActivityCreated(savedInstanceState);

    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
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
    public void onRequestCompleted(RequestType type, String data) {
        // Only GET_MKT_INFO replies are handled; other types are dropped without calling super.
        switch (type){
            case GET_MKT_INFO:
                showResult(data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFailed(RequestType type) {
        super.onRequestFailed(type);
    }


    /**
     * Expects a JSON array whose first element has status 1 and msg.dtMktInfo[0] holding numeric
     * PE and Yield; any other status leaves both fields unchanged, and missing keys end in a
     * printed JSONException.
     */
    private void showResult(String data){
        try{
            JSONObject jsonObj = new JSONArray(data).getJSONObject(0);
            if(jsonObj.getInt("status")==1){
                JSONObject msgObj = jsonObj.getJSONObject("msg");
                JSONObject rsSet = msgObj.getJSONArray("dtMktInfo").getJSONObject(0);

                double pe = rsSet.getDouble("PE");
                double yield = rsSet.getDouble("Yield");

                updateSetPe(Resource.numberFormat(Double.valueOf(pe)));
                updateSetYield(Resource.numberFormat(Double.valueOf(yield)));
            }
        } catch (JSONException json){
            json.printStackTrace();
        }
    }

    /**
     * Feeds the raw quote string cached under "SET" through the same path as live pushes; a
     * missing cache entry throws NullPointerException, which onActivityCreated catches.
     */
    private void initMarketSetDetail() throws ParseException {
        try {
            String quoteInfo = Resource.hQuoteInfoModel.get("SET").getQuoteData();
            updateQuoteInfo(quoteInfo);
        } catch (NumberFormatException nE){
            nE.printStackTrace();
        } catch (JSONException json){
            json.printStackTrace();
        }
    }

    /**
     * Asks the gateway for SET market info of type M, lets Resource.addBaseContentValueWithTicket
     * extend the payload, and tags the call GET_MKT_INFO so the reply reaches showResult.
     */
    private void getMarketInfo(){
        Vector<String> symbols = new Vector<String>();
        HashMap<String, String> payload = new HashMap<String, String>();
        payload.put("fn","STOCK_GETMKTINFO");
        payload.put("Symbol","SET");
        payload.put("Type", "M");

        Resource.addBaseContentValueWithTicket(payload);
        callRequest(payload, RequestType.GET_MKT_INFO, Resource.poemsEnv.getkGateWay_URL());
    }

    /**
     * Skips the update when the text already matches; otherwise sets it on the UI thread at once
     * and clears the background, so PE never flashes.
     */
    public void updateSetPe(final String pe) {
        if (!TextUtils.equals(pe, tvSetPE.getText())){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvSetPE.setText(pe);
                    tvSetPE.setBackgroundColor(0);
                }
            });
        }

    }

    /**
     * Unlike PE, yield is applied after a Constant.BLINK_TIME delay on mHandler.
     */
    public void updateSetYield(final String yield) {

        if (!TextUtils.equals(yield, tvSetYield.getText())){
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvSetYield.setText(yield);
                    tvSetYield.setBackgroundColor(0);
                }
            }, Constant.BLINK_TIME);
        }

    }

    /**
     * Parses a push shaped as {"s": ..., "k": key, "fids": [{"i": code, "v": value}]}; a null
     * string or a key other than SET changes nothing, and "s" must be present or getString throws.
     */
    @Override
    public void updateQuoteInfo(String quoteInfo) throws JSONException {
        String sk = "SET";
        String settlementPrice = null;

        if (quoteInfo!=null) {
            JSONObject json = new JSONObject(quoteInfo);
            String s = json.getString("s");
            String k = json.getString("k");

            JSONArray fids = json.getJSONArray("fids");

            if (k.equalsIgnoreCase(sk)){
                // Settlement price starts from the cached model and is replaced if this push
                // carries R10, so the change below uses the newest one.
                settlementPrice = Resource.hQuoteInfoModel.get(sk).getsSettlementPrice();

                for(int i=0;i<fids.length();i++){
                    JSONObject jsonObject = fids.getJSONObject(i);
                    String fidKey = jsonObject.getString("i");

                    if(fidKey.equalsIgnoreCase("R15")){
                        index = jsonObject.getString("v");
                        setText(tvSetIndex,Resource.numberFormat(index));

                    } else if (fidKey.equalsIgnoreCase("R10")) {
                        settlementPrice = jsonObject.getString("v");
                    } else if (fidKey.equalsIgnoreCase("R13")){
                        hi = Resource.numberFormat(jsonObject.getString("v"));
                        setText(tvSetHi,hi);

                    } else if (fidKey.equalsIgnoreCase("R300")){
                        if (k.equalsIgnoreCase("SET")){
                            // Market state goes straight to the view without a flash and is also
                            // stored in Resource.MktStatus, which the branch below reads.
                            tvMarketState.setText(jsonObject.getString("v"));
                            Resource.MktStatus.setMarketState(jsonObject.getString("v"));
                        }
                    } else if (fidKey.equalsIgnoreCase("R14")){
                        lo = Resource.numberFormat(jsonObject.getString("v"));
                        setText(tvSetLo,lo);

                    } else if (fidKey.equalsIgnoreCase("R102")){
                        // Value is divided by 1000 before formatting; for example v = 2500000
                        // becomes "2500.0" for mktValueFormatWithM. Volume below is scaled the
                        // same way.
                        val = Resource.mktValueFormatWithM(String.valueOf(jsonObject.getDouble("v")/1000));
                        setText(tvSetValue,val);

                    } else if (fidKey.equalsIgnoreCase("R101")){
                        vol = Resource.mktVolumeFormatWithKM(String.valueOf(jsonObject.getDouble("v")/1000));
                        setText(tvSetVolume,vol);

                    } else if (fidKey.equalsIgnoreCase("R18")){
                        setText(tvMarketTime,jsonObject.getString("v"));
                    } else if (fidKey.equalsIgnoreCase("R331")){
                        setText(tvSetUp,jsonObject.getString("v"));
                    } else if (fidKey.equalsIgnoreCase("R332")){
                        setText(tvSetDown,jsonObject.getString("v"));
                    } else if (fidKey.equalsIgnoreCase("R333")) {
                        setText(tvSetPar,jsonObject.getString("v"));
                    }
                }

                // State comes from MktStatus, so it reflects an R300 in this push or an earlier
                // one; an empty, startup or pre-open1 state shows the settlement price as the
                // index with zero change.
                if((Resource.MktStatus.getMarketState().toLowerCase().equalsIgnoreCase("")
                        || Resource.MktStatus.getMarketState().toLowerCase().equalsIgnoreCase("startup")
                        || Resource.MktStatus.getMarketState().toLowerCase().equalsIgnoreCase("pre-open1"))){

                    tvSetIndex.setText(settlementPrice);
                    tvSetIndexChg.setText("0.00");
                    tvSetIndexPerChg.setText("0.00%");
                } else {
                    // A market time of 00:00:00 skips the change calculation and keeps the
                    // previous change texts, though colouring still runs.
                    if(!tvMarketTime.getText().toString().equalsIgnoreCase("00:00:00")){
                        //-- calculate index change and percent change
                        double pri = Double.parseDouble(settlementPrice.replace(",", ""));
                        // The latest index is read back from the view with commas stripped, so it
                        // is whatever this or an earlier push displayed.
                        double lts = Double.parseDouble(tvSetIndex.getText().toString().replace(",", ""));
                        // A zero settlement price shows "-" for the percentage and leaves the
                        // change text untouched, avoiding a division by zero.
                        if (pri!=0){
                            double indexChg = lts - pri; // (latest-prior)
                            setText(tvSetIndexChg,Resource.changeFormat(Double.valueOf(indexChg)));

                            tvSetIndexChg.setBackground(Resource.checkColor(Resource.context, tvSetIndexChg.getText().toString()));
                            loBgChg.setBackground(Resource.checkColor(Resource.context, tvSetIndexChg.getText().toString()));
                            if(indexChg!=0.0000){ //-- index change
                                // Prior is rebuilt as lts - indexChg: with settlement 1,500.00 and
                                // index 1,515.00, indexChg is 15, set is 1500 and the percentage
                                // is 15 / 1500 * 100 = 1 before changeFormat and the "%".
                                double set = indexChg * -1;
                                set+=lts;//-- prior
                                if(set!=0.0000) //-- prior
                                    setText(tvSetIndexPerChg,Resource.changeFormat(Double.valueOf(indexChg / set * 100)) + "%");
                                else tvSetIndexPerChg.setText("0.00%");
                            } else tvSetIndexPerChg.setText("0.00%");
                        } else tvSetIndexPerChg.setText("-");
                    }

                    // Index, high and low are coloured by comparison with the settlement price,
                    // using stored strings when this push lacked them.
                    tvSetIndex.setTextColor(Resource.checkColor(Resource.context,settlementPrice,index));
                    tvSetHi.setTextColor(Resource.checkColor(Resource.context,settlementPrice,hi));
                    tvSetLo.setTextColor(Resource.checkColor(Resource.context,settlementPrice,lo));
                }
            }
        }
    }

    // Briefly highlights the view when its text changes
    private void setText(final TextView tvActive,final String str){
        // The comparison ignores case, so an unchanged value does not flash; a changed one gets an
        // opaque orange background that the Handler resets to transparent after
        // Constant.BLINK_TIME.
        if (!tvActive.getText().toString().equalsIgnoreCase(str)){
            tvActive.setText(str);
            tvActive.setBackgroundColor(0xFFFCA300);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvActive.setBackgroundColor(0);
                }
            }, Constant.BLINK_TIME);

        }
    }

}
