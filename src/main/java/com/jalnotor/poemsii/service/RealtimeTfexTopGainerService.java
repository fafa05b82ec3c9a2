/*
 * Relays the top gainer string from each start intent as a "realtime_tfex_gainer" broadcast,
 * handled serially on the IntentService worker thread.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeTfexTopGainerService extends IntentService {

    public static final String TFEX_TOP_GAINER_STRING = "tfex_top_gainer_realtime";

    public RealtimeTfexTopGainerService() {
        super("RealtimeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String msg;
            msg = intent.getStringExtra(TFEX_TOP_GAINER_STRING);
            intent.removeExtra(TFEX_TOP_GAINER_STRING);
            Intent localIntent = new Intent();
            localIntent.setAction("realtime_tfex_gainer");
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            localIntent.putExtra(TFEX_TOP_GAINER_STRING, msg);
            // The broadcast is implicit: no component or package is set, so it reaches receivers
            // whose filter lists this action and CATEGORY_DEFAULT.
            sendBroadcast(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
