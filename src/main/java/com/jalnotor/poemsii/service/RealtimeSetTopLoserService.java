/*
 * Relays a realtime top-loser response from the TOP_LOSER_STRING extra as a realtime_loser
 * broadcast confined to this package, under the same key.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeSetTopLoserService extends IntentService {
    public static final String TOP_LOSER_STRING = "top_loser_realtime";
    public RealtimeSetTopLoserService() {
        super("RealtimeService");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String response = intent.getStringExtra(TOP_LOSER_STRING);
            intent.removeExtra(TOP_LOSER_STRING);
            //SEND MSG TO UI THREAD
            Intent msgRetrieverIntent = new Intent();
            msgRetrieverIntent.setAction("realtime_loser");
            msgRetrieverIntent.addCategory(Intent.CATEGORY_DEFAULT);
            msgRetrieverIntent.setPackage(getPackageName());
            // Receivers get the exact string that was sent in, or null if the extra was missing;
            // an exception is printed and the broadcast skipped.
            msgRetrieverIntent.putExtra(TOP_LOSER_STRING, response);
            sendBroadcast(msgRetrieverIntent);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
}
