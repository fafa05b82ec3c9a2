/*
 * Adds a refresh icon to the news header that reloads the list by finding the fragment tagged
 * "News" and calling its getNews. When no fragment has that tag nothing happens, and any exception
 * from the lookup or reload is dropped.
 */
package com.jalnotor.poemsii.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalnotor.poemsii.R;

public class NewsHeader extends Fragment {

	ImageView imgRefreshNews;
	FragmentManager fm;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view =inflater.inflate(R.layout.news_header, container, false);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		fm = getActivity().getSupportFragmentManager();
	
		imgRefreshNews = (ImageView) getActivity()
				.findViewById(R.id.imgRefreshNews);
		imgRefreshNews.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					News n = (News) fm.findFragmentByTag("News");

					if (n != null) {
						n.getNews();
					}
				} catch (Exception e) {
				}
			}
		});

		super.onActivityCreated(savedInstanceState);
	}
}
