/*
 * Rebroadcasts the recall string from each start intent under the action "recall_realtime",
 * working through queued intents on the IntentService worker thread.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RecallRealtimeService extends IntentService {

    public static final String RECALL_REALTIME_STRING = "recall_realtime_string";

    public RecallRealtimeService() {
        super("RealtimeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Nothing here catches exceptions, so any failure while reading or sending propagates out
        // of onHandleIntent.
        String msg;
        msg = intent.getStringExtra(RECALL_REALTIME_STRING);
        intent.removeExtra(RECALL_REALTIME_STRING);
        Intent localIntent = new Intent();
        localIntent.setAction("recall_realtime");
        localIntent.addCategory(Intent.CATEGORY_DEFAULT);
        localIntent.putExtra(RECALL_REALTIME_STRING, msg);
        sendBroadcast(localIntent);
    }
}
