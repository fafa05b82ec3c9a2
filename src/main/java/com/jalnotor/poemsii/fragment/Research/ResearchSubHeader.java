/*
 * Lists research items for the current Flag and opens a tapped item's document after downloading
 * it into app external storage as pdf/Research.pdf. onActivityCreated sets up the adapter and
 * calls getResearchWithFlag, whose reply comes back through onRequestCompleted to ShowResearch,
 * which posts each parsed model to the adapter. A tap starts a worker thread that runs
 * downloadFile; it reports progress through showProgressIndicator and ends in
 * hideProgressIndicator, which either opens the file with showPdf or shows a toast. The UI and
 * worker threads share the download flag and downloadThread to stop a transfer early. Name and
 * Flag must be set before the fragment's view is created, because onCreateView and
 * getResearchWithFlag read them.
 */
package com.jalnotor.poemsii.fragment.Research;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.ResearchAdapter;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.listener.RequestType;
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
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResearchSubHeader extends POEMSFragment {

	ListView lvSubResearch;
	TextView tvSubResearchHeader;
	ResearchAdapter adapter;
	View view;
	Context context;
	LinearLayout loSubResearchHeader;
	protected static final int STATIC_INTEGER_VALUE = 0;
	protected ProgressDialog dialog;
	/**
	 * Set before each worker starts and cleared by cancelling the dialog or by a failed transfer.
	 * The copy loop checks it on each chunk, and hideProgressIndicator uses it to choose between
	 * opening the file and showing a toast.
	 */
	volatile boolean download = false;
	/**
	 * Holds the most recently started worker. An older worker sees that it no longer matches,
	 * leaves its copy loop and skips the dismiss and open steps.
	 */
	private volatile Thread downloadThread;
	/**
	 * Name is shown in the header and passed on to the sub list, and Flag is sent as the request's
	 * flag parameter. The other four are only stored and returned by their accessors.
	 */
	private String Name, Flag, NumOfRec, TypeCode, Sector, Type;
	private LinearLayout subResearchPanel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.research_sub_list, container, false);
		tvSubResearchHeader = view
				.findViewById(R.id.tvSubResearchHeader);
		tvSubResearchHeader.setText(Name);
		loSubResearchHeader = view
				.findViewById(R.id.loSubResearchHeader);
		// Tapping the header swaps both the head and body containers for new fragments, carrying
		// over this fragment's Name and Flag.
		loSubResearchHeader.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ResearchSubList subList = new ResearchSubList();
				ResearchHeaderBackToResearch header = new ResearchHeaderBackToResearch();
				subList.setName(Name);
				subList.setFlag(Flag);

				FragmentTransaction ft = getActivity()
						.getSupportFragmentManager().beginTransaction();
				ft.replace(R.id.head_content, header,
						"research_back_to_research");
				ft.replace(R.id.body_content, subList, "research_sub_list");
				ft.commit();
			}
		});
		lvSubResearch = view
				.findViewById(R.id.lvSubResarch);
		lvSubResearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tap does nothing unless the inherited check returns true.
				if (verifyStoragePermissions()) {
					final ResearchModel temp = adapter.getItem(position);
					// Every download goes to the same pdf/Research.pdf, so each tap overwrites the
					// last file. mkdir's result is ignored, so an existing directory is fine.
					String path = Resource.context
							.getExternalFilesDir(null).getAbsolutePath();
					File filePdf = new File(path, "pdf");
					filePdf.mkdir();
					File myFile = new File(filePdf, "Research.pdf");
					dialog = new ProgressDialog(getActivity());
					dialog.setCancelable(true);
					dialog.setMessage("Download in progress ...");
					dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					dialog.setMax(100);
					dialog.setProgress(0);
					dialog.show();
					// Must be true before the worker starts, or the copy loop would exit before
					// its first write.
					download = true;
					Thread worker = new Thread(new Runnable() {
						public void run() {
							// Locking on the fragment makes workers run one at a time. After a
							// second tap, the first worker leaves its loop on its next chunk
							// because downloadThread now names the newer worker, and only then
							// does the second worker enter.
							synchronized (ResearchSubHeader.this) {
								// A language of "th" picks the Thai URL, and any other value picks
								// the English one.
								if (SpUtil.getResearchLanguage(getActivity())
										.equalsIgnoreCase("th")) {
									downloadFile(temp.getUrl_th(),
											Resource.context
													.getExternalFilesDir(null)
													.getAbsolutePath()
													+ "/pdf/Research.pdf");
								} else {
									downloadFile(
											temp.getUrl_en(),
											Resource.context
													.getExternalFilesDir(null)
													.getAbsolutePath()
													+ "/pdf/Research.pdf");
								}
							}
						}
					});
					// Assigned before start so the worker's loop condition matches from its first
					// chunk.
					downloadThread = worker;
					worker.start();
					// Cancelling the dialog clears download. The loop stops at the next chunk, and
					// hideProgressIndicator then shows the toast instead of opening the file.
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						public void onCancel(DialogInterface dialog) {
							download = false;
						}
					});
				}
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The adapter starts empty and must exist before the request, because ShowResearch adds
		// rows to it.
		adapter = new ResearchAdapter(getActivity(), null);
		lvSubResearch.setAdapter(adapter);
		getResearchWithFlag();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestStart(RequestType pType) {
		super.onRequestStart(pType);
	}

	@Override
	public void onRequestEnd() {
		super.onRequestEnd();
	}

	@Override
	public void onRequestFailed(RequestType pType) {
		super.onRequestFailed(pType);
	}

	@Override
	public void onRequestCompleted(RequestType pType, String pResult) {
		// Only RESEARCH_BY_FLAG replies are handled. A reply that is not valid JSON is logged and
		// the list stays as it was.
		switch (pType) {
		case RESEARCH_BY_FLAG:
			try {
				ShowResearch(new JSONArray(pResult));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	public LinearLayout getSubResearchLayout() {
		return subResearchPanel;
	}

	/**
	 * Sends the list request with fn, the current Flag and numberOfRecord "1", plus the values
	 * added by Resource.addBaseContentValue. The reply is routed back to onRequestCompleted tagged
	 * RESEARCH_BY_FLAG.
	 */
	public void getResearchWithFlag() {
		HashMap<String, String> param;
		try {
			param = new HashMap<String, String>();
			param.put("fn", "POEMS_GETResearchList");
			param.put("flag", Flag);
			param.put("numberOfRecord", "1");
			Resource.addBaseContentValue(param);
			callRequest(param, RequestType.RESEARCH_BY_FLAG,
					Resource.poemsEnv.getkGateWay_URL());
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

	/**
	 * Runs on the worker thread. It asks for the content length with a HEAD request, then copies
	 * the stream from url.openStream() into filePath in 1024-byte chunks. The loop ends at end of
	 * stream, on cancel, or when a newer worker replaces this one.
	 */
	public void downloadFile(String fileURL, String filePath) {
		InputStream inputStream = null;
		OutputStream output = null;
		try {
			URL url = new URL(fileURL);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setRequestMethod("HEAD");
			// This is -1 when the server sends no length, and showProgressIndicator then skips
			// every update.
			final int fileLength = urlConnection.getContentLength();

			URLConnection dataConnection = url.openConnection();
			dataConnection.setDoOutput(true);
			dataConnection.connect();

			inputStream = new BufferedInputStream(url.openStream());
			output = new FileOutputStream(filePath);
			byte data[] = new byte[1024];
			long total = 0;
			int count;
			// stops early when the dialog is cancelled
			while ((count = inputStream.read(data)) != -1 && download && downloadThread == Thread.currentThread()) {
				total += count;
				output.write(data, 0, count);
				// update the progress dialog
				showProgressIndicator(total, fileLength);
			}

			output.flush();
			output.close();
			inputStream.close();
			hideProgressIndicator();

		} catch (FileNotFoundException e) {
			// A failure clears download only for the current worker, so the shared flag of a newer
			// download is untouched. hideProgressIndicator then shows the toast.
			if (downloadThread == Thread.currentThread())
				download = false;
			hideProgressIndicator();
		} catch (IOException e) {
			if (downloadThread == Thread.currentThread())
				download = false;
			hideProgressIndicator();
		} finally {
			try {
				if (output != null) output.close();
			} catch (IOException e) {
			}
			try {
				if (inputStream != null) inputStream.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Called from the worker, so the update is posted to the UI thread. For example, total 3072 of
	 * fileLength 10240 gives 3072*100/10240 = 30. total is a long, so the multiplication does not
	 * overflow for large files. The call is skipped when the fragment is detached or the length is
	 * not positive.
	 */
	void showProgressIndicator(long total, final int fileLength) {
		Activity activity = getActivity();
		if (activity == null || fileLength <= 0) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				dialog.setProgress((int) (total * 100 / fileLength));
			}
		});
	}

	/**
	 * Only the current worker gets past the guard. The dismiss is posted to the UI thread, but
	 * showPdf runs right away on the calling worker thread.
	 */
	void hideProgressIndicator() {
		final Activity activity = getActivity();
		if (activity == null || downloadThread != Thread.currentThread()) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				dialog.dismiss();
			}
		});
			if (download) {
				showPdf();
			} else {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(activity, "Can't find research file",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
	}

	/**
	 * Rebuilds the same pdf/Research.pdf path that downloadFile wrote. From Android N the file is
	 * shared as a FileProvider content URI, which needs the read grant added below. Older versions
	 * use a plain file URI.
	 */
	public void showPdf() {

		try {
			Resource.actAppActivity = false;
			File file = new File(Resource.context
					.getExternalFilesDir(null).getAbsolutePath());
			File filePath = new File(file, "pdf");

			File myFile = new File(filePath, "Research.pdf");

			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			Uri uriFile;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uriFile = FileProvider.getUriForFile(getActivity(),"com.jalnotor.poemsii.provider", myFile);
			} else {
				uriFile = Uri.fromFile(myFile);
			}
			intent.setDataAndType(uriFile, "application/pdf");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			startActivity(intent);

		} catch (Exception e) {
			Log.d("Find default pdf reader exception", e.toString());
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					alertToDownloadPDFReader();
				}
			});

			e.printStackTrace();

		}
	}

	/**
	 * Builds a dialog that cannot be dismissed by cancelling. Its single button opens a store page
	 * with ACTION_VIEW.
	 */
	public void alertToDownloadPDFReader() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(
					"Your device do not have Acrobat reader.\n Please Click \"Yes\" to download Adobe Acrobat Reader or contact Center Call Center at 00 00 00 000")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.pdfviewer")));
							}
						});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Reads only the first array element and continues only when its status is 1. A missing key
	 * makes getString throw, which ends the loop, but rows already posted stay in the list.
	 */
	public void ShowResearch(JSONArray jArr) throws JSONException {
		if (jArr != null) {
			JSONObject jObj = jArr.getJSONObject(STATIC_INTEGER_VALUE);
			int status = jObj.getInt("status");
			if (status == 1) {
				JSONObject msg = jObj.getJSONObject("msg");
				JSONArray jArrDetail = msg.getJSONArray("ResearchComSET");
				for (int j = 0; j < jArrDetail.length(); j++) {
					JSONObject objRearch = jArrDetail.getJSONObject(j);
					final ResearchModel temp = new ResearchModel();
					temp.setIndate(objRearch.getString("indate"));
					temp.setCocode(objRearch.getString("cocode"));
					temp.setDetail(objRearch.getString("detail"));
					temp.setDetail_t(objRearch.getString("detail_t"));
					temp.setPrice(objRearch.getString("price"));
					temp.setRecommend(objRearch.getString("recommend"));
					temp.setLocation(objRearch.getString("location"));
					temp.setLocation_th(objRearch.getString("location_th"));
					// each language falls back to the other one's URL when empty
					if (objRearch.getString("url_en").equalsIgnoreCase("")) {
						temp.setUrl_en(objRearch.getString("url_th"));
					} else {
						temp.setUrl_en(objRearch.getString("url_en"));
					}
					if (objRearch.getString("url_th").equalsIgnoreCase("")) {
						temp.setUrl_th(objRearch.getString("url_en"));
					} else {
						temp.setUrl_th(objRearch.getString("url_th"));
					}
					if (objRearch.getString("url_en").equalsIgnoreCase("")&&objRearch.getString("url_th").equalsIgnoreCase("")){
						temp.setUrl_en("");
						temp.setUrl_th("");
					}
					temp.setsIndate(objRearch.getString("sInDate"));
					// showEng is true only when the saved language is "en".
					boolean bLang = SpUtil.getResearchLanguage(getActivity())
							.equalsIgnoreCase("en");
					temp.setShowEng(bLang);
					// The adapter is changed only on the UI thread. The posts run in array order,
					// so rows keep the server's order.
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							adapter.add(temp);
							adapter.notifyDataSetChanged();
						}
					});
				}
			}
		}
	}

	/**
	 * Needs onCreateView to have run, since it writes to the inflated header view.
	 */
	public void showSubResearchHeader(String name) {
		tvSubResearchHeader.setText(name);
	}

	/**
	 * Re-reads the saved language and sets it on every loaded row, then refreshes the list once.
	 */
	public void swapLanguage() {
		int len = adapter.getCount();
		for (int i = 0; i < len; i++) {
			final ResearchModel temp = adapter.getItem(i);
			boolean bLang = SpUtil.getResearchLanguage(getActivity())
					.equalsIgnoreCase("en");
			temp.setShowEng(bLang);
		}
		adapter.notifyDataSetChanged();
	}

}
