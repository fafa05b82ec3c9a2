/*
 * Bridge whose annotated methods are called from JavaScript in a WebView to report on a
 * notification connection. Connection ID and transport are stored in the
 * SignalRJSClientNotification singleton. A non-empty ID schedules a delayed subscription to
 * "NOTIFICATION" for the current user and dismisses Resource.mDialog. Inbox-count messages are
 * parsed into a compact string and handed to RealtimeInboxInfoService through startService.
 */
package com.jalnotor.poemsii.javascript;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentManager;

import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.resource.SignalRJSClientNotification;
import com.jalnotor.poemsii.service.RealtimeInboxInfoService;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class jsInterfaceNOTIFICATION {

    Handler handler = new Handler();
    /**
     * Counted in seconds and turned into milliseconds where the delay is posted, so 3 gives 3000
     * ms.
     */
    int waitTime = 3;//s
    private Context context;
    FragmentManager fragmentManager;
    private int time;

    private static String tmpSubname;
    private Handler mHandler;

    public jsInterfaceNOTIFICATION(Context context) {
        this.context = context;
        mHandler = new Handler();
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void OnRecordUpdate(Object sender, String responseString) throws Exception {

        Log.d("OnRecordUpdate", responseString);
    }


    @JavascriptInterface
    public void OnStateUpdate(String stateString) {
        if (stateString.equalsIgnoreCase("0") || stateString.equalsIgnoreCase("1") || stateString.equalsIgnoreCase("2")) {
        } else if (stateString.equalsIgnoreCase("4")) {
        }
        BroadcastConnectionState("{State:" + stateString + "}");
    }

    @JavascriptInterface
    public void OnDebugMessage(Object sender, String kw) {
    }

    @JavascriptInterface
    public void OnUnsub(String kw) {
        Log.d("OnUnsub", kw);
    }

    @JavascriptInterface
    public void ReturnNotificationConnectionID(String connectionID) {
        SignalRJSClientNotification.getInstant().setConnectionID(connectionID);
        try {

            // An ID equal to the empty string skips both the subscription and the dialog
            // dismissal.
            if (!SignalRJSClientNotification.getInstant().getConnectionID().equalsIgnoreCase("")) {

                // The subscription runs on the Handler's thread waitTime seconds later, using the
                // context held at that moment.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        SignalRJSClientNotification.getInstant().sub("NOTIFICATION", Resource.getUserId(context));

                    }
                }, waitTime * 1000);
                // Dismissed immediately, before the delayed subscription has run.
                Resource.mDialog.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void ReturnNotificationConnectionTransport(String kw) {

        SignalRJSClientNotification.getInstant().setConnectionTransport(kw);
    }


    @JavascriptInterface
    public void setInboxCountCallId(String kw) {
        SignalRJSClientNotification.getInstant().setInboxCountCallId("NOTIFICATION_INBOX_COUNT", kw);
    }

    @JavascriptInterface
    public void OnInboxCount(String kw) {

        try {
            // Removes every backslash so that a JSON payload arriving escaped can be parsed as an
            // object.
            kw = kw.replace("\\", "");
            JSONObject mJSONObject = new JSONObject(kw);
            // Keys "10" and "11" must both be arrays. A missing key throws JSONException, which is
            // caught, and nothing is sent to the service.
            JSONArray array10 = mJSONObject.getJSONArray("10");
            JSONArray array11 = mJSONObject.getJSONArray("11");

            HashMap hashMap = new HashMap();
            // Keys are stored with their quotes, so HashMap.toString produces text like
            // {"t"=value, "fids"=[...]}, with entries in HashMap order.
            hashMap.put("\"t\"", mJSONObject.getString("00"));
            hashMap.put("\"fids\"", "[" + Resource.mapInboxInfo(array10, array11) + "]");
            BroadcastInboxCountAll(hashMap.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public void BroadcastInboxCountAll(String kw) {

        // The service receives the text under the extra "inbox_info_realtime". Each call starts,
        // or re-delivers to, the same service.
        Intent mServiceIntent = new Intent(context, RealtimeInboxInfoService.class);
        mServiceIntent.putExtra("inbox_info_realtime", kw);
        context.startService(mServiceIntent);

    }

    public void BroadcastConnectionState(String kw) {

    }

}
