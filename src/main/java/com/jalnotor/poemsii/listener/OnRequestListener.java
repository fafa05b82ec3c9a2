/*
 * Request lifecycle: start, then completion with JSON text or failure, then end.
 */
package com.jalnotor.poemsii.listener;

public interface OnRequestListener {


    void onRequestStart(RequestType requestType);

    void onRequestEnd();

    void onRequestCompleted(RequestType requestType, String dataString);

    void onRequestFailed(RequestType requestType);

}
