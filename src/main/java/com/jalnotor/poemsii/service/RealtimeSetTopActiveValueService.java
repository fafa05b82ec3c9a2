/*
 * Relays a realtime top-active-value response from the TOP_ACTIVE_VALUE_STRING extra to this
 * package's receivers as a realtime_active_value broadcast, under the same key.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeSetTopActiveValueService extends IntentService {
    public static final String TOP_ACTIVE_VALUE_STRING = "top_active_value_realtime";
    public RealtimeSetTopActiveValueService() {
        super("RealtimeService");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
            // This relay has no try block, so an exception here leaves onHandleIntent uncaught
            // rather than being printed.
            String response = intent.getStringExtra(TOP_ACTIVE_VALUE_STRING);
            intent.removeExtra(TOP_ACTIVE_VALUE_STRING);
            //SEND MSG TO UI THREAD
            Intent msgRetrieverIntent = new Intent();
            msgRetrieverIntent.setAction("realtime_active_value");
            msgRetrieverIntent.addCategory(Intent.CATEGORY_DEFAULT);
            msgRetrieverIntent.setPackage(getPackageName());
            msgRetrieverIntent.putExtra(TOP_ACTIVE_VALUE_STRING, response);
            sendBroadcast(msgRetrieverIntent);
    }
}
