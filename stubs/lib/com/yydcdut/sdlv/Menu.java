// Stand-in for SlideAndDragListView's Menu (com.yydcdut.sdlv, 0.4.x): only the members this app calls.
// The buttons shown behind the rows of one adapter view type.
package com.yydcdut.sdlv;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public final class Menu {
    final Drawable itemBackground;
    final boolean wannaOver;
    final int viewType;
    final List<MenuItem> items = new ArrayList<MenuItem>();

    /**
     * @param itemBackground background of the sliding row, over the buttons
     * @param wannaOver      whether a row may be dragged further than its menu's width
     * @param viewType       the adapter view type whose rows get this menu
     */
    public Menu(Drawable itemBackground, boolean wannaOver, int viewType) {
        this.itemBackground = itemBackground;
        this.wannaOver = wannaOver;
        this.viewType = viewType;
    }

    public void addItem(MenuItem item) {
        items.add(item);
    }
}
