/*
 * Drives a SignalR client page for notifications that runs inside a WebView. init loads a local
 * HTML asset, exposes a jsInterfaceNOTIFICATION object to it, and commands are javascript: URLs
 * passed to loadUrl. One shared instance from getInstant holds the WebView, connection fields and
 * a channel-to-call-ID map. Unlike a state check, sub here waits until a non-empty ConnectionID
 * has been set through setConnectionID. disconnectAndUnregisSignalR clears that ID, so later
 * subscriptions wait again. unsub uses IDs stored by setSignalRCallId or setInboxCountCallId.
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
import com.jalnotor.poemsii.javascript.jsInterfaceNOTIFICATION;

import java.util.HashMap;
import java.util.Locale;

public class SignalRJSClientNotification {
    private Context context;
    private WebView wv;
    /**
     * Created with the instance, so it binds to the Looper of the thread that first calls
     * getInstant; only delayTime uses it.
     */
    private Handler mHandler = new Handler();
    private String JAVASCRIPT = "javascript:";
    /**
     * symbolOpen and symbolClose wrap one value as a single-field object, e.g. X with param ABC
     * becomes X({Symbol:'ABC'}).
     */
    private String symbolOpen = "({Symbol:'";
    private String symbolClose = "'})";
    private String emptyArgs = "()";
    private static final String HTML = "file:///android_asset/www/signalrclient.html";
    private jsInterfaceNOTIFICATION js;
    private String SignalRURL;
    private String RETURN_OBJ = "SignalRClient";
    private String JAVASCRIPT_UNSUB = "javascript:Unsub({CallID:'";
    private boolean reCreateObject = true;
    /**
     * Maps channel to server call ID, filled by setSignalRCallId and setInboxCountCallId and read
     * by unsub; each init replaces it with an empty map.
     */
    private HashMap<String, String> signalrCallID;
    /**
     * Starts empty; both sub methods treat an empty ID as not yet connected.
     */
    private String ConnectionID = "";
    private String ConnectionTransport;
    /**
     * Starts at 0 and is reset by disconnect, but sub does not read it in this class.
     */
    private int iConnectionState = 0;
    private static SignalRJSClientNotification instant;

    /**
     * Lazily creates the shared instance on first use and returns the same one afterwards.
     */
    public static SignalRJSClientNotification getInstant() {
        if (instant == null) {
            instant = new SignalRJSClientNotification();
        }
        return instant;
    }

    /**
     * Must run before anything that uses wv or the map. Calling it again creates a new WebView and
     * an empty map, so stored call IDs are lost.
     */
    public void init(Context context, String url) {
        this.context = context;
        this.SignalRURL = url;
        js = new jsInterfaceNOTIFICATION(context);
        signalrCallID = new HashMap<>();
        wv = new WebView(this.context);
        // Only logs the finished URL; no readiness flag is set, so no call here waits for the
        // page.
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("===== Signalr =====", url);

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
            // Exposes the interface object to page scripts as SignalRClient; it is added before
            // loadUrl so the page loaded next can use it.
            wv.addJavascriptInterface(js, RETURN_OBJ);
        }
        wv.loadUrl(HTML);
    }

    public void connectAndRegisSignalR() {
        // Builds a SetRegisterNotificationData call with login, user type, token, fixed app
        // identifiers and the server URL from init. Each value goes through String.valueOf and
        // escapeJs, so null arrives as the text null.
        String temp = "javascript:" +
                "SetRegisterNotificationData({" +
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
     * Unregisters in the page, then empties ConnectionID at once without waiting for a reply,
     * which makes sub keep retrying until a new ID is set.
     */
    public void disconnectAndUnregisSignalR() {
        wv.loadUrl("javascript:NotificationUnRegister()");
        setConnectionID("");
        setConnectionTransport("");
        setsConnectionState(Constant.STATE_CONNECTING);
    }

    /**
     * After 500 ms, sends Channel({Symbol:'param'}) if ConnectionID is non-empty. Otherwise it
     * reschedules sub after Constant.DELAY_TIME plus its own 500 ms, and repeats that round.
     * sChannel is inserted unescaped as the function name. new Handler() needs a Looper on the
     * calling thread.
     */
    public void sub(final String sChannel, final String sParam) {
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If ConnectionID had been set to null, equalsIgnoreCase would throw.
                            // The catch below would print it, and this subscription would stop
                            // without retrying.
                            if (!getConnectionID().equalsIgnoreCase("")) {
                                wv.loadUrl(JAVASCRIPT + sChannel + symbolOpen + escapeJs(sParam) + symbolClose);
                            } else {
                                new Handler().postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                sub(sChannel, sParam);
                                            }
                                        }, Constant.DELAY_TIME);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);
    }

    /**
     * Same ID-gated retry as the two-argument sub, but it calls Channel() with no arguments.
     */
    public void sub(final String sChannel) {
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!getConnectionID().equalsIgnoreCase("")) {
                                wv.loadUrl(JAVASCRIPT + sChannel + emptyArgs);
                            } else {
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
        // An unknown channel yields null from the map, which escapeJs renders as the text null.
        // sParam is unused.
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

    public void setInboxCountCallId(String sChannel, String sCallId) {
        // sChannel is ignored; the ID is always stored under the key InboxCount, so
        // unsub("InboxCount", ...) finds it.
        signalrCallID.put("InboxCount", sCallId);
    }

    /**
     * Escapes a value for a single-quoted JavaScript literal. Backslash, quotes, %, <, >,
     * characters below 0x20 and U+2028 and U+2029 become a backslash, a u and four lowercase hex
     * digits. For example, a double quote becomes backslash u0022.
     */
    private static String escapeJs(String value) {
        // String.valueOf turns null into the text null.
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
