/*
 * Drives a SignalR price or notification connection from Java through a hidden WebView that runs
 * script from a bundled HTML page. Calls go out as "javascript:" URLs that name a page function
 * and pass an object literal built from escaped strings; the page can call back into Java through
 * the jsInterfaceSET object it sees as SignalRClient. sMarket ("SET", "TFEX", or anything else for
 * notifications) chooses which page functions are used. unsub relies on call IDs stored earlier by
 * setSignalRCallId or setInboxCountCallId, and the connection IDs, transports and state flags are
 * plain values that outside code sets and reads.
 */
package com.jalnotor.poemsii.resource;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentManager;

import com.jalnotor.poemsii.javascript.jsInterfaceSET;

import java.util.HashMap;

public class SignalRClient {

    private static final String HTML = "file:///android_asset/www/signalrclient.html";
    private String SetConnectionTransport;
    private String TfexConnectionTransport;
    private String NotificationConnectionTransport;
    private String SETConnectionID;
    private String TFEXConnectionID;
    private String NotificationConnectionID;
    private Handler mHandler;
    /**
     * Pieces joined around a page function name to build the javascript: URLs sent by sub.
     */
    private String JAVASCRIPT = "javascript:";

    private final String SignalRURL;
    private final String sMarket;

    private WebView wv;
    private Context context;
    private final jsInterfaceSET jsInterface;
    private String symbolPrefix = "({Symbol:'";
    private String symbolSuffix = "'})";
    private String noArgs = "()";

    private String RETURN_OBJ = "SignalRClient";
    /**
     * Call IDs keyed by event name; setSignalRCallId and setInboxCountCallId fill it, and only
     * unsub reads it.
     */
    private HashMap<String, String> signalrCallID;
    private String JAVASCRIPT_SETUNSUB = "javascript:Unsub({CallID:'";
    private String JAVASCRIPT_TFEXUNSUB = "javascript:TFEXUnsub({CallID:'";

    /**
     * This flag and the state below are only stored and returned through their accessors; nothing
     * in this class reads them itself.
     */
    private boolean reCreateObject = true;
    private int iConnectionState = 0;

    /**
     * new Handler() binds to the Looper of the constructing thread and throws if that thread has
     * none, and a WebView has to be created on the UI thread, so construct this on the main
     * thread.
     */
    public SignalRClient(Context context, String signalRURL, String sMarket) {
        mHandler = new Handler();
        this.context = context;
        SignalRURL = signalRURL;
        this.sMarket = sMarket;
        this.jsInterface = new jsInterfaceSET(this.context);
        this.signalrCallID = new HashMap<>();
        this.wv = new WebView(this.context);
        this.wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {

            }
        });

        WebSettings webSettings = this.wv.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(false);
        webSettings.setSupportZoom(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }

        // Exposes jsInterface to page scripts under the name in RETURN_OBJ. It is added before
        // loadUrl because an added interface only appears in pages loaded afterwards.
        if (this.wv != null)
            this.wv.addJavascriptInterface(this.jsInterface, RETURN_OBJ);

        this.wv.loadUrl(HTML);
    }

    public void connectAndRegisSignalR() {
        // Any sMarket other than SET or TFEX, case ignored, registers for notifications. Login,
        // getValid and the token are read from Resource at call time and escaped; the app source,
        // name and third-key values are fixed literals.
        if (sMarket.equalsIgnoreCase("SET"))
            this.wv.loadUrl("javascript:SetRegisterEquityData({UserId:'" + escapeJs(Resource.userModel.getLogin()) + "',UserType:'" + escapeJs(Resource.userModel.getValid()) + "',g_Token:'" + escapeJs(Resource.poemsEnv.getToken()) + "',g_AppSource:'POEMS2',g_AppName:'ANDROID',g_AppThridKeys:'POEMS2',PriceServerUrl:'" + escapeJs(this.SignalRURL) + "'})");
        else if (sMarket.equalsIgnoreCase("TFEX"))
            this.wv.loadUrl("javascript:SetRegisterData({UserId:'" + escapeJs(Resource.userModel.getLogin()) + "',UserType:'" + escapeJs(Resource.userModel.getValid()) + "',g_Token:'" + escapeJs(Resource.poemsEnv.getToken()) + "',g_AppSource:'POEMS2',g_AppName:'ANDROID',g_AppThridKeys:'POEMS2',PriceServerUrl:'" + escapeJs(this.SignalRURL) + "'})");
        else
            this.wv.loadUrl("javascript:SetRegisterNotificationData({UserId:'" + escapeJs(Resource.userModel.getLogin()) + "',UserType:'" + escapeJs(Resource.userModel.getValid()) + "',g_Token:'" + escapeJs(Resource.poemsEnv.getToken()) + "',g_AppSource:'POEMS2',g_AppName:'ANDROID',g_AppThridKeys:'POEMS2',PriceServerUrl:'" + escapeJs(this.SignalRURL) + "'})");
    }

    public void sub(String Event, String Arg) {
        if (sMarket.equalsIgnoreCase("SET"))
            this.wv.loadUrl(JAVASCRIPT + Event + this.symbolPrefix + escapeJs(Arg) + this.symbolSuffix);
        if (sMarket.equalsIgnoreCase("TFEX"))
            this.wv.loadUrl(JAVASCRIPT + Event + this.symbolPrefix + escapeJs(Arg) + this.symbolSuffix);
        if (sMarket.equalsIgnoreCase("NOTIFICATION"))
            this.wv.loadUrl(JAVASCRIPT + Event + this.symbolPrefix + escapeJs(Arg) + this.symbolSuffix);

    }

    /**
     * Sends Event with no arguments, for SET and TFEX clients only; a NOTIFICATION client sends
     * nothing but still reaches delayTime.
     */
    public void sub(String Event) {
        if (sMarket.equalsIgnoreCase("SET"))
            this.wv.loadUrl(JAVASCRIPT + Event + this.noArgs);
        if (sMarket.equalsIgnoreCase("TFEX"))
            this.wv.loadUrl(JAVASCRIPT + Event + this.noArgs);
        delayTime(150);
    }

    public void unsub(String Event, String Callid) {
        // The call ID is looked up by Event and Callid is not read. If no ID is stored for Event,
        // escapeJs turns null into "null", so CallID:'null' is sent. The TFEX unsubscribe function
        // is used for a TFEX client, and the SET one otherwise.
        this.wv.loadUrl((sMarket.equalsIgnoreCase("TFEX") ? JAVASCRIPT_TFEXUNSUB : JAVASCRIPT_SETUNSUB) + escapeJs(this.signalrCallID.get(Event)) + this.symbolSuffix);
        delayTime(150);
    }
    /**
     * A second call for the same Event replaces the stored ID.
     */
    public void setSignalRCallId(String Event, String CallID) {
        signalrCallID.put(Event,CallID);
    }

    public int getsConnectionState() {
        return iConnectionState;
    }

    public void setsConnectionState(int sConnectionState) {
        this.iConnectionState = sConnectionState;
    }

    public boolean getRecreateObject() {
        return reCreateObject;
    }

    public void setRecreateObject(boolean recreateObject) {
        this.reCreateObject = recreateObject;
    }

    public void setTfexConnectionID(String TfexConnectionID) {
        this.TFEXConnectionID = TfexConnectionID;
    }

    public String getTfexConnectionID() {
        return this.TFEXConnectionID;
    }

    public String getNotificationConnectionID() {
        return this.NotificationConnectionID;
    }

    public void setNotificationConnectionID(String notificationConnectionID) {
        this.NotificationConnectionID = notificationConnectionID;
    }

    public void setSetConnectionID(String SetConnectionID) {
        this.SETConnectionID = SetConnectionID;
    }

    public String getSetConnectionID() {
        return this.SETConnectionID;
    }

    public void setSetConnectionTransport(String SetConnectionTransport) {
        this.SetConnectionTransport = SetConnectionTransport;
    }

    public void setTfexConnectionTransport(String TfexConnectionTransport) {
        this.TfexConnectionTransport = TfexConnectionTransport;
    }

    public void setNotificationConnectionTransport(String NotificationConnectionTransport) {
        this.NotificationConnectionTransport = NotificationConnectionTransport;
    }

    public String getSetConnectionTransport() {
        return this.SetConnectionTransport;
    }

    public String getTfexConnectionTransport() {
        return this.TfexConnectionTransport;
    }

    public String getNotificationConnectionTransport() {
        return this.NotificationConnectionTransport;
    }

    /**
     * Stores InboxCountCallID under the fixed key "InboxCount", which unsub("InboxCount", ...)
     * then uses; InboxCountId is not read.
     */
    public void setInboxCountCallId(String InboxCountId,String InboxCountCallID) {
        signalrCallID.put("InboxCount",InboxCountCallID);

    }
    public  void setFragmentManager(FragmentManager fragmentManager){}

    private static String escapeJs(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Posts an empty Runnable to mHandler after the given milliseconds and returns at once, so sub
     * and unsub are not paused by it.
     */
    public void delayTime(int delayTimeMillisecond) {
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, delayTimeMillisecond);
    }
}
