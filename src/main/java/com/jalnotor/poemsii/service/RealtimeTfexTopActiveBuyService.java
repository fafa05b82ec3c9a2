/*
 * Relays the top-active-by-buy string from each start intent as a "realtime_tfex_active_buy"
 * broadcast. The IntentService queues intents and handles them one by one on a worker thread.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeTfexTopActiveBuyService extends IntentService {

    public static final String TFEX_TOP_ACTIVE_BUY_STRING = "tfex_top_active_by_buy_realtime";

    public RealtimeTfexTopActiveBuyService() {
        super("RealtimeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String msg;
            msg = intent.getStringExtra(TFEX_TOP_ACTIVE_BUY_STRING);
            // The value is already copied into msg, so removing the key from the delivered intent
            // does not lose it.
            intent.removeExtra(TFEX_TOP_ACTIVE_BUY_STRING);
            Intent localIntent = new Intent();
            localIntent.setAction("realtime_tfex_active_buy");
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            localIntent.putExtra(TFEX_TOP_ACTIVE_BUY_STRING, msg);
            sendBroadcast(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
