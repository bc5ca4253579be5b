/*
 * Integer codes for where a timeline line sits: normal, begin, end, or the only one.
 */
package com.pelretra.ultimaterecyclerview.ui.timelineview;

public class LineType {

    public static final int NORMAL = 0;
    public static final int BEGIN = 1;
    public static final int END = 2;
    public static final int ONLYONE = 3;

}
