/*
 * Adds equal spacing around every RecyclerView item, giving a top margin only to adapter position
 * 0.
 */
package com.dorrevia.live.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class StaggeredItmSpec extends RecyclerView.ItemDecoration {
    private final int space;

    public StaggeredItmSpec(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example with a space of 8: position 0 gets 8 on all four sides, and later items get a
        // top of 0, so items stacked below one another are separated only by the upper item's
        // bottom 8.
        rect.left = space;
        rect.right = space;
        rect.bottom = space;

        // Top margin only for the first item
        if (parent.getChildAdapterPosition(view) == 0) {
            rect.top = space;
        }
    }
}
