/*
 * Starts the startup chain. It downloads a JSON configuration from Resource.POEMSURL and copies
 * its server addresses into Resource, then sets up the web view and CometdClient and starts
 * InitialGetToken. The dialog shown in the constructor is dismissed before those steps, and the
 * token task shows its own.
 */
package com.jalnotor.poemsii.resource;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class InitialGetURL extends AsyncTask<Object, Integer, Object> {

	Context context;
	String MSG = "Initial...";

	public InitialGetURL(Context context) {
		this.context = context;

		Resource.mDialog = ProgressDialog.show(this.context, "",
				"Initializing...");
		Resource.isAlreadyInitGETMTKLIST = false;
		Resource.mDialog.setCanceledOnTouchOutside(false);
		Resource.mDialog.setCancelable(false);

	}

	@Override
	protected void onPreExecute() {

		Resource.mDialog.show();
		super.onPreExecute();
	}

	/**
	 * Fields are assigned in order, so a missing key stops at that field: without WEB_IP, the
	 * comet, gateway and SLS addresses change, but WEB_IP, StockPickURL and SignalRURL keep their
	 * old values. Every exception is dropped.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		try {
			String respone = getPOEMSGetGatewayAndSLSServer();
			JSONObject data = new JSONObject(respone);

			Resource.cometURL = data.getString("kCometDServer_URL") + "/HMM_BROKERAGE/cometd";
			Resource.GatewayURL = data.getString("kGateWay_URL");
			Resource.SLSServerURL = data.getString("kSLSServer_URL");
			Resource.WEB_IP = data.getString("WEB_IP");
			Resource.StockPickURL = data.getString("StockPick");
			Resource.SignalRURL = data.getString("kRSServer_URL");

		} catch (Exception e) {
		
		}

		return null;
	}

	/**
	 * Each setup step has its own try, so a failure in one still lets the other run and lets the
	 * chain reach InitialGetToken, which reads the GatewayURL set in doInBackground.
	 */
	@Override
	protected void onPostExecute(Object result) {
		Resource.mDialog.dismiss();

		try {
			Resource.initialWebView(Resource.context);
		} catch (Exception e) {

			e.printStackTrace();
		}

		try {

			Resource.cometD = new CometdClient(Resource.context);

		} catch (Exception e) {
			e.printStackTrace();
		}

		new InitialGetToken(context).execute();

		super.onPostExecute(result);
	}

	public String getPOEMSGetGatewayAndSLSServer() {

		try {

			HttpClient client = new DefaultHttpClient();

			HttpGet get = new HttpGet(Resource.POEMSURL);

			HttpResponse responseGetProxy = client.execute(get);

			HttpEntity resEntityProxy = responseGetProxy.getEntity();

			if (resEntityProxy != null) {

				return new String(EntityUtils.toString(resEntityProxy));
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;

	}

}
