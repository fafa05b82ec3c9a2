/*
 * Shows a list of research entries fetched for a flag and lets the user download one as a PDF and
 * open it. Once the view is built, onActivityCreated attaches an empty ResearchAdapter and starts
 * GetResearchWithFlag, which posts a form request off the main thread and hands the JSON to
 * ShowResearch to fill the adapter. Tapping an item shows a progress dialog and starts a worker
 * thread that runs downloadFile into pdf/Research.pdf on external storage. The download flag and
 * downloadThread, shared by the UI and that worker, decide whether copying continues and whether
 * showPdf opens the file. Name and Flag must be set before the views are created.
 */
package com.jalnotor.poemsii.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.ResearchAdapter;
import com.jalnotor.poemsii.model.ResearchModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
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
import org.json.JSONException;
import org.json.JSONObject;

public class ResearchSubHeader extends Fragment {
	volatile boolean download = false;
	/**
	 * Holds the most recently started worker. A second tap replaces it, so an older worker's copy
	 * loop stops at its next chunk, and its error and finish handling do nothing.
	 */
	private volatile Thread downloadThread;
	LinearLayout loSubResearchHeader;
	TextView tvSubResearchHeader;
	GetResearchWithFlag getResearchWithFlag;
	ListView lvSubResearch;
	Context context;
	View view;
	/**
	 * NumOfRec, TypeCode, Type and Sector are only stored and returned through their accessors
	 * here.
	 */
	private String NumOfRec;
	private String Name;
	private String Flag;
	private String TypeCode;
	private String Type;
	private String Sector;
	ResearchAdapter adapter;
	private LinearLayout subResearchPanel;
	protected static final int STATIC_INTEGER_VALUE = 0;

	protected ProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.research_sub_list, container,
				false);
		
		// Name is read once here, so setName must run before the view is created for the header to
		// show it.
		tvSubResearchHeader = (TextView) view
				.findViewById(R.id.tvSubResearchHeader);
		tvSubResearchHeader.setText(Name);
		loSubResearchHeader = (LinearLayout) view
				.findViewById(R.id.loSubResearchHeader);
		loSubResearchHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Replaces both the header and body containers in one transaction, passing the
				// same Name and Flag to the new list fragment.
				ResearchSubList resSubList = new ResearchSubList();
				ResearchHeaderBackToResearch header = new ResearchHeaderBackToResearch();
				resSubList.setName(Name);
				resSubList.setFlag(Flag);
				
				FragmentTransaction fragmentTransaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.head_content, header,"research_back_to_research");
				fragmentTransaction.replace(R.id.body_content, resSubList,"research_sub_list");
				fragmentTransaction.commit();
			}
		});
		lvSubResearch = (ListView) view.findViewById(R.id.lvSubResarch);
		lvSubResearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The adapter is created in onActivityCreated, so items can only be tapped once it
				// exists and ShowResearch has filled it.
				final ResearchModel temp = adapter.getItem(arg2);
				String extStorageDirectory = Environment
						.getExternalStorageDirectory().toString();
				File folder = new File(extStorageDirectory, "pdf");
				folder.mkdir();
				new File(folder, "Research.pdf");
				// The dialog field is replaced on every tap, so progress and dismissal always act
				// on the newest dialog.
				dialog = new ProgressDialog(getActivity());
				dialog.setCancelable(true);
				dialog.setMessage("Download in progress ...");
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialog.setMax(100);
				dialog.setProgress(0);
				dialog.show();
				// Set here before the worker starts and cleared by the dialog's cancel listener.
				// The copy loop checks it after each chunk, and hideProgressIndicator
				// opens the file only while it is still true.
				download = true;

				Thread worker = new Thread(new Runnable() {

					@Override
					public void run() {
						// A language setting of "th" in any letter case picks the Thai URL; any
						// other value falls back to the English one.
						String Url = SpUtil.getResearchLanguage(getActivity())
								.equalsIgnoreCase("th") ? temp.getUrl_th()
								: temp.getUrl_en();
						downloadFile(Url, Environment
								.getExternalStorageDirectory()
								+ "/pdf/Research.pdf");
					}
				});
				downloadThread = worker;
				worker.start();
				// Cancelling through back or touch sets download to false, which ends the copy
				// loop and keeps the PDF from opening.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						download = false;
					}
				});

			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The adapter starts empty; rows arrive later through ShowResearch, so the task is started
		// only after the list has its adapter.
		adapter = new ResearchAdapter(getActivity(), null);
		lvSubResearch.setAdapter(adapter);
		getResearchWithFlag();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		if (getResearchWithFlag != null) {
			// Cancelling with interruption keeps onPostExecute from running, so ShowResearch never
			// touches the adapter after the fragment is gone.
			getResearchWithFlag.cancel(true);
		}
		super.onDestroy();
	}

	public LinearLayout getSubResearchLayout() {
		return subResearchPanel;
	}

	public void getResearchWithFlag() {
		try {
			// Any failure while creating or starting the task is only printed, leaving the list
			// empty.
			getResearchWithFlag = new GetResearchWithFlag(getActivity(), Flag);
			getResearchWithFlag.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getFlag() {
		return Flag;
	}

	public void setFlag(String flag) {
		Flag = flag;
	}

	public String getNumOfRec() {
		return NumOfRec;
	}

	public void setNumOfRec(String numOfRec) {
		NumOfRec = numOfRec;
	}

	public String getTypeCode() {
		return TypeCode;
	}

	public void setTypeCode(String typeCode) {
		TypeCode = typeCode;
	}

	public String getSector() {
		return Sector;
	}

	public void setSector(String sector) {
		Sector = sector;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	class GetResearchWithFlag extends AsyncTask<Object, Integer, JSONArray> {
		Context context;
		String flag;

		public GetResearchWithFlag(Context context, String flag) {
			this.context = context;
			this.flag = flag;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONArray doInBackground(Object... params) {
			// The empty handler swallows any network or parse failure, including a null response,
			// so the result is null whenever either step fails.
			JSONArray array = null;
			try {
				String respone = getPOEMSResearch(flag);
				array = new JSONArray(respone);
			} catch (Exception e) {

			}
			return array;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			try {
				// A null result makes ShowResearch do nothing; a JSON shape it does not expect is
				// only printed.
				ShowResearch(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

		public String getPOEMSResearch(String flag) {
			try {

				HttpClient client = new DefaultHttpClient();

				// Sends a URL-encoded form with the token, a hash of the device ID, the app
				// version, the function name, the flag and a record count.
				HttpPost post = new HttpPost(Resource.GatewayURL);

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

				nameValuePairs.add(new BasicNameValuePair("token",
						Resource.token));

				nameValuePairs.add(new BasicNameValuePair("_hash", Resource.md5(Resource.findDeviceID(context))));
				nameValuePairs.add(new BasicNameValuePair("version", Resource.getVersion(context)));
				nameValuePairs.add(new BasicNameValuePair("fn", "POEMS_GETResearchList"));
				nameValuePairs.add(new BasicNameValuePair("flag", flag));
				nameValuePairs.add(new BasicNameValuePair("numberOfRecord", "1"));
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

				HttpResponse response = client.execute(post);

				HttpEntity resEntity = response.getEntity();

				// Returns the body as a string, or null if there is no entity or a protocol or I/O
				// error occurs.
				if (resEntity != null) {

					String s = new String(EntityUtils.toString(resEntity));
					Log.d("Research", s);
					return s;

				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	public void downloadFile(String pdfurl, String dest_file_path) {
		InputStream input = null;
		OutputStream output = null;

		try {
			URL url = new URL(pdfurl);
			// The HEAD connection is used only to read the content length, which is -1 when the
			// server sends none; the data itself comes from url.openStream.
			HttpURLConnection conexion2 = (HttpURLConnection) url
					.openConnection();
			conexion2.setRequestMethod("HEAD");

			int lenghtOfFile = conexion2.getContentLength();
			URLConnection conexion = url.openConnection();
			conexion.setDoOutput(true);
			conexion.connect();

			input = new BufferedInputStream(url.openStream());
			output = new FileOutputStream(dest_file_path);

			byte data[] = new byte[1024];

			long total = 0;
			int count;
			// Stops early when the progress dialog is cancelled
			while (((count = input.read(data)) != -1) && download && downloadThread == Thread.currentThread()) {
				total += count;
				output.write(data, 0, count);
				showProgressIndicator(total, lenghtOfFile);
			}

			output.flush();
			output.close();
			input.close();
			// Reached on normal end, on cancel and on a superseded run; hideProgressIndicator
			// itself decides whether the viewer opens.
			hideProgressIndicator();
		} catch (FileNotFoundException e) {
			// Only the current worker clears the shared flag, so a failure in a superseded
			// download cannot stop the newer one.
			if (downloadThread == Thread.currentThread())
				download = false;
			hideProgressIndicator();
		} catch (IOException e) {
			if (downloadThread == Thread.currentThread())
				download = false;
			hideProgressIndicator();
		} finally {
			// The streams may already be closed on the normal path; closing again is harmless and
			// covers the error paths.
			closeQuietly(output);
			closeQuietly(input);
		}

	}

	/**
	 * Ignores null and swallows any close failure so cleanup in finally cannot throw.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
		}
	}

	void showProgressIndicator(final long total, final int lenghtOfFile) {
		Activity activity = getActivity();
		// Skips the update when the fragment is detached or the length is unknown (zero or -1),
		// which also avoids dividing by zero.
		if (activity == null || lenghtOfFile <= 0)
			return;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Percentage of bytes read, e.g. 512000 of 1024000 gives 512000 * 100 / 1024000 =
				// 50; the long product avoids int overflow.
				dialog.setProgress((int) (total * 100 / lenghtOfFile));
			}
		});
	}

	void hideProgressIndicator() {
		Activity activity = getActivity();
		// A superseded worker returns here, so it neither dismisses the newer dialog nor opens the
		// file.
		if (activity == null || downloadThread != Thread.currentThread())
			return;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dialog.dismiss();

			}
		});
		// Runs on the download thread after the dialog dismissal is posted, so the viewer opens
		// only when the dialog was not cancelled and the download did not fail.
		if (download)
			showPdf();
	}

	public void showPdf() {
		try {
			File file = new File(Environment.getExternalStorageDirectory()
					 +"/pdf/Research.pdf");
			// Opens pdf/Research.pdf by file URI with the PDF MIME type; the queryIntentActivities
			// result is not used.
			PackageManager packageManager = getActivity().getPackageManager();
			Intent testIntent = new Intent(Intent.ACTION_VIEW);
			testIntent.setType("application/pdf");
			packageManager.queryIntentActivities(
					testIntent, PackageManager.MATCH_DEFAULT_ONLY);
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			Uri uri = Uri.fromFile(file);
			intent.setDataAndType(uri, "application/pdf");
			startActivity(intent);
		} catch (Exception e) {
			// Any failure to start a viewer, such as no app handling PDFs, shows the download
			// prompt on the UI thread.
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					alertToDownloadPDFReader();
				}
			});

			e.printStackTrace();
		}

	}

	public void alertToDownloadPDFReader() {
		// The dialog cannot be cancelled and has only a positive button, which opens a store page
		// for a PDF reader.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(
				"Your device do not have Acrobat reader.\n Please Click \"Yes\" to download Adobe Acrobat Reader or contact Center Call Center at 02 00 00 000")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.reader")));
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void ShowResearch(JSONArray resArr) throws JSONException {

		if (resArr != null) {
			// Only the first array element is read; rows are added only when its status is 1 and
			// msg holds a ResearchComSET array.
			JSONObject resObj = resArr.getJSONObject(0);
			int status = resObj.getInt("status");
			if (status == 1) {
				JSONObject msgJSON = resObj.getJSONObject("msg");
				JSONArray researchTypeArr = msgJSON
						.getJSONArray("ResearchComSET");

				for (int i = 0; i < researchTypeArr.length(); i++) {
					JSONObject jsTemp = researchTypeArr.getJSONObject(i);
					final ResearchModel researchTemp = new ResearchModel();

					researchTemp.setIndate(jsTemp.getString("indate"));
					researchTemp.setCocode(jsTemp.getString("cocode"));
					researchTemp.setDetail(jsTemp.getString("detail"));
					researchTemp.setDetail_t(jsTemp.getString("detail_t"));
					researchTemp.setPrice(jsTemp.getString("price"));
					researchTemp.setRecommend(jsTemp.getString("recommend"));
					researchTemp.setLocation(jsTemp.getString("location"));
					researchTemp.setLocation_th(jsTemp.getString("location_th"));
					researchTemp.setUrl_en(jsTemp.getString("url_en"));
					researchTemp.setUrl_th(jsTemp.getString("url_th"));
					researchTemp.setsIndate(jsTemp.getString("sInDate"));
					// Shows English only when the setting equals "en" ignoring case; any other
					// value shows Thai.
					researchTemp.setShowEng(SpUtil
							.getResearchLanguage(getActivity())
							.equalsIgnoreCase("en") ? true : false);

					// Created in onPostExecute, so the Handler is bound to the main thread and
					// each add runs there after the current call returns.
					Handler tempHandler = new Handler();
					tempHandler.post(new Runnable() {

						@Override
						public void run() {
							adapter.add(researchTemp);
							adapter.notifyDataSetChanged();
						}
					});

				}
			}
		}
	}

	public void showSubResearchHeader(String sHeader) {
		// Needs onCreateView to have run, since the text view is assigned there.
		tvSubResearchHeader.setText(sHeader);
	}

	public void swapLanguage() {
		// Re-reads the language setting for every existing row and then refreshes the list once,
		// so the rows follow a changed preference without a new request.
		for (int i = 0; i < adapter.getCount(); i++) {
			final ResearchModel temp = adapter.getItem(i);
			temp.setShowEng(SpUtil.getResearchLanguage(this.getActivity())
					.equalsIgnoreCase("en") ? true : false);
		}
		adapter.notifyDataSetChanged();
	}

}
