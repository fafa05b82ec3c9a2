/*
 * Fetches a session token in the background as the second step of the startup chain that
 * InitialGetURL starts. The constructor shows a non-cancellable dialog. doInBackground posts the
 * device hash and app version to the gateway and stores any token found in the reply in
 * Resource.token. onPostExecute then either starts InitialGetQuoteList or opens a store search.
 */
package com.jalnotor.poemsii.resource;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class InitialGetToken extends AsyncTask<Object, Integer, Object> {

	Context context;
	String MSG = "Initializing...";

	public InitialGetToken(Context context) {
		this.context = context;

		Resource.mDialog = ProgressDialog.show(this.context, "",
				"Initializing POEMS");
		Resource.mDialog.setCanceledOnTouchOutside(false);
		Resource.mDialog.setCancelable(false);

	}

	@Override
	protected void onPreExecute() {

		Resource.mDialog.show();
		super.onPreExecute();
	}

	/**
	 * The reply is a JSON array, and each element carries a status and a msg. Status 1 stores
	 * msg.token, so with several such elements the last one wins. Any other status reads
	 * msg.Message, and -1000 also shows it as a toast. Every exception is dropped, leaving
	 * Resource.token unchanged.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		try {
			String respone = getPOEMSGetTOKEN(Resource.context);
			JSONArray jsonArrRespone = new JSONArray(respone);
			for (int i = 0; i < jsonArrRespone.length(); i++) {

				JSONObject jObj = jsonArrRespone.getJSONObject(i);
				JSONObject jMsg = jObj.getJSONObject("msg");
				int status = jObj.getInt("status");

				if (status == 1) {

					Resource.token = jMsg.getString("token");

				} else {
					final String message = jMsg.getString("Message");
					if (status == -1000) {
						// This runs on the worker thread; the toast is shown from the main one.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								Toast.makeText(Resource.context, message,
										Toast.LENGTH_LONG).show();
							}
						});
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri
								.parse("https://play.google.com/store/apps/details?id=com.jalnotor.poemsii"));
					
					}

				}
			}
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * Continuing needs only a non-null Resource.token, so a token kept from an earlier run also
	 * passes. Without one, the user is sent to a store search.
	 */
	@Override
	protected void onPostExecute(Object result) {
		Resource.mDialog.hide();
		if (Resource.token != null) {
			new InitialGetQuoteList(context).execute();
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri
					.parse("market://search?q=POEMS TH"));
			context.startActivity(intent);
		}
		super.onPostExecute(result);
	}

	/**
	 * Builds its own HttpPost and client on each call. It uses the key hash rather than the _hash
	 * of the quote requests, and adds the app version. Protocol and I/O errors are printed and
	 * give null, as does a response without a body.
	 */
	public String getPOEMSGetTOKEN(Context context) {

		try {

			HttpPost post = new HttpPost(Resource.GatewayURL);

			List<NameValuePair> tokenValuePairs = new ArrayList<NameValuePair>();
			tokenValuePairs.add(new BasicNameValuePair("fn", "GetToken"));
			tokenValuePairs.add(new BasicNameValuePair("hash", Resource
					.md5(Resource.findDeviceID(context))));
			tokenValuePairs.add(new BasicNameValuePair("version", Resource
					.getPoemsVersion(context)));

			post.setEntity(new UrlEncodedFormEntity(tokenValuePairs));

			HttpClient client = new DefaultHttpClient();
			HttpResponse responseGetToken = client.execute(post);

			HttpEntity resEntityTokken = responseGetToken.getEntity();

			if (resEntityTokken != null) {

				return new String(EntityUtils.toString(resEntityTokken));
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;

	}
}
