/*
 * Relays a realtime top-gainer response from the TOP_GAINER_STRING extra as a realtime_gainer
 * broadcast confined to this package, under the same key.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeSetTopGainerService extends IntentService {
    public static final String TOP_GAINER_STRING = "top_gainer_realtime";
    public RealtimeSetTopGainerService() {
        super("RealtimeService");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String response = intent.getStringExtra(TOP_GAINER_STRING);
            intent.removeExtra(TOP_GAINER_STRING);
            //SEND MSG TO UI THREAD
            Intent msgRetrieverIntent = new Intent();
            msgRetrieverIntent.setAction("realtime_gainer");
            msgRetrieverIntent.addCategory(Intent.CATEGORY_DEFAULT);
            msgRetrieverIntent.setPackage(getPackageName());
            // Receivers get the exact string that was sent in, or null if the extra was missing;
            // an exception is printed and the broadcast skipped.
            msgRetrieverIntent.putExtra(TOP_GAINER_STRING, response);
            sendBroadcast(msgRetrieverIntent);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
}
