/*
 * Relays a realtime TFEX market response from the MARKET_TFEX_STRING extra as a
 * realtime_tfex_market broadcast to this package's receivers, under the same key.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeTFEXService extends IntentService {
    public static final String MARKET_TFEX_STRING = "market_tfex_realtime";
    public RealtimeTFEXService() {
        super("RealtimeService");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String response = intent.getStringExtra(MARKET_TFEX_STRING);
            intent.removeExtra(MARKET_TFEX_STRING);
            //SEND MSG TO UI THREAD
            Intent msgRetrieverIntent = new Intent();
            msgRetrieverIntent.setAction("realtime_tfex_market");
            msgRetrieverIntent.addCategory(Intent.CATEGORY_DEFAULT);
            msgRetrieverIntent.setPackage(getPackageName());
            // The string passes through untouched; a missing extra forwards null, and an exception
            // is printed so nothing is sent.
            msgRetrieverIntent.putExtra(MARKET_TFEX_STRING, response);
            sendBroadcast(msgRetrieverIntent);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
}
