// Stand-in for MPAndroidChart's Description: keeps its text and enabled flag; not the real library.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String mText = "";

    public void setText(String text) {
        mText = text;
    }

    public String getText() {
        return mText;
    }
}
