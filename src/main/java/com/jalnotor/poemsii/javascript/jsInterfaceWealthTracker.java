/*
 * JavaScript bridge object that only holds a context and a Handler.
 */
package com.jalnotor.poemsii.javascript;

import android.content.Context;
import android.os.Handler;

public class jsInterfaceWealthTracker {
    private final Context context;
    private Handler mHandler;

    public jsInterfaceWealthTracker(Context c) {

        this.context = c;
        mHandler = new Handler();

    }

}
