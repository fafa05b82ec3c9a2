/*
 * Forwards a realtime price-depth response from the PRICE_DEPTH_STRING extra to this app's
 * receivers as a realtime_price_depth broadcast. The key is kept, so receivers read the value back
 * with that constant.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimePriceDepthService extends IntentService {
    public static final String PRICE_DEPTH_STRING = "price_depth_realtime";
    public RealtimePriceDepthService() {
        super("RealtimeService");
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String response = intent.getStringExtra(PRICE_DEPTH_STRING);
            intent.removeExtra(PRICE_DEPTH_STRING);
            //SEND MSG TO UI THREAD
            Intent msgRetrieverIntent = new Intent();
            msgRetrieverIntent.setAction("realtime_price_depth");
            msgRetrieverIntent.addCategory(Intent.CATEGORY_DEFAULT);
            msgRetrieverIntent.setPackage(getPackageName());
            // The payload is copied as an opaque string; a missing extra forwards null, and an
            // exception is printed with nothing broadcast.
            msgRetrieverIntent.putExtra(PRICE_DEPTH_STRING, response);
            sendBroadcast(msgRetrieverIntent);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }
}
