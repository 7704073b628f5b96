// Stand-in for com.comcast.freeflow.core.SectionedAdapter (Comcast FreeFlow, not served by any registry here):
// the data source a FreeFlowContainer lays out, section by section.
package com.comcast.freeflow.core;

import android.view.View;
import android.view.ViewGroup;

public interface SectionedAdapter {

    long getItemId(int section, int position);

    View getItemView(int section, int position, View convertView, ViewGroup parent);

    View getHeaderViewForSection(int section, View convertView, ViewGroup parent);

    int getNumberOfSections();

    Section getSection(int index);

    @SuppressWarnings("rawtypes")
    Class[] getViewTypes();

    @SuppressWarnings("rawtypes")
    Class getViewType(FreeFlowItem proxy);

    boolean shouldDisplaySectionHeaders();
}
