/*
 * Fragment that fetches the deduction history for the current front account and lists it across
 * two pages. A swipe on the list flips the header ViewFlipper and every row between page 0 and
 * page 1, and childView holds the current page. getDeductionHistory empties the adapter and sends
 * an MM_GETDEDUCTHISTORY request. The reply reaches showHistory, which builds one model per row,
 * posts each to the adapter on the UI thread and toggles the no-data text. updateAccount switches
 * the customer, resets to page 0 and fetches again.
 */
package com.jalnotor.poemsii.fragment.MoneyManagement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.MMHistoryAdapter;
import com.jalnotor.poemsii.fragmentActivity.MoneymanagementParent;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.MMHistoryModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.ui.OnSwipeTouchListener;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MMDeductionHistory extends MoneymanagementParent
{

	public MMDeductionHistory(String mmActCust, String mmActAcctType)
	{
		this.mmActCust = mmActCust;
		this.mmActAcctType = mmActAcctType;
		getFrontAccountAndAcountType();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.mm_deduction_history, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		RelativeLayout1 = (RelativeLayout) getActivity().findViewById(R.id.RelativeLayout1);
		indicat01 = (LinearLayout) getActivity().findViewById(R.id.indicat01);
		indicat02 = (LinearLayout) getActivity().findViewById(R.id.indicat02);

		vfDeductionHeader = (ViewFlipper) getActivity().findViewById(R.id.vfDeductionHeader);
		tvSNoData = (TextView) getActivity().findViewById(R.id.tvNoData);

		progressHistory = (ProgressBar) getActivity().findViewById(R.id.pgDeductionHistory);
		lvDeductionHistory = (ListView) getActivity().findViewById(R.id.lvDeductionHistory);
		
		// The adapter is created with no data and is filled only by showHistory; the same instance
		// is kept across account changes.
		adapter = new MMHistoryAdapter(getActivity(), null);				
		lvDeductionHistory.setAdapter(adapter);

		// Swipes on the list switch pages: left shows page 1 and right shows page 0, and each
		// handler does nothing if the list is already on its target page.
		lvDeductionHistory.setOnTouchListener(new OnSwipeTouchListener(getActivity())
		{
			@Override
			public void onSwipeRight()
			{
				if (childView == 1)
				{
					childView = 0;

					// Every row already in the adapter is sent back to its first page, so the rows
					// and the header show the same page.
					for(int i=0; i<adapter.getCount(); i++)
					{
						adapter.getItem(i).setShowFirstPage(true);
					}
					
					adapter.notifyDataSetChanged();

					// Header child 0 with the first indicator active marks the first page; the
					// left-swipe handler does the reverse for child 1.
					vfDeductionHeader.setDisplayedChild(0);
					indicat02.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_inact));
					indicat01.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_act));
				}
			}

			@Override
			public void onSwipeLeft()
			{
				if (childView != 1)
				{
					childView = 1;
					
					for(int i=0; i<adapter.getCount(); i++)
					{
						adapter.getItem(i).setShowFirstPage(false);
					}
					
					adapter.notifyDataSetChanged();

					vfDeductionHeader.setDisplayedChild(1);
					indicat02.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_act));
					indicat01.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_inact));
				}
			}
		});

		// The request is sent only after the adapter exists, because getDeductionHistory starts by
		// clearing it.
		getDeductionHistory();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onRequestStart(RequestType req)
	{
		super.onRequestStart(req);
	}

	@Override
	public void onRequestEnd()
	{
		super.onRequestEnd();
	}

	/**
	 * Current page: 0 for the first page and 1 for the second. New rows in showHistory take their
	 * page from it, and updateAccount resets it to 0.
	 */
	protected int childView = 0;

	@Override
	public void onRequestCompleted(RequestType req, String xml)
	{
		try
		{
			switch (req)
			{
			// Only MM_GETDEDUCTHISTORY replies are handled; any other request type passes through
			// without effect.
			case MM_GETDEDUCTHISTORY:
				showHistory(new JSONArray(xml));
				break;
			}
		}
		catch (JSONException e)
		{
			// A reply that is not a JSON array shows the no-data text; super.onRequestCompleted is
			// reached only on this path.
			showNoData(true);
			super.onRequestCompleted(req, xml);
		}
	}

	@Override
	public void onRequestFailed(RequestType req)
	{
		super.onRequestFailed(req);
	}

	private LinearLayout indicat01;
	private LinearLayout indicat02;
	ViewFlipper vfDeductionHeader;
	TextView tvSNoData;
	ProgressBar progressHistory;
	ListView lvDeductionHistory;
	MMHistoryAdapter adapter;
	private RelativeLayout RelativeLayout1;
	private LinearLayout loBackToDeductionMenu;

	private void getDeductionHistory()
	{
		// Old rows are removed before the connection check, so a refresh while offline leaves an
		// empty list rather than the previous account's rows.
		adapter.clear();

		if (Resource.checkInternetPresent(getActivity())) // Check Internet first
		{
			try
			{
				HashMap<String, String> h = new HashMap<String, String>();
				h.put("fn", "MM_GETDEDUCTHISTORY");
				h.put("frontAccount", mmActsFrontAccount);
				Resource.addBaseContentValueWithTicket(h);
				// The reply returns through onRequestCompleted tagged MM_GETDEDUCTHISTORY.
				callRequest(h, RequestType.MM_GETDEDUCTHISTORY, Resource.poemsEnv.getkGateWay_URL());

			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
		else
		{
			Resource.showToast("Please check your internet signal");
		}
	}

	/**
	 * Switches to another customer code and selects its first account, so getAllAcctUnderCustCode
	 * must return at least one entry or get(0) throws. The header and childView return to page 0
	 * before the refetch, so the new rows start on the first page.
	 */
	public void updateAccount(String mmActCust)
	{
		this.mmActCust = mmActCust;
		// update data
		listAccItemsAll = Resource.userModel.getAllAcctUnderCustCode(mmActCust);
		mmActAcctType = listAccItemsAll.get(0);
		getFrontAccountAndAcountType();

		vfDeductionHeader.setDisplayedChild(0);
		childView = 0;
		indicat02.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_inact));
		indicat01.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.white_indicator_act));

		getDeductionHistory();
	}

	/**
	 * A reply with status other than 1, or an empty Deduct array, shows the no-data text. Each row
	 * is added through its own UI-thread post. A row with a missing key is skipped and the rest
	 * are still added.
	 */
	private void showHistory(JSONArray result)
	{
		JSONObject json;

		try
		{
			json = result.getJSONObject(0);
			int status = json.getInt("status"); //  status = 1 is ok

			if (status == 1)
			{
				JSONObject msg = json.getJSONObject("msg");
				JSONArray deductArray = msg.getJSONArray("Deduct");

				if (deductArray.length() > 0)
				{
					// Counts the rows that parsed, so a non-empty array in which every row lacks a
					// key still ends with the no-data text.
					int added = 0;
					for (int i = 0; i < deductArray.length(); i++)
					{
						JSONObject jSubOrderDeduct = deductArray.getJSONObject(i);

						final MMHistoryModel mmHistoryModel = new MMHistoryModel();
						// New rows open on whichever page the header is showing.
						mmHistoryModel.setShowFirstPage(childView != 1);

						try
						{
							mmHistoryModel.setMmHistory01(jSubOrderDeduct.get("accttype").toString());
							mmHistoryModel.setMmHistory02(jSubOrderDeduct.get("subother").toString());
							mmHistoryModel.setMmHistoryDate(jSubOrderDeduct.get("osdate").toString());
							// Only osamount is passed through numberFormat; the other values are
							// stored as their string form.
							mmHistoryModel.setMmHistoryAmount(Resource.numberFormat(jSubOrderDeduct.get("osamount").toString()));
							mmHistoryModel.setMmHistoryStatus(jSubOrderDeduct.get("status").toString());
							mmHistoryModel.setMmHistoryLastUpdate(jSubOrderDeduct.get("lastupdate").toString());
							mmHistoryModel.setMmHistoryRefNo(jSubOrderDeduct.get("id").toString());
						}
						catch (JSONException rowError)
						{
							// A missing key skips only this row; its half-filled model is dropped
							// before it reaches the adapter.
							continue;
						}
						added++;

						// Each row is posted separately and captured through the final model, and
						// every post hides the no-data text again.
						getActivity().runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								adapter.add(mmHistoryModel);
								adapter.notifyDataSetChanged();
								showNoData(false);
							}
						});
					}
					if (added == 0)
					{
						showNoData(true);
					}
				}
				else
				{
					showNoData(true);
				}
			}
			else
			{
				showNoData(true);
			}
		}
		catch (JSONException e)
		{
			showNoData(true);
		}
	}

	/**
	 * Posts the change to the UI thread. INVISIBLE, rather than GONE, keeps the text's space in
	 * the layout.
	 */
	private void showNoData(final boolean show)
	{
		getActivity().runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				if (show)
				{
					tvSNoData.setVisibility(View.VISIBLE);
				}
				else
				{
					tvSNoData.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
}
