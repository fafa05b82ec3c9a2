/*
 * Drives a SignalR client page for equity data that runs inside a WebView. init loads a local HTML
 * asset, exposes a jsInterfaceSET object to it, and every later command is a javascript: URL
 * passed to loadUrl. One shared instance from getInstant keeps the WebView, connection state, ID,
 * transport and a channel-to-call-ID map. The calls must come in the order getInstant, init,
 * connectAndRegisSignalR. sub then waits for Constant.STATE_CONNECTED, and unsub relies on IDs
 * stored through setSignalRCallId.
 */
package com.jalnotor.poemsii.resource;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnotor.poemsii.constant.Constant;
import com.jalnotor.poemsii.javascript.jsInterfaceSET;

import java.util.HashMap;
import java.util.Locale;

public class SignalRJSClientEquity {
    private Context context;
    private WebView wv;
    /**
     * Created with the instance, so it binds to the Looper of the thread that first calls
     * getInstant; only delayTime uses it.
     */
    private Handler mHandler = new Handler();
    private String JAVASCRIPT = "javascript:";
    /**
     * symbolOpen and symbolClose wrap one value as a single-field object, e.g. channel X with
     * param PTT yields X({Symbol:'PTT'}).
     */
    private String symbolOpen = "({Symbol:'";
    private String symbolClose = "'})";
    private String emptyArgs = "()";
    private static final String HTML = "file:///android_asset/www/signalrclient.html";
    private jsInterfaceSET jsSet;
    private String RETURN_OBJ = "SignalRClient";

    private String JAVASCRIPT_UNSUB = "javascript:Unsub({CallID:'";
    private boolean reCreateObject = true;
    /**
     * Maps channel to server call ID; setSignalRCallId fills it, unsub reads it, and each init
     * starts a fresh empty map.
     */
    private HashMap<String, String> signalrCallID;
    private String ConnectionID = "";
    private String ConnectionTransport;
    /**
     * Starts at 0; sub sends only once this equals Constant.STATE_CONNECTED.
     */
    private int iConnectionState = 0;
    private String SignalRURL;
    private static SignalRJSClientEquity instant;

    /**
     * Lazily creates the shared instance on the first call and hands back the same object later.
     */
    public static SignalRJSClientEquity getInstant() {
        if (instant == null) {
            instant = new SignalRJSClientEquity();
        }
        return instant;
    }

    /**
     * Must precede any call that touches wv or the call-ID map. A second call builds a new WebView
     * and an empty map, dropping stored call IDs.
     */
    public void init(Context context, String url) {
        this.context = context;
        this.SignalRURL = url;
        jsSet = new jsInterfaceSET(context);
        signalrCallID = new HashMap<>();
        wv = new WebView(this.context);
        // Only logs the finished URL and sets no state, so nothing here waits for the page to
        // load.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("===== Signalr =====",url);
            }
        });
        WebSettings webSettings = wv.getSettings();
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
        if (Build.VERSION.SDK_INT >= 16) {
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }
        if (wv != null) {
            // Makes the interface object visible to page scripts as SignalRClient; it is
            // registered before loadUrl so the page loaded next sees it.
            wv.addJavascriptInterface(jsSet, RETURN_OBJ);
        }
        wv.loadUrl(HTML);
    }

    public void connectAndRegisSignalR() {
        // Builds a SetRegisterEquityData call with login, user type, token, fixed app identifiers
        // and the server URL from init. Every value passes through String.valueOf and escapeJs, so
        // null shows up as the text null and quotes cannot break out of the literal.
        String temp = "javascript:" +
                "SetRegisterEquityData({" +
                "UserId:'" + escapeJs(String.valueOf(Resource.userModel.getLogin())) + "'," +
                "UserType:'" + escapeJs(String.valueOf(Resource.userModel.getValid())) + "'," +
                "g_Token:'" + escapeJs(String.valueOf(Resource.poemsEnv.getToken())) + "'," +
                "g_AppSource:'POEMS2'," +
                "g_AppName:'ANDROID'," +
                "g_AppThridKeys:'POEMS2'," +
                "PriceServerUrl:'" + escapeJs(this.SignalRURL) + "'" +
                "})";
        wv.loadUrl(temp);
    }

    /**
     * Asks the page to unregister, then clears the ID and transport and moves the state to
     * connecting at once, without waiting for a reply. Pending and later sub calls keep retrying.
     */
    public void disconnectAndUnregisSignalR(){
        wv.loadUrl(JAVASCRIPT + "EquityUnRegister()");
        setConnectionID("");
        setConnectionTransport("");
        setsConnectionState(Constant.STATE_CONNECTING);
    }

    /**
     * After 500 ms, sends Channel({Symbol:'param'}) if connected. Otherwise it posts another sub
     * after Constant.DELAY_TIME, which adds its own 500 ms, so each round costs DELAY_TIME plus
     * 500 ms until the state is connected. sChannel is used unescaped as the function name. new
     * Handler() needs a Looper on the calling thread.
     */
    public void sub(final String sChannel, final String sParam) {
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(getsConnectionState() == Constant.STATE_CONNECTED){
                                wv.loadUrl(JAVASCRIPT + sChannel + symbolOpen + escapeJs(sParam) + symbolClose);
                            }else{
                                new Handler().postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                sub(sChannel, sParam);
                                            }
                                        }, Constant.DELAY_TIME);
                            }
                        } catch (Exception e) {
                            // An exception, for example from wv being null before init, is printed
                            // and stops this attempt with no further retry.
                            e.printStackTrace();
                        }
                    }
                }, 500);
    }

    /**
     * Same cycle as the two-argument sub, but it calls Channel() with no arguments. The state is
     * read through getInstant(), which is this object once the singleton exists.
     */
    public void sub(final String sChannel){
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(getInstant().getsConnectionState() == Constant.STATE_CONNECTED){
                                wv.loadUrl(JAVASCRIPT + sChannel + emptyArgs);
                            }else{
                                new Handler().postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                sub(sChannel);
                                            }
                                        }, Constant.DELAY_TIME);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);
    }

    public void unsub(String sChannel, String sParam) {
        // A channel with no stored call ID gives null from the map, which escapeJs sends as the
        // text null. sParam is ignored.
        wv.loadUrl(JAVASCRIPT_UNSUB + escapeJs(signalrCallID.get(sChannel)) + symbolClose);
        delayTime(150);
    }

    public void setSignalRCallId(String sChannel, String sCallId) {
        signalrCallID.put(sChannel, sCallId);
    }

    public int getsConnectionState() {
        return this.iConnectionState;
    }

    public void setsConnectionState(int iConnectionState) {
        this.iConnectionState = iConnectionState;
    }

    public boolean getRecreateObject() {
        return reCreateObject;
    }

    public void setRecreateObject(boolean reCreateObject) {
        this.reCreateObject = reCreateObject;
    }

    public void setConnectionID(String ConnectionID) {
        this.ConnectionID = ConnectionID;
    }

    public String getConnectionID() {
        return ConnectionID;
    }

    public String getConnectionTransport() {
        return ConnectionTransport;
    }

    public void setConnectionTransport(String ConnectionTransport) {
        this.ConnectionTransport = ConnectionTransport;
    }

    /**
     * Escapes a value for a single-quoted JavaScript literal. Backslash, both quotes, %, <, >,
     * characters below 0x20 and U+2028 and U+2029 each become a backslash, a u and four lowercase
     * hex digits. For example, a tab becomes backslash u0009 and < becomes backslash u003c.
     */
    private static String escapeJs(String value) {
        // String.valueOf gives the text null for a null argument rather than throwing.
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>'
                    || c < 0x20 || c == 0x2028 || c == 0x2029) {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public void delayTime(int time) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, time);
    }
}
