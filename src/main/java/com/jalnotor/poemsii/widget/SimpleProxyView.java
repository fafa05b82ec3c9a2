/*
 * LinearLayout subclass with no added behaviour; its two constructors allow creation in code or
 * inflation from XML.
 */
package com.jalnotor.poemsii.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SimpleProxyView extends LinearLayout {

	public SimpleProxyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SimpleProxyView(Context context) {
		super(context);
	}
}
