/*
 * Token response entry with the same status and retry integers as InitialMktListModelItem. Here
 * "msg" is a plain string, so an object under that key makes Gson throw.
 */
package com.jalnotor.poemsii.model;

import com.google.gson.annotations.SerializedName;

public class InitialTokenModelItem {

	@SerializedName("status")
	private int status;

	@SerializedName("retry")
	private int retry;

	@SerializedName("msg")
	private String msg;

    public InitialTokenModelItem() {
    }

    public String getMsg(){
        return msg;
    }

    public int getRetry() {
        return retry;
    }

    public int getStatus() {
        return status;
    }
}
