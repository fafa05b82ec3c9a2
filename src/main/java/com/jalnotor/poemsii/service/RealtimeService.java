/*
 * Relays a generic realtime response from the RESPONSE_STRING extra, "myResponse", to this app's
 * receivers as a PROCESS_REALTIME_RESPONSE broadcast.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeService extends IntentService {
    public static final String RESPONSE_STRING = "myResponse";
    public RealtimeService() {
        super("RealtimeService");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
            // There is no try block here, so any exception propagates out of onHandleIntent
            // instead of being printed.
            String response = intent.getStringExtra(RESPONSE_STRING);
            intent.removeExtra(RESPONSE_STRING);
            //SEND MSG TO UI THREAD
            Intent msgRetrieverIntent = new Intent();
            msgRetrieverIntent.setAction("PROCESS_REALTIME_RESPONSE");
            msgRetrieverIntent.addCategory(Intent.CATEGORY_DEFAULT);
            msgRetrieverIntent.setPackage(getPackageName());
            msgRetrieverIntent.putExtra(RESPONSE_STRING, response);
            sendBroadcast(msgRetrieverIntent);
    }
}
