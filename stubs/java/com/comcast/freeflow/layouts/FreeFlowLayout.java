// Stand-in for com.comcast.freeflow.layouts.FreeFlowLayout (Comcast FreeFlow): places the adapter's items in
// content coordinates; the container asks it which items a viewport shows.
package com.comcast.freeflow.layouts;

import com.comcast.freeflow.core.FreeFlowItem;
import com.comcast.freeflow.core.SectionedAdapter;

import java.util.List;

public interface FreeFlowLayout {

    void setAdapter(SectionedAdapter adapter);

    void setDimensions(int measuredWidth, int measuredHeight);

    void prepareLayout();

    /** The items whose frames meet the viewport of the container's size at this top-left corner. */
    List<FreeFlowItem> getItemProxies(int viewPortLeft, int viewPortTop);

    int getContentHeight();
}
