/*
 * Carries realtime market updates from script running in a WebView to Android services. Script
 * calls the @JavascriptInterface methods with JSON strings. Each data handler parses one update,
 * turns it into a map with quoted keys, and sends the map's string form to its own Service as an
 * Intent extra. Call-ID callbacks and connection identifiers go into the SignalRJSClientEquity
 * singleton instead of this class. Most data handlers first check the shared Resource.realtime
 * value, and the top-20 handlers also check the stored market and mode preferences, so updates for
 * other screens are dropped. A Context must be set, by the constructor or by setContext, before
 * any Broadcast method runs, because each one starts a service with it.
 */
package com.jalnotor.poemsii.javascript;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentManager;

import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.resource.SignalRJSClientEquity;
import com.jalnotor.poemsii.service.RealtimePriceDepthService;
import com.jalnotor.poemsii.service.RealtimeSetTickerService;
import com.jalnotor.poemsii.service.RealtimeSetTopActiveBuyService;
import com.jalnotor.poemsii.service.RealtimeSetTopActiveSellService;
import com.jalnotor.poemsii.service.RealtimeSetTopActiveValueService;
import com.jalnotor.poemsii.service.RealtimeSetTopActiveVolumeService;
import com.jalnotor.poemsii.service.RealtimeSetTopGainerService;
import com.jalnotor.poemsii.service.RealtimeSetTopLoserService;
import com.jalnotor.poemsii.service.RealtimeSetTopSwingService;
import com.jalnotor.poemsii.service.RealtimeStockInfoNewService;
import com.jalnotor.poemsii.service.RealtimeStockInfoService;
import com.jalnotor.poemsii.service.SETConnectService;
import com.jalnotor.poemsii.util.SpUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class jsInterfaceRealtime {

    private static String tmpSubname;
    /**
     * Every Broadcast method reads this Context to build its Intent and call startService. It must
     * be non-null by the time the first update arrives.
     */
    private Context context;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates it. It
     * throws a RuntimeException on a thread without a Looper.
     */
    private Handler mHandler;

    FragmentManager fragmentManager;
    public void setFragmentManager(FragmentManager fragmentManager){
        this.fragmentManager = fragmentManager;
    }

    /**
     * Replaces the Context used by later Broadcast calls. Services that were already started are
     * not affected.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Must run on a thread that has a Looper, because the Handler is created here.
     */
    public jsInterfaceRealtime(Context context) {
        this.context = context;
        mHandler = new Handler();

    }

    private int time;

    /**
     * Script can call this, but the body is empty, so the call returns without any effect.
     */
    @JavascriptInterface
    public void OnRecordUpdate(Object sender, String message) throws Exception {


    }

    @JavascriptInterface
    public void GetInstrument(String message) {

    }

    @JavascriptInterface
    public void OnDebugMessage(Object sender, String message) {
    }

    /**
     * The four branches are empty, so every state code reaches the broadcast below, including
     * values not listed such as "3". A null message throws NullPointerException at the first
     * comparison, before anything is sent.
     */
    @JavascriptInterface
    public void OnStateUpdate(String message) {
        if(message.equalsIgnoreCase("0")) {

        } else if(message.equalsIgnoreCase("1")) {

        } else if(message.equalsIgnoreCase("2")) {

        } else if(message.equalsIgnoreCase("4")) {
        }
        // The message is placed unquoted, so state "2" becomes the text {State:2}, which goes to
        // SETConnectService under the extra "set_Connection". No try block surrounds this call, so
        // a failure from startService propagates back to the bridge.
        BroadcastConnectionState("{State:"+ message +"}");
    }

    @JavascriptInterface
    public void OnUnsub(String message){
        Log.d("OnUnsub", message);
    }

    /**
     * Stores the identifier from script in the shared singleton, where other code reads it back;
     * this class keeps no copy.
     */
    @JavascriptInterface
    public void ReturnEquityConnectionID(String connectionID) {
        SignalRJSClientEquity.getInstant().setConnectionID(connectionID);
    }

    /**
     * The argument is stored as the connection transport, whatever its parameter name says.
     */
    @JavascriptInterface
    public void ReturnEquityConnectionTransport(String connectionToken) {
        SignalRJSClientEquity.getInstant().setConnectionTransport(connectionToken);
    }

    /**
     * This method has no annotation and an empty body, so script cannot reach it and Java callers
     * get no effect.
     */
    public void BroadcastMarketInfo(String message) {

    }

    /**
     * The caller supplies the callback name here, unlike OnStockInfoCallID and the other
     * single-argument variants, which fix the name.
     */
    @JavascriptInterface
    public void OnMarketStockInfoCallID(String callbackName, String id) {
        SignalRJSClientEquity.getInstant().setSignalRCallId(callbackName, id);

    }

    /**
     * No Resource.realtime check is made, so this update is forwarded whatever screen is active.
     * It goes to the same stock-info service as OnStockInfo.
     */
    @JavascriptInterface
    public void OnMarketStockInfo(String data) {
        try {
            // Malformed JSON throws JSONException here. The catch below prints it, and nothing is
            // sent.
            JSONObject jsonObject = new JSONObject(data);
            JSONArray fields = jsonObject.getJSONArray("10");
            JSONArray values = jsonObject.getJSONArray("11");
            // org.json getString throws JSONException when the key is absent; it does not return
            // null. So this test is true whenever it is reached, and a message without "01" ends
            // in the catch block.
            if(jsonObject.getString("01") != null) {
                Map<String, String> mapStockInfoRealtime = new HashMap<>();
                // "t" keeps the raw value of "00" without quotes, "s" is the literal "SET" with
                // quotes, and "k" is "01" wrapped in quotes. For {"00":"1","01":"ABC",...} this
                // gives t=1, s="SET", k="ABC".
                mapStockInfoRealtime.put("\"t\"", jsonObject.getString("00"));
                mapStockInfoRealtime.put("\"s\"", "\"SET\"");
                mapStockInfoRealtime.put("\"k\"", "\"" + jsonObject.getString("01") + "\"");
                // The text returned by Resource.mapTfexInfo for the "10" and "11" arrays is
                // wrapped in square brackets. getJSONArray already threw above if either key was
                // missing or not an array.
                mapStockInfoRealtime.put("\"fids\"", "[" + Resource.mapTfexInfo(fields, values) + "]");

                // HashMap.toString writes the entries as key=value inside braces, separated by ",
                // ", in hash order rather than insertion order. The service therefore receives
                // text such as {"k"="ABC", "t"=1, ...}, and the order may change.
                BroadcastStockInfo(mapStockInfoRealtime.toString());
            }
        } catch (JSONException e) {
            // Both caught exception types stop the update with a printed stack trace and no
            // broadcast. Any other runtime exception propagates to the bridge.
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void OnWatchlistStockInfoCallID(String callbackName, String id) {
        // Stores the id under the callback name given by script, just as OnMarketStockInfoCallID
        // does.
        SignalRJSClientEquity.getInstant().setSignalRCallId(callbackName, id);
    }

    @JavascriptInterface
    public void OnWatchlistStockInfo(String data) {
        // The log runs before the screen check, so every watchlist update is logged, including the
        // ones that are then dropped.
        Log.d("OnWatchlistStockInfo", data);
         // Only the "realtime_watchlist" screen accepts these updates. If Resource.realtime is
         // null, this throws NullPointerException, which neither catch clause handles.
         if(Resource.realtime.equalsIgnoreCase("realtime_watchlist")) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray fields = jsonObject.getJSONArray("10");
                    JSONArray values = jsonObject.getJSONArray("11");
                    if (jsonObject.getString("01") != null) {
                        Map<String, String> mapStockInfoRealtime = new HashMap<>();
                        mapStockInfoRealtime.put("\"t\"", jsonObject.getString("00"));
                        mapStockInfoRealtime.put("\"s\"", "\"SET\"");
                        mapStockInfoRealtime.put("\"k\"", "\"" + jsonObject.getString("01") + "\"");
                        mapStockInfoRealtime.put("\"fids\"", "[" + Resource.mapTfexInfo(fields, values) + "]");

                        BroadcastStockInfo(mapStockInfoRealtime.toString());
                    }
                } catch (JSONException e) {
                        e.printStackTrace();
                } catch (IllegalStateException e){
                        e.printStackTrace();
                }
        }
    }

    @JavascriptInterface
    public void OnStockInfoCallID(String id) {
        // Stores the id under the fixed callback name "StockInfo".
        SignalRJSClientEquity.getInstant().setSignalRCallId("StockInfo", id);

    }

    @JavascriptInterface
    public void OnStockInfo(String data) {
        // Accepted on two screens, "realtime_stock_info" and "realtime_trade". The parse and map
        // steps match OnMarketStockInfo.
        if(Resource.realtime.equalsIgnoreCase("realtime_stock_info") ||
                Resource.realtime.equalsIgnoreCase("realtime_trade")) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray fields = jsonObject.getJSONArray("10");
                JSONArray values = jsonObject.getJSONArray("11");
                if (jsonObject.getString("01") != null) {
                    Map<String, String> mapStockInfoRealtime = new HashMap<>();
                    mapStockInfoRealtime.put("\"t\"", jsonObject.getString("00"));
                    mapStockInfoRealtime.put("\"s\"", "\"SET\"");
                    mapStockInfoRealtime.put("\"k\"", "\"" + jsonObject.getString("01") + "\"");
                    mapStockInfoRealtime.put("\"fids\"", "[" + Resource.mapTfexInfo(fields, values) + "]");

                    BroadcastStockInfo(mapStockInfoRealtime.toString());

                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Not gated and logged first. The result goes to RealtimeStockInfoNewService under
     * "stock_info_new_realtime", so it stays apart from the older stock-info service.
     */
    @JavascriptInterface
    public void OnStockInfoNew(String data) {
        Log.d("OnStockInfoNew", data);
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONArray fields = jsonObject.getJSONArray("10");
            JSONArray values = jsonObject.getJSONArray("11");
            if(jsonObject.getString("01") != null) {
                Map<String, String> mapStockInfoRealtime = new HashMap<>();
                mapStockInfoRealtime.put("\"t\"", jsonObject.getString("00"));
                mapStockInfoRealtime.put("\"s\"", "\"SET\"");
                mapStockInfoRealtime.put("\"k\"", "\"" + jsonObject.getString("01") + "\"");
                mapStockInfoRealtime.put("\"fids\"", "[" + Resource.mapTfexInfo(fields, values) + "]");

                BroadcastStockInfoNew(mapStockInfoRealtime.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void OnPriceDepthCallID(String id) {
        // Stores the id under the fixed callback name "PriceDepth".
        SignalRJSClientEquity.getInstant().setSignalRCallId("PriceDepth", id);

    }

    /**
     * Accepted on the same two screens as OnStockInfo, but fields and values go through
     * Resource.mapTfexDepth instead of mapTfexInfo.
     */
    @JavascriptInterface
    public void OnPriceDepth(String data) {

        if(Resource.realtime.equalsIgnoreCase("realtime_stock_info") ||
                Resource.realtime.equalsIgnoreCase("realtime_trade")) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray fields = jsonObject.getJSONArray("10");
                JSONArray values = jsonObject.getJSONArray("11");
                if (jsonObject.getString("01") != null) {
                    Map<String, String> mapStockInfoRealtime = new HashMap<>();
                    mapStockInfoRealtime.put("\"t\"", jsonObject.getString("00"));
                    // Unlike the stock-info handlers, "SET" is stored without inner quotes, so the
                    // string form shows "s"=SET.
                    mapStockInfoRealtime.put("\"s\"", "SET");
                    mapStockInfoRealtime.put("\"k\"", "\"" + jsonObject.getString("01") != null ? jsonObject.getString("01") : "\"");
                    mapStockInfoRealtime.put("\"fids\"", "[" + Resource.mapTfexDepth(fields, values) + "]");

                    // Depth updates go to RealtimePriceDepthService under "price_depth_realtime".
                    BroadcastPriceDepth(mapStockInfoRealtime.toString());


                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void OnMarketTickerCallID(String id) {
        // Stores the id under the fixed callback name "MarketTicker".
        SignalRJSClientEquity.getInstant().setSignalRCallId("MarketTicker", id);

    }

    /**
     * Accepted on "realtime_stock_info" or "realtime_ticker". Values are mapped by
     * Resource.mapTfexMarketTicker.
     */
    @JavascriptInterface
    public void OnMarketTicker(String data) {

        if(Resource.realtime.equalsIgnoreCase("realtime_stock_info") ||
                Resource.realtime.equalsIgnoreCase("realtime_ticker")) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray fields = jsonObject.getJSONArray("10");
                JSONArray values = jsonObject.getJSONArray("11");
                if (jsonObject.getString("01") != null) {
                    Map<String, String> mapStockInfoRealtime = new HashMap<>();
                    mapStockInfoRealtime.put("\"t\"", jsonObject.getString("00"));
                    // "s" takes the raw, unquoted value of "01" here, not the literal "SET" used
                    // by the stock-info handlers.
                    mapStockInfoRealtime.put("\"s\"", jsonObject.getString("01"));
                    mapStockInfoRealtime.put("\"k\"", "\"" + jsonObject.getString("01") != null ? jsonObject.getString("01") : "\"");
                    mapStockInfoRealtime.put("\"fids\"", "[" + Resource.mapTfexMarketTicker(fields, values) + "]");

                    // Market and stock ticker updates share BroadcastTickerSet, so the ticker
                    // service gets both kinds under the single extra "ticker_set_realtime".
                    BroadcastTickerSet(mapStockInfoRealtime.toString());

                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void OnStockTickerCallID(String id) {
        // Stores the id under the fixed callback name "StockTicker".
        SignalRJSClientEquity.getInstant().setSignalRCallId("StockTicker", id);

    }

    /**
     * Same screen check and ticker mapping as OnMarketTicker. Only the source of "k" differs.
     */
    @JavascriptInterface
    public void OnStockTicker(String data) {

        if(Resource.realtime.equalsIgnoreCase("realtime_stock_info") ||
                Resource.realtime.equalsIgnoreCase("realtime_ticker")) {

            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray fields = jsonObject.getJSONArray("10");
                JSONArray values = jsonObject.getJSONArray("11");
                if (jsonObject.getString("01") != null) {
                    Map<String, String> mapStockInfoRealtime = new HashMap<>();
                    mapStockInfoRealtime.put("\"t\"", jsonObject.getString("00"));
                    mapStockInfoRealtime.put("\"s\"", jsonObject.getString("01"));
                    // "k" comes from the first element of the values array. An empty array makes
                    // getString(0) throw JSONException, so that update is dropped in the catch.
                    mapStockInfoRealtime.put("\"k\"", "\"" + values.getString(0) + "\"");
                    mapStockInfoRealtime.put("\"fids\"", "[" + Resource.mapTfexMarketTicker(fields, values) + "]");

                    BroadcastTickerSet(mapStockInfoRealtime.toString());

                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void OnGainerCallID(String id) {
        // Stores the id under the fixed callback name "Gainers".
        SignalRJSClientEquity.getInstant().setSignalRCallId("Gainers", id);
    }

    /**
     * Three checks must all pass: the top-20 screen, the stored market "SET" and the stored mode
     * "TPG". SpUtil reads them with Resource.context rather than this instance's context.
     */
    @JavascriptInterface
    public void OnGainer(String data) {

        if(Resource.realtime.equalsIgnoreCase("realtime_top20") &&
                SpUtil.getTopMarketShow(Resource.context).equalsIgnoreCase("SET") &&
                SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TPG")) {


            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray fields = null;
                JSONArray values = null;

                // The transaction code is read first because it decides which other keys are
                // required. For "2", only "00" and "03" are read. For any other code, "01", "10"
                // and "11" must also be present or JSONException is thrown.
                String transaction = jsonObject.getString("00");
                String side = "";
                if(!transaction.equalsIgnoreCase("2")) {
                    side = jsonObject.getString("01");
                    fields = jsonObject.getJSONArray("10");
                    values = jsonObject.getJSONArray("11");
                }

                // The top-list handlers key each row by "03", not "01". A message missing "03"
                // ends in the catch block.
                if (jsonObject.getString("03") != null) {
                    Map<String, String> mapStockInfoRealtime = new HashMap<>();
                    mapStockInfoRealtime.put("\"t\"", transaction);
                    mapStockInfoRealtime.put("\"s\"", "SET");
                    mapStockInfoRealtime.put("\"k\"", "\"" + jsonObject.getString("03") != null ? jsonObject.getString("03") : "\"");

                    // For code "2", the map gets an empty "[]" for fids and no "n" entry.
                    // Otherwise "n" holds the side string and fids holds the mapTfexTop output. So
                    // {"00":"2","03":"X"} reaches the service with t=2, s=SET and fids=[].
                    if(transaction.equalsIgnoreCase("2")) {
                        mapStockInfoRealtime.put("\"fids\"", "[" + "]");

                    } else {
                        mapStockInfoRealtime.put("\"n\"", side);
                        mapStockInfoRealtime.put("\"fids\"", "[" + Resource.mapTfexTop(fields, values) + "]");
                    }

                    BroadcastTopGainer(mapStockInfoRealtime.toString());


                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void OnLooserCallID(String id) {
        // Stores the id under the fixed callback name "Losers".
        SignalRJSClientEquity.getInstant().setSignalRCallId("Losers", id);
    }

    /**
     * Follows the same steps as OnGainer, but requires the stored mode "TPL" and sends to
     * RealtimeSetTopLoserService under "top_loser_realtime".
     */
    @JavascriptInterface
    public void OnLooser(String data) {

        if(Resource.realtime.equalsIgnoreCase("realtime_top20") &&
                SpUtil.getTopMarketShow(Resource.context).equalsIgnoreCase("SET") &&
                SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TPL")) {

            try {
                JSONObject jsonObject = new JSONObject(data);

                JSONArray fields = null;
                JSONArray values = null;

                String transaction = jsonObject.getString("00");
                String side = "";

                if(!transaction.equalsIgnoreCase("2")) {
                    side = jsonObject.getString("01");
                    fields = jsonObject.getJSONArray("10");
                    values = jsonObject.getJSONArray("11");
                }

                if (jsonObject.getString("03") != null) {
                    Map<String, String> mapStockInfoRealtime = new HashMap<>();
                    mapStockInfoRealtime.put("\"t\"", transaction);
                    mapStockInfoRealtime.put("\"s\"", "SET");
                    mapStockInfoRealtime.put("\"k\"", "\"" + jsonObject.getString("03") != null ? jsonObject.getString("03") : "\"");

                    if(transaction.equalsIgnoreCase("2")) {
                        mapStockInfoRealtime.put("\"fids\"", "[" + "]");

                    } else {
                        mapStockInfoRealtime.put("\"n\"", side);
                        mapStockInfoRealtime.put("\"fids\"", "[" + Resource.mapTfexTop(fields, values) + "]");
                    }

                    BroadcastTopLoser(mapStockInfoRealtime.toString());


                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void OnSwingCallID(String id) {
        // Stores the id under the fixed callback name "Swing".
        SignalRJSClientEquity.getInstant().setSignalRCallId("Swing", id);
    }

    /**
     * Requires the stored mode "TSW" and otherwise parses like OnGainer. The result goes to
     * RealtimeSetTopSwingService under "top_swing_realtime".
     */
    @JavascriptInterface
    public void OnSwing(String data) {
        if(Resource.realtime.equalsIgnoreCase("realtime_top20") &&
                SpUtil.getTopMarketShow(Resource.context).equalsIgnoreCase("SET") &&
                SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TSW")) {

            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray fields = null;
                JSONArray values = null;


                String transaction = jsonObject.getString("00");
                String side = "";

                if(!transaction.equalsIgnoreCase("2")) {
                    side = jsonObject.getString("01");
                    fields = jsonObject.getJSONArray("10");
                    values = jsonObject.getJSONArray("11");
                }

                if (jsonObject.getString("03") != null) {
                    Map<String, String> mapStockInfoRealtime = new HashMap<>();
                    mapStockInfoRealtime.put("\"t\"", transaction);
                    // "n" is added before the branch, so a code "2" update here also carries "n"
                    // with an empty string. For other codes, the put inside the else branch writes
                    // the same side value again.
                    mapStockInfoRealtime.put("\"n\"", side);
                    mapStockInfoRealtime.put("\"s\"", "SET");
                    mapStockInfoRealtime.put("\"k\"", "\"" + jsonObject.getString("03") != null ? jsonObject.getString("03") : "\"");

                    if(transaction.equalsIgnoreCase("2")) {
                        mapStockInfoRealtime.put("\"fids\"", "[" + "]");

                    } else {
                        mapStockInfoRealtime.put("\"n\"", side);
                        mapStockInfoRealtime.put("\"fids\"", "[" + Resource.mapTfexTop(fields, values) + "]");
                    }


                    BroadcastTopSwing(mapStockInfoRealtime.toString());


                }


            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void OnTopVolumeCallID(String id) {
        // Stores the id under the fixed callback name "TopVolume".
        SignalRJSClientEquity.getInstant().setSignalRCallId("TopVolume", id);
    }

    /**
     * Requires the stored mode "TVO". The result goes to RealtimeSetTopActiveVolumeService under
     * "top_volume_realtime".
     */
    @JavascriptInterface
    public void OnTopVolume(String data) {
        if(Resource.realtime.equalsIgnoreCase("realtime_top20") &&
                SpUtil.getTopMarketShow(Resource.context).equalsIgnoreCase("SET") &&
                SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TVO")) {

            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray fields = null;
                JSONArray values = null;

                String transaction = jsonObject.getString("00");
                String side = "";
                if(!transaction.equalsIgnoreCase("2")) {
                    side = jsonObject.getString("01");
                    fields = jsonObject.getJSONArray("10");
                    values = jsonObject.getJSONArray("11");
                }

                if (jsonObject.getString("03") != null) {
                    Map<String, String> mapStockInfoRealtime = new HashMap<>();
                    mapStockInfoRealtime.put("\"t\"", transaction);
                    mapStockInfoRealtime.put("\"s\"", "SET");
                    mapStockInfoRealtime.put("\"k\"", "\"" + jsonObject.getString("03") != null ? jsonObject.getString("03") : "\"");

                    if(transaction.equalsIgnoreCase("2")) {
                        mapStockInfoRealtime.put("\"fids\"", "[" + "]");

                    } else {
                        mapStockInfoRealtime.put("\"n\"", side);
                        mapStockInfoRealtime.put("\"fids\"", "[" + Resource.mapTfexTop(fields, values) + "]");
                    }

                    BroadcastTopActiveVolume(mapStockInfoRealtime.toString());


                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

    }

    @JavascriptInterface
    public void OnTopValueCallID(String id) {
        // Stores the id under the fixed callback name "TopValue".
        SignalRJSClientEquity.getInstant().setSignalRCallId("TopValue", id);
    }

    /**
     * Requires the stored mode "TVL". The result goes to RealtimeSetTopActiveValueService under
     * "top_active_value_realtime".
     */
    @JavascriptInterface
    public void OnTopValue(String data) {
        if(Resource.realtime.equalsIgnoreCase("realtime_top20") &&
                SpUtil.getTopMarketShow(Resource.context).equalsIgnoreCase("SET") &&
                SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TVL")) {

            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray fields = null;
                JSONArray values = null;

                String transaction = jsonObject.getString("00");
                String side = "";
                if(!transaction.equalsIgnoreCase("2")) {
                    side = jsonObject.getString("01");
                    fields = jsonObject.getJSONArray("10");
                    values = jsonObject.getJSONArray("11");
                }

                if (jsonObject.getString("03") != null) {
                    Map<String, String> mapStockInfoRealtime = new HashMap<>();
                    mapStockInfoRealtime.put("\"t\"", transaction);
                    mapStockInfoRealtime.put("\"s\"", "SET");
                    mapStockInfoRealtime.put("\"k\"", "\"" + jsonObject.getString("03") != null ? jsonObject.getString("03") : "\"");

                    if(transaction.equalsIgnoreCase("2")) {
                        mapStockInfoRealtime.put("\"fids\"", "[" + "]");

                    } else {
                        mapStockInfoRealtime.put("\"n\"", side);
                        mapStockInfoRealtime.put("\"fids\"", "[" + Resource.mapTfexTop(fields, values) + "]");
                    }

                    BroadcastTopActiveValue(mapStockInfoRealtime.toString());


                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void OnTopBuyCallID(String id) {
        // Stores the id under the fixed callback name "TopBuy".
        SignalRJSClientEquity.getInstant().setSignalRCallId("TopBuy", id);
    }

    /**
     * Requires the stored mode "TBB". Like OnSwing, it puts "n" before the branch, so code "2"
     * updates carry an empty "n".
     */
    @JavascriptInterface
    public void OnTopBuy(String data) {
        if(Resource.realtime.equalsIgnoreCase("realtime_top20") &&
                SpUtil.getTopMarketShow(Resource.context).equalsIgnoreCase("SET") &&
                SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TBB")) {

            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray fields = null;
                JSONArray values = null;

                String transaction = jsonObject.getString("00");
                String side = "";
                if(!transaction.equalsIgnoreCase("2")) {
                    side = jsonObject.getString("01");
                    fields = jsonObject.getJSONArray("10");
                    values = jsonObject.getJSONArray("11");
                }

                if (jsonObject.getString("03") != null) {
                    Map<String, String> mapStockInfoRealtime = new HashMap<>();
                    mapStockInfoRealtime.put("\"t\"", transaction);
                    mapStockInfoRealtime.put("\"n\"", side);
                    mapStockInfoRealtime.put("\"s\"", "SET");
                    mapStockInfoRealtime.put("\"k\"", "\"" + jsonObject.getString("03") != null ? jsonObject.getString("03") : "\"");

                    if(transaction.equalsIgnoreCase("2")) {
                        mapStockInfoRealtime.put("\"fids\"", "[" + "]");

                    } else {
                        mapStockInfoRealtime.put("\"n\"", side);
                        mapStockInfoRealtime.put("\"fids\"", "[" + Resource.mapTfexTop(fields, values) + "]");
                    }

                    BroadcastTopBuy(mapStockInfoRealtime.toString());


                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void OnTopSellCallID(String id) {
        // Stores the id under the fixed callback name "TopSell".
        SignalRJSClientEquity.getInstant().setSignalRCallId("TopSell", id);

    }

    /**
     * Requires the stored mode "TBS". It builds "n" the same way as OnTopBuy and sends through
     * BroadcastTopSell.
     */
    @JavascriptInterface
    public void OnTopSell(String data) {
        if(Resource.realtime.equalsIgnoreCase("realtime_top20") &&
                SpUtil.getTopMarketShow(Resource.context).equalsIgnoreCase("SET") &&
                SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TBS")) {

            try {
                JSONObject jsonObject = new JSONObject(data);
                JSONArray fields = null;
                JSONArray values = null;

                String transaction = jsonObject.getString("00");
                String side = "";
                if(!transaction.equalsIgnoreCase("2")) {
                    side = jsonObject.getString("01");
                    fields = jsonObject.getJSONArray("10");
                    values = jsonObject.getJSONArray("11");
                }

                if (jsonObject.getString("03") != null) {
                    Map<String, String> mapStockInfoRealtime = new HashMap<>();
                    mapStockInfoRealtime.put("\"t\"", transaction);
                    mapStockInfoRealtime.put("\"n\"", side);
                    mapStockInfoRealtime.put("\"s\"", "SET");
                    mapStockInfoRealtime.put("\"k\"", "\"" + jsonObject.getString("03") != null ? jsonObject.getString("03") : "\"");

                    if(transaction.equalsIgnoreCase("2")) {
                        mapStockInfoRealtime.put("\"fids\"", "[" + "]");

                    } else {
                        mapStockInfoRealtime.put("\"n\"", side);
                        mapStockInfoRealtime.put("\"fids\"", "[" + Resource.mapTfexTop(fields, values) + "]");
                    }
                    BroadcastTopSell(mapStockInfoRealtime.toString());


                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Timer ticks from script are only logged; no service is started.
     */
    @JavascriptInterface
    public void OnSETTimer(String timer) {
        Log.d( "OnSetTimer",  timer) ;
    }


    /**
     * startService delivers each Intent to the service's onStartCommand, and a service that is
     * already running receives every later Intent in turn. On Android 8 and later, starting a
     * service while the app is in the background throws IllegalStateException; in the data
     * handlers that exception is caught, so the update is dropped.
     */
    public void BroadcastStockInfo(String data) {
        Intent serviceIntent = new Intent(context, RealtimeStockInfoService.class);
        serviceIntent.putExtra("stock_info_realtime", data);
        context.startService(serviceIntent);
    }

    /**
     * Same pattern as BroadcastStockInfo, with a separate service class and extra key so the two
     * stock-info streams stay apart.
     */
    public void BroadcastStockInfoNew(String data) {
        Intent serviceIntent = new Intent(context, RealtimeStockInfoNewService.class);
        serviceIntent.putExtra("stock_info_new_realtime", data);
        context.startService(serviceIntent);
    }

    /**
     * Carries the depth map text built by OnPriceDepth.
     */
    public void BroadcastPriceDepth(String data) {
        Intent serviceIntent = new Intent(context, RealtimePriceDepthService.class);
        serviceIntent.putExtra("price_depth_realtime", data);
        context.startService(serviceIntent);
    }

    /**
     * Both ticker handlers call this, so the receiving service cannot tell market ticks from stock
     * ticks by the extra key.
     */
    public void BroadcastTickerSet(String data) {
        Intent serviceIntent = new Intent(context, RealtimeSetTickerService.class);
        serviceIntent.putExtra("ticker_set_realtime", data);
        context.startService(serviceIntent);
    }


    /**
     * Each top-list method pairs one service class with one extra key. A receiver reading the
     * wrong key would get null.
     */
    public void BroadcastTopGainer(String data) {
        Intent serviceIntent = new Intent(context, RealtimeSetTopGainerService.class);
        serviceIntent.putExtra("top_gainer_realtime", data);
        context.startService(serviceIntent);
    }

    public void BroadcastTopLoser(String data) {
        Intent serviceIntent = new Intent(context, RealtimeSetTopLoserService.class);
        serviceIntent.putExtra("top_loser_realtime", data);
        context.startService(serviceIntent);
    }

    public void BroadcastTopSwing(String data) {
        Intent serviceIntent = new Intent(context, RealtimeSetTopSwingService.class);
        serviceIntent.putExtra("top_swing_realtime", data);
        context.startService(serviceIntent);
    }

    public void BroadcastTopActiveValue(String data) {
        Intent serviceIntent = new Intent(context, RealtimeSetTopActiveValueService.class);
        serviceIntent.putExtra("top_active_value_realtime", data);
        context.startService(serviceIntent);
    }

    /**
     * Note that the extra key is "top_volume_realtime", without "active", unlike the value, buy
     * and sell keys.
     */
    public void BroadcastTopActiveVolume(String data) {
        Intent serviceIntent = new Intent(context, RealtimeSetTopActiveVolumeService.class);
        serviceIntent.putExtra("top_volume_realtime", data);
        context.startService(serviceIntent);
    }

    /**
     * Sends to RealtimeSetTopActiveSellService under "top_active_by_sell_realtime".
     */
    public void BroadcastTopSell(String data) {
        Intent serviceIntent = new Intent(context, RealtimeSetTopActiveSellService.class);
        serviceIntent.putExtra("top_active_by_sell_realtime", data);
        context.startService(serviceIntent);
    }

    /**
     * Sends to RealtimeSetTopActiveBuyService under "top_active_by_buy_realtime".
     */
    public void BroadcastTopBuy(String data) {
        Intent serviceIntent = new Intent(context, RealtimeSetTopActiveBuyService.class);
        serviceIntent.putExtra("top_active_by_buy_realtime", data);
        context.startService(serviceIntent);
    }

    /**
     * Called only from OnStateUpdate, outside any try block, so exceptions from startService reach
     * the caller.
     */
    public void BroadcastConnectionState(String data) {
        Intent serviceIntent = new Intent(context, SETConnectService.class);
        serviceIntent.putExtra("set_Connection", data);
        context.startService(serviceIntent);
    }
}
