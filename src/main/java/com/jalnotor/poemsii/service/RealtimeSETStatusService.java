/*
 * Forwards a realtime SET status response from the SET_STATUS_STRING extra to receivers in this
 * package as a realtime_set_status broadcast, keeping the key unchanged.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeSETStatusService extends IntentService {
    public static final String SET_STATUS_STRING = "set_status_realtime";
    public RealtimeSETStatusService() {
        super("RealtimeService");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String response = intent.getStringExtra(SET_STATUS_STRING);
            intent.removeExtra(SET_STATUS_STRING);
            //SEND MSG TO UI THREAD
            Intent msgRetrieverIntent = new Intent();
            msgRetrieverIntent.setAction("realtime_set_status");
            msgRetrieverIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // setPackage limits delivery to this app; CATEGORY_DEFAULT is added so receivers
            // filtering on that category still match.
            msgRetrieverIntent.setPackage(getPackageName());
            msgRetrieverIntent.putExtra(SET_STATUS_STRING, response);
            sendBroadcast(msgRetrieverIntent);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
}
