/*
 * Gives each RecyclerView item the same offset on all four sides.
 */
package com.brareto.jetli.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Half the space on every side of each item, so neighbouring items are space apart. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Halving uses integer division: a space of 5 gives 2 per side, so items sit 4 apart and
        // the outer edges get 2.
        int half = space / 2;
        outRect.set(half, half, half, half);
    }
}
