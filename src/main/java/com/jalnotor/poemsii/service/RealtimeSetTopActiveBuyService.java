/*
 * Forwards a realtime top-active-by-buy response from the TOP_ACTIVE_BUY_STRING extra to this
 * app's receivers as a realtime_active_buy broadcast. The key stays the same for readers.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeSetTopActiveBuyService extends IntentService {
    public static final String TOP_ACTIVE_BUY_STRING = "top_active_by_buy_realtime";
    public RealtimeSetTopActiveBuyService() {
        super("RealtimeService");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String response = intent.getStringExtra(TOP_ACTIVE_BUY_STRING);
            intent.removeExtra(TOP_ACTIVE_BUY_STRING);
            //SEND MSG TO UI THREAD
            Intent msgRetrieverIntent = new Intent();
            msgRetrieverIntent.setAction("realtime_active_buy");
            msgRetrieverIntent.addCategory(Intent.CATEGORY_DEFAULT);
            msgRetrieverIntent.setPackage(getPackageName());
            // A missing extra is sent on as null; an exception is printed, nothing is broadcast,
            // and the worker takes the next queued intent.
            msgRetrieverIntent.putExtra(TOP_ACTIVE_BUY_STRING, response);
            sendBroadcast(msgRetrieverIntent);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
}
