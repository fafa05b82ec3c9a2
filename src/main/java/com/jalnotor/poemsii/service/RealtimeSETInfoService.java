/*
 * Relays a realtime SET-info response from the SET_INFO_STRING extra as a realtime_set_info
 * broadcast restricted to this package, keeping the same key for receivers.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeSETInfoService extends IntentService {
    public static final String SET_INFO_STRING = "set_info_realtime";
    public RealtimeSETInfoService() {
        // Every realtime relay names its IntentService worker thread RealtimeService; each service
        // still has its own thread and queue.
        super("RealtimeService");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String response = intent.getStringExtra(SET_INFO_STRING);
            intent.removeExtra(SET_INFO_STRING);
            //SEND MSG TO UI THREAD
            Intent msgRetrieverIntent = new Intent();
            msgRetrieverIntent.setAction("realtime_set_info");
            msgRetrieverIntent.addCategory(Intent.CATEGORY_DEFAULT);
            msgRetrieverIntent.setPackage(getPackageName());
            msgRetrieverIntent.putExtra(SET_INFO_STRING, response);
            sendBroadcast(msgRetrieverIntent);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
}
