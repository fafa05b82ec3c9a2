/*
 * Runs a scrolling ticker of market index figures inside a hosting activity. onActivityCreated
 * finds the ticker views in the activity's view hierarchy, starts an endless sideways slide and
 * seeds values from cached quotes. onResume and onPause subscribe and unsubscribe each market-list
 * symbol on a realtime client. Quote messages reach updateQuoteInfo as JSON, whose k field picks
 * one of nine view groups. Field entries are written through setText, which flashes changed views,
 * and then the change and percent change are recomputed from the displayed index text and a cached
 * settlement price. Two connection icons follow a JSON State number.
 */
package com.jalnotor.poemsii.fragment.Market;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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
import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.fragmentActivity.BaseRealtimeFragment;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.resource.SignalRJSClientDerivative;
import com.jalnotor.poemsii.resource.SignalRJSClientEquity;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides updateQuoteInfo, updateSETConnection and updateTFEXConnection from
 * BaseRealtimeFragment. Every view reference except the ticker container is static, so all
 * instances write to the views found by whichever instance last ran onActivityCreated.
 */
public class MarketIndexMarqee extends BaseRealtimeFragment {

    /**
     * Connection indicator images and their containers, found in the activity by
     * onActivityCreated. updateSETConnection sets imgCometDConnect and updateTFEXConnection sets
     * imgSLSConnect.
     */
    static ImageView imgCometDConnect,imgSLSConnect;
    static LinearLayout loCometdConnect,loSLSConnect;
    /**
     * The container the slide animation runs on. It is an instance field, unlike the static text
     * views.
     */
    private LinearLayout loMarketIndexMarqee;
    /**
     * Held so that the TranslateAnimation built in onActivityCreated is the object started on the
     * container.
     */
    private Animation animation;
    /**
     * Each group of five holds one index's time, index, value, change and percent change views,
     * and the SET group also has a market state view. They are static, so updateQuoteInfo reaches
     * them from any instance until onDestroyView sets them to null.
     */
    private static TextView setIndex,setIndexChg,setIndexPerChg,setValue,setMktState,setTime;
    private static TextView setFiftyTime, setIndexFifty, setFiftyValue, setIndexFiftyChg, setIndexFiftyPerChg;
    private static TextView setHundredTime, setIndexHundred, setHundredValue, setIndexHundredChg, setIndexHundredPerChg;
    private static TextView setHdTime, setIndexHd, setHdValue, setIndexHdChg, setIndexHdPerChg;
    private static TextView setSSetTime, setIndexSSet, setSSetValue, setIndexSSetChg, setIndexSSetPerChg;
    private static TextView setCLMVTime, setIndexCLMV, setCLMVValue, setIndexCLMVChg, setIndexCLMVPerChg;
    private static TextView setWBTime, setIndexWB, setWBValue, setIndexWBChg, setIndexWBPerChg;
    private static TextView setTHSITime, setIndexTHSI, setTHSIValue, setIndexTHSIChg, setIndexTHSIPerChg;
    /**
     * The MAI group follows the same five-view pattern with different names. Its time view is
     * written only by the R18 entry of a SET message.
     */
    private static TextView maiTime, maiVal, maiIndex, maiChg, maiPerChg;
    /**
     * Created once when the class is initialised, and bound to the looper of the thread doing
     * that. Every setText call from any instance posts its background reset here.
     */
    private static Handler mHandler = new Handler();

    /**
     * Inflates the ticker layout without attaching it to the container, leaving attachment to the
     * framework. Any exception during inflation is printed and null is returned, so the fragment
     * then has no view of its own, while onActivityCreated still searches the activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try{
            view = inflater.inflate(R.layout.market_index_update_marqee, container, false);
        }catch(IllegalArgumentException ex){
            ex.printStackTrace();
        }catch (NullPointerException e) {
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Resolves every view first, then starts the slide, then seeds values. That order matters
     * because initMarketIndexMarqee writes through the static text views and the connection
     * images. Lookups use getActivity().findViewById, so they search the whole activity hierarchy
     * rather than only the layout inflated above.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        try {
            imgCometDConnect = (ImageView) getActivity().findViewById(R.id.imgCometDConnect);
            imgSLSConnect = (ImageView) getActivity().findViewById(R.id.imgSLSConnect);

            loCometdConnect = (LinearLayout) getActivity().findViewById(R.id.loCometDConnect);
            // Registering a click listener, even an empty one, makes the layout clickable, so it
            // receives taps on that area.
            loCometdConnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            loSLSConnect = (LinearLayout) getActivity().findViewById(R.id.loSLSConnect);
            loSLSConnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            loMarketIndexMarqee = (LinearLayout) getActivity().findViewById(R.id.loIndexMarquee);

            // Each lookup is cast straight to its type. An id not present in the activity yields
            // null, which shows up only later as a NullPointerException when updateQuoteInfo or
            // setText touches that view.
            setIndex = (TextView)getActivity().findViewById(R.id.tvSetIndex);
            setIndexChg = (TextView)getActivity().findViewById(R.id.tvSetIndexChange);
            setIndexPerChg = (TextView)getActivity().findViewById(R.id.tvSetIndexPerChange);
            setValue = (TextView)getActivity().findViewById(R.id.tvSetValue);
            setMktState = (TextView)getActivity().findViewById(R.id.tvSetMktState);
            setTime = (TextView)getActivity().findViewById(R.id.tvSetTime);
            setIndexFifty = (TextView)getActivity().findViewById(R.id.tvSetFiftyIndex);
            setIndexFiftyChg = (TextView)getActivity().findViewById(R.id.tvSetFiftyIndexChange);
            setIndexFiftyPerChg = (TextView)getActivity().findViewById(R.id.tvSetFiftyIndexPerChange);
            setFiftyValue = (TextView)getActivity().findViewById(R.id.tvSetFiftyValue);
            setFiftyTime = (TextView)getActivity().findViewById(R.id.tvSetFiftyTime);
            setIndexHundred = (TextView)getActivity().findViewById(R.id.tvSetHundredIndex);
            setIndexHundredChg = (TextView)getActivity().findViewById(R.id.tvSetHundredIndexChange);
            setIndexHundredPerChg = (TextView)getActivity().findViewById(R.id.tvSetHundredIndexPerChange);
            setHundredValue = (TextView)getActivity().findViewById(R.id.tvSetHundredValue);
            setHundredTime = (TextView)getActivity().findViewById(R.id.tvSetHundredTime);
            setIndexHd = (TextView)getActivity().findViewById(R.id.tvSetHDIndex);
            setIndexHdChg = (TextView)getActivity().findViewById(R.id.tvSetHDIndexChange);
            setIndexHdPerChg = (TextView)getActivity().findViewById(R.id.tvSetHDIndexPerChange);
            setHdValue = (TextView)getActivity().findViewById(R.id.tvSetHDValue);
            setHdTime = (TextView)getActivity().findViewById(R.id.tvSetHDTime);
            setIndexSSet = (TextView)getActivity().findViewById(R.id.tvSSETIndex);
            setIndexSSetChg = (TextView)getActivity().findViewById(R.id.tvSSETIndexChange);
            setIndexSSetPerChg = (TextView)getActivity().findViewById(R.id.tvSSETIndexPerChange);
            setSSetValue = (TextView)getActivity().findViewById(R.id.tvSSETValue);
            setSSetTime = (TextView)getActivity().findViewById(R.id.tvSSETTime);

            maiIndex = (TextView)getActivity().findViewById(R.id.tvMaiIndex);
            maiChg = (TextView)getActivity().findViewById(R.id.tvMaiIndexChange);
            maiPerChg = (TextView)getActivity().findViewById(R.id.tvMaiIndexPerChange);
            maiVal = (TextView)getActivity().findViewById(R.id.tvMaiVal);
            maiTime = (TextView)getActivity().findViewById(R.id.tvMaiTime);
            setIndexCLMV = (TextView)getActivity().findViewById(R.id.tvSetCLMVIndex);
            setIndexCLMVChg = (TextView)getActivity().findViewById(R.id.tvSetCLMVIndexChange);
            setIndexCLMVPerChg = (TextView)getActivity().findViewById(R.id.tvSetCLMVIndexPerChange);
            setCLMVValue = (TextView)getActivity().findViewById(R.id.tvSetCLMVValue);
            setCLMVTime = (TextView)getActivity().findViewById(R.id.tvSetCLMVTime);

            setIndexTHSI = (TextView)getActivity().findViewById(R.id.tvSetTHSIIndex);
            setIndexTHSIChg = (TextView)getActivity().findViewById(R.id.tvSetTHSIIndexChange);
            setIndexTHSIPerChg = (TextView)getActivity().findViewById(R.id.tvSetTHSIIndexPerChange);
            setTHSIValue = (TextView)getActivity().findViewById(R.id.tvSetTHSIValue);
            setTHSITime = (TextView)getActivity().findViewById(R.id.tvSetTHSITime);

            setIndexCLMV = (TextView)getActivity().findViewById(R.id.tvSetCLMVIndex);
            setIndexCLMVChg = (TextView)getActivity().findViewById(R.id.tvSetCLMVIndexChange);
            setIndexCLMVPerChg = (TextView)getActivity().findViewById(R.id.tvSetCLMVIndexPerChange);
            setCLMVValue = (TextView)getActivity().findViewById(R.id.tvSetCLMVValue);
            setCLMVTime = (TextView)getActivity().findViewById(R.id.tvSetCLMVTime);

            setIndexWB = (TextView)getActivity().findViewById(R.id.tvSetWBIndex);
            setIndexWBChg = (TextView)getActivity().findViewById(R.id.tvSetWBIndexChange);
            setIndexWBPerChg = (TextView)getActivity().findViewById(R.id.tvSetWBIndexPerChange);
            setWBValue = (TextView)getActivity().findViewById(R.id.tvSetWBValue);
            setWBTime = (TextView)getActivity().findViewById(R.id.tvSetWBTime);

            // Slides horizontally only, from 0.3 of the container's own width to the right to one
            // full width to the left; Y stays at 0. For example, an 800 px wide container starts
            // 240 px right and ends 800 px left, travelling 1040 px per pass.
            animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.3f,
                    Animation.RELATIVE_TO_SELF, -1f,
                    Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 0f);
            // With RESTART, each pass jumps back to the starting offset instead of reversing, so
            // the ticker always moves leftward. INFINITE keeps it running until the view is gone.
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.RESTART);
            animation.setInterpolator(new LinearInterpolator());
            // One pass takes 60000 ms. With the linear interpolator the speed is constant, so the
            // 1040 px example moves about 17 px per second.
            animation.setDuration(60000);
            loMarketIndexMarqee.startAnimation(animation);
            // Runs last in the try block so that every static view is already assigned. If an
            // earlier lookup throws, seeding and the connection icons are skipped.
            initMarketIndexMarqee();

        }catch(NullPointerException e) {
            // Any failure aborts the rest of the block: later lookups, the animation and the
            // seeding all stay undone. The stack trace is only printed.
            e.printStackTrace();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subscribes each entry of Resource.vMarketList after super.onResume. Entries whose element 3
     * equals SET (ignoring case) go to the equity client under MarketStockInfo, and all others go
     * to the derivative client under MarketTFEXStockInfo. Element 1 is the symbol in both cases.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            // One try surrounds the whole loop, so an exception for one entry stops it there. That
            // includes an entry shorter than four elements or a null market string, and the
            // entries after it stay unsubscribed.
            for(int i=0; i<Resource.vMarketList.size(); i++) {
                String[] sSymbol = Resource.vMarketList.get(i);
                if(sSymbol[3].equalsIgnoreCase("SET"))
                    SignalRJSClientEquity.getInstant().sub("MarketStockInfo", sSymbol[1]);
                else
                    SignalRJSClientDerivative.getInstant().sub("MarketTFEXStockInfo", sSymbol[1]);
            }
        } catch(Exception e) {
            Log.d("Market index marqee attach", e.toString());
        }
    }

    /**
     * Undoes onResume for the same list, using the same market test. unsub takes the symbol first
     * and then the market tag SET or TFEX. This runs before super.onPause, while the fragment is
     * still resumed.
     */
    @Override
    public void onPause() {
        try {
            for(int i=0; i<Resource.vMarketList.size(); i++) {
                String[] sSymbol = Resource.vMarketList.get(i);
                if(sSymbol[3].equalsIgnoreCase("SET"))
                    SignalRJSClientEquity.getInstant().unsub(sSymbol[1], "SET");
                else
                    SignalRJSClientDerivative.getInstant().unsub(sSymbol[1], "TFEX");
            }
        } catch (Exception e) {
            // As in onResume, a failure ends the loop at that entry, so later symbols keep their
            // subscriptions.
            Log.d("Market index marqee detach", e.toString());
        }
        super.onPause();
    }

    /**
     * Clears every static text view and connection view before super.onDestroyView. Any later
     * updateQuoteInfo or update*Connection call needs a fresh onActivityCreated to assign them
     * again.
     */
    @Override
    public void onDestroyView() {
        // The shared view fields are released so the destroyed activity's views can be collected.
        imgCometDConnect = imgSLSConnect = null;
        loCometdConnect = loSLSConnect = null;
        setIndex = setIndexChg = setIndexPerChg = setValue = setMktState = setTime = null;
        setFiftyTime = setIndexFifty = setFiftyValue = setIndexFiftyChg = setIndexFiftyPerChg = null;
        setHundredTime = setIndexHundred = setHundredValue = setIndexHundredChg = setIndexHundredPerChg = null;
        setHdTime = setIndexHd = setHdValue = setIndexHdChg = setIndexHdPerChg = null;
        setSSetTime = setIndexSSet = setSSetValue = setIndexSSetChg = setIndexSSetPerChg = null;
        setCLMVTime = setIndexCLMV = setCLMVValue = setIndexCLMVChg = setIndexCLMVPerChg = null;
        setWBTime = setIndexWB = setWBValue = setIndexWBChg = setIndexWBPerChg = null;
        setTHSITime = setIndexTHSI = setTHSIValue = setIndexTHSIChg = setIndexTHSIPerChg = null;
        maiTime = maiVal = maiIndex = maiChg = maiPerChg = null;
        super.onDestroyView();
    }

    /**
     * Fills the ticker before live data arrives, and sets both connection icons from the device's
     * connectivity alone rather than from either client's state.
     */
    private void initMarketIndexMarqee() {
        // Exceptions here are swallowed without any output. A failure on one entry, such as a
        // symbol with no cached model, stops seeding for all later entries.
        try {
            for(int i=0; i<Resource.vMarketList.size(); i++) {
                String[] sSymbol = Resource.vMarketList.get(i);
                if(sSymbol[3].equalsIgnoreCase("SET")) {
                    // Only SET-market entries are seeded, using the cached quote stored in
                    // Resource.hQuoteInfoModel under the entry's symbol. Because this goes through
                    // updateQuoteInfo, seeding flashes changed views just like live data, and
                    // derivative symbols are not seeded.
                    updateQuoteInfo(Resource.hQuoteInfoModel.get(sSymbol[1]).getQuoteData());
                }
            }
        } catch(Exception e){

        }

        try {
            // Trace: with a connection, both icons receive State 1, giving cometd_connect and
            // sls_connect. Without one, SET receives State 0, giving cometd_reconnect, and TFEX
            // receives State 2, giving sls_disconnect.
            if(Resource.checkInternetPresent(getActivity())) {
                updateSETConnection("{State:1}");
                updateTFEXConnection("{State:1}");
            } else {
                updateSETConnection("{State:0}");
                updateTFEXConnection("{State:2}");
            }
        }catch(Exception e){
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Applies one quote message of the form {s, k, fids:[{i, v}, ...]} to the view group chosen by
     * k. It writes each recognised field through setText, then recomputes the change from the
     * displayed index text. The views themselves act as state: the change calculation reads back
     * what setText just wrote, and the time gate reads what an earlier SET message wrote.
     */
    @Override
    public void updateQuoteInfo(String sQuoteInfo) throws JSONException, ParseException {
        // A null message is ignored. Malformed JSON throws JSONException to the caller before any
        // view is touched.
        if(sQuoteInfo!=null){
            JSONObject rootObject = new JSONObject(sQuoteInfo);
            // The s field is required even though nothing here reads its value. getString throws
            // JSONException when it is missing, which happens before any view changes.
            rootObject.getString("s");
            String k = rootObject.getString("k");
            // Every fids element must be an object with string i and v. A malformed element throws
            // in the middle of the loop, leaving the entries before it already applied.
            JSONArray fids = rootObject.getJSONArray("fids");

            // k is matched ignoring case against nine group keys. A key that matches none leaves
            // every view unchanged.
            if(k.equalsIgnoreCase("SET")) {
                // The settlement price string is read from the cached model under the same key.
                // Only the settlement string is used below.
                String sSettlementPrice = Resource.hQuoteInfoModel.get("SET").getsSettlementPrice();
                Resource.hQuoteInfoModel.get("SET").getCeiling();
                Resource.hQuoteInfoModel.get("SET").getFloor();

                // Entries are applied in array order. A later duplicate code overwrites an earlier
                // one, and each write that changes the text flashes the view again.
                for(int i=0; i< fids.length(); i++) {
                    JSONObject obj = fids.getJSONObject(i);
                    String i1 = obj.getString("i");
                    // R15 sets the index view through Resource.numberFormat, R300 the market state
                    // and R102 the value. R18 sets the time, and R10 is matched but changes
                    // nothing. Any other code is skipped.
                    if(i1.equalsIgnoreCase("R15")) {
                        setText(setIndex, Resource.numberFormat(obj.getString("v")));
                    } else if(i1.equalsIgnoreCase("R10")) {

                    } else if(i1.equalsIgnoreCase("R300")) {
                        setText(setMktState, obj.getString("v"));
                    } else if(i1.equalsIgnoreCase("R102")) {
                        // In the SET group the raw value is divided by 1000 before formatting. For
                        // example, 45678000 becomes 45678.0 when passed to
                        // Resource.mktValueFormatWithM.
                        setText(setValue, Resource.mktValueFormatWithM(obj.getDouble("v")/1000));
                    } else if(i1.equalsIgnoreCase("R18")) {
                        // The one R18 value is copied into all nine time views, including maiTime.
                        // The other eight branches check their own time view but never write one,
                        // so their gates depend on SET messages.
                        setText(setTime, obj.getString("v"));
                        setText(setFiftyTime, obj.getString("v"));
                        setText(setHundredTime, obj.getString("v"));
                        setText(setHdTime, obj.getString("v"));
                        setText(maiTime, obj.getString("v"));
                        setText(setSSetTime, obj.getString("v"));
                        setText(setCLMVTime, obj.getString("v"));
                        setText(setTHSITime, obj.getString("v"));
                        setText(setWBTime, obj.getString("v"));
                    }
                }

                // The change and percent change are skipped while the SET time view reads
                // 00:00:00. Because R18 is applied earlier in the same loop, the gate sees the
                // time carried by this message.
                if(!setTime.getText().toString().equalsIgnoreCase("00:00:00")) {
                    // The settlement string has its commas stripped before parsing. A null
                    // settlement string throws NullPointerException here, and a non-numeric one
                    // throws NumberFormatException. Both are unchecked and propagate to the
                    // caller.
                    double dSettlementPrice = Double.parseDouble(sSettlementPrice.replace(",", ""));
                    // The current level is read back from the view text, so it reflects either
                    // this message's R15 or the last value shown. An empty view throws
                    // NumberFormatException here.
                    double last = Double.parseDouble(setIndex.getText().toString().replace(",", ""));
                    if(dSettlementPrice != 0) {
                        // Trace: settlement 1,600.00 gives 1600 and a displayed 1,616.00 gives
                        // 1616, so the change is 16. The base is 1616 + (16 × -1) = 1600, which
                        // always works out to the settlement price, and the percent is 16 / 1600 ×
                        // 100 = 1.0. Resource.changeFormat receives 1.0 and a percent sign is
                        // appended.
                        double dTotalChg = last - dSettlementPrice;
                        setText(setIndexChg, Resource.changeFormat(dTotalChg));
                        // The colour is chosen from the formatted change text, not from the
                        // number.
                        setIndexChg.setTextColor(Resource.checkColor(setIndexChg.getText().toString()));
                        if(dTotalChg != 0) {
                            double dBase = last+(dTotalChg*-1);
                            if (dBase != 0) {
                                setText(setIndexPerChg, Resource.changeFormat((dTotalChg / dBase) * 100) + "%");
                                // The percent view takes its colour from the change view's text,
                                // so both views always share one colour.
                                setIndexPerChg.setTextColor(Resource.checkColor(setIndexChg.getText().toString()));
                            } else {
                                // Written directly rather than through setText, so this view does
                                // not flash and is rewritten even when it already shows the same
                                // text.
                                setIndexPerChg.setText("0.00%");
                                setIndexPerChg.setTextColor(Color.WHITE);
                            }
                        } else {
                            setIndexPerChg.setText("0.00%");
                            setIndexPerChg.setTextColor(Color.WHITE);
                        }
                    } else {
                        // A dash means no settlement price is available. The change view is left
                        // untouched in this case.
                        setIndexPerChg.setText("-");
                        setIndexPerChg.setTextColor(Color.WHITE);
                    }
                }
                // Runs outside the time gate, so the index colour is refreshed on every SET
                // message. The three-argument Resource.checkColor receives the raw settlement
                // string and the displayed index text.
                setIndex.setTextColor(Resource.checkColor(Resource.context, sSettlementPrice, setIndex.getText().toString()));
            } else if(k.equalsIgnoreCase("SET50")) {
                String sSettlementPrice = Resource.hQuoteInfoModel.get("SET50").getsSettlementPrice();
                Resource.hQuoteInfoModel.get("SET50").getCeiling();
                Resource.hQuoteInfoModel.get("SET50").getFloor();

                for(int i=0; i< fids.length(); i++) {
                    JSONObject obj = fids.getJSONObject(i);
                    String i1 = obj.getString("i");
                    if(i1.equalsIgnoreCase("R15")) {
                        setText(setIndexFifty, Resource.numberFormat(obj.getString("v")));
                    } else if(i1.equalsIgnoreCase("R10")) {

                    } else if(i1.equalsIgnoreCase("R102")) {
                        // This group and most of the others divide the raw value by 1000000. For
                        // example, 45678000 becomes 45.678 before Resource.mktValueFormatWithM.
                        setText(setFiftyValue, Resource.mktValueFormatWithM(obj.getDouble("v")/1000000));
                    }
                }

                // setFiftyTime is written only by R18 in a SET message, so a SET message carrying
                // R18 is what opens this gate.
                if(!setFiftyTime.getText().toString().equalsIgnoreCase("00:00:00")) {
                    double dSettlementPrice = Double.parseDouble(sSettlementPrice.replace(",", ""));
                    double last = Double.parseDouble(setIndexFifty.getText().toString().replace(",", ""));
                    if(dSettlementPrice != 0) {
                        double dTotalChg = last - dSettlementPrice;
                        setText(setIndexFiftyChg, Resource.changeFormat(dTotalChg));
                        setIndexFiftyChg.setTextColor(Resource.checkColor(setIndexFiftyChg.getText().toString()));
                        if(dTotalChg != 0) {
                            double dBase = last+(dTotalChg*-1);
                            if (dBase != 0) {
                                setText(setIndexFiftyPerChg, Resource.changeFormat((dTotalChg / dBase) * 100) + "%");
                                setIndexFiftyPerChg.setTextColor(Resource.checkColor(setIndexFiftyChg.getText().toString()));
                            } else {
                                setIndexFiftyPerChg.setText("0.00%");
                                setIndexFiftyPerChg.setTextColor(Color.WHITE);
                            }
                        } else {
                            setIndexFiftyPerChg.setText("0.00%");
                            setIndexFiftyPerChg.setTextColor(Color.WHITE);
                        }
                    } else {
                        setIndexFiftyPerChg.setText("-");
                        setIndexFiftyPerChg.setTextColor(Color.WHITE);
                    }
                }
                setIndexFifty.setTextColor(Resource.checkColor(Resource.context, sSettlementPrice, setIndexFifty.getText().toString()));
            } else if(k.equalsIgnoreCase("SET100")) {
                String sSettlementPrice = Resource.hQuoteInfoModel.get("SET100").getsSettlementPrice();
                Resource.hQuoteInfoModel.get("SET100").getCeiling();
                Resource.hQuoteInfoModel.get("SET100").getFloor();

                for(int i=0; i< fids.length(); i++) {
                    JSONObject obj = fids.getJSONObject(i);
                    String i1 = obj.getString("i");
                    if(i1.equalsIgnoreCase("R15")) {
                        setText(setIndexHundred, Resource.numberFormat(obj.getString("v")));
                    } else if(i1.equalsIgnoreCase("R10")) {

                    } else if(i1.equalsIgnoreCase("R102")) {
                        setText(setHundredValue, Resource.mktValueFormatWithM(obj.getDouble("v")/1000000));
                    }
                }

                if(!setHundredTime.getText().toString().equalsIgnoreCase("00:00:00")) {
                    double dSettlementPrice = Double.parseDouble(sSettlementPrice.replace(",", ""));
                    double last = Double.parseDouble(setIndexHundred.getText().toString().replace(",", ""));
                    if(dSettlementPrice != 0) {
                        double dTotalChg = last - dSettlementPrice;
                        setText(setIndexHundredChg, Resource.changeFormat(dTotalChg));
                        setIndexHundredChg.setTextColor(Resource.checkColor(setIndexHundredChg.getText().toString()));
                        if(dTotalChg != 0) {
                            double dBase = last+(dTotalChg*-1);
                            if (dBase != 0) {
                                setText(setIndexHundredPerChg, Resource.changeFormat((dTotalChg / dBase) * 100) + "%");
                                setIndexHundredPerChg.setTextColor(Resource.checkColor(setIndexHundredChg.getText().toString()));
                            } else {
                                setIndexHundredPerChg.setText("0.00%");
                                setIndexHundredPerChg.setTextColor(Color.WHITE);
                            }
                        } else {
                            setIndexHundredPerChg.setText("0.00%");
                            setIndexHundredPerChg.setTextColor(Color.WHITE);
                        }
                    } else {
                        setIndexHundredPerChg.setText("-");
                        setIndexHundredPerChg.setTextColor(Color.WHITE);
                    }
                }
                setIndexHundred.setTextColor(Resource.checkColor(Resource.context, sSettlementPrice, setIndexHundred.getText().toString()));
            } else if(k.equalsIgnoreCase("SETHD")) {
                String sSettlementPrice = Resource.hQuoteInfoModel.get("SETHD").getsSettlementPrice();
                Resource.hQuoteInfoModel.get("SETHD").getCeiling();
                Resource.hQuoteInfoModel.get("SETHD").getFloor();

                for(int i=0; i< fids.length(); i++) {
                    JSONObject obj = fids.getJSONObject(i);
                    String i1 = obj.getString("i");
                    if(i1.equalsIgnoreCase("R15")) {
                        setText(setIndexHd, Resource.numberFormat(obj.getString("v")));
                    } else if(i1.equalsIgnoreCase("R10")) {

                    } else if(i1.equalsIgnoreCase("R102")) {
                        setText(setHdValue, Resource.mktValueFormatWithM(obj.getDouble("v")/1000000));
                    }
                }

                if(!setHdTime.getText().toString().equalsIgnoreCase("00:00:00")) {
                    double dSettlementPrice = Double.parseDouble(sSettlementPrice.replace(",", ""));
                    double last = Double.parseDouble(setIndexHd.getText().toString().replace(",", ""));
                    if(dSettlementPrice != 0) {
                        double dTotalChg = last - dSettlementPrice;
                        setText(setIndexHdChg, Resource.changeFormat(dTotalChg));
                        setIndexHdChg.setTextColor(Resource.checkColor(setIndexHdChg.getText().toString()));
                        if(dTotalChg != 0) {
                            double dBase = last+(dTotalChg*-1);
                            if (dBase != 0) {
                                setText(setIndexHdPerChg, Resource.changeFormat((dTotalChg / dBase) * 100) + "%");
                                setIndexHdPerChg.setTextColor(Resource.checkColor(setIndexHdChg.getText().toString()));
                            } else {
                                setIndexHdPerChg.setText("0.00%");
                                setIndexHdPerChg.setTextColor(Color.WHITE);
                            }
                        } else {
                            setIndexHdPerChg.setText("0.00%");
                            setIndexHdPerChg.setTextColor(Color.WHITE);
                        }
                    } else {
                        setIndexHdPerChg.setText("-");
                        setIndexHdPerChg.setTextColor(Color.WHITE);
                    }
                }
                setIndexHd.setTextColor(Resource.checkColor(Resource.context, sSettlementPrice, setIndexHd.getText().toString()));
            } else if(k.equalsIgnoreCase("SSET")) {
                String sSettlementPrice = Resource.hQuoteInfoModel.get("SSET").getsSettlementPrice();
                Resource.hQuoteInfoModel.get("SSET").getCeiling();
                Resource.hQuoteInfoModel.get("SSET").getFloor();

                for(int i=0; i< fids.length(); i++) {
                    JSONObject obj = fids.getJSONObject(i);
                    String i1 = obj.getString("i");
                    if(i1.equalsIgnoreCase("R15")) {
                        setText(setIndexSSet, Resource.numberFormat(obj.getString("v")));
                    } else if(i1.equalsIgnoreCase("R10")) {

                    } else if(i1.equalsIgnoreCase("R102")) {
                        setText(setSSetValue, Resource.mktValueFormatWithM(obj.getDouble("v")/1000000));
                    }
                }

                if(!setSSetTime.getText().toString().equalsIgnoreCase("00:00:00")) {
                    double dSettlementPrice = Double.parseDouble(sSettlementPrice.replace(",", ""));
                    double last = Double.parseDouble(setIndexSSet.getText().toString().replace(",", ""));
                    if(dSettlementPrice != 0) {
                        double dTotalChg = last - dSettlementPrice;
                        setText(setIndexSSetChg, Resource.changeFormat(dTotalChg));
                        setIndexSSetChg.setTextColor(Resource.checkColor(setIndexSSetChg.getText().toString()));
                        if(dTotalChg != 0) {
                            double dBase = last+(dTotalChg*-1);
                            if (dBase != 0) {
                                setText(setIndexSSetPerChg, Resource.changeFormat((dTotalChg / dBase) * 100) + "%");
                                setIndexSSetPerChg.setTextColor(Resource.checkColor(setIndexSSetChg.getText().toString()));
                            } else {
                                setIndexSSetPerChg.setText("0.00%");
                                setIndexSSetPerChg.setTextColor(Color.WHITE);
                            }
                        } else {
                            setIndexSSetPerChg.setText("0.00%");
                            setIndexSSetPerChg.setTextColor(Color.WHITE);
                        }
                    } else {
                        setIndexSSetPerChg.setText("-");
                        setIndexSSetPerChg.setTextColor(Color.WHITE);
                    }
                }
                setIndexSSet.setTextColor(Resource.checkColor(Resource.context, sSettlementPrice, setIndexSSet.getText().toString()));
            } else if(k.equalsIgnoreCase("MAI")) {
                String sSettlementPrice = Resource.hQuoteInfoModel.get("MAI").getsSettlementPrice();
                Resource.hQuoteInfoModel.get("MAI").getCeiling();
                Resource.hQuoteInfoModel.get("MAI").getFloor();

                for(int i=0; i< fids.length(); i++) {
                    JSONObject obj = fids.getJSONObject(i);
                    String i1 = obj.getString("i");
                    if(i1.equalsIgnoreCase("R15")) {
                        // R15 is read with getDouble and passed to the double overload of
                        // Resource.numberFormat. A v value that is not numeric throws
                        // JSONException instead of reaching the formatter.
                        setText(maiIndex, Resource.numberFormat(obj.getDouble("v")));
                    } else if(i1.equalsIgnoreCase("R10")) {

                    } else if(i1.equalsIgnoreCase("R102")) {
                        // Divided by 1000, as in the SET group, rather than by 1000000. For
                        // example, 2500000 becomes 2500.0.
                        setText(maiVal, Resource.mktValueFormatWithM(obj.getDouble("v")/1000));
                    }
                }

                // The gate reads setTime rather than maiTime. The SET branch writes both from the
                // same R18 value, so they match whenever both were last set by that branch.
                if(!setTime.getText().toString().equalsIgnoreCase("00:00:00")) {
                    double dSettlementPrice = Double.parseDouble(sSettlementPrice.replace(",", ""));
                    double last = Double.parseDouble(maiIndex.getText().toString().replace(",", ""));
                    if(dSettlementPrice != 0) {
                        double dTotalChg = last - dSettlementPrice;
                        setText(maiChg, Resource.changeFormat(dTotalChg));
                        maiChg.setTextColor(Resource.checkColor(maiChg.getText().toString()));
                        if(dTotalChg != 0) {
                            double dBase = last+(dTotalChg*-1);
                            if (dBase != 0) {
                                setText(maiPerChg, Resource.changeFormat((dTotalChg / dBase) * 100) + "%");
                                maiPerChg.setTextColor(Resource.checkColor(maiChg.getText().toString()));
                            } else {
                                maiPerChg.setText("0.00%");
                                maiPerChg.setTextColor(Color.WHITE);
                            }
                        } else {
                            maiPerChg.setText("0.00%");
                            maiPerChg.setTextColor(Color.WHITE);
                        }
                    } else {
                        maiPerChg.setText("-");
                        maiPerChg.setTextColor(Color.WHITE);
                    }
                }
                maiIndex.setTextColor(Resource.checkColor(Resource.context, sSettlementPrice, maiIndex.getText().toString()));
            }  else if(k.equalsIgnoreCase("SETCLMV")) {
                String sSettlementPrice = Resource.hQuoteInfoModel.get("SETCLMV").getsSettlementPrice();
                Resource.hQuoteInfoModel.get("SETCLMV").getCeiling();
                Resource.hQuoteInfoModel.get("SETCLMV").getFloor();

                for(int i=0; i< fids.length(); i++) {
                    JSONObject obj = fids.getJSONObject(i);
                    String i1 = obj.getString("i");
                    if(i1.equalsIgnoreCase("R15")) {
                        setText(setIndexCLMV, Resource.numberFormat(obj.getString("v")));
                    } else if(i1.equalsIgnoreCase("R10")) {

                    } else if(i1.equalsIgnoreCase("R102")) {
                        setText(setCLMVValue, Resource.mktValueFormatWithM(obj.getDouble("v")/1000000));
                    }
                }

                if(!setCLMVTime.getText().toString().equalsIgnoreCase("00:00:00")) {
                    double dSettlementPrice = Double.parseDouble(sSettlementPrice.replace(",", ""));
                    double last = Double.parseDouble(setIndexCLMV.getText().toString().replace(",", ""));
                    if(dSettlementPrice != 0) {
                        double dTotalChg = last - dSettlementPrice;
                        setText(setIndexCLMVChg, Resource.changeFormat(dTotalChg));
                        setIndexCLMVChg.setTextColor(Resource.checkColor(setIndexCLMVChg.getText().toString()));
                        if(dTotalChg != 0) {
                            double dBase = last+(dTotalChg*-1);
                            if (dBase != 0) {
                                setText(setIndexCLMVPerChg, Resource.changeFormat((dTotalChg / dBase) * 100) + "%");
                                setIndexCLMVPerChg.setTextColor(Resource.checkColor(setIndexCLMVChg.getText().toString()));
                            } else {
                                setIndexCLMVPerChg.setText("0.00%");
                                setIndexCLMVPerChg.setTextColor(Color.WHITE);
                            }
                        } else {
                            setIndexCLMVPerChg.setText("0.00%");
                            setIndexCLMVPerChg.setTextColor(Color.WHITE);
                        }
                    } else {
                        setIndexCLMVPerChg.setText("-");
                        setIndexCLMVPerChg.setTextColor(Color.WHITE);
                    }
                }
                setIndexCLMV.setTextColor(Resource.checkColor(Resource.context, sSettlementPrice, setIndexCLMV.getText().toString()));
            }  else if(k.equalsIgnoreCase("SETWB")) {
                String sSettlementPrice = Resource.hQuoteInfoModel.get("SETWB").getsSettlementPrice();
                Resource.hQuoteInfoModel.get("SETWB").getCeiling();
                Resource.hQuoteInfoModel.get("SETWB").getFloor();

                for(int i=0; i< fids.length(); i++) {
                    JSONObject obj = fids.getJSONObject(i);
                    String i1 = obj.getString("i");
                    if(i1.equalsIgnoreCase("R15")) {
                        setText(setIndexWB, Resource.numberFormat(obj.getString("v")));
                    } else if(i1.equalsIgnoreCase("R10")) {

                    } else if(i1.equalsIgnoreCase("R102")) {
                        setText(setWBValue, Resource.mktValueFormatWithM(obj.getDouble("v")/1000000));
                    }
                }

                if(!setWBTime.getText().toString().equalsIgnoreCase("00:00:00")) {
                    double dSettlementPrice = Double.parseDouble(sSettlementPrice.replace(",", ""));
                    double last = Double.parseDouble(setIndexWB.getText().toString().replace(",", ""));
                    if(dSettlementPrice != 0) {
                        double dTotalChg = last - dSettlementPrice;
                        setText(setIndexWBChg, Resource.changeFormat(dTotalChg));
                        setIndexWBChg.setTextColor(Resource.checkColor(setIndexWBChg.getText().toString()));
                        if(dTotalChg != 0) {
                            double dBase = last+(dTotalChg*-1);
                            if (dBase != 0) {
                                setText(setIndexWBPerChg, Resource.changeFormat((dTotalChg / dBase) * 100) + "%");
                                setIndexWBPerChg.setTextColor(Resource.checkColor(setIndexWBChg.getText().toString()));
                            } else {
                                setIndexWBPerChg.setText("0.00%");
                                setIndexWBPerChg.setTextColor(Color.WHITE);
                            }
                        } else {
                            setIndexWBPerChg.setText("0.00%");
                            setIndexWBPerChg.setTextColor(Color.WHITE);
                        }
                    } else {
                        setIndexWBPerChg.setText("-");
                        setIndexWBPerChg.setTextColor(Color.WHITE);
                    }
                }
                setIndexWB.setTextColor(Resource.checkColor(Resource.context, sSettlementPrice, setIndexWB.getText().toString()));
            }   else if(k.equalsIgnoreCase("SETTHSI")) {
                String sSettlementPrice = Resource.hQuoteInfoModel.get("SETTHSI").getsSettlementPrice();
                Resource.hQuoteInfoModel.get("SETTHSI").getCeiling();
                Resource.hQuoteInfoModel.get("SETTHSI").getFloor();

                for(int i=0; i< fids.length(); i++) {
                    JSONObject obj = fids.getJSONObject(i);
                    String i1 = obj.getString("i");
                    if(i1.equalsIgnoreCase("R15")) {
                        setText(setIndexTHSI, Resource.numberFormat(obj.getString("v")));
                    } else if(i1.equalsIgnoreCase("R10")) {

                    } else if(i1.equalsIgnoreCase("R102")) {
                        setText(setTHSIValue, Resource.mktValueFormatWithM(obj.getDouble("v")/1000000));
                    }
                }

                if(!setTHSITime.getText().toString().equalsIgnoreCase("00:00:00")) {
                    double dSettlementPrice = Double.parseDouble(sSettlementPrice.replace(",", ""));
                    double last = Double.parseDouble(setIndexTHSI.getText().toString().replace(",", ""));
                    if(dSettlementPrice != 0) {
                        double dTotalChg = last - dSettlementPrice;
                        setText(setIndexTHSIChg, Resource.changeFormat(dTotalChg));
                        setIndexTHSIChg.setTextColor(Resource.checkColor(setIndexTHSIChg.getText().toString()));
                        if(dTotalChg != 0) {
                            double dBase = last+(dTotalChg*-1);
                            if (dBase != 0) {
                                setText(setIndexTHSIPerChg, Resource.changeFormat((dTotalChg / dBase) * 100) + "%");
                                setIndexTHSIPerChg.setTextColor(Resource.checkColor(setIndexTHSIChg.getText().toString()));
                            } else {
                                setIndexTHSIPerChg.setText("0.00%");
                                setIndexTHSIPerChg.setTextColor(Color.WHITE);
                            }
                        } else {
                            setIndexTHSIPerChg.setText("0.00%");
                            setIndexTHSIPerChg.setTextColor(Color.WHITE);
                        }
                    } else {
                        setIndexTHSIPerChg.setText("-");
                        setIndexTHSIPerChg.setTextColor(Color.WHITE);
                    }
                }
                setIndexTHSI.setTextColor(Resource.checkColor(Resource.context, sSettlementPrice, setIndexTHSI.getText().toString()));
            }
        }

    }

    /**
     * Sets the derivative connection image from a JSON object's integer State field. State 0 shows
     * the reconnect icon and 1 the connect icon; 2 and any other value show the disconnect icon.
     */
    @Override
    public void updateTFEXConnection(String sConnectionState) throws Exception {
        // The org.json parser accepts unquoted keys, so strings like {State:1} from
        // initMarketIndexMarqee parse. A missing or non-integer State makes getInt throw
        // JSONException before the image changes.
        JSONObject rootObject = new JSONObject(sConnectionState);
        Drawable draw = ContextCompat.getDrawable(getActivity(), R.drawable.sls_disconnect);
        int nState = rootObject.getInt("State");
        switch (nState) {
            case 0:
                draw =  ContextCompat.getDrawable(getActivity(), R.drawable.sls_reconnect);
                break;
            case 1:
                draw =  ContextCompat.getDrawable(getActivity(), R.drawable.sls_connect);
                break;
            case 2:
                draw =  ContextCompat.getDrawable(getActivity(), R.drawable.sls_disconnect);
                break;
            default:
                draw =  ContextCompat.getDrawable(getActivity(), R.drawable.sls_disconnect);
                break;
        }
        // imgSLSConnect must already be assigned by onActivityCreated; it is null after
        // onDestroyView.
        imgSLSConnect.setImageDrawable(draw);
    }

    /**
     * Mirrors updateTFEXConnection for the equity connection, using the cometd drawables and
     * imgCometDConnect. State 0 shows reconnect and 1 connect; every other value shows disconnect.
     */
    @Override
    public void updateSETConnection(String sConnectionState) throws Exception {
        JSONObject rootObject = new JSONObject(sConnectionState);
        Drawable draw = ContextCompat.getDrawable(getActivity(), R.drawable.cometd_disconnect);
        int nState = rootObject.getInt("State");
        switch (nState) {
            case 0:
                draw =  ContextCompat.getDrawable(getActivity(), R.drawable.cometd_reconnect);
                break;
            case 1:
                draw =  ContextCompat.getDrawable(getActivity(), R.drawable.cometd_connect);
                break;
            case 2:
                draw =  ContextCompat.getDrawable(getActivity(), R.drawable.cometd_disconnect);
                break;
            default:
                draw =  ContextCompat.getDrawable(getActivity(), R.drawable.cometd_disconnect);
                break;
        }
        imgCometDConnect.setImageDrawable(draw);
    }

    // Sets the text only when it changed and briefly highlights the view.
    private void setText(TextView tvActive, String sValue) {
        // The comparison ignores case. An unchanged value skips the set, the flash and the posted
        // reset, so repeated identical fields cost nothing.
        if(!tvActive.getText().toString().equalsIgnoreCase(sValue)) {
            tvActive.setText(sValue);
            // An opaque orange ARGB background marks the change until the reset runs.
            tvActive.setBackgroundColor(0xFFFCA300);
            // Each change posts its own reset to the shared handler after Constant.BLINK_TIME ms,
            // setting a fully transparent background. If a view changes twice within that time,
            // the first reset clears the highlight of the second change early.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tvActive.setBackgroundColor(0x00000000);
                }
            }, Constant.BLINK_TIME);
        }
    }

}
