// Stand-in for com.comcast.freeflow.layouts.VGridLayout (Comcast FreeFlow): a vertically scrolling grid of
// fixed-size cells, as many to a row as the width holds (one to a row gives a list), a header row above each
// section when the adapter shows headers.
package com.comcast.freeflow.layouts;

import android.graphics.Rect;

import com.comcast.freeflow.core.FreeFlowItem;
import com.comcast.freeflow.core.Section;
import com.comcast.freeflow.core.SectionedAdapter;

import java.util.ArrayList;
import java.util.List;

public class VGridLayout implements FreeFlowLayout {

    private LayoutParams layoutParams;
    private SectionedAdapter adapter;
    private int width;
    private int height;
    private int contentHeight;
    private final List<FreeFlowItem> items = new ArrayList<FreeFlowItem>();

    public void setLayoutParams(LayoutParams params) {
        this.layoutParams = params;
    }

    @Override
    public void setAdapter(SectionedAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void setDimensions(int measuredWidth, int measuredHeight) {
        this.width = measuredWidth;
        this.height = measuredHeight;
    }

    @Override
    public void prepareLayout() {
        items.clear();
        contentHeight = 0;
        if (adapter == null || layoutParams == null) return;
        int columns = Math.max(1, width / layoutParams.cellWidth);
        int top = 0;
        for (int s = 0; s < adapter.getNumberOfSections(); s++) {
            Section section = adapter.getSection(s);
            if (adapter.shouldDisplaySectionHeaders()) {
                FreeFlowItem header = item(s, s, true, section.getSectionTitle());
                header.frame = new Rect(0, top, layoutParams.headerWidth, top + layoutParams.headerHeight);
                top += layoutParams.headerHeight;
            }
            int count = section.getData().size();
            for (int i = 0; i < count; i++) {
                int left = (i % columns) * layoutParams.cellWidth;
                int cellTop = top + (i / columns) * layoutParams.cellHeight;
                item(s, i, false, section.getData().get(i)).frame =
                        new Rect(left, cellTop, left + layoutParams.cellWidth, cellTop + layoutParams.cellHeight);
            }
            top += ((count + columns - 1) / columns) * layoutParams.cellHeight;
        }
        contentHeight = top;
    }

    private FreeFlowItem item(int section, int index, boolean isHeader, Object data) {
        FreeFlowItem item = new FreeFlowItem();
        item.itemSection = section;
        item.itemIndex = index;
        item.isHeader = isHeader;
        item.data = data;
        items.add(item);
        return item;
    }

    /**
     * Returns a List, which this FreeFlowContainer keys by section and index itself; FreeFlow's
     * layouts return a map keyed by each item's data.
     */
    @Override
    public List<FreeFlowItem> getItemProxies(int viewPortLeft, int viewPortTop) {
        Rect viewport = new Rect(viewPortLeft, viewPortTop, viewPortLeft + width, viewPortTop + height);
        List<FreeFlowItem> visible = new ArrayList<FreeFlowItem>();
        for (FreeFlowItem item : items) {
            if (Rect.intersects(viewport, item.frame)) visible.add(item);
        }
        return visible;
    }

    @Override
    public int getContentHeight() {
        return contentHeight;
    }

    public static class LayoutParams {
        public final int cellWidth;
        public final int cellHeight;
        public final int headerWidth;
        public final int headerHeight;

        public LayoutParams(int cellWidth, int cellHeight) {
            this(cellWidth, cellHeight, 0, 0);
        }

        public LayoutParams(int cellWidth, int cellHeight, int headerWidth, int headerHeight) {
            this.cellWidth = cellWidth;
            this.cellHeight = cellHeight;
            this.headerWidth = headerWidth;
            this.headerHeight = headerHeight;
        }
    }
}
