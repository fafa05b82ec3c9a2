// Stand-in for MPAndroidChart's Highlight: the type handed with a selected entry (the app reads only the entry); not the real library.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
