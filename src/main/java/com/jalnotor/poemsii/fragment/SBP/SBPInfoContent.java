/*
 * Inflates a header-and-content layout into itself and lets callers set both texts; the content
 * setter turns literal backslash escape sequences into real line separators.
 */
package com.jalnotor.poemsii.fragment.SBP;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.poemsii.R;

public class SBPInfoContent extends LinearLayout {
	TextView tvHeader, tvContent;

	public SBPInfoContent(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.header_content, this);		
		tvHeader = (TextView)findViewById(R.id.tvHeader);
		tvContent = (TextView)findViewById(R.id.tvContent);
	}
	
	public void setTextToHeader(String sHeader){
		if ( tvHeader != null)
			tvHeader.setText(sHeader);
	}
	
	public void setTextToContent(String sContent){
		if ( tvContent != null){
			// "a\\r\\nb" becomes "a", one line separator, then "b", because the pair is
			// replaced as a whole before the single escapes.
			sContent = sContent.replace("\\r\\n", System.getProperty("line.separator"));
			// The remaining lone escapes each become one separator, so "a\\rb" also yields two
			// lines.
			sContent = sContent.replace("\\r", System.getProperty("line.separator"));
			sContent = sContent.replace("\\n", System.getProperty("line.separator"));
			tvContent.setText(sContent);
		}
	}
	
	
	
}
