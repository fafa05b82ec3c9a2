/*
 * Relays a realtime inbox-info response from the INBOX_INFO_STRING extra to this app's receivers
 * as a realtime_inbox_info broadcast. It keeps the same extra key, so a receiver reads the value
 * back with INBOX_INFO_STRING.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeInboxInfoService extends IntentService {
    public static final String INBOX_INFO_STRING = "inbox_info_realtime";
    public RealtimeInboxInfoService() {
        super("RealtimeService");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String response = intent.getStringExtra(INBOX_INFO_STRING);
            intent.removeExtra(INBOX_INFO_STRING);
            //SEND MSG TO UI THREAD
            Intent msgRetrieverIntent = new Intent();
            msgRetrieverIntent.setAction("realtime_inbox_info");
            msgRetrieverIntent.addCategory(Intent.CATEGORY_DEFAULT);
            msgRetrieverIntent.setPackage(getPackageName());
            msgRetrieverIntent.putExtra(INBOX_INFO_STRING, response);
            sendBroadcast(msgRetrieverIntent);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
}
