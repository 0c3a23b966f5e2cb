/*
 * Base list adapter for selectable items. It keeps the item list, a running selected count, and
 * the total size from the last selection query. The default getView inflates one row layout,
 * caches its child views in an AdapterViewHolder set as the row's tag, and lets subclasses fill it
 * in bindView. The count is changed by select-all, by the increment and decrement calls, or by
 * direct assignment. Every notifyDataSetChanged pushes the count to the registered
 * CountChangeListener before the views refresh.
 */
package com.qihoo360.transfer.ui.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo360.cloneit.R;
import com.qihoo360.cloneit.TransferApplication;
import com.qihoo360.mobilesafe.businesscard.media.BookItem;
import com.qihoo360.mobilesafe.businesscard.model.SelectableItem;
import com.qihoo360.transfer.ui.view.AsynLoadImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableItemAdapter extends BaseAdapter {

    protected Context context;
    /**
     * Raw list of SelectableItem. setItems may replace it with any list, including null, which
     * getCount and getItemAt treat as empty.
     */
    protected List items = new ArrayList();
    protected LayoutInflater inflater = null;
    private CountChangeListener countListener;
    /**
     * Kept apart from the items' checked flags. Only setAllSelected recomputes it from the list,
     * so code that toggles items must adjust it too.
     */
    protected int selectedCount = 0;
    public boolean allSelected = false;
    /**
     * Filled only by getSelectedItems and getSelectedItemsForTransfer. It keeps the last result
     * until one of them runs again.
     */
    private long selectedSize = 0;

    public SelectableItemAdapter(Context _context) {
        this.context = _context;
        inflater = LayoutInflater.from(context);
    }

    public SelectableItem getItemAt(int position) {
        // A null list or a position out of range yields null. For example, position 5 with 5 items
        // returns null, so callers that cast and dereference must avoid that.
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return (SelectableItem) items.get(position);
    }

    public List getItems() {
        return items;
    }

    public void setCountListener(CountChangeListener _countListener) {
        this.countListener = _countListener;
    }

    public void setItems(List _items) {
        // The given list is assigned directly, and selectedCount is not recalculated here.
        this.items = _items;
        notifyDataSetChanged();
    }

    protected void setAllSelected(boolean selected) {
        if (items != null) {
            for (SelectableItem item : (List<SelectableItem>) items) {
                item.setChecked(selected);
            }
        }
        // Selecting sets the count to the list size, so 7 items give 7. Deselecting sets 0. Either
        // way the listener is then sent the new count.
        if (selected) {
            allSelected = selected;
            selectedCount = items == null ? 0 : items.size();
        } else {
            allSelected = selected;
            selectedCount = 0;
        }
        notifyDataSetChanged();
    }

    /**
     * Changes the count without notifying anyone. Call notifyCountChanged or notifyDataSetChanged
     * to report it.
     */
    public void increaseSelectedCount() {
        selectedCount++;
    }

    public void onPositionChanged(int position) {

    }

    /**
     * The argument is ignored. Whenever a listener is set, it is sent the current count.
     */
    public void notifyCountChanged(boolean countChanged) {
        if (countListener != null) {
            countListener.onCountChanged(selectedCount);
        }
    }

    public void decreaseSelectedCount() {
        selectedCount--;
    }

    /**
     * Overwrites the count with no check against the checked flags and without notifying.
     */
    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public void selectAll() {
        setAllSelected(true);
    }

    public void deselectAll() {
        setAllSelected(false);
    }

    public ArrayList getSelectedItems() {
        ArrayList selectedItems = new ArrayList();
        // selectedSize is reset and then summed over the checked items. For example, checked sizes
        // of 100 and 250 give 350, readable through getSelectedSize.
        selectedSize = 0;
        for (SelectableItem item : (List<SelectableItem>) items) {
            if (item.isChecked()) {
                // 统计选中Item的size
                selectedSize += item.getSize();
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    /**
     * Every checked item must be a BookItem or the cast throws. storageDocumentPicked is reset
     * first, then set only if a checked item's flag is "oo".
     */
    public ArrayList getSelectedItemsForTransfer() {
        ArrayList selectedItems = new ArrayList();
        TransferApplication.getInstance().storageDocumentPicked = false;
        selectedSize = 0;
        for (SelectableItem item : (List<SelectableItem>) items) {
            if (item.isChecked()) {
                String id = ((BookItem) item).getFlag();
                if ("oo".equals(id)) {
                    TransferApplication.getInstance().storageDocumentPicked = true;
                }

                // 统计选中Item的size
                selectedSize += item.getSize();
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    public abstract void bindView(int position, AdapterViewHolder viewHolder);

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int arg0) {
        return getItemAt(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterViewHolder viewHolder = new AdapterViewHolder();
        // A fresh row inflates the layout and caches its child lookups in the holder stored as the
        // tag. A recycled row reuses its cached holder, so the holder created above is discarded.
        if (convertView == null) {
            convertView = inflater.inflate(2130968668, null);
            viewHolder.thumbnail = (AsynLoadImageView) convertView.findViewById(R.id.thumbnail);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            viewHolder.checkBox = (ImageView) convertView.findViewById(R.id.checkbox);
            viewHolder.checkContainer = (FrameLayout) convertView.findViewById(R.id.thumbnail_container);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AdapterViewHolder) convertView.getTag();
        }

        bindView(position, viewHolder);
        return convertView;
    }

    public long getSelectedSize() {
        return selectedSize;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    @Override
    public void notifyDataSetChanged() {
        // The listener runs before the base refresh, so it gets the count before any views rebind.
        if (countListener != null) {
            countListener.onCountChanged(selectedCount);
        }
        super.notifyDataSetChanged();
    }
}
