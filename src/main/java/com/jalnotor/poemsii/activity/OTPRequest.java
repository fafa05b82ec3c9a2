/*
 * Runs one-time-password verification for the logged-in user. Each resume posts an OTPSend
 * request, and its reply fills in the phone number and reference code and keeps the token. When
 * the field reaches six characters, typed or filled from an incoming SMS through SMSListener, the
 * code is posted to OTPValidate. Success closes the screen with RESULT_OK and the phone number; a
 * rejection or a failed request clears the field and enables back again. The SMS listener is bound
 * in onCreate and unbound in onDestroy.
 */
package com.jalnotor.poemsii.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnotor.poemsii.Interface.Common;
import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.fragmentActivity.PoemsBaseFragmentActivity;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.receiver.SMSListener;
import com.jalnotor.poemsii.resource.Resource;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OTPRequest extends PoemsBaseFragmentActivity {


    private TextView tvOtpPhoneNumber, tvOtpReferenceNo, tvOtpInvalid, tvOtpRequestAgain, tvBackOtp;
    EditText edOtp;
    JSONObject jsonOTP, jsonOtpValidate;
    private ProgressDialog progressRequest;
    private String otpToken;
    /**
     * Trimmed input of exactly this length starts validation with no button press.
     */
    private static final int OTP_LENGTH = 6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.otp_request);
        tvOtpPhoneNumber = findViewById(R.id.tvOtpPhoneNumber);
        tvOtpReferenceNo = findViewById(R.id.tvOtpRefNo);
        tvOtpInvalid = findViewById(R.id.tvOtpInvalid);//OTP Invalid
        tvOtpRequestAgain = findViewById(R.id.tvOtpRequestAgain);
        // Hides and disables itself before posting a new OTP request.
        tvOtpRequestAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvOtpRequestAgain.setVisibility(View.INVISIBLE);
                tvOtpRequestAgain.setEnabled(false);
                requestOTP();
            }
        });
        tvBackOtp = findViewById(R.id.tvBackOtp);
        tvBackOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeOtpRequest(Activity.RESULT_CANCELED);
            }
        });
        edOtp = findViewById(R.id.edOTP);
        edOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, including setText from an SMS and the clearing after a
                // failure. Clearing gives length 0, so it does not resend. A seventh character
                // gives length 7 and does not trigger. Back stays disabled until the validation
                // reply or failure comes back.
                if (edOtp.getText().toString().trim().length() == OTP_LENGTH) {
                    enableBack(false);
                    SendConfirmOTP();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The received code is written into the field, which goes through the text watcher, so a
        // six-character code is validated automatically.
        SMSListener.bindListener(new Common.OTPListener() {
            @Override
            public void onOTPReceived(String otp) {
                edOtp.setText(otp);
            }
        });
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(edOtp, InputMethodManager.SHOW_IMPLICIT);

    }

    /**
     * Only the back text view is toggled; system back is not affected.
     */
    private void enableBack(boolean enable) {
        tvBackOtp.setEnabled(enable);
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
    protected void onResume() {
        super.onResume();
        // A new OTP is requested on every resume, which replaces the reference code and token
        // shown before.
        requestOTP();
    }

    /**
     * Relies on jsonOTP from the last OTP response. If that is missing or has no Data, the screen
     * closes without a phone number.
     */
    private void closeOtpRequest(int status) {
        if (jsonOTP == null) {
            setResult(status);
            finish();
            return;
        }
        try {
            JSONObject jData = jsonOTP.getJSONObject("Data");
            Intent intent = new Intent();
            intent.putExtra("Phone", jData.getString("Phone"));
            setResult(status, intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
            setResult(status);
            finish();
        }
    }

    /**
     * Sends the reference code as displayed in its label and the token from the last successful
     * OTP reply; otpToken is still null if no such reply has arrived.
     */
    private void SendConfirmOTP() {
        try {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("UserID", Resource.userModel.getLogin());
            param.put("OTPRefCode", tvOtpReferenceNo.getText().toString());
            param.put("OTPToken", otpToken);
            param.put("OTPValue", edOtp.getText().toString());
            callPost(param, RequestType.OTP_VALIDATE, Resource.poemsEnv.getZeusSBP_URL() + "/api/Account/OTPValidate");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        SMSListener.unbindListener();
        super.onDestroy();
    }

    @Override
    public void onRequestStart(RequestType requestType) {
        super.onRequestStart(requestType);
    }

    @Override
    public void onRequestEnd() {
        super.onRequestEnd();
    }

    @Override
    public void onRequestFailed(RequestType requestType) {
        super.onRequestFailed(requestType);
        // Only a failed validation resets the field and back; a failed OTP send gets just the base
        // handling.
        if (requestType == RequestType.OTP_VALIDATE) {
            edOtp.setText("");
            enableBack(true);
        }
    }

    @Override
    public void onRequestCompleted(RequestType requestType, String result) {
        switch (requestType) {
            case OTP:
                try {
                    // jsonOTP is kept even when Success is false, because closeOtpRequest later
                    // reads Data from it. If parsing throws, the earlier jsonOTP stays.
                    jsonOTP = new JSONObject(result);
                    boolean success = jsonOTP.getBoolean("Success");
                    if (success) {
                        JSONObject jData = jsonOTP.getJSONObject("Data");
                        tvOtpPhoneNumber.setText(jData.getString("Phone"));
                        tvOtpReferenceNo.setText(jData.getString("OTPRefCode"));
                        otpToken = jData.getString("OTPToken");
                    }
                } catch (JSONException e) {
                    Log.d("Request OTP", e.toString());
                }
                break;
            case OTP_VALIDATE:
                try {
                    jsonOtpValidate = new JSONObject(result);
                    boolean success = jsonOtpValidate.getBoolean("Success");
                    // On success, closeOtpRequest returns RESULT_OK with the Phone extra.
                    // Otherwise the server's Message goes into the invalid label.
                    if (success)
                        closeOtpRequest(Activity.RESULT_OK);
                    else {
                        edOtp.setText("");
                        tvOtpInvalid.setVisibility(View.VISIBLE);
                        tvOtpInvalid.setText(jsonOtpValidate.getString("Message"));
                        enableBack(true);
                    }
                } catch (JSONException e) {
                    // On an unparseable validation reply, the invalid label is shown with the text
                    // it already had.
                    Log.d("Validate OTP", e.toString());
                    edOtp.setText("");
                    tvOtpInvalid.setVisibility(View.VISIBLE);
                    enableBack(true);
                }
                break;
        }
    }

    /**
     * UserID and UserType come from Resource.userModel. The reply is handled in the OTP case of
     * onRequestCompleted.
     */
    private void requestOTP() {
        try {
            HashMap<String, String> param = new HashMap<String, String>();
            param.put("UserID", Resource.userModel.getLogin());
            param.put("UserType", Resource.userModel.getValid());
            callPost(param, RequestType.OTP, Resource.poemsEnv.getZeusSBP_URL()+"/api/Account/OTPSend");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
