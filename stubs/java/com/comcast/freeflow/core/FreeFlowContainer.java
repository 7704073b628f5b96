// Stand-in for com.comcast.freeflow.core.FreeFlowContainer (Comcast FreeFlow, not served by any registry here):
// a vertically scrolling ViewGroup that shows the SectionedAdapter's views where its FreeFlowLayout puts them,
// builds views only for the cells in the viewport (recycling the rest by view type), and tells its scroll
// and item-click listeners.
package com.comcast.freeflow.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.comcast.freeflow.layouts.FreeFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FreeFlowContainer extends ViewGroup {

    private FreeFlowLayout layout;
    private SectionedAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private final List<OnScrollListener> scrollListeners = new ArrayList<OnScrollListener>();
    /** the cells on screen, keyed by section/index/header */
    private final Map<String, FreeFlowItem> active = new HashMap<String, FreeFlowItem>();
    @SuppressWarnings("rawtypes")
    private final Map<Class, List<View>> recycled = new HashMap<Class, List<View>>();
    private final GestureDetector gestures;

    public FreeFlowContainer(Context context) {
        this(context, null);
    }

    public FreeFlowContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No onFling is handled, so the content stops the moment the finger lifts; FreeFlow's
        // container keeps scrolling with momentum after a fling.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollBy(0, (int) distanceY);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return clickAt((int) e.getX(), (int) e.getY() + getScrollY());
            }
        });
    }

    public void setLayout(FreeFlowLayout layout) {
        this.layout = layout;
        layout.setAdapter(adapter);
        dataInvalidated(true);
    }

    public void setAdapter(SectionedAdapter adapter) {
        this.adapter = adapter;
        if (layout != null) layout.setAdapter(adapter);
        dataInvalidated(true);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void addScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    /**
     * The adapter's data changed: every cell is rebuilt at the next layout pass. With
     * shouldRecalculateScrollPositions the viewport goes back to the top.
     */
    public void dataInvalidated(boolean shouldRecalculateScrollPositions) {
        for (FreeFlowItem item : active.values()) recycle(item);
        active.clear();
        if (shouldRecalculateScrollPositions) scrollTo(0, 0);
        requestLayout();
        invalidate();
    }

    public float getScrollPercentY() {
        if (layout == null) return 0;
        float range = layout.getContentHeight() - getHeight();
        return range <= 0 ? 0 : getScrollY() / range;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        if (layout == null || adapter == null) return;
        layout.setDimensions(getMeasuredWidth(), getMeasuredHeight());
        layout.prepareLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layout == null || adapter == null) return;
        scrollTo(getScrollX(), getScrollY());
        populate();
    }

    @Override
    public void scrollTo(int x, int y) {
        int max = layout == null ? 0 : Math.max(0, layout.getContentHeight() - getHeight());
        // x is always forced to 0 and y is clamped to the content height, so a layout wider than
        // the view cannot be scrolled sideways. FreeFlow's container also scrolls horizontally, as
        // its HGridLayout needs.
        super.scrollTo(0, Math.max(0, Math.min(y, max)));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (layout == null || adapter == null) return;
        populate();
        for (OnScrollListener listener : scrollListeners) listener.onScroll(this);
    }

    /** Shows the cells the viewport meets and recycles those it left. */
    private void populate() {
        Map<String, FreeFlowItem> visible = new HashMap<String, FreeFlowItem>();
        for (FreeFlowItem item : layout.getItemProxies(0, getScrollY())) visible.put(key(item), item);
        for (Map.Entry<String, FreeFlowItem> entry : new ArrayList<Map.Entry<String, FreeFlowItem>>(active.entrySet())) {
            if (!visible.containsKey(entry.getKey())) {
                recycle(entry.getValue());
                active.remove(entry.getKey());
            }
        }
        for (Map.Entry<String, FreeFlowItem> entry : visible.entrySet()) {
            FreeFlowItem item = entry.getValue();
            FreeFlowItem shown = active.get(entry.getKey());
            if (shown != null) {
                item.view = shown.view;
            } else {
                item.view = obtainView(item);
                addViewInLayout(item.view, -1, item.view.getLayoutParams() != null
                        ? item.view.getLayoutParams() : generateDefaultLayoutParams(), true);
            }
            active.put(entry.getKey(), item);
            item.view.measure(MeasureSpec.makeMeasureSpec(item.frame.width(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(item.frame.height(), MeasureSpec.EXACTLY));
            item.view.layout(item.frame.left, item.frame.top, item.frame.right, item.frame.bottom);
        }
        invalidate();
    }

    @SuppressWarnings("rawtypes")
    private View obtainView(FreeFlowItem item) {
        Class type = item.isHeader ? null : adapter.getViewType(item);
        List<View> pool = recycled.get(type);
        View convertView = pool == null || pool.isEmpty() ? null : pool.remove(pool.size() - 1);
        return item.isHeader
                ? adapter.getHeaderViewForSection(item.itemSection, convertView, this)
                : adapter.getItemView(item.itemSection, item.itemIndex, convertView, this);
    }

    @SuppressWarnings("rawtypes")
    private void recycle(FreeFlowItem item) {
        removeViewInLayout(item.view);
        Class type = item.isHeader ? null : adapter.getViewType(item);
        if (!recycled.containsKey(type)) recycled.put(type, new ArrayList<View>());
        recycled.get(type).add(item.view);
    }

    private static String key(FreeFlowItem item) {
        return item.itemSection + "/" + item.itemIndex + (item.isHeader ? "h" : "");
    }

    private boolean clickAt(int x, int contentY) {
        for (FreeFlowItem item : active.values()) {
            if (!item.isHeader && item.frame.contains(x, contentY)) {
                if (onItemClickListener != null) onItemClickListener.onItemClick(this, item);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public interface OnScrollListener {
        void onScroll(FreeFlowContainer container);
    }

    public interface OnItemClickListener {
        void onItemClick(FreeFlowContainer parent, FreeFlowItem proxy);
    }
}
