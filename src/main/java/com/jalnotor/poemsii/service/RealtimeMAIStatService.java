/*
 * Forwards a realtime statistics response from the MAI_STAT_STRING extra to this package's
 * receivers as a realtime_mai_stat broadcast, under the same key.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeMAIStatService extends IntentService {
    /**
     * Holds the same text as RealtimeSETStatService.SET_STAT_STRING; the two relays' broadcasts
     * differ only by their action, realtime_mai_stat versus realtime_set_stat.
     */
    public static final String MAI_STAT_STRING = "set_stat_realtime";
    public RealtimeMAIStatService() {
        super("RealtimeService");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String response = intent.getStringExtra(MAI_STAT_STRING);
            intent.removeExtra(MAI_STAT_STRING);
            //SEND MSG TO UI THREAD
            Intent msgRetrieverIntent = new Intent();
            msgRetrieverIntent.setAction("realtime_mai_stat");
            msgRetrieverIntent.addCategory(Intent.CATEGORY_DEFAULT);
            msgRetrieverIntent.setPackage(getPackageName());
            msgRetrieverIntent.putExtra(MAI_STAT_STRING, response);
            sendBroadcast(msgRetrieverIntent);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
}
