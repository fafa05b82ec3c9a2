/*
 * Single callback that is signalled when a calculation step finishes.
 */
package com.jalnotor.poemsii.listener;

public interface CallBackCalculate {
    void onCallBackCalculate();
}
