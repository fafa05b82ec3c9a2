/*
 * A fragment that asks the server for a list of research items for one flag, shows them in a list,
 * and on a tap downloads the chosen item's PDF into app-specific external storage and opens it in
 * a viewer app. onActivityCreated creates the adapter and calls getResearchWithFlag; the reply
 * comes back through onRequestCompleted, and ShowResearch posts each parsed item to the adapter on
 * the UI thread. A tap shows a progress dialog and starts a thread running downloadFile, which
 * copies bytes while the volatile download flag is set and that thread is still downloadThread.
 * hideProgressIndicator then either opens the file with showPdf or shows a toast. setFlag must be
 * called before the fragment's activity is created, because the request sends Flag.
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
import android.widget.Toast;

import androidx.core.content.FileProvider;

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

public class ResearchSubList extends POEMSFragment {

    private String Name;
    private String Flag;
    private String NumOfRec;
    private String TypeCode;
    private String Sector;
    private String Type;
    private LinearLayout subResearchPanel;
	ListView lvResearch;
	ResearchAdapter adapter;
	/**
	 * Starting progress value given to each new progress dialog.
	 */
	protected static final int STATIC_INTEGER_VALUE = 0;
	/**
	 * Replaced on every tap; the download thread updates and dismisses it only through
	 * runOnUiThread.
	 */
	protected ProgressDialog dialog;
	/**
	 * Cleared when the user cancels the dialog or the copy fails; hideProgressIndicator reads it
	 * afterwards to choose between opening the PDF and showing the toast.
	 */
	volatile boolean download = false;
	/**
	 * Holds the most recently started download thread, so an older thread still running sees a
	 * mismatch, stops copying, and skips the dialog and viewer steps.
	 */
	private volatile Thread downloadThread;
	Context context;
	View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This local view shadows the view field, so the field is not set here.
		View view = inflater.inflate(R.layout.research_list, container,false);
		lvResearch = (ListView) view.findViewById(R.id.lvResarch);
		lvResearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						final ResearchModel temp = adapter.getItem(position);
						// The "pdf" folder is created if needed; mkdir just returns false when it
						// already exists.
						String strDirectory = Resource.context.getExternalFilesDir(null).getAbsolutePath();
						File savesDirectory = new File(strDirectory, "pdf");

						savesDirectory.mkdir();

						dialog = new ProgressDialog(getActivity());
						dialog.setCancelable(true);
						dialog.setMessage("Download in progress ...");
						dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						dialog.setMax(100);
						dialog.setProgress(STATIC_INTEGER_VALUE);
						dialog.show();

						// Set before the thread starts so that the copy loop's first check sees
						// true.
						download = true;
						Thread download_thread = new Thread(new Runnable() {

							@Override
							public void run() {
								// A "th" research language picks the Thai URL, and any other value
								// picks the English one; every download writes to the same
								// Research.pdf, overwriting the previous file.
								downloadFile(SpUtil.getResearchLanguage(getActivity()).equalsIgnoreCase("th") ? temp.getUrl_th() : temp.getUrl_en(), Resource.context.getExternalFilesDir(null).getAbsolutePath()+"/pdf"+"/Research.pdf");
							}
						});
						// Assigned before start() so that the new thread's identity checks in
						// downloadFile and hideProgressIndicator pass from the first read.
						downloadThread = download_thread;
						download_thread.start(); // starting the thread, which
													// will download the file.

						dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								download = false;
							}	//user is allowed to cancel the download process, by pressing the Back Button in his/her keypad.
						});
					}
				});

		return view;
	}

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The adapter starts empty and the list request is sent right after, so Flag must already
		// be set.
		adapter = new ResearchAdapter(getActivity(), null);
		lvResearch.setAdapter(adapter);
		this.getResearchWithFlag();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void onRequestStart(RequestType type) {

		super.onRequestStart(type);
	}

	@Override
	public void onRequestEnd() {

		super.onRequestEnd();
	}

	@Override
	public void onRequestFailed(RequestType type) {

		super.onRequestFailed(type);
	}

	@Override
	public void onRequestCompleted(RequestType type, String result) {
		// Only RESEARCH_BY_FLAG replies are handled; a reply that is not valid JSON is printed,
		// and the list stays as it was.
		switch (type) {
		case RESEARCH_BY_FLAG: {
            try {
                JSONArray jsonArray = new JSONArray(result);
                this.ShowResearch(jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            break;
        }
		default:
			break;
		}
	}

	public LinearLayout getSubResearchLayout() {
		return subResearchPanel;
	}

	/**
	 * The HEAD connection is used only to read the content length, which is -1 when the server
	 * doesn't report it; in that case progress updates are skipped. The body is then read through
	 * url.openStream in 1024-byte chunks.
	 */
	public void downloadFile(String uRl, String PathName) {
        try {
            URL url = new URL(uRl);
            HttpURLConnection urlConnection = (HttpURLConnection) url
                    .openConnection();
            urlConnection.setRequestMethod("HEAD");
            int file_length = urlConnection.getContentLength();
            URLConnection connection = url.openConnection();
            connection.setDoOutput(true);
            connection.connect();
            try (InputStream inputStream = new BufferedInputStream(url.openStream());
                 OutputStream outputStream = new FileOutputStream(PathName)) {

                byte data[] = new byte[1024];
                long total = 0;
                int count;

                // The copy stops at end of stream, on cancellation, or when a later tap has
                // replaced downloadThread; a partly written file is left in place.
                while ((count = inputStream.read(data)) != -1 && download == true && downloadThread == Thread.currentThread()) {
                    total += count;
                    outputStream.write(data, 0, count);

                    showProgressIndicator(total, file_length);


                }
                outputStream.flush();
                outputStream.close();
                inputStream.close();
            }
            // Also reached after a cancelled copy; hideProgressIndicator checks the flag to tell
            // that case apart.
            hideProgressIndicator();

        } catch (FileNotFoundException e) {
            if (downloadThread == Thread.currentThread())
                download = false;
            hideProgressIndicator();
        } catch (IOException e) {
            if (downloadThread == Thread.currentThread())
                download = false;
            hideProgressIndicator();
        }

    }

	/**
	 * Computes the percentage in long arithmetic before the int cast, e.g. 51200 bytes of 204800
	 * gives 5120000 / 204800 = 25. It returns when the fragment is detached or the length is
	 * unknown or zero.
	 */
	void showProgressIndicator(final long start, final int lenghtOfFile) {
        Activity activity = getActivity();
        if (activity == null || lenghtOfFile <= 0) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                dialog.setProgress((int) ((start * 100) / lenghtOfFile));
            }
        });

    }

	void hideProgressIndicator() {
		final Activity activity = getActivity();
		// A thread that is no longer the current download, or a fragment with no activity, does
		// nothing here.
		if (activity == null || downloadThread != Thread.currentThread()) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
            public void run() {
               dialog.dismiss();
            }
        });
		// A true flag means the loop ran to end of stream without cancellation or error.
		if (download == true) {
			showPdf();
		} else {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(activity, "Can't find research file", Toast.LENGTH_SHORT).show();
				}
			});

		}

    }

	public void showPdf() {
        try {
            Resource.actAppActivity = false;
            File file = new File(Resource.context.getExternalFilesDir(null).getAbsolutePath(),"pdf");
            File mFile = new File(file, "Research.pdf");

            Intent target = new Intent();
            target.setAction(Intent.ACTION_VIEW);

            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getActivity(), "com.jalnotor.poemsii.provider", mFile);
            } else {
                uri = Uri.fromFile(mFile);
            }
            target.setDataAndType(uri, "application/pdf");
            // Lets the receiving viewer read the content URI.
            target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(target);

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
	 * The dialog cannot be dismissed with Back, so the user has to choose: "Yes" opens a store
	 * page through ACTION_VIEW, and "No" closes the dialog.
	 */
	public void alertToDownloadPDFReader() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Your device no pdf reader.\n Please \"Yes\" download Adobe Acrobat Reader or \"No\"")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.pdfviewer")));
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

	/**
	 * Sends the function name and the flag, along with the common values that
	 * Resource.addBaseContentValue adds. It tags the request RESEARCH_BY_FLAG so that the reply is
	 * routed to onRequestCompleted.
	 */
	public void getResearchWithFlag() {
        try {
            HashMap<String, String> m = new HashMap<String, String>();
            m.put("fn", "POEMS_GETResearchList");
            m.put("flag", Flag);

            Resource.addBaseContentValue(m);

            callRequest(m, RequestType.RESEARCH_BY_FLAG, Resource.poemsEnv.getkGateWay_URL());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getFlag() {
		return Flag;
	}

	/**
	 * Flag is sent as the "flag" request parameter; none of the other fields set here is read
	 * elsewhere in this class.
	 */
	public void setFlag(String Flag) {
		this.Flag = Flag;
	}

	public String getNumOfRec() {
		return NumOfRec;
	}

	public void setNumOfRec(String NumOfRec) {
		this.NumOfRec = NumOfRec;
	}

	public String getTypeCode() {
		return TypeCode;
	}

	public void setTypeCode(String TypeCode) {
		this.TypeCode = TypeCode;
	}

	public String getSector() {
		return Sector;
	}

	public void setSector(String Sector) {
		this.Sector = Sector;
	}

	public String getType() {
		return Type;
	}

	public void setType(String Type) {
		this.Type = Type;
	}

	/**
	 * Expects an array whose first element has "status"; only 1 leads to reading
	 * msg.ResearchComSET. An empty array or a missing key throws JSONException, which
	 * onRequestCompleted catches.
	 */
	public void ShowResearch(JSONArray jsonArray) throws JSONException {
	    if(jsonArray != null) {
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            int status = jsonObject.getInt("status");

//         1 = Success
            if (status == 1) {
                jsonObject = jsonObject.getJSONObject("msg");
                JSONArray jsonArrayResult = jsonObject.getJSONArray("ResearchComSET");
                for (int i = 0 ; i<jsonArrayResult.length() ; i++){
                    jsonObject = jsonArrayResult.getJSONObject(i);
                    final ResearchModel temp = new ResearchModel();
                    temp.setIndate(jsonObject.getString("indate"));
                    temp.setCocode(jsonObject.getString("cocode"));
                    temp.setDetail(jsonObject.getString("detail"));
                    temp.setDetail_t(jsonObject.getString("detail_t"));
                    temp.setPrice(jsonObject.getString("price"));
                    temp.setRecommend(jsonObject.getString("recommend"));
                    temp.setLocation(jsonObject.getString("location"));
                    temp.setLocation_th(jsonObject.getString("location_th"));
                    // Each language falls back to the other's URL when its own is empty, e.g.
                    // url_en "" and url_th "a.pdf" give "a.pdf" for both; if both are empty, both
                    // stay "".
                    if(jsonObject.getString("url_en").equalsIgnoreCase(""))
                    {
                        temp.setUrl_en(jsonObject.getString("url_th"));
                    }
                    else
                    {
                        temp.setUrl_en(jsonObject.getString("url_en"));
                    }
                    if(jsonObject.getString("url_th").equalsIgnoreCase(""))
                    {
                        temp.setUrl_th(jsonObject.getString("url_en"));
                    }
                    else
                    {
                        temp.setUrl_th(jsonObject.getString("url_th"));
                    }
                    if(jsonObject.getString("url_en").equalsIgnoreCase("") && jsonObject.getString("url_th").equalsIgnoreCase(""))
                    {
                        temp.setUrl_en("");
                        temp.setUrl_th("");
                    }
                    temp.setsIndate(jsonObject.getString("sInDate"));
                    // Each item records whether the current research-language preference is "en".
                    temp.setShowEng(SpUtil.getResearchLanguage(getActivity()).equalsIgnoreCase("en")?true:false);
                    // Items are posted one by one and appended, so calling this again adds to the
                    // rows already in the list.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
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
     * Re-reads the language preference and updates each item already loaded, then refreshes the
     * list without sending a new request.
     */
    public void swapLanguage()
    {
        for(int i = 0 ;i<adapter.getCount() ; i++)
        {
            ResearchModel temp = adapter.getItem(i);
            temp.setShowEng(SpUtil.getResearchLanguage(getActivity()).equalsIgnoreCase("en") ? true : false);
        }
        adapter.notifyDataSetChanged();
    }
}
