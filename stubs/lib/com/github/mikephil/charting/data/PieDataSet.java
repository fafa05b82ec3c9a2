// Stand-in for MPAndroidChart's PieDataSet: the slices of a PieChart; slice layout calls are kept as no-ops; not the real library.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {

    public enum ValuePosition {
        OUTSIDE_SLICE
    }

    public PieDataSet(List<PieEntry> values, String label) {
        super(values, label);
    }

    public void setSliceSpace(float spaceDp) {
        // Slices are drawn edge to edge.
    }

    public void setSelectionShift(float shift) {
        // Slices are not shifted on selection.
    }

    public void setXValuePosition(ValuePosition position) {
        // Labels are always drawn outside the slices.
    }

    public void setYValuePosition(ValuePosition position) {
        // Values are always drawn outside the slices.
    }

    public void setValueLinePart1Length(float length) {
        // No value lines are drawn.
    }

    public void setValueLinePart2Length(float length) {
        // No value lines are drawn.
    }
}
