/*
 * Returns two views and untyped arguments to a listener.
 */
package com.jalnotor.poemsii.listener;

import android.view.View;

public interface ReturnDataListener {
    public void onReturnData(View view, View view2, Object[] args);
}
