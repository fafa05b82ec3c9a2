/*
 * Forwards the top-active-value string from each start intent as a "realtime_tfex_active_value"
 * broadcast, processing queued intents one at a time off the main thread.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeTfexTopActiveValueService extends IntentService {

    public static final String TFEX_TOP_ACTIVE_VALUE_STRING = "tfex_top_active_value_realtime";

    public RealtimeTfexTopActiveValueService() {
        super("RealtimeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String msg;
            msg = intent.getStringExtra(TFEX_TOP_ACTIVE_VALUE_STRING);
            intent.removeExtra(TFEX_TOP_ACTIVE_VALUE_STRING);
            Intent localIntent = new Intent();
            localIntent.setAction("realtime_tfex_active_value");
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            localIntent.putExtra(TFEX_TOP_ACTIVE_VALUE_STRING, msg);
            sendBroadcast(localIntent);
        } catch (Exception e) {
            // Any exception is printed and no broadcast goes out for that intent; the worker
            // carries on with later intents.
            e.printStackTrace();
        }
    }
}
