/*
 * Relays a realtime ticker response from the TICKER_SET_STRING extra as a realtime_ticker_set
 * broadcast to this package's receivers, under the same key.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeSetTickerService extends IntentService {
    public static final String TICKER_SET_STRING = "ticker_set_realtime";
    public RealtimeSetTickerService() {
        super("RealtimeService");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String response = intent.getStringExtra(TICKER_SET_STRING);
            intent.removeExtra(TICKER_SET_STRING);
            //SEND MSG TO UI THREAD
            Intent msgRetrieverIntent = new Intent();
            msgRetrieverIntent.setAction("realtime_ticker_set");
            msgRetrieverIntent.addCategory(Intent.CATEGORY_DEFAULT);
            msgRetrieverIntent.setPackage(getPackageName());
            // The payload is an opaque string passed through unchanged; a missing extra forwards
            // null, and an exception is printed and dropped.
            msgRetrieverIntent.putExtra(TICKER_SET_STRING, response);
            sendBroadcast(msgRetrieverIntent);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
}
