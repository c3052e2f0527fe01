/*
 * Grid layout manager that raises its column count on large screens so each column in the attached
 * RecyclerView keeps roughly the width the requested count would have across the whole window. The
 * RecyclerView is held weakly from attach to detach. setSpanCount records the last count, and
 * computeColumnCount recomputes from it on attach. If the view has no width yet, it recomputes
 * once after the next global layout through SpanCountUpdater.
 */
package com.mivorio.dev623844.app645645;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {

    protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener
    {
        private RecyclerView recyclerView;

        public SpanCountUpdater(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        @SuppressWarnings("deprecation")
        @Override
        public final void onGlobalLayout() {
            // The listener removes itself before updating, so it acts on one layout pass only.
            // Older platforms offer only the deprecated removal method.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            ((GridLayoutManager)this.recyclerView.getLayoutManager()).setSpanCount(computeColumnCount(currentSpanCount));
        }
    }

    protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<RecyclerView>(null);
    protected int currentSpanCount;

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    protected final int computeColumnCount(int columnCount) {
        RecyclerView recyclerView = recyclerViewRef.get();
        if (recyclerView == null) {
            return columnCount;
        }
        // Width 0 means the view is not laid out yet, so the count is kept and retried after
        // layout.
        if (recyclerView.getWidth() == 0) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
            return columnCount;
        }

        Context context = recyclerView.getContext();
        if (!ScreenMetrics.isLargeScreen(context)) {
            return columnCount;
        }

        int diff;
        int minDiff = Integer.MAX_VALUE;
        int viewWidth = recyclerView.getWidth();
        int bestCount = columnCount;
        int prevDiff = Integer.MAX_VALUE;
        int windowWidth = ScreenMetrics.getWindowWidth(context);
        final int targetColumnWidth = windowWidth / columnCount;
        int numberOfColumns;
        // Tries columnCount to columnCount + 8 columns and keeps the count whose column width is
        // nearest the target, stopping once the gap starts growing. Example: window 1000 and
        // columnCount 2 give a target of 500. A view width of 2000 then yields gaps of 500, 166, 0
        // and then 100 at 5 columns, so 4 is kept.
        for (int count = 0; count < 9; count++) {
            numberOfColumns = columnCount + count;
            diff = Math.abs((viewWidth / numberOfColumns) - targetColumnWidth);
            if (diff < minDiff) {
                minDiff = diff;
                bestCount = numberOfColumns;
            } else if (diff > prevDiff) {
                break;
            }
            prevDiff = diff;
        }

        return bestCount;
    }

    @Override
    public void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerViewRef = new WeakReference<RecyclerView>(recyclerView);
        setSpanCount(computeColumnCount(currentSpanCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(recyclerView, recycler);
        this.recyclerViewRef = new WeakReference<RecyclerView>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        // Every span change, including those from computeColumnCount, is stored here and becomes
        // the starting count for the next recompute.
        this.currentSpanCount = spanCount;
    }
}
