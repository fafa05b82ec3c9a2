/*
 * Rebroadcasts the top-active-volume string from each start intent under the action
 * "realtime_tfex_active_volume", one intent at a time on the IntentService worker thread.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeTfexTopActiveVolumeService extends IntentService {

    public static final String TFEX_TOP_ACTIVE_VOLUME_STRING = "tfex_top_active_volume_realtime";

    public RealtimeTfexTopActiveVolumeService() {
        super("RealtimeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String msg;
            msg = intent.getStringExtra(TFEX_TOP_ACTIVE_VOLUME_STRING);
            intent.removeExtra(TFEX_TOP_ACTIVE_VOLUME_STRING);
            Intent localIntent = new Intent();
            localIntent.setAction("realtime_tfex_active_volume");
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // Stored under the same key it was read from, so receivers fetch it with
            // TFEX_TOP_ACTIVE_VOLUME_STRING, and a null read is forwarded as null.
            localIntent.putExtra(TFEX_TOP_ACTIVE_VOLUME_STRING, msg);
            sendBroadcast(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
