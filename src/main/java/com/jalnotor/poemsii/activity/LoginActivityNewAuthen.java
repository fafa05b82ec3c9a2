/*
 * Runs the login screen. It reads a user ID and password, builds a sign-in request whose "fn"
 * value is set by the caller, and posts it with callPost to the gateway URL held in
 * Resource.poemsEnv. The caller is the typed form, the fingerprint callback or a URL-scheme
 * payload. Responses arrive in onRequestCompleted, which chains SIGNIN into checkSignin, then
 * optionally a 2FA page started for result, then USER_DATA and SET_FIREBASE_TOKEN, before opening
 * PoemsMain and finishing. The steps share the fnLogin field, the static fields of Resource and
 * the SpUtil preferences, so fnLogin must be set before poemsSignIn runs. On resume, a news popup
 * and an optional fingerprint prompt backed by an Android Keystore AES key come before any typed
 * sign-in.
 */
package com.jalnotor.poemsii.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.jalnotor.poemsii.PoemsMain;
import com.jalnotor.poemsii.PopupWindow.ClientInfo;
import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.listener.FingerPrintCallback;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.listview.ListWhatNewsContainer;
import com.jalnotor.poemsii.model.UserAccountModel;
import com.jalnotor.poemsii.model.UserModel;
import com.jalnotor.poemsii.resource.CustomWebViewClient;
import com.jalnotor.poemsii.resource.FingerprintHelper;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.HashMap;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FingerPrintCallback so that FingerprintHelper can report back through
 * ControlDialogLogin, callBackCheck2FA and the dialog callbacks. The request hooks onRequestStart,
 * onRequestFailed and onRequestCompleted receive the outcome of every callPost made here.
 */
public class LoginActivityNewAuthen extends PoemsAtivity implements FingerPrintCallback  {

    private static final String 		TAG 						= "Login Activity New Authen";
    /**
     * Cleared in onDestroy; nothing in this class sets it to true.
     */
    public static boolean isAppRunning = false;
    private WebView webView;
    /**
     * Non-null while a news popup dialog exists, and showNewsPopup builds a new dialog only when
     * this is null. Only the don't-show-again button resets it to null. The close button and
     * onPause only dismiss it, so after either of those a later showNewsPopup call skips building
     * a dialog and goes straight to checkShowFingerprint.
     */
    private Dialog webViewDialog = null;
    private Button btDontShowAgain;
    private Button btClose;
    TextView tvPrivacyNotice, tvLbServerType, tvVersion, tvTermCondition;
    Button submit;
    private ToggleButton tgPassword;
    private EditText edUserId, edPassword;
    LinearLayout loOpenAcct, loLoginPC,loManage;
    /**
     * Request code for the 2FA page started by check2FA; a RESULT_OK under this code continues the
     * login chain in onActivityResult.
     */
    private int TWO_FA = 999;
    /**
     * Request code for the login-pc page started by qrLogin2FA; a RESULT_OK under this code opens
     * the QR scanner. Any other code reaching onActivityResult is treated as a scanner result.
     */
    private int LOGIN_PC = 998;
    /**
     * Holds the fingerprint scan dialog returned by showFingerprintDialog, so that
     * ControlDialogLogin and callBackCheck2FA can dismiss it before continuing; it stays null
     * until the first prompt.
     */
    Dialog dialog_fingerprint;
    private TextView tvI;
    private ClientInfo clientInfo;

    /**
     * Only the first element is checked and requested, by verifyCameraPermissions, before the QR
     * login flow may start.
     */
    String[] 		permissions 				= new String[] {Manifest.permission.CAMERA};

    private FingerprintManager mFingerprintManager;
    LinearLayout mLinearLayout;
    Button btnRegister;
    private KeyguardManager mKeyguardManager;

    private FingerprintHelper mFingerprintHelper;
    /**
     * True allows checkShowFingerprint to offer the prompt. It is set false after a successful
     * TWO_FA result, and from then on the prompt is not offered again for the life of this
     * activity instance.
     */
    private boolean ignoreFingerPrint = true;
    /**
     * Sent as the "fn" parameter. It also decides which extra parameters poemsSignIn adds, so
     * every path sets it just before calling poemsSignIn.
     */
    protected String fnLogin;
    /**
     * Keystore alias that both generateKey and initCipher use; the two must match for initCipher
     * to find the key.
     */
    final private static String KEY_NAME = "poems mobile";
    private Cipher cipher;
    private KeyStore mKeyStore;
    private KeyGenerator mKeyGenerator;
    private FingerprintManager.CryptoObject mCryptoObject;
    TextView tvForgotPass,tvForgotUserID;
    TextView tvHotline;

    /**
     * Disables the button first so that repeated taps cannot post several sign-ins; checkSignin or
     * onRequestFailed enables it again once the request ends.
     */
    private View.OnClickListener submitClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            submit.setEnabled(false);
            HideSoftInput();
            fnLogin = "AAA_2FA";
            poemsSignIn();
        }
    };

    /**
     * Builds the form and attaches its listeners. No request is sent here: sign-in, the news popup
     * and the fingerprint prompt all start from onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        // Without a gateway URL or token the screen cannot sign in, so the app is relaunched from
        // its own launch intent and the process ends. An exception thrown by the check itself,
        // such as from a null Resource.poemsEnv, is only logged, and setup continues.
        try{
            if(Resource.poemsEnv.getkGateWay_URL()==null || Resource.poemsEnv.getToken()==null) {
                Intent intent = getBaseContext().getPackageManager()
                        .getLaunchIntentForPackage(getBaseContext().getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                System.exit(2);
            }
        }
        catch(Exception e){
            Log.d(TAG,e.toString());
        }

        // Many helpers here build intents and dialogs from Resource.context, so it must point at
        // this activity. onResume sets it again because another screen may have replaced it
        // meanwhile.
        Resource.context = this;

        Log.d("URL Scheme",Resource.sUrlScheme);

        // Fingerprint setup

        if(Resource.fingerPrintWorking && android.os.Build.VERSION.SDK_INT >= Resource.ReqfingerPrintAPIVer && SpUtil.getFingerPrint(getApplicationContext())){
            // These managers are fetched only behind this gate. checkShowFingerprint uses them
            // behind the same three conditions, so they are set whenever it reaches them.
            mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mFingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            }

            // A missing permission only shows a warning here; the actual prompt is decided later
            // in checkShowFingerprint.
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                // If Permission Denied
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_warning_permission_fingerprint), Toast.LENGTH_SHORT).show();
            }
            // Each failing check raises a toast but does not turn fingerprint login off; the
            // warnings repeat when checkShowFingerprint runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Check device is support Fingerprint
                if (mFingerprintManager.isHardwareDetected()) {
                    if (!mKeyguardManager.isKeyguardSecure()) {
                        // If user do n't have Screen Security
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_warning_keyguard_fingerprint), Toast.LENGTH_LONG).show();
                    }
                    if (!mFingerprintManager.hasEnrolledFingerprints()) {
                        // If user do n't have Register Fingerprint
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_warning_register_fingerprint), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        mLinearLayout = (LinearLayout) findViewById(R.id.lo_login);

        btnRegister = findViewById(R.id.btnRegister);

        btnRegister.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Opens the registration page in AccountManagementActivity; showRegister builds
                // the same intent when the URL-scheme action asks for registration.
                showAccountManagementActivity(Resource.poemsEnv.getRegister_URL(), "Register");
            }
        });

        tvForgotPass = findViewById(R.id.tvForgotPass);

        tvForgotPass.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showAccountManagementActivity (Resource.poemsEnv.getForgotPassword_URL(), "Forgot Password");
            }
        });

        tvForgotUserID = findViewById(R.id.tvForgotUserID);

        tvForgotUserID.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showAccountManagementActivity (Resource.poemsEnv.getForgotUserID_URL(), "Forgot User ID");
            }
        });

        tvLbServerType = (TextView) findViewById(R.id.lb_server_type);
        tvLbServerType.setText("v");

        tvVersion = (TextView) findViewById(R.id.tvVersion);
        tvVersion.setText(Resource.getPoemsVersion(this));


        tvTermCondition = (TextView) findViewById(R.id.tvTermCondition);

        tvTermCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTermCondition();
            }
        });



        edUserId = (EditText) findViewById(R.id.edUserId);
        // Prefills the last saved user ID so that checkShowFingerprint can match it against the
        // stored fingerprint username without any typing.
        edUserId.requestFocus();
        edUserId.setText(SpUtil.getUserId(this));
        edUserId.requestFocus();
        // Moves the cursor past the prefilled text, so typing appends; for a saved ID of 6
        // characters the selection is set to 6.
        int  position = edUserId.getText().length();
        edUserId.setSelection(position);

        edPassword = (EditText) findViewById(R.id.edPassword);
        // The keyboard's Done action does the same as the sign-in button. Returning false for any
        // other action leaves that action to the default handling.
        edPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                boolean handled = false;
                if (id == EditorInfo.IME_ACTION_DONE) {
                    submit.setEnabled(false);
                    HideSoftInput();
                    fnLogin = "AAA_2FA";
                    poemsSignIn();
                    handled = true;
                }
                return handled;
            }
        });

        // Focusing the password field is what triggers the fingerprint prompt when fingerprint
        // login is enabled; checkShowFingerprint applies the remaining conditions.
        edPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus == true) {
                    if(SpUtil.getFingerPrint(getApplicationContext())){
                        checkShowFingerprint();
                    }
                }
            }
        });

        tgPassword = (ToggleButton) findViewById(R.id.tgPassword);
        // Each tap flips the password field between masked and plain text.
        tgPassword.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                setEditPasswordTransformationMethod();
            }
        });

        submit = (Button) findViewById(R.id.btnSignInLogin);
        submit.setOnClickListener(submitClick);

        tvHotline = (TextView) findViewById(R.id.tvHotline);
        tvHotline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Confirmation dialog for the hotline. "Yes" fires ACTION_DIAL, which opens the
                // dialer with the number filled in without placing the call; "No" only closes the
                // dialog.
                new AlertDialog.Builder(LoginActivityNewAuthen.this)
                        .setMessage("Call : 02-555-0100")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                PackageManager pm = getPackageManager();

                                // Shows a notice when the device reports no telephony feature.
                                if (!pm.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
                                    // no telephony
                                    createDialog("This device not support phone call function");
                                }

                                String tel = "025550100";
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                                // A device with no dialer app throws ActivityNotFoundException,
                                // which is only logged here.
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();


            }
        });

        // Shows the client-info popup centred, anchored on a freshly inflated copy of the login
        // layout. Any exception while building or showing it is only logged, so the tap then does
        // nothing visible.
        tvI = (TextView) findViewById(R.id.tvILogin);
        tvI.setOnClickListener(new View.OnClickListener() {
            private PopupWindow puInfo;
            private LinearLayout parentLayout;
            private View viewClientInfo;
            public void onClick(View view) {
                try {
                    parentLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.login, null);
                    clientInfo = new ClientInfo(LoginActivityNewAuthen.this, 0);
                    clientInfo.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    clientInfo.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    clientInfo.setOutsideTouchable(true);
                    clientInfo.setFocusable(true);
                    clientInfo.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });





        loOpenAcct= (LinearLayout) findViewById(R.id.loOpenAcct);

        // The open-account row is hidden when no open-account URL is configured. Otherwise a tap
        // opens that URL through openUrlInChrome, or shows an "Underconstruction" alert when the
        // gateway URL is empty.
        if(Resource.poemsEnv.getOpenAccountURL().isEmpty()) {
            loOpenAcct.setVisibility(View.GONE);
        } else {
            loOpenAcct.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(Resource.poemsEnv.getkGateWay_URL().isEmpty()) {

                        Resource.showAlertDialog(Resource.context,
                                "Open account",
                                "Underconstruction",
                                false);

                        return;
                    }

                    openUrlInChrome(Resource.poemsEnv.getOpenAccountURL());

                }
            });
        }

        loManage = (LinearLayout) findViewById(R.id.loManage);

        // The manage-device row appears only when the 2FA list URL is set, and the stored device
        // ID is appended directly to it.
        if(Resource.poemsEnv.get2FAListURL().isEmpty()) {
            loManage.setVisibility(View.GONE);
        } else {
            loManage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(Resource.poemsEnv.get2FAListURL().isEmpty()) {

                        Resource.showAlertDialog(Resource.context,
                                "Manage device",
                                "Underconstruction",
                                false);

                        return;
                    }

                    LoginActivityNewAuthen.this.showAccountManagementActivity(Resource.poemsEnv.get2FAListURL()+SpUtil.getDeviceId(Resource.context), "Manage device");


                }
            });
        }



        loLoginPC = (LinearLayout) findViewById(R.id.loLoginPc);

        // Visibility follows the 2FA list URL, while a tap checks the 2FA web URL. The flow then
        // needs a stored device ID, which exists only after a first successful 2FA, and the camera
        // permission; qrLogin2FA then opens the login-pc page for a LOGIN_PC result.
        if(Resource.poemsEnv.get2FAListURL().isEmpty()) {
            loLoginPC.setVisibility(View.GONE);
        } else {
            loLoginPC.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(Resource.poemsEnv.get2FAWebURL().isEmpty()) {

                        Resource.showAlertDialog(Resource.context,
                                "Login pc",
                                "Underconstruction",
                                false);

                        return;
                    }

                    // verifyCameraPermissions returns false while it asks for the permission, so a
                    // tap on a device without it only raises the request; the page opens on a tap
                    // made after the permission is granted.
                    if(checkDeviceID()) {
                        if(verifyCameraPermissions()){
                            qrLogin2FA();
                        }
                    } else {
                        Resource.showToast("Please login first before use login pc.");
                    }

                }
            });
        }


        tvPrivacyNotice = (TextView) findViewById(R.id.tvPrivacyNotice);
        tvPrivacyNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the fixed privacy-notice address in whatever app handles ACTION_VIEW.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.trading.example/disclaimer.aspx")));
            }
        });



    }

    /**
     * Routes results from the three started flows. TWO_FA continues the login, LOGIN_PC opens the
     * scanner, and every other request code is handed to the ZXing parser as a possible scan
     * result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == TWO_FA) {

            if(resultCode == RESULT_OK) {

                // After a completed 2FA the fingerprint prompt is no longer offered on this
                // screen, so it cannot appear during the rest of the login chain.
                ignoreFingerPrint = false;

                // The device ID is saved only when none is stored yet, so the first ID taken from
                // Resource.userModel after a 2FA is kept for later logins.
                if(SpUtil.getDeviceId(this).isEmpty()) {
                    SpUtil.setDeviceId(this, Resource.userModel.getDeviceId());
                }

                // Continues the chain: the USER_DATA response goes to initialUserData and then to
                // setFirebaseToken.
                getAccountDetail();

            }

        } else if(requestCode == LOGIN_PC) {
            if(resultCode == RESULT_OK) {
                showScan();
            }
        } else {
            // parseActivityResult returns null when the request code is not the scanner's, so
            // unrelated results fall through without effect.
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            if(result != null) {

                // Only a code from the login-pc page's own host is opened, since the device ID goes
                // with it.
                if(result.getContents() != null && Uri.parse(Resource.poemsEnv.get2FAWebURL()).getHost().equalsIgnoreCase(Uri.parse(result.getContents()).getHost())) {

                    showAccountManagementActivity(result.getContents()+"&MobileDeviceID="+SpUtil.getDeviceId(this), "Login pc");
                }
            }
        }



    }


    /**
     * Runs on every return to this screen. Until the terms are accepted it only reopens
     * TermConditionActivity, and no login step runs. After acceptance it handles a pending
     * "register" URL-scheme action once, or goes to checkAutoLogin, which leads to an automatic
     * sign-in or to the news popup.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Resource.context = this;

        if(!SpUtil.getAcceptTerm(this)) {
            showTermCondition();
        } else {

            if (Resource.urlSchemeAction.equalsIgnoreCase("register")) {
                showRegister();
                // Clearing the action and the auto-login flag keeps the registration page from
                // opening again on the next resume.
                Resource.urlSchemeAction = "";
                Resource.bAutoLoginFromSchema = false;
            } else {
                checkAutoLogin();
            }

        }

        // Fetched again on each resume and stored asynchronously in Resource.firebaseToken;
        // setFirebaseToken later sends whatever value the field holds at that moment. A failed
        // fetch only logs a warning and leaves the previous value.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w("TAG", "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        Resource.firebaseToken = token;
                    }
                });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }
    /**
     * Clears the password so that it is not shown when the screen returns, and dismisses the news
     * popup so that it does not outlive the visible activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        edPassword.setText("");
        if(webViewDialog!=null){
            webViewDialog.dismiss();
        }
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing in this class sets this flag back to true.
        isAppRunning = false;
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }



    /**
     * For a ListWhatNewsContainer source, the third element of objs is expected to be the detail
     * URL string passed to WhatNewDetail; other sources are ignored.
     */
    @Override
    public void onReturnData(View source, View view, Object[] objs) {
        if (source instanceof ListWhatNewsContainer) {
            Intent intent = new Intent(this, WhatNewDetail.class);
            intent.putExtra("url", (String) objs[2]);
            startActivity(intent);
        }
    }

    /**
     * Back asks for confirmation. "Yes" finishes the activity and ends the process; "No" cancels
     * the dialog, and it cannot be dismissed any other way.
     */
    public void onBackPressed() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                        System.exit(0);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        final AlertDialog alert = builder.create();

        // The buttons exist only once the dialog is shown, so widening them to full width happens
        // in the show listener rather than before show().
        alert.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AlertDialog alertDialog = (AlertDialog) dialog;
                Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button btnNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                ViewGroup.LayoutParams layoutParams = btnPositive.getLayoutParams();
                ViewGroup.LayoutParams layoutParamsNegative = btnNegative.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParamsNegative.width = ViewGroup.LayoutParams.MATCH_PARENT;
                btnPositive.setLayoutParams(layoutParams);
                btnNegative.setLayoutParams(layoutParamsNegative);
            }
        });
        alert.show();
    }

    /**
     * Plain, non-cancelable OK dialog that the fingerprint callback uses to report messages.
     */
    @Override
    public void CreateDialog_callback(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivityNewAuthen.this);

        builder.setCancelable(false);
        builder.setMessage(message);

        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        //Creating dialog box
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds a title-less, non-cancelable dialog from the given layout. That layout must contain
     * views with the ids tvDescription and btnOK, or the lookups below return null.
     */
    @Override
    public void CreateCustomWarningDialog_callback(int layout, String message) {
        final Dialog builder_fingerprint_warnning = new Dialog(this);
        builder_fingerprint_warnning.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder_fingerprint_warnning.setCancelable(false);
        builder_fingerprint_warnning.setContentView(layout);
        TextView tvDescription = (TextView) builder_fingerprint_warnning.findViewById(R.id.tvDescription);
        Button btnOK = (Button) builder_fingerprint_warnning.findViewById(R.id.btnOK);
        tvDescription.setText(message);

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder_fingerprint_warnning.dismiss();
            }
        });
        builder_fingerprint_warnning.show();
    }

    /**
     * Opens the OTP page with the KYC URL. Unlike loadOTPUrl, it reads Resource.kycModel directly,
     * so it expects kycModel to be set.
     */
    @Override
    public void LoadOtpUrl_callback(String otpurl) {
        Intent intent = new Intent(Resource.context, AccountManagementActivity.class);
        intent.putExtra("urlkyc", Resource.kycModel.getKYCURL());
        intent.putExtra("urlContainer", otpurl);
        intent.putExtra("header", "Action Required");
        intent.putExtra("menu", -1);
        startActivity(intent);
    }

    /**
     * The action string is ignored; the callback always opens the main screen and finishes this
     * one.
     */
    @Override
    public void Start_activiry(String action) {
        showPoemsMain();
    }

    /**
     * Only "msg_login" is handled; other values fall through with no effect. After a fingerprint
     * match it closes the prompt and signs in with the fingerprint variant, which makes
     * poemsSignIn add the stored TouchKey.
     */
    @Override
    public void ControlDialogLogin(String control, boolean isWait) {
        switch (control) {
            case "msg_login":
                if(dialog_fingerprint != null) {
                    dialog_fingerprint.dismiss();
                }
                fnLogin = "AAA_TOUCHID_2FA";
                poemsSignIn();
                break;
        }
    }

    /**
     * Closes any open fingerprint prompt before opening the 2FA page, so the prompt does not stay
     * above it.
     */
    @Override
    public void callBackCheck2FA() {
        if(dialog_fingerprint != null) {
            dialog_fingerprint.dismiss();
        }
        check2FA();
    }

    @Override
    public void CreateDialog_callback(String title, String msg, String url, int otp) {

    }

    /**
     * Shows a progress message chosen by request type; the message for each type comes from
     * Resource.requestMessage.
     */
    @Override
    public void onRequestStart(RequestType type) {
        showProgressRequest(Resource.requestMessage.getRequestMessage(type));
    }

    @Override
    public void onRequestEnd() {
        super.onRequestEnd();
    }

    /**
     * A failed Firebase token registration still lets the user in, by opening the main screen. Any
     * other failure shows a "<message>Failed" toast. Either way the sign-in button is enabled
     * again.
     */
    @Override
    public void onRequestFailed(RequestType type) {
        if(type != RequestType.SET_FIREBASE_TOKEN) {
            Resource.showToast(Resource.requestMessage.getRequestMessage(type) + "Failed");
        } else {
            showPoemsMain();
        }

        submit.setEnabled(true);
    }

    /**
     * Dispatches responses along the login chain: SIGNIN to checkSignin, USER_DATA to
     * initialUserData then the Firebase token post, SET_FIREBASE_TOKEN to the inbox counters then
     * the main screen. NEWS_POPUP and OTP are handled on their own.
     */
    @Override
    public void onRequestCompleted(RequestType type, String response) {
        switch (type) {
            case SIGNIN:
                checkSignin(response);
                break;
            case USER_DATA:
                initialUserData(response);
                setFirebaseToken();
                break;
            case NEWS_POPUP:
                newsPopup(response);
                break;
            case SET_FIREBASE_TOKEN:
                initialFireBase(response);
                showPoemsMain();
                break;
            case OTP:
                showOTPRequest(response);
                break;
        }
    }


    /**
     * Reads the inbox count and last message id only when Status is 1. A parse error is only
     * printed, and onRequestCompleted opens the main screen afterwards in any case.
     */
    private void initialFireBase(String sResponse) {

        try {
            JSONObject jsonObject = new JSONObject(sResponse);

            if(jsonObject.getInt("Status") == 1) {

                JSONObject data = jsonObject.getJSONObject("Data");

                Resource.current_count_inbox = data.getInt("Count");
                SpUtil.setLastMsgIDInbox(this, data.getInt("LastMessageID"));

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Decides by the simple class name of the current transformation method: masked text becomes
     * single-line plain text, and anything else becomes masked. The cursor is then placed at the
     * end of the text again.
     */
    private void setEditPasswordTransformationMethod() {
        if (edPassword.getTransformationMethod().getClass().getSimpleName().equals("PasswordTransformationMethod")) {
            edPassword.setTransformationMethod(new SingleLineTransformationMethod());
        } else {
            edPassword.setTransformationMethod(new PasswordTransformationMethod());
        }
        edPassword.setSelection(edPassword.getText().length());
    }

    /**
     * Starts the ZXing scanner locked to its orientation; the scan comes back through the last
     * branch of onActivityResult.
     */
    private void showScan() {
        IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.setPrompt("Scan QRcode");
        integrator.setOrientationLocked(true);
        integrator.initiateScan();
    }
    void openUrlInChrome(String url)
    {
        try
        {
            Uri uri = Uri.parse("googlechrome://navigate?url=" + url);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            try
            {
                startActivity(i);
            }
            catch (ActivityNotFoundException e)
            {
                uri = Uri.parse(url);
                i = new Intent(Intent.ACTION_VIEW, uri);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                try
                {
                    startActivity(i);
                }
                catch (ActivityNotFoundException ex)
                {
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Below API 23 permissions are granted at install time, so the method returns true. On newer
     * versions a missing permission triggers a request with code 1010 and returns false, and the
     * caller stops there.
     */
    protected boolean verifyCameraPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int PERMISSION_ALL = 1010;
            if (ActivityCompat.checkSelfPermission(Resource.context, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(permissions, PERMISSION_ALL);
                return false;
            }
            return true;
        } else {
            return true;
        }
    }





    /**
     * The device ID is stored only after a successful 2FA result, so this stays false until the
     * user has completed one login.
     */
    private boolean checkDeviceID() {
        return !SpUtil.getDeviceId(this).isEmpty();
    }





    /**
     * Common launcher for the web pages shown in AccountManagementActivity, always with menu value
     * 99; loadOTPUrl uses -1 instead.
     */
    private void showAccountManagementActivity(String url, String header) {
        Intent intent = new Intent(Resource.context, AccountManagementActivity.class);
        intent.putExtra("urlContainer", url);
        intent.putExtra("header", header);
        intent.putExtra("menu", 99);
        startActivity(intent);
    }






    /**
     * Uses the user-ID field's window token; both fields share one window, so the keyboard hides
     * whichever field has focus.
     */
    protected void HideSoftInput() {
        InputMethodManager inputManager = (InputMethodManager) LoginActivityNewAuthen.this
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        inputManager.hideSoftInputFromWindow(edUserId.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    protected void showTermCondition(){
        startActivity(new Intent(getApplication(), TermConditionActivity.class));
    }





    /**
     * Builds and posts the SIGNIN request. The Base64 credentials stored in Resource use the raw
     * field text, while userID and userPWD below are trimmed. The "r" parameter is a fresh random
     * number from 0 to 59999 on each call.
     */
    public void poemsSignIn() {

        Resource.userpasssBase64Auth = Resource.getBase64Auth(edUserId.getText().toString(), edPassword.getText().toString());

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("fn", fnLogin);

        params.put("udid", Resource.poemsEnv.getUDID());
        params.put("userID", edUserId.getText().toString().trim());
        params.put("userPWD", edPassword.getText().toString().trim());

        params.put("hash", Resource.poemsEnv.getHash());

        // Both 2FA variants send the stored device ID and the device model, and the fingerprint
        // variant also sends the saved TouchKey. The two verify variants send the broker-option
        // JSON that checkAutoLogin parsed from the URL scheme. Any other fnLogin sends only the
        // common fields.
        if (fnLogin.equalsIgnoreCase("AAA_2FA") || fnLogin.equalsIgnoreCase("AAA_TOUCHID_2FA")) {
            params.put("deviceID", SpUtil.getDeviceId(this));
            params.put("deviceName", Build.MODEL);

            if (fnLogin.equalsIgnoreCase("AAA_TOUCHID_2FA")) {
                params.put("TouchKey", SpUtil.getFingerPrintTokenID(Resource.context));
            }
        }
        else if(fnLogin.equalsIgnoreCase("FSM_Verify")||fnLogin.equalsIgnoreCase("AAA_Verify")){
            params.put("BrokerOption", Resource.jsonObjBrokerOption.toString());
        }



        params.put("token", Resource.poemsEnv.getToken());
        params.put("_hash", Resource.poemsEnv.getHash());
        params.put("r", "" + new Random().nextInt(60000));


        // The response comes back through onRequestCompleted as SIGNIN and goes to checkSignin.
        callPost(params, RequestType.SIGNIN, Resource.poemsEnv.getkGateWay_URL());

    }


    /**
     * Builds the same intent as showAccountManagementActivity with the registration URL; onResume
     * calls it for a "register" URL-scheme action.
     */
    private void showRegister() {
        Intent intent = new Intent(Resource.context, AccountManagementActivity.class);
        intent.putExtra("urlContainer", Resource.poemsEnv.getRegister_URL());
        intent.putExtra("header", "Register");
        intent.putExtra("menu", 99);
        startActivity(intent);
    }

    private void getCert() {
        // create a new webview on the fly
        WebView myWebView = new WebView(this);

         myWebView.setWebChromeClient(new WebChromeClient());

        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setUseWideViewPort(false);
        myWebView.getSettings().setBuiltInZoomControls(true);
        myWebView.getSettings().setSupportZoom(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setJavaScriptEnabled(true);

        myWebView.loadUrl(Resource.poemsEnv.getkGateWay_URL());
    }

    /**
     * Non-cancelable dialog whose only button closes it.
     */
    public void createDialog(String aEX_Message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setCancelable(false);
        builder.setMessage(aEX_Message);

        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        //Creating dialog box
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Runs on the UI thread, so callers may reach it from response handlers. The password is
     * always cleared. An empty detail skips the dialog and continues with getAccountDetail.
     * Otherwise OK acts on iOtp: 1 or 2 open the given URL, 5 opens it in-app, 0 does nothing, and
     * any other value continues to account details.
     */
    public void createDialog(final String title, final String detail, final String url, final int iOtp){
        runOnUiThread(new Runnable() {
            public void run() {
                edPassword.setText("");
                if(!detail.equalsIgnoreCase("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivityNewAuthen.this);
                    builder.setCancelable(false);

                    builder.setTitle(title);
                    // Each "@" in the text starts a new line, so "A@B" is shown as two lines.
                    builder.setMessage(detail.replace("@", "\n"));
                    builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (iOtp == 1 || iOtp == 2) {
                                if (Resource.userModel.getOtpUrl().equalsIgnoreCase("")) {
                                    String openUrl = url;
                                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                                        openUrl = "http://" + url;

                                    Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(openUrl));
                                    openUrlIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(openUrlIntent);

                                } else {
                                    loadOTPUrl(url);
                                }
                            } else if (iOtp == 5) {
                                loadOTPUrl(url);
                            } else if (iOtp != 0) {
                                getAccountDetail();
                            }
                        }
                    });
                    // Only iOtp 2 offers Skip, which continues as a normal login: the 2FA page
                    // when a 2FA URL exists, otherwise the account request.
                    if (iOtp == 2) {
                        builder.setPositiveButton("Skip", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (Resource.userModel.getUrl2FA().isEmpty()) {
                                    getAccountDetail();
                                } else {
                                    check2FA();
                                }
                            }
                        });
                    }
                    builder.create().show();
                } else {
                    getAccountDetail();
                }
            }
        });
    }

    /**
     * Opens the page in AccountManagementActivity under the "Action Required" header. A null
     * kycModel sends an empty KYC URL.
     */
    public void loadOTPUrl(String PoemsURL)  {
        Intent intent = new Intent(Resource.context, AccountManagementActivity.class);
        intent.putExtra("urlkyc", Resource.kycModel == null ? "" : Resource.kycModel.getKYCURL());
        intent.putExtra("urlContainer", PoemsURL);
        intent.putExtra("header", "Action Required");
        intent.putExtra("menu", -1);
        startActivity(intent);
    }

    /**
     * Started for result so that RESULT_OK under TWO_FA continues the chain in onActivityResult;
     * other results leave the user on this screen.
     */
    public void check2FA() {
        Intent intent = new Intent(Resource.context, AccountManagementActivity.class);
        intent.putExtra("urlContainer", Resource.userModel.getUrl2FA());
        intent.putExtra("header", "2Factors Authentication");
        intent.putExtra("menu", 99);
        startActivityForResult(intent, TWO_FA);
    }

    /**
     * The device ID is concatenated with no separator, so the configured 2FA web URL must end
     * where the ID belongs.
     */
    public void qrLogin2FA() {
        Intent intent = new Intent(Resource.context, AccountManagementActivity.class);
        intent.putExtra("urlContainer", Resource.poemsEnv.get2FAWebURL()+SpUtil.getDeviceId(Resource.context));
        intent.putExtra("header", "Login pc");
        intent.putExtra("menu", 99);
        startActivityForResult(intent, LOGIN_PC);
    }

    /**
     * Needs Resource.userModel with the ticket from a successful sign-in. Any exception while
     * building the request, such as one from a null userModel, is only printed, and no USER_DATA
     * request is sent.
     */
    public void getAccountDetail(){
        try {

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("fn", "STOCK_GETUSERACCOUNT");
            params.put("udid", Resource.poemsEnv.getUDID());
            params.put("hash", Resource.poemsEnv.getHash());
            params.put("token", Resource.poemsEnv.getToken());
            params.put("_hash",  Resource.poemsEnv.getHash());
            params.put("ticket", Resource.userModel.getTicket());

            params.put("r", "" + new Random().nextInt(60000));

            callPost(params, RequestType.USER_DATA, Resource.poemsEnv.getkGateWay_URL());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers this device's FCM token with the notification service under the signed-in user.
     * Both its success and its failure lead on to the main screen.
     */
    public void setFirebaseToken(){
        try {

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("fn", "SetFirebaseDeviceToken");
            params.put("userID", Resource.userModel.getLogin());
            params.put("UserType", Resource.userModel.getValid());
            params.put("AppSource", Resource.poemsEnv.getAppSource());
            params.put("ticket", Resource.userModel.getTicket());
            params.put("FirebaseDeviceToken", Resource.firebaseToken);

            callPost(params, RequestType.SET_FIREBASE_TOKEN, Resource.poemsEnv.getZeusNotificationService_URL() + "/api/Notification/SetFirebaseDeviceToken");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The common request fields are added by Resource.addBaseContentValue; the response is handled
     * in newsPopup.
     */
    public void getNewsPopup() {

        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("fn", "NEWS_POPUP");
            Resource.addBaseContentValue(params);
            callPost(params, RequestType.NEWS_POPUP, Resource.poemsEnv.getkGateWay_URL());



        } catch (Exception e) {
            e.printStackTrace();
        }

    }








    /**
     * Shows the popup when its id is non-empty and differs from the last dismissed id, or when
     * "don't show again" is not set, and only if no popup dialog exists yet. For example, with "A"
     * stored and the flag set, an incoming "A" skips straight to checkShowFingerprint, but an
     * incoming "B" is shown. Both buttons hand over to the fingerprint check.
     */
    private void showNewsPopup(final JSONObject jsObj) {
        Boolean bNewDay = false;
        Boolean bDontShowAgain = false;
        try {

            if (!jsObj.getString("id").equalsIgnoreCase(SpUtil.getNewsPopUpId(Resource.context)) &&
                            !jsObj.getString("id").isEmpty()) {
                bNewDay = true;
            }
            if (SpUtil.getDontShowNewsPopupAgain(Resource.context)) {
                bDontShowAgain = true;
            }
            if ((bNewDay || !bDontShowAgain) && webViewDialog == null) {
                // load html to webview
                webViewDialog = new Dialog(this);
                webViewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                webViewDialog.setContentView(R.layout.urgent_popup);
                webViewDialog.setCancelable(true);
                btClose = (Button) webViewDialog.findViewById(R.id.bt_close);
                btClose.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        webViewDialog.dismiss();

                        checkShowFingerprint();

                    }
                });
                // An empty Button2 hides the close button and an empty Button1 hides the
                // don't-show-again button. The dialog stays cancelable, but Back dismisses it
                // without calling checkShowFingerprint.
                if (jsObj.getString("Button2").equalsIgnoreCase("")) {
                    btClose.setVisibility(View.GONE);
                }else
                {
                    btClose.setText(jsObj.getString("Button2"));
                }
                btDontShowAgain = (Button) webViewDialog.findViewById(R.id.bt_dontshowagain);
                btDontShowAgain.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            // Saving the id together with the flag is what suppresses this popup
                            // until a popup with a different id arrives.
                            SpUtil.setNewsPopUpId(Resource.context, jsObj.getString("id"));
                            SpUtil.setDontShowNewsPopupAgain(Resource.context, true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        webViewDialog.dismiss();
                        webViewDialog = null;

                        checkShowFingerprint();
                    }
                });
                if (jsObj.getString("Button1").equalsIgnoreCase("")) {
                    btDontShowAgain.setVisibility(View.GONE);
                }else
                {
                    btDontShowAgain.setText(jsObj.getString("Button1"));
                }

                webView = (WebView) webViewDialog.findViewById(R.id.wb_urgent_popup);
                // 90% of the screen in each direction; a 1080 by 2340 pixel display gives a 972 by
                // 2106 window.
                int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
                int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.9);

                webViewDialog.getWindow().setLayout(width, height);
                webView.setScrollbarFadingEnabled(false);
                webView.setHorizontalScrollBarEnabled(false);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setUserAgentString("AndroidWebView");
                webView.clearCache(true);
                // Every link tapped inside the popup loads in the same WebView instead of opening
                // another app.
                webView.setWebViewClient(new CustomWebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }

                });

                // Double quotes in the URL value are removed before loading.
                webView.loadUrl(jsObj.getString("URL").replace("\"", ""));
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
                webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
                webView.setScrollbarFadingEnabled(false);

                webView.getSettings().setDisplayZoomControls(true);
                webView.getSettings().setBuiltInZoomControls(true);


                webViewDialog.show();

            } else {

                checkShowFingerprint();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * With a URL-scheme payload present, the login runs with no typing. Every "//" is removed,
     * including any inside values, and the rest is parsed as JSON. Resource.sUrlScheme is not
     * cleared in this class, so each resume with it set repeats this path. Without a payload, the
     * typed login is prepared and the news popup requested.
     */
    private void checkAutoLogin() {
        if (!Resource.sUrlScheme.isEmpty()) {

            Resource.bAutoLoginFromSchema = true;

            try {
                Resource.jsonSchema = new JSONObject(Resource.sUrlScheme.replace("//",""));

                Resource.urlSchemeAction = Resource.jsonSchema.getString("Action").toString();
                Resource.jsonObjBrokerOption=Resource.jsonSchema.getJSONObject("BrokerOption");

                // "G" stores the broker option in the Ma fields, and "FA" stores it in the FSM
                // fields and also builds the FSM scheme string from its userID, ticket and
                // userType.
                if(Resource.jsonObjBrokerOption.getString("sourceTypeLogin").equalsIgnoreCase("G")){
                    Resource.MaJsonObjBrokerOption= Resource.jsonObjBrokerOption;
                    Resource.MaBrokerKey=Resource.jsonObjBrokerOption.toString();
                    Resource.MaBrokerUsername=Resource.jsonObjBrokerOption.getString("userID");
                }
                else if(Resource.jsonObjBrokerOption.getString("sourceTypeLogin").equalsIgnoreCase("FA")) {
                    Resource.FSMJsonObjBrokerOption=Resource.jsonObjBrokerOption;
                    Resource.FSMBrokerKey=Resource.jsonObjBrokerOption.toString();
                    Resource.FSMBrokerUsername=Resource.jsonObjBrokerOption.getString("userID");
                    Resource.sFSMScheme = "thfsm://portfolio?userName="+Resource.FSMBrokerUsername+"&ticket="+Resource.jsonSchema.getJSONObject("BrokerOption").getString("ticket")+"&userType="+Resource.jsonSchema.getJSONObject("BrokerOption").getString("userType");
                }

                // FA signs in with the full userID. G uses the part after the underscore, so
                // "x_123" fills "123"; an ID with no underscore or with more than one leaves the
                // field unchanged. Any other source type leaves fnLogin as it was.
                if(Resource.jsonObjBrokerOption.getString("sourceTypeLogin").equalsIgnoreCase("FA")) {
                    fnLogin = "FSM_Verify";
                    edUserId.setText(Resource.jsonObjBrokerOption.getString("userID"));
                }else if(Resource.jsonObjBrokerOption.getString("sourceTypeLogin").equalsIgnoreCase("G")){
                    fnLogin = "AAA_Verify";
                    String[] split = Resource.jsonObjBrokerOption.getString("userID").split("_");
                    if(split.length==2){
                        edUserId.setText(split[1]);
                    }

                }

                poemsSignIn();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // Typed login: sets the 2FA function, then the news popup leads into the fingerprint
            // check.
            fnLogin = "AAA_2FA";

            getNewsPopup();
        }
    }



    /**
     * Fallback used when the account list cannot be applied or the user type is not "U". It stores
     * placeholder values marked isDemo "1". The saved active account is this map's toString form,
     * whose entry order HashMap does not fix.
     */
    protected void setDefaultUser() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("sName_EN", "N/A");
        params.put("sName_TH", "N/A");
        params.put("CustCodeSBA", "N/A");
        params.put("LoginName", SpUtil.getUserId(this));
        params.put("CustCode", "N/A");
        params.put("Account", "N/A");
        params.put("sFrontAccount", "N/A");
        params.put("isStock", "1");
        params.put("sAcctType","N/A");
        params.put("sAcctType2","N/A");
        params.put("sAcctTypeName", "N/A");
        params.put("sAcctTypeShortName", "N/A");
        params.put("sAcctTypeFullName", "N/A");
        params.put("isDemo", "1");
        params.put("internetTradable", "N/A");
        params.put("canShort", "N/A");
        params.put("CustGrp", "N/A");
        params.put("allowSmartOrder", "N/A");


        Resource.currentAccount = new UserAccountModel();
        SpUtil.setUserId(this, edUserId.getText().toString());
        SpUtil.setActiveAccount(this, params.toString());
        SpUtil.setActiveCustCode(this, "N/A");

    }



    /**
     * Creates an AES key under KEY_NAME in the Android keystore. It uses CBC with PKCS7 padding
     * and requires user authentication, so the cipher works only after a fingerprint match.
     * checkShowFingerprint calls it on each prompt, and a new key replaces any earlier one under
     * the alias.
     */
    protected void generateKey() {
        // Obtain a reference to the Keystore using the standard Android keystore container identifier (“AndroidKeystore”)//
        try {
            mKeyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Generate the key//
        try {
            mKeyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get KeyGenerator instance", e);
        }

        //Initialize an empty KeyStore//
        try {
            mKeyStore.load(null);

            //Initialize the KeyGenerator//
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                mKeyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                        KeyProperties.PURPOSE_ENCRYPT |
                                KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build());
            }

            // Generate the key//
            mKeyGenerator.generateKey();

        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException
                | CertificateException | IOException exc) {
            throw new RuntimeException(exc);
        }

    }

    /**
     * Initialize the {@link Cipher} instance with the created key in the {@link #generateKey()} method.
     *
     * @return {@code true} if initialization is successful, {@code false} if an unexpected
     * exception occurred while initializing.
     */
    private boolean initCipher() {
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        } catch (NoSuchAlgorithmException |
                NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }

        // Reloads the keystore and fetches the key by alias, then prepares the cipher for
        // encryption; this cipher becomes the CryptoObject handed to the fingerprint service.
        try {
            mKeyStore.load(null);
            SecretKey key = (SecretKey) mKeyStore.getKey(KEY_NAME, null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        } catch (Exception e){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if (e instanceof KeyPermanentlyInvalidatedException) {
                    e.printStackTrace();
                }
            }

            return false;
        }
    }

    /**
     * Expects an object with "request" and "response" parts. Only status_code "000" opens
     * OTPRequest, with the phone, ref_code and token. Any other code does nothing, and a parse
     * error is only logged.
     */
    private void showOTPRequest(String sResponse) {
        try {
            JSONObject jsonObject = new JSONObject(sResponse);
            JSONObject request = jsonObject.getJSONObject("request");
            JSONObject response = jsonObject.getJSONObject("response");

            JSONObject status = response.getJSONObject("status");

            if(status.getString("status_code").equalsIgnoreCase("000")) {

                Intent intent = new Intent(this, OTPRequest.class);
                intent.putExtra("phone", request.getString("phone"));
                intent.putExtra("ref_code", request.getString("ref_code"));
                intent.putExtra("token",response.getString("token"));

                startActivity(intent);

            }

        } catch (JSONException e) {
            Log.d("Request OTP",e.toString());
        }
    }



    /**
     * Hides the progress indicator, opens the main screen and finishes this activity so that Back
     * does not return to the login form.
     */
    private void showPoemsMain() {

        Resource.hideProgressRequest();

        Intent intent = new Intent();
        intent.setClass(this, PoemsMain.class);
        startActivity(intent);
        finish();
    }

    /**
     * Reads the first element of the response array. Status 1 shows the popup built from its msg
     * object; -999 and -998 show msg as a plain dialog. Both are posted to the main looper so that
     * the dialogs are built on the UI thread. Any other status shows nothing, so the fingerprint
     * check is not reached from here.
     */
    private void newsPopup(String sResponse) {

        try {
            JSONArray jsArr = new JSONArray(sResponse);
            final JSONObject jsObj = jsArr.getJSONObject(0);
            int status = jsObj.getInt("status");
            if (status == 1) {
                final JSONObject jsMsg = jsObj.getJSONObject("msg");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showNewsPopup(jsMsg);
                    }
                });
            } else if (status == -999 || status == -998) {
                final String msg = jsObj.getString("msg");
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        createDialog("" + msg);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first array element holds status and msg, and an empty msg is replaced by a
     * session-expired text. On status 1, msg is itself the JSON for UserModel. User type "U" shows
     * its notice, or goes to 2FA or to account details. Other types are checked for suspension,
     * then OTP mode 1 or 2, then 2FA. For example, a non-"U" user with Suspend 0, Otp 0 and no 2FA
     * URL goes straight to getAccountDetail.
     */
    private void checkSignin(String sResponse) {
        String msg = "";

        try {

            JSONArray jsArr = new JSONArray(sResponse);
            final JSONObject jsObj = jsArr.getJSONObject(0);

            if(!jsObj.getString("msg").equalsIgnoreCase("")) {
                msg = jsObj.getString("msg");
            } else {
                msg = "Session is expired, please re-login";
            }

            int status = jsObj.getInt("status");
            if (status == 1) {

                JSONObject jsonObject = new JSONObject(msg);
                Resource.userModel = new UserModel(jsonObject);
                Resource.userModel.setLogin(edUserId.getText().toString());
                Resource.userModel.setPassword(edPassword.getText().toString());

                if (Resource.userModel.getValid().equalsIgnoreCase("U")) {
                    if (!Resource.userModel.getMessage().equalsIgnoreCase("")) {
                        // With no OTP URL the notice carries the plain URL, otherwise the OTP URL;
                        // createDialog then acts on the Otp value.
                        if (Resource.userModel.getOtpUrl().equalsIgnoreCase(""))
                            createDialog("Notice", Resource.userModel.getMessage(), Resource.userModel.getUrl(), Resource.userModel.getOtp());
                        else
                            createDialog("Notice", Resource.userModel.getMessage(), Resource.userModel.getOtpUrl(), Resource.userModel.getOtp());
                    } else {
                        if(Resource.userModel.getUrl2FA().isEmpty()) {
                            getAccountDetail();
                        } else {
                            check2FA();
                        }
                    }

                } else {

                    if (Resource.userModel.getSuspend() == 1) {
                        createDialog("Suspend", Resource.userModel.getMessage(), Resource.userModel.getOtpUrl(), Resource.userModel.getOtp());
                    } else {
                        if (Resource.userModel.getOtp() == 1) {
                            loadOTPUrl(Resource.userModel.getOtpUrl());
                        } else if (Resource.userModel.getOtp() == 2) {
                            createDialog("OTP", Resource.userModel.getMessage(), Resource.userModel.getOtpUrl(), Resource.userModel.getOtp());
                        } else {
                            if(Resource.userModel.getUrl2FA().isEmpty()) {
                                getAccountDetail();
                            } else {
                                check2FA();
                            }
                        }
                    }

                }

            } else {
                // Rejected sign-in: shows the server message, or the session-expired text, and
                // clears the password for a retry.
                Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                edPassword.setText("");
            }
        } catch (Exception e) {
            Log.d("Login Exception",e.toString());
            Toast.makeText(this, Resource.requestMessage.getRequestMessage(RequestType.SIGNIN) + "Failed", Toast.LENGTH_LONG).show();

        }

        // Enabled again after every outcome, including a response that fails to parse.
        submit.setEnabled(true);

    }

    /**
     * Saves the typed ID, then lets the user model parse the account data. For a "U" user who
     * matches the saved ID, an active account of "0" means none is chosen yet, so the first
     * internet-tradable account is used; otherwise the saved one is looked up. A different user
     * gets the first tradable account saved. Any failure, or a non-"U" user, falls back to
     * setDefaultUser. Errors outside that are swallowed, and onRequestCompleted still posts the
     * Firebase token afterwards.
     */
    private void initialUserData(String sResponse) {

        Resource.saveUserId(edUserId.getText().toString());
        try {


            if (Resource.userModel != null) {
                if (Resource.userModel.setData(sResponse)) {

                    if (Resource.userModel.getValid().equalsIgnoreCase("U")) {
                        try {
                            String pref_cId = SpUtil.getUserId(this);
                            if (!(pref_cId == "") && pref_cId.equalsIgnoreCase(edUserId.getText().toString())) {
                                if (SpUtil.getActiveAccount(this).equalsIgnoreCase("0")) {
                                    SpUtil.setActiveAccount(this, Resource.userModel.getFirstCustCode());
                                    Resource.currentAccount = Resource.userModel.getFirstUserAccountModelInternetTradable();
                                } else {
                                    Resource.currentAccount = Resource.userModel.getAcctModel(SpUtil.getActiveAccount(this));
                                    SpUtil.setActiveAccount(this, Resource.currentAccount.getAccount());
                                }
                            } else {
                                SpUtil.setUserId(this, edUserId.getText().toString());
                                Resource.currentAccount = Resource.userModel.getFirstUserAccountModelInternetTradable();
                                SpUtil.setActiveAccount(this, Resource.currentAccount.getAccount());
                            }
                        } catch (Exception e) {
                            setDefaultUser();

                        }
                    } else {
                        setDefaultUser();

                    }


                } else {

                    Resource.showToast(Resource.userModel.getUserMsg);

                }
            }


        } catch (Exception e) {

        }

    }


    /* Check fingerprint */
    public void checkShowFingerprint(){
        // Fingerprint
        if(ignoreFingerPrint && edUserId.getText().toString().equalsIgnoreCase(SpUtil.getFingerPrintUsername(getApplicationContext())) && SpUtil.getFingerPrint(getApplicationContext())) {
            // Check Fingerprint flag for working in device (Call by Thread process)
            if (Resource.fingerPrintWorking && android.os.Build.VERSION.SDK_INT >= Resource.ReqfingerPrintAPIVer && SpUtil.getFingerPrint(getApplicationContext())) {

                // Reached only while ignoreFingerPrint is true, the typed user ID equals the saved
                // fingerprint username ignoring case, fingerprint login is enabled and the device
                // passes the API check. A missing permission only warns; the hardware and
                // enrolment checks below decide whether the prompt appears.
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                    // If Permission Denied
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_warning_permission_fingerprint), Toast.LENGTH_LONG).show();
                }
                // Without enrolled fingerprints the method only warns; with them it prepares a
                // fresh key and cipher and starts listening. A missing keyguard only warns and
                // does not stop the prompt.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Check device is support Fingerprint
                    if (mFingerprintManager.isHardwareDetected()) {
                        if (!mKeyguardManager.isKeyguardSecure()) {
                            // If user do n't have Screen Security
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_warning_keyguard_fingerprint), Toast.LENGTH_LONG).show();
                        }
                        if (!mFingerprintManager.hasEnrolledFingerprints()) {
                            // If user do n't have Register Fingerprint
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_warning_register_fingerprint), Toast.LENGTH_LONG).show();
                        } else {
                            // All valid (Show Fingerprint could be use!)

                            generateKey();
                            // A new helper and CryptoObject are created only when initCipher
                            // succeeds. If it returns false after an earlier success, the helper
                            // and CryptoObject from that earlier call are used again.
                            if (initCipher()) {
                                mCryptoObject =new FingerprintManager.CryptoObject(cipher);

                                mFingerprintHelper = new FingerprintHelper(getApplicationContext());
                                mFingerprintHelper.setFingerPrintCallback(this);

                            }
                            // Listening starts before the dialog appears; a match or failure is
                            // reported through the FingerPrintCallback methods of this activity.
                            if(mFingerprintHelper != null) {
                                // Check Fingerprint which is match(true) in device or not(false)
                                mFingerprintHelper.startAuth(mFingerprintManager, mCryptoObject);
                                // Show Fingerprint scan dialog
                                showFingerprintDialog();
                            }
                        }
                    }

                }
            }
        }

    }

    // Show Fingerprint scan dialog
    public void showFingerprintDialog() {
        // Built on Resource.context and not cancelable, so only Cancel or a callback can close it.
        // Both Cancel and dismissal stop the listener, and the shown dialog is kept in
        // dialog_fingerprint so that the callbacks can dismiss it.
        LayoutInflater inflater = LayoutInflater.from(this);
        View mView = inflater.inflate(R.layout.fingerprint_msg_login, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Resource.context);
        alertDialogBuilder.setView(mView)
                .setNegativeButton(Resource.context.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stop Fingerprint service
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            mFingerprintHelper.stopListening();
                        }
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    mFingerprintHelper.stopListening();
                }
            }
        }).setCancelable(false).create();
        dialog_fingerprint = alertDialogBuilder.show();
    }
}
