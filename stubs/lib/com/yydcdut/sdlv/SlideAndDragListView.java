// Stand-in for SlideAndDragListView (com.yydcdut.sdlv, 0.4.x): only the members this app calls.
// A ListView whose rows hold the menu's buttons behind the item view; dragging a row sideways slides the
// item view off them, and a tap on a button calls onMenuItemClick(view, itemPosition, buttonPosition, direction).
package com.yydcdut.sdlv;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Only sideways sliding of rows is imitated here; the library's dragging of rows to reorder them
 * has no counterpart in this stub.
 */
public class SlideAndDragListView extends ListView {
    // The answer of onMenuItemClick that slides the row back over its buttons
    private static final int ITEM_SCROLL_BACK = 1;

    private final int touchSlop;
    private Menu menu;
    private OnMenuItemClickListener listener;
    private Row touchedRow;
    private Row openRow;
    private float downX;
    private float downY;
    private float startOffset;
    private boolean sliding;

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public interface OnMenuItemClickListener {
        int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean wasSliding = sliding;
        if (track(ev)) {
            if (!wasSliding) {
                // The list itself saw the start of this gesture: let it drop its tap and scroll
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    // Returns true while the gesture is a row slide
    private boolean track(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                sliding = false;
                touchedRow = rowAt((int) downX, (int) downY);
                if (openRow != null && openRow != touchedRow) {
                    openRow.setOffset(0);
                    openRow = null;
                }
                startOffset = touchedRow == null ? 0 : touchedRow.offset;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!sliding) {
                    if (touchedRow == null || Math.abs(dx) <= touchSlop
                            || Math.abs(dx) <= Math.abs(ev.getY() - downY)) {
                        return false;
                    }
                    sliding = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                touchedRow.setOffset(startOffset + dx);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!sliding) {
                    return false;
                }
                sliding = false;
                openRow = touchedRow.settle() ? touchedRow : null;
                return true;
        }
        return false;
    }

    private Row rowAt(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof Row ? (Row) child : null;
    }

    // Wraps every item view of the app's adapter in a Row
    private final class MenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    openRow = null;
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    openRow = null;
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row;
            if (convertView instanceof Row) {
                row = (Row) convertView;
            } else {
                boolean hasMenu = menu != null && menu.viewType == adapter.getItemViewType(position);
                row = new Row(getContext(), hasMenu ? menu : null);
            }
            View old = row.itemHolder.getChildCount() > 0 ? row.itemHolder.getChildAt(0) : null;
            View item = adapter.getView(position, old, parent);
            if (item != old) {
                row.itemHolder.removeAllViews();
                row.itemHolder.addView(item);
            }
            row.position = position;
            row.setOffset(0);
            return row;
        }
    }

    // One list row: the left and right buttons under the sliding item holder
    private final class Row extends FrameLayout {
        final FrameLayout itemHolder;
        private final LinearLayout leftButtons;
        private final LinearLayout rightButtons;
        private int leftWidth;
        private int rightWidth;
        private boolean wannaOver;
        int position;
        float offset;

        Row(Context context, Menu rowMenu) {
            super(context);
            leftButtons = new LinearLayout(context);
            rightButtons = new LinearLayout(context);
            itemHolder = new FrameLayout(context);
            addView(leftButtons, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT, Gravity.START));
            addView(rightButtons, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT, Gravity.END));
            addView(itemHolder, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT));
            if (rowMenu != null) {
                wannaOver = rowMenu.wannaOver;
                itemHolder.setBackground(rowMenu.itemBackground);
                int left = 0;
                int right = 0;
                for (MenuItem item : rowMenu.items) {
                    ImageView button = new ImageView(context);
                    button.setBackground(item.background);
                    button.setImageDrawable(item.icon);
                    button.setScaleType(ImageView.ScaleType.CENTER);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(item.width,
                            LayoutParams.MATCH_PARENT);
                    if (item.direction == -1) {
                        button.setOnClickListener(new ButtonClick(right++, item.direction));
                        rightButtons.addView(button, params);
                        rightWidth += item.width;
                    } else {
                        button.setOnClickListener(new ButtonClick(left++, item.direction));
                        leftButtons.addView(button, params);
                        leftWidth += item.width;
                    }
                }
            }
        }

        // Moves the item holder; a side without buttons does not slide, and without wannaOver
        // the row stops at its menu's width
        void setOffset(float x) {
            float min = rightWidth == 0 ? 0 : (wannaOver ? -getWidth() : -rightWidth);
            float max = leftWidth == 0 ? 0 : (wannaOver ? getWidth() : leftWidth);
            offset = Math.max(min, Math.min(max, x));
            // The item holder jumps straight to the new offset, so settling and scrolling back
            // happen at once in this stub, whereas the library animates the row into place.
            itemHolder.setTranslationX(offset);
            leftButtons.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
            rightButtons.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        }

        // At the end of a drag the row opens if more than half of the menu shows; returns whether it is open
        boolean settle() {
            if (offset < 0 && -offset > rightWidth / 2f) {
                setOffset(-rightWidth);
                return true;
            }
            if (offset > 0 && offset > leftWidth / 2f) {
                setOffset(leftWidth);
                return true;
            }
            setOffset(0);
            return false;
        }

        private final class ButtonClick implements View.OnClickListener {
            private final int buttonPosition;
            private final int direction;

            ButtonClick(int buttonPosition, int direction) {
                this.buttonPosition = buttonPosition;
                this.direction = direction;
            }

            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                int result = listener.onMenuItemClick(v, position, buttonPosition, direction);
                if (result == ITEM_SCROLL_BACK) {
                    setOffset(0);
                    if (openRow == Row.this) {
                        openRow = null;
                    }
                }
            }
        }
    }
}
