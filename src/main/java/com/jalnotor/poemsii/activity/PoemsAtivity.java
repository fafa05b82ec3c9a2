/*
 * Base activity that runs Retrofit requests and routes their outcome to the OnRequestListener
 * callbacks, with a progress dialog while a request is open. callGet and callPost build the API
 * interface, call onRequestStart, which shows "Loading", and then enqueue the call. replyTo sends
 * a successful body to onRequestCompleted and an HTTP error or transport failure to
 * onRequestFailed, and follows either with onRequestEnd. Replies that arrive after the activity is
 * destroyed are ignored. The dialog is kept in a static field shared by every instance.
 */
package com.jalnotor.poemsii.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.jalnotor.poemsii.Repository.APIClient;
import com.jalnotor.poemsii.Repository.APIInterface;
import com.jalnotor.poemsii.listener.OnRequestListener;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.listener.ReturnDataListener;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PoemsAtivity extends FragmentActivity implements ReturnDataListener, OnRequestListener {
    protected APIInterface apiInterface;
    /**
     * Static, so one dialog reference is shared across all activities of this type.
     */
    private static ProgressDialog progressRequest = null;

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity goes away.
        hideProgressRequest();
        super.onDestroy();
    }

    @Override
    public void onReturnData(View mView, View prevView, Object[] params) {


    }

    public void callGet(final RequestType requestType, String urlString) {
        apiInterface = APIClient.getClient("https://mobileweb.example").create(APIInterface.class);
        Call<Object> call = apiInterface.getAPI(urlString);
        onRequestStart(requestType);
        call.enqueue(replyTo(requestType));
    }

    /**
     * A null map selects AAA; otherwise AAAMap is called with the map. Both go through replyTo.
     */
    public void callPost(HashMap<String, String> inapps, final RequestType requestType, String urlString) {
        apiInterface = APIClient.getClient("https://mobileweb.example").create(APIInterface.class);
        Call<Object> call;
        if (inapps != null) {
            call = apiInterface.AAAMap(inapps, urlString);
        } else {
            call = apiInterface.AAA(urlString);
        }
        // onRequestStart runs before enqueue, so the dialog is up before any reply can arrive.
        onRequestStart(requestType);
        call.enqueue(replyTo(requestType));
    }


    /** The reply of callGet and callPost. */
    private Callback<Object> replyTo(final RequestType requestType) {
        return new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // A reply to a screen that has gone is dropped; an HTTP error status is a failed
                // request. The body is turned back into a JSON string so listeners parse text.
                if (isDestroyed()) {
                    return;
                }
                if (!response.isSuccessful()) {
                    onRequestFailed(requestType);
                    onRequestEnd();
                    return;
                }
                // The body is already parsed into a generic Object, and Gson serialises it back to
                // JSON text.
                String jsonString = new Gson().toJson(response.body());

                onRequestCompleted(requestType, jsonString);
                onRequestEnd();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                if (isDestroyed()) {
                    return;
                }
                call.cancel();
                onRequestFailed(requestType);
                onRequestEnd();
            }
        };
    }

    public void showProgressRequest(String message) {
        // An existing dialog is reused, even one built by another instance; only its message is
        // replaced.
        if (progressRequest == null) {
            progressRequest = new ProgressDialog(this);
            progressRequest.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // A cancelled dialog is dropped so the next show builds one for the current activity.
                    if (progressRequest == dialog) {
                        progressRequest = null;
                    }
                }
            });
        }
        progressRequest.setMessage(message);
        progressRequest.setCancelable(true);
        progressRequest.show();
    }

    public void hideProgressRequest() {
        // Clearing the field makes the next show build a new dialog.
        if (progressRequest != null) {
            progressRequest.dismiss();
            progressRequest = null;
        }
    }

    @Override
    public void onRequestStart(RequestType type) {
        showProgressRequest("Loading");


    }

    @Override
    public void onRequestEnd() {
        hideProgressRequest();
    }

    @Override
    public void onRequestCompleted(RequestType requestType, String result) {
        hideProgressRequest();
    }

    @Override
    public void onRequestFailed(RequestType type) {
        hideProgressRequest();
    }
}
