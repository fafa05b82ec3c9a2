/*
 * Rebroadcasts the top swing string from each start intent under "realtime_tfex_swing", processing
 * queued intents one after another on the IntentService worker thread.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeTfexTopSwingService extends IntentService {

    /**
     * This is the key for both the incoming extra and the outgoing one; a sender must use it for
     * its value to be picked up.
     */
    public static final String TFEX_TOP_SWING_STRING = "tfex_top_swing_realtime";

    public RealtimeTfexTopSwingService() {
        super("RealtimeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String msg;
            msg = intent.getStringExtra(TFEX_TOP_SWING_STRING);
            intent.removeExtra(TFEX_TOP_SWING_STRING);
            Intent localIntent = new Intent();
            localIntent.setAction("realtime_tfex_swing");
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            localIntent.putExtra(TFEX_TOP_SWING_STRING, msg);
            sendBroadcast(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
