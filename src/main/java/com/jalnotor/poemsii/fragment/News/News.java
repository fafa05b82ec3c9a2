/*
 * Shows a list of news headlines fetched from a gateway, which the user can filter with a search
 * box and refresh by swiping. getNews clears the search text and the list, then sends a request
 * tagged NEWS. onRequestCompleted passes the parsed reply to ShowNews, which fills the shared
 * adapter and the id and headline arrays and keeps the raw array in jsArrNews. Each edit of the
 * search box calls searchHeader, which rebuilds the adapter from jsArrNews and then rebuilds the
 * two arrays from the adapter. A row tap opens NewDetail with those arrays, and on return the
 * returned row is highlighted.
 */
package com.jalnotor.poemsii.fragment.News;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.activity.NewDetail;
import com.jalnotor.poemsii.adapter.NewsAdapter;
import com.jalnotor.poemsii.fragment.POEMSFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.NewsModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News extends POEMSFragment{

	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 is the one used when a row opens NewDetail. Selection is restored only
		// while no filter is active: every row is cleared first so just one stays highlighted,
		// then the list scrolls to it.
		if (requestCode == 0) {
			if (!bSearch) {
				int index = data.getIntExtra("CURRENT_NEWS", 0);
				for (int i = 0; i < adapter.getCount(); i++) {
					adapter.getItem(i).setbSelect(false);
				}
				adapter.getItem(index).setbSelect(true);
				adapter.notifyDataSetChanged();
				lvNews.setSelection(index);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.news, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// These views are looked up through the host activity, so its layout must already contain
		// them when this runs.
		edSearchNews = (EditText)getActivity().findViewById(R.id.edSearchNews); 
		edSearchNews.addTextChangedListener(new TextWatcher () {

			public void afterTextChanged(Editable s) {
                
			}

			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			    
			}

			// Each keystroke reruns the filter. Clearing the box with setText("") also lands here
			// and restores the full list.
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				searchHeader(s.toString());
			}
        });
		
		pullToRefresh = (SwipeRefreshLayout)getActivity().findViewById(R.id.pullToRefresh);
		pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getNews();
				// The spinner is turned off as soon as getNews returns, not when the reply
				// arrives.
				pullToRefresh.setRefreshing(false);
			}
		});
		
		pgNewLoading = (ProgressBar)getActivity().findViewById(R.id.pgNewLoading);
		lvNews = (ListView)getActivity().findViewById(R.id.lvNews);
		lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewsModel objNF = adapter.getItem(position);
			
				Intent intent = new Intent(getActivity(), NewDetail.class);
				// The detail screen gets the arrays as they stand, possibly filtered, together
				// with the tapped position within them.
				intent.putExtra("new_count", new_id_all.length);
				intent.putExtra("new_num", position);
				intent.putExtra("new_id_all", new_id_all);
				intent.putExtra("new_header_all", new_header_all);
				startActivityForResult(intent, 0);
			}
		});
		
		// The adapter starts without data and is filled only through add calls.
		adapter = new NewsAdapter(getActivity(), null);
		lvNews.setAdapter(adapter);
		
		// This must come after the adapter is set, because getNews clears it.
		getNews();
		
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	public void onDestroy() {
		super.onDestroy();
	}
	
	public void onRequestStart(RequestType requestType) {
		super.onRequestStart(requestType);
	}
	
	public void onRequestEnd() {
		super.onRequestEnd();
	}

	public void onRequestFailed(RequestType requestType) {
		super.onRequestFailed(requestType);
	}

	public void onRequestCompleted(RequestType requestType, String result) {
		switch (requestType) {
		case NEWS: 
			try {
				JSONArray jsArrI = new JSONArray(result);
				// A reply that arrives after the fragment is detached is dropped, because ShowNews
				// needs the activity to post to the UI thread. Malformed JSON is ignored silently.
				if (getActivity() != null)
					ShowNews(jsArrI);
			} catch (JSONException e) {
			}
			break;
		}
	}
	
	public void getNews(){
		try {
			// Clearing the search first resets bSearch through searchHeader once data exists.
			// Clearing the adapter keeps the new reply from being appended to the old rows.
			clearTextSearch();
			adapter.clear();
			HashMap<String, String> nameValuePairs = new HashMap<String, String>();
		
			// Language comes from the stored news-language preference, and Resource adds the
			// shared base fields before the call.
			nameValuePairs.put("Language",SpUtil.getNewsLanguage(getActivity()));
			nameValuePairs.put("fn", "POEMS_GETNEWSLIST");
			Resource.addBaseContentValue(nameValuePairs);
			callRequest(nameValuePairs, RequestType.NEWS, Resource.poemsEnv.getkGateWay_URL());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void clearTextSearch(){
		try {
			edSearchNews.setText("");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Position of the status object within the reply array read by ShowNews.
	 */
	protected static final int STATIC_INTEGER_VALUE = 0;
	
	protected void searchHeader(String searchTerm){
		
		// Until the first reply has arrived there is nothing to filter, so typing has no effect.
		if (jsArrNews == null) {
			return;
		}
		adapter.clear();
		
		if (searchTerm.isEmpty()){	
			bSearch = false;
	        try {
	            for(int i = 0 ; i < jsArrNews.length() ; i++){	            
		            JSONObject jsObjNews = jsArrNews.getJSONObject(i);
	            	final NewsModel newsModel = new NewsModel();
	            	newsModel.setNews_no(String.valueOf(i));
	            	newsModel.setNews_id(jsObjNews.getString("ID"));
	            	newsModel.setNews_header(jsObjNews.getString("sHeadline"));   	
		            newsModel.setNews_time(jsObjNews.getString("sTime"));  	
		            getActivity().runOnUiThread(new Runnable() {
			            @Override
			            public void run() {
			                adapter.add(newsModel);
			                adapter.notifyDataSetChanged();
			            }
		            }); 
	            }  
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }    
		}else{
			bSearch = true;
	        try {
	            for(int i = 0 ; i < jsArrNews.length() ; i++){	            
		            JSONObject jsObjNews = jsArrNews.getJSONObject(i);
		            String newsHeader = jsObjNews.getString("sHeadline");
	            	
	            	// This is a case-insensitive substring match on the headline, so "rate"
	            	// matches "Interest Rates Rise". News_no keeps the index in jsArrNews: a match
	            	// at index 5 shows as row 0 numbered "5".
	            	if(newsHeader.toLowerCase().contains(searchTerm.toLowerCase())){
	            		final NewsModel newsModel = new NewsModel();
		            	newsModel.setNews_no(String.valueOf(i));
		            	newsModel.setNews_id(jsObjNews.getString("ID"));
		            	newsModel.setNews_header(jsObjNews.getString("sHeadline"));   	
			            newsModel.setNews_time(jsObjNews.getString("sTime"));  	
			            // Called from the text watcher on the UI thread, so each add runs at once.
			            // That lets the count below see the filtered rows.
			            getActivity().runOnUiThread(new Runnable() {
				            @Override
				            public void run() {
				                adapter.add(newsModel);
				                adapter.notifyDataSetChanged();
				            }
			            });
	            	}	            	
	            }  
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }    
		}

		// Rebuilding from the adapter keeps the array positions equal to the visible row positions
		// that are passed to NewDetail.
		new_id_all = new String[adapter.getCount()]; 
		new_header_all = new String[adapter.getCount()];
        for(int j = 0 ; j < adapter.getCount() ; j++){	            
        	NewsModel objNF = adapter.getItem(j);
        	new_id_all[j] =  objNF.getNews_id();
        	new_header_all[j] =  objNF.getNews_header();
        }
	}
	
	public void ShowNews(JSONArray jsArrI) throws JSONException {
		JSONObject jsonResponse = jsArrI.getJSONObject(STATIC_INTEGER_VALUE);
		// The list is read only when status is 1. Otherwise the adapter stays as getNews left it,
		// which is empty.
		if (jsonResponse.getInt("status")== 1 ) {
			JSONObject jsObjNewsMsg = jsonResponse.getJSONObject("msg");
			jsArrNews = jsObjNewsMsg.getJSONArray("NEWS");			
			
            // The arrays are sized to the full, unfiltered list.
            new_id_all = new String[jsArrNews.length()]; 
            new_header_all = new String[jsArrNews.length()];
			for(int i = 0 ; i<jsArrNews.length() ; i++){
	            JSONObject jsObjNews = jsArrNews.getJSONObject(i);
	            final NewsModel newsModel = new NewsModel();
	            newsModel.setNews_no(String.valueOf(i));
	            newsModel.setNews_id(jsObjNews.getString("ID"));
	            new_id_all[i] =  jsObjNews.getString("ID");
	            newsModel.setNews_header(jsObjNews.getString("sHeadline"));
	            new_header_all[i] =  jsObjNews.getString("sHeadline");
	            newsModel.setNews_time(jsObjNews.getString("sTime"));  	
	            
	            // Each row is posted to the UI thread, because adapter changes must happen there.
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
	
	private JSONObject jsObjNews;
	private JSONArray jsArrNews;
	private ProgressBar pgNewLoading;
	/**
	 * True while the search text is non-empty, meaning the rows and arrays are a filtered subset.
	 */
	private boolean bSearch = false;

	EditText edSearchNews;
	ListView lvNews;
	/**
	 * The field is static, so a single adapter is shared by every instance of this fragment.
	 */
	static NewsAdapter adapter;  
	private SwipeRefreshLayout pullToRefresh;

	private String[] new_id_all;
	private String[] new_header_all;
	
}
