// Stand-in for com.comcast.freeflow.core.FreeFlowItem (Comcast FreeFlow): one laid-out cell, its place in the
// adapter, its frame in content coordinates and the view showing it.
package com.comcast.freeflow.core;

import android.graphics.Rect;
import android.view.View;

public class FreeFlowItem {

    public int itemSection;
    public int itemIndex;
    public boolean isHeader;
    public Object data;
    public Rect frame;
    public View view;
}
