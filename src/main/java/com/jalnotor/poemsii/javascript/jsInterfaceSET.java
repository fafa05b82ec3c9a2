/*
 * Bridges a WebView page's JavaScript realtime market client to Android services: the page calls
 * the @JavascriptInterface methods with connection details, subscription call IDs and JSON update
 * messages. Call-ID methods store each ID in the SignalRJSClientEquity singleton. Update methods
 * parse the JSON and check the static Resource.realtime screen tag, plus the saved market and mode
 * settings for top-20 lists. They then rebuild the payload as a HashMap string and pass it to a
 * Broadcast method. Each Broadcast method starts one service class with the payload in a named
 * Intent extra, using the context held by this object, so a context must be set before updates
 * arrive.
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
import com.jalnotor.poemsii.service.RealtimeSETStatusService;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered on a WebView so page scripts can call the annotated methods. WebView runs such calls
 * on its own bridge thread, not the main thread, so every handler here runs off the UI thread and
 * only hands data on through startService.
 */
public class jsInterfaceSET {

    /**
     * Used by every Broadcast method to build and start service Intents; set by the constructor
     * and replaceable through setContext.
     */
    private Context context ;
    private Handler mHandler;
    FragmentManager fragmentManager;

    /**
     * The context must be non-null, because the Broadcast methods call context.startService on it
     * without a check.
     */
    public jsInterfaceSET(Context context)
    {
        this.context = context;
        mHandler = new Handler();
    }
    public void setFragmentManager(FragmentManager fm){
        this.fragmentManager = fm;
    }
    /**
     * Replaces the context that later broadcasts use, so services keep being started after the
     * original context is gone; updates already dispatched are not affected.
     */
    public void setContext(Context context){
        this.context = context;
    }

    /**
     * Receives connection state changes from the page and always forwards them, whatever the
     * value. The state must not be null, since equalsIgnoreCase is called on it before anything
     * else.
     */
    @JavascriptInterface
    public void OnStateUpdate(String state)
    {
        if (state.equalsIgnoreCase("0") || state.equalsIgnoreCase("1")|| state.equalsIgnoreCase("2")|| state.equalsIgnoreCase("4")){
            // the state is forwarded unchanged
        }
        // Wraps the raw state in braces without quoting, so state "1" becomes the string {State:1}
        // in the SETConnectService extra "set_Connection".
        BroadcastConnectionState("{State:" +state + "}");
    }
    @JavascriptInterface
    public void OnUnsub(String ret)
    {
        Log.d("OnUnsub", ret);
    }
    /**
     * Stores the connection ID reported by the page in the shared singleton, so other code can
     * read the current connection's ID from there.
     */
    @JavascriptInterface
    public void ReturnEquityConnectionID(String ret)
    {
        SignalRJSClientEquity.getInstant().setConnectionID(ret);
    }
    /**
     * Records which transport the page's connection ended up using, again kept only in the
     * singleton.
     */
    @JavascriptInterface
    public void ReturnEquityConnectionTransport(String ret)
    {
        SignalRJSClientEquity.getInstant().setConnectionTransport(ret);
    }

    /**
     * Unlike the fixed-key CallID methods below, the page chooses the key here, so several market
     * stock-info subscriptions can each keep their own call ID.
     */
    @JavascriptInterface
    public void OnMarketStockInfoCallID(String key, String ret)
    {
        SignalRJSClientEquity.getInstant().setSignalRCallId(key, ret);
    }
    /**
     * Converts a stock-info update to the payload format the stock-info service expects. It is the
     * only stock-info path here that does not check Resource.realtime, so it broadcasts on every
     * screen.
     */
    @JavascriptInterface
    public void OnMarketStockInfo(String ret)
    {
        JSONObject ordersJSO = null;
        try {
            ordersJSO = new JSONObject(ret);
            // Both arrays are required. If key "10" or "11" is missing, getJSONArray throws
            // JSONException, the catch below prints it, and nothing is broadcast.
            JSONArray fids = ordersJSO.getJSONArray("10");
            JSONArray data = ordersJSO.getJSONArray("11");
            // getString throws when key "01" is absent, so a message without it also ends in the
            // JSONException catch rather than skipping this block.
            if (ordersJSO.getString("01") != null) {
                // The map keys carry their own double quotes, so HashMap.toString gives a
                // JSON-like text. For t=1 and k=ABC the result looks like {"t"=1, "s"="SET",
                // "k"="ABC", "fids"=[...]}, with = instead of colons and entries in whatever order
                // the hash table holds them.
                HashMap<String, String> map = new HashMap<String, String>();
                // The "00" value is inserted unquoted, so the receiver gets it as a bare token.
                map.put("\"t\"", ordersJSO.getString("00"));
                map.put("\"s\"", "\"SET\"");
                map.put("\"k\"", "\"" + ordersJSO.getString("01") + "\"");
                // The field list from "10" and the values from "11" are merged by
                // Resource.mapTfexInfo, and the result is wrapped in square brackets here.
                map.put("\"fids\"", "[" + Resource.mapTfexInfo(fids,data) + "]");
                BroadcastStockInfo(map.toString());
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (IllegalStateException illegalStateException) {
            illegalStateException.printStackTrace();
        }
    }

    @JavascriptInterface
    public void OnWatchlistStockInfoCallID(String key, String ret)
    {
        SignalRJSClientEquity.getInstant().setSignalRCallId(key, ret);
    }
    /**
     * Builds the same payload as OnMarketStockInfo, but only while the watchlist screen tag is
     * active. It logs every raw message first, even ones it then ignores.
     */
    @JavascriptInterface
    public void OnWatchlistStockInfo(String ret)
    {
        JSONObject ordersJSO = null;
        Log.d("OnWatchlistStockInfo",ret);
        // Resource.realtime is static state that is read here on the bridge thread, so messages
        // arriving after a screen change are judged by the new tag.
        if (Resource.realtime.equalsIgnoreCase("realtime_watchlist")) {
            try {
                ordersJSO = new JSONObject(ret);
                JSONArray fids = ordersJSO.getJSONArray("10");
                JSONArray data = ordersJSO.getJSONArray("11");
                if(ordersJSO.getString("01") != null) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("\"t\"", ordersJSO.getString("00"));
                    map.put("\"s\"", "\"SET\"");
                    map.put("\"k\"", "\"" + ordersJSO.getString("01") + "\"");
                    map.put("\"fids\"", "[" + Resource.mapTfexInfo(fids, data) + "]");
                    BroadcastStockInfo(map.toString());
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (IllegalStateException illegalStateException) {
                illegalStateException.printStackTrace();
            }
        }
    }

    /**
     * Stores the call ID under the fixed key "StockInfo", so a later call overwrites the earlier
     * ID.
     */
    @JavascriptInterface
    public void OnStockInfoCallID(String ret)
    {
        SignalRJSClientEquity.getInstant().setSignalRCallId("StockInfo", ret);
    }
    /**
     * Forwards stock info only while the stock-info or trade screen is active; otherwise the
     * message is ignored without being parsed.
     */
    @JavascriptInterface
    public void OnStockInfo(String ret)
    {
        JSONObject ordersJSO = null;
        if (Resource.realtime.equalsIgnoreCase("realtime_stock_info") || Resource.realtime.equalsIgnoreCase("realtime_trade")) {
            try {
                ordersJSO = new JSONObject(ret);
                JSONArray fids = ordersJSO.getJSONArray("10");
                JSONArray data = ordersJSO.getJSONArray("11");
                if(ordersJSO.getString("01") != null) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("\"t\"", ordersJSO.getString("00"));
                    map.put("\"s\"", "\"SET\"");
                    map.put("\"k\"", "\"" + ordersJSO.getString("01") + "\"");
                    map.put("\"fids\"", "[" + Resource.mapTfexInfo(fids, data) + "]");
                    BroadcastStockInfo(map.toString());
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (IllegalStateException illegalStateException) {
                illegalStateException.printStackTrace();
            }
        }
    }
    /**
     * Same parsing as OnStockInfo, but with no screen-tag check. The result goes to the separate
     * "new" stock-info service through its own extra name.
     */
    @JavascriptInterface
    public void OnStockInfoNew(String ret)
    {
        Log.d("OnStockInfoNew",ret);
        JSONObject ordersJSO = null;
        try {
            ordersJSO = new JSONObject(ret);
            JSONArray fids = ordersJSO.getJSONArray("10");
            JSONArray data = ordersJSO.getJSONArray("11");
            if(ordersJSO.getString("01") != null) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("\"t\"", ordersJSO.getString("00"));
                map.put("\"s\"", "\"SET\"");
                map.put("\"k\"", "\"" + ordersJSO.getString("01") + "\"");
                map.put("\"fids\"", "[" + Resource.mapTfexInfo(fids, data) + "]");
                BroadcastStockInfoNew(map.toString());
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (IllegalStateException illegalStateException) {
            illegalStateException.printStackTrace();
        }
    }

    /**
     * Keeps the price-depth subscription's call ID under the fixed key "PriceDepth".
     */
    @JavascriptInterface
    public void OnPriceDepthCallID(String ret)
    {
        SignalRJSClientEquity.getInstant().setSignalRCallId("PriceDepth", ret);
    }
    /**
     * Depth updates use Resource.mapTfexDepth instead of mapTfexInfo for the field list, and go to
     * the price-depth service. They are accepted on the same two screen tags as OnStockInfo.
     */
    @JavascriptInterface
    public void OnPriceDepth(String ret)
    {
        JSONObject ordersJSO = null;
        if (Resource.realtime.equalsIgnoreCase("realtime_stock_info") || Resource.realtime.equalsIgnoreCase("realtime_trade")) {
            try {
                ordersJSO = new JSONObject(ret);
                JSONArray fids = ordersJSO.getJSONArray("10");
                JSONArray data = ordersJSO.getJSONArray("11");
                if(ordersJSO.getString("01") != null) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("\"t\"", ordersJSO.getString("00"));
                    // Here "SET" is put without inner quotes, so the payload reads "s"=SET rather
                    // than "s"="SET".
                    map.put("\"s\"", "SET");
                    map.put("\"k\"", "\"" + ordersJSO.getString("01") + "\"");
                    map.put("\"fids\"", "[" + Resource.mapTfexDepth(fids, data) + "]");
                    BroadcastPriceDepth(map.toString());
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (IllegalStateException illegalStateException) {
                illegalStateException.printStackTrace();
            }
        }
    }

    /**
     * Fixed key "MarketTicker" in the singleton's call-ID map.
     */
    @JavascriptInterface
    public void OnMarketTickerCallID(String ret)
    {
        SignalRJSClientEquity.getInstant().setSignalRCallId("MarketTicker", ret);
    }
    /**
     * Market-ticker updates are passed on while the stock-info or ticker screen is active, and
     * share the ticker service with OnStockTicker.
     */
    @JavascriptInterface
    public void OnMarketTicker(String ret)
    {
        JSONObject ordersJSO = null;
        if (Resource.realtime.equalsIgnoreCase("realtime_stock_info") || Resource.realtime.equalsIgnoreCase("realtime_ticker")) {
            try {
                ordersJSO = new JSONObject(ret);
                JSONArray fids = ordersJSO.getJSONArray("10");
                JSONArray data = ordersJSO.getJSONArray("11");
                if(ordersJSO.getString("01") != null) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("\"t\"", ordersJSO.getString("00"));
                    // The "s" entry takes the raw "01" value, unquoted, while "k" below wraps the
                    // same value in quotes.
                    map.put("\"s\"", ordersJSO.getString("01"));
                    map.put("\"k\"", "\"" + ordersJSO.getString("01") + "\"");
                    // Ticker rows are mapped by Resource.mapTfexMarketTicker.
                    map.put("\"fids\"", "[" + Resource.mapTfexMarketTicker(fids, data) + "]");
                    BroadcastTickerSet(map.toString());
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (IllegalStateException illegalStateException) {
                illegalStateException.printStackTrace();
            }
        }
    }

    /**
     * Fixed key "StockTicker" in the singleton's call-ID map.
     */
    @JavascriptInterface
    public void OnStockTickerCallID(String ret)
    {
        SignalRJSClientEquity.getInstant().setSignalRCallId("StockTicker", ret);
    }
    /**
     * Same as OnMarketTicker except for how the key is chosen. Both send to BroadcastTickerSet, so
     * the service receives both kinds through one extra.
     */
    @JavascriptInterface
    public void OnStockTicker(String ret)
    {
        JSONObject ordersJSO = null;
        if (Resource.realtime.equalsIgnoreCase("realtime_stock_info") || Resource.realtime.equalsIgnoreCase("realtime_ticker")) {
            try {
                ordersJSO = new JSONObject(ret);
                JSONArray fids = ordersJSO.getJSONArray("10");
                JSONArray data = ordersJSO.getJSONArray("11");
                if(ordersJSO.getString("01") != null) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("\"t\"", ordersJSO.getString("00"));
                    map.put("\"s\"", ordersJSO.getString("01"));
                    // The key comes from the first element of the "11" data array rather than from
                    // "01". An empty array makes getString(0) throw JSONException, and the update
                    // is dropped.
                    map.put("\"k\"", "\"" + data.getString(0) + "\"");
                    map.put("\"fids\"", "[" + Resource.mapTfexMarketTicker(fids, data) + "]");
                    BroadcastTickerSet(map.toString());
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            } catch (IllegalStateException illegalStateException) {
                illegalStateException.printStackTrace();
            }
        }
    }

    /**
     * Fixed key "Gainers"; each top-20 list below follows the same CallID pattern with its own
     * key.
     */
    @JavascriptInterface
    public void OnGainerCallID(String ret)
    {
        SignalRJSClientEquity.getInstant().setSignalRCallId("Gainers", ret);
    }
    /**
     * Forwards a top-gainer update only when three conditions hold at once: the top-20 screen is
     * active, the saved top market is "SET", and the saved mode is "TPG". The other top-list
     * handlers differ only in the mode string and the Broadcast target.
     */
    @JavascriptInterface
    public void OnGainer(String ret)
    {
        JSONObject ordersJSO = null;
        // The SpUtil reads use the static Resource.context rather than this object's context
        // field, so they depend on Resource.context being set.
        if (Resource.realtime.equalsIgnoreCase("realtime_top20") && SpUtil.getTopMarketShow(Resource.context).equalsIgnoreCase("SET") && SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TPG")) {
        try {

            ordersJSO = new JSONObject(ret);
            JSONArray fids = null;
            JSONArray data = null;
            // Type "2" messages are read only for their type and "03" key. For any other type,
            // keys "01", "10" and "11" must all be present or the whole update is dropped through
            // JSONException.
            String type = ordersJSO.getString("00");
            String name = "";
            // type "2" carries no name or rows
            if(!type.equalsIgnoreCase("2")) {
                name = ordersJSO.getString("01");
                fids = ordersJSO.getJSONArray("10");
                data = ordersJSO.getJSONArray("11");
            }
            // Key "03", not "01", is the list key for top-20 messages. Its absence throws
            // JSONException before the map is built.
            if(ordersJSO.getString("03") != null)
            {
                HashMap<String,String> map = new HashMap<String,String>();
                map.put("\"t\"", type);
                map.put("\"s\"", "SET");
                map.put("\"k\"", "\"" + ordersJSO.getString("03") + "\"");
                // A type "2" payload carries an empty field list and no "n" entry. For example,
                // t=2 with k=X gives {"t"=2, "s"=SET, "k"="X", "fids"=[]} in some hash order.
                if (type.equalsIgnoreCase("2")) {
                    map.put("\"fids\"", "[]");
                }else {
                    // The name is inserted unquoted, like the type.
                    map.put("\"n\"", name);
                    // Top-list rows are mapped by Resource.mapTfexTop.
                    map.put("\"fids\"", "[" + Resource.mapTfexTop(fids, data) + "]");
                }
                // The built payload goes to the top-gainer service through the
                // "top_gainer_realtime" extra.
                BroadcastTopGainer(map.toString());
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (IllegalStateException illegalStateException) {
            illegalStateException.printStackTrace();
        }}
    }

    @JavascriptInterface
    public void OnLooserCallID(String ret)
    {
        SignalRJSClientEquity.getInstant().setSignalRCallId("Losers", ret);
    }
    /**
     * Same flow as OnGainer, gated on mode "TPL" and sent to the top-loser service.
     */
    @JavascriptInterface
    public void OnLooser(String ret)
    {
        JSONObject ordersJSO = null;
        if (Resource.realtime.equalsIgnoreCase("realtime_top20") && SpUtil.getTopMarketShow(Resource.context).equalsIgnoreCase("SET") && SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TPL")) {
        try {

            ordersJSO = new JSONObject(ret);
            JSONArray fids = null;
            JSONArray data = null;
            String type = ordersJSO.getString("00");
            String name = "";
            if(!type.equalsIgnoreCase("2")) {
                name = ordersJSO.getString("01");
                fids = ordersJSO.getJSONArray("10");
                data = ordersJSO.getJSONArray("11");
            }
            if(ordersJSO.getString("03") != null)
            {
                HashMap<String,String> map = new HashMap<String,String>();
                map.put("\"t\"", type);
                map.put("\"s\"", "SET");
                map.put("\"k\"", "\"" + ordersJSO.getString("03") + "\"");
                if (type.equalsIgnoreCase("2")) {
                    map.put("\"fids\"", "[]");
                }else {
                    map.put("\"n\"", name);
                    map.put("\"fids\"", "[" + Resource.mapTfexTop(fids, data) + "]");
                }
                BroadcastTopLoser(map.toString());
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (IllegalStateException illegalStateException) {
            illegalStateException.printStackTrace();
        }}
    }

    @JavascriptInterface
    public void OnSwingCallID(String ret)
    {
        SignalRJSClientEquity.getInstant().setSignalRCallId("Swing", ret);
    }
    /**
     * Same flow as OnGainer, gated on mode "TSW" and sent to the top-swing service.
     */
    @JavascriptInterface
    public void OnSwing(String ret)
    {
        JSONObject ordersJSO = null;
        if (Resource.realtime.equalsIgnoreCase("realtime_top20") && SpUtil.getTopMarketShow(Resource.context).equalsIgnoreCase("SET") && SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TSW")) {
        try {

            ordersJSO = new JSONObject(ret);
            JSONArray fids = null;
            JSONArray data = null;
            String type = ordersJSO.getString("00");
            String name = "";
            if(!type.equalsIgnoreCase("2")) {
                name = ordersJSO.getString("01");
                fids = ordersJSO.getJSONArray("10");
                data = ordersJSO.getJSONArray("11");
            }
            if(ordersJSO.getString("03") != null)
            {
                HashMap<String,String> map = new HashMap<String,String>();
                map.put("\"t\"", type);
                map.put("\"s\"", "SET");
                map.put("\"k\"", "\"" + ordersJSO.getString("03") + "\"");
                if (type.equalsIgnoreCase("2")) {
                    map.put("\"fids\"", "[]");
                }else {
                    map.put("\"n\"", name);
                    map.put("\"fids\"", "[" + Resource.mapTfexTop(fids, data) + "]");
                }
                BroadcastTopSwing(map.toString());
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (IllegalStateException illegalStateException) {
            illegalStateException.printStackTrace();
        }}
    }

    @JavascriptInterface
    public void OnTopVolumeCallID(String ret)
    {
        SignalRJSClientEquity.getInstant().setSignalRCallId("TopVolume", ret);
    }
    /**
     * Same flow as OnGainer, gated on mode "TVO" and sent to the top-volume service.
     */
    @JavascriptInterface
    public void OnTopVolume(String ret)
    {
        JSONObject ordersJSO = null;
        if (Resource.realtime.equalsIgnoreCase("realtime_top20") && SpUtil.getTopMarketShow(Resource.context).equalsIgnoreCase("SET") && SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TVO")) {
        try {

            ordersJSO = new JSONObject(ret);
            JSONArray fids = null;
            JSONArray data = null;
            String type = ordersJSO.getString("00");
            String name = "";
            if(!type.equalsIgnoreCase("2")) {
                name = ordersJSO.getString("01");
                fids = ordersJSO.getJSONArray("10");
                data = ordersJSO.getJSONArray("11");
            }
            if(ordersJSO.getString("03") != null)
            {
                HashMap<String,String> map = new HashMap<String,String>();
                map.put("\"t\"", type);
                map.put("\"s\"", "SET");
                map.put("\"k\"", "\"" + ordersJSO.getString("03") + "\"");
                if (type.equalsIgnoreCase("2")) {
                    map.put("\"fids\"", "[]");
                }else {
                    map.put("\"n\"", name);
                    map.put("\"fids\"", "[" + Resource.mapTfexTop(fids, data) + "]");
                }
                BroadcastTopActiveVolume(map.toString());
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (IllegalStateException illegalStateException) {
            illegalStateException.printStackTrace();
        }}
    }

    @JavascriptInterface
    public void OnTopValueCallID(String ret)
    {
        SignalRJSClientEquity.getInstant().setSignalRCallId("TopValue", ret);
    }
    /**
     * Same flow as OnGainer, gated on mode "TVL" and sent to the top-value service.
     */
    @JavascriptInterface
    public void OnTopValue(String ret)
    {
        JSONObject ordersJSO = null;
        if (Resource.realtime.equalsIgnoreCase("realtime_top20") && SpUtil.getTopMarketShow(Resource.context).equalsIgnoreCase("SET") && SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TVL")) {
        try {

            ordersJSO = new JSONObject(ret);
            JSONArray fids = null;
            JSONArray data = null;
            String type = ordersJSO.getString("00");
            String name = "";
            if(!type.equalsIgnoreCase("2")) {
                name = ordersJSO.getString("01");
                fids = ordersJSO.getJSONArray("10");
                data = ordersJSO.getJSONArray("11");
            }
            if(ordersJSO.getString("03") != null)
            {
                HashMap<String,String> map = new HashMap<String,String>();
                map.put("\"t\"", type);
                map.put("\"s\"", "SET");
                map.put("\"k\"", "\"" + ordersJSO.getString("03") + "\"");
                if (type.equalsIgnoreCase("2")) {
                    map.put("\"fids\"", "[]");
                }else {
                    map.put("\"n\"", name);
                    map.put("\"fids\"", "[" + Resource.mapTfexTop(fids, data) + "]");
                }
                BroadcastTopActiveValue(map.toString());
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (IllegalStateException illegalStateException) {
            illegalStateException.printStackTrace();
        }}
    }

    @JavascriptInterface
    public void OnTopBuyCallID(String ret)
    {
        SignalRJSClientEquity.getInstant().setSignalRCallId("TopBuy", ret);
    }
    /**
     * Same flow as OnGainer, gated on mode "TBB" and sent to the top-buy service.
     */
    @JavascriptInterface
    public void OnTopBuy(String ret)
    {
        JSONObject ordersJSO = null;
        if (Resource.realtime.equalsIgnoreCase("realtime_top20") && SpUtil.getTopMarketShow(Resource.context).equalsIgnoreCase("SET") && SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TBB")) {
        try {

            ordersJSO = new JSONObject(ret);
            JSONArray fids = null;
            JSONArray data = null;
            String type = ordersJSO.getString("00");
            String name = "";
            if(!type.equalsIgnoreCase("2")) {
                name = ordersJSO.getString("01");
                fids = ordersJSO.getJSONArray("10");
                data = ordersJSO.getJSONArray("11");
            }
            if(ordersJSO.getString("03") != null)
            {
                HashMap<String,String> map = new HashMap<String,String>();
                map.put("\"t\"", type);
                map.put("\"s\"", "SET");
                map.put("\"k\"", "\"" + ordersJSO.getString("03") + "\"");
                if (type.equalsIgnoreCase("2")) {
                    map.put("\"fids\"", "[]");
                }else {
                    map.put("\"n\"", name);
                    map.put("\"fids\"", "[" + Resource.mapTfexTop(fids, data) + "]");
                }
                BroadcastTopBuy(map.toString());
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (IllegalStateException illegalStateException) {
            illegalStateException.printStackTrace();
        }}
    }

    @JavascriptInterface
    public void OnTopSellCallID(String ret)
    {
        SignalRJSClientEquity.getInstant().setSignalRCallId("TopSell", ret);
    }
    /**
     * Same flow as OnGainer, gated on mode "TBS" and sent to the top-sell service.
     */
    @JavascriptInterface
    public void OnTopSell(String ret)
    {
        JSONObject ordersJSO = null;
        if (Resource.realtime.equalsIgnoreCase("realtime_top20") && SpUtil.getTopMarketShow(Resource.context).equalsIgnoreCase("SET") && SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TBS")) {
        try {

            ordersJSO = new JSONObject(ret);
            JSONArray fids = null;
            JSONArray data = null;
            String type = ordersJSO.getString("00");
            String name = "";
            if(!type.equalsIgnoreCase("2")) {
                name = ordersJSO.getString("01");
                fids = ordersJSO.getJSONArray("10");
                data = ordersJSO.getJSONArray("11");
            }
            if(ordersJSO.getString("03") != null)
            {
                HashMap<String,String> map = new HashMap<String,String>();
                map.put("\"t\"", type);
                map.put("\"s\"", "SET");
                map.put("\"k\"", "\"" + ordersJSO.getString("03") + "\"");
                if (type.equalsIgnoreCase("2")) {
                    map.put("\"fids\"", "[]");
                }else {
                    map.put("\"n\"", name);
                    map.put("\"fids\"", "[" + Resource.mapTfexTop(fids, data) + "]");
                }
                BroadcastTopSell(map.toString());
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (IllegalStateException illegalStateException) {
            illegalStateException.printStackTrace();
        }}
    }
    /**
     * Timer messages from the page are only logged; no service is started.
     */
    @JavascriptInterface
    public void OnSETTimer(String ret)
    {
        Log.d("OnSetTimer",ret);
    }

    @JavascriptInterface
    public void GetInstrument(String sym)
    {
    }

    @JavascriptInterface
    public void OnRecordUpdate(Object f, String ret) throws Exception
    {

    }

    /**
     * Each Broadcast method starts one service with the payload string in an extra named for that
     * service. Repeated startService calls deliver each payload as a new start command to the same
     * service rather than creating another one.
     */
    public void BroadcastStockInfo(String STOCKaticker)
    {
        Intent serviceIntent = new Intent(context, RealtimeStockInfoService.class);
        serviceIntent.putExtra("stock_info_realtime",STOCKaticker);
        context.startService(serviceIntent);
    }

    /**
     * The extra name differs from BroadcastStockInfo's, so the two stock-info services read
     * different keys.
     */
    public void BroadcastStockInfoNew(String STOCKaticker)
    {
        Intent serviceIntent = new Intent(context, RealtimeStockInfoNewService.class);
        serviceIntent.putExtra("stock_info_new_realtime",STOCKaticker);
        context.startService(serviceIntent);
    }

    /**
     * Price-depth payloads are read by the service from "price_depth_realtime".
     */
    public void BroadcastPriceDepth(String STOCKaticker)
    {
        Intent serviceIntent = new Intent(context, RealtimePriceDepthService.class);
        serviceIntent.putExtra("price_depth_realtime",STOCKaticker);
        context.startService(serviceIntent);
    }

    /**
     * Shared by both ticker handlers, so market and stock ticker payloads arrive under one extra.
     */
    public void BroadcastTickerSet(String info)
    {
        Intent serviceIntent = new Intent(context, RealtimeSetTickerService.class);
        serviceIntent.putExtra("ticker_set_realtime",info);
        context.startService(serviceIntent);
    }

    /**
     * Gainer, loser, swing, value, volume, sell and buy each have their own service class and
     * extra name, so a mismatch between handler and Broadcast method would send data to the wrong
     * list.
     */
    public void BroadcastTopGainer(String info)
    {
        Intent serviceIntent = new Intent(context, RealtimeSetTopGainerService.class);
        serviceIntent.putExtra("top_gainer_realtime",info);
        context.startService(serviceIntent);
    }
    public void BroadcastTopLoser(String info)
    {
        Intent serviceIntent = new Intent(context, RealtimeSetTopLoserService.class);
        serviceIntent.putExtra("top_loser_realtime",info);
        context.startService(serviceIntent);
    }
    public void BroadcastTopSwing(String info)
    {
        Intent serviceIntent = new Intent(context, RealtimeSetTopSwingService.class);
        serviceIntent.putExtra("top_swing_realtime",info);
        context.startService(serviceIntent);
    }
    public void BroadcastTopActiveValue(String info)
    {
        Intent serviceIntent = new Intent(context, RealtimeSetTopActiveValueService.class);
        serviceIntent.putExtra("top_active_value_realtime",info);
        context.startService(serviceIntent);
    }
    /**
     * The extra is "top_volume_realtime", without the "active" found in the value service's extra
     * name.
     */
    public void BroadcastTopActiveVolume(String info)
    {
        Intent serviceIntent = new Intent(context, RealtimeSetTopActiveVolumeService.class);
        serviceIntent.putExtra("top_volume_realtime",info);
        context.startService(serviceIntent);
    }
    public void BroadcastTopSell(String info)
    {
        Intent serviceIntent = new Intent(context, RealtimeSetTopActiveSellService.class);
        serviceIntent.putExtra("top_active_by_sell_realtime",info);
        context.startService(serviceIntent);
    }

    public void BroadcastTopBuy(String info)
    {
        Intent serviceIntent = new Intent(context, RealtimeSetTopActiveBuyService.class);
        serviceIntent.putExtra("top_active_by_buy_realtime",info);
        context.startService(serviceIntent);
    }

    /**
     * Starts the status service with the status in "set_status_realtime". None of the bridge
     * methods shown calls it.
     */
    public void BroadcastMarketInfo(String status)
    {
            Intent serviceIntent = new Intent(context, RealtimeSETStatusService.class);
            serviceIntent.putExtra("set_status_realtime",status.toString());
            context.startService(serviceIntent);
    }
    /**
     * Used by OnStateUpdate. This call sits outside any try block, so a startService failure there
     * propagates back to the bridge call.
     */
    public void BroadcastConnectionState(String status)
    {
            Intent serviceIntent = new Intent(context, SETConnectService.class);
            serviceIntent.putExtra("set_Connection",status);
            context.startService(serviceIntent);
    }

    private static String tmpSubname = null;
    private int time = 0;
    @JavascriptInterface
    public void OnDebugMessage(Object sender, String message)
    {
    }
}
