/*
 * Shows account pages in a WebView, choosing what to load from the "header" intent extra;
 * loadContent either POSTs a form query built from Resource.userModel and Resource.poemsEnv to
 * urlContainer or GETs it plainly. The page answers through a JavaScript object registered as
 * "iOS", whose sendToNative messages update Resource.kycModel, switch the header buttons, set the
 * activity result and finish. Links on the host of urlContainer or urlkyc stay in the WebView,
 * while the rest go to an outside viewer. File-chooser requests from the page open an image
 * picker, and onActivityResult returns the picked images to whichever callback is waiting.
 */
package com.jalnotor.poemsii.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragmentActivity.PoemsBaseFragmentActivity;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountManagementActivity extends PoemsBaseFragmentActivity{
	
	ImageView imgAccRefresh;
	TextView tvHeader,tvBack;
	WebView wv;
	String query;
	String urlFinpass;
	boolean bComplete=false;
	/**
	 * Taken from the "menu" extra; a value of -1 hides the refresh button.
	 */
	int iMenuType=0;
	LinearLayout loBtnKycSuitabilityAcc;
	private String urlContainer;
	/**
	 * Filled only when the header contains "KYC". It feeds isTrustedHost and the "url=" field of
	 * the POST query.
	 */
	private String urlkyc = "";
	private String Display;
	private String IconUrl;
	private String Link;
	private String Name;
	private webEnhanceJsInterface js;
	/**
	 * Text for the confirm button in the close dialog: the first is used when the KYC status is
	 * "L", the second otherwise.
	 */
	String discardAndLogoutLabel = "Discard & Logout";
	String discardLabel = "Discard";
	private String TAG = "TEST";

	private static final int REQUEST_CAMERA_PERMISSION = 1;
	private static final String[] PERM_CAMERA = {Manifest.permission.CAMERA};

	// Member variable to store the request that triggered permission request
	private PermissionRequest mPermissionRequest;
	// Callbacks waiting for the result of the web page's file chooser
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mUploadMessageAboveL;
	/**
	 * Request code for the image chooser, matched again in onActivityResult and
	 * onActivityResultAboveL.
	 */
	private final static int FILECHOOSER_RESULTCODE = 1;

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acct_man_content);
		// Shared context, used by the SSL dialog and the custom dialog inflaters; onDestroy clears
		// it only while it still points here.
		Resource.context=this;
		tvHeader = (TextView)findViewById(R.id.tvAcctManHeader);
		tvBack = (TextView)findViewById(R.id.tvBackAcctMan);
		tvBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The header text, set from the "header" extra before loading, decides how Back
				// ends the screen. An unfinished KYC asks first, a finished KYC ("S") returns
				// RESULT_OK, 2Factors/Login pc returns RESULT_CANCELED, and anything else returns
				// RESULT_OK.
				if( tvHeader.getText().toString().contains("KYC")) {
					if(!Resource.kycModel.getKYCStatus().equalsIgnoreCase("S")) {
						String labelAlert=Resource.kycModel.getKYCStatus().equalsIgnoreCase("L")?discardAndLogoutLabel:discardLabel;

						checkCompleteAction("Back", labelAlert, "If you close before you 'Completed', your draft on current page will be discarded.", "Would you like to close?");
					}else{
						setResult(RESULT_OK);
						finish();
					}
				}
				else if (tvHeader.getText().toString().contains("2Factors Authentication") || tvHeader.getText().toString().contains("Login pc")) {
					setResult(RESULT_CANCELED);
					finish();
				}
				else {
					setResult(RESULT_OK);
					finish();
				}
			}
		});
		imgAccRefresh = (ImageView)findViewById(R.id.btAccRefresh);
		imgAccRefresh.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// KYC and register pages hold drafts, so they ask before reloading; other pages
				// reload at once with the same header.
				if(tvHeader.getText().toString().contains("KYC") || tvHeader.getText().toString().toUpperCase().contains("REGISTER")){
					showAlertRefresh("Cancel", "Refresh", "if you refresh before you 'Completed', your draft on current page will be discarded.", "Would you like to refresh?");
				}else{
					loadContent(getIntent().getExtras().getString("header"));
				}
			}
		});
		wv = (WebView) findViewById(R.id.wbShowKycSuitability);
		wv.setWebChromeClient(new WebChromeClient(){


			public void onProgressChanged(WebView view, int progress) {

				activity.setTitle("Loading...");
				activity.setProgress(progress * 100);
				if(progress == 100){

					activity.setTitle(R.string.app_name);
				}
			}
		});
		wv.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
				// Forwards to the String overload so that both WebView entry points share one
				// routing rule.
				return shouldOverrideUrlLoading(view, request.getUrl().toString());
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only http(s) links to a matching host load in place; other web links, and any
				// other scheme such as tel: or mailto:, go to an ACTION_VIEW intent. Returning
				// true every time stops the WebView from loading the URL by itself.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					if (isTrustedHost(url)) {
						view.loadUrl(url);
					} else {
						showWithChrome(url);
					}
				} else {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						startActivity(intent);
					} catch (ActivityNotFoundException ex) {
						Log.w(TAG, "No application can handle " + url);
					}
				}
				return true;
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
				// On a load error the failing URL is handed to an outside app and this screen
				// closes.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(failingUrl));
				startActivity(intent);
				finish();
			}


			@Override
			public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError e){
				final SslErrorHandler handlerFinal = handler;
				final SslError eFinal = e;
				AlertDialog.Builder builder = new AlertDialog.Builder(Resource.context);
				String message = "SSL Certificate.";
				switch (eFinal.getPrimaryError()) {
					case SslError.SSL_NOTYETVALID:
						message ="The certificate is not yet valid.";
						break;
					case SslError.SSL_EXPIRED:
						message ="The certificate has expired.";
						break;
					case SslError.SSL_IDMISMATCH:
						message ="The certificate Hostname mismatch.";
						break;
					case SslError.SSL_UNTRUSTED:
						message ="The certificate authority is not trusted.";
						break;
				}
				message += " The page cannot be loaded.";
				builder.setTitle("SSL Certificate");
				builder.setMessage(message);
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						handlerFinal.cancel();
					}
				});
				builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						handlerFinal.cancel();
					}
				});
				final AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
		WebSettings settings = wv.getSettings();
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(false);
		settings.setSupportZoom(true);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setBuiltInZoomControls(true);
		settings.setDomStorageEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setAllowFileAccessFromFileURLs(true);
		settings.setMediaPlaybackRequiresUserGesture(false);
		// With no cache and app cache off, each load or refresh fetches the page from the network
		// again.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		settings.setAppCacheEnabled(false);

		// Sets a second chrome client with the same progress handling, plus file choosers and
		// camera permission.
		wv.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				activity.setTitle("Loading...");
				// Window progress runs from 0 to 10000, so WebView progress 0–100 is scaled by
				// 100; for example, 45 becomes 4500.
				activity.setProgress(progress * 100);
				if(progress == 100){
					activity.setTitle(R.string.app_name);
				}
			}

			// The single-Uri callback form, which carries no @Override; it stores the callback and
			// opens the picker.
			public void openFileChooser(ValueCallback<Uri> valueCallback) {
				mUploadMessage = valueCallback;
				openImageChooserActivity();
			}

			// Returning true promises the WebView that filePathCallback will get a value;
			// onActivityResultAboveL keeps this by always calling it, even with null.
			public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				mUploadMessageAboveL = filePathCallback;
				openImageChooserActivity();
				return true;
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				openImageChooserActivity();
			}

			@Override
            public void onPermissionRequest(PermissionRequest request) {
				Log.i(TAG, "onPermissionRequest");
				mPermissionRequest = request;
				String[] requestedResources = request.getResources();
				for (String r : requestedResources) {
					if(r.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE)){
						new android.app.AlertDialog.Builder(AccountManagementActivity.this).setTitle("Allow Permission to camera").setPositiveButton("Allow", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								mPermissionRequest.grant(new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE});
								Log.d(TAG, "Granted");
							}}).setNegativeButton("Deny", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								mPermissionRequest.deny();
								Log.d(TAG, "Denied");
							}}).create().show();
						break;
					}
				}
			}

			@Override
			public void onPermissionRequestCanceled(PermissionRequest request){
				super.onPermissionRequestCanceled(request);
				Toast.makeText(AccountManagementActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
			}

		});
		// Reads the extras "menu", "header", "urlkyc" and "urlContainer"; the code expects the
		// extras bundle to be present.
		iMenuType = getIntent().getExtras().getInt("menu");
		if(getIntent().getExtras().getString("header").contains("KYC")) {
			urlkyc = getIntent().getExtras().getString("urlkyc");
		}
		if(iMenuType==-1){
			imgAccRefresh.setVisibility(View.INVISIBLE);
		}
		try {
			// urlContainer arrives URL-encoded; UTF-8 is always supported, so the catch is not
			// expected to run, and urlContainer would stay null if it did.
			urlContainer = URLDecoder.decode(getIntent().getExtras().getString("urlContainer"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The header must be set before loadContent because the Back and refresh handlers read it.
		tvHeader.setText(getIntent().getExtras().getString("header"));
		loadContent(getIntent().getExtras().getString("header"));
	}

	/**
	 * Opens a chooser for openable images with multi-select allowed; the result comes back under
	 * FILECHOOSER_RESULTCODE.
	 */
	private void openImageChooserActivity() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		i.setType("image/*");
		startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILECHOOSER_RESULTCODE);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == FILECHOOSER_RESULTCODE) {

			// Returns early when no page callback is waiting, for example after one has already
			// been given its value.
			if (null == this.mUploadMessage && null == mUploadMessageAboveL) return;
			// Null when the user cancelled or no data came back, so the page sees an empty pick.
			Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();

			// The Uri[] callback takes priority; the single-Uri callback is answered and cleared
			// only when the array one is absent.
			if (mUploadMessageAboveL != null) {
				onActivityResultAboveL(requestCode, resultCode, intent);
			} else if (mUploadMessage != null) {
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Resource.actAppActivity = false;
	}

	/**
	 * Builds the Uri array from ClipData when several items were picked, or else from the single
	 * data string. For example, picking three images gives a ClipData of three items and an array
	 * of length 3. A cancel leaves results null, and the callback is always cleared after
	 * delivery.
	 */
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
		if (requestCode != FILECHOOSER_RESULTCODE || mUploadMessageAboveL == null)
			return;
		Uri[] results = null;
		if (resultCode == Activity.RESULT_OK) {
			if (intent != null) {
				String dataString = intent.getDataString();
				ClipData clipData = intent.getClipData();
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				else if (dataString != null)
					results = new Uri[]{Uri.parse(dataString)};
			}
		}
		mUploadMessageAboveL.onReceiveValue(results);
		mUploadMessageAboveL = null;
	}


	@SuppressLint({ "SetJavaScriptEnabled"})
	private void loadContent(String string){
		// These headers open the container URL with a plain GET; "register" POSTs
		// registerString(), and any other header POSTs the KYC query. The comparison ignores case.
		if( string.toLowerCase().equalsIgnoreCase("2Factors Authentication") ||
				string.toLowerCase().equalsIgnoreCase("forgot pin")||
				string.toLowerCase().equalsIgnoreCase("Forgot Password")||
				string.toLowerCase().equalsIgnoreCase("Manage device") ||
				string.toLowerCase().equalsIgnoreCase("Login pc")||
				string.toLowerCase().equalsIgnoreCase("Forgot Password")||
				string.toLowerCase().equalsIgnoreCase("Action Required")

		){
			this.query = null;
		}else{
			try {
				if(string.toLowerCase().equalsIgnoreCase("register")){
					query = registerString();
				}else{
					query = createKycSuitabilityTest();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Registered before each load, so the page loaded next can call window.iOS.sendToNative.
		wv.addJavascriptInterface(new webEnhanceJsInterface(this), "iOS");
		byte[] byteArray;
		if(query!=null) {
			byteArray = EncodingUtils.getBytes(query, "BASE64");
			// postUrl sends byteArray as the body of a POST to urlContainer.
			wv.postUrl(urlContainer, byteArray);
		}
		else {
			wv.loadUrl(urlContainer);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Checked against this so that a newer activity which has already taken Resource.context
		// keeps it.
		if (Resource.context == this) Resource.context = null;
	}

	@Override
	public void onBackPressed() {
		try {
			if(Resource.kycModel!=null) {
				String labelAlert=Resource.kycModel.getKYCStatus().equalsIgnoreCase("L")?discardAndLogoutLabel:discardLabel;
				checkCompleteAction("Back", labelAlert, "If you close before you 'Completed', your draft on current page will be discarded.", "Would you like to close?");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Set at construction, before onCreate, so the chrome clients can use it.
	 */
	final Activity activity = this;

	private void showWithChrome(final String url){
		Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}

	private boolean isTrustedHost(String url) {
		String host = Uri.parse(url).getHost();
		if (host == null) return false;
		return (urlContainer != null && host.equalsIgnoreCase(Uri.parse(urlContainer).getHost()))
				|| (urlkyc != null && host.equalsIgnoreCase(Uri.parse(urlkyc).getHost()));
	}

	
	/**
	 * Exposed to page script under the name "iOS" by loadContent.
	 */
	public class webEnhanceJsInterface {
		private Context context;

		/** Instantiate the interface and set the context */
		public webEnhanceJsInterface(Context ctx) {
		    context = ctx;
		}

		/** Handles events posted by the web page */
		@JavascriptInterface
		public void sendToNative(Object sender, String message) {
			try {
				final JSONObject jsonResult = new JSONObject(message);
				JSONObject msg;
				if(jsonResult.has("msg")){
					msg = jsonResult.getJSONObject("msg");
					// 0 restores Back and refresh, then shows the "Notice" close dialog; 1 marks
					// the KYC as done ("S") and shows Done; 2 marks it done and closes. Other
					// values are ignored.
					switch(msg.getInt("eventaction")){
						case 0:
							setHeaderStyle(false);
							runOnUiThread(new Runnable(){
								public void run() {
									checkCompleteAction("Back", Resource.kycModel.getKYCStatus().equalsIgnoreCase("L")?discardAndLogoutLabel:discardLabel, "If you close before you 'Completed', your draft on current page will be discarded.", "Notice");
								}
							});
							break;
						case 1:
							setHeaderStyle(true);
							Resource.kycModel.setKYCStatus("S");
							break;
						case 2:
							Resource.kycModel.setKYCStatus("S");
							finish();
							break;
					}
				}else if(jsonResult.has("Event")){
					// Cancel only closes; Ok opens the given "url" in an outside app, then closes.
					if(jsonResult.getString("Event").equalsIgnoreCase("Cancel")){
						finish();
					}else if(jsonResult.getString("Event").equalsIgnoreCase("Ok")){
						showWithChrome(jsonResult.getString("url"));
						finish();
					}
				}else{
					JSONObject obj = jsonResult.getJSONObject("respones");
					// On success the result is RESULT_OK, carrying ClickType under the "QRscan"
					// extra when present; on failure it is RESULT_CANCELED. The screen closes
					// either way.
					if(obj.getBoolean("success")){
						if(obj.has("ClickType")){
							Intent it = new Intent();
							it.putExtra("QRscan", obj.getString("ClickType"));
							setResult(RESULT_OK, it);
						}
						else
							setResult(RESULT_OK, null);
					}else{
						setResult(RESULT_CANCELED);
					}
					finish();
				}
				
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * true is the completed look (Done, refresh hidden); false is the editing look (Back, refresh
	 * shown).
	 */
	protected void setHeaderStyle(final boolean changed){
		runOnUiThread(new Runnable(){
			public void run() {
				if(changed){
					imgAccRefresh.setVisibility(View.INVISIBLE);
					tvBack.setText("Done");
				}else{
					imgAccRefresh.setVisibility(View.VISIBLE);
					tvBack.setText("Back");
				}
			}
		});
	}
	ListView lvPopuplist;
	PopupWindow puSelectCustcode;
	private ArrayAdapter<String> arrayAcclistAdapter;
	
	/**
	 * Custom dialog that can't be cancelled: the first button only hides it, and the second hides
	 * it and reloads the page for the same header.
	 */
	protected void showAlertRefresh(String label1, String label2, String message, String title){
		View view = LayoutInflater.from(Resource.context).inflate(R.layout.custom_dialog, null);
		final AlertDialog alertD = new AlertDialog.Builder(this).create();
		
		TextView tvTitle = (TextView)view.findViewById(R.id.tvTitleDialog);
		tvTitle.setText(title);
		TextView tvMessage = (TextView)view.findViewById(R.id.tvMessage);
		tvMessage.setText(message);
		
		TextView tvFirst = (TextView)view.findViewById(R.id.tvFirst);
		tvFirst.setText(label1);
		tvFirst.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				alertD.hide();
			}
		});
		
		TextView tvSecond = (TextView)view.findViewById(R.id.tvSecond);
		tvSecond.setText(label2);
		tvSecond.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				alertD.hide();
				loadContent(getIntent().getExtras().getString("header"));
			}
		});
		alertD.setView(view);
		alertD.setCancelable(false);
		alertD.show();
	}
	
	
	/**
	 * Whatever label2 says, its button only sets RESULT_OK and finishes; the first button just
	 * hides the dialog.
	 */
	protected void checkCompleteAction(final String label1, final String label2, final String message, final String title){
		
		View view = LayoutInflater.from(Resource.context).inflate(R.layout.custom_dialog, null);
		final AlertDialog alertD = new AlertDialog.Builder(this).create();
		
		TextView tvTitle = (TextView)view.findViewById(R.id.tvTitleDialog);
		tvTitle.setText(title);
		TextView tvMessage = (TextView)view.findViewById(R.id.tvMessage);
		tvMessage.setText(message);
		
		TextView tvFirst = (TextView)view.findViewById(R.id.tvFirst);
		tvFirst.setText(label1);
		tvFirst.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				alertD.hide();
			}
		});
		
		TextView tvSecond = (TextView)view.findViewById(R.id.tvSecond);
		tvSecond.setText(label2);
		tvSecond.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				alertD.hide();
				setResult(RESULT_OK);
				finish();
			}
		});
		alertD.setView(view);
		alertD.setCancelable(false);
		alertD.show();
	}
	
	public String createKycSuitabilityTest() throws JSONException{
		String stringQuery = "";
		// The brackets are stripped from the list's toString; for example, [A1, B2] gives
		// "CustCodelist=A1, B2&".
		stringQuery += "CustCodelist="+Resource.userModel.getListCustCode().toString().replace("[", "").replace("]", "")+"&";
		stringQuery = defaultString(stringQuery);
		return stringQuery;
	}
	
	/**
	 * Appends fixed key=value pairs joined by "&", with no "&" after the final ThirdKey. Token,
	 * UserId, valid, UserType and Ticket pass through Utils.urlEncode, while url and ThirdKey are
	 * added as they are.
	 */
	public String defaultString(String stringQuery){
		stringQuery += "Language=TH_TH&";
		stringQuery += "Source=Android&";
		stringQuery += "Token="+Utils.urlEncode(Resource.userModel.getTicket())+"&";
		stringQuery += "UserId="+Utils.urlEncode(Resource.userModel.getLogin())+"&";
		stringQuery += "valid="+Utils.urlEncode(Resource.userModel.getValid())+"&";
		stringQuery += "url="+urlkyc+"&";
		stringQuery += "UserType="+Utils.urlEncode(Resource.userModel.getValid())+"&";
		stringQuery += "AppSource=G&";
		stringQuery += "Ticket="+Utils.urlEncode(Resource.userModel.getTicket())+"&";
		stringQuery += "ThirdKey="+Resource.poemsEnv.getThirdKey();
		return stringQuery;
	}

	/**
	 * The register form carries only Source, AppSource and ThirdKey, with no user fields.
	 */
	public String registerString(){
		String query = "";
		query += "Source=Android&";
		query += "AppSource=G&";
		query +="ThirdKey="+Resource.poemsEnv.getThirdKey();
		return query;
	}
	
}
