/*
 * Relays a realtime top-volume response from the TOP_ACTIVE_VOLUME_STRING extra,
 * "top_volume_realtime", to this app's receivers as a realtime_active_volume broadcast, keeping
 * that key.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeSetTopActiveVolumeService extends IntentService {
    public static final String TOP_ACTIVE_VOLUME_STRING = "top_volume_realtime";
    public RealtimeSetTopActiveVolumeService() {
        super("RealtimeService");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String response = intent.getStringExtra(TOP_ACTIVE_VOLUME_STRING);
            intent.removeExtra(TOP_ACTIVE_VOLUME_STRING);
            //SEND MSG TO UI THREAD
            Intent msgRetrieverIntent = new Intent();
            msgRetrieverIntent.setAction("realtime_active_volume");
            msgRetrieverIntent.addCategory(Intent.CATEGORY_DEFAULT);
            msgRetrieverIntent.setPackage(getPackageName());
            // The string passes through untouched; a missing extra forwards null, and an exception
            // is printed so nothing is sent.
            msgRetrieverIntent.putExtra(TOP_ACTIVE_VOLUME_STRING, response);
            sendBroadcast(msgRetrieverIntent);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
}
