/*
 * Passes the time tick string from each start intent on as a "TIME_TICK_RECALL_SERVICE" broadcast,
 * handled on the IntentService worker thread.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class TimeTickService extends IntentService {

    public static final String TIME_TICK_STRING = "time_tick";

    public TimeTickService() {
        // This only names the worker thread. It shares the name with the connect services, but
        // each service instance gets its own thread.
        super("ConnectService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String msg;
            msg = intent.getStringExtra(TIME_TICK_STRING);
            intent.removeExtra(TIME_TICK_STRING);
            Intent localIntent = new Intent();
            localIntent.setAction("TIME_TICK_RECALL_SERVICE");
            localIntent.addCategory(Intent.CATEGORY_DEFAULT);
            localIntent.putExtra(TIME_TICK_STRING, msg);
            sendBroadcast(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
