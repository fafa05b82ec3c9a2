/*
 * Relays a realtime top-swing response from the TOP_SWING_STRING extra as a realtime_swing
 * broadcast confined to this package, under the same key.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeSetTopSwingService extends IntentService {
    public static final String TOP_SWING_STRING = "top_swing_realtime";
    public RealtimeSetTopSwingService() {
        super("RealtimeService");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String response = intent.getStringExtra(TOP_SWING_STRING);
            intent.removeExtra(TOP_SWING_STRING);
            //SEND MSG TO UI THREAD
            Intent msgRetrieverIntent = new Intent();
            msgRetrieverIntent.setAction("realtime_swing");
            msgRetrieverIntent.addCategory(Intent.CATEGORY_DEFAULT);
            msgRetrieverIntent.setPackage(getPackageName());
            // Receivers get the exact string that was sent in, or null if the extra was missing;
            // an exception is printed and the broadcast skipped.
            msgRetrieverIntent.putExtra(TOP_SWING_STRING, response);
            sendBroadcast(msgRetrieverIntent);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
}
