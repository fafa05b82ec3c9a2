/*
 * Reads an incoming view or send intent, parses the link's scheme-specific part as JSON and copies
 * its action and broker login details into static Resource fields, flagging an automatic login. A
 * parse failure clears the stored link and the flag. When the environment settings have not been
 * loaded, it starts the splash screen to run the startup requests, and it always finishes itself.
 */
package com.jalnotor.poemsii.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jalnotor.poemsii.resource.Resource;

import org.json.JSONException;
import org.json.JSONObject;

public class URLSchemeService extends Activity {

	protected String	TAG_URL_SCHEME  = "URLSchemeService onCreate get intent";

	protected static final int DELETE_DIALOG = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		if (Intent.ACTION_VIEW.equals(intent.getAction())) {

			try {
				// A link with no data throws here; the exception is swallowed and the previous
				// sUrlScheme is kept.
				Resource.sUrlScheme = intent.getData().getSchemeSpecificPart();
				Log.d(TAG_URL_SCHEME, Resource.sUrlScheme);
			} catch (Exception e) {
			}

		} else if (Intent.ACTION_SEND.equals(intent.getAction())) {
			// Only the Action extra is read for send intents, so any earlier sUrlScheme is still
			// parsed below.
			Resource.urlSchemeAction = intent.getStringExtra("Action");
		}

		if (!Resource.sUrlScheme.isEmpty ()) {
			try {
				// Every "//" is removed before parsing, e.g. "//{...}" becomes "{...}".
				Resource.jsonSchema = new JSONObject(Resource.sUrlScheme.replace("//", ""));
				Resource.urlSchemeAction = Resource.jsonSchema.getString("Action");
				Resource.jsonObjBrokerOption = Resource.jsonSchema.getJSONObject("BrokerOption");

				// "G" fills the Ma fields, "FA" fills the FSM fields and builds a thfsm link; any
				// other value sets only the action and broker option.
				if (Resource.jsonObjBrokerOption.getString("sourceTypeLogin").equalsIgnoreCase("G")) {
					Resource.MaJsonObjBrokerOption = Resource.jsonObjBrokerOption;
					Resource.MaBrokerKey = Resource.jsonObjBrokerOption.toString();
					Resource.MaBrokerUsername = Resource.jsonObjBrokerOption.getString("userID");
				} else if (Resource.jsonObjBrokerOption.getString("sourceTypeLogin").equalsIgnoreCase("FA")) {
					Resource.FSMJsonObjBrokerOption = Resource.jsonObjBrokerOption;
					Resource.FSMBrokerKey = Resource.jsonObjBrokerOption.toString();
					Resource.FSMBrokerUsername = Resource.jsonObjBrokerOption.getString("userID");

					Resource.sFSMScheme = "thfsm://portfolio?userName=" + Resource.FSMBrokerUsername
							+ "&ticket=" + Resource.jsonSchema.getJSONObject("BrokerOption").getString("ticket")
							+ "&userType=" + Resource.jsonSchema.getJSONObject("BrokerOption").getString("userType");
				}

				Resource.bAutoLoginFromSchema = true;
			} catch (JSONException e) {
				e.printStackTrace();

				Resource.bAutoLoginFromSchema = false;
				// Clearing the link keeps a bad value from being parsed again on the next intent.
				Resource.sUrlScheme = "";
			}
		}

		// The splash runs the startup requests that create poemsEnv.
		if (Resource.poemsEnv == null) {
			Intent intentMain = new Intent(this, SplashActivitySingleAsync.class);
			intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			setResult(RESULT_CANCELED, intentMain);
			startActivity(intentMain);
		}
		finish();
	}
}
