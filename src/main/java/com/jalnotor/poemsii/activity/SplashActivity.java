/*
 * Shows the splash layout and, when a network connection is present, makes this activity the
 * shared Resource.context, creates the shared POEMSdbHelper, and starts InitialGetURL if
 * Resource.GatewayURL is still empty; otherwise it shows an offline alert. finishActivity is the
 * way forward to LoginActivityNewAuthen. A back press ends the whole process.
 */
package com.jalnotor.poemsii.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jalnotor.poemsii.PoemsMain;
import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.db.POEMSdbHelper;
import com.jalnotor.poemsii.resource.InitialGetURL;
import com.jalnotor.poemsii.resource.Resource;

public class SplashActivity extends Activity {

    Boolean isInternetPresent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // finish() only schedules the close, so the network check and setup below still run in
        // this same call.
        if (Resource.context instanceof LoginActivityNewAuthen || Resource.context instanceof PoemsMain) {
            finish();
        }

        if (Resource.checkInternetPresent(this)) {
            Resource.context = this;
            // A fresh helper replaces any earlier one on every online launch of this screen.
            Resource.poemsDB = new POEMSdbHelper(this, null, null, 1);
            // The URL fetch runs only while no gateway URL is known, so a later splash after the
            // URL is set starts no task.
            if (Resource.GatewayURL.equalsIgnoreCase("")) {
                initial();
            }

        } else {
            Resource.showAlertDialog(this, "Failed Connection", "The Internet connection appears to be offline.\nPlease check your network connection and try again.", false);
        }
    }

    protected void onPause() {
        Log.d("Splash on pause", Resource.sUrlScheme);

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void initial() {
        try {
            new InitialGetURL(this).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void finishActivity() {

    // The login screen is started before this activity finishes, so the task never runs empty in
    // between.
    Intent intent = new Intent(SplashActivity.this, LoginActivityNewAuthen.class);
    startActivity(intent);
    finish();
    }

    public void onBackPressed()
    {
        // System.exit stops the process here, so the normal back handling after it has no visible
        // effect.
        System.exit(0);
        super.onBackPressed();
    }

}
