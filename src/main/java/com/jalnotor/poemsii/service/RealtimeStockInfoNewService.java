/*
 * Forwards a realtime stock-info response from the STOCK_INFO_NEW_STRING extra to this app's
 * receivers as a realtime_stock_info_new broadcast. This action is separate from the
 * realtime_stock_info used by RealtimeStockInfoService.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeStockInfoNewService extends IntentService {
    public static final String STOCK_INFO_NEW_STRING = "stock_info_new_realtime";
    public RealtimeStockInfoNewService() {
        super("RealtimeService");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String response = intent.getStringExtra(STOCK_INFO_NEW_STRING);
            intent.removeExtra(STOCK_INFO_NEW_STRING);
            //SEND MSG TO UI THREAD
            Intent msgRetrieverIntent = new Intent();
            msgRetrieverIntent.setAction("realtime_stock_info_new");
            msgRetrieverIntent.addCategory(Intent.CATEGORY_DEFAULT);
            msgRetrieverIntent.setPackage(getPackageName());
            // The payload goes out unchanged under the same key; a missing extra forwards null,
            // and an exception is printed instead.
            msgRetrieverIntent.putExtra(STOCK_INFO_NEW_STRING, response);
            sendBroadcast(msgRetrieverIntent);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
}
