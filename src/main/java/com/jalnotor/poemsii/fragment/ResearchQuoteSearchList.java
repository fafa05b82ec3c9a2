/*
 * Lists research reports for one quote, fetched by POST from the gateway, and downloads a chosen
 * report as a PDF to external storage before handing it to a PDF viewer. The constructor resolves
 * the symbol and full name. onCreateView wires the date labels, list and search button, and starts
 * a company-info request whose English and Thai names later fill the full-name label.
 * onActivityCreated creates the adapter and requests the unfiltered list. Both list requests end
 * in ShowResearch, which parses the reply and posts each row to the adapter. Downloads run on a
 * plain thread and share the download flag and the dialog field with the UI-thread cancel listener
 * and progress callbacks.
 */
package com.jalnotor.poemsii.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.ResearchQuoteSearchAdapter;
import com.jalnotor.poemsii.model.QuoteInfoModel;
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
import java.util.Calendar;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResearchQuoteSearchList extends Fragment {
	ListView lvQuoteResearch;
	ResearchQuoteSearchAdapter adapter;
	protected static final int STATIC_INTEGER_VALUE = 0;
	protected ProgressDialog dialog;
	TextView tvQuoteFullName;
	TextView tvFromDate;
	TextView tvToDate;
	TextView tvQuote;
	View view;
	ImageView btnSearch;
	/**
	 * Set true when a download thread starts, and false on cancel or on a failed download. The
	 * copy loop and hideProgressIndicator read it from the worker thread.
	 */
	boolean download = false;
	JSONObject jsResearchQuote;
    String researchQuote;
	Context context;
	/**
	 * The from and to fields hold a four-digit year and zero-padded two-digit month and day, set
	 * only by the picker. If the dated search runs before both dates are picked, string
	 * concatenation puts the text null in place of each unset part.
	 */
	String fromDate;
	String fromMonth;
	String fromYear;
	String toDate;
	private LinearLayout subResearchPanel;
    private String Name;
	private String FullName;
	String toMonth;
	String toYear;
	String fullNameEng, fullNameTh;

	/**
	 * The quote must be a key of Resource.hQuoteInfoModel, because the returned model is
	 * dereferenced straight away.
	 */
	public ResearchQuoteSearchList(String quote) {
        researchQuote = quote;

        QuoteInfoModel temp = Resource.hQuoteInfoModel.get(quote);
        Name = temp.getSymbol();
        FullName = temp.getFullName();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.research_list_quote_search,
				container, false);
        tvQuote = (TextView) view.findViewById(R.id.tvResearchQuote);
        tvQuote.setText(Name);
        tvQuoteFullName = (TextView) view.findViewById(R.id.tvResearchQuoteFullName);
        tvQuoteFullName.setText(FullName);
		tvFromDate = (TextView) view.findViewById(R.id.tvResearchFromDate);
		// Both date labels share showDatePicker, which tells them apart by the view it is given.
		tvFromDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePicker(v);
			}
		});
		tvToDate = (TextView) view.findViewById(R.id.tvResearchToDate);
		tvToDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDatePicker(v);
			}
		});
		lvQuoteResearch = (ListView) view.findViewById(R.id.lvResarchQuote);
		lvQuoteResearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the clicked position. Every report is written to the same
				// pdf/Research.pdf, so each download replaces the previous one.
				final ResearchModel temp = adapter.getItem(arg2);
				String extStorageDirectory = Environment
						.getExternalStorageDirectory().toString();
				File folder = new File(extStorageDirectory, "pdf");
				folder.mkdir();
				File file = new File(folder, "Research.pdf");
				
				// The dialog field is replaced on each click, and the progress and dismiss
				// callbacks act on whichever dialog the field holds when they run.
				dialog = new ProgressDialog(  getActivity() );
				dialog.setCancelable(true);
				dialog.setMessage("Download in progress ...");
				dialog.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );
				dialog.setMax( 100 );
				dialog.setProgress( 0 );
				dialog.show();

				// The Thai URL is chosen when the research language preference equals th (ignoring
				// case); any other value selects the English URL.
				new Thread( new Runnable(){
					public void run() {
						download = true;
						downloadFile( SpUtil.getResearchLanguage(getActivity()).equalsIgnoreCase("th") ? temp.getUrl_th() : temp.getUrl_en() , "" + Environment.getExternalStorageDirectory() + "/pdf/Research.pdf" );
					}
				}).start();
				
				// A cancel clears the flag. The copy loop then stops at its next chunk, and
				// hideProgressIndicator skips opening the partial file.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						download = false;
					}
				});
			}
		});
		btnSearch = (ImageView) view.findViewById(R.id.btnResearchQuoteDate);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// ShowResearch only ever adds rows, so the adapter is cleared first to make the
				// dated results replace the current list instead of being appended to it.
				adapter.clear();
				getResearchQuoteSearchWithDate();
			}
		});
        getCompanyInfo();
		return view;
	}

    private void getCompanyInfo() {

        new GetCompanyInfo(getActivity()).execute();
    }

    protected void showDatePicker(final View v) {
		// The picker always opens on today's date, not on a date picked earlier.
		Calendar c = Calendar.getInstance();
		int iYear = c.get(Calendar.YEAR);
		int iMonth = c.get(Calendar.MONTH);
		int iDay = c.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog.OnDateSetListener mDate = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int iYear, int iMonth,
					int iDay) {

				// DatePicker months are zero-based, hence the +1. For example, day 5 and month
				// index 2 give a label that starts 5/3/ and stored values fromMonth 03 and
				// fromDate 05. The label itself is not zero-padded.
				StringBuilder sbDate = new StringBuilder().append(iDay)
						.append("/").append(iMonth + 1).append("/")
						.append(iYear);
				if (v == tvFromDate) {
					tvFromDate.setText(sbDate.toString());
					fromYear = iYear+"";
					if(iMonth+1 < 10){
						fromMonth = "0"+(iMonth+1);		
					}else{
						fromMonth = (iMonth+1)+"";
					}
					
					if(iDay < 10){
						fromDate = "0"+iDay;
					}else{
						fromDate = iDay+"";
					}				
					
				} else if (v == tvToDate) {
					tvToDate.setText(sbDate.toString());
					toYear = iYear+"";
					if(iMonth+1 < 10){
						toMonth = "0"+(iMonth+1);		
					}else{
						toMonth = (iMonth+1)+"";
					}
					if(iDay < 10){
						toDate = "0"+iDay;
					}else{
						toDate = iDay+"";
					}
				}
			}

		};

		DatePickerDialog dDatePicker = new DatePickerDialog(getActivity(),
				mDate, iYear, iMonth, iDay);

		dDatePicker.show();
	}

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The adapter is created here, after onCreateView, so the list click and search handlers
		// depend on this step having run. The first, unfiltered load is started right after.
		adapter = new ResearchQuoteSearchAdapter(getActivity());
		lvQuoteResearch.setAdapter(adapter);
		getResearchQuoteSearch();
		super.onActivityCreated(savedInstanceState);
	}

	// PDF
	public void downloadFile(String pdfurl, String dest_file_path) {
		// Runs on the worker thread. A HEAD connection is opened only to read the content length,
		// which is -1 when the server sends none. The body is then streamed from url.openStream in
		// 1024-byte chunks. Both catch paths clear the flag before hiding the dialog, so no viewer
		// is opened after a failure.
		int lenghtOfFile = 0;
		try {
			URL url = new URL(pdfurl);
			HttpURLConnection conexion2 = (HttpURLConnection) url.openConnection();
			conexion2.setRequestMethod("HEAD");
			lenghtOfFile = conexion2.getContentLength();
			URLConnection conexion = url.openConnection();
			conexion.setDoOutput(true);
			conexion.connect();
			InputStream input = new BufferedInputStream(url.openStream());
			OutputStream output = new FileOutputStream(dest_file_path);
			byte data[] = new byte[1024];
			long total = 0;
			int count;
			// stops early once the progress dialog is cancelled
			while ((count = input.read(data)) != -1  && download ) {
				output.write(data, 0, count);
				total += count;
				// total is a long, so total*100 cannot overflow before the division. For example,
				// 512000 bytes of 1024000 give progress 50.
				showProgressIndicator(total, lenghtOfFile);
			}

			// A completed copy and a cancelled copy both reach this point. hideProgressIndicator
			// decides from the flag whether the file is opened.
			output.flush();
			output.close();
			input.close();
			hideProgressIndicator();
			return;
		} catch (FileNotFoundException ex) {
			download = false;
			hideProgressIndicator();
		} catch (IOException ex) {
			download = false;
			hideProgressIndicator();
		}
	}

	void showProgressIndicator(final long total, final int lenghtOfFile){
		// Nothing is shown once the user has left the screen, or when the server gave no length.
		Activity activity = getActivity();
		if (activity == null || lenghtOfFile <= 0) return;
		activity.runOnUiThread(new Runnable() {
			public void run() {					
				dialog.setProgress( (int)( (total*100)/lenghtOfFile ) );
			}
		});
	}

	/**
	 * When the fragment is detached, this returns before the flag check, so a download that
	 * finishes after the user has left does not open a viewer.
	 */
	void hideProgressIndicator(){
		Activity activity = getActivity();
		if (activity == null) return;
		activity.runOnUiThread(new Runnable() {
			public void run() {					
				dialog.dismiss();

			}
		});
		// The flag is cleared by the dialog's cancel listener and by a failed download, so neither
		// opens the partial file. Only the dismiss goes to the UI thread; showPdf runs on the calling
		// thread.
		if ( download ) showPdf();
	}

	/**
	 * Builds a VIEW intent for the fixed file path with type application/pdf. If no installed
	 * activity can handle it, startActivity throws; the catch then shows the reader prompt on the
	 * UI thread.
	 */
	public void showPdf() {
		try {
			File file = new File(Environment.getExternalStorageDirectory()
					+ "/pdf/" + "Research.pdf");
			PackageManager packageManager = getActivity().getPackageManager();
			Intent testIntent = new Intent(Intent.ACTION_VIEW);
			testIntent.setType("application/pdf");
			List list = packageManager.queryIntentActivities(testIntent,
					PackageManager.MATCH_DEFAULT_ONLY);
			Intent intent1 = new Intent();
			intent1.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.fromFile(file);
			intent1.setDataAndType(uri, "application/pdf");
			startActivity(intent1);

		} catch (Exception e) {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					alertToDownloadPDFReader();
				}
			});
			e.printStackTrace();
		}
	}

	/**
	 * The prompt cannot be dismissed by back or outside touch. Its only button opens the reader's
	 * store page through a VIEW intent.
	 */
	public void alertToDownloadPDFReader() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(
				"Your device do not have Acrobat reader."
				+ "\n Please Click \"Yes\" to download Adobe Acrobat Reader or contact Center Call Center at 02 000 0000")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("https://play.google.com/store/apps/details?id=com.adobe.reader")));
							}
						});
		AlertDialog alert = builder.create();
		alert.show();

	}

    public LinearLayout getSubResearchLayout() {
        return subResearchPanel;
    }
	/**
	 * Requests the full list for this quote. Exceptions thrown while creating or starting the task
	 * are only printed.
	 */
	public void getResearchQuoteSearch(){
		try{
			new GetResearchQuoteSearch(getActivity(),researchQuote).execute();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public void getResearchQuoteSearchWithDate(){
		try{
			new GetResearchWithQuoteSearch(
					getActivity(), 
					researchQuote
					).execute();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	 /**
	  * Expects an array whose first object carries status. Only status 1 yields rows, read from
	  * msg.ResearchComSET. A null array, which means a network or parse failure, does nothing. An
	  * empty array throws from getJSONObject(0). Any missing key throws from getString and stops
	  * the remaining rows, but rows already posted stay in the list.
	  */
	 public void ShowResearch(JSONArray resArr)
	 throws JSONException{
		 if(resArr != null ){
			 JSONObject resObj = resArr.getJSONObject(0);
			 int status = resObj.getInt("status");
			 if(status == 1){
				 JSONArray researchTypeArr = resObj.getJSONObject("msg").getJSONArray("ResearchComSET");
				 for(int i=0;i<researchTypeArr.length();i++){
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
					 // The display language is copied into each row when the row is parsed.
					 // swapLanguage refreshes it later.
					 researchTemp.setShowEng( SpUtil.getResearchLanguage(getActivity()).equalsIgnoreCase("en"));
					 // The Handler binds to the calling thread's looper, which is the UI thread
					 // when this runs from onPostExecute. Posted adds therefore run there, in row
					 // order.
					 Handler tempHandler = new Handler();
					 tempHandler.post(new Runnable() {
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
	 * Re-reads the language preference for every loaded row and for the full-name label, then
	 * redraws the list.
	 */
	public void swapLanguage(){
		for (int i = 0; i< adapter.getCount(); i++){
			ResearchModel temp = adapter.getItem(i);
			temp.setShowEng( SpUtil.getResearchLanguage(getActivity()).equalsIgnoreCase("en"));
		}
		adapter.notifyDataSetChanged();
        showFullName();
	}

    /**
     * Posted to the UI thread because it is called from onPostExecute and from swapLanguage. The
     * names stay null until company info has been parsed.
     */
    private void showFullName() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ( SpUtil.getResearchLanguage(getActivity()).equalsIgnoreCase("en") ) {
                    tvQuoteFullName.setText( fullNameEng );
                } else {
                    tvQuoteFullName.setText( fullNameTh );
                }
            }
        });
    }

    /**
     * Unfiltered request: it sends sector set to the quote, an empty typecode and numberOfRecord
     * set to -1. Every failure reaches ShowResearch as a null array.
     */
    class GetResearchQuoteSearch extends AsyncTask<Object, Integer, JSONArray>{
		Context context;
		String quote;
		public GetResearchQuoteSearch(Context context, String quote){
			this.context = context;
			this.quote = quote;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONArray doInBackground(Object... params) {
			JSONArray array = null;
			try{
				// A null response makes the JSONArray constructor throw. The empty catch then
				// leaves array null.
				String respone = getPOEMSResearch(quote);
				array = new JSONArray(respone);			
			}catch(Exception e){}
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

		public String getPOEMSResearch(String quote) {
			try {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(Resource.GatewayURL);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs
				.add(new BasicNameValuePair("token", Resource.token));
				nameValuePairs.add(new BasicNameValuePair("_hash", Resource.md5(Resource.findDeviceID(context))));
				nameValuePairs
				.add(new BasicNameValuePair("version", Resource.getVersion(context)));
				nameValuePairs
				.add(new BasicNameValuePair("fn", "POEMS_GETResearchList"));
				nameValuePairs.add(new BasicNameValuePair("sector", quote));
				nameValuePairs.add(new BasicNameValuePair("typecode", ""));
				nameValuePairs.add(new BasicNameValuePair("numberOfRecord", "-1"));
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));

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
	/**
	 * Date-filtered request to the same gateway function. It sends fromDate, toDate and sector,
	 * but no typecode or numberOfRecord. The fragment's date fields are read when the background
	 * work runs, not when the task is created.
	 */
	class GetResearchWithQuoteSearch extends AsyncTask<Object, Integer, JSONArray>{
		Context context;
		String quote;
		public GetResearchWithQuoteSearch(Context context, String quote){
			this.context = context;
			this.quote = quote;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONArray doInBackground(Object... params) {
			JSONArray array = null;
			try{
				String respone = getPOEMSResearch(quote);
				array = new JSONArray(respone);			
			}catch(Exception e){}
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

		public String getPOEMSResearch(String quote) {
			try {
				HttpClient client = new DefaultHttpClient();
				HttpPost post = new HttpPost(Resource.GatewayURL);
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs
				.add(new BasicNameValuePair("token", Resource.token));
				nameValuePairs.add(new BasicNameValuePair("_hash", Resource.md5(Resource.findDeviceID(context))));
				nameValuePairs
				.add(new BasicNameValuePair("version", Resource.getVersion(context)));
				nameValuePairs
				.add(new BasicNameValuePair("fn", "POEMS_GETResearchList"));
									

				// Year, month and day are joined into yyyyMMdd. For example, a year, month 03 and
				// day 05 give that year followed by 0305.
				nameValuePairs.add(new BasicNameValuePair("fromDate",fromYear+fromMonth+fromDate));
				nameValuePairs.add(new BasicNameValuePair("toDate",toYear+toMonth+toDate));
				nameValuePairs.add(new BasicNameValuePair("sector", quote));
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						HTTP.UTF_8));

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

    /**
     * The constructor immediately shows the shared static Resource.ProgressDlg, which cannot be
     * cancelled, replacing whatever dialog that field held. onPreExecute shows it again if it is
     * hidden. onPostExecute hides it rather than dismissing it, then updates the label whether or
     * not parsing succeeded.
     */
    class GetCompanyInfo extends AsyncTask<Object, Integer, Object> {
        Context context;
        public GetCompanyInfo(Context context){
            this.context = context;
            Resource.ProgressDlg = ProgressDialog.show(this.context,
                    "", "Get Company Info");
            Resource.ProgressDlg.setCanceledOnTouchOutside(false);
            Resource.ProgressDlg.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            if (!Resource.ProgressDlg.isShowing()) {
                Resource.ProgressDlg.show();
            }
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            // Any network or parse failure is swallowed, so the names keep their previous values,
            // null on first load. Only entries with status 1 are read.
            try {
                String respone = getCompanyInfo(context);
                JSONArray jsonArrRespone = new JSONArray(respone);
                for (int i = 0; i < jsonArrRespone.length(); i++) {
                    JSONObject jObj = jsonArrRespone.getJSONObject(i);
                    if (jObj.getInt("status") == 1) {
                        JSONArray jsArr = jObj.getJSONObject("msg")
                                .getJSONArray("CompanyInfo");
                        for (int j = 0; j < jsArr.length(); j++) {
                            JSONObject jObjCmp = jsArr.getJSONObject(i);
                            if (jObjCmp != null) {

                                // Later assignments overwrite earlier ones, so the last name pair
                                // read is the one shown.
                                fullNameEng  = jObjCmp.getString("N_COMPANY_E");
                                fullNameTh = jObjCmp.getString("N_COMPANY_T");
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (Resource.ProgressDlg.isShowing()) {
                Resource.ProgressDlg.hide();
            }
            showFullName();
            super.onPostExecute(result);
        }

        /**
         * Unlike the list requests, this one sends the symbol and ticket but no version. Its form
         * entity is built without the UTF-8 charset that the list requests pass. A null return
         * makes the JSONArray parse in doInBackground fail.
         */
        public String getCompanyInfo(Context context) {
            try {
                HttpPost post = new HttpPost(Resource.GatewayURL);
                List<NameValuePair> companyInfoValuePairs = new ArrayList<NameValuePair>();
                companyInfoValuePairs.add(new BasicNameValuePair("fn",
                        "POEMS_GETCOMPANYINFO"));
                companyInfoValuePairs.add(new BasicNameValuePair("symbol", Name));
                companyInfoValuePairs.add(new BasicNameValuePair("_hash", Resource
                        .md5(Resource.findDeviceID(context))));
                companyInfoValuePairs.add(new BasicNameValuePair("token",
                        Resource.token));
                companyInfoValuePairs.add(new BasicNameValuePair("ticket",
                        Resource.ticket));
                post.setEntity(new UrlEncodedFormEntity(companyInfoValuePairs));
                HttpClient client = new DefaultHttpClient();
                HttpResponse responseBankinfo = client.execute(post);
                HttpEntity resEntityBankInfo = responseBankinfo.getEntity();
                if (resEntityBankInfo != null) {
                    return new String(EntityUtils.toString(resEntityBankInfo));
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

    }
}
