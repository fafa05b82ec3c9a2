/*
 * Forwards an account string to receivers inside this app. The value is read from the
 * "mm_account_string" extra and rebroadcast with action "mm_account_string" under a different key,
 * ACCOUNT_TYPE_STRING.
 */
package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class MMShowAccountService extends IntentService {
    public static final String ACCOUNT_TYPE_STRING = "account_type_string";
    public MMShowAccountService() {
        super("ConnectService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // A missing extra yields null, which is forwarded unchanged; an exception is only
            // printed, and the broadcast is then skipped.
            String account_String = intent.getStringExtra("mm_account_string");
            intent.removeExtra("mm_account_string");
            //SEND MSG TO UI THREAD
            Intent msgRetrieverIntent = new Intent();
            msgRetrieverIntent.setAction("mm_account_string");
            msgRetrieverIntent.addCategory(Intent.CATEGORY_DEFAULT);
            msgRetrieverIntent.setPackage(getPackageName());
            msgRetrieverIntent.putExtra(ACCOUNT_TYPE_STRING, account_String);
            sendBroadcast(msgRetrieverIntent);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
