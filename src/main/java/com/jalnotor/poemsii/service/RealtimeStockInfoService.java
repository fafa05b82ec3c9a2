/*
 * Forwards a realtime stock-info response from the STOCK_INFO_STRING extra to this app's receivers
 * as a realtime_stock_info broadcast, keeping the key unchanged.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeStockInfoService extends IntentService {
    public static final String STOCK_INFO_STRING = "stock_info_realtime";
    public RealtimeStockInfoService() {
        super("RealtimeService");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String response = intent.getStringExtra(STOCK_INFO_STRING);
            intent.removeExtra(STOCK_INFO_STRING);
            //SEND MSG TO UI THREAD
            Intent msgRetrieverIntent = new Intent();
            msgRetrieverIntent.setAction("realtime_stock_info");
            msgRetrieverIntent.addCategory(Intent.CATEGORY_DEFAULT);
            msgRetrieverIntent.setPackage(getPackageName());
            // The payload goes out unchanged; a missing extra forwards null, and an exception is
            // printed, with nothing broadcast.
            msgRetrieverIntent.putExtra(STOCK_INFO_STRING, response);
            sendBroadcast(msgRetrieverIntent);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
}
