/*
 * Drives a SignalR client page that runs inside a WebView: init loads a local HTML asset and
 * exposes a jsInterfaceTFEX object to it, and every later command is a javascript: URL passed to
 * loadUrl. One shared instance from getInstant holds the WebView, the connection state, ID and
 * transport, and a map from channel to call ID. The calls must come in the order getInstant, init,
 * connectAndRegisSignalR. sub requests then wait until the state is set to
 * Constant.STATE_CONNECTED, and unsub looks up the call ID stored by setSignalRCallId.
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
import com.jalnotor.poemsii.javascript.jsInterfaceTFEX;

import java.util.HashMap;
import java.util.Locale;

public class SignalRJSClientDerivative {
    private Context context;
    private WebView wv;
    /**
     * Created with the instance, so it binds to the Looper of the thread that first calls
     * getInstant; only delayTime uses it.
     */
    private Handler mHandler = new Handler();
    private String JAVASCRIPT = "javascript:";
    /**
     * symbolOpen and symbolClose wrap one value as a single-field object argument, e.g. channel X
     * with param ABC becomes X({Symbol:'ABC'}).
     */
    private String symbolOpen = "({Symbol:'";
    private String symbolClose = "'})";
    private String emptyArgs = "()";
    private static final String HTML = "file:///android_asset/www/signalrclient.html";
    private jsInterfaceTFEX js;
    private String SignalRURL;
    private String RETURN_OBJ = "SignalRClient";
    private String JAVASCRIPT_UNSUB = "javascript:TFEXUnsub({CallID:'";
    private boolean reCreateObject = true;
    /**
     * Maps channel name to server call ID; setSignalRCallId fills it, unsub reads it, and every
     * init replaces it with a new empty map.
     */
    private HashMap<String, String> signalrDerivativeCallID;
    private String ConnectionID = "";
    private String ConnectionTransport;
    /**
     * Starts at 0; both sub methods compare it with Constant.STATE_CONNECTED before sending
     * anything.
     */
    private int iConnectionState = 0;
    private static SignalRJSClientDerivative instant;

    /**
     * Lazily creates the shared instance on the first call and returns that same object
     * afterwards.
     */
    public static SignalRJSClientDerivative getInstant() {
        if (instant == null) {
            instant = new SignalRJSClientDerivative();
        }
        return instant;
    }

    /**
     * Must run before any call that uses wv or the call-ID map. Calling it again builds a new
     * WebView and an empty map, so call IDs stored earlier are lost. The same context feeds both
     * the WebView and the JS interface.
     */
    public void init(Context context, String url) {
        this.context = context;
        this.SignalRURL = url;
        js = new jsInterfaceTFEX(context);
        signalrDerivativeCallID = new HashMap<String, String>();
        wv = new WebView(this.context);
        // Only logs the URL when a page load finishes and changes no state, so nothing in this
        // class waits for the page to be ready.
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
            // Publishes the interface object to page scripts under the global name SignalRClient;
            // it is added before loadUrl so the page loaded next can see it.
            wv.addJavascriptInterface(js, RETURN_OBJ);
        }
        wv.loadUrl(HTML);
    }

    public void connectAndRegisSignalR() {
        // Builds one JavaScript call carrying the login, user type, token, fixed app identifiers
        // and the server URL given to init. Each value goes through String.valueOf and escapeJs,
        // so a null field arrives as the text null and a quote in the token cannot close the
        // literal early.
        String temp = "javascript:" +
                "SetRegisterData({" +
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

    public void disconnectAndUnregisSignalR() {
        // Tells the page to unregister, then resets the local fields at once without waiting for a
        // reply. Later sub calls keep retrying until the state is set to connected again.
        wv.loadUrl(JAVASCRIPT + "TFEXUnRegister()");
        setConnectionID("");
        setConnectionTransport("");
        setsConnectionState(Constant.STATE_CONNECTING);
    }

    /**
     * Sends Channel({Symbol:'param'}) after 500 ms. If not yet connected, it schedules itself
     * again after Constant.DELAY_TIME, and that call waits its own 500 ms, so each retry round
     * takes DELAY_TIME plus 500 ms. sChannel goes in unescaped as the function name, so it must be
     * a plain identifier. new Handler() binds to the calling thread's Looper, which must exist.
     */
    public void sub(final String sChannel, final String sParam) {
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (getsConnectionState() == Constant.STATE_CONNECTED) {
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
                            // A failure such as wv still being null before init is printed and
                            // ends this attempt; no further retry is scheduled.
                            e.printStackTrace();
                        }
                    }
                }, 500);
    }

    /**
     * Same wait-and-retry cycle as the two-argument sub, but it calls Channel() with no arguments.
     * The state is read through getInstant(), which is this same object once the singleton exists.
     */
    public void sub(final String sChannel) {
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (getInstant().getsConnectionState() == Constant.STATE_CONNECTED) {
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
        // For a channel never given to setSignalRCallId, the map returns null and escapeJs turns
        // it into the text null. sParam is not used.
        wv.loadUrl(JAVASCRIPT_UNSUB + escapeJs(signalrDerivativeCallID.get(sChannel)) + symbolClose);
        delayTime(150);
    }

    public void setSignalRCallId(String sChannel, String sCallId) {
        signalrDerivativeCallID.put(sChannel, sCallId);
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
     * Escapes a value so it stays inside a single-quoted JavaScript literal. Backslash, both quote
     * marks, %, <, >, control characters below 0x20 and the line separators U+2028 and U+2029
     * become a backslash, a u and four lowercase hex digits. For example, O'Neil becomes O,
     * backslash u0027, Neil.
     */
    private static String escapeJs(String value) {
        // String.valueOf turns null into the four letters null instead of throwing.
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
