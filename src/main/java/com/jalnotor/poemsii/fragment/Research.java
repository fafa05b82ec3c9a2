/*
 * Shows research categories split into Daily, Weekly and Monthly panels, with one expanded at a
 * time. onCreateView binds the views, wires each header to showSubResearch and reAdjusLayout, and
 * reads the stored research language. onActivityCreated then starts GetResearch, which posts a
 * POEMS_GETResearchType request to the gateway behind a progress dialog. ShowResearch adds one
 * ResearchSubHeader child fragment per returned type into the matching detail panel, tagged by
 * type and index. swapLanguage later finds those fragments by the same tags.
 */
package com.jalnotor.poemsii.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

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

public class Research extends Fragment{

	GetResearch getResearch ;
	LinearLayout DAILY_PANEL,WEEKLY_PANEL,MONTHLY_PANEL;
	LinearLayout DAILY_Detail_PANEL,WEEKLY_Detail_PANEL,MONTHLY_Detail_PANEL;
	ScrollView scDaily,scWeekly,scMonthly;
	/**
	 * Set from the stored language in onCreateView, which runs before onActivityCreated reads the
	 * flag for GetResearch.
	 */
	boolean showLanguageTh ;
	TextView tvDailyHeader,tvWeeklyHeader,tvMonthlyHeader;
	ImageView imgDailyActive,imgWeeklyActive,imgMonthlyActive;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.research, container,false);
		tvDailyHeader = (TextView)view.findViewById(R.id.tvDailyHeader);
		tvWeeklyHeader = (TextView)view.findViewById(R.id.tvWeeklyHeader);
		tvMonthlyHeader = (TextView)view.findViewById(R.id.tvMonthlyHeader);
		scDaily = (ScrollView)view.findViewById(R.id.DAILY_Detail_scroll);
		scWeekly = (ScrollView)view.findViewById(R.id.WEEKLY_Detail_scroll);
		scMonthly = (ScrollView)view.findViewById(R.id.MONTHLY_Detail_scroll);
		imgDailyActive = (ImageView)view.findViewById(R.id.imgDailyActive);
		imgWeeklyActive = (ImageView)view.findViewById(R.id.imgWeeklyActive);
		imgMonthlyActive = (ImageView)view.findViewById(R.id.imgMonthlyActive);
		DAILY_PANEL = (LinearLayout)view.findViewById(R.id.DAILY_PANEL);
		DAILY_PANEL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				// Clicking a header shows its scroll area and re-anchors the headers; the other
				// two listeners do the same with 1 and 2.
				showSubResearch(0);
				reAdjusLayout(0);
			}
		});
		WEEKLY_PANEL = (LinearLayout)view.findViewById(R.id.WEEKLY_PANEL);
		WEEKLY_PANEL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				showSubResearch(1);
				reAdjusLayout(1);
			}
		});
		MONTHLY_PANEL = (LinearLayout)view.findViewById(R.id.MONTHLY_PANEL);
		MONTHLY_PANEL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				showSubResearch(2);
				reAdjusLayout(2);
			}
		});
		DAILY_Detail_PANEL = (LinearLayout)view.findViewById(R.id.DAILY_Detail_PANEL);
		WEEKLY_Detail_PANEL = (LinearLayout)view.findViewById(R.id.WEEKLY_Detail_PANEL);
		MONTHLY_Detail_PANEL = (LinearLayout)view.findViewById(R.id.MONTHLY_Detail_PANEL);

		// Any exception while reading the language, such as a null result, stores th and falls
		// back to Thai.
		try {
			if(SpUtil.getResearchLanguage(getActivity()).equalsIgnoreCase("th")) {

				showResearchWithTh(true);
			} else {

				showResearchWithTh(false);
			}
			
		} catch (Exception e) {

			SpUtil.setResearchLanguage(getActivity(), "th");
			showResearchWithTh(true);
			e.printStackTrace();
		}
		
		return view;

	}
	
	/**
	 * Rewrites RelativeLayout rules so the chosen panel's content has room. For 0, Weekly sits
	 * above Monthly, which is pinned to the bottom. For 1, Weekly sits between Daily and a
	 * bottom-pinned Monthly. For 2, Weekly and Monthly stack under Daily from the top. The panels
	 * must be RelativeLayout children for these params to apply, and other values change nothing.
	 */
	protected void reAdjusLayout(int subResearch) {	
		
		switch (subResearch) {
		case 0://Daily
			
			RelativeLayout.LayoutParams weeklyLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			weeklyLayoutParam.addRule(RelativeLayout.ABOVE,R.id.MONTHLY_PANEL);
			WEEKLY_PANEL.setLayoutParams(weeklyLayoutParam);
			
			RelativeLayout.LayoutParams monthlyLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			monthlyLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			MONTHLY_PANEL.setLayoutParams(monthlyLayoutParam);
			
			break;	
		case 1://Weekly
			 weeklyLayoutParam = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			weeklyLayoutParam.addRule(RelativeLayout.BELOW,R.id.DAILY_PANEL);
			weeklyLayoutParam.addRule(RelativeLayout.ABOVE,R.id.MONTHLY_PANEL);
			WEEKLY_PANEL.setLayoutParams(weeklyLayoutParam);
			
			 monthlyLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			monthlyLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			MONTHLY_PANEL.setLayoutParams(monthlyLayoutParam);

			break;
		case 2://Monthly
			 weeklyLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			weeklyLayoutParam.addRule(RelativeLayout.BELOW,R.id.DAILY_PANEL);
			WEEKLY_PANEL.setLayoutParams(weeklyLayoutParam);
			
            monthlyLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            monthlyLayoutParam.addRule(RelativeLayout.BELOW,R.id.WEEKLY_PANEL);
			MONTHLY_PANEL.setLayoutParams(monthlyLayoutParam);
			break;
		default:
			break;
		}
		
	}

	/**
	 * Shows exactly one detail scroll view with its active marker and hides the other two; values
	 * outside 0 to 2 leave visibility unchanged.
	 */
	protected void showSubResearch(int subResearch) {
		
		switch (subResearch) {
		case 0://DailyPanelShow
			
			scDaily.setVisibility(View.VISIBLE);
			scWeekly.setVisibility(View.GONE);
			scMonthly.setVisibility(View.GONE);
			imgDailyActive.setVisibility(View.VISIBLE);
			imgWeeklyActive.setVisibility(View.GONE);
			imgMonthlyActive.setVisibility(View.GONE);

			break;
			
		case 1://WeeklyPanelShow
			
			scDaily.setVisibility(View.GONE);
			scWeekly.setVisibility(View.VISIBLE);
			scMonthly.setVisibility(View.GONE);
			imgDailyActive.setVisibility(View.GONE);
			imgWeeklyActive.setVisibility(View.VISIBLE);
			imgMonthlyActive.setVisibility(View.GONE);

			break;
		case 2://MonthlyPanelShow
			
			scDaily.setVisibility(View.GONE);
			scWeekly.setVisibility(View.GONE);
			scMonthly.setVisibility(View.VISIBLE);
			imgDailyActive.setVisibility(View.GONE);
			imgWeeklyActive.setVisibility(View.GONE);
			imgMonthlyActive.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		// Kept in a field so the dialog's cancel listener can cancel this task.
		getResearch = new GetResearch(getActivity(),showLanguageTh);
		getResearch.execute();
	}

	@Override
	public void onResume() {
		
		// If any of the four session values is null, the app relaunches its launch activity with a
		// cleared task, finishes this activity and exits the process. On that path super.onResume
		// is never reached.
		if((Resource.GatewayURL == null) || (Resource.token == null) || (Resource.cometURL == null) || (Resource.SLSServerURL == null)){
			Intent i = getActivity().getBaseContext().getPackageManager()
			.getLaunchIntentForPackage( getActivity().getBaseContext().getPackageName() );
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			getActivity().finish();
			System.exit(2);

		}
		super.onResume();

	}
	
	/**
	 * Needs a non-null array and an attached fragment. Only element 0 is read, and nothing is
	 * added unless its status is 1. Expects msg.ResearchType to be an array of objects with string
	 * fields Name, Flag, NumOfRec, TypeCode, Sector and Type.
	 */
	public void ShowResearch(JSONArray resArr) throws JSONException {
		     
		      if(resArr!=null && isAdded())
		      {
				JSONObject resObj = resArr.getJSONObject(0);
				if(resObj.getInt("status") == 1)
				  {
				         JSONObject msgObj = resObj.getJSONObject("msg");
				         JSONArray researchTypeArr = msgObj.getJSONArray("ResearchType");
				         for(int i=0;i<researchTypeArr.length();i++)
				         {
				        	 JSONObject jsTemp = researchTypeArr.getJSONObject(i);
				        	 ResearchSubHeader subResearch = new ResearchSubHeader();
				        	 subResearch.setName(jsTemp.getString("Name"));
				        	 subResearch.setFlag(jsTemp.getString("Flag"));
				        	 subResearch.setNumOfRec(jsTemp.getString("NumOfRec"));
				        	 subResearch.setTypeCode(jsTemp.getString("TypeCode"));
				        	 subResearch.setSector(jsTemp.getString("Sector"));
				        	 subResearch.setType(jsTemp.getString("Type"));
				        	 // Called before the fragment is attached, after all six fields above
				        	 // are set.
				        	 subResearch.getResearchWithFlag();
				        	 FragmentManager fragMan = getFragmentManager();
				        	 FragmentTransaction fragTransaction = fragMan.beginTransaction();
				        	 // Type is matched ignoring case. A type other than the three is not
				        	 // added, though its empty transaction is still committed. Tags use
				        	 // the index in the whole array, so types Daily, Weekly, Daily get
				        	 // tags Daily0, Weekly1, Daily2.
				        	 if(subResearch.getType().equalsIgnoreCase("Daily")) {

				        		 fragTransaction.add(DAILY_Detail_PANEL.getId(), subResearch, "Daily"+i);
				        	 } else if(subResearch.getType().equalsIgnoreCase("Weekly")) {

				        		 fragTransaction.add(WEEKLY_Detail_PANEL.getId(), subResearch, "Weekly"+i);
				        	 } else if(subResearch.getType().equalsIgnoreCase("Monthly")) {

				        		 fragTransaction.add(MONTHLY_Detail_PANEL.getId(), subResearch, "Monthly"+i);
				        	 }
				        	 // commitAllowingStateLoss lets the commit go through when the result
				        	 // arrives after the activity has saved its state, where commit would
				        	 // throw.
				        	 fragTransaction.commitAllowingStateLoss();
				         }
				  }
		      }
		  }
	
	/**
	 * Fetches the research types off the main thread and hands the parsed array to ShowResearch;
	 * the dialog is kept in the shared Resource.ProgressDlg.
	 */
	class GetResearch extends AsyncTask<Object,Integer,JSONArray> {

		Context context;
		boolean thLanguage;
		public GetResearch(Context context,boolean thLanguage) {

			this.context = context;
			this.thLanguage = thLanguage;
			// ProgressDialog.show displays the dialog at construction, so it is visible before
			// execute. Cancelling it with back cancels the task with interruption.
			Resource.ProgressDlg = ProgressDialog.show(this.context,"","Get Research...");
			Resource.isAlreadyInitGETMTKLIST = false;
			Resource.ProgressDlg
			.setCanceledOnTouchOutside(false);
			Resource.ProgressDlg.setCancelable(true);
			Resource.ProgressDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
	
					getResearch.cancel(true);
					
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
	
			// Stays null when the request fails or the body is not a JSON array. A null body makes
			// the JSONArray constructor throw, which is caught here.
			JSONArray array = null;
			try {

				String respone = getPOEMSResearch();
				array = new JSONArray(respone);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return array;
		}

		@Override
		protected void onPostExecute(JSONArray result) {

			// hide keeps the dialog object instead of dismissing it. If the task was cancelled,
			// AsyncTask calls onCancelled instead and this method does not run.
			Resource.ProgressDlg.hide();
			if(result != null) {
	
				try {

					ShowResearch(result);

				} catch (JSONException e) {

					e.printStackTrace();
				}
				
			}

			super.onPostExecute(result);
		}
		
		/**
		 * Returns the response body, or null when there is no connection, no entity, or an HTTP or
		 * IO error. The form is sent UTF-8 encoded with the token, an MD5 of the device id, the
		 * app version and the function name.
		 */
		public String getPOEMSResearch() {

			if (Resource.checkInternetPresent(getActivity())) {

				try {

					HttpClient client = new DefaultHttpClient();
					HttpPost post = new HttpPost(Resource.GatewayURL);
					List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("token",Resource.token));
					nameValuePairs.add(new BasicNameValuePair("_hash",Resource.md5(Resource.findDeviceID(context))));
					nameValuePairs.add(new BasicNameValuePair("version",Resource.getVersion(context)));
					nameValuePairs.add(new BasicNameValuePair("fn","POEMS_GETResearchType"));

					post.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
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

			} else {

				Resource.showToast("Please check your internet signal");
			}
			return null;

		}
		
	}


	/**
	 * Only stores the flag, so it affects the request only if called before onActivityCreated
	 * starts GetResearch.
	 */
	public void showResearchWithTh(boolean b) {
	      showLanguageTh = b;
	}


	/**
	 * Loops over each detail panel's child count, looking up tags with one counter that keeps
	 * running across all three loops, like the array-wide index used by ShowResearch. Lookups
	 * match only when the response lists all Daily types, then Weekly, then Monthly, and each
	 * panel holds one child per added fragment. For example, two Daily and one Weekly give Daily0,
	 * Daily1, Weekly2. Tags with no fragment are skipped, and any exception is printed.
	 */
	public void swapLanguage() {

		try {

			int iSubHeaderCount = 0;

			for(int i=0;i<DAILY_Detail_PANEL.getChildCount(); i++) {

				
				Fragment tempHeader = getFragmentManager()
						.findFragmentByTag("Daily"+iSubHeaderCount);
				if (tempHeader instanceof ResearchSubHeader) {

			          ((ResearchSubHeader) tempHeader).swapLanguage();
			          
		        }

				iSubHeaderCount++;
				
			}
			
			for(int i=0;i<WEEKLY_Detail_PANEL.getChildCount(); i++) {

				Fragment tempHeader =  getFragmentManager()
						.findFragmentByTag("Weekly"+iSubHeaderCount);
				if (tempHeader instanceof ResearchSubHeader) {

			          ((ResearchSubHeader) tempHeader).swapLanguage();
			          
		        }

				iSubHeaderCount++;

			}

			for(int i=0;i<MONTHLY_Detail_PANEL.getChildCount(); i++) {

				Fragment tempHeader = getFragmentManager()
						.findFragmentByTag("Monthly"+iSubHeaderCount);
				if (tempHeader instanceof ResearchSubHeader) {

			          ((ResearchSubHeader) tempHeader).swapLanguage();
			          
		        }

				iSubHeaderCount++;

			}
			
		} catch (Exception e) {

		    e.printStackTrace();
		}
		
	}
	
	/**
	 * Joins the prefix, view id and id with colons; viewId 7 and id 2 give
	 * android:linear_layout:7:2.
	 */
	public String makeFragmentName(int viewId, long id)
	{
	    return "android:linear_layout:"+ viewId + ":" + id;
	}
	
}
