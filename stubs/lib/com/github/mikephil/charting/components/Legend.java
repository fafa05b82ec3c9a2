// Stand-in for MPAndroidChart's Legend: keeps its enabled flag only (the app turns every legend off); not the real library.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
