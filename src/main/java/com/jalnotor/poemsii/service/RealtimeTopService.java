package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeTopService extends IntentService {

	/**
	 * Shared by the start intent and the rebroadcast, so one constant keys both ends.
	 */
	public static final String TOP_STRING = "top_realtime";

	public RealtimeTopService() {
		super("RealtimeService");
	}

	@Override
	protected void onHandleIntent(Intent workIntent) {
		// An absent extra gives null, which is passed on as is.
		String realtime = workIntent.getStringExtra(TOP_STRING);
		// Creates a new Intent with a custom action to carry the realtime data
		Intent localIntent = new Intent();
		// Sets the action of the Intent
		localIntent.setAction("realtime_top20");
		// Puts Category information in the Intent
		localIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// Adds the realtime data to the Intent
		localIntent.putExtra(RealtimeTopService.TOP_STRING, realtime);
		// Broadcasts the Intent
		this.sendBroadcast(localIntent);
	}
}
