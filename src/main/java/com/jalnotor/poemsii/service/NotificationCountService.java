/*
 * Republishes an inbox count, sent as a string under NOTIFICATION_COUNT, as a NOTIFICATION_COUNT
 * broadcast to this package. PoemsFirebaseMessagingService starts it on each received push
 * message.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class NotificationCountService extends IntentService {
    public static final String NOTIFICATION_COUNT = "notification_Count";
    public NotificationCountService() {
        super("ConnectService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // The count stays a string end to end, so receivers must parse it themselves; a
            // missing extra forwards null.
            String count = intent.getStringExtra(NOTIFICATION_COUNT);
            intent.removeExtra(NOTIFICATION_COUNT);
            //SEND MSG TO UI THREAD
            Intent msgRetrieverIntent = new Intent();
            msgRetrieverIntent.setAction("NOTIFICATION_COUNT");
            msgRetrieverIntent.addCategory(Intent.CATEGORY_DEFAULT);
            msgRetrieverIntent.setPackage(getPackageName());
            msgRetrieverIntent.putExtra(NOTIFICATION_COUNT, count);
            sendBroadcast(msgRetrieverIntent);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
