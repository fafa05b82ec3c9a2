/*
 * Relays callbacks from JavaScript running in a WebView into Android services for the TFEX feed.
 * The methods ending in CallID store the server call id for a subscription in the
 * SignalRJSClientDerivative singleton. The paired data methods parse the pushed JSON, whose keys
 * "00", "01", "03", "10" and "11" carry a time or day flag, a key, a top-list key, field ids and
 * field values. Most data methods first check the static Resource.realtime screen tag, and the
 * top-20 ones also check the stored market and mode, dropping the message when these do not match.
 * A message that gets through becomes a map, and that map's toString text goes to a Broadcast
 * method, which starts a service with it as an Intent extra. WebView calls the annotated methods
 * on its own background thread, not the main thread.
 */
package com.jalnotor.poemsii.javascript;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentManager;

import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.resource.SignalRJSClientDerivative;
import com.jalnotor.poemsii.service.RealtimePriceDepthService;
import com.jalnotor.poemsii.service.RealtimeStockInfoNewService;
import com.jalnotor.poemsii.service.RealtimeStockInfoService;
import com.jalnotor.poemsii.service.RealtimeTfexMarketInfoService;
import com.jalnotor.poemsii.service.RealtimeTfexTickerService;
import com.jalnotor.poemsii.service.RealtimeTfexTopActiveBuyService;
import com.jalnotor.poemsii.service.RealtimeTfexTopActiveSellService;
import com.jalnotor.poemsii.service.RealtimeTfexTopActiveValueService;
import com.jalnotor.poemsii.service.RealtimeTfexTopActiveVolumeService;
import com.jalnotor.poemsii.service.RealtimeTfexTopGainerService;
import com.jalnotor.poemsii.service.RealtimeTfexTopLoserService;
import com.jalnotor.poemsii.service.RealtimeTfexTopSwingService;
import com.jalnotor.poemsii.service.TFEXConnectService;
import com.jalnotor.poemsii.util.SpUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class jsInterfaceTFEX {
    private static String tmpSubname;
    FragmentManager fragmentManager;
    /**
     * Every Broadcast method builds and starts its service Intent with this context. It is set in
     * the constructor and may be replaced through setContext.
     */
    private Context context;
    private int time;
    private Handler mHandler;
    /**
     * new Handler() binds to the Looper of the constructing thread and throws if that thread has
     * none. Build this object on a thread with a Looper, such as the main thread.
     */
    public jsInterfaceTFEX(Context c){
        context = c;
        mHandler = new Handler();
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Broadcasts issued after this call start their services through the new context. Swapping the
     * context does not touch the stored SignalR state.
     */
    public void setContext(Context c){
        this.context = c;
    }

    @JavascriptInterface
    public void GetInstrument(String m){
    }

    @JavascriptInterface
    public void OnStateUpdate(String e) {
        if (e.equalsIgnoreCase("0")) {
        }
        else if (e.equalsIgnoreCase("1")) {
        }
        else if (e.equalsIgnoreCase("2")) {
        }
        else if (e.equalsIgnoreCase("4")) {
        }
        // Whatever value arrives, the state is forwarded wrapped in braces. For example "1"
        // becomes the text {State:1}, sent to TFEXConnectService by BroadcastConnectionState.
        BroadcastConnectionState("{State:"+e+"}");
    }

    @JavascriptInterface
    public void OnRecordUpdate(Object sender, String m) throws Exception{
    }

    @JavascriptInterface
    public void OnDebugMessage(Object sender, String m){

    }

    @JavascriptInterface
    public void OnUnsub(String m){
        // Only logs the unsubscribe payload; nothing is forwarded to a service.
        Log.d("OnUnsub", m);
    }

    @JavascriptInterface
    public void ReturnTFEXConnectionID(String connectionID){
        // Keeps the connection id reported by the page in the shared client singleton, so Java
        // code can read it outside the WebView.
        SignalRJSClientDerivative.getInstant().setConnectionID(connectionID);
    }

    @JavascriptInterface
    public void ReturnTFEXConnectionTransport(String transport){
        // Stores the transport name the page reports in the same singleton as the connection id.
        SignalRJSClientDerivative.getInstant().setConnectionTransport(transport);
    }

    @JavascriptInterface
    public void OnTFEXMarketStockInfoCallID(String stock, String callID) {
        // Keyed by the stock string the page passes, so each stock's market info subscription gets
        // its own id. The stream-level handlers below use fixed keys instead.
        SignalRJSClientDerivative.getInstant().setSignalRCallId(stock, callID);
    }

    /**
     * Unlike the watchlist and stock-info handlers, this one checks no Resource.realtime tag. Its
     * output goes to the same stock-info service.
     */
    @JavascriptInterface
    public void OnTFEXMarketStockInfo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // "10" and "11" are parallel arrays of field ids and field values, which
            // Resource.mapTfexInfo combines into the fids text. getJSONArray throws JSONException
            // when either key is missing, so such a message reaches the catch and nothing is
            // broadcast.
            JSONArray fieldID = jsonObject.getJSONArray("10");
            JSONArray fieldPrice = jsonObject.getJSONArray("11");
            String callID = jsonObject.getString("01");
            String time = jsonObject.getString("00");
            // org.json getString throws JSONException for a missing key instead of returning null,
            // so this test passes whenever execution reaches it.
            if (callID != null) {
                HashMap<String, String> dataStockInfo = new HashMap<>();
                // The map keys carry their own quote marks. For time 1 and key ABC, toString
                // yields {"t"=1, "s"="TFEX", "k"="ABC", "fids"=[...]}, though HashMap keeps no
                // insertion order, so the entries may appear in any order.
                dataStockInfo.put("\"t\"", time);
                dataStockInfo.put("\"s\"", "\"TFEX\"");
                // Reads "01" a second time so the key can be wrapped in quote marks; the callID
                // variable holds the same unquoted value.
                dataStockInfo.put("\"k\"", "\""+jsonObject.getString("01") + "\"");
                dataStockInfo.put("\"fids\"", "[" + Resource.mapTfexInfo(fieldID, fieldPrice) + "]");
                BroadcastStockInfo(dataStockInfo.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalStateException e){
            // context.startService can throw IllegalStateException on newer Android when the app
            // may not start background services. In that case the message is dropped after the
            // stack trace is printed.
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void OnTFEXWatchlistStockInfoCallID(String stock, String callID) {
        // Watchlist subscriptions store their ids per stock, just as market stock info does.
        SignalRJSClientDerivative.getInstant().setSignalRCallId(stock, callID);
    }

    /**
     * Returns at once unless Resource.realtime is "realtime_watchlist", compared ignoring case, so
     * updates that arrive while another screen is active are dropped. The parsing after the gate
     * matches OnTFEXMarketStockInfo.
     */
    @JavascriptInterface
    public void OnTFEXWatchlistStockInfo(String json) {
        //Watchlist
        if (!Resource.realtime.equalsIgnoreCase("realtime_watchlist"))
            return;
        // After the gate, parse failures and IllegalStateException are caught and printed, so a
        // bad message never reaches the JavaScript caller.
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray fieldID = jsonObject.getJSONArray("10");
            JSONArray fieldPrice = jsonObject.getJSONArray("11");
            String callID = jsonObject.getString("01");
            String time = jsonObject.getString("00");
            if (callID != null) {
                HashMap<String, String> dataStockInfo = new HashMap<>();
                dataStockInfo.put("\"t\"", time);
                dataStockInfo.put("\"s\"", "\"TFEX\"");
                dataStockInfo.put("\"k\"", "\"" + jsonObject.getString("01") + "\"");
                dataStockInfo.put("\"fids\"", "[" + Resource.mapTfexInfo(fieldID, fieldPrice) + "]");
                BroadcastStockInfo(dataStockInfo.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void OnTFEXStockInfoCallID(String callID) {
        // A single fixed key, "TFEXStockInfo", holds the call id for the whole stock-info stream.
        SignalRJSClientDerivative.getInstant().setSignalRCallId("TFEXStockInfo", callID);
    }

    @JavascriptInterface
    public void OnTFEXStockInfo(String json) {
        // Stock info is accepted on two screens, stock info and trade. Any other Resource.realtime
        // value drops the message before parsing.
        if (!Resource.realtime.equalsIgnoreCase("realtime_stock_info") && !Resource.realtime.equalsIgnoreCase("realtime_trade"))
            return;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray fieldID = jsonObject.getJSONArray("10");
            JSONArray fieldPrice = jsonObject.getJSONArray("11");
            String callID = jsonObject.getString("01");
            String time = jsonObject.getString("00");
            // Like the other handlers, this test does not filter anything, because a missing "01"
            // already threw at the line above.
            if (callID != null) {
                HashMap<String, String> dataStockInfo = new HashMap<>();
                dataStockInfo.put("\"t\"", time);
                dataStockInfo.put("\"s\"", "\"TFEX\"");
                dataStockInfo.put("\"k\"", "\"" + jsonObject.getString("01") + "\"");
                dataStockInfo.put("\"fids\"", "[" + Resource.mapTfexInfo(fieldID, fieldPrice) + "]");
                BroadcastStockInfo(dataStockInfo.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    /**
     * Not gated by Resource.realtime. The map has the same shape as in OnTFEXStockInfo but goes to
     * RealtimeStockInfoNewService under its own extra key.
     */
    @JavascriptInterface
    public void OnTFEXStockInfoNew(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray fieldID = jsonObject.getJSONArray("10");
            JSONArray fieldPrice = jsonObject.getJSONArray("11");
            String callID = jsonObject.getString("01");
            String time = jsonObject.getString("00");
            if (callID != null) {
                HashMap<String, String> dataStockInfoNew = new HashMap<>();
                dataStockInfoNew.put("\"t\"", time);
                dataStockInfoNew.put("\"s\"", "\"TFEX\"");
                dataStockInfoNew.put("\"k\"", "\"" + jsonObject.getString("01") + "\"");
                dataStockInfoNew.put("\"fids\"", "[" + Resource.mapTfexInfo(fieldID, fieldPrice) + "]");
                BroadcastStockInfoNew(dataStockInfoNew.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void OnTFEXPriceDepthCallID(String callID) {
        // The price depth stream shares one call id under the fixed key "TFEXPriceDepth".
        SignalRJSClientDerivative.getInstant().setSignalRCallId("TFEXPriceDepth", callID);
    }

    @JavascriptInterface
    public void OnTFEXPriceDepth(String json) {
        // Uses the same screen gate as stock info, so depth updates only flow on the stock info or
        // trade screen.
        if (!Resource.realtime.equalsIgnoreCase("realtime_stock_info") && !Resource.realtime.equalsIgnoreCase("realtime_trade"))
            return;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray fieldID = jsonObject.getJSONArray("10");
            JSONArray fieldPrice = jsonObject.getJSONArray("11");
            String callID = jsonObject.getString("01");
            String time = jsonObject.getString("00");
            if (callID != null) {
                HashMap<String, String> dataPriceDepth = new HashMap<>();
                dataPriceDepth.put("\"t\"", time);
                // Unlike the stock-info maps, the "s" value here has no quote marks. The fields go
                // through Resource.mapTfexDepth instead of mapTfexInfo.
                dataPriceDepth.put("\"s\"", "TFEX");
                dataPriceDepth.put("\"k\"", "\"" + jsonObject.getString("01") + "\"");
                dataPriceDepth.put("\"fids\"", "[" + Resource.mapTfexDepth(fieldID, fieldPrice) + "]");
                BroadcastPriceDepth(dataPriceDepth.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void OnTFEXMarketTickerCallID(String callID) {
        SignalRJSClientDerivative.getInstant().setSignalRCallId("TFEXMarketTicker", callID);
    }

    @JavascriptInterface
    public void OnTFEXMarketTicker(String json) {
        // Ticker updates pass on the stock info screen or the ticker screen.
        if (!Resource.realtime.equalsIgnoreCase("realtime_stock_info") && !Resource.realtime.equalsIgnoreCase("realtime_ticker"))
            return;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray fieldID = jsonObject.getJSONArray("10");
            JSONArray fieldPrice = jsonObject.getJSONArray("11");
            String callID = jsonObject.getString("01");
            String time = jsonObject.getString("00");
            if (callID != null) {
                HashMap<String, String> dataTickerTfex = new HashMap<>();
                dataTickerTfex.put("\"t\"", time);
                // Here "s" takes the raw, unquoted value of "01", and "k" takes the same value in
                // quote marks. Both ticker handlers send these maps to one ticker service.
                dataTickerTfex.put("\"s\"", jsonObject.getString("01"));
                dataTickerTfex.put("\"k\"", "\"" + jsonObject.getString("01") + "\"");
                dataTickerTfex.put("\"fids\"", "[" + Resource.mapTfexMarketTicker(fieldID, fieldPrice) + "]");
                BroadcastTickerTfex(dataTickerTfex.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void OnTFEXStockTickerCallID(String callID) {
        SignalRJSClientDerivative.getInstant().setSignalRCallId("TFEXStockTicker", callID);
    }
    @JavascriptInterface
    public void OnTFEXStockTicker(String json) {
        // Same screen gate as the market ticker. The two ticker handlers differ only in where "k"
        // comes from.
        if (!Resource.realtime.equalsIgnoreCase("realtime_stock_info") && !Resource.realtime.equalsIgnoreCase("realtime_ticker"))
            return;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray fieldID = jsonObject.getJSONArray("10");
            JSONArray fieldPrice = jsonObject.getJSONArray("11");
            String callID = jsonObject.getString("01");
            String time = jsonObject.getString("00");
            if (callID != null) {
                HashMap<String, String> dataTickerTfex = new HashMap<>();
                dataTickerTfex.put("\"t\"", time);
                dataTickerTfex.put("\"s\"", jsonObject.getString("01"));
                // The key is the first entry of the field values array, not "01". An empty "11"
                // array makes getString(0) throw JSONException, so nothing is broadcast.
                dataTickerTfex.put("\"k\"", "\"" + fieldPrice.getString(0) + "\"");
                dataTickerTfex.put("\"fids\"", "[" + Resource.mapTfexMarketTicker(fieldID, fieldPrice) + "]");
                BroadcastTickerTfex(dataTickerTfex.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void OnTFEXGainerCallID(String callID) {
        // Top gainers, losers, swing, volume, value, buy and sell each store their call id under
        // their own fixed key.
        SignalRJSClientDerivative.getInstant().setSignalRCallId("TFEXGainers", callID);
    }

    /**
     * Gate for the top-20 gainer list. The message passes only when the screen tag is
     * realtime_top20, the stored top market is TFEX and the stored top mode is TPG, all compared
     * ignoring case. If any one fails, it returns before parsing.
     */
    @JavascriptInterface
    public void OnTFEXGainer(String json) {
        // Top 20
        if (!Resource.realtime.equalsIgnoreCase("realtime_top20") || !SpUtil.getTopMarketShow(Resource.context).equalsIgnoreCase("TFEX")
                || !SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TPG"))
            return;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // "00" acts as a flag. The value "2" marks a message whose field arrays and "01" are
            // neither read nor required.
            String day = jsonObject.getString("00");
            JSONArray fieldID = null;
            JSONArray fieldPrice = null;
            String callID = "";
            // When the day flag is "2", fieldID and fieldPrice stay null and callID stays empty.
            // The branch at the map building below never passes those nulls to mapTfexTop.
            if (day.equalsIgnoreCase("2")){
            }
            else {
                callID = jsonObject.getString("01");
                fieldID = jsonObject.getJSONArray("10");
                fieldPrice = jsonObject.getJSONArray("11");
            }

            // A missing "03" throws here rather than skipping the block. "03" supplies the list
            // key for both kinds of message.
            if (jsonObject.getString("03") != null) {
                HashMap<String, String> dataTopGainer = new HashMap<>();
                dataTopGainer.put("\"t\"", day);
                dataTopGainer.put("\"s\"", "TFEX");
                dataTopGainer.put("\"k\"", "\""+jsonObject.getString("03") + "\"");
                // For example, {"00":"1","01":"N","03":"K","10":[..],"11":[..]} gives t=1, s=TFEX,
                // k="K", n=N and the mapped fids. With "00" equal to "2" there is no "n" entry and
                // fids is the empty list [].
                if (day.equalsIgnoreCase("2")){
                    dataTopGainer.put("\"fids\"", "[" +  "]");
                }
                else {
                    dataTopGainer.put("\"n\"", callID);
                    dataTopGainer.put("\"fids\"", "[" + Resource.mapTfexTop(fieldID, fieldPrice) + "]");
                }
                BroadcastTopGainer(dataTopGainer.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalStateException e){
            e.printStackTrace();
        }
    }
    /**
     * The loser stream's call id is stored under the fixed key "TFEXLosers".
     */
    @JavascriptInterface
    public void OnTFEXLooserCallID(String callID) {
        SignalRJSClientDerivative.getInstant().setSignalRCallId("TFEXLosers", callID);
    }

    @JavascriptInterface
    public void OnTFEXLooser(String json) {
        // Same three-part gate as the gainer handler, but the stored mode must be TPL.
        if (!Resource.realtime.equalsIgnoreCase("realtime_top20") || !SpUtil.getTopMarketShow(Resource.context).equalsIgnoreCase("TFEX")
                || !SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TPL"))
            return;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String day = jsonObject.getString("00");
            JSONArray fieldID = null;
            JSONArray fieldPrice = null;
            String callID = "";
            // Day "2" skips reading "01", "10" and "11", just as in the gainer handler.
            if (day.equalsIgnoreCase("2")){
            }
            else {
                callID = jsonObject.getString("01");
                fieldID = jsonObject.getJSONArray("10");
                fieldPrice = jsonObject.getJSONArray("11");
            }

            if (jsonObject.getString("03") != null) {
                HashMap<String, String> dataTopLoser = new HashMap<>();
                dataTopLoser.put("\"t\"", day);
                dataTopLoser.put("\"s\"", "TFEX");
                dataTopLoser.put("\"k\"", "\""+jsonObject.getString("03") + "\"");
                // Empty fids and no "n" entry for day "2". Otherwise "n" holds the unquoted "01"
                // value.
                if (day.equalsIgnoreCase("2")){
                    dataTopLoser.put("\"fids\"", "[" +  "]");
                }
                else {
                    dataTopLoser.put("\"n\"", callID);
                    dataTopLoser.put("\"fids\"", "[" + Resource.mapTfexTop(fieldID, fieldPrice) + "]");
                }
                BroadcastTopLoser(dataTopLoser.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void OnTFEXSwingCallID(String callID) {
        SignalRJSClientDerivative.getInstant().setSignalRCallId("TFEXSwing", callID);
    }
    /**
     * Top-swing handler. The body follows the gainer pattern and goes to the swing service.
     */
    @JavascriptInterface
    public void OnTFEXSwing(String json) {
        // Top 20
        if (!Resource.realtime.equalsIgnoreCase("realtime_top20") || !SpUtil.getTopMarketShow(Resource.context).equalsIgnoreCase("TFEX")
                || !SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TSW"))
            return;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String day = jsonObject.getString("00");
            JSONArray fieldID = null;
            JSONArray fieldPrice = null;
            String callID = "";
            // With flag "2" only "00" and "03" are read from the message.
            if (day.equalsIgnoreCase("2")){
            }
            else {
                callID = jsonObject.getString("01");
                fieldID = jsonObject.getJSONArray("10");
                fieldPrice = jsonObject.getJSONArray("11");
            }

            if (jsonObject.getString("03") != null) {
                HashMap<String, String> dataTopSwing = new HashMap<>();
                dataTopSwing.put("\"t\"", day);
                dataTopSwing.put("\"s\"", "TFEX");
                dataTopSwing.put("\"k\"", "\"" +jsonObject.getString("03") + "\"");
                // The map shape matches the other top-20 lists, so the service can tell an empty
                // update by its [] fids and missing "n".
                if (day.equalsIgnoreCase("2")){
                    dataTopSwing.put("\"fids\"", "[" +  "]");
                }
                else {
                    dataTopSwing.put("\"n\"", callID);
                    dataTopSwing.put("\"fids\"", "[" + Resource.mapTfexTop(fieldID, fieldPrice) + "]");
                }
                BroadcastTopSwing(dataTopSwing.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void OnTFEXTopVolumeCallID(String callID) {
        SignalRJSClientDerivative.getInstant().setSignalRCallId("TFEXTopVolume", callID);
    }

    /**
     * Volume ranking handler, sent to RealtimeTfexTopActiveVolumeService.
     */
    @JavascriptInterface
    public void OnTFEXTopVolume(String json) {
        // Top 20
        if (!Resource.realtime.equalsIgnoreCase("realtime_top20") || !SpUtil.getTopMarketShow(Resource.context).equalsIgnoreCase("TFEX")
                || !SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TVO"))
            return;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String day = jsonObject.getString("00");
            JSONArray fieldID = null;
            JSONArray fieldPrice = null;
            String callID = "";
            // Flag "2" leaves the arrays null, so they must never reach mapTfexTop on that path.
            if (day.equalsIgnoreCase("2")){
            }
            else {
                callID = jsonObject.getString("01");
                fieldID = jsonObject.getJSONArray("10");
                fieldPrice = jsonObject.getJSONArray("11");
            }

            if (jsonObject.getString("03") != null) {
                HashMap<String, String> dataTopActiveVolume = new HashMap<>();
                dataTopActiveVolume.put("\"t\"", day);
                dataTopActiveVolume.put("\"s\"", "TFEX");
                dataTopActiveVolume.put("\"k\"", "\"" +jsonObject.getString("03") + "\"");
                // Same choice between an empty list and mapped fields as the other top-20
                // handlers.
                if (day.equalsIgnoreCase("2")){
                    dataTopActiveVolume.put("\"fids\"", "[" +  "]");
                }
                else {
                    dataTopActiveVolume.put("\"n\"", callID);
                    dataTopActiveVolume.put("\"fids\"", "[" + Resource.mapTfexTop(fieldID, fieldPrice) + "]");
                }
                BroadcastTopActiveVolume(dataTopActiveVolume.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void OnTFEXTopValueCallID(String callID) {
        SignalRJSClientDerivative.getInstant().setSignalRCallId("TFEXTopValue", callID);
    }

    /**
     * Value ranking handler, sent to RealtimeTfexTopActiveValueService.
     */
    @JavascriptInterface
    public void OnTFEXTopValue(String json) {
        // Top 20
        if (!Resource.realtime.equalsIgnoreCase("realtime_top20") || !SpUtil.getTopMarketShow(Resource.context).equalsIgnoreCase("TFEX")
                || !SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TVL"))
            return;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String day = jsonObject.getString("00");
            JSONArray fieldID = null;
            JSONArray fieldPrice = null;
            String callID = "";
            // Day "2" path reads no field arrays.
            if (day.equalsIgnoreCase("2")){
            }
            else {
                callID = jsonObject.getString("01");
                fieldID = jsonObject.getJSONArray("10");
                fieldPrice = jsonObject.getJSONArray("11");
            }

            if (jsonObject.getString("03") != null) {
                HashMap<String, String> dataTopActiveValue = new HashMap<>();
                dataTopActiveValue.put("\"t\"", day);
                dataTopActiveValue.put("\"s\"", "TFEX");
                dataTopActiveValue.put("\"k\"", "\"" +jsonObject.getString("03") + "\"");
                // Day "2" yields "fids"=[] with no "n". Other days add "n" from "01" and the
                // fields from mapTfexTop.
                if (day.equalsIgnoreCase("2")){
                    dataTopActiveValue.put("\"fids\"", "[" +  "]");
                }
                else {
                    dataTopActiveValue.put("\"n\"", callID);
                    dataTopActiveValue.put("\"fids\"", "[" + Resource.mapTfexTop(fieldID, fieldPrice) + "]");
                }
                 BroadcastTopActiveValue(dataTopActiveValue.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void OnTFEXTopBuyCallID(String callID) {
        SignalRJSClientDerivative.getInstant().setSignalRCallId("TFEXTopBuy", callID);
    }

    /**
     * Top buy handler. Its key is "TFEXTopBuy" and its output goes to
     * RealtimeTfexTopActiveBuyService.
     */
    @JavascriptInterface
    public void OnTFEXTopBuy(String json) {
        // Top 20
        if (!Resource.realtime.equalsIgnoreCase("realtime_top20") || !SpUtil.getTopMarketShow(Resource.context).equalsIgnoreCase("TFEX")
                || !SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TBB"))
            return;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String day = jsonObject.getString("00");
            JSONArray fieldID = null;
            JSONArray fieldPrice = null;
            String callID = "";
            // Flag "2" skips "01", "10" and "11".
            if (day.equalsIgnoreCase("2")){
            }
            else {
                callID = jsonObject.getString("01");
                fieldID = jsonObject.getJSONArray("10");
                fieldPrice = jsonObject.getJSONArray("11");
            }

            if (jsonObject.getString("03") != null) {
                HashMap<String, String> dataTopActiveByBuy = new HashMap<>();
                dataTopActiveByBuy.put("\"t\"", day);
                dataTopActiveByBuy.put("\"s\"", "TFEX");
                dataTopActiveByBuy.put("\"k\"", "\"" + jsonObject.getString("03") + "\"");
                // Same two output shapes as the other top-20 lists.
                if (day.equalsIgnoreCase("2")) {
                    dataTopActiveByBuy.put("\"fids\"", "[" + "]");
                }
                else {
                    dataTopActiveByBuy.put("\"n\"", callID);
                    dataTopActiveByBuy.put("\"fids\"", "[" + Resource.mapTfexTop(fieldID, fieldPrice) + "]");
                }
                BroadcastTopBuy(dataTopActiveByBuy.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void OnTFEXTopSellCallID(String callID) {
        SignalRJSClientDerivative.getInstant().setSignalRCallId("TFEXTopSell", callID);
    }

    /**
     * Top sell handler. Its key is "TFEXTopSell" and its output goes to
     * RealtimeTfexTopActiveSellService.
     */
    @JavascriptInterface
    public void OnTFEXTopSell(String json) {
        // Top 20
        if (!Resource.realtime.equalsIgnoreCase("realtime_top20") || !SpUtil.getTopMarketShow(Resource.context).equalsIgnoreCase("TFEX")
                || !SpUtil.getTopModeShow(Resource.context).equalsIgnoreCase("TBS"))
            return;
        try {
            JSONObject jsonObject = new JSONObject(json);
            String day = jsonObject.getString("00");
            JSONArray fieldID = null;
            JSONArray fieldPrice = null;
            String callID = "";
            // Day "2" reads only "00" and "03".
            if (day.equalsIgnoreCase("2")){
            }
            else {
                callID = jsonObject.getString("01");
                fieldID = jsonObject.getJSONArray("10");
                fieldPrice = jsonObject.getJSONArray("11");
            }

            if (jsonObject.getString("03") != null) {
                HashMap<String, String> dataSetRTTopActiveBySell = new HashMap<>();
                dataSetRTTopActiveBySell.put("\"t\"", day);
                dataSetRTTopActiveBySell.put("\"s\"", "TFEX");
                dataSetRTTopActiveBySell.put("\"k\"", "\"" +jsonObject.getString("03") + "\"");
                // Empty fids for day "2"; otherwise "n" and the mapped fields are added.
                if (day.equalsIgnoreCase("2")){
                    dataSetRTTopActiveBySell.put("\"fids\"", "[" +  "]");
                }
                else {
                    dataSetRTTopActiveBySell.put("\"n\"", callID);
                    dataSetRTTopActiveBySell.put("\"fids\"", "[" + Resource.mapTfexTop(fieldID, fieldPrice) + "]");
                }
                BroadcastTopSell(dataSetRTTopActiveBySell.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void OnTFEXTimer(String e){
        // Timer ticks from the page are only logged.
        Log.d("OnTFEXTimer", e);
    }

    ///////Service
    public void BroadcastStockInfo(String stockInfo) {
        // Each Broadcast method wraps its text in an explicit Intent for one service, under that
        // service's extra key. Repeated startService calls deliver each payload to onStartCommand
        // of the already-running service instead of creating another instance.
        Intent iss = new Intent(context, RealtimeStockInfoService.class);
        iss.putExtra("stock_info_realtime", stockInfo);
        context.startService(iss);
    }

    public void BroadcastStockInfoNew(String stockInfoNew) {
        // Uses the extra key "stock_info_new_realtime", which RealtimeStockInfoNewService reads.
        Intent iss = new Intent(context, RealtimeStockInfoNewService.class);
        iss.putExtra("stock_info_new_realtime", stockInfoNew);
        context.startService(iss);
    }

    public void BroadcastPriceDepth(String priceDepth) {
        // Payload built by OnTFEXPriceDepth, under the extra key "price_depth_realtime".
        Intent iss = new Intent(context, RealtimePriceDepthService.class);
        iss.putExtra("price_depth_realtime", priceDepth);
        context.startService(iss);
    }

    public void BroadcastTickerTfex(String tickerTfex) {
        // Both ticker handlers feed this one service, so the service receives market and stock
        // tickers alike.
        Intent iss = new Intent(context, RealtimeTfexTickerService.class);
        iss.putExtra("ticker_tfex_realtime", tickerTfex);
        context.startService(iss);
    }

    public void BroadcastTopGainer(String topGainer) {
        // One service per top-20 list, each with its own extra key, so a list's updates never
        // reach another list's service.
        Intent iss = new Intent(context, RealtimeTfexTopGainerService.class);
        iss.putExtra("tfex_top_gainer_realtime", topGainer);
        context.startService(iss);
    }

    public void BroadcastTopLoser(String topLoser) {
        Intent iss = new Intent(context, RealtimeTfexTopLoserService.class);
        iss.putExtra("tfex_top_loser_realtime", topLoser);
        context.startService(iss);
    }

    public void BroadcastTopSwing(String topSwing) {
        Intent iss = new Intent(context, RealtimeTfexTopSwingService.class);
        iss.putExtra("tfex_top_swing_realtime", topSwing);
        context.startService(iss);
    }

    public void BroadcastTopActiveValue(String topActiveValue) {
        Intent iss = new Intent(context, RealtimeTfexTopActiveValueService.class);
        iss.putExtra("tfex_top_active_value_realtime", topActiveValue);
        context.startService(iss);
    }

    public void BroadcastTopActiveVolume(String topActiveVolume) {
        Intent iss = new Intent(context, RealtimeTfexTopActiveVolumeService.class);
        iss.putExtra("tfex_top_active_volume_realtime", topActiveVolume);
        context.startService(iss);
    }
    public void BroadcastTopSell(String topSell) {
        Intent iss = new Intent(context, RealtimeTfexTopActiveSellService.class);
        iss.putExtra("tfex_top_active_by_sell_realtime", topSell);
        context.startService(iss);
    }

    public void BroadcastTopBuy(String topBuy) {
        Intent iss = new Intent(context, RealtimeTfexTopActiveBuyService.class);
        iss.putExtra("tfex_top_active_by_buy_realtime", topBuy);
        context.startService(iss);
    }

    public void BroadcastMarketInfo(String marketInfo) {
        Intent iss = new Intent(context, RealtimeTfexMarketInfoService.class);
        iss.putExtra("tfex_top_active_by_buy_realtime", marketInfo);
        context.startService(iss);
    }
    public void BroadcastConnectionState(String state) {
        // Carries the braced state text from OnStateUpdate, such as {State:2}, under the extra key
        // "tfex_Connection".
        Intent iss = new Intent(context, TFEXConnectService.class);
        iss.putExtra("tfex_Connection", state);
        context.startService(iss);
    }
}
