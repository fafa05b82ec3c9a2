/*
 * Menu listing the SET and TFEX watchlist names held in Resource.arrSetWatchList and
 * Resource.arrTfexWatchList, with one list view per market. Tapping a row saves the market, name
 * and 1-based watchlist number in SpUtil and requests that watchlist's quotes. The reply fills
 * Resource.currentWatchListList, and the screen switches to the show header and list.
 * onActivityCreated must set the adapters before the arrays are copied into them, and it clears
 * the shared quote list before any watchlist is chosen.
 */
package com.jalnotor.poemsii.fragment.WatchList;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;

import com.jalnotor.poemsii.R;
import com.jalnotor.poemsii.adapter.WhatchListNameAdapter;
import com.jalnotor.poemsii.fragmentActivity.BaseRealtimeFragment;
import com.jalnotor.poemsii.listener.RequestType;
import com.jalnotor.poemsii.model.WatchListNameModel;
import com.jalnotor.poemsii.resource.Resource;
import com.jalnotor.poemsii.util.SpUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WatchlistMenu extends BaseRealtimeFragment {
	ListView lvSetWatchList;
	ListView lvTfexWatchList;

	WhatchListNameAdapter setWatchListAdapter;
	WhatchListNameAdapter tfexWatchListAdapter;
	WatchListNameModel temp;

	public View onCreateView(LayoutInflater mInflater, ViewGroup mContainer, Bundle savedInstanceState)
	{
		View mMainView = mInflater.inflate(R.layout.watchlist_menu, mContainer, false);
	
		return mMainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		// The list views are looked up through the activity's view hierarchy, not through this
		// fragment's own view.
		lvSetWatchList = (ListView) getActivity().findViewById(R.id.lvSetWatchList);
		
		lvSetWatchList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> a, View view, int arg2, long arg3)
			{
				// Row positions start at 0 while watchlist numbers start at 1, so tapping the
				// third row stores and requests watchlist "3".
				temp = setWatchListAdapter.getItem(arg2);

				// WatchlistMain reads these stored values on its next start to reopen this
				// watchlist, and the edit header sends them with a save.
				SpUtil.setWatchlistMarketShow(getContext(), "SET");
				SpUtil.setWatchlistShowName(getContext(), temp.getName());
				SpUtil.setWatchlistShow(getActivity(), (arg2 + 1) + "");
				getListWatchListName("SET", (arg2 + 1) + "");				
			}
		});
		
		
		lvTfexWatchList = (ListView) getActivity().findViewById(R.id.lvTfexWatchList);

		lvTfexWatchList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> a, View view, int arg2,long arg3)
			{
				temp =tfexWatchListAdapter.getItem(arg2);

				SpUtil.setWatchlistMarketShow(getContext(), "TFEX");
				SpUtil.setWatchlistShowName(getContext(), temp.getName());
				SpUtil.setWatchlistShow(getActivity(), (arg2 + 1) + "");
				getListWatchListName("TFEX", (arg2 + 1) + "");			
			}
		});

		Resource.currentWatchListList=new ArrayList<String>();
		
		
		setWatchListAdapter = new WhatchListNameAdapter(getActivity(), null);
		lvSetWatchList.setAdapter(setWatchListAdapter);
		tfexWatchListAdapter = new WhatchListNameAdapter(getActivity(), null);
		lvTfexWatchList.setAdapter(tfexWatchListAdapter);

		setDefaultSETWatch();
		setDefaultTFEXWatch();
		
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onRequestStart(RequestType requestType) 
	{
		super.onRequestStart(requestType);
	}

	@Override
	public void onRequestEnd() 
	{
		super.onRequestEnd();
	}

	@Override
	public void onRequestFailed(RequestType requestType) 
	{
		super.onRequestFailed(requestType);
	}

	@Override
	public void onRequestCompleted(RequestType requestType, String result) 
	{
		try 
		{ 
			switch (requestType) 
			{
				case WATCHLIST_EQUITY_LIST:
				case WATCHLIST_DERIVATIVE_LIST:
					
					// A reply that is not JSON throws here and is caught by the outer handler. A
					// missing Value key throws inside the inner try. In neither case does the
					// screen change.
					JSONObject obj =new JSONObject(result);
					try 
					{
						if(obj.getString("Value")!=null)
						{
							String  sTemp=obj.getString("Value");
							
							// An empty Value skips the refill, so the shared list keeps its
							// current contents (empty after onActivityCreated) and the show screen
							// still opens.
							if(!sTemp.equalsIgnoreCase(""))
							{
								
								Resource.currentWatchListList=new ArrayList<String>();
								String[] arrWatchlistList=sTemp.split(",");
								for(int i = 0; i < arrWatchlistList.length; i++)
								{
									Resource.currentWatchListList.add(arrWatchlistList[i]);
							    }
							}
							
							showWatchListData();
						}
					}
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
										
					break;
				default:
					break;
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	private void setDefaultSETWatch() 
	{		
		// Adds one SET-tagged row per name in array order, so row i is watchlist i+1, as the click
		// handler expects.
		for (int i = 0; i < Resource.arrSetWatchList.length; i++) {
			WatchListNameModel watch = new WatchListNameModel();
			watch.setName(Resource.arrSetWatchList[i]);
			watch.setMarket("SET");
			setWatchListAdapter.add(watch);
			setWatchListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same as setDefaultSETWatch, but for the TFEX names array.
	 */
	private void setDefaultTFEXWatch() {
		for (int i = 0; i < Resource.arrTfexWatchList.length; i++) {
			WatchListNameModel watch = new WatchListNameModel();
			watch.setName(Resource.arrTfexWatchList[i]);
			watch.setMarket("TFEX");
			tfexWatchListAdapter.add(watch);
			tfexWatchListAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Swaps header and body in one transaction, which replaces this menu.
	 */
	public void showWatchListData()
	{
		FragmentTransaction tr = getActivity().getSupportFragmentManager().beginTransaction();
		tr.replace(R.id.head_content, new WatchlistShowQuoteHeader(),"watchlist_header_show");
		tr.replace(R.id.loWatchlistBody, new WatchlistShowListQuote(),"watchlist_show");
		tr.commit();
	}
	
	private void getListWatchListName(String market, String watchListNo)
	{
		try
		{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("UserID", Resource.userModel.getLogin());
			params.put("UserType", Resource.userModel.getValid());
			params.put("appSource", Resource.poemsEnv.getAppSource());
			params.put("iWatchList", watchListNo);

			// "SET" in any letter case selects the equity endpoint and WATCHLIST_EQUITY_LIST; any
			// other market uses the derivatives endpoint.
			if (market.equalsIgnoreCase("SET"))
			{			
				callRequest(params, RequestType.WATCHLIST_EQUITY_LIST, Resource.poemsEnv.getZeusEquity_URL() + "/api/MarketEquity/GetWatchList");
			} 
			else 
			{
				callRequest(params, RequestType.WATCHLIST_DERIVATIVE_LIST, Resource.poemsEnv.getZeusDerivatives_URL() + "/api/MarketDerivatives/GetWatchList");
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	

	
}
