package com.android.swipemenu.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose rows can be swiped left to show the buttons a SwipeMenuCreator gives them. Only one
 * row is open at a time; a tap on a button reports its row and index.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener menuItemClickListener;
    private OnSwipeListener swipeListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private int downOffset;
    private boolean swiping;
    private SwipeMenuLayout touchedRow;
    private SwipeMenuLayout openRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.swipeListener = listener;
    }

    /** The rows of adapter are shown inside SwipeMenuLayouts. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    void onMenuButtonClick(SwipeMenuLayout row, SwipeMenu menu, int index) {
        if (menuItemClickListener != null) {
            menuItemClickListener.onMenuItemClick(row.position, menu, index);
        }
        row.smoothCloseMenu();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startTouch(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && isHorizontalSwipe(ev)) {
                    swiping = true;
                    if (swipeListener != null) {
                        swipeListener.onSwipeStart(touchedRow.position);
                    }
                }
                if (swiping) {
                    touchedRow.setOffset(downOffset + (int) (downX - ev.getX()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    if (touchedRow.getOffset() > touchedRow.getMenuWidth() / 2) {
                        touchedRow.smoothOpenMenu();
                        openRow = touchedRow;
                    } else {
                        touchedRow.smoothCloseMenu();
                    }
                    if (swipeListener != null) {
                        swipeListener.onSwipeEnd(touchedRow.position);
                    }
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startTouch(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        swiping = false;
        int position = pointToPosition((int) downX, (int) downY);
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        touchedRow = child instanceof SwipeMenuLayout ? (SwipeMenuLayout) child : null;
        if (openRow != null && openRow != touchedRow && openRow.getOffset() > 0) {
            openRow.smoothCloseMenu();
            openRow = null;
        }
        downOffset = touchedRow == null ? 0 : touchedRow.getOffset();
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        if (touchedRow == null || touchedRow.getMenuWidth() == 0) {
            return false;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        return dx > touchSlop && dx > dy;
    }

    /** Wraps each row of the caller's adapter, with the menu the creator makes for it. */
    private class MenuAdapter implements ListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SwipeMenuLayout row;
            if (convertView instanceof SwipeMenuLayout) {
                row = (SwipeMenuLayout) convertView;
                View content = adapter.getView(position, row.getContentView(), parent);
                if (content != row.getContentView()) {
                    row = createRow(content);
                } else {
                    row.closeMenu();
                }
            } else {
                row = createRow(adapter.getView(position, null, parent));
            }
            row.position = position;
            return row;
        }

        private SwipeMenuLayout createRow(View content) {
            SwipeMenu menu = new SwipeMenu(getContext());
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            return new SwipeMenuLayout(content, menu, SwipeMenuListView.this);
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
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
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
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
