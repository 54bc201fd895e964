/*
 * Adds a gap of space pixels before every item except the first: on the left for horizontal lists,
 * on top for vertical ones. For example, space 8 with three items gives offsets 0, 8, 8.
 */
package com.dalberio.personalcenter.customdialog;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项间距
 */
public class RecyclerViewSpaceItem extends RecyclerView.ItemDecoration {
    private int space;

    public RecyclerViewSpaceItem(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            // Requires a LinearLayoutManager or a subclass of it; any other manager fails this
            // cast.
            if (((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL) {
                outRect.left = space;
            } else {
                outRect.top = space;
            }
        }
    }
}
