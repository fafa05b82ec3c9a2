/*
 * Shows a list of research items fetched from the gateway and downloads the one the user taps as a
 * PDF, then opens it in an external viewer. onActivityCreated creates an empty adapter and starts
 * GetResearchWithFlag, whose result ShowResearch turns into ResearchModel rows. A tap starts a
 * worker thread running downloadFile, which reports progress to the shared dialog and, when
 * finished and not cancelled, calls showPdf. The volatile download flag and downloadThread tie the
 * worker to the dialog: cancelling clears the flag, and a newer tap takes over ownership so an
 * older worker stops quietly.
 */
package com.jalnotor.poemsii.fragment;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.ResearchAdapter;
import com.jalnotor.poemsii.model.ResearchModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

import java.io.BufferedInputStream;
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

public class ResearchSubList extends Fragment {

	ListView lvResearch;
	Context context;

	ResearchAdapter adapter;

	/**
	 * Of these six properties, only Flag is read by this class: it is sent as the request's flag
	 * field, so it must be set before onActivityCreated runs.
	 */
	private String Name;
	private String Flag;
	private String NumOfRec;
	private String TypeCode;
	private String Sector;
	private String Type;

	View view;

	// Progress Dialog
	protected ProgressDialog dialog;
	protected static final int STATIC_INTEGER_VALUE = 0;

	private LinearLayout subResearchPanel;
	/**
	 * Set true when a download starts and false when the dialog is cancelled or the download
	 * fails; the copy loop and hideProgressIndicator both read it.
	 */
	volatile boolean download = false;
	// The worker that owns the current download. A superseded worker stops without touching the
	// dialog or opening the viewer.
	private volatile Thread downloadThread;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.research_list, container, false);

		lvResearch = (ListView) view.findViewById(R.id.lvResarch);

		lvResearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The language preference picks the link: "th" (any case) downloads url_th, any
				// other value downloads url_en.
				final ResearchModel temp = adapter.getItem(arg2);
				String extStorageDirectory = Environment
						.getExternalStorageDirectory().toString();
				File folder = new File(extStorageDirectory, "pdf");
				// Makes sure the pdf folder exists; mkdir simply returns false when it is already
				// there. Every download overwrites the same Research.pdf.
				folder.mkdir();
				File file = new File(folder, "Research.pdf");
				dialog = new ProgressDialog(getActivity());
				dialog.setCancelable(true);
				dialog.setMessage("Download in progress ...");
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialog.setMax(100);
				dialog.setProgress(0);
				dialog.show();

				download = true;
				Thread worker = new Thread(new Runnable() {
					@Override
					public void run() {
						downloadFile(
								SpUtil.getResearchLanguage(getActivity())
										.equalsIgnoreCase("th") ? temp
										.getUrl_th() : temp.getUrl_en(),
								Environment.getExternalStorageDirectory()
										+ "/pdf/" + "Research.pdf");
					}
				});
				// Ownership is recorded before start so the new worker sees itself as the owner on
				// its first check, while any older worker still copying sees a mismatch and breaks
				// out.
				downloadThread = worker;
				worker.start();

				// Cancelling only clears the flag; the worker notices at its next read, stops
				// copying, and hideProgressIndicator then dismisses without opening the viewer.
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
		adapter = new ResearchAdapter(getActivity(), null);
		lvResearch.setAdapter(adapter);

		getResearchWithFlag();
		super.onActivityCreated(savedInstanceState);
	}

	public LinearLayout getSubResearchLayout() {
		return subResearchPanel;
	}

	/**
	 * Copies the URL's body to dest_file_path in 1024-byte chunks on the calling worker thread.
	 * The HEAD request only supplies the expected length for progress; an unknown length comes
	 * back as -1, which makes showProgressIndicator skip updates. Only the owning worker dismisses
	 * the dialog, clears the flag on error, and may go on to showPdf.
	 */
	public void downloadFile(String pdfurl, String dest_file_path) {
		InputStream input = null;
		OutputStream output = null;
		try {
			URL url = new URL(pdfurl);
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
			while ((count = input.read(data)) != -1) {
				// Checked before each write, so a cancel or a newer download stops the copy after
				// at most one more chunk is read.
				if (download == false || downloadThread != Thread.currentThread())
					break;

				total += count;
				output.write(data, 0, count);
				showProgressIndicator(total, lenghtOfFile);
			}

			output.flush();
			output.close();
			input.close();
			if (downloadThread == Thread.currentThread())
				hideProgressIndicator();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			if (downloadThread == Thread.currentThread()) {
				download = false;
				hideProgressIndicator();
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (downloadThread == Thread.currentThread()) {
				download = false;
				hideProgressIndicator();
			}
		} finally {
			closeQuietly(input);
			closeQuietly(output);
		}

	}

	/**
	 * In the normal path both streams are already closed, so this matters when an exception
	 * skipped those calls; close errors are swallowed so they cannot replace the original failure.
	 */
	private static void closeQuietly(java.io.Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Converts bytes copied into a percentage, e.g. 512000 of 1024000 bytes gives
	 * 512000*100/1024000 = 50. total is a long, so the multiplication does not overflow for large
	 * files. Returns early if the fragment has been detached or the length is unknown.
	 */
	void showProgressIndicator(final long total, final int lenghtOfFile) {
		android.app.Activity activity = getActivity();
		if (activity == null || lenghtOfFile <= 0)
			return;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				ResearchSubList.this.dialog.setProgress((int) (total * 100 / lenghtOfFile));
			}
		});

	}

	/**
	 * Runs on the worker thread: the dismiss is posted to the UI thread, while showPdf is called
	 * directly, and only when the download was not cancelled.
	 */
	void hideProgressIndicator() {
		android.app.Activity activity = getActivity();
		if (activity == null)
			return;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				dialog.dismiss();
			}
		});

		if (download) // download not cancel
			showPdf();
	}

	/**
	 * Opens the fixed Research.pdf path with an ACTION_VIEW intent typed application/pdf. If
	 * starting the viewer throws, for example ActivityNotFoundException when no app handles PDFs,
	 * the install prompt is posted to the UI thread.
	 */
	public void showPdf() {
		try {

			File file = new File(Environment.getExternalStorageDirectory()
					+ "/pdf/" + "Research.pdf");

			PackageManager packageManager = getActivity().getPackageManager();
			Intent testIntent = new Intent(Intent.ACTION_VIEW);
			testIntent.setType("application/pdf");
			packageManager.queryIntentActivities(testIntent,
					PackageManager.MATCH_DEFAULT_ONLY);

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.fromFile(file);
			intent.setDataAndType(uri, "application/pdf");

			startActivity(intent);
		} catch (Exception e) {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					alertToDownloadPDFReader();
				}
			});

			e.printStackTrace();
		}

	}

	// if device don't have pdf reader.
	public void alertToDownloadPDFReader() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(
				"Your device no pdf reader.\n Please \"Yes\" download Adobe Acrobat Reader or \"No\"")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						startActivity(
								new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.pdfviewer")));
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void getResearchWithFlag() {
		try {
			// Runs the fetch asynchronously; only errors raised while creating or starting the
			// task are caught here.
			new GetResearchWithFlag(getActivity(), Flag).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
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
			// Any failure, including a null response or text that is not a JSON array, leaves
			// null, which ShowResearch ignores.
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
				ShowResearch(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);

		}

		/**
		 * Posts the gateway's form fields (token, hashed device ID, app version, function name,
		 * flag and a fixed record count of 15) and returns the response body as UTF-8 text, or
		 * null when there is no entity or the request fails.
		 */
		public String getPOEMSResearch(String flag) {
			try {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(Resource.GatewayURL);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

				nameValuePairs.add(new BasicNameValuePair("token",
						Resource.token));
				nameValuePairs.add(new BasicNameValuePair("_hash", Resource
						.md5(Resource.findDeviceID(context))));
				nameValuePairs.add(new BasicNameValuePair("version", Resource
						.getVersion(context)));
				nameValuePairs.add(new BasicNameValuePair("fn",
						"POEMS_GETResearchList"));
				nameValuePairs.add(new BasicNameValuePair("flag", flag));
				nameValuePairs
						.add(new BasicNameValuePair("numberOfRecord", "15"));

				post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

				HttpResponse response = client.execute(post);
				HttpEntity resEntity = response.getEntity();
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

	/**
	 * 
	 * @param resArr
	 * @throws JSONException
	 * 
	 * get Research Data from Gateway or Server & Show data
	 */
	public void ShowResearch(JSONArray resArr) throws JSONException {
		// Only the first element of the array is read. A status other than 1 shows nothing. A
		// missing key makes getString throw, which ends the loop; rows already posted stay in the
		// list.
		if (resArr != null) {
			JSONObject resObj = resArr.getJSONObject(0);
			int status = resObj.getInt("status");

			if (status == 1) {
				JSONObject msg = resObj.getJSONObject("msg");
				JSONArray researchTypeArr = msg.getJSONArray("ResearchComSET");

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

					researchTemp.setShowEng(SpUtil.getResearchLanguage(
							getActivity()).equalsIgnoreCase("en"));

					// The Handler is bound to the thread running onPostExecute, the UI thread, so
					// each row is added and the list refreshed on a later pass of the message
					// loop.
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

	/**
	 * Re-reads the language preference and applies it to every loaded row, so the list can switch
	 * between English and Thai text without fetching again.
	 */
	public void swapLanguage() {
		ResearchModel temp;
		for (int i = 0; i < adapter.getCount(); i++) {
			temp = adapter.getItem(i);
			temp.setShowEng(SpUtil.getResearchLanguage(getActivity())
					.equalsIgnoreCase("en"));
		}
		adapter.notifyDataSetChanged();
	}

}
