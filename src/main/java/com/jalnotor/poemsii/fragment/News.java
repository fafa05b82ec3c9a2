/*
 * Shows a news headline list fetched from the gateway and opens a detail screen for a tapped
 * headline. onActivityCreated sets up the list and calls getNews, which clears the adapter and
 * starts a GetNews task. That task posts a request off the main thread, parses the reply into a
 * JSONArray, and ShowNews fills the adapter and two parallel arrays of ids and headlines. When the
 * detail screen returns, onActivityResult highlights the headline it ended on and scrolls to it.
 */
package com.jalnotor.poemsii.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.activity.NewDetail;
import com.jalnotor.poemsii.adapter.NewsAdapter;
import com.jalnotor.poemsii.model.NewsModel;
import com.jalnotor.poemsii.resource.Resource;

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
import org.json.JSONException;
import org.json.JSONObject;

public class News extends Fragment {

	ListView lvNews;
	/**
	 * Static, so it is shared by every instance of this fragment.
	 */
	static NewsAdapter adapter;
	GetNews getNews;
	private ProgressBar pgNewLoading;
	/**
	 * Index i of new_id_all and new_header_all belongs to row i of the adapter; both are rebuilt
	 * by ShowNews.
	 */
	private String[] new_id_all;
	private String[] new_header_all;
	protected static final int STATIC_INTEGER_VALUE = 0;
	
	public News() {
		// Required empty public constructor
	}
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is STATIC_INTEGER_VALUE, the code used when the detail screen is
		// launched.
		if (requestCode == 0) {

			// Index of the headline the detail screen ended on; when the extra is missing it
			// defaults to 0, the first row.
			int iNum = data.getIntExtra("CURRENT_NEWS", 0);

			// Clears the highlight on every row so only the returned one stays selected.
			for (int i = 0; i < adapter.getCount(); i++) {

				(adapter.getItem(i)).setbSelect(false);
			}

			(adapter.getItem(iNum)).setbSelect(true);
			adapter.notifyDataSetChanged();
			lvNews.setSelection(iNum);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.news, container, false);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		pgNewLoading = (ProgressBar)getActivity().findViewById(R.id.pgNewLoading);
		lvNews = (ListView) getActivity().findViewById(R.id.lvNews);
		lvNews.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				NewsModel model = (NewsModel) adapter.getItem(position);

				Intent nd = new Intent(getActivity(), NewDetail.class);
				// The detail screen gets the row count, the tapped index and the full id and
				// headline arrays, so it can page through all headlines, not just the tapped one.
				nd.putExtra("new_count", adapter.getCount());
				nd.putExtra("new_num", position);
				nd.putExtra("new_id_all", new_id_all);
				nd.putExtra("new_header_all",	new_header_all);
				startActivityForResult(nd, STATIC_INTEGER_VALUE);
			}
		});
		// Starts with no items; rows come only from ShowNews.
		adapter = new NewsAdapter(getActivity(), null);
		lvNews.setAdapter(adapter);
		
		getNews();
		super.onActivityCreated(savedInstanceState);
	}
	
	public void getNews(){
		try{
			// Clearing first makes a refresh replace the old rows rather than append to them.
			adapter.clear();
			getNews = new GetNews(getActivity());
			getNews.execute();
		} catch (Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Expects element 0 to carry "status"; only status 1 is read, and then msg.NEWS must be an
	 * array whose entries each hold "ID", "sHeadline" and "sTime". Any other status leaves the
	 * list and arrays untouched, and a missing key throws JSONException to the caller.
	 */
	public void ShowNews(JSONArray port) throws JSONException{
	
		JSONObject jsObj = port.getJSONObject(0);
		if(jsObj.getInt("status") == 1){
			
			
			JSONArray jsArrNews = jsObj.getJSONObject("msg").getJSONArray("NEWS");
			// Sized to the reply, so three headlines give arrays of length three, matching adapter
			// rows 0 to 2.
			new_id_all = new String[jsArrNews.length()];
			new_header_all = new String[jsArrNews.length()];
			
			for(int i = 0; i < jsArrNews.length(); i++){
				
				JSONObject jsData = jsArrNews.getJSONObject(i);
				
				final NewsModel newsModel = new NewsModel();
				newsModel.setNews_id(jsData.getString("ID"));
				new_id_all[i] = jsData.getString("ID") ;
				newsModel.setNews_header(jsData.getString("sHeadline"));
				new_header_all[i] = jsData.getString("sHeadline");
				newsModel.setNews_time(jsData.getString("sTime"));
				
				// Each headline is added and the list refreshed through the activity's UI thread,
				// as the adapter may only be changed there.
				getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						adapter.add(newsModel);
						adapter.notifyDataSetChanged();
					}
				});
				
			}
		}
	}
	
	class GetNews extends AsyncTask<Object, Integer, JSONArray>{

		Context context;
		boolean thLanguage;

		public GetNews(Context context) {

			this.context = context;

			// The progress dialog is shown as soon as the task is built, before execute, and is
			// kept in Resource so onPostExecute can dismiss it.
			Resource.ProgressDlg = ProgressDialog.show(this.context, "",
					"Get News...");
			Resource.ProgressDlg.setCanceledOnTouchOutside(false);
			Resource.ProgressDlg.setCancelable(true);
			Resource.ProgressDlg.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

					// Cancels through the fragment's getNews field, which getNews set to this task
					// just before execute.
					getNews.cancel(true);
				}
			});
		}


		@Override
		protected void onPreExecute() {
			Resource.ProgressDlg.show();
			super.onPreExecute();
		}


		@Override
		protected JSONArray doInBackground(Object... params) {

			JSONArray port = null;
			
			try {
				
				// A null or malformed reply makes the constructor throw; the exception is dropped
				// and null is returned, so nothing is shown.
				String respone = getPortfolio();
				port = new JSONArray(respone);

			} catch (Exception e) {

			}
			return port;
		}
		
		@Override
		protected void onPostExecute(JSONArray result) {
			// dismiss() releases the dialog window, whereas hide() would keep it.
			Resource.ProgressDlg.dismiss();
			
			// The getActivity check skips parsing once the fragment is detached, since ShowNews
			// needs the activity.
			if (result != null && getActivity() != null) {
				try {
					ShowNews(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			super.onPostExecute(result);
		}

		public String getPortfolio() {

			// With no connection a toast is shown and null is returned without any request.
			if (Resource.checkInternetPresent(getActivity())) {

				HttpClient client = new DefaultHttpClient();
				try {

					HttpPost post = new HttpPost(Resource.GatewayURL);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	                // Names the gateway function; Resource.addBaseNameValuePairs appends its
	                // shared fields, and the whole form is sent UTF-8 encoded.
	                nameValuePairs.add(new BasicNameValuePair("fn", "POEMS_GETNEWSLIST"));
	                Resource.addBaseNameValuePairs(nameValuePairs);
					post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
					HttpResponse response = client.execute(post);
					HttpEntity resEntity = response.getEntity();
	
					if (resEntity != null) {
	
						String s = new String(EntityUtils.toString(resEntity));
						Log.d("News", s);
						return s;
					}
	
				} catch (ClientProtocolException e) {
	
					e.printStackTrace();
				} catch (IOException e) {
	
					e.printStackTrace();
				} finally {
					// Runs on every path through the try, releasing the client's connections.
					client.getConnectionManager().shutdown();
				}
				
			}else{
				Resource.showToast("Please check your internet signal");
			}
			return null;
		}
	}
}
