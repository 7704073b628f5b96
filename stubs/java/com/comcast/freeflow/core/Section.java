// Stand-in for com.comcast.freeflow.core.Section (Comcast FreeFlow): a titled list of data items.
package com.comcast.freeflow.core;

import java.util.ArrayList;

public class Section {

    private String sectionTitle;
    private final ArrayList<Object> data = new ArrayList<Object>();

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public ArrayList<Object> getData() {
        return data;
    }

    public void clearData() {
        data.clear();
    }
}
