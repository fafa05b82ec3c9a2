/*
 * Progress callbacks for named tasks that fetch a token, a quote, and a URL.
 */
package com.jalnotor.poemsii.listener;

public interface iCallBack {

    public void onStartTask(String name);

    public void onGetTokenTaskCompleted();

    public void onGetQuoteTaskCompleted();

    public void onGetUrlTaskCompleted();

}
