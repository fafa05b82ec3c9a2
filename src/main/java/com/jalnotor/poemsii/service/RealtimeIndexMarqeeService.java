/*
 * Relays a realtime index-marquee response from the INDEX_MARQEE_STRING extra as a
 * realtime_index_marqee broadcast. The key stays the same, so a registered receiver reads the
 * payload back with that constant.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeIndexMarqeeService extends IntentService {
    public static final String INDEX_MARQEE_STRING = "index_marqee";
    public RealtimeIndexMarqeeService() {
        super("RealtimeService");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String response = intent.getStringExtra(INDEX_MARQEE_STRING);
            intent.removeExtra(INDEX_MARQEE_STRING);
            //SEND MSG TO UI THREAD
            Intent msgRetrieverIntent = new Intent();
            msgRetrieverIntent.setAction("realtime_index_marqee");
            msgRetrieverIntent.addCategory(Intent.CATEGORY_DEFAULT);
            msgRetrieverIntent.setPackage(getPackageName());
            // The response string is passed on untouched; a missing extra forwards null, and
            // setPackage keeps the broadcast inside this app.
            msgRetrieverIntent.putExtra(INDEX_MARQEE_STRING, response);
            sendBroadcast(msgRetrieverIntent);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
}
