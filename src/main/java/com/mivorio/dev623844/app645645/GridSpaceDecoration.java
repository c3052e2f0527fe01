package com.mivorio.dev623844.app645645;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces the cells of a grid: each cell gets half the space on every side, so neighbours stand
 * the whole space apart.
 */
public class GridSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpace;

    public GridSpaceDecoration(Context context, float dp) {
        float space = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
        halfSpace = Math.round(space / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
