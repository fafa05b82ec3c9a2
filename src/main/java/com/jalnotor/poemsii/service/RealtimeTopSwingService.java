package com.jalnotor.poemsii.service;

import android.app.IntentService;
import android.content.Intent;

public class RealtimeTopSwingService extends IntentService {

	/**
	 * Key for the received extra and the broadcast extra alike, so receivers look up this name.
	 */
	public static final String TOP_SWING_STRING = "top_swing_realtime";

	public RealtimeTopSwingService() {
		// Names the worker thread, which handles queued intents one at a time.
		super("RealtimeService");
	}

	@Override
	protected void onHandleIntent(Intent workIntent) {
		String realtime = workIntent.getStringExtra(TOP_SWING_STRING);
		// Creates a new Intent with a custom action to carry the realtime data
		Intent localIntent = new Intent();
		// Sets the action of the Intent
		localIntent.setAction("realtime_swing");
		// Puts Category information in the Intent
		localIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// Adds the realtime data to the Intent
		localIntent.putExtra(RealtimeTopSwingService.TOP_SWING_STRING, realtime);
		// Broadcasts the Intent
		this.sendBroadcast(localIntent);
	}
}
