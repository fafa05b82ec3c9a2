// Stand-in for MPAndroidChart's LineDataProvider: a type in the fill formatter's signature; not the real library.
package com.github.mikephil.charting.interfaces.dataprovider;

public interface LineDataProvider {
}
