/*
 * Base activity that runs POST-style requests through Retrofit and reports their progress through
 * its own OnRequestListener callbacks. callPost builds the call, calls onRequestStart to show a
 * shared progress dialog, and enqueues the call. The reply goes to onRequestCompleted as a JSON
 * string, or to onRequestFailed, and then onRequestEnd hides the dialog. Subclasses override
 * onRequestCompleted to use the data, because the base version does nothing. onResume also forces
 * an English (US) locale on the app's resources.
 */
package com.jalnotor.poemsii.fragmentActivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.jalnotor.poemsii.Repository.APIClient;
import com.jalnotor.poemsii.Repository.APIInterface;
import com.jalnotor.poemsii.listener.OnRequestListener;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.resource.Resource;

import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PoemsBaseFragmentActivity extends FragmentActivity implements OnRequestListener {

    private APIInterface apiInterface;
    /**
     * One dialog is reused for every request from this activity. It is null until the first
     * showProgressRequest call.
     */
    protected ProgressDialog pgd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before destruction so that the dialog does not outlive its window.
        hideProgressRequest();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so a locale changed elsewhere is reset to en-US each time the
        // screen returns.
        Locale locale = new Locale("en", "US");
        Locale.setDefault(locale);

        Configuration config = getResources().getConfiguration();
        config.locale = locale;
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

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
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * A failure to build or show the dialog is only logged, so the request still goes ahead
     * without it.
     */
    public void onRequestStart(RequestType type) {
        try {
            showProgressRequest(Resource.requestMessage.getRequestMessage(type));
        } catch (Exception ex) {
            Log.d("Catch onRequestEND", ex.getMessage());
        }

    }

    public void onRequestEnd() {
        try{
            hideProgressRequest();
        }catch (Exception ex){
            Log.d("Catch onRequestEND", ex.getMessage());
        }
    }

    public void onRequestCompleted(RequestType type, String jsonData) {

    }

    /**
     * The toast text is the request's own message with "Failed" appended directly after it.
     */
    public void onRequestFailed(RequestType type) {

        Toast.makeText(getApplicationContext(), Resource.requestMessage.getRequestMessage(type) + "Failed", Toast.LENGTH_SHORT).show();

    }

    public void showProgressRequest(String msg) {
        // Created lazily and then kept. Later calls only replace the message and show it again.
        if (pgd==null) {
            pgd = new ProgressDialog(this);

        }

        pgd.setMessage(msg);
        // Cancelable, so the user can dismiss it with back while the request is still running.
        pgd.setCancelable(true);

        pgd.show();
    }

    public void hideProgressRequest() {

        // Safe to call before any request, or twice, because a null dialog is skipped.
        if (pgd != null) {
            pgd.dismiss();
        }


    }

    public void callPost(HashMap<String, String> params, final RequestType requestType, String endPoint) {

        // A new client is built against a fixed base URL on each call. The endpoint is passed as a
        // parameter to each interface method.
        apiInterface = APIClient.getClient("https://trading-api.example").create(APIInterface.class);
        Call<Object> call = null;
        // With params the call uses AAAMap, and without them it uses AAA with the endpoint only.
        if (params != null) {
            call = apiInterface.AAAMap(params, endPoint);
        } else {
            call = apiInterface.AAA(endPoint);
        }
        // The dialog is shown before enqueue, so it is already up when either callback arrives.
        onRequestStart(requestType);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // A reply to a screen that has gone is dropped; the request itself still ran.
                if (isDestroyed()) {
                    return;
                }
                // An HTTP error status is a failed request, not an empty answer.
                if (!response.isSuccessful()) {
                    onRequestFailed(requestType);
                    onRequestEnd();
                    return;
                }

                // The body arrives as a generic Object and is turned back into a JSON string,
                // which is the form onRequestCompleted receives.
                Gson gsonBuider = new Gson();
                onRequestCompleted(requestType, gsonBuider.toJson(response.body()));
                onRequestEnd();

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // onRequestEnd hides the dialog here as on a response.
                if (isDestroyed()) {
                    return;
                }
                call.cancel();
                onRequestFailed(requestType);
                onRequestEnd();


            }
        });

    }
}
