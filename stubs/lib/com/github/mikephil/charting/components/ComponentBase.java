// Stand-in for MPAndroidChart's ComponentBase: the enabled flag shared by legend and axes, and the chart description's type; not the real library.
package com.github.mikephil.charting.components;

public class ComponentBase {
    protected boolean mEnabled = true;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }
}
