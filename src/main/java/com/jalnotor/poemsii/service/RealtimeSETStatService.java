/*
 * Relays a realtime SET statistics response from the SET_STAT_STRING extra to this app's receivers
 * as a realtime_set_stat broadcast, under the same key.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeSETStatService extends IntentService {
    public static final String SET_STAT_STRING = "set_stat_realtime";
    public RealtimeSETStatService() {
        super("RealtimeService");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String response = intent.getStringExtra(SET_STAT_STRING);
            intent.removeExtra(SET_STAT_STRING);
            //SEND MSG TO UI THREAD
            Intent msgRetrieverIntent = new Intent();
            msgRetrieverIntent.setAction("realtime_set_stat");
            msgRetrieverIntent.addCategory(Intent.CATEGORY_DEFAULT);
            msgRetrieverIntent.setPackage(getPackageName());
            // The string is forwarded as is; a missing extra sends null, and an exception is
            // printed so the broadcast is skipped.
            msgRetrieverIntent.putExtra(SET_STAT_STRING, response);
            sendBroadcast(msgRetrieverIntent);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
}
