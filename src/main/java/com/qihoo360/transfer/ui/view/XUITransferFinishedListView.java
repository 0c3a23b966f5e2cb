/*
 * List view of finished-transfer rows that keeps its own list of row views and serves them through
 * a FinishedItemAdapter built over this list view. addItem creates a row, wires its listener to a
 * ListItemForwarder and refreshes the adapter. bindAdapter must be called for the rows to appear.
 */
package com.qihoo360.transfer.ui.view;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.util.AttributeSet;
import android.widget.ListView;

import com.qihoo360.transfer.R;

import java.util.ArrayList;
import java.util.List;

public class XUITransferFinishedListView extends ListView {
    
    Context context = null;

    List<XUITransferFinishedItem> items = new ArrayList<XUITransferFinishedItem>();
    private ArrayMap cache = new ArrayMap();
    
    protected OnItemFinishedListener listener = null;
    
    private FinishedItemAdapter adapter = new FinishedItemAdapter(this);
    
    public XUITransferFinishedListView(Context context) {
        super(context);
        this.context = context;
        init();
    }
    
    public XUITransferFinishedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }
    
    public XUITransferFinishedItem getItem(int position) {
        // Out-of-range positions, including any position on an empty list, return null instead of
        // throwing.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return (XUITransferFinishedItem) items.get(position);
    }

    public void init() {        
    }
    
    public void addItem(boolean icon, String title, String size, boolean result) {
        XUITransferFinishedItem item = new XUITransferFinishedItem(context);
        // The icon flag only picks the success or failure drawable; result is stored separately on
        // the row.
        item.setIcon(icon ? R.drawable.xui_icon_success : R.drawable.xui_icon_fail);
        item.setTitle(title);
        item.setSize(size);
        item.setResult(result);

        item.setListener(new ListItemForwarder(this));
        items.add(item);

        adapter.notifyDataSetChanged();
    }
    
    public void bindAdapter() {
        // Attaches the shared adapter; rows added earlier are already held in items.
        setAdapter(adapter);
    }
    
    public int getItemCount() {
        return items.size();
    }
    
    public void setListener(OnItemFinishedListener l) {
        listener = l;
    }
}
