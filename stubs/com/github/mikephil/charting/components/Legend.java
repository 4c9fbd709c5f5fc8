// Stand-in for MPAndroidChart's Legend: the data sets' labels with their colours.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
