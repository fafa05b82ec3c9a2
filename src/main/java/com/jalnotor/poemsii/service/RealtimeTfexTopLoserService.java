/*
 * Forwards the top loser string from each start intent as a "realtime_tfex_loser" broadcast on the
 * IntentService worker thread.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeTfexTopLoserService extends IntentService {

    public static final String TFEX_TOP_LOSER_STRING = "tfex_top_loser_realtime";

    public RealtimeTfexTopLoserService() {
        super("RealtimeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String msg;
            // This is null when the key is absent, and the null is still put into the broadcast,
            // so receivers must handle a missing value.
            msg = intent.getStringExtra(TFEX_TOP_LOSER_STRING);
            intent.removeExtra(TFEX_TOP_LOSER_STRING);
            Intent localIntent = new Intent();
            localIntent.setAction("realtime_tfex_loser");
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            localIntent.putExtra(TFEX_TOP_LOSER_STRING, msg);
            sendBroadcast(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
